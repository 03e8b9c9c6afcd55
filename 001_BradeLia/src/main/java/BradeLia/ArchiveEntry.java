/*
 * Holds the metadata of one archive entry as public fields that archive code reads and writes
 * directly: its name, where its data comes from (a file path or an input stream), its position and
 * sizes in the archive, and TAR-style owner, group and permission bytes. Every constructor fills
 * the same defaults, differs only in how the name and source are set, and ends with
 * setPermissions("644"). getSize picks between the stored size and the on-disk file length
 * depending on startOffset. clone copies every field into a fresh instance of the runtime class.
 */
package BradeLia;

import java.io.File;
import java.io.InputStream;

// Describes an entry of the archive, including its TAR permissions.
public class ArchiveEntry
{
  public boolean compressed;
  public int type;
  public String comment; 
  public int attributes; 
  public String linkTarget; 
  public long modifiedTime;
  public String entryName;
  /**
   * A value of -1 means no position is known, and getSize then ignores size and measures the file
   * at sourcePath.
   */
  public long startOffset;
  public String sourcePath;
  public long size;
  /**
   * Holds the eight bytes built by encodePermissions; it is null only until the constructor's
   * setPermissions call.
   */
  public byte[] permissionBytes;
  public String owner; 
  public String group; 
  public long checksum; 
  public InputStream inputStream; 
  public boolean isDirty; 
  public long compressedSize = -1;
  public String hardLinkName = "";
  
  public ArchiveEntry(String entryName, String sourcePath)
  {
    comment = "";
    compressed = false;
    type = TYPE_FILE;
    attributes = 0;
    linkTarget = "";
    modifiedTime = 0;
    startOffset = -1;
    size = -1;
    permissionBytes = null;
    owner = "";
    group = "";
    checksum = 0;
    inputStream = null;
    isDirty = false;
    this.entryName = entryName;
    this.sourcePath = sourcePath;
   setPermissions("644");
  }
  
  public ArchiveEntry(String entryName, InputStream inputStream)
  {
    comment = "";
    compressed = false;
    type = TYPE_FILE;
    attributes = 0;
    linkTarget = "";
    modifiedTime = 0;
    startOffset = -1;
    sourcePath = "";
    size = -1;
    permissionBytes = null;
    owner = "";
    group = "";
    checksum = 0;
    isDirty = false;
    this.entryName = entryName;
    this.inputStream = inputStream;
    setPermissions("644");
  }
  
  /**
   * The entry name is the last path segment, so "docs/a.txt" gives "a.txt".
   */
  public ArchiveEntry(String sourcePath)
  {
    comment = "";
    compressed = false;
    type = TYPE_FILE;
    attributes = 0;
    linkTarget = "";
    modifiedTime = 0;
    startOffset = -1;
    size = -1;
    permissionBytes = null;
    owner = "";
    group = "";
    checksum = 0;
    inputStream = null;
    isDirty = false;
    this.sourcePath = sourcePath;
    entryName = baseName(sourcePath);
    setPermissions("644");
  }
  
  public ArchiveEntry()
  {
    comment = "";
    compressed = false;
    type = TYPE_FILE;
    attributes = 0;
    linkTarget = "";
    modifiedTime = 0;
    entryName = "";
    startOffset = -1;
    sourcePath = "";
    size = -1;
    permissionBytes = null;
    owner = "";
    group = "";
    checksum = 0;
    inputStream = null;
    isDirty = false;
    setPermissions("644");
  }
  
  /**
   * Returns the stored size when startOffset is set; otherwise it returns the length of the file
   * at sourcePath, or -1 when that file doesn't exist.
   */
  public long getSize()
  {
    if (startOffset != -1) { 
      return size;
    }
    if ((new File(sourcePath)).exists()) {
      return (new File(sourcePath)).length();
    }
    return -1;
  }
  
  public String getPermissions()
  {
    // Reads back the three digit bytes stored at indexes 4 to 6, so "644" round-trips from
    // setPermissions.
    return ByteUtil.bytesToDefaultStringRange(permissionBytes, 4, 3);
  }

