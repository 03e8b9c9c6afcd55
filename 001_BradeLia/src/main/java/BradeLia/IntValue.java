/*
 * Holds a mutable int, set directly or parsed from text with Integer.parseInt, which throws
 * NumberFormatException on bad input.
 */
package BradeLia;

public class IntValue {
  public int value;

  public IntValue(int value) {
    this.value = value;
  }

  public static int parseNumber(String number) throws NumberFormatException {
    return Integer.parseInt(number);
  }

  public IntValue(String number) throws NumberFormatException {
    this.value = parseNumber(number);
  }
}
