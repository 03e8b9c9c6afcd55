package BradeLia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Vector;

/**
 * A basic class to read zip information.
 */

public class ZipArchive
{

  public boolean zip64 = false;
  public EncryptionKeys keys = null; //A collection of Aes keys, so they can be reused

  public DataSource reader;
  public ZipEntry[] entries;
  public long centralDirOffset = 0;
  public String encoding = "";
  public String comment = "";
  public String path = "";
  public byte[] password = new byte[0];

  public int entryCount = -1;

  private ZipEventSink listener;
  public byte[] extraData = null; //generic extra data when parsing entries
  private byte[] buffer; //Used when copying over

  //support for suspend/reload
  private long lastModified = 0;
  private boolean suspended = false;

  /**
   * Utility function to convert a little endian to a long value.
   * @param buf the buffer storing the bytes
   * @param offset the offset to read bytes from into the buffer
   * @param size the number of bytes to include in the conversion
   * @return the long value the bytes were converted to
   * @throws IOException if source does not read correctly
   */
  private static long readLittleEndian(byte[] buf, int offset, int size) throws IOException
  {
    // Rejects reads that would start beyond the last byte a value of this size could occupy.
    if (offset > buf.length - (size-1))
    {
      throw new IOException("Internal out of bounds error in ParseLeShort.");
    }
    long ret = 0;
    // Walks from the highest byte down and shifts left each time, so the byte at offset ends up
    // lowest. Bytes 0x34 0x12 give 0x1234.
    for (int idx = size-1; idx >= 0; idx--)
    {
      ret = (ret << 8);
      // The 0xFF mask stops Java's sign extension of negative bytes from setting the high bits.
      ret = (ret | buf[offset + idx] & 0xFF);
    }
    return ret;
  }

  /**
   * Utility function to convert a little endian to an integer value.
   *
   * @param buf the buffer storing the bytes
   * @param offset the offset to read bytes from into the buffer
   * @return the integer value the bytes were converted to
   * @throws IOException if source does not read correctly
   */
  public static int readShort(byte[] buf, int offset) throws IOException
  {
    return (int) readLittleEndian(buf, offset, 2);
  }

  /**
   * Utility function to convert a little endian to an integer value.
   *
   * @param buf the buffer storing the bytes
   * @param offset the offset to read bytes from into the buffer
   * @return the integer value the bytes were converted to
   * @throws IOException if source does not read correctly
   */
  public static int readInt(byte[] buf, int offset) throws IOException
  {
    // The cast wraps values of 0x80000000 and above to negative ints. Callers that need the
    // unsigned value mask with 0xFFFFFFFFL.
    return (int) readLittleEndian(buf, offset, 4);
  }

  /**
   * Utility function to convert a little endian to a long value.
   *
   * @param buf the buffer storing the bytes
   * @param offset the offset to read bytes from into the buffer
   * @return the long value the bytes were converted to
   * @throws IOException if source does not read correctly
   */
  public static long readLong(byte[] buf, int offset) throws IOException
  {
    return readLittleEndian(buf, offset, 8);
  }

  /**
   * Utility function to read an unsigned byte.
   * @return the unsigned byte value
   * @throws IOException if source does not read correctly
   */
  public int readByte() throws IOException
  {
    return reader.readByte() & 0xFF;
  }

  /**
  * Utility function to read an unsigned short.
  * @return the value read
  */
  public int readUnsignedShort() throws IOException
  {
    // Java evaluates operands left to right, so the first byte read is the low byte. Bytes 0x34
    // then 0x12 give 0x1234.
    return readByte() | (readByte() << 8);
  }

  /**
  * Utility function to read an unsigned int.
  * @return the value read
  */
  public int readUnsignedInt() throws IOException
  {
    // Results of 0x80000000 and above come back negative. Callers mask with 0xFFFFFFFFL to get the
    // unsigned value.
    return readUnsignedShort() | (readUnsignedShort() << 16);
  }

  /**
   * Utility function to read an unsigned long.
   * @return the long value the bytes were converted to
   */
  public long readUnsignedLong() throws IOException
  {
    // Each half is masked before shifting so a negative int does not fill the upper 32 bits with
    // ones.
    long ret = ((long)readUnsignedInt()) & 0xFFFFFFFFL;
    ret |= (((long)readUnsignedInt()) & 0xFFFFFFFFL) << 32;
    return ret;
  }

  /**
   * Utility function to read a string.
   * @return the decoded string
   * @param len the number of bytes to read
   */
  public String readString(int len) throws IOException
  {
    byte[] buf = new byte[len];
    reader.readBytes(buf, 0, buf.length);

    // An empty encoding selects the default decoding. Any other value is passed on as a charset
    // name.
    if (encoding.equals(""))
    {
      return ByteUtil.bytesToDefaultString(buf);
    }
    else
    {
      return ByteUtil.decodeStringWithCharset(buf, encoding);
    }
  }

