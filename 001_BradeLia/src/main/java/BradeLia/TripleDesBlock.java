/*
 * Static EDE triple DES steps on the first 8 bytes of buffer, which are packed into two
 * little-endian ints, run through DesEngine with three schedules and written back in place.
 * decryptBlock runs the inverse steps in reverse key order, so it undoes encryptBlock with the
 * same schedules.
 */
package BradeLia;

public class TripleDesBlock extends TripleDes {

  // EDE: encrypt with key1, decrypt with key2, encrypt with key3
  public static void encryptBlock(byte[] buffer, int[] key1, int[] key2, int[] key3) {
    int idx = 0, i;
    int[] wBlock = new int[2];

    // Example: bytes 01 02 03 04 become 0x04030201; the 0x00ff mask stops negative bytes from
    // sign-extending into higher bits.
    for (i=0; i < 2; i++) {
      wBlock[i] = (0x00ff & (int) buffer[idx++]);
      wBlock[i] |= ((0x00ff & (int) buffer[idx++]) << 8);
      wBlock[i] |= ((0x00ff & (int) buffer[idx++]) << 16);
      wBlock[i] |= ((0x00ff & (int) buffer[idx++]) << 24);
    }

    // When key3 is the same schedule as key1, this is the two-key form key1-key2-key1.
    DesEngine.encryptWords(wBlock, key1);
    DesEngine.decryptWords(wBlock, key2);
    DesEngine.encryptWords(wBlock, key3);

    idx = 0;
    for (i=0; i < 2; i++) {
      // The byte cast keeps the low 8 bits, so bytes return in the order they were read.
      buffer[idx++] = (byte) wBlock[i];
      buffer[idx++] = (byte) (wBlock[i] >>> 8);
      buffer[idx++] = (byte) (wBlock[i] >>> 16);
      buffer[idx++] = (byte) (wBlock[i] >>> 24);
    }
  }

  public static void decryptBlock(byte[] buffer, int[] key1, int[] key2, int[] key3) {
    int idx = 0, i;
    int[] wBlock = new int[2];

    for (i=0; i < 2; i++) {
      wBlock[i] = (0x00ff & (int) buffer[idx++]);
      wBlock[i] |= ((0x00ff & (int) buffer[idx++]) << 8);
      wBlock[i] |= ((0x00ff & (int) buffer[idx++]) << 16);
      wBlock[i] |= ((0x00ff & (int) buffer[idx++]) << 24);
    }

    // Inverse order of encryptBlock: decrypt with key3, encrypt with key2, decrypt with key1.
    DesEngine.decryptWords(wBlock, key3);
    DesEngine.encryptWords(wBlock, key2);
    DesEngine.decryptWords(wBlock, key1);

    idx = 0;
    for (i=0; i < 2; i++) {
      buffer[idx++] = (byte) wBlock[i];
      buffer[idx++] = (byte) (wBlock[i] >>> 8);
      buffer[idx++] = (byte) (wBlock[i] >>> 16);
      buffer[idx++] = (byte) (wBlock[i] >>> 24);
    }
  }

}
