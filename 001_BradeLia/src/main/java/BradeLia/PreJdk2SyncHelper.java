package BradeLia;

/**
 * Support object for JDKs before 1.2.
 */
public class PreJdk2SyncHelper extends DefaultSystemHelper {
}