  //Scan backwards for the zip64 end of central directory locator. Pos is expected to be the position of the end of central directory record.
  public void readZip64Directory(long pos) throws IOException
  {
    int len = 20;
    // The zip64 locator is 20 bytes long. The first decrement below therefore lands exactly 20
    // bytes before the end of central directory record, and each later pass steps back one byte.
    pos = pos - len + 1;

    do
    {
      // 65557 is the 22-byte end record plus the largest possible 65535-byte comment. The search
      // never goes farther back than that from the end of the data.
      if(--pos < 0 || (reader.length()-pos) > 65557)
      {
        throw new ZipRuntimeException(101,"The central directory was not found.");
      }

        reader.seek(pos);
    }
    while(readUnsignedInt() != 0x07064b50);

    // The disk holding the zip64 end record must be disk 0.
    if(readUnsignedInt() != 0)
    {
      throw new ZipRuntimeException(101, "Archives spanning multiple disks are not supported.");
    }

    //Read the zip64 end of central directory
    long eocPos = readUnsignedLong();
    // The total disk count must be 1.
    if(readUnsignedInt() != 1)
    {
      throw new ZipRuntimeException(101, "Archives spanning multiple disks are not supported.");
    }
    reader.seek(eocPos);
    if(readUnsignedInt() != 0x06064b50)
    {
      throw new ZipRuntimeException(101, "The Zip64 central directory was not found.");
    }

    // These fields are read only to advance the position to the next one.
    readUnsignedLong(); //eoCentral size
    readUnsignedShort(); //versionMade

    // Version needed to extract must not exceed 45.
    if(readUnsignedShort() > 45)
    {
      throw new ZipRuntimeException(101, "The archive was created using an unsupported version of Zip.");
    }
    if(readUnsignedLong() != 0) //diskNumber
    {
      throw new ZipRuntimeException(101, "Archives spanning multiple disks are not supported.");
    }
    // Entry count on this disk, skipped. The total count follows.
    readUnsignedLong();
    long totalEntries = readUnsignedLong();
    // The count becomes an int because it sizes the entries array.
    if(totalEntries < 0 || totalEntries > Integer.MAX_VALUE)
    {
      throw new ZipRuntimeException(101, "Invalid central directory entry count.");
    }
    // This replaces the 0xFFFF placeholder read from the 32-bit end record.
    entryCount = (int) totalEntries;
    // The central directory size is skipped. Only its offset is kept.
    readUnsignedLong();
    centralDirOffset = readUnsignedLong();
  }

  //Returns an empty array if no zip64 extra data found.
  private byte[] getZip64Extra() throws IOException
  {
      return extractExtraField(extraData,1, true);
  }

  /**
   * Walks the tag/size headers in an extra field until it finds tag. Returns an empty array when
   * the field is empty or the tag is absent. When remove is true, extraData is replaced by a copy
   * without that block and its 4-byte header.
   */
  private byte[] extractExtraField(byte[] extra, int tag, boolean remove) throws IOException
  {
    if(extra.length == 0)
    {
      return new byte[0];
    }
    if(extra.length < 4)
    {
      throw new ZipRuntimeException(101, "Invalid format for extra data.");
    }
    int pos = 0;
    int size = 0;

    for(;;)
    {
      if(pos == extra.length)
      {
        return new byte[0];
      }
      if(extra.length < pos + 4)
      {
        throw new ZipRuntimeException(101, "Invalid format for extra data.");
      }

      // Each block is a 2-byte tag, then a 2-byte data size, then the data.
      int type = readShort(extra,pos);
      size = readShort(extra,pos + 2);


      if(type == tag)
      {
        break;
      }
      else
      {
        // A size that runs past the end is caught either by the length check on the next pass or
        // by the end check below.
        pos += 4 + size;
      }
    }

  byte[] zip64 = new byte[size];

  // Checked after the tag matches, so a truncated match throws instead of copying short.
  if(pos + 4 + size > extra.length)
  {
    throw new ZipRuntimeException(101, "Unexpected end to extra data.");
  }
  System.arraycopy(extra,pos + 4,zip64,0,zip64.length);


  if(!remove)
  {
    return zip64;
  }
  // The new length drops the block's data plus its 4-byte header. For example, a 40-byte field
  // minus a 16-byte zip64 block gives 20 bytes.
  extraData = new byte[extra.length - (zip64.length + 4)];
  System.arraycopy(extra,0,extraData,0,pos);

  System.arraycopy(extra,pos + 4 + zip64.length,extraData,pos,extraData.length-pos);

  return zip64;

  }

  /**
   * Only the fields whose 32-bit value is 0xFFFFFFFF appear in the zip64 block, in the order
   * uncompressed size, compressed size, then local offset. The block length must equal exactly the
   * fields consumed, otherwise this throws.
   */
  private void parseZip64Extra(ZipEntry entry) throws IOException
  {
    // getZip64Extra works on the shared extraData field. The entry's field is staged there, and
    // the copy with the zip64 block stripped is written back to the entry.
    extraData = entry.extraField;
    byte[] zip64Fields = getZip64Extra();
    entry.extraField = extraData;

    if(zip64Fields.length > 0) { entry.hasZip64Extra = true; }

    int pos = 0;
    if(entry.uncompressedSize == 0xFFFFFFFFL)
    {
      entry.uncompressedSize = readLong(zip64Fields,pos);
      pos += 8;
    }
    if(entry.compressedSize == 0xFFFFFFFFL)
    {
      entry.compressedSize = readLong(zip64Fields,pos);
      pos += 8;
    }
    if(entry.localHeaderOffset == 0xFFFFFFFFL)
    {
      entry.setLocalOffset(readLong(zip64Fields,pos));
      pos += 8;
    }
    if(pos != zip64Fields.length)
    {
      throw new ZipRuntimeException(101, new StringBuffer("Invalid Zip64 Extra Data Header. [").append(pos).append("]").toString());
    }
  }

