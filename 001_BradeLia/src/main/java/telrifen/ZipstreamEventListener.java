package telrifen;

/**
 * Listener type of the Zipstream bean, which fires no events.
 */
public interface ZipstreamEventListener extends java.util.EventListener {
}
