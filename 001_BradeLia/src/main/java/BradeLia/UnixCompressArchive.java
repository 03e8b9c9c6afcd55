/*
 * Compresses one input into a gzip stream or into the Unix compress (.Z) LZW format, and extracts
 * gzip members or a .Z file back to disk; mode picks the format (0 gzip, 1 .Z). Settings reach it
 * through setters and configure. compress and appendEntry read from compressInput or the inputName
 * file and write to outputStream or archivePath. Gzip extraction reads from a lazily opened
 * GzipInputStream held in reader, and resolveNames must read a member's header before extractEntry
 * writes that member. The prepared flag and archiveIndex carry this sequence from member to
 * member, while the inherited state field is 2 while compressing, 3 while extracting, 1 after a
 * compress or append and 0 after an extraction.
 */
package BradeLia;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class UnixCompressArchive extends ComponentBase implements ByteSink {

  /**
   * Zero-based number of the gzip member being extracted; it is passed to the begin and end
   * notifications and used in default output names, and openReader resets it whenever it opens a
   * new source.
   */
  private int archiveIndex = 0;

  /**
   * True once resolveNames has set the names for the current member, so repeated calls don't read
   * another header; extractEntry clears it after each member.
   */
  private boolean prepared = false;

  /**
   * Opened on demand by openReader and shared by all gzip extraction methods; setting it to null
   * makes the next call reopen the source.
   */
  private GzipInputStream reader = null;

  public String outputDir = "";

  /**
   * 0 selects gzip and 1 the .Z format; setMode ignores any other value.
   */
  public int mode = 0;

  /**
   * Data source for compress and appendEntry; when it is null they read the file named by
   * inputName.
   */
  public InputStream compressInput = null;

  private String fileComment = "";

  /**
   * Name written into the gzip header when compressing, or read from that header when extracting.
   */
  public String entryName = "";

  /**
   * Source file when compressing; when extracting, resolveNames sets it to the output file name,
   * which is appended to outputDir.
   */
  public String inputName = "";

  public long entryModifiedTime = 0;

  /**
   * The listener is stored only when it is a ZipEventListener; any other object is ignored.
   */
  public UnixCompressArchive(Object listener, Object config) {
    super(config);
    if (listener instanceof ZipEventListener)
      this.listener = (ZipEventListener)listener;
  }

  /**
   * ByteSink entry point that forwards len bytes of b, with the archive path and the current
   * bytesDone, to reportProgress; compress and appendEntry pass this object to GzipCompressStream.
   */
  public void write(byte[] b, int i, int len) {
    reportProgress(b, len, super.archivePath, super.bytesDone);
  }

public void setEntryName(String val) throws ZipRuntimeException{
  if (this.isBusy()) { this.throwError(125, "Component is busy."); }
  this.entryName = this.toZipSeparators(val);
}

public void setInputName(String val) throws ZipRuntimeException{
  // Rejected only while state is 2, the value compress and appendEntry hold while writing.
  if (super.state == 2) { this.throwError(125, "Component is busy."); }
  this.inputName = this.toNativeSeparators(val);
}

public void setMode(int val) {
  if (val == 0 || val == 1) this.mode = val;
}

/**
 * Opens the gzip source once, and an assigned inputStream wins over archivePath; with neither,
 * reader stays null and callers see no input. The index and prepared are reset only when a new
 * reader is made.
 */
private void openReader() {
  if (this.reader == null) {
    try {
      if (super.inputStream != null) {
        this.reader = new GzipInputStream(super.inputStream);
      }
      else if (super.archivePath.length() > 0) {
        this.reader = new GzipInputStream (new java.io.FileInputStream (super.archivePath));
      }
    }
    catch (java.io.IOException ex) {
      try {
        if (this.reader != null) this.reader.close(); }
      catch (java.io.IOException _ex) { }
      throw new ZipRuntimeException(ex);
    }
    this.archiveIndex = 0;

    this.prepared = false;
  }
}

/**
 * Opens the source first, and a failure to open is swallowed and yields false.
 */
public boolean hasMoreInput()
{
  try {
    this.openReader();
  }
  catch (ZipRuntimeException _ex)
  {
  }
  return (this.reader != null) ? reader.hasMoreInput() : false;
}

/**
 * Handles two settings; for each, a valueless entry returns the current value, and an entry with a
 * value stores it and returns an empty string. Other keys go to the base class.
 */
public String configure(ParamEntry config) throws ZipRuntimeException {
  if (config.matches("writetoprogressevent")) {
    if (config.valueless) return "" + passData;
    setPassData (config.asBoolean());
    return "";
  }
  else if (config.matches("FileComment")) {
    if (config.valueless) return this.fileComment;
    else this.fileComment = config.value;
    return "";
  }
  else return super.configure (config);
}

/**
 * The old reader belongs to the previous path, so it is closed and cleared even if closing fails;
 * the next read opens the new archive.
 */
public void setArchivePath(String val) throws ZipRuntimeException
{
  super.setArchivePath (val);
  if (this.reader != null) {
    try { this.reader.close();
    }
    catch (java.io.IOException ex) { throw new ZipRuntimeException(ex);
    } finally { this.reader = null; }
  }
}

/**
 * Normalizes separators and adds one trailing separator so names can be appended directly: "out"
 * becomes "out" plus separatorChar, while an empty value stays empty.
 */
public void setOutputDir(String val) throws ZipRuntimeException
{
  this.outputDir = this.toNativeSeparators(val);
  if ((!val.equals("")) && 
    (!endsWithSeparator(val)))
    this.outputDir = (this.outputDir + super.separatorChar);
}

/**
 * Accepts both slash kinds whatever the platform; an empty path has no separator.
 */
public boolean endsWithSeparator(String path) {
  if (path.length() == 0) return false;
  char c = path.charAt(path.length() - 1);
  return (c == '/') || (c == '\\');
}

/**
 * One stream plays two roles: openReader reads it as a gzip archive, while compress and
 * appendEntry read it as raw data to compress.
 */
public void setInputStream(InputStream val) {
  super.inputStream = val;
  this.compressInput = val;
}

public void setOutputStream(java.io.OutputStream val) {
  super.outputStream = val;
}

/**
 * Gzip path: checks the target, asks the listener whether to skip, then copies the input through
 * GzipCompressStream in chunks of bufferSize until end of input or abort.
 */
public void compress() throws ZipRuntimeException {

  // mode 1 selects the UnixCompress (.Z) format
  if (this.mode == 1) {
    this.compressLzw();
    return;
  }

  if (isBusy()) { throwError(125, "Component is busy."); }

  java.io.OutputStream os = super.outputStream;
  GzipCompressStream gzs = null;
  java.io.InputStream is = null;
  Exception e = null;
  is = this.compressInput;
  try {
    // A false result from process ends the call before anything is written.
    if (!process()) return;

    // Compares canonical paths so that different spellings of the same file are caught; the check
    // applies only to file input.
    if ((!archivePath.equals("")) && new File(this.archivePath).getCanonicalPath().equals(
      is == null ? new File(this.inputName).getCanonicalPath() : ""))
    {
      throwError(112, "File cannot be compressed to itself.");
    }

    boolean[] bSkip = { false };
    notifyBeginFile(0, bSkip);
    if (bSkip[0]) return;
    // For a stream, totalSize comes from available(), the number of bytes readable without
    // blocking.
    if (is == null)
      totalSize = new File(this.inputName).length();
    else
      totalSize = is.available();
    super.state = 2;
    // A caller-supplied stream wins; otherwise the archive file is created or truncated.
    if (os == null) {
      os = this.archivePath.equals("") ? null : new java.io.FileOutputStream(this.archivePath);
    }
    gzs = new GzipCompressStream(os, super.encoding, this);
    if (is == null) is = new FileInputStream(this.inputName);
    if (this.entryName.equals("")) this.entryName = defaultEntryName();
    gzs.comment = this.fileComment;
    gzs.fileName = this.entryName;
    // The modification time is taken only from an input file, since stream input has no file to
    // ask.
    if (this.compressInput == null) {
      gzs.setModifiedTime(new File(this.inputName).lastModified());
    }
    gzs.setLevel(this.compressionLevel);
    byte[] b = new byte[ComponentBase.bufferSize];
    int numRead = 0;
    while (((numRead = is.read(b, 0, ComponentBase.bufferSize)) > 0) && (!super.aborted))
    {
      this.bytesDone += numRead;
      // Without passData the progress event carries no bytes, only the running count.
      if (!this.passData) reportProgress(null, 0, this.archivePath, this.bytesDone);
      gzs.write(b, 0, numRead);
      waitMillis(0);
    }

    is.close();
    gzs.close();

    // A caller's stream stays open unless closeStreamAfterCompress is set, while a stream opened
    // here is always closed.
    if (os != null && ((super.outputStream == null) || (super.closeStreamAfterCompress))) os.close();

    // An aborted run leaves a partial archive, which is deleted when deleteOnAbort is set.
    if ((super.aborted) && (super.deleteOnAbort)) {
      new File(archivePath).delete();
      super.aborted = false;
    }
    super.state = 1;
    notifyEndFile(0);
    waitMillis(0);
  }
  catch (Exception ex) {
    // All streams are closed, errors during cleanup are ignored, and the original exception is
    // rethrown through throwException.
    e = ex;
    try {
      if (is != null) is.close();
      if (gzs != null) gzs.close();
      if (os != null) os.close(); 
      if (this.reader != null) this.reader.close();
    } 
    catch (Exception _ex2) {
    }
    throwException(e);
  }
  finally {
    // Leaves state at 1 on every path, including the early returns.
    super.state = 1;
  }
}

/**
 * Writes a .Z file with LZW: the dictionary maps strings of input bytes (one char per byte) to
 * codes, and codes are packed low bit first into a 64-bit buffer that spills four bytes at a time.
 */
private void compressLzw() throws ZipRuntimeException {
  if (this.inputName.length() == 0)
    throw new ZipRuntimeException(115, "No files to compress.");
  java.io.OutputStream fos = super.outputStream;
  if (fos == null) {
    try { fos = new java.io.FileOutputStream(this.archivePath); }
    catch (java.io.IOException ex) {
      throw new ZipRuntimeException(112, "Unable to write to specified archive file."); }
  }
  java.io.InputStream fi = super.inputStream;

  if (fi == null) {
    try { fi = new java.io.FileInputStream(this.inputName); }
    catch (java.io.IOException ex) {
      throw new ZipRuntimeException(111, "File " + this.inputName + " not found."); }
  }
  // Codes start 9 bits wide, and maxcode is the count that triggers the next widening, up to
  // maxbits.
  int maxcode = 512;
  int n_bits = 9;
  int maxbits = 16;
  int BLOCK_MODE = 1;

  String wPrefix = null;

  long obuf = 0L;
  int obits = 0;
    // Keys are strings of two or more bytes and values are their codes as decimal strings; single
    // bytes are never stored, because a byte's code is its own value.
    Hashtable table = new Hashtable();
  // Hold the last partial buffer for the closing flush.
  long l = 0L; int obits_l = 0;
  try {
    // magic bytes 0x1F 0x9D, then flags: block mode with 16 max bits
    fos.write(31);
    fos.write(157);
    // The third header byte is 16 for the width plus 0x80 for block mode, 144 in all.
    fos.write(maxbits | BLOCK_MODE << 7);

    int free_ent = 256;
    // Code 256 stays reserved in block mode, so the first new string gets 257.
    if (BLOCK_MODE != 0) free_ent++;
    int numRead;
        while ((numRead = fi.read()) != -1) {
          // Widening is checked before each byte, so the next emitted code already uses the new
          // width.
          if ((free_ent > maxcode) && (n_bits < maxbits)) {
            n_bits++;
            maxcode *= 2;
          }
          // Trace for "abab": a starts the prefix; b makes "ab" new, so ab=257 is added and 97 is
          // emitted; a makes "ba"=258 and emits 98; b finds "ab" known and extends the prefix; the
          // end emits 257.
          String s = (wPrefix == null ? "" : wPrefix) + (char)numRead;
      if (table.get(s) != null) {
        wPrefix = (wPrefix == null ? "" : wPrefix) + (char)numRead;
      }
      else {
        if (wPrefix != null) {
          // Past the largest code the table is full, and no more strings are added.
          if (free_ent < 1 << maxbits) table.put(s, "" + free_ent++);
          String prefix = wPrefix;
          int iPref = 0;
          // A one-byte prefix is absent from the table, so its code is its char value.
          if ((prefix != null) && (table.get(prefix) != null)) {
            iPref = Integer.parseInt((String)table.get(prefix));
          }
          else {
            iPref = prefix.charAt(0);
          }
          long j = iPref;
          // The code is ORed in above the pending bits; for example, with 7 bits pending, a 9-bit
          // code occupies bits 7 to 15.
          obuf |= j << obits;
          obits += n_bits;
          // Above 32 pending bits, the low four bytes are written and the buffer shifts down by
          // 32.
          if (obits > 32) {
            byte[] b = longToBytes(obuf);
            fos.write(b, 0, 4);
            obuf >>>= 32;
            obits -= 32;
          }

          // The unmatched byte starts the next prefix.
          s = "" + (char)numRead;
          wPrefix = s;
        }
        else
        {
          // Reached only for the very first byte, when no prefix exists yet.
          wPrefix = (wPrefix == null ? "" : wPrefix) + (char)numRead;
        }
      }
    }
    // an empty input leaves no pending code to flush
    if (wPrefix != null) {
      // The last prefix is encoded the same way, but into l, so the loop below can flush it.
      long q = 0L;
      int iq = 0;
      if (table.get(wPrefix) != null) {
        iq = Integer.parseInt((String)table.get(wPrefix));
      }
      else {
        iq = wPrefix.charAt(0);
      }
      q = iq;
      l = obuf | q << obits;
      obits_l = obits + n_bits;
      if (obits_l > 32) {
        byte[] b = longToBytes(l);
        fos.write(b, 0, 4);
        l >>>= 32;
        obits_l -= 32;
      }
    }

    int timesThru = 0;
    // Emits the remaining bits low byte first, at most four bytes.
    while ((obits_l > 0) && (timesThru < 4)) {
      fos.write((byte)(l & 0xFF));
      l >>>= 8;
      obits_l -= 8;
      timesThru++;
    }
  } catch (java.io.IOException ex) { throw new ZipRuntimeException(150, ex.getMessage());
  }
  finally {
    try {
      // Both streams are closed here, including a caller-supplied outputStream or inputStream.
      if (fos != null) fos.close();
      if (fi != null) fi.close();
    }
    catch (java.io.IOException _ex) { }
  }
}

/**
 * Returns the low four bytes in little-endian order: 0x0102030405 gives 05 04 03 02, and the
 * higher bits are dropped.
 */
public static byte[] longToBytes(long value) {
  byte[] bl = new byte[4];
  for (int i = 0; i < bl.length; i++) {
    bl[i] = (byte)(value & 0xFF);
    value >>>= 8;
  }
  return bl;
}

/**
 * For gzip, each pass lets resolveNames read one member header and extractEntry write that member,
 * until the reader reports no more input.
 */
public void extractAll() throws ZipRuntimeException {
  checkState();

  if (this.mode == 1) {
    this.decompressLzw();
    return;
  }

  this.openReader();
  checkState();
  while (this.hasMoreInput()) {
    resolveNames(); extractEntry();
    }

  try
  {
    if (this.reader != null) this.reader.close();
  }
  catch (java.io.IOException _ex) {
  }
  // The next extraction opens the source again.
  this.reader = null;
}

/**
 * Extracts the current member: names come from resolveNames, the listener may skip it, and
 * otherwise extractStream writes it under outputDir.
 */
public void extractEntry() throws ZipRuntimeException {
  super.aborted = false;
  if (isBusy()) { throwError(125, "Component is busy."); }
  if ((super.inputStream == null) && (this.archivePath.equals("")))
    throwError(119, "A valid archive stream or filename must be specified.");

  if (this.mode == 1) {
    this.decompressLzw();
    return;
  }

  try
  {
    // Progress restarts for each member, and the total is the archive file's length, against which
    // drainStream counts compressed bytes.
    this.bytesDone = 0L;
    this.totalSize = new File(this.archivePath).length();
    this.openReader();
    resolveNames();
    super.state = 3;
    boolean[] bSkip = { false };
    notifyBeginFile(this.archiveIndex, bSkip);
    InputStream sourceStream = reader;
    // A skipped member is still read to its end, so the reader stands at the next member.
    if (bSkip[0]) {
      drainStream(sourceStream, 0);
    } else {
      if (!this.outputDir.equals("")) new File(this.outputDir).mkdirs();
      if (!extractStream(this.outputDir.length() > 0 ? this.outputDir + this.inputName : this.inputName, 
        this.entryName, sourceStream, reader
        .getModifiedTime(), 0))
      {
        // When extractStream returns false, the member's data is read and dropped for the same
        // reason.
        drainStream(sourceStream, 0);
      }
    }
    // After an abort the trailer is not checked and no end event is sent.
    if (!super.aborted) {
      reader.verifyTrailer();
      reader.unreadBufferedInput();
      // The index advances after the end event, so the event reports the member just written.
      notifyEndFile(this.archiveIndex++);
      waitMillis(0);
    }
    super.state = 1;
    // Clearing prepared makes the next resolveNames read a fresh header.
    this.prepared = false;
  }
  catch (Exception e) {
    try
    {
      if (this.reader != null) this.reader.close();
    }
    catch (Exception _ex) {
    }
    throwException(e);
  }
  finally {
    // State ends at 0 on every path, replacing the 1 set above.
    super.state = 0;
  }
}

/**
 * Reads and discards the rest of the stream, tracking compressed bytes read as progress; the cast
 * requires a GzipInputStream.
 */
private void drainStream(java.io.InputStream sourceStream, int totalSize) throws ZipRuntimeException, IOException
{
  byte[] b = new byte[ComponentBase.bufferSize];
  int numRead = 0;
  while (((numRead = sourceStream.read(b, 0, b.length)) > 0) && (!super.aborted)) {
    this.bytesDone = ((GzipInputStream)sourceStream).compressedBytesRead;
    waitMillis(0);
  }
}

/**
 * Sets entryName and inputName for the next extraction once per member; while prepared is set,
 * later calls do nothing until extractEntry clears it.
 */
public void resolveNames() throws ZipRuntimeException { if (isBusy()) { throwError(125, "Component is busy."); }
  if ((super.inputStream == null) && (this.archivePath.equals("")))
    throwError(119, "A valid archive filename must be specified.");
  try {
    if (!this.prepared) {
      if (this.mode == 1) {
        // Without a file path no .Z names can be derived, and prepared stays false.
        if (this.archivePath.equals("")) return;
        String name = getFileName(this.archivePath);
        // The .Z suffix is dropped if present, and otherwise a suffix is added: "data.Z" yields
        // "data", and "data.bin" yields "data.bin.uncompressed".
        String outputName = name.endsWith(".Z") ? name.substring(0, name.lastIndexOf(".Z")) : name + ".uncompressed";

        this.inputName = (this.entryName = outputName);
        this.prepared = true;
        return;
      }
      openReader();

      // With nothing left to read the names keep their old values, but prepared is still set.
      if (hasMoreInput()) {
        reader.readHeader();
        this.fileComment = reader.comment;
        this.entryName = reader.fileName;

        // Must follow the entryName assignment, since defaultOutputName prefers the header's name.
        this.inputName = defaultOutputName();
        this.entryModifiedTime = reader.getModifiedTime();
      }
      this.prepared = true;
      }
    }
    catch (java.io.IOException ex)
    {
      try
      {
        if (this.reader != null) this.reader.close();
      } catch (java.io.IOException _ex) { }
      // The reader is dropped so that the next call reopens the source.
      this.reader = null;
      throw new ZipRuntimeException(ex);
    }
  }

  /**
   * Picks the header name when compressing: the input file, else the archive path without ".gz",
   * else the archive path plus ".zipped", each passed through getFileName. For example, archive
   * "/tmp/a.txt.gz" with no input name gives getFileName("/tmp/a.txt").
   */
  private String defaultEntryName()
  {
    String result = this.archivePath + ".zipped";
    if (!this.inputName.equals(""))
      result = this.inputName;
    else if ((this.archivePath.length() > 4) && (this.archivePath.substring(this.archivePath.length() - 3).equals(".gz")))
    {
      result = this.archivePath.substring(0, this.archivePath.length() - 3);
      }return getFileName(result);
  }

  /**
   * Picks the output name when extracting: the header's name, else the archive without ".gz" plus
   * the member index, else the archive plus the index and ".unzipped". The length test needs more
   * than four characters, so "x.gz" gives "x.gz.0.unzipped" for member 0.
   */
  private String defaultOutputName() {
    String result = this.archivePath + "." + this.archiveIndex + ".unzipped";
    if (!this.entryName.equals(""))
      result = this.entryName;
    else if ((this.archivePath.length() > 4) && (this.archivePath.substring(this.archivePath.length() - 3).equals(".gz")))
    {
      result = this.archivePath.substring(0, this.archivePath.length() - 3) + "." + this.archiveIndex;
      }return getFileName(result);
  }

  /**
   * Reads a .Z file from archivePath only and writes to outputDir plus inputName; codes are
   * unpacked low bit first from a 64-bit buffer refilled up to four bytes at a time, and htab maps
   * each code above 255 to its bytes.
   */
  private void decompressLzw() throws ZipRuntimeException {
        if (isBusy()) { throwError(125, "Component is busy."); }
        if (this.archivePath.equals("")) throwError(119, "A valid archive filename must be specified.");
        // In mode 1 resolveNames derives inputName from the archive name; the step is skipped when
        // state is 1.
        if (super.state != 1) resolveNames();

        java.io.InputStream fi = null;
        java.io.OutputStream fos = null;
        try {
            fi = new java.io.FileInputStream(this.archivePath);
            fos = new java.io.FileOutputStream(this.outputDir + this.inputName);
        } catch (java.io.IOException ex) {
          throw new ZipRuntimeException(119, "Archive file " + this.archivePath + " was not found.");
        }
        try {
                  int tmp = fi.read();
            if (tmp < 0)
              throw new ZipRuntimeException(102, "Unable to read magic number");
            int magic = (tmp & 0xFF) << 8;
            tmp = fi.read();
            if (tmp < 0)
              throw new ZipRuntimeException(102, "Unable to read magic number");
            magic += (tmp & 0xFF);
            // 8093 is 0x1F9D, the two bytes compressLzw writes first, read high byte first.
            if (magic != 8093)
              throw new ZipRuntimeException(102, "Invalid input magic number was 0x.");
            int header = fi.read();
            if (header < 0)
              throw new ZipRuntimeException(102, "Unable to read header");
          // Bit 7 flags block mode and the low five bits give the maximum width; bits 5 and 6 must
          // be clear.
          int block_mode = (header & 0x80) > 0 ? 1 : 0;
          int maxbits = header & 0x1F;
          if (maxbits > 16) {
            throw new ZipRuntimeException(102, "Data compressed with " + maxbits + " but can only handle 16.");
          }

          if ((header & 0x20) > 0) {
            throw new ZipRuntimeException(102, "Header extension bit set");
          }
          if ((header & 0x40) > 0) {
            throw new ZipRuntimeException(102, "Header bit 6 set");
          }
          int n_bits = 9;
          int maxcode = 511;
          long obuf = 0L; int obits = 0;
          long l = 0L; int obits_l = 0;

          boolean isFilled = true;
          int numRead = 0;
          // read up to four bytes into the bit buffer
          while ((numRead = fi.read()) > -1) {
            l |= numRead << obits_l;
            obits_l += 8;
            if (obits_l >= 32) break;
          }
          if (numRead < 0) isFilled = false;
          // New bytes go above the pending obits bits, which keeps codes in stream order.
          obuf = l << obits | (int)obuf & ~(-1 << obits);
          obits += obits_l;
          // No code at all: the output stays empty.
          if (obits < n_bits) return;

          // The first code is a literal byte and becomes prev.
          int rem = (int)(obuf & ~(-1 << n_bits));
          obuf >>>= n_bits;
          obits -= n_bits;
          byte[] prev = { (byte)rem };
          fos.write(prev);

          // Indexed by code; entries below 256 stay empty because literal codes are written
          // directly.
          byte[][] htab = new byte[1 << maxbits][];
          int free_ent = block_mode != 0 ? 257 : 256;
          // Codes read since the start or the last clear, and the padding codes still to skip.
          int codes = 1;
          int padding = -1;

          while (isFilled || (obits >= n_bits))
          {
            // maxcode runs 511, 1023 and so on, so the width grows once free_ent passes the
            // largest code at the current width.
            if ((free_ent > maxcode) && (n_bits < maxbits)) {
              n_bits++;
              maxcode = (1 + maxcode) * 2 - 1;
            }

            // Refills when fewer than n_bits bits remain.
            if (obits < n_bits) {
              l = 0L;
              obits_l = 0;
              while ((numRead = fi.read()) > -1) {
                l |= numRead << obits_l;
                obits_l += 8;
                if (obits_l >= 32) break;
              }
              if (numRead < 0) isFilled = false;
              obuf = l << obits | (int)obuf & ~(-1 << obits);
              obits += obits_l;
              // Bits too few for a code are the padding at the end.
              if (obits < n_bits) break;
            }
            int code = (int)(obuf & ~(-1 << n_bits));
            obuf >>>= n_bits;
            obits -= n_bits;
            codes++;

            // code 256 clears the table in block mode. The rest of its group of eight codes is
            // padding at the old width; then the table restarts, and the next code is a literal.
            if (block_mode != 0 && code == 256 && padding < 0) {
              // For example, a clear read as the 5th code sets padding to 3: the clear and codes 6
              // and 7 count it down, and code 8 triggers the reset. When codes is a multiple of 8,
              // the reset happens on the clear itself.
              padding = (8 - codes % 8) % 8;
            }
            if (padding > 0) {
              padding--;
              continue;
            }
            if (padding == 0) {
              padding = -1;
              htab = new byte[1 << maxbits][];
              free_ent = 257;
              n_bits = 9;
              maxcode = 511;
              codes = 0;
              continue;
            }
            // The first code after a reset is a literal and adds no entry.
            if (codes == 1) {
              prev = new byte[] { (byte)code };
              fos.write(prev);
              continue;
            }
            // A code may equal free_ent, the entry about to be made, but no higher.
            if (code >= htab.length || code > free_ent) {
              throw new ZipRuntimeException(102, "Invalid code in compressed data.");
            }
            byte[] ocTmp;
            // An undefined code can only be the entry being built, which is prev plus its own
            // first byte; for example, prev "ab" gives "aba".
            if ((code > 255) && (htab[code] != null) && (htab[code].length > 0)) {
              ocTmp = htab[code];
            } else if ((code > 255) && ((htab[code] == null) || (htab[code].length == 0)))
              ocTmp = appendByte(prev, prev[0]);
            else {
              ocTmp = new byte[] { (byte)code };
            }
            fos.write(ocTmp);
            // Each step adds prev plus the first byte of the current output, and once htab is full
            // no more entries are made.
            if (free_ent < htab.length) {
              htab[(free_ent++)] = appendByte(prev, ocTmp[0]);
            }
            prev = ocTmp;
          }
        }
        catch (java.io.IOException ex) { throw new ZipRuntimeException(ex);
    }
    finally {
      try {
        if (fi != null) fi.close();
        if (fos != null) fos.close();
      } catch (java.io.IOException _ex) { }
    }
  }

  /**
   * Adds one gzip member after the archive's existing contents by opening the file in append mode;
   * the .Z format is refused, and a file path is required.
   */
  public void appendEntry() throws ZipRuntimeException {
    if (this.mode == 1) throw new ZipRuntimeException(702, "Append is not supported by the UnixCompress compression method.");
    if (this.archivePath.length() == 0) throwError(119, "A valid archive filename must be specified."); if (isBusy()) { throwError(125, "Component is busy."); }

    boolean[] bSkip = { false };
    notifyBeginFile(0, bSkip);
    // A skip requested at begin returns before any file is opened.
    if (bSkip[0]) return;
    java.io.OutputStream os = null;
    GzipCompressStream gzs = null;
    java.io.InputStream is = null;
    is = this.compressInput;
    try
    {
      this.bytesDone = 0L;
      if ((!this.archivePath.equals("")) && new File(this.archivePath).getCanonicalPath().equals(
        is == null ? new File(this.inputName).getCanonicalPath() : ""))
      {
        throwError(112, "File cannot be compressed to itself.");
      }

      if (is == null)
        totalSize = new File(this.inputName).length();
      else
        totalSize = is.available();
      super.state = 2;
      // Append mode keeps the earlier members, which extractAll then reads one by one.
      os = this.archivePath.equals("") ? null : new java.io.FileOutputStream(this.archivePath, true);
      gzs = new GzipCompressStream(os, super.encoding, this);
      if (is == null) is = new FileInputStream(this.inputName);
      if (this.entryName.equals("")) this.entryName = defaultEntryName();
      gzs.comment = this.fileComment;
      gzs.fileName = this.entryName;
      if (this.compressInput == null) {
        gzs.setModifiedTime(new File(this.inputName).lastModified());
      }
      gzs.setLevel(this.compressionLevel);
      byte[] b = new byte[ComponentBase.bufferSize];
      int numRead = 0;
      while (((numRead = is.read(b, 0, ComponentBase.bufferSize)) > 0) && (!super.aborted))
      {
        this.bytesDone += numRead;
        if (!this.passData) reportProgress(null, 0, this.archivePath, this.bytesDone);
        gzs.write(b, 0, numRead);
        waitMillis(0);
      }

      is.close();
      gzs.close();

      // The output is always the archive file opened here, so it is always closed.
      os.close();


      if ((super.aborted) && (super.deleteOnAbort)) {
        new File(archivePath).delete();
        super.aborted = false;
      }
      super.state = 1;
      notifyEndFile(0);
    }
    catch (Exception e) {
      try {
        if (is != null) is.close();
        if (gzs != null) gzs.close();
        if (os != null) os.close(); 
        if (this.reader != null) this.reader.close();
      } 
      catch (Exception _ex2)
      {
      }
      throwException(e);
    }
    finally
    {
      super.state = 1;
    }
    return;
  }


   /**
    * Returns a new array one byte longer, leaving orig unchanged.
    */
   private static byte[] appendByte(byte[] orig, byte b) {
         byte[] dest = new byte[orig.length + 1];
         for (int i = 0; i < orig.length; i++)
           dest[i] = orig[i];
         dest[orig.length] = b;
         return dest;
   }

   public void finish() {
   }

}