  //Parses the zip64 extra field of a local header into a temporary entry holding both sizes.
  private ZipEntry parseLocalZip64Extra(byte[] localExtra) throws IOException
  {
    // A local zip64 block always carries both sizes, so both are read unconditionally. The entry
    // is a throwaway holder for the two values.
    ZipEntry ret = new ZipEntry("dummy");
    extraData = localExtra;
    byte[] zip64Fields = getZip64Extra();
    int pos = 0;
    ret.uncompressedSize = readLong(zip64Fields,pos);
    pos += 8;
    ret.compressedSize = readLong(zip64Fields,pos);
    pos += 8;


    if(pos != zip64Fields.length)
    {
      throw new ZipRuntimeException(101, new StringBuffer("Invalid Zip64 Local Extra Data Header. [").append(pos).append("]").toString());
    }

    return ret;



  }

  public ZipArchive(ZipEventSink listener)
  {
    this.listener = listener;
  }

  /**
   * Opens this object from a file.
   * @param path the location of the zip file
   * @throws IOException if opening fails
   */
  public ZipArchive(String path, String encoding, ZipEventSink listener) throws IOException
  {
    this(listener);
    this.encoding = encoding;
    this.path = path;
    File file = new File(path);
    // Files larger than 4 GiB cannot be described by 32-bit offsets, so zip64 is assumed from the
    // start.
    if(file.length() > 0xFFFFFFFFl) { zip64 = true; }
    reader = new DataSource(file,"r");

    // The reader is closed on failure so a bad archive does not leave the file open.
    try
    {
      readCentralDirectory();
    }
    catch(IOException ex)
    {
      reader.close();
      throw ex;
    }
  }

  public ZipArchive(byte[] zipBytes, String encoding, ZipEventSink listener) throws IOException
  {
    this(listener);
    this.encoding = encoding;
    path = "";
    reader = new DataSource(zipBytes);
    readCentralDirectory();
  }

  public ZipArchive(InputStream zipStream, String encoding, ZipEventSink listener) throws IOException
  {
    this(listener);
    this.encoding = encoding;
    path = "";
    reader = new DataSource(zipStream);
    readCentralDirectory();
  }


  /**
   * Reads the central directory of an open archive file.
   * @exception IOException if reading fails
   */
  public void readCentralDirectory() throws IOException
  {
    // The end record is at least 22 bytes, so the scan starts 22 bytes from the end and moves back
    // one byte at a time.
    long eocPos = reader.length()-22;
    long startField;

    //scan for EOC record
    while(eocPos >= 0 && ((reader.length()-eocPos) <= 65557))
    {
      // The post-decrement makes the next pass try one byte earlier.
      reader.seek(eocPos--);
      int value = readUnsignedInt();
      // startField is the position of the end record's signature. The fixed offsets below are
      // measured from it.
      startField = reader.getPosition() - 4;
      if(value == 0x06054b50)
      {
        //Read the disk info
        int diskNumber = readUnsignedShort();
        if(diskNumber != 0)
        {
          throw new ZipRuntimeException(101, "Archives spanning multiple disks are not supported.");
        }
        // Offset 10 holds the total entry count.
        reader.seek(startField + 10);

        //Read entry count.
        entryCount = readUnsignedShort();

        reader.seek(startField + 16);
        //Read central directory offset
        centralDirOffset = readUnsignedInt() & 0xFFFFFFFFL;

        //Check against parser's upper limit for zip32
        if(centralDirOffset == 0xFFFFFFFFL || entryCount == 0xFFFF)
        {
          zip64 = true;
          readZip64Directory(startField);
        }
        // Seeks back because the zip64 read moved the position.
        reader.seek(startField + 20);

        //Read comment length
        int len = readUnsignedShort();
        if(len > 0)
        {
          //Read comment from disk
          comment = readString(len);
        }

        //Each central directory record takes at least 46 bytes
        if(entryCount < 0 || (entryCount > 0 && entryCount > (reader.length() - centralDirOffset) / 46))
        {
          throw new ZipRuntimeException(101, "Invalid central directory entry count.");
        }

        //Now read central directory
        reader.seek(centralDirOffset);
        entries = new ZipEntry[entryCount];

        for (int idx = 0; idx < entryCount; idx++)
        {
          startField = reader.getPosition();

          //Read in signature of current entry
          if (readUnsignedInt() != 0x02014b50)
          {
            throw new ZipRuntimeException(101, "Wrong central directory signature.");
          }

          //read in fields of current entry
          reader.seek(startField + 4);
          int versionMadeBy = readUnsignedShort();
          int versionNeeded = readUnsignedShort();

          reader.seek(startField + 8);
          int bitMap = readUnsignedShort();
          // General purpose bit 0 marks encryption.
          boolean encrypted = (bitMap & 1) == 1;

          int compType = readUnsignedShort();
          int modTime = readUnsignedInt();
          int crc = readUnsignedInt();
          long compressedSize = (readUnsignedInt() & 0xFFFFFFFFL);
          long decompressedSize = (readUnsignedInt() & 0xFFFFFFFFL);
          int fileNameLen = readUnsignedShort();
          int extraLen = readUnsignedShort();
          int commentLen = readUnsignedShort();
          readUnsignedShort(); //disk start
          int internalAttributes = readUnsignedShort();

          int extAttr = readUnsignedInt();

          reader.seek(startField + 42);
          long localOffset = readUnsignedInt() & 0xFFFFFFFFL;

          //set zip64
          if((localOffset == 0xFFFFFFFFL || (compressedSize == 0xFFFFFFFFL) || (decompressedSize == 0xFFFFFFFFL)))
          {
            zip64 = true;
          }

          String fileName = readString(fileNameLen);

          ZipEntry entry = new ZipEntry(fileName);
          // Method 99 marks AES. The entry's method is left as it was, and the real method is not
          // read here.
          if (compType != 99)
          {
           entry.method = compType;
          }
          else
          {
            entry.aesEncrypted = true;
          }
          entry.crc = crc & 0xFFFFFFFFL;
          entry.uncompressedSize = decompressedSize;
          entry.compressedSize = compressedSize;
          entry.dosTime = modTime;
          entry.encrypted = encrypted;
          entry.flags = bitMap;
          entry.versionNeeded = versionNeeded;
          entry.versionMadeBy = versionMadeBy;
          entry.internalAttributes = internalAttributes;
          entry.externalAttributes = extAttr;
          entry.index = idx;
          entry.setLocalOffset(localOffset);

          if(extraLen > 0)
          {
            byte[] extraField = new byte[extraLen];
            reader.readBytes(extraField,0,extraLen);
            entry.extraField = extraField;
            // zip64 is archive-wide, so the extra field is parsed whenever any earlier check set
            // it. The parse also strips the zip64 block from the entry's extra field.
            if(zip64)
            {
              parseZip64Extra(entry);
            }
            if(entry.aesEncrypted)
            {
              //Setup extra data for possible later use
              entry.setAesExtra(extractExtraField(extraField,0x9901,false));
              if(keys == null) { keys = new EncryptionKeys(); }
            }
          }

          //Read entry comment
          if(commentLen > 0)
          {
            entry.comment = readString(commentLen);
          }

          entries[idx] = entry;
        }

        //*** we've successfully read a central directory ***
        return;
      }
      //else try again

    }
    throw new ZipRuntimeException(101, "The central directory was not found.");
  }

