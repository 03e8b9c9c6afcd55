package BradeLia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Vector;

/*
 * This file implements the logic for Tar archives.
 */
public class TarArchiver extends ZipArchiveBase implements ByteSink, ProgressListener
{
  // Data source of the opened tar archive.
  public DataSource archive;
  // Headers read back from the tar file.
  public Vector headers;
  // Boolean indicating if the archive is gzip compressed.
  public boolean gzipped = false;
  // Set when closing a gzipped archive was deferred.
  private boolean closeDeferred = false;
  // If set to true, unix file permissions should be restored when extracting files.
  public boolean restorePermissions = false;
  // Stores path to decompressed tar file (for processing .gz files).
  public String tempArchivePath = "";
  // Set once closeArchive has closed the data source.
  private boolean sourceClosed = false;
  // Modification time of the archive file when it was closed.
  private long lastModified = 0;

  // Number of zero bytes written after the last entry.
  private int extraNullBytes = 0;

  // Can hold an exception to be thrown at the end of an operation.
  public ZipRuntimeException pendingException = null;

  // Decompresses gzipped archives.
  public UnixCompressArchive gzipWorker = null;

  /*
   * Instantiates a new TarArchiver object.
   *
   * @param listener The object receiving events, if it is one.
   * @param syncObj Passed on to the base class.
   */
  public TarArchiver(Object listener, Object syncObj)
  {
    super(syncObj);

    // Use the listener only if it can receive events.
    if (listener instanceof TarEventSink) {
      super.listener = (TarEventSink) listener;
    }
  }

  /**
   * Passes written data on to the progress event.
   */
  public void write(byte[] newBytes, int offset, int bytesToWrite)
  {
    reportProgress(newBytes, bytesToWrite, archivePath, bytesDone);
  }

  /*
   * Reads and extracts a null terminated string from the given byte source.
   *
   * @return A string read until a null terminator is found.
   */
  private String readNullTerminatedString() throws IOException
  {
    ByteAccumulator temp = new ByteAccumulator();
    int i = 0;

    // Reading stops at a NUL byte (0), at the end of the 100-byte field or at the end of the data
    // (-1). Only running out of data counts as an error.
    for (int count = 0; (count < 100) && ((i = archive.read()) > 0); ++count) {
      temp.append((byte) i);
    }

    // A -1 here means the data ended before any terminator was found.
    if (i == -1) throw new IOException("Expected null character not found.");
    // The bytes are decoded as buildHeader encodes them.
    else return ByteUtil.bytesToDefaultString(temp.toByteArray());
  }

  /*
   * Given a byte source offset, and length of an octal field in a tar header,
   * returns the long representation of the octal value.
   *
   * @param headerOffset The offset the header field begins on.
   * @param headerValueLength The length of the header field in bytes.
   */
  private long readOctalField(long headerOffset, int headerValueLength) throws IOException
  {
    long result = 0;

    // Digits are read one byte at a time from the field start, so the seek must come first.
    archive.seek(headerOffset);

    for (int i = 0; i < headerValueLength; ++i) {
      byte current = (byte) archive.read();

      // Only the bytes '0' to '7' add a digit. Spaces and NULs are skipped wherever they appear.
      // For example, the size bytes "00000001750 " read as 1000.
      if (current >= 48 && current <= 55)
      {
        result = (result * 8) + (current - 48);
      }
      else if (current != 32 && current != 0) {
        // Any other byte fails the whole header with error 103.
        throw new ZipRuntimeException(103, "A numeric field in the header contains non-numeric data.");
      }
    }

    return result;
  }

  /*
   * When given an offset to a header within the archive, returns the offset
   * in the archive to the next header, accounting for padding.
   *
   * @param headerOffset The offset of the current header.
   * @param dataLength The length of the data following the current header.
   * @return The offset of the next header within the archive, or -1 at the end.
   * @throws IOException If an IO error occurs.
   */
  private long nextHeaderOffset(long headerOffset, long dataLength) throws IOException
  {
    // Entry data is padded to whole 512-byte blocks. For a header at 0 with 1000 data bytes, 1512
    // rounds up to 1536.
    long offset = headerOffset + 512 + dataLength;
    long nextOffset = 0;

    // Already on a block boundary, so no padding is added.
    if ((offset % 512) == 0) nextOffset = offset;
    else nextOffset = offset + (512 - (offset % 512));

    // If we're at the end, nothing left to return.
    if (nextOffset >= archive.length()) return -1;

    return nextOffset;
  }

  /*
   * Given a field length (ex: 8), returns the byte representation of a zero
   * value. With length 8, this is 5 spaces, a 0, a space, and then a null
   * terminator.
   *
   * @param octalLength The length of the field, in bytes.
   * @return The byte representation of the field as discussed above.
   */
  private byte[] zeroOctalField(int octalLength)
  {
    // Needs octalLength of at least 3. With 8, bytes 0 to 4 and 6 are spaces, byte 5 is '0' and
    // byte 7 is NUL.
    byte[] options = new byte[octalLength];

    for (int i = 0; i < octalLength; ++i)
    {
      options[i] = 32;
    }

    options[(octalLength - 1) - 2] = 48; // 0
    options[(octalLength - 1)] = 0; // /0

    return options;
  }

