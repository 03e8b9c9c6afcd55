package gov.torrovel.era.PackagingTool.client.framework;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * This class stores meta data about the shipment.
 *
 */
public class ShipmentInfo
                implements Serializable {

    private static final long serialVersionUID = 6114703448128252053L;

    private static final String DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";

    private String transferRequestID;
    private String recordScheduleID;
    private String recordGroup;
    private String agency;
    private String seriesTitle;
    private String legacyTransNum;
    private ShipmentMethod shipmentMethod;
    private long containerSizeMB;
    private static ShipmentMethod[] shipmentMethodList = null;

    public ShipmentInfo() {
        // The method list is static and rebuilt on each construction, replacing the array for all
        // instances.
        createShipmentMethodList();
        // Index 1 is the DVD entry, so new shipments default to 4096 MB containers.
        setShipmentMethod(shipmentMethodList[1]);
    }

    private void createShipmentMethodList() {
        // The labels show the size to the user and must be kept in step with the MB values below.
        String CD_SHIPMENT = "CD-ROM (650MB)";
        String DVD_SHIPMENT = "DVD-ROM (4GB)";
        String WIRE_SHIPMENT = "VLAN Transmission (1GB)";

        ShipmentMethod cdShipment = new ShipmentMethod(CD_SHIPMENT, 650);
        ShipmentMethod dvdShipment = new ShipmentMethod(DVD_SHIPMENT, 4096);
        ShipmentMethod wireShipment = new ShipmentMethod(WIRE_SHIPMENT, 1024);

        // Order sets the display order and the default index used by the constructor.
        shipmentMethodList = new ShipmentMethod[] { wireShipment, dvdShipment, cdShipment};
    }

    /**
     * Only the transfer request ID is required; a null or empty ID counts as missing.
     */
    public boolean missingRequiredField(){
        boolean missing = false;
        if (missingField(transferRequestID))
            missing = true;
        return missing;
    }

    private boolean missingField(String field){
        boolean missing = false;
        // Whitespace alone is not missing here, though the getter trims it.
        if (field == null || field.equals(""))
            missing = true;
        return missing;
    }

    public ShipmentMethod getShipmentMethod() {
        return shipmentMethod;
    }

    public void setShipmentMethod(ShipmentMethod method) {
        shipmentMethod = method;
        // The container size is copied out of the method, so a null method throws here.
        containerSizeMB = method.getContainerSize();
    }

    public long getContainerSizeMB() {
        return containerSizeMB;
    }

    /**
     * Null until the first ShipmentInfo is built.
     */
    public static ShipmentMethod[] getShipmentMethodList() {
        return shipmentMethodList;
    }




    /**
     * @return Returns the transferRequestID.
     */
    public String getTransferRequestID() {

        if (transferRequestID != null) {
            // Trimming stores the result back, so the field stays trimmed after the first read.
            transferRequestID = transferRequestID.trim();
        }
        return transferRequestID;
    }

    /**
     * @param transferRequestID The transferRequestID to set.
     */
    public void setTransferRequestID(String transferRequestID) {
        this.transferRequestID = transferRequestID;
    }


  /**
     * @return Returns the agency acronym.
     */
    public String getAgency() {

        return agency;
    }

    /**
     * @param agency  The agency to set.
     */
    public void setAgency(String agency) {
        this.agency = agency;
    }

      /**
     * @return Returns the record group.
     */
    public String getRecordGroup() {

        return recordGroup;
    }

    /**
     * @param recordGroup  The record group to set.
     */
    public void setRecordGroup(String recordGroup) {
        this.recordGroup = recordGroup;
    }


     /**
     * @return Returns the record schedule id.
     */
    public String getRecordScheduleID() {

        return recordScheduleID;
    }

    /**
     * @param recordScheduleID  The schedule ID to set.
     */
    public void setRecordScheduleID(String recordScheduleID) {

        this.recordScheduleID = recordScheduleID;
    }

    /**
     * Sets the Series Title
     * @param seriesTitle the title of the series
     */
    public void setSeriesTitle(String seriesTitle) {
        this.seriesTitle = seriesTitle;
    }

    /**
     * Gets Series Title
     * @return the title of the series
     */
    public String getSeriesTitle() {
        return this.seriesTitle;
    }

    /**
     * Gets the current date as the creation date of the shipment.
     * @return The date of creation.
     */
    public String getCreationDate() {
        // A new format is made per call because SimpleDateFormat is not thread safe.
        DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Creates an ID from the current time to identify the shipment
     * @return the timestamp-based shipment ID
     */
    public String generateShipmentID(){
        // Second resolution only, so two IDs made within the same second are equal.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();
        String idString = dateFormat.format(date);
        return idString;
    }

    public HashMap extendedMetaData = null;
    public void addExtendedMetaData(String name, String value)
    {
        // Created on first use; the getter returns null when nothing has been added.
        if (extendedMetaData == null)
            extendedMetaData = new HashMap();
        // A repeated name replaces the earlier value.
        extendedMetaData.put(name, value);
    }
    public HashMap getExtendedMetaData()
    {
        return extendedMetaData;
    }

	public String getLegacyTransNum() {
		return legacyTransNum;
	}

	public void setLegacyTransNum(String legacyTransNum) {
		this.legacyTransNum = legacyTransNum;
	}
}