  /**
   * Returns the entry at a supplied index.
   * @param idx the index of the entry
   * @return the entry
   */
  public ZipEntry getEntry(int idx)
  {
    return entries[idx];
  }

  /**
   * Reports an error to the listener and throws it unless the listener suppresses it.
   * @param ex ZipRuntimeException to handle.
   * @throws IOException if the exception is not suppressed
   */
  public void handleError(boolean ignore, ZipRuntimeException ex, int entry) throws IOException
  {
    boolean[] ok = new boolean[1];
    ok[0] = ignore;
    // The listener may flip ok[0]. When ignore is false the error is thrown unless the listener
    // sets it to true.
    listener.fireError(ex.getMessage(),0,entry,path,ok);
    if (ok[0] == false)
    {
      throw ex;
    }
  }

  //Returns the start of the data on disk, not the header.
  private long verifyLocalHeader(ZipEntry entry, int entryIndex) throws IOException
  {
    long offset = entry.localHeaderOffset;
    reader.seek(offset);

    //Check for local signature.
    if (readUnsignedInt() != 0x04034b50)
    {
      handleError(false, new ZipRuntimeException(101,"Wrong local header signature"), entryIndex);
    }


    reader.seek(offset + 6);
    int bitMap = readUnsignedShort();
    if(entry.encrypted != ((bitMap & 1) == 1))
    {
      handleError(false, new ZipRuntimeException(101,"Encryption bit mismatch"), entryIndex);
    }

    //Check compression method
    if(entry.getMethod() != readUnsignedShort())
    {
      handleError(false, new ZipRuntimeException(101,"Compression method mismatch"), entryIndex);
    }
    //Check date
    long localDT = readUnsignedInt();
    // A local time of 0 is not compared. A mismatch is passed with ignore set to true, so it is
    // only reported by default.
    if(localDT != 0 && entry.getDosTime() != localDT)
    {
      handleError(true, new ZipRuntimeException(101,"Dos time mismatch"), entryIndex);
    }

    reader.seek(offset + 26);
    int fileNameLen = readUnsignedShort();
    int extraLen = readUnsignedShort();

    // The fixed local header is 30 bytes, followed by the name and the extra field.
    long dataStart = offset + 30 + fileNameLen + extraLen;

    long actualFileSize = 0;
    long compressedLength = 0;

    //CRC and sizes follow the data in a data descriptor, nothing to check here.
    if((bitMap & 8) == 8) { return dataStart; }

    reader.seek(offset + 14);

    //check for identical crc
    if (entry.crc != (readUnsignedInt() & 0xFFFFFFFFL))
    {
      handleError(false, new ZipRuntimeException(101,"CRC mismatch"), entryIndex);
    }

    long localCompressed = readUnsignedInt() & 0xFFFFFFFFL;
    long localSize = readUnsignedInt() & 0xFFFFFFFFL;

    if(localCompressed != 0xFFFFFFFFL)
    {
      compressedLength = localCompressed;
    }
    if(localSize != 0xFFFFFFFFL)
    {
      actualFileSize = localSize;
    }

    // Either size at 0xFFFFFFFF means both sizes come from the local zip64 block.
    if(localCompressed == 0xFFFFFFFFL || localSize == 0xFFFFFFFFL)
    {
      //If zip64, then try and parse the extra field
      reader.seek(offset + 30 + fileNameLen);
      byte[] extra = new byte[extraLen];
      for(int idx = 0; idx < extraLen; idx++)
      {
        extra[idx] = reader.readByte();
      }
      ZipEntry tempEntry = parseLocalZip64Extra(extra);
      compressedLength = tempEntry.compressedSize;
      actualFileSize = tempEntry.uncompressedSize;
    }

    //Check actual length
    if (actualFileSize != entry.uncompressedSize)
    {
      handleError(false, new ZipRuntimeException(101,"Decompressed size mismatch in local header"), entryIndex);
    }
    //Check compressed length
    if (compressedLength != entry.compressedSize)
    {
      handleError(false, new ZipRuntimeException(101,"Ccompressed size mismatch in local header"), entryIndex);
    }
    return dataStart;
  }