  /*
   * Returns the Tar octal representation of the given value. The octal digits
   * are right-aligned in the first octalLength - 1 bytes, followed by 1 space,
   * and no null terminator.
   *
   * @param value The value to be converted to octal representation.
   * @param octalLength The length of the octal value taken by the field.
   * @return A byte representation of the given octal representation.
   */
  private byte[] octalField(long value, int octalLength) throws IOException
  {
    // For value 1000 with length 12, octal "1750" lands in bytes 7 to 10, and bytes 0 to 6 and 11
    // are spaces.
    byte[] field = new byte[octalLength];

    // First fill the field with spaces.
    for (int i = 0; i < (octalLength - 1); ++i)
    {
      field[i] = 32;
    }

    // The last byte stays a space, not a NUL terminator.
    field[octalLength - 1] = 32;

    // Generate the octal number that will be used.
    String octal = Long.toOctalString(value);

    // At most octalLength - 1 digits fit, so a 12-byte field holds values below 8^11. A negative
    // value gives a 22-digit octal string, so it always fails here.
    if (octal.length() > (octalLength - 1)) throw new IOException("Value too large");

    byte[] octalBytes = ByteUtil.encodeDefault(octal);

    // Insert the octal bytes in.
    System.arraycopy(octalBytes, 0, field, (octalLength - 1) - octal.length(), octal.length());

    return field;
  }

  /*
   * Returns the octal value of the checksum.
   *
   * @param value The checksum value.
   * @return A byte array which should be inserted into the header as the checksum field.
   */
  private byte[] checksumField(long value) throws IOException
  {
    // Layout is six right-aligned octal digits, then a NUL at byte 6, then a space at byte 7.
    byte[] field = new byte[8];

    // First fill the field with spaces.
    for (int i = 0; i < 8; ++i)
    {
      field[i] = 32;
    }

    field[6] = 0;

    // Generate the octal number that will be used.
    String octal = Long.toOctalString(value);

    // Six octal digits allow checksums up to 0777777 (262143).
    if (octal.length() > 6) throw new IOException("Checksum too large");

    byte[] octalBytes = ByteUtil.encodeDefault(octal);

    // Insert the octal bytes in.
    System.arraycopy(octalBytes, 0, field, 6 - octal.length(), octal.length());

    return field;
  }

  /*
   * Calculates the Tar style checksum for a Tar header with the given byte representation.
   *
   * @param header The header bytes that should be used for checksum generation.
   * @return The checksum value.
   */
  public long checksum(byte[] header)
  {
    // Bytes are summed as Java signed bytes. For example, a header whose bytes sum to 97 gives
    // 353, stored as "   541" followed by NUL and space.
    long sum = 0;

    for (int i = 0; i < header.length; ++i)
    {
      // The checksum field (148 to 155) must still be zero when this runs. That is why it is
      // computed before the field is written.
      sum += header[i];
    }

    // Count the still empty checksum field as eight spaces.
    return sum + 256;
  }

  /*
   * Converts the given TarHeader into its byte representation.
   *
   * @param header The TarHeader that should be converted.
   * @return A 512 byte representation of the given TarHeader.
   */
  private byte[] buildHeader(TarHeader header) throws IOException
  {
    byte[] headerBytes = new byte[512];

    // Zero out the bytes first.
    for (int i = 0; i < 512; ++i)
    {
      // The zero fill is what lets checksum() treat the checksum field as eight spaces, via the
      // +256.
      headerBytes[i] = 0;
    }

    // Write the file name into the headerBytes array.
    byte[] name = ByteUtil.encodeDefault(header.name);
    // Fields start at fixed offsets: name 0, mode 100, uid 108, gid 116, size 124, time 136,
    // checksum 148, type 156 and link name 157.
    System.arraycopy(name, 0, headerBytes, 0, Math.min(name.length, 100));

    // Set the mode options.
    System.arraycopy(header.modeBytes, 0, headerBytes, 100, 8);

    // Set the uid options.
    System.arraycopy(zeroOctalField(8), 0, headerBytes, 108, 8);

    // Set the gid options.
    System.arraycopy(zeroOctalField(8), 0, headerBytes, 116, 8);

    // Set the size options.
    System.arraycopy(octalField(header.size, 12), 0, headerBytes, 124, 12);

    // Set the time options.
    System.arraycopy(octalField(header.modifiedTime / 1000, 12), 0, headerBytes, 136, 12);

    // Handle symlinks.
    if (!header.symlinkName.equals(""))
    {
      // Type '2' marks a symlink. It wins over a hardlink name and over the directory flag.
      headerBytes[156] = 50;

      byte[] linkData = ByteUtil.encodeDefault(header.symlinkName);

      System.arraycopy(linkData, 0, headerBytes, 157, linkData.length);
    }
    // Handle hardlinks.
    else if (!header.hardlinkName.equals(""))
    {
      // Type '1' marks a hardlink, with the target name in the link field.
      headerBytes[156] = 49;

      byte[] linkData = ByteUtil.encodeDefault(header.hardlinkName);

      System.arraycopy(linkData, 0, headerBytes, 157, linkData.length);
    }
    // Set the file type if a directory.
    else if (header.isDirectory)
    {
      // Type '5' marks a directory. Regular files keep type byte 0.
      headerBytes[156] = 53;
    }

    // Calculate the checksum and put in the headerBytes.
    System.arraycopy(checksumField(checksum(headerBytes)), 0, headerBytes, 148, 8);

    return headerBytes;
  }

  /*
   * @return The list of all entries of this archive.
   */
  public Vector getFiles()
  {
    return super.entries;
  }

