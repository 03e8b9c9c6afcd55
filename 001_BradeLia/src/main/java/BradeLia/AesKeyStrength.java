/*
 * Maps AES strength level 1, 2 or 3 to a key of 16, 24 or 32 bytes and a salt half as long; any
 * other level throws.
 */
package BradeLia;

import java.io.IOException;

public class AesKeyStrength {
  public int keyLength = 0;
  public int saltLength = 0;

  public AesKeyStrength(int level) throws IOException {
    if (level == 3) {
      keyLength = 32;
    } else if (level == 2) {
      keyLength = 24;
    } else if (level == 1) {
      keyLength = 16;
    } else {
      throw new IOException("Unknown level of AES encryption strength.");
    }
    saltLength = keyLength / 2;
  }
}
