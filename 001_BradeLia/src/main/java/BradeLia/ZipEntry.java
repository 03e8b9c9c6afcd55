package BradeLia;

import java.util.Calendar;

/**
 * The header of one zip entry: the fields of its local header and central directory record.
 */
public class ZipEntry {
  public String name;
  public String comment = "";
  /** The extra field, without the zip64 block. */
  public byte[] extraField = new byte[0];
  public long crc = 0;
  public long compressedSize = 0;
  public long uncompressedSize = 0;
  public long localHeaderOffset = 0;
  /** The real compression method, 0 (stored) or 8 (deflated), also for AES entries. */
  public int method = 0;
  public int dosTime = 0;
  /** The general purpose flags, or -1 while unset. */
  public int flags = -1;
  public int versionNeeded = 0;
  /** The central record's "version made by" and internal attributes as read; 0 for a new entry. */
  public int versionMadeBy = 0;
  public int internalAttributes = 0;
  public int externalAttributes = 0;
  public int index = -1;
  /** 1, 2 or 3 for AES-128, AES-192 and AES-256. */
  public int aesStrength = 0;
  public boolean encrypted = false;
  public boolean aesEncrypted = false;
  public boolean hasZip64Extra = false;
  public boolean textFile = false;

  public ZipEntry(String name) {
    this.name = name;
  }

  public void setLocalOffset(long offset) {
    localHeaderOffset = offset;
  }

  /**
   * The method the headers hold: 99 for an AES entry.
   */
  public int getMethod() {
    // Only the headers hold 99; method keeps the real method behind the AES extra field.
    return aesEncrypted ? 99 : method;
  }

  public int getDosTime() {
    return dosTime;
  }

  /**
   * "Version made by" as read, or the version needed for a new entry.
   */
  public int getVersionMadeBy() {
    return versionMadeBy != 0 ? versionMadeBy : getVersion();
  }

  /**
   * The internal attributes as read, with bit 0 set for a text file.
   */
  public int getInternalAttributes() {
    return internalAttributes | (textFile ? 1 : 0);
  }

  public int getVersion() {
    if (versionNeeded != 0) {
      return versionNeeded;
    }
    // A version as read wins; otherwise 51 for AES, 45 for zip64 and 20 for the rest.
    return aesEncrypted ? 51 : hasZip64Extra ? 45 : 20;
  }

  /**
   * Reads the payload of the AES extra field (0x9901): the strength at byte 4 and the real
   * method at bytes 5 and 6.
   */
  public void setAesExtra(byte[] data) {
    // data needs at least seven bytes.
    aesStrength = data[4];
    method = (data[5] & 0xFF) | ((data[6] & 0xFF) << 8);
  }

  /**
   * Fills what a new entry leaves unset: the time (now) and the flags.
   */
  public void initHeader() {
    if (dosTime == 0) {
      setTime(System.currentTimeMillis());
    }
    if (flags == -1) {
      // Flag bit 0 marks an encrypted entry.
      flags = encrypted ? 1 : 0;
    }
  }

  /**
   * The modification time in milliseconds.
   */
  public long time() {
    Calendar c = Calendar.getInstance();
    c.clear();
    // DOS fields: seven-bit year from 1980, month 1 to 12, day, hour, minute, and seconds halved
    // in five bits, all in the local time zone.
    c.set(((dosTime >> 25) & 0x7F) + 1980, ((dosTime >> 21) & 0x0F) - 1, (dosTime >> 16) & 0x1F,
        (dosTime >> 11) & 0x1F, (dosTime >> 5) & 0x3F, (dosTime << 1) & 0x3E);
    return c.getTimeInMillis();
  }

  public void setTime(long millis) {
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(millis);
    // Years before 1980 become 1980; the seven year bits reach only 2107.
    int year = Math.max(c.get(Calendar.YEAR), 1980);
    dosTime = ((year - 1980) << 25) | ((c.get(Calendar.MONTH) + 1) << 21) | (c.get(Calendar.DAY_OF_MONTH) << 16)
        | (c.get(Calendar.HOUR_OF_DAY) << 11) | (c.get(Calendar.MINUTE) << 5) | (c.get(Calendar.SECOND) >> 1);
  }
}