  /*
   * Closes the Tar archive and its associated data source.
   */
  public void closeArchive() throws IOException 
  {
    // A gzipped archive is not closed here. It is only flagged, and closeArchiveFile does the
    // closing later.
    if (gzipped) closeDeferred = true;
    // Don't close it if the archive is being read from a stream.
    else if (super.inputStream == null)
    {
      // Only file-backed archives are closed, and the time is recorded so a later open can tell
      // whether the file changed.
      archive.close();
      sourceClosed = true; 
      lastModified = (new File(archivePath)).lastModified();
    }
  }

  /*
   * Closes the data source unless closeArchive already closed it.
   */
  public void closeArchiveFile() throws IOException
  {
    // A source already closed by closeArchive is not closed a second time.
    if (sourceClosed && !closeDeferred) {
      sourceClosed = false;
    }
    else {
      archive.close();
      closeDeferred = false;
    }
    // Clearing the time makes the next openArchive reload the entries unless state is 1.
    lastModified = 0;
  }

  /*
   * Opens the Tar archive currently associated with the Tar.
   */
  public void openArchive() throws ZipRuntimeException, IOException
  {
    sourceClosed = false;

    // A gzipped archive whose close was deferred is still open, so nothing is reopened.
    if (closeDeferred) return;

    // Streams cannot be reopened, so they are rewound instead.
    if (super.inputStream != null) {
      archive.seek(0);
      return;
    }

    // A gzipped archive is read from its decompressed temp copy.
    File input = new File((gzipped) ? tempArchivePath : archivePath);

    archive = new DataSource(input, "r");

    // Entries are reloaded when the file time differs from the one recorded at close and the
    // entries are not marked loaded (state 1).
    if (lastModified != (new File(archivePath)).lastModified() && state != 1) {
      try {
        readEntries();
      }
      catch (IOException e) {
        // Closes the source opened above before passing the error on.
        archive.close();
        throw e;
      }
    }
  }

  /*
   * Sets the input stream to read from.
   */
  public void setInputStream(InputStream newInput)
  {
    super.inputStream = newInput;
  }

  /*
   * Sets the output stream to write to.
   */
  public void setOutputStream(OutputStream newOutput)
  {
    super.outputStream = newOutput;
  }

  /**
   * Used to check if the archive has been modified since we last read it.
   *
   * @return True if the modification time of the archive file differs from
   * the one recorded when it was closed.
   */
  private boolean isModified() throws IOException
  {
    // While a gzipped close is deferred, the archive is reported as unchanged.
    if (closeDeferred) return false;

    File theFile = new File(archivePath);

    return (lastModified != theFile.lastModified());
  }
  /*
   * Sets whether the archive is gzip compressed. Fails if the component
   * is busy.
   */
  public void setGzipped(boolean newGzipped) throws ZipRuntimeException
  {
    // Changing the mode mid-operation is refused with error 125.
    if (isBusy()) throwError(125, "Component is busy.");

    gzipped = newGzipped;
  }

  /*
   * Write the given entry into the archive (can be symlinks, hardlinks, or regular entries).
   */
  private void writeEntry(int index, OutputStream gzipOutput) throws ZipRuntimeException, IOException
  {
    String path = ((ArchiveEntry) super.entries.elementAt(index)).sourcePath;
    TarHeader entry = new TarHeader();
    entry.name = ((ArchiveEntry) super.entries.elementAt(index)).entryName;

    // Add a regular file entry.
    if (((ArchiveEntry) super.entries.elementAt(index)).linkTarget.equals("") && ((ArchiveEntry) super.entries.elementAt(index)).hardLinkName.equals("")) {
      // Regular files and directories go here. Entries with a link name are written header-only in
      // the else branch.
      boolean[] p = new boolean[1];
      p[0] = checkInputFile(path, index);

      // The listener may set p[0] to skip the entry. A skipped entry writes nothing.
      notifyBeginFile(index, p);

      if (p[0]) return;

      // Get a handle on the file object so we can inspect some of its properties.
      File input = new File(path);

      // This holds milliseconds from File.lastModified, and buildHeader divides it by 1000 for the
      // header.
      entry.modifiedTime = input.lastModified();
      byte[] modeBytes = ((ArchiveEntry) super.entries.elementAt(index)).permissionBytes;

      // A null mode keeps TarHeader's own default mode.
      if (modeBytes != null) entry.modeBytes = modeBytes;

      // Make sure the timestamp is realistic
      if (entry.modifiedTime < 0) entry.modifiedTime = 0;

      // If this is a directory, mark it as such.
      if (input.isDirectory())
      {
        // Directories carry no data, so their size is 0.
        entry.size = 0;
        entry.markDirectory();
        entry.isDirectory = true;
      }
      // Otherwise, we must store the file's size and contents.
      else entry.size = input.length();

      ((ArchiveEntry) super.entries.elementAt(index)).size = entry.size;
      ((ArchiveEntry) super.entries.elementAt(index)).compressedSize = entry.size;

      // Fail if the file does not exist.
      if (!input.exists()) throw new ZipRuntimeException(111, "File not found: " + path);

      // The existence check above runs before any bytes of this entry are written.
      byte[] tarHeader = buildHeader(entry);

      // Now write it to the output.
      if (gzipOutput != null) gzipOutput.write(tarHeader);

      // With no output stream, progress events are the only place the header goes.
      if (passData) reportProgress(tarHeader, tarHeader.length, archivePath, bytesDone);

      // Now, we write the file.
      if (input.isDirectory())
      return; // If this is a directory, we're done.

      byte[] currentBytes = new byte[bufferSize];

      int bytesRead = 0;
      int bytesToRead = bufferSize;

      FileInputStream inputStream = new FileInputStream(path);

      while (((bytesRead = inputStream.read(currentBytes, 0, bytesToRead)) != -1) && !aborted)
      {
        // Update the total bytes done.
        bytesDone += bytesRead;

        // If passing data, fire progress for the read bytes (and write later).
        if (passData) reportProgress(currentBytes, bytesRead, archivePath, bytesDone);
        else reportProgress(null, 0, archivePath, bytesDone);

        if (gzipOutput != null) gzipOutput.write(currentBytes, 0, bytesRead);

        super.waitMillis(0);
      }

      // Now, we need to add some padding if the current file's length isn't evenly
      // divisible by 512.
      inputStream.close();

      // Pads the data to a 512-byte boundary. For example, 1000 bytes give 1000 % 512 = 488, so 24
      // zero bytes are added.
      int paddingLength = (int) (512 - (input.length() % 512));

      // An exact multiple of 512 needs no padding.
      if (paddingLength == 512) paddingLength = 0;

      byte[] padding = new byte[paddingLength];

      // Zero out the padding first.
      for (int i = 0; i < paddingLength; ++i)
      {
        padding[i] = 0;
      }

      // Now write the padding.
      if (gzipOutput != null) gzipOutput.write(padding);

      if (passData) reportProgress(padding, padding.length, archivePath, bytesDone);

      notifyEndFile(index);
    }
    else {
      // Link entries store no data, so their size is 0 and the time is the current time.
      entry.size = 0;
      entry.modifiedTime = System.currentTimeMillis();
      entry.symlinkName = ((ArchiveEntry) super.entries.elementAt(index)).linkTarget;
      entry.hardlinkName = ((ArchiveEntry) super.entries.elementAt(index)).hardLinkName;

      byte[] tarHeader = buildHeader(entry);

      // Now write it to the output.
      if (gzipOutput != null) gzipOutput.write(tarHeader);

      if (passData) reportProgress(tarHeader, tarHeader.length, archivePath, bytesDone);
    }
  }

