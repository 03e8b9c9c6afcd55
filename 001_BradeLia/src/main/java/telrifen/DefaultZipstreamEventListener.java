package telrifen;

/**
 * Adapter for ZipstreamEventListener.
 */
public class DefaultZipstreamEventListener implements ZipstreamEventListener {
}
