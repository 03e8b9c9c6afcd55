package BradeLia;

/**
 * Has no members and defines no behavior.
 */
public class EmptyPlaceholder {
}