  /*
   * Given a path, returns the name of the tar file inside the gzip: the file
   * name with ".gz" dropped from ".tar.gz", ".tgz" swapped with ".tar", or
   * ".temp.tar" appended otherwise. An empty path gives "temp.tar".
   *
   * @param path The path to the archive.
   * @return The tar file name.
   */
  private String innerTarName(String path)
  {
    // With no path the gzip inner name falls back to "temp.tar".
    if (path.equals("")) return "temp.tar";

    String fileName = getFileName(path);

    if (fileName.endsWith(".tar.gz"))
    {
      // For example, "b.tar.gz" gives "b.tar".
      return fileName.substring(0, fileName.length() - 3);
    }
    else if (fileName.endsWith(".tgz"))
    {
      // For example, "x.tgz" gives "x.tar".
      return fileName.substring(0, fileName.length() - 4) + ".tar";
    }
    else {
      // For example, "x.tar" gives "x.tar.temp.tar".
      return fileName + ".temp.tar";
    }
  }

  /*
   * Deletes the entries that match the given filter and are not excluded.
   *
   * @param filter The filter selecting the entries to delete.
   */
  public void delete(String filter) throws ZipRuntimeException
  {
    // Deleting entries rewrites the archive into a temp file and then replaces the original.
    if (isBusy()) throwError(125, "Component is busy.");

    // Gzipped archives are refused with error 122.
    if (gzipped) throwError(122, ".tar.gz files cannot be deleted from.");

    try {
      aborted = false;

      // Reloads the headers first, so the block sizes below match the file on disk.
      scan();
      openArchive();

      state = 2;

      File tempFile = File.createTempFile("ipwz", "tmp");

      FileOutputStream tempOutput = new FileOutputStream(tempFile);

      // Now we need to iterate through every file in the archive.
      archive.seek(0);

      byte[] currentBytes = new byte[1024];
      int bytesToRead = 0;

      for (int i = 0; i < super.entries.size(); ++i)
      {
        // Number of bytes taken by this entry's header and data.
        long currentBlockSize = 0;

        // headers[i].offset is the data start (header + 512). The difference between neighbours is
        // therefore the full header, data and padding span of entry i.
        if (i == (headers.size() - 1)) {
          // The last entry takes everything to the end of the archive, trailing zero blocks
          // included.
          currentBlockSize = (archive.length() - ((TarHeader) headers.get(i)).offset) + 512;
        }
        else {
          currentBlockSize = ((TarHeader) headers.get(i + 1)).offset - ((TarHeader) headers.get(i)).offset;
        }

        String fileName = ((ArchiveEntry) super.entries.elementAt(i)).entryName;

        // An entry is deleted only if it matches the filter and does not also match the excluded
        // files.
        boolean skipFile = matchesPattern(fileName, filter, false) && !matchesPattern(fileName, this.excludedFiles, false);

        // Only copy the entry into the temp file if it shouldn't be deleted.
        if (skipFile)
        {
          // If deleting this file, skip the bytes that should be deleted.
          archive.skipBytes((int) currentBlockSize);
        }
        else {
          // Kept entries are copied byte for byte in 1024-byte chunks.
          bytesToRead = (int) currentBlockSize;

          // Now, read in the block and write it to the new temp file.
          while ((bytesToRead > 0) && (!aborted))
          {
            int chunkSize = (bytesToRead < 1024) ? bytesToRead : 1024;
            archive.readBytes(currentBytes, 0, chunkSize);
            tempOutput.write(currentBytes, 0, chunkSize);
            bytesToRead -= chunkSize;
            waitMillis(0);
          }

          // On abort the temp file is discarded and the original archive is left untouched.
          if (aborted) {
            tempOutput.close();
            tempFile.delete();

            aborted = false;
            this.state = 1;

            return;
          }
        }
      }

      // Now, close the temp output stream and replace the archive with the temp file.
      tempOutput.close();
      // The source must be closed before the original file can be deleted and replaced.
      closeArchiveFile();
      (new File(archivePath)).delete();

      // A temp file on another file system cannot be renamed there, so it is moved (copied).
      if (!tempFile.renameTo(new File(archivePath)))
        Files.move(tempFile.toPath(), new File(archivePath).toPath());

      // And finally, reopen the archive and reload its entries.
      archive = new DataSource(archivePath, "r");

      // The new file is already open read-only. State 1 marks entries loaded before the reload
      // below.
      this.state = 1;

      scan();
    }
    catch (IOException f) {
      super.throwException(f);
    }
  }