  //Writes bytes out in intel format.
  private void writeLongBytes(FileOutputStream writer,long value,int numBytes) throws IOException
  {
    for(int idx = 0; idx < numBytes; idx++)
    {
      writer.write((byte)(value >> (8*idx)));
    }
  }



  //Copies bytes from one location to another in the file; a negative count copies until the end.
  private void copyBytes(DataSource source, FileOutputStream dest , long numBytes, ZipEngine progress) throws ZipRuntimeException, IOException
  {
    // A negative numBytes copies until a short read. Cancellation returns silently, so callers
    // must check progress themselves.
    if(buffer == null){ buffer = new byte[2000]; }
    int bytesRead = 0;
    int actualBytesToRead = 0;

    long currentPos = numBytes;

    while(currentPos != 0)
    {

      if (progress!=null)
      {
        if (progress.aborted)
        {
          return;
        }
        progress.waitMillis(0);
      }

      // 2000 matches the buffer size. A negative count never reaches zero, so it always reads full
      // chunks.
      if(currentPos > 2000 || currentPos <= -1)
      {
        actualBytesToRead = 2000;
      }
      else
      {
        actualBytesToRead = (int) currentPos;
      }


      bytesRead = source.readBytes(buffer, 0, actualBytesToRead);
      // At the end of the source nothing is left to write.
      if(bytesRead == -1)
      {
        return;
      }
      dest.write(buffer,0,bytesRead);

      // A short read means the source ended, so the loop stops.
      if(bytesRead == actualBytesToRead)
      {
        currentPos -= actualBytesToRead;
      }
      else
      {
        currentPos = 0;
      }

    }
  }


