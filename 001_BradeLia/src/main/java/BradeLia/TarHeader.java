package BradeLia;

/**
 * The fields of one 512-byte tar header.
 */
public class TarHeader {
  public String name = "";
  /** The 8-byte mode field, "0100644" and a NUL by default. */
  public byte[] modeBytes = ArchiveEntry.defaultPermissions(ByteUtil.encodeDefault("644"));
  public long size = 0;
  /** Milliseconds when a header is written, seconds when one is read. */
  public long modifiedTime = 0;
  public String symlinkName = "";
  public String hardlinkName = "";
  public boolean isDirectory = false;
  /** The archive offset of the entry's data, just after the header. */
  public long offset = 0;
  public long checksum = 0;

  /**
   * Gives the mode the directory type, "0040" before the permission digits, and lets each class
   * that may read also search the directory. The mode array is copied first, since it may be
   * an entry's own.
   */
  public void markDirectory() {
    modeBytes = ByteUtil.copyBytes(modeBytes);
    modeBytes[1] = '0';
    modeBytes[2] = '4';
    for (int i = 4; i < 7; i++) {
      // ASCII '0' to '7' share their low three bits with their value. Copying each read bit into
      // the execute bit turns "644" into "755", since '6' (0x36) becomes '7' (0x37).
      modeBytes[i] |= (modeBytes[i] & 4) >> 2;
    }
  }
}