  /*
   * Appends the given file to the end of the archive at the given entry name.
   *
   * @param path The path to the file to be added.
   * @param entryName The name to be used for the file in the archive once added.
   */
  public void appendFile(String path, String entryName) throws ZipRuntimeException
  {    
    // Appending writes the new entry directly onto the end of the existing file.
    if (isBusy()) throwError(125, "Component is busy.");

    // Gzipped archives are refused with error 121.
    if (gzipped) throwError(121, ".tar.gz files cannot be appended to.");

    try {
      aborted = false;

      // Reset the progress counters before beginning.
      bytesDone = 0;
      // totalSize is the appended file's length, so progress reflects only this file.
      totalSize = (new File(path)).length();

      // Reload the entries unless they are loaded and the file is unchanged.
      if ((this.state != 1) || (isModified())) scan();

      // Marks the component busy, so other operations are refused until the finally block resets
      // state.
      state = 2;

      archive = new DataSource(archivePath, "rw");

      TarHeader entry = new TarHeader();
      entry.name = entryName;

      // Get a handle on the file object so we can inspect some of its properties.
      File input = new File(path);

      entry.modifiedTime = input.lastModified();

      // A negative time would make octalField throw, so it is clamped to 0.
      if (entry.modifiedTime < 0) entry.modifiedTime = 0;

      // If this is a directory, mark it as such.
      if (isDirectoryPath(path))
      {
        entry.size = 0;
        entry.markDirectory();
        entry.isDirectory = true;
      }
      else entry.size = input.length();

      // Fail if the file does not exist.
      if (!(new File(path)).exists()) throw new ZipRuntimeException(111, "File not found: " + path);

      byte[] tarHeader = buildHeader(entry);

      // Now write it where the last entry's data ends, over the zero blocks that end the archive.
      long currentArchiveLength = 0;
      if (!headers.isEmpty())
      {
        TarHeader last = (TarHeader) headers.lastElement();
        currentArchiveLength = last.offset + last.size + ((512 - (last.size % 512)) % 512);
      }
      // Remembers this length so an abort can cut the archive back to it.
      archive.seek(currentArchiveLength);
      archive.writeBytes(tarHeader);

      if (passData) reportProgress(tarHeader, tarHeader.length, archivePath, bytesDone);

      // If this was a directory, we're done.
      if (isDirectoryPath(path)) return;

      // Write the file to the end of the archive.
      FileInputStream inputStream = new FileInputStream(path);

      byte[] currentBytes = new byte[bufferSize];

      int bytesRead = 0;
      int bytesToRead = bufferSize;

      while (((bytesRead = inputStream.read(currentBytes, 0, bytesToRead)) != -1) && !aborted)
      {
        // Update the total bytes done.
        bytesDone += bytesRead;

        // If passing data, fire progress for the read bytes (and write later).
        if (passData) reportProgress(currentBytes, bytesRead, archivePath, bytesDone);
        else reportProgress(null, 0, archivePath, bytesDone);

        // Append the read bytes to the archive.
        archive.writeBytes(currentBytes, 0, bytesRead);

        super.waitMillis(0);
      }

      inputStream.close();

      // Truncating removes the partly written header and data, leaving the archive as before.
      if (aborted) {
        // Cut the archive back to its length before the append.
        archive.setLength(currentArchiveLength);
        closeArchiveFile();
        this.state = 0;
        return;
      }

      // Otherwise, add the padding.
      int paddingLength = (int) (512 - (input.length() % 512));

      // An exact multiple of 512 needs no padding.
      if (paddingLength == 512) paddingLength = 0;

      byte[] padding = new byte[paddingLength];

      // Zero out the padding first.
      for (int i = 0; i < paddingLength; ++i)
      {
        padding[i] = 0;
      }

      // Now write the padding.
      archive.writeBytes(padding);

      if (passData) reportProgress(padding, padding.length, archivePath, bytesDone);

      // Now close the archive and reload its entries.
      closeArchiveFile();

      // Resetting state lets scan, which refuses while busy, reload the entries.
      this.state = 0;

      scan();
    }
    catch (IOException f) {
      super.throwException(f);
    }
    finally {
      // Any exit other than a successful reload leaves state 0. A successful reload keeps state 1.
      if (this.state != 1) this.state = 0;
    }
  }