  /**
   * Deletes the supplied array of entries.
   * @param entriesToDelete the array of boolean values specifying entries to delete (values of true)
   */
  public void deleteEntries(boolean[] entriesToDelete, ZipEngine progress) throws ZipRuntimeException, IOException
  {

    if(!reader.isFile()){ throw new IOException("Delete is not currently supported for in-memory archives."); }

    long startField=0;
    int nameLen = 0;
    int extLen = 0;
    int commentLen = 0;
    int cdFileSize = 0;
    int zip64Len = 0;

    File tempFile = File.createTempFile("ipwz","tmp");
    FileOutputStream writer = new FileOutputStream(tempFile);

    reader.seek(0);

    //first copy over the local headers, etc.
    long[] zip64Locations = new long[entries.length];
    long localStartOffset = 0;

    int newEntryCount = 0;
    // Each entry's span runs from its local header to the next entry's header, or to the central
    // directory for the last entry. This relies on entries being stored in offset order.
    for(int idx = 0; idx < entries.length; idx++)
    {
      long copyBytes = 0;
      if(idx ==  entries.length - 1)
      {
        copyBytes = centralDirOffset - entries[idx].localHeaderOffset;
      }
      else
      {
        copyBytes = entries[idx+1].localHeaderOffset - entries[idx].localHeaderOffset;
      }


      if(!entriesToDelete[idx])
      {
        newEntryCount++;
        copyBytes(reader, writer, copyBytes,progress);
        if (progress.aborted)
        {
          writer.close();
          tempFile.delete();
          return;
        }
        zip64Locations[idx] = localStartOffset;
        localStartOffset += (copyBytes);
      }
      else
      {
        long temp = copyBytes;
        int size = 1000000000;
        // skipBytes takes an int, so large spans are skipped in chunks of 1000000000 bytes.
        while(temp > size) {reader.skipBytes(size); temp -= size;}
        reader.skipBytes((int)temp);
      }
    }


    //Now write out CD header info
    for(int idx = 0; idx < entries.length; idx++)
    {
      startField = reader.getPosition();

      // Name length, extra length and comment length sit at offsets 28, 30 and 32 of a 46-byte
      // central record.
      reader.seek(startField + 28);
      nameLen = readUnsignedShort();
      reader.seek(startField + 32);
      commentLen = readUnsignedShort();
      reader.seek(startField + 30);
      extLen = readUnsignedShort();

      reader.seek(startField);
      if(entriesToDelete[idx])
      {
        //Skip beyond entry
        reader.skipBytes(46);
        reader.skipBytes(nameLen + commentLen + extLen);
        continue;
      }


      zip64Len = 0;
      if(entries[idx].compressedSize > 0xFFFFFFFEL)
      {
        zip64Len += 8;
      }
      if(entries[idx].uncompressedSize > 0xFFFFFFFEL)
      {
        zip64Len += 8;
      }
      if(zip64Locations[idx] > 0xFFFFFFFEL)
      {
        zip64Len += 8;
      }
      if(zip64Len > 0)
      {
        zip64Len += 4; //Fields in extra length
      }

      // Copies the record through the name length and substitutes a new extra length. Then copies
      // comment length, disk, attributes and external attributes (10 bytes), and writes the new
      // local offset.
      copyBytes(reader,writer, 30, null);
      // The extra length is the entry's extra field plus the rebuilt zip64 block.
      writeLongBytes(writer,zip64Len + entries[idx].extraField.length,2);
      reader.skipBytes(2);
      copyBytes(reader,writer,10, null);
      if(zip64Locations[idx] > 0xFFFFFFFEL)
      {
        writeLongBytes(writer, 0xFFFFFFFF, 4);
      }
      else
      {
        writeLongBytes(writer, zip64Locations[idx], 4);
      }
      reader.skipBytes(4);
      copyBytes(reader,writer,nameLen, null);

      if(zip64Len > 0)
      {
        writeLongBytes(writer,0x0001,2);
        writeLongBytes(writer,zip64Len - 4,2);
        if(entries[idx].uncompressedSize > 0xFFFFFFFEL)
        {
          writeLongBytes(writer,entries[idx].uncompressedSize,8);
        }
        if(entries[idx].compressedSize > 0xFFFFFFFEL)
        {
          writeLongBytes(writer,entries[idx].compressedSize,8);
        }
        if(zip64Locations[idx] > 0xFFFFFFFEL)
        {
          writeLongBytes(writer,zip64Locations[idx],8);
        }
      }

      writer.write(entries[idx].extraField);

      reader.skipBytes(extLen);
      copyBytes(reader,writer,commentLen, null);
      // For example, a record with a 10-byte name, no comment, a 4-byte extra field and a 28-byte
      // zip64 block adds 46 + 10 + 0 + 4 + 28 = 88 bytes.
      cdFileSize += 46 + nameLen + commentLen + entries[idx].extraField.length + zip64Len;
    }


    //Write out zip64 end of directory
    if(zip64)
    {
      // Copies the signature, record size, versions and both disk numbers. The counts, size and
      // offset are then rewritten.
      copyBytes(reader,writer,24, null);
      writeLongBytes(writer,newEntryCount,8);
      writeLongBytes(writer,newEntryCount,8);
      writeLongBytes(writer,cdFileSize,8);
      writeLongBytes(writer,localStartOffset,8);
      // Skips the four old 8-byte values, 32 bytes in all.
      reader.skipBytes(32); //Skip extensible data..
      // Copies the locator signature and disk number, then writes the new zip64 end record offset.
      copyBytes(reader,writer,8, null);
      writeLongBytes(writer,localStartOffset + cdFileSize,8);
      reader.skipBytes(8);
      copyBytes(reader,writer,4, null);
    }

    //Write out new EOC
    copyBytes(reader,writer,8, null);
    // Counts of 0xFFFF and above are written as the 0xFFFF placeholder.
    int tempCount = newEntryCount > 0xFFFE ? 0xFFFF : newEntryCount;
    for(int idx = 0; idx < 2; idx++)
    {
      writeLongBytes(writer,tempCount,2);
    }
    writeLongBytes(writer,cdFileSize,4);
    //Make sure we take the locator offset instead
    if(zip64)
    {
      writeLongBytes(writer, 0xFFFFFFFF, 4);
    }
    else
    {
      writeLongBytes(writer,localStartOffset,4);
    }
    // Skips the old counts, size and offset (12 bytes), then copies the comment length and comment
    // unchanged.
    reader.skipBytes(12);
    copyBytes(reader,writer,-1, null);
    writer.close();
    reader.close();

    // The original is deleted before the rename, then reopened and re-parsed so the entries match
    // the new file.
    File f = new File(path);
    if(!f.delete())
    {
      throw new IOException(new StringBuffer("Unable to overwrite file ").append(path).append(".").toString());
    }
    // A temp file on another file system cannot be renamed there, so it is moved (copied).
    if (!tempFile.renameTo(f))
      Files.move(tempFile.toPath(), f.toPath());
    reader = new DataSource(f, "r");
    readCentralDirectory();
  }

