/*
 * Contract for the property part of a package model: contact profile and shipment info, plus
 * reset, open and save by directory and name prefix.
 */
package gov.torrovel.era.PackagingTool.client.framework;

public interface IPropertyModel {

    public ContactProfile getContactProfile();

	public ShipmentInfo getShipmentInfo();

    public void resetDataModel();

    public void openDataModel(String dirPath, String namePrefix) throws Exception;

	public void saveDataModel(String geoPath, String namePrefix) throws Exception;

}