  /*
   * Writes the selected entries out to the compressed or uncompressed archive.
   */
  public void compress() throws ZipRuntimeException
  {
    if (isBusy()) throwError(125, "Component is busy.");

    // The stream the entries are written to.
    OutputStream gzipOut = null;

    try {
      // If validation fails, nothing is written and state is unchanged.
      if (!this.validate()) return;

      this.state = 2;

      // Get an output stream depending on whether compressed or not.
      OutputStream realOutputStream = null;

      // With neither a stream nor a path, gzipOut stays null. Entry bytes then reach only progress
      // events.
      if (super.outputStream != null) realOutputStream = super.outputStream;
      else realOutputStream = (archivePath.equals("")) ? null : new FileOutputStream(archivePath);

      // If gzip writing, wrap the output stream in a compressing one.
      if (gzipped) {
        // The compressor writes the inner tar name from innerTarName and reports progress back to
        // this object.
        gzipOut = new GzipCompressStream(realOutputStream, this.encoding, this);

        ((GzipCompressStream) gzipOut).fileName = innerTarName(archivePath);

        ((GzipCompressStream) gzipOut).setCloseOnExit((super.outputStream == null) || super.closeStreamAfterCompress);
      }
      else gzipOut = realOutputStream;

      // Only selected entries are written, and writing stops once an abort is seen.
      for (int i = 0; i < super.entries.size(); ++i)
      {
        if (super.selected[i] && !aborted) {
          writeEntry(i, gzipOut);
        }
      }

      // extranullbytes (see configure) sets how many zero bytes follow the last entry; with no
      // output there is nowhere to write them.
      if (extraNullBytes > 0 && gzipOut != null)
      {
        byte[] bytes = new byte[extraNullBytes];

        for (int i = 0; i < extraNullBytes; ++i)
        {
          bytes[i] = 0;
        }

        gzipOut.write(bytes, 0, extraNullBytes);
      }

      // Close the output unless it is a caller's stream that should stay open.
      if ((gzipped || (super.outputStream == null) || super.closeStreamAfterCompress) && (gzipOut != null)) gzipOut.close();
    }
    catch (IOException e) {
      try {
        if ((gzipped || (super.outputStream == null) || super.closeStreamAfterCompress) && (gzipOut != null)) gzipOut.close();
      } catch (Exception f) {

      }

      super.throwException(e);
    }
    finally {
      this.state = 0;
    }

    // An aborted write deletes the file at archivePath and resets the component.
    if (aborted) {
      try {
        (new File(archivePath)).delete();
      }
      catch (Exception e) {

      }

      this.reset();
    }
  }

  /*
   * Forwards progress to the listener and keeps any error raised while
   * checking the progress.
   */
  public void onProgress(long bytesDone, int percentDone)
  {
    if (super.listener != null) {
      super.listener.fireProgress(null, "", bytesDone, percentDone);
    }
    // Errors from waitMillis are kept instead of thrown. decompressToTemp rethrows them once
    // the gzip worker returns.
    try {
      super.waitMillis(0);
    }
    catch (ZipRuntimeException e) {
      pendingException = e;
    }
  }

  /*
   * Creates a new temp file that is deleted on exit.
   */
  private File createTempFile(String prefix, String postfix) throws IOException
  {
    File result = File.createTempFile(prefix, postfix);
    // The decompressed copy is removed when the JVM exits.
    result.deleteOnExit();

    return result;
  }

  /*
   * Adds a new empty entry into the entries vector.
   */
  public void addNewEntry()
  {
    super.entries.add(new ArchiveEntry());
  }

  /*
   * Decompresses the gzipped archive at archivePath to a new temp file,
   * whose path is stored in tempArchivePath.
   */
  private void decompressToTemp() throws ZipRuntimeException, IOException
  {
    // Create a temporary file to decompress the archive into.
    tempArchivePath = createTempFile("tmp", ".tmp").getCanonicalPath();

    // The adapter routes the gzip worker's progress into onProgress.
    ProgressAdapter decompressListener = new ProgressAdapter(this);

    gzipWorker = new UnixCompressArchive(decompressListener, this);

    // Cleared first, so only errors from this run are rethrown below.
    pendingException = null;

    gzipWorker.setArchivePath(archivePath);
    gzipWorker.resolveNames();
    gzipWorker.setInputName(tempArchivePath);
    gzipWorker.extractEntry();

    gzipWorker.setArchivePath("");

    // Dropped so abort() only forwards to a worker that is still running.
    gzipWorker = null;

    if (pendingException != null) throw pendingException;
  }

  /*
   * Function used to abort a current compress or decompress file operation.
   */
  public void abort() throws ZipRuntimeException
  {
    super.abort();

    if (gzipWorker != null) {
      gzipWorker.abort();
    }
  }