  /**
   * Deletes and Replaces the supplied array of entries.
   * @param entriesToDelete the array of boolean values specifying entries to replace (values of true)
   */
  public void deleteAndReplaceEntries(boolean[] entriesToDelete, Vector newEntries, ZipEngine progress) throws ZipRuntimeException, IOException
  {

    if(!reader.isFile()){ throw new IOException("Delete is not currently supported for in-memory archives."); }

    long startField=0;
    int nameLen = 0;
    int extLen = 0;
    int commentLen = 0;
    int cdFileSize = 0;
    int zip64Len = 0;

    File tempFile = File.createTempFile("ipwz","tmp");
    FileOutputStream writer = new FileOutputStream(tempFile);

    reader.seek(0);

    //first copy over the local headers, etc.
    long[] zip64Locations = new long[entries.length];
    long localStartOffset = 0;

    int newEntryCount = 0;
    for(int idx = 0; idx < entries.length; idx++)
    {
      long copyBytes = 0;
      if(idx ==  entries.length - 1)
      {
        copyBytes = centralDirOffset - entries[idx].localHeaderOffset;
      }
      else
      {
        copyBytes = entries[idx+1].localHeaderOffset - entries[idx].localHeaderOffset;
      }

      if(!entriesToDelete[idx])
      {
        newEntryCount++;
        copyBytes(reader, writer, copyBytes,progress);
        if (progress.aborted)
        {
          writer.close();
          tempFile.delete();
          return;
        }
        zip64Locations[idx] = localStartOffset;
        localStartOffset += copyBytes;
      }
      else
      {
          // A replaced entry still counts toward the new total.
          newEntryCount++;

          long temp = copyBytes;
          int size = 1000000000;
          while(temp > size) {reader.skipBytes(size); temp -= size;}

          reader.skipBytes((int) temp);

          //Write the replacement entry to the current zip archive
          ArchiveWriter zipOut = new ArchiveWriter(writer, encoding);
          zipOut.setStoreOnly(false);
          if(progress.totalSize > 4200000000l){ zipOut.setZip64Mode(true); }
          if(progress.entries.size() >= 65534){ zipOut.setZip64Mode(true); }
          ZipEntry entry = progress.addEntry(((ArchiveEntry)newEntries.get(idx)).entryName,((ArchiveEntry)newEntries.get(idx)).sourcePath,((ArchiveEntry)newEntries.get(idx)).attributes, ((ArchiveEntry) newEntries.get(idx)).linkTarget, ((ArchiveEntry)newEntries.get(idx)).inputStream, ((ArchiveEntry)newEntries.get(idx)).modifiedTime / 1000, zipOut, ((ArchiveEntry)newEntries.get(idx)).type, ((ArchiveEntry)newEntries.get(idx)).comment, ((ArchiveEntry)newEntries.get(idx)).compressed);
          ((ArchiveEntry)progress.entries.get(idx)).checksum = entry.crc;

          //Now switch out the old entry with the new one.
          if(progress.replaceEntries == false)
          {
            this.entries[idx] = entry;
            zip64Locations[idx] = localStartOffset;
            // Advances past the new local header, data and optional 20-byte zip64 block so later
            // offsets stay correct.
            localStartOffset += (entry.compressedSize + (30 + encodeName(this.entries[idx].name).length + this.entries[idx].extraField.length +
                                 (((this.entries[idx].hasZip64Extra) ? 20 : 0))) + entry.localHeaderOffset);
          }





      }
    }


    //Now write out CD header info
    for(int idx = 0; idx < entries.length; idx++)
    {
      int method = 0;
      ZipEntry currentEntry = entries[idx];
      zip64Len = 0;

      method = currentEntry.getMethod();

      // The old record is read first: a kept entry keeps its name bytes, as its copied local
      // header does, and the reader moves past the record.
      startField = reader.getPosition();

      reader.seek(startField + 28);
      nameLen = readUnsignedShort();
      reader.seek(startField + 32);
      commentLen = readUnsignedShort();
      reader.seek(startField + 30);
      extLen = readUnsignedShort();
      reader.seek(startField + 42);

      reader.skipBytes(4);
      byte[] fileName = new byte[nameLen];
      reader.readBytes(fileName, 0, nameLen);
      reader.skipBytes(extLen + commentLen);
      if(entriesToDelete[idx])
      {
        fileName = encodeName(currentEntry.name);
      }

      // Central records are rebuilt from entry fields, which keep what was read from the old ones.
      writeInt(0x02014b50,writer);
      writeShort(currentEntry.getVersionMadeBy(),writer);
      writeShort(currentEntry.getVersion(),writer);
      writeShort(getGeneralPurposeFlags(currentEntry),writer);
      writeShort((short) method, writer);
      writeInt(currentEntry.getDosTime(),writer);
      writeInt((int)currentEntry.crc,writer);


      if(currentEntry.compressedSize > 0xFFFFFFFEL)
      {
        writeInt(0xFFFFFFFF,writer);
        zip64Len += 8;
      }
      else
      {
        writeInt((int)currentEntry.compressedSize,writer);
      }

      if(currentEntry.uncompressedSize > 0xFFFFFFFEL)
      {
        writeInt(0xFFFFFFFF,writer);
        zip64Len += 8;
      }
      else
      {
        writeInt((int)currentEntry.uncompressedSize,writer);
      }

      if(zip64Locations[idx] > 0xFFFFFFFEL)
      {
        zip64Len += 8;
      }

      if(zip64Len > 0)
      {
        zip64Len += 4; //Fields in extra length
      }

      byte[] comment = encodeName(currentEntry.comment);
      writeShort(fileName.length,writer);
      writeShort(currentEntry.extraField.length+zip64Len,writer);
      writeShort(comment.length,writer);
      writeShort(0,writer);
      writeShort(currentEntry.getInternalAttributes(), writer);

      if(currentEntry.name.endsWith("/") && (currentEntry.externalAttributes & 0x10) == 0)
      {
        throw new IOException("Mismatch in directory attribute.");
      }
      writeInt(currentEntry.externalAttributes,writer);

      if(zip64Locations[idx] > 0xFFFFFFFEL)
      {
        writeInt(0xFFFFFFFF,writer);
      }
      else
      {
        writeInt((int)zip64Locations[idx],writer);
      }
      writer.write(fileName,0,fileName.length);

      if(zip64Len > 0)
      {
        writeLongBytes(writer,0x0001,2);
        writeLongBytes(writer,zip64Len - 4,2);
        if(entries[idx].uncompressedSize > 0xFFFFFFFEL)
        {
          writeLongBytes(writer,entries[idx].uncompressedSize,8);
        }
        if(entries[idx].compressedSize > 0xFFFFFFFEL)
        {
          writeLongBytes(writer,entries[idx].compressedSize,8);
        }
        if(zip64Locations[idx] > 0xFFFFFFFEL)
        {
          writeLongBytes(writer,zip64Locations[idx],8);
        }
      }

      writer.write(entries[idx].extraField);
      writer.write(comment);

      cdFileSize += 46 + fileName.length + comment.length + entries[idx].extraField.length + zip64Len;
    }


    //Write out zip64 end of directory
    if(zip64)
    {
      copyBytes(reader,writer,24, null);
      writeLongBytes(writer,newEntryCount,8);
      writeLongBytes(writer,newEntryCount,8);
      writeLongBytes(writer,cdFileSize,8);
      writeLongBytes(writer,localStartOffset,8);
      reader.skipBytes(32); //Skip extensible data..
      copyBytes(reader,writer,8, null);
      writeLongBytes(writer,localStartOffset + cdFileSize,8);
      reader.skipBytes(8);
      copyBytes(reader,writer,4, null);
    }

    //Write out new EOC
    copyBytes(reader,writer,8, null);
    int tempCount = newEntryCount > 0xFFFE ? 0xFFFF : newEntryCount;
    for(int idx = 0; idx < 2; idx++)
    {
      writeLongBytes(writer,tempCount,2);
    }
    writeLongBytes(writer,cdFileSize,4);
    //Make sure we take the locator offset instead
    if(zip64)
    {
      writeLongBytes(writer, 0xFFFFFFFF, 4);
    }
    else
    {
      writeLongBytes(writer,localStartOffset,4);
    }
    reader.skipBytes(12);
    copyBytes(reader,writer,-1, null);
    writer.close();
    reader.close();

    File f = new File(path);
    if(!f.delete())
    {
      throw new IOException(new StringBuffer("Unable to overwrite file ").append(path).append(".").toString());
    }
    // A temp file on another file system cannot be renamed there, so it is moved (copied).
    if (!tempFile.renameTo(f))
      Files.move(tempFile.toPath(), f.toPath());
    reader = new DataSource(f, "r");
    readCentralDirectory();
  }

