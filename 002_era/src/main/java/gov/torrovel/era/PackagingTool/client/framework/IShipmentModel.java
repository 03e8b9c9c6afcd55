/*
 * Contract for the shipment part of a package model. It exposes the file and associated-document
 * models as plain Objects, supports reset, save and open by directory and prefix, and validates or
 * builds a shipment from a contact profile and shipment info.
 */
package gov.torrovel.era.PackagingTool.client.framework;

public interface IShipmentModel {

    public Object getShipmentFileModel();

    public Object getAssociateDocModel();

    public void resetDataModel() ;

    public void saveDataModel(String dirPath, String namePrefix) throws Exception;

    public void openDataModel(String dirPath, String namePrefix) throws Exception;

    public void buildShipment(String dirPath, ContactProfile contactProfile, ShipmentInfo shipmentInfo) throws Exception ;

    public void validateShipmentInfo(ContactProfile contactProfile, ShipmentInfo shipmentInfo) throws Exception ;
}
