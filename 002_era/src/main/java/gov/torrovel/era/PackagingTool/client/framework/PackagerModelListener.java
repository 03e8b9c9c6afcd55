package gov.torrovel.era.PackagingTool.client.framework;

/**
 * Notified by the package model after a reset, save or open.
 */
public interface PackagerModelListener {

    /**
     * This method will be called after the model has been
     * reset, saved or opened.
     */
    public void loadNewModel();

}