  private int getGeneralPurposeFlags(ZipEntry item)
  {
    // A flags value of -1 means no stored flags, so they are derived from the encryption state.
    if(item.flags != -1){ return item.flags; }
    int result = 0;
    if(item.encrypted)
    {
      result |= 1;
    }

    return result;



  }
  /**
   * Writes the low byte first, in little-endian order.
   */
  public void writeShort(int data, FileOutputStream writer) throws IOException
  {
      int b = data;
      writer.write((byte) b);
      b = b >> 8;
      writer.write((byte) b);
  }

  public void writeInt(int data, FileOutputStream writer) throws IOException
  {
      writeShort(data,writer);
      writeShort(data >> 16, writer);
  }

  private byte[] encodeName(String name) throws IOException
  {
    try
    {
      if(encoding.equals(""))
      {
        return ByteUtil.encodeDefault(name);
      }
      else
      {
        return ByteUtil.encodeString(name,encoding);
      }
    }
    catch(ZipRuntimeException ex)
    {
      throw new IOException(new StringBuffer("Invalid encoding ").append(encoding).append(".").toString());
    }

  }

    /**
   * Returns a stream to read the supplied entry
   * @param idx the entry to read (0-based index)
   * @exception IOException if reading fails
   */
  public InputStream getInputStream(int idx) throws IOException
  {
    if(entries == null) { throw new ZipRuntimeException(199,"Zip file has closed"); }

    ZipEntry currentEntry = getEntry(idx);
    long startPos = verifyLocalHeader(currentEntry, idx);

    int method = currentEntry.method;
    long compressedLen = currentEntry.compressedSize;

    // The range limits reads to the compressed bytes of this entry.
    InputStream stream = new RangeInputStream(reader,startPos,compressedLen); //Disallows over-reading.

    //Wrap decrypter around stream is needed.
    if(currentEntry.encrypted)
    {
      if(password.length == 0)
      {
        throw new ZipRuntimeException(105,"A password is required, but was not supplied.");
      }

      if(currentEntry.aesEncrypted)
      {
        stream = new AesDecryptInputStream(stream,password,currentEntry.aesStrength,compressedLen,keys);
      }
      else
      {
        stream = new PkwareInputStream(stream,password,currentEntry.crc,currentEntry.getDosTime());
      }
    }

    // Every entry's CRC is checked (true) against the central directory's, data descriptor or not.
    switch(method)
    {
      case 0:
      {
        return new StoredInputStream(stream,(int)(currentEntry.crc & 0xFFFFFFFF),true);
      }
      case 8:
      {
        return new InflaterInputStream(stream,new Inflater(),4096,(int)(currentEntry.crc & 0xFFFFFFFF),true);
      }
      default:
      {
        throw new ZipRuntimeException(199,"Unsupported compression method");
      }
    }

  }

  //stuff to support the suspend/reload


  /**
   * Closes an open archive.
   * @exception IOException if closing fails
   */
  public void close() throws IOException
  {
    // A suspended archive has already closed its reader.
    if(!suspended){ reader.close(); }
    entries = null;
  }

  public void suspend() throws IOException
  {
    reader.close();
    suspended = true;
    // In-memory archives have no file whose modification time could be tracked.
    if(!reader.isFile()){ return; }
    lastModified = new File(path).lastModified();

  }

  public void resume() throws IOException
  {
    if(suspended)
    {
      suspended = false;
    }
    else
    {
      reader.close();
    }
    lastModified = 0;
  }

  public void reload() throws IOException
  {
    if(!reader.isFile()){ return;}
    suspended = false;
    File file = new File(path);
    reader = new DataSource(file, "r");
    // The directory is re-read only when the file changed while suspended.
    if(lastModified != new File(path).lastModified())
    {
      entries = null;
      try
      {
        readCentralDirectory();
      }
      catch(IOException ex)
      {
        reader.close();
        throw ex;
      }
    }
  }

  public boolean isChanged() throws IOException
  {
    if(!reader.isFile()){ return false;}

    return lastModified != new File(path).lastModified();
  }

}