  public void setPermissions(String permissions)
  {
    // The value must encode to exactly three bytes, each between ASCII '0' (48) and '7' (55). For
    // example, "755" passes, while "75" or "789" throws error 129 and keeps the previous
    // permission bytes.
    byte[] digitBytes = ByteUtil.encodeDefault(permissions);
    if (digitBytes.length != 3)
    {
      throw new ZipRuntimeException(129, "Invalid tar permissions format. Must be three digits from 0 to 7.");
    }
    for (int i = 0; i < 3; i++)
    {
      if (digitBytes[i] < 48 || digitBytes[i] > 55) { 
        throw new ZipRuntimeException(129, "Invalid tar permissions format. Must be three digits from 0 to 7.");
      }
    }
    permissionBytes = defaultPermissions(digitBytes);
  }
  
  public static byte[] defaultPermissions(byte[] digits)
  {
    byte[] bytes = new byte[8];
    encodePermissions(digits, bytes);
    return bytes;
  }
  
  public static void encodePermissions(byte[] digits, byte[] bytes)
  {
    // Produces an eight-byte field: a fixed "0100", then the three digits, then a zero terminator.
    // For example, "644" gives the characters 0100644 followed by byte 0. The bytes array must
    // hold at least eight elements.
    bytes[0] = '0';
    bytes[1] = '1';
    bytes[2] = '0';
    bytes[3] = '0';
    bytes[4] = digits[0];
    bytes[5] = digits[1];
    bytes[6] = digits[2];
    bytes[7] = 0;
  }
  
  public static int lastSeparatorIndex(String aStr)
  {
    // Either separator counts, so "a\b/c" gives 3; the result is -1 when there is neither.
    int lastBackslashIndex = aStr.lastIndexOf('\\'); 
    int lastSlashIndex = aStr.lastIndexOf('/'); 
    return Math.max(lastSlashIndex, lastBackslashIndex);
  }
    
  public static String baseName(String path)
  {
    int lastSepIndex = lastSeparatorIndex(path);
    // A path with no separator comes back unchanged, and a path ending in a separator yields "".
    if (lastSepIndex == -1) { 
      return path;
    }
    return path.substring(lastSepIndex + 1);
  }
  
  public void setComment(String comment)
  {
    this.comment = comment == null ? "" : comment;
  }
  
  public void setType(int type)
  {
    // Directories are marked uncompressed, and links and other types are marked compressed;
    // TYPE_FILE leaves compressed as it was.
    this.type = type;
    if (type == TYPE_DIRECTORY)
    { 
      compressed = false;
    } 
    if (type == TYPE_LINK)
    {
      compressed = true; 
    }
    if (type == TYPE_OTHER)
    {
      compressed = true;
    }
  }
  
  public Object clone() throws CloneNotSupportedException 
  {
    ArchiveEntry entry;
    try {
      // a copy of the entry's own class, so a zip entry clones to a ZipArchiveEntry
      entry = (ArchiveEntry) getClass().newInstance();
    } catch (Exception e) {
      throw new CloneNotSupportedException(e.getMessage());
    }
    entry.attributes = attributes;
    entry.linkTarget = linkTarget;
    entry.modifiedTime = modifiedTime;
    entry.entryName = entryName;
    entry.startOffset = startOffset;
    entry.sourcePath = sourcePath;
    entry.size = size;
    // The stream reference is shared, so reading through one entry advances the other's stream.
    entry.inputStream = inputStream;
    entry.permissionBytes = ByteUtil.copyBytes(permissionBytes);
    entry.owner = owner;
    entry.compressedSize = compressedSize;
    entry.hardLinkName = hardLinkName;
    entry.setType(type);
    entry.setComment(comment);
    // This runs after setType, because setType may overwrite compressed; the assignment restores
    // the source's exact value.
    entry.compressed = compressed;
    entry.checksum = checksum;
    entry.group = group;
    entry.isDirty = isDirty;
    return entry;
  }
  
  public static final int TYPE_FILE = 0;
  
  public static final int TYPE_DIRECTORY = 1;
  
  public static final int TYPE_LINK = 2;
  
  public static final int TYPE_OTHER = 3;
}