  /*
   * Opens the archive (decompressing it first if gzipped), and reads its
   * headers into the entries vector.
   */
  private void readEntries() throws ZipRuntimeException, IOException
  {
    if (gzipped) {
      // Shouldn't try to do this when reading from a stream
      if (super.inputStream != null) throw new ZipRuntimeException(702, "Streaming does not handle Gzip compression.");

      // Gzipped archives are fully decompressed to a temp file first and then read as a plain tar.
      decompressToTemp();

      // On abort the earlier headers and entries are left as they were.
      if (aborted) return;

      // Now we have the path in tempArchivePath, and it can be read in the standard way.
      archive = new DataSource(tempArchivePath, "r");
    }
    else if (super.inputStream != null) archive = new DataSource(super.inputStream);
    else archive = new DataSource(archivePath, "r");

    // We have sequence of header, data, header, data... read in each header, and calculate the offset
    // to the next one until the offset is -1. From there, fill the entries Vector.
    headers = new Vector();

    // Start with the first header, unless the archive is empty.
    long offset = ((archive.length() == 0) ? -1 : 0);

    // Each header is followed by its data padded to 512 bytes. The walk ends when nextHeaderOffset
    // returns -1.
    while (offset != -1)
    {
      // Keep reading headers until we obtain one equal to null.
      TarHeader currentHeader = readHeader(offset);

      // After an empty block, try the next block once more before stopping.
      if (currentHeader == null)
      {
        // A single empty block does not end the archive. Only two empty blocks in a row, or the
        // end of the file, stop the walk.
        offset = nextHeaderOffset(offset, 0);
        if (offset != -1)
        { 
          currentHeader = readHeader(offset);
        }
      }
      if (currentHeader == null) break;

      headers.add(currentHeader);

      // Make sure the next header will be of an ok size.
      offset = nextHeaderOffset(offset, currentHeader.size);
    }

    // We have the list of headers. Read them into the entries vector.
    super.entries.clear();

    for (int i = 0; i < headers.size(); ++i)
    {
      TarHeader entry = (TarHeader) headers.elementAt(i);

      // Entry index i always matches headers index i. extractEntry and delete rely on this.
      super.entries.add(new ArchiveEntry());
      ((ArchiveEntry) super.entries.elementAt(i)).modifiedTime = entry.modifiedTime * 1000;
      // When writing a Tar file, the separators should be converted to *nix.
      // However, when reading, they should be converted to the system default separator.
      ((ArchiveEntry) super.entries.elementAt(i)).entryName = toZipSeparators(entry.name);
      ((ArchiveEntry) super.entries.elementAt(i)).sourcePath = toNativeSeparators(entry.name);
      ((ArchiveEntry) super.entries.elementAt(i)).size = entry.size;
      ((ArchiveEntry) super.entries.elementAt(i)).compressedSize = ((ArchiveEntry) super.entries.elementAt(i)).size;
      ((ArchiveEntry) super.entries.elementAt(i)).startOffset = 0;
      ((ArchiveEntry) super.entries.elementAt(i)).permissionBytes = entry.modeBytes;
      ((ArchiveEntry) super.entries.elementAt(i)).linkTarget = entry.symlinkName;
      ((ArchiveEntry) super.entries.elementAt(i)).hardLinkName = entry.hardlinkName;
    }
  }

  /*
   * Reads a TarHeader from the given Tar file.
   *
   * @param headerOffset The offset in the Tar file stream at which the header should be read.
   * @return A TarHeader at the given (assumed) offset, or null for an empty name.
   */
  private TarHeader readHeader(long headerOffset) throws IOException
  {
    // Move to the header.
    archive.seek(headerOffset);

    // Now just read the header as expected.
    TarHeader header = new TarHeader();

    // The entry data starts right after the header.
    header.offset = (headerOffset + 512);

    // Handle the filename.
    header.name = readNullTerminatedString();

    // A header whose name is empty (first byte NUL) marks an empty block.
    if (header.name.equals("")) return null;

    // Now read in the mode options, in header order, since a stream source cannot go back.
    byte[] modeBytes = new byte[8];
    archive.seek(headerOffset + 100);
    if (archive.readBytes(modeBytes, 0, 8) < 8) throw new ZipRuntimeException(103, "Unable to read Tar headers.");

    // Now read in the size of the file.
    header.size = readOctalField(headerOffset + 124, 12);

    // Now, read in the modifedTime of the file.
    header.modifiedTime = readOctalField(headerOffset + 136, 12);

    // Now, read the expected checksum of the header.
    header.checksum = readOctalField(headerOffset + 148, 8);

    // Check to see if this is a symlink or not.
    archive.seek(headerOffset + 156);

    // Type '2' is a symlink, '1' a hardlink and '5' a directory.
    byte typeFlag = archive.readByte();

    if (typeFlag == 50)
    {
      // Now read the symlink name, which starts at byte 157.
      header.symlinkName = readNullTerminatedString();
    }
    // Or if this is a hardlink name.
    else if (typeFlag == 49)
    {
      // Now read in the hardlinkname, which is a null terminated string.
      header.hardlinkName = readNullTerminatedString();
    }
    // Otherwise, we can just handle things in the normal fashion.
    else {
      // See if this is a directory or not.
      header.isDirectory = (typeFlag == 53);

      // Mode bytes are kept only for files and directories, so links keep TarHeader's default.
      header.modeBytes = modeBytes;
    }

    return header;
  }

  /*
   * Loads the entries of the archive, closing the data source first if it
   * is open.
   */
  public void scan() throws ZipRuntimeException
  {
    // Validation happens before the try block, so these errors reach the caller unchanged.
    aborted = false;

    if (isBusy()) throwError(125, "Component is busy.");

    // A file path is required unless the archive is read from a stream. The file must also exist
    // (error 119).
    if ((super.inputStream == null) && archivePath.equals("")) throwError(119, "A valid archive filename must be specified.");

    if ((super.inputStream == null) && !(new File(archivePath)).exists()) throwError(119, "Archive does not exist. Please specify a valid archive filename.");

    try {
      // If already open, close the current file (so that it can be updated in the data source).
      if (this.archive != null) closeArchiveFile();

      // State 1 marks entries as loaded. openArchive and appendFile check for it.
      state = 1;
      aborted = false;

      readEntries();
      // The source is closed again, and later operations reopen it.
      closeArchiveFile();

    }
    catch (IOException e) {
      // On failure no stale entry list is kept.
      super.entries.clear();
      this.stop();
      super.throwException(e);
    }
  }
  
