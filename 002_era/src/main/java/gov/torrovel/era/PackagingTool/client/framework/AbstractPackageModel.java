/*
 * Joins a shipment part and a property part into one model. Subclasses set both parts in
 * initModelInterfaces, and the constructor throws if either is still null. reset, save and open
 * act on both parts and then call loadNewModel on each listener in the order it was added.
 * validateShipmentInfo and buildContainers pass the property part's contact profile and shipment
 * info to the shipment part.
 */
package gov.torrovel.era.PackagingTool.client.framework;

import gov.torrovel.era.PackagingTool.common.util.logger.PackagerLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the central class to create the Model. It can be configured to
 * create various kind of shipment models with the IShipmentModel interface.
 * The partners IPropertyModel implementation will remain the same.
 *
 */
public abstract class AbstractPackageModel {

    /**
     * Both fields must be assigned inside initModelInterfaces.
     */
    protected IShipmentModel shipmentModel;
    protected IPropertyModel propertyModel;

    /**
     * A raw list that accepts duplicates, so a listener added twice is notified twice.
     */
    private List listeners = new ArrayList();

    public AbstractPackageModel() throws Exception {
        // This runs from the superclass constructor, before the subclass's field initializers.
        // Subclass fields read inside initModelInterfaces still hold their default values.
        initModelInterfaces();
        if (shipmentModel == null || propertyModel == null) {
            throw new Exception("Model not properly initialized. See initModelInterfaces()");
        }
    }

    /**
     * This method will be called in the constructor.
     * In the implementing class you have to initialize the
     * shipmentModel and propertyModel.
     */
    protected abstract void initModelInterfaces();

    public void addPackagerModelListener(PackagerModelListener listener) {
        listeners.add(listener);
    }

    public IPropertyModel getPropertyModel() {
        return propertyModel;
    }

    public IShipmentModel getShipmentModel() {
        return shipmentModel;
    }

    /**
     * Listeners are notified only after both parts are reset. A listener that throws stops the
     * later listeners from being notified.
     */
    public void reset() throws Exception {
        shipmentModel.resetDataModel();
        propertyModel.resetDataModel();

        for (int i = 0; i < listeners.size(); i++) {
            PackagerModelListener listener = (PackagerModelListener) listeners
                                                                              .get(i);
            listener.loadNewModel();
        }
    }

    /**
     * If the shipment part fails to save, the property part is not saved and no listener is
     * notified.
     */
    public void save(String dirPath, String namePrefix) throws Exception {
        shipmentModel.saveDataModel(dirPath, namePrefix);
        propertyModel.saveDataModel(dirPath, namePrefix);

        for (int i = 0; i < listeners.size(); i++) {
            PackagerModelListener listener = (PackagerModelListener) listeners
                                                                              .get(i);
            listener.loadNewModel();
        }
    }

    /**
     * A failure to open the shipment part propagates. A failure to open the property part is only
     * logged, so listeners are still notified with whatever state that part was left in.
     */
    public void open(String dirPath, String namePrefix) throws Exception {
        shipmentModel.openDataModel(dirPath, namePrefix);
        try {
        	propertyModel.openDataModel(dirPath, namePrefix);
        }
        catch (Exception e) {
    		PackagerLogger.error(e);
        }

        for (int i = 0; i < listeners.size(); i++) {
            PackagerModelListener listener = (PackagerModelListener) listeners
                                                                              .get(i);
            listener.loadNewModel();
        }
    }

    /**
     * Passes null for both the directory and the prefix, and notifies no listeners.
     */
    public void close() throws Exception {
        propertyModel.saveDataModel(null, null);
    }

    /**
     * The profile and info are read fresh from the property part on each call.
     */
    public void validateShipmentInfo() throws Exception {
        ContactProfile contactProfile = propertyModel.getContactProfile();
        ShipmentInfo shipmentInfo = propertyModel.getShipmentInfo();

        shipmentModel.validateShipmentInfo(contactProfile, shipmentInfo);
    }

    public void buildContainers(String dirPath) throws Exception {
        ContactProfile contactProfile = propertyModel.getContactProfile();
        ShipmentInfo shipmentInfo = propertyModel.getShipmentInfo();

        shipmentModel.buildShipment(dirPath, contactProfile, shipmentInfo);
    }
}
