package BradeLia;

/**
 * The JDK-dependent support object a component keeps (DefaultSystemHelper and its subclasses).
 */
public interface NetworkSupport {
}