  /**
   * Each option returns its current value as a string when given no value. Otherwise it sets the
   * value and returns "". Unknown names go to the base class.
   */
  public String configure(ParamEntry param) throws ZipRuntimeException
  {
    if (param.matches("setfilepermissions")) {
      if (param.valueless) return "" + restorePermissions;
      
      restorePermissions = param.asBoolean();
    }
    else if (param.matches("writetoprogressevent")) {
      if (param.valueless) return "" + passData;
      
      setPassData(param.asBoolean());
    }
    else if (param.matches("extranullbytes")) {
      if (param.valueless) return "" + extraNullBytes;
      
      extraNullBytes = param.asInt();
    }
    else return super.configure(param);
    
    return "";
  }

  /*
   * Attempts to set the file permissions of the extracted entry with chmod.
   */
  private void applyPermissions(int index) throws ZipRuntimeException
  {
    // Windows is refused up front with error 131. This is thrown, not reported.
    if (System.getProperty("os.name").startsWith("Win")) throw new ZipRuntimeException(131, "Tar permissions are not supported in Microsoft Windows.");

    try {
      // chmod runs on the entry's path under rootPath, with the entry's own mode string.
      Process cmd = Runtime.getRuntime().exec(new String[] {"chmod", ((ArchiveEntry) super.entries.elementAt(index)).getPermissions(), toZipSeparators(super.rootPath + ((ArchiveEntry) super.entries.elementAt(index)).sourcePath)});

      InputStream errorStream = cmd.getErrorStream();

      int exitValue = cmd.waitFor();

      // On a non-zero exit, up to 200 bytes of chmod's error output go into the reported error.
      if (exitValue != 0) {
        byte[] errorBuffer = new byte[200];
        int readBytes = errorStream.read(errorBuffer);
        if (readBytes != 0) {
          reportError("Unable to set file permissions: " + new String(errorBuffer, 0, readBytes), 131, index, ((ArchiveEntry) super.entries.elementAt(index)).sourcePath);
        }
      }
    }
    catch (Exception e) {
      if (!(e instanceof ZipRuntimeException)) {
        reportError("Unable to set file permissions: " + e.getMessage(), 131, index, ((ArchiveEntry) super.entries.elementAt(index)).sourcePath);
      }
    }
  }

  /*
   * Handles extraction of a file at the given index.
   */
  public void extractEntry(int index) throws ZipRuntimeException
  {
    // Extract the entry's data through a RangeInputStream over the archive.
    TarHeader header = ((TarHeader) headers.get(index));

    // Entries with absolute paths, drive letters or ".." steps are reported (113) and skipped
    // before anything is written.
    if (!isWithinRoot(((ArchiveEntry) super.entries.elementAt(index)).sourcePath))
    {
      reportError("The entry path points outside the extraction folder.", 113, index, header.name);
      return;
    }

    if (header.isDirectory)
    {
      // Just recreate the directory being pointed to.
      String dirPath = super.rootPath + ((ArchiveEntry) super.entries.elementAt(index)).sourcePath;

      // mkdirs returns false when the folder already exists, so that case is not an error.
      if (!((new File(dirPath)).mkdirs()) && !((new File(dirPath)).isDirectory()))
      {
        super.throwError(113, "Failed to create necessary directories.");
      }
    }
    else if (header.symlinkName.length() > 0)
    {
      reportError("The current file is a symlink, and extracting symlinked files is not supported on the current platform.", 134, index, header.name);
    }
    else if (header.hardlinkName.length() > 0)
    {
      reportError("The current file is a hardlink, and extracting hardlinked files is not supported on the current platform.", 135, index, header.name);
    }
    else {
      // The entry's data is read as header.size bytes starting at its data offset.
      RangeInputStream fileStream = new RangeInputStream(archive, header.offset, header.size);

      // Header times are in seconds, so they are multiplied by 1000 for milliseconds.
      writeFile(((ArchiveEntry) super.entries.elementAt(index)).sourcePath, ((ArchiveEntry) super.entries.elementAt(index)).entryName, fileStream, header.modifiedTime * 1000, index);
    }

    if (restorePermissions) {
      applyPermissions(index);
    }
  }

  /*
   * Returns true if the entry path is relative and has no parent folder steps.
   */
  private boolean isWithinRoot(String entryPath)
  {
    // A null path is treated as outside the root.
    if (entryPath == null) return false;
    if (new File(entryPath).isAbsolute() || entryPath.startsWith("/") || entryPath.startsWith("\\")) return false;
    // Catches drive-letter paths such as "C:x" on any platform.
    if (entryPath.length() > 1 && entryPath.charAt(1) == ':') return false;

    // Splits on both separators. For example, "a/../b" is rejected while "a/..b" passes.
    String[] parts = entryPath.split("[/\\\\]");

    for (int i = 0; i < parts.length; ++i)
    {
      if (parts[i].equals("..")) return false;
    }

    return true;
  }

  /*
   * Closes the data source and drops the loaded headers.
   */
  public void finish() throws IOException
  {
    if (this.archive != null) closeArchiveFile();

    // Dropping the headers means extractEntry cannot run until the entries are read again.
    headers = null;
  }
}
