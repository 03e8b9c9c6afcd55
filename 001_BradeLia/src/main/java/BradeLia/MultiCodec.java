/*
 * Converts data between raw bytes and uuencode, Base64, quoted-printable, URL escaping,
 * ISO-2022-JP, yEnc, hex and XML entities, and computes MD5, SHA-1 and HMAC values on the encode
 * side. A caller sets format and a source and target (streams, file names or byte arrays), then
 * calls encode or decode. process claims the busy flag, chooses the concrete input and output,
 * dispatches on format, then closes what it opened and clears the flag. The uu header parser and
 * uu decoder share readBuffer through fillBuffer, the uu and quoted-printable coders share
 * lineBuffer and the inIndex/outIndex cursors, and every coder reports progress through
 * reportProgress.
 */
package BradeLia;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Arrays;

/*
    Handles encoding / decoding between different codecs
*/
public class MultiCodec extends SyncComponent {
  /**
   * Format codes read by process; 0 runs the uu coder and 2 the quoted-printable coder, which have
   * no named constants. MD5, SHA1 and HMAC are dispatched only when encoding, so decoding with
   * them throws ERROR_UNSUPPORTED_FORMAT.
   */
  public static final int FORMAT_BASE64 = 1;
  public static final int FORMAT_URL = 3;
  public static final int FORMAT_ISO2022JP = 4;
  public static final int FORMAT_YENC = 5;
  public static final int FORMAT_MD5 = 6;
  public static final int FORMAT_SHA1 = 7;
  public static final int FORMAT_HEX = 8;
  public static final int FORMAT_XML = 9;
  public static final int FORMAT_HMAC = 10;
  public static final int ERROR_UNSUPPORTED_FORMAT = 19;
  /**
   * Passed to onError rather than thrown; the run continues with totalBytes set to 0, which turns
   * progress reporting off.
   */
  public static final int ERROR_NO_AVAILABLE = 20;
  /**
   * Raw key bytes; setHmacKey fills it from text or from a 0x-prefixed hex string, and getHmacKey
   * returns it as text, not as hex.
   */
  private byte[] hmacKey = ComponentRoot.EMPTY_BYTES;
  /**
   * Read by computeHmac as a base name optionally followed by '-' and a bit count, such as
   * SHA1-96.
   */
  public String hmacAlgorithm = "SHA1";
  /**
   * 0 means idle, 1 decode and 2 encode; process sets it under syncObject and clears it in its
   * finally block.
   */
  public int operation = 0;
  /**
   * Streams of the run in progress; closeStreams sets both to null after every run.
   */
  public InputStream input = null;
  public OutputStream output = null;
  /**
   * Percentage step between progress events; 0 turns progress off, including the 0% event at the
   * start of a run.
   */
  public int progressInterval = 1;
  /**
   * Multiplier of progressInterval for the next event to fire; process resets it to 1 at the start
   * of each run.
   */
  private int progressStep = 1;
  /**
   * Result of available() on the input at the start of a run, the base for percentages; 0 stops
   * reportProgress from doing anything.
   */
  private int totalBytes = 0;
  public boolean reportProgress = true;
  /**
   * When false, openOutputFile refuses an existing file; it is also handed to PartFileWriter when
   * encoding to a file.
   */
  public boolean overwrite = false;
  public int format = 0;
  /**
   * Name written into uu and yEnc headers when encoding. Uu decoding replaces it with the header's
   * name, or appends that name when fileName ends with the file separator and so names a folder.
   */
  public String fileName = "";
  /**
   * Mode field of the uu begin line; readUuHeader overwrites it with the field found in the
   * header.
   */
  public String permissions = "755";
  /**
   * Decode reads inputBytes when no input stream or file is set, and encode stores a byte-array
   * result here; outputBytes plays the opposite roles.
   */
  public byte[] inputBytes = ComponentRoot.EMPTY_BYTES;
  public byte[] outputBytes = ComponentRoot.EMPTY_BYTES;
  /**
   * Likewise inputFileName is the file decode reads and encode writes, and outputFileName the file
   * decode writes and encode reads.
   */
  public String inputFileName = "";
  public String outputFileName = "";
  /**
   * Caller streams take precedence over the names and arrays, and closeStreams leaves them open
   * because the close flags are set only for streams process creates.
   */
  public InputStream inputStream = null;
  public OutputStream outputStream = null;
  private boolean closeInput = false;
  private boolean closeOutput = false;
  private boolean createdFile = false;
  /**
   * Base64 output columns; after each 4-char group the count is compared with it, so the default
   * 76 gives 19 groups per line.
   */
  public int lineLength = 76;
  public boolean autoFlush = false;
  /**
   * Handed to PartFileWriter when encoding to a file; readable and settable through configure as
   * MaxFileSize.
   */
  public long maxFileSize = 0;
  /**
   * Which of the two lineBuffers is current during quoted-printable encoding; flushQpLine toggles
   * it between 0 and 1.
   */
  public int bufferIndex = 0;
  /**
   * Cursors into readBuffer and lineBuffer shared by the uu and quoted-printable coders.
   */
  public int inIndex = -1;
  public int outIndex = -1;
  /**
   * Two 100-byte buffers so flushQpLine can move the overflow of one line into the other while
   * writing the first.
   */
  public byte[][] lineBuffers = null;
  /**
   * 63-byte window that fillBuffer, readUuHeader and decodeUu share; encodeUu also reads its
   * 45-byte blocks into it.
   */
  public byte[] readBuffer = null;
  /**
   * Alias of the current lineBuffers entry; flushQpLine repoints it after each line.
   */
  public byte[] lineBuffer = null;
  //yEnc ---- fields
  public long partSize = 0;
  /**
   * Bytes per yEnc line before a CRLF; an escape pair can leave a line one byte longer.
   */
  public int yencLineLength = 128;
  /**
   * 0 drops the total CRC when encoding and skips its check when decoding; decodeYenc treats 1 and
   * other values differently at end of input.
   */
  public int crcMode = 2;
  //--
  public int resultCount = 0;
  /**
   * Stays null when the constructor's listener argument is not a CodecProgressListener, which
   * silences notifyProgress.
   */
  private CodecProgressListener listener = null;
  /**
   * Static, so shared by every instance; each constructor call runs initTables, which writes the
   * same values again.
   */
  private static final char[] BASE64_ALPHABET = new char[64];
  /**
   * Indexed by char code below 128: a 6-bit value, -1 for chars decodeBase64 skips, or 99 for
   * padding.
   */
  private static final byte[] BASE64_DECODE_TABLE = new byte[128];
  private static final int BASE64_DECODE_TABLE_SIZE = BASE64_DECODE_TABLE.length;
  /**
   * When false encodeBase64 still resets its column count at lineLength but writes no CRLF.
   */
  public boolean addLineBreaks = true;
  // indexed by character - 32; true for characters left unescaped by URL encoding
  public boolean[] URL_SAFE_CHARS = {false, false, false, false, false, false, false, false, false, false, true, false, false,
      true, true, false, true, true, true, true, true, true, true, true, true, true, false, false, false, false,
      false, false, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
      true, true, true, true, true, true, true, true, true, true, true, true, false, false, false, false, true,
      false, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
      true, true, true, true, true, true, true, true, true, false, false, false, false, false};
  /**
   * Chooses the hex digit case for URL escapes, hex output and the CRC fields of yEnc trailers.
   */
  private boolean uppercase = false;
  private static final char[] HEX_LOWER_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
  private static final char[] HEX_UPPER_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

  /**
   * lineBuffer starts as lineBuffers[0] because bufferIndex starts at 0, and the static tables are
   * filled before any coder can run.
   */
  public MultiCodec(Object listener, Object owner) {
    super(owner);
    if (listener instanceof CodecProgressListener) {
      this.listener = (CodecProgressListener) listener;
    }
    this.lineBuffers = new byte[2][];
    this.lineBuffers[0] = new byte[100];
    this.lineBuffers[1] = new byte[100];
    this.readBuffer = new byte[63];
    this.lineBuffer = this.lineBuffers[this.bufferIndex];
    this.initTables();
  }

  /**
   * For each known key an entry without a value returns the current setting, and one with a value
   * assigns it and returns an empty string; unknown keys go to the superclass. HMACKey reads back
   * as text even when it was set in 0x hex form.
   */
  public String configure(ParamEntry entry) throws ZipRuntimeException {
    if (entry.matches("MaxFileSize")) {
      if (entry.valueless) {
        return String.valueOf(this.maxFileSize);
      }
      this.maxFileSize = entry.asLong();
    } else if (entry.matches("HMACKey")) {
      if (entry.valueless) {
        return this.getHmacKey();
      }
      this.setHmacKey(entry.value);
    } else if (entry.matches("HMACAlgorithm")) {
      if (entry.valueless) {
        return this.hmacAlgorithm;
      }
      this.hmacAlgorithm = entry.value;
    } else if (entry.matches("Base64LineLength")) {
      if (entry.valueless) {
        return String.valueOf(this.lineLength);
      }
      this.lineLength = entry.asInt();
    } else {
      return super.configure(entry);
    }
    return "";
  }

  /**
   * Clears only data sources and targets; format, fileName, permissions and the other settings
   * carry over to the next run.
   */
  public void reset() {
    this.inputStream = null;
    this.outputStream = null;
    this.outputBytes = ComponentRoot.EMPTY_BYTES;
    this.inputBytes = ComponentRoot.EMPTY_BYTES;
    this.outputFileName = "";
    this.inputFileName = "";
  }

  /**
   * Reads from inputStream, inputFileName or inputBytes and writes to outputStream,
   * outputFileName, the uu header's name or outputBytes; process picks among them.
   */
  public void decode() throws ZipRuntimeException {
    this.run(1);
  }

  public void encode() throws ZipRuntimeException {
    this.run(2);
  }

  /**
   * A negative interval becomes 0, which turns progress events off.
   */
  public void setProgressInterval(int interval) {
    this.progressInterval = interval > -1 ? interval : 0;
  }

  public void setFileName(String name) {
    this.fileName = name != null ? name : "";
  }

  /**
   * A null array counts as empty; the bytes go to outputBytes through ByteUtil.copyRange, the
   * array encode reads when no stream or file is set.
   */
  public void setEncodedData(byte[] data) {
    data = ByteUtil.orEmptyBytes(data);
    this.setEncodedSlice(data, 0, data.length);
  }

  public void setEncodedSlice(byte[] data, int offset, int length) {
    this.outputBytes = ByteUtil.copyRange(data, offset, length);
  }

  /**
   * Stores into inputBytes, which decode reads when nothing else is set and encode overwrites with
   * a byte-array result.
   */
  public void setDecodedData(byte[] data) {
    data = ByteUtil.orEmptyBytes(data);
    this.setDecodedSlice(data, 0, data.length);
  }

  public void setDecodedSlice(byte[] data, int offset, int length) {
    this.inputBytes = ByteUtil.copyRange(data, offset, length);
  }

  public String getHmacKey() {
    return ByteUtil.bytesToDefaultString(this.hmacKey);
  }

  /**
   * A null or empty key clears it. A key of at least three bytes starting "0x" or "0X" is read as
   * hex after the prefix, so "0x0a1B" gives the two bytes 10 and 27.
   */
  public void setHmacKey(String key) {
    if (key != null && key.length() != 0) {
      this.hmacKey = ByteUtil.encodeDefault(key);
      // a "0x" prefix marks a hex-encoded key
      if (this.hmacKey.length > 2 && this.hmacKey[0] == 48 && (this.hmacKey[1] == 120 || this.hmacKey[1] == 88)) {
        this.hmacKey = decodeHexRange(this.hmacKey, 2, this.hmacKey.length - 2);
      }
    } else {
      this.hmacKey = ComponentRoot.EMPTY_BYTES;
    }
  }

  public void setPermissions(String value) {
    this.permissions = value != null ? value : "";
  }

  /**
   * A negative size becomes 0, which keeps encodeYenc to a single part.
   */
  public void setPartSize(long size) {
    this.partSize = size < 0 ? 0L : size;
  }

  /**
   * Zero or a negative length restores the default of 128.
   */
  public void setYencLineLength(int length) {
    this.yencLineLength = length <= 0 ? 128 : length;
  }

  /**
   * Moves keepLength bytes from keepFrom to the front of readBuffer, then tops it up to 63 bytes
   * from input. Latin-1 keeps one char per byte, so string indices taken from the result are also
   * offsets into readBuffer. At end of input only the kept bytes come back, and the rest of the
   * buffer reads as '`', the zero-length uu line that ends the data.
   */
  private String fillBuffer(int keepFrom, int keepLength) throws ZipRuntimeException, IOException {
    // Source and target overlap, which System.arraycopy handles; keeping 5 bytes from offset 58
    // moves them to 0-4, then up to 58 more bytes are read after them.
    System.arraycopy(this.readBuffer, keepFrom, this.readBuffer, 0, keepLength);
    int read = 0;
    int more;
    // Loops because one read may return fewer bytes than asked; it stops when the window is full
    // or read returns 0 or -1.
    while (keepLength + read < 63
        && (more = this.input.read(this.readBuffer, keepLength + read, 63 - keepLength - read)) > 0) {
      read += more;
    }
    Arrays.fill(this.readBuffer, keepLength + read, 63, (byte) 96);
    // The returned string covers only real bytes, so callers learn from its length how much input
    // was left.
    return ByteUtil.bytesToLatin1Range(this.readBuffer, 0, read + keepLength);
  }

  /**
   * State 1 looks for "begin ", state 2 takes the text up to the next space as permissions, and
   * state 3 collects the name up to the newline, refilling the window as each state consumes text.
   * Returns the resolved name and leaves readBuffer starting at the first encoded line, as
   * decodeUu expects.
   */
  public String readUuHeader() throws ZipRuntimeException, IOException {
    StringBuffer name = null;
    int state = 1;
    String chunk = this.fillBuffer(0, 0);
    while (true) {
      switch (state) {
        case 1: {
          int index = chunk.indexOf("begin ");
          if (index != -1) {
            state = 2;
            chunk = this.fillBuffer(index + 6, chunk.length() - (index + 6));
            continue;
          }
          // Without a match the last 5 chars are kept, so a "begin " split across two windows is
          // still found. A refill that returns only those 5 means the input ended with no header.
          chunk = this.fillBuffer(chunk.length() - 5, 5);
          if (chunk.length() == 5) {
            throw new ZipRuntimeException(1, "Protocol error.");
          }
          continue;
        }
        case 2: {
          int index = chunk.indexOf(" ");
          if (index != -1) {
            this.permissions = chunk.substring(0, index);
            state = 3;
            int remaining = chunk.length() - (index + 1);
            name = new StringBuffer();
            chunk = this.fillBuffer(index + 1, remaining);
            continue;
          }
          state = 1;
          continue;
        }
        case 3: {
          int index = chunk.indexOf("\n");
          if (index != -1) {
            // The refill leaves readBuffer at the first encoded line; chunk is the earlier String
            // and still holds the header text used below.
            this.fillBuffer(index + 1, chunk.length() - (index + 1));
            // A CR directly before the LF is dropped from the name.
            if (chunk.indexOf("\r\n") + 1 == index) {
              --index;
            }

            String line = name.toString() + chunk.substring(0, index);
            // A fileName ending in the separator names the folder to extract into. Otherwise the
            // folder is empty, which resolves to the current directory, so the header name must
            // stay below it.
            String folder = this.fileName.endsWith(ComponentRoot.FILE_SEPARATOR) ? this.fileName : "";
            if (!isWithinFolder(folder, folder + line)) {
              throw new ZipRuntimeException(1, "Protocol error. File name \"" + line + "\" is outside the output folder.");
            }
            if (this.fileName.endsWith(ComponentRoot.FILE_SEPARATOR)) {
              this.fileName += line;
            } else {
              this.fileName = line;
            }
            return this.fileName;
          }

          int length = chunk.length();
          // The window's last char is held back for the next pass, so a CR at the end of the
          // window is still beside its LF when the name is cut. A refill that returns only that
          // char means the input ended inside the name.
          name.append(chunk.substring(0, length - 1));
          chunk = this.fillBuffer(length - 1, 1);
          if (chunk.length() == 1) {
            throw new ZipRuntimeException(1, "Protocol error.");
          }
          continue;
        }
        default:
          continue;
      }
    }
  }

  /**
   * Canonical paths resolve "." and ".." before comparing: with folder "/out", "/out/a.txt" passes
   * and "/out/../a.txt" fails as "/a.txt". The target must be longer than the prefix, so the
   * folder itself is rejected.
   */
  private static boolean isWithinFolder(String folder, String path) throws IOException {
    String base = new File(folder).getCanonicalPath();
    String target = new File(path).getCanonicalPath();
    String prefix = base.endsWith(File.separator) ? base : base + File.separator;
    return target.startsWith(prefix) && target.length() > prefix.length();
  }

  /**
   * Error 8 when the file exists and overwrite is off, 4 when an existing file cannot be opened, 3
   * when a new one cannot be created. Missing parent folders are made first; a failed mkdirs
   * surfaces as the open error.
   */
  private void openOutputFile(String path) throws ZipRuntimeException {
    File file = new File(path);
    if (!this.overwrite && file.exists()) {
      throw new ZipRuntimeException(8, "File \"" + path + "\" exists and Overwrite is set to false.");
    } else {
      if (!file.exists()) {
        File parent = file.getParentFile();
        if (parent != null) {
          parent.mkdirs();
        }
      }

      try {
        this.output = new FileOutputStream(path);
      } catch (IOException ioe) {
        if (file.exists()) {
          throw new ZipRuntimeException(4, "Cannot open file \"" + path + "\".");
        } else {
          throw new ZipRuntimeException(3, "Cannot create file \"" + path + "\".");
        }
      }
    }
  }

  private void openFileWriter(String path) throws ZipRuntimeException {
    this.output = new PartFileWriter(path, this.maxFileSize, this.overwrite);
  }

  /**
   * Closes only the streams process created, ignores close errors, and clears both fields so
   * nothing carries into the next run.
   */
  private void closeStreams() {
    try {
      if (this.closeInput && this.input != null) {
        this.input.close();
      }
    } catch (IOException ignored) {
    }

    try {
      if (this.closeOutput && this.output != null) {
        this.output.close();
      }
    } catch (IOException ignored) {
    }

    this.input = null;
    this.output = null;
  }

  public boolean isIdle() {
    return this.operation == 0;
  }

  public void run(int operation) throws ZipRuntimeException {
    this.process(operation);
  }

  /**
   * The busy check and the claim happen together under syncObject, so a second caller gets error 9
   * instead of sharing the fields. The finally block releases the flag, closes what was opened and
   * resets createdFile even when a coder throws.
   */
  private void process(int operation) throws ZipRuntimeException {
    synchronized (this.syncObject) {
      if (this.operation != 0) {
        throw new ZipRuntimeException(9, "Control is busy.");
      }

      this.operation = operation;
    }

    if (this.progressInterval != 0) {
      this.notifyProgress(0);
    }

    this.progressStep = 1;

    try {
      // Caller streams win; otherwise a source and target are built below and flagged for closing.
      this.input = this.inputStream;
      this.output = this.outputStream;
      this.closeOutput = false;
      this.closeInput = false;
      switch (operation) {
        case 1:
          // Decode source order: inputStream, then a FileReadStream on inputFileName, then
          // inputBytes.
          if (this.input == null) {
            if (this.inputFileName.length() > 0) {
              this.input = new FileReadStream(this.inputFileName);
            } else {
              this.input = new ByteArrayInputStream(this.inputBytes);
            }

            this.closeInput = true;
          }

          // The uu header is read before the target is chosen, because with no output and no
          // OutputFileName the name it carries becomes the output path.
          if (this.format == 0) {
            this.fileName = this.readUuHeader();
          }

          // Target order: outputStream, then outputFileName, then the name from the uu header,
          // then a byte array copied into outputBytes afterwards.
          if (this.output == null) {
            if (this.outputFileName.length() > 0) {
              this.openOutputFile(this.outputFileName);
              this.createdFile = true;
            } else if (this.format == 0 && this.fileName.length() > 0) {
              this.openOutputFile(this.fileName);
              this.createdFile = true;
            } else {
              this.output = new ByteArrayOutputStream();
            }

            this.closeOutput = true;
          }

          if (this.progressInterval != 0) {
            try {
              // available() at the start is the progress base; a stream that throws here is
              // reported through onError and the run goes on without progress.
              this.totalBytes = this.input.available();
            } catch (Exception ex) {
              this.onError(ERROR_NO_AVAILABLE, "The specified stream does not support Available().");
              this.totalBytes = 0;
            }
          }

          switch (this.format) {
            case 0:
              this.decodeUu();
              break;
            case FORMAT_BASE64:
              this.decodeBase64();
              break;
            case 2:
              this.decodeQp();
              break;
            case FORMAT_URL:
              this.decodeUrl();
              break;
            case FORMAT_ISO2022JP:
              this.decodeIso2022Jp();
              break;
            case FORMAT_YENC:
              this.decodeYenc();
              break;
            case FORMAT_HEX:
              this.decodeHex();
              break;
            case FORMAT_XML:
              this.decodeXml();
              break;
            default:
              // Only formats that can be decoded are listed, so MD5, SHA1 and HMAC end here.
              throw new ZipRuntimeException(ERROR_UNSUPPORTED_FORMAT, "The current format does not support decoding.");
          }

          if (this.input instanceof FileReadStream) {
            this.resultCount = ((FileReadStream) this.input).partCount;
          }

          if (this.output instanceof ByteArrayOutputStream) {
            // Any ByteArrayOutputStream output, including one passed in as outputStream, is copied
            // into outputBytes.
            this.outputBytes = ((ByteArrayOutputStream) this.output).toByteArray();
          }
          break;
        case 2:
          if (this.input == null) {
            // Encode reads outputFileName when that file exists, otherwise outputBytes; a name of
            // a missing file silently falls back to the array.
            if (new File(this.outputFileName).exists()) {
              try {
                this.input = new FileInputStream(this.outputFileName);
              } catch (FileNotFoundException fnfe) {
                throw new ZipRuntimeException(4, "Cannot open file \"" + this.outputFileName + "\".");
              }
            } else {
              this.input = new ByteArrayInputStream(this.outputBytes);
            }

            this.closeInput = true;
          }

          if (this.output == null) {
            // A file target goes through PartFileWriter with maxFileSize and overwrite, and
            // resultCount is later taken from its partCount.
            if (this.inputFileName.length() > 0) {
              this.resultCount = 0;
              this.openFileWriter(this.inputFileName);
              this.createdFile = true;
            } else {
              this.output = new ByteArrayOutputStream();
            }

            this.closeOutput = true;
          }

          if (this.progressInterval != 0) {
            try {
              this.totalBytes = this.input.available();
            } catch (Exception ex) {
              this.onError(ERROR_NO_AVAILABLE, "The specified stream does not support Available().");
              this.totalBytes = 0;
            }
          }

          switch (this.format) {
            case 0:
              // The uu header needs a name: with a file target an empty fileName takes the
              // target's name, and with a stream or byte-array target an empty fileName is error
              // 7.
              if (this.createdFile && this.fileName.length() == 0) {
                this.fileName = this.inputFileName;
              } else if (!this.createdFile && this.fileName.length() == 0) {
                throw new ZipRuntimeException(7, "No FileName is provided.");
              }

              this.encodeUu();
              break;
            case FORMAT_BASE64:
              this.encodeBase64();
              break;
            case 2:
              this.encodeQp();
              break;
            case FORMAT_URL:
              this.encodeUrl();
              break;
            case FORMAT_ISO2022JP:
              this.encodeIso2022Jp();
              break;
            case FORMAT_YENC:
              this.encodeYenc();
              break;
            case FORMAT_MD5:
              this.digest("MD5");
              break;
            case FORMAT_SHA1:
              this.digest("SHA1");
              break;
            case FORMAT_HEX:
              this.encodeHexStream();
              break;
            case FORMAT_XML:
              this.encodeXml();
              break;
            case FORMAT_HMAC:
              // A format value not listed here writes nothing and raises no error.
              this.computeHmac();
          }

          if (this.output instanceof PartFileWriter) {
            this.resultCount = ((PartFileWriter) this.output).partCount;
          }

          if (this.output instanceof ByteArrayOutputStream) {
            // A byte-array result of encoding is stored in inputBytes, the array decode reads.
            this.inputBytes = ((ByteArrayOutputStream) this.output).toByteArray();
          }
        default:
      }
    } catch (IOException ioe) {
      // IO errors are wrapped in ZipRuntimeException; the finally block still runs.
      throw new ZipRuntimeException(ioe);
    } finally {
      this.closeStreams();
      this.operation = 0;
      this.createdFile = false;
    }

  }

  /**
   * Percent is the share of input consumed, from the drop in available() since the start. With
   * interval 10, totalBytes 1000 and 650 bytes still available, percent is 35, so events for 10,
   * 20 and 30 fire and progressStep ends at 4. Each threshold fires once per run; a failing
   * available() here is error 5.
   */
  private void reportProgress() throws ZipRuntimeException {
    if (this.progressInterval != 0 && this.totalBytes != 0 && this.reportProgress) {
      int percent = 0;

      try {
        percent = (this.totalBytes - this.input.available()) * 100 / this.totalBytes;
      } catch (IOException ioe) {
        throw new ZipRuntimeException(5, "Cannot read from input stream.");
      }

      for (; percent >= this.progressInterval * this.progressStep; ++this.progressStep) {
        this.notifyProgress(this.progressInterval * this.progressStep);
      }

    }
  }

  /**
   * Writes the 64-entry encode alphabet in index order, then the decode table from char code 0
   * upward; entries for chars to skip are -1 and one entry is the padding marker 99.
   */
  public void initTables() {
    int index = 0;
    BASE64_ALPHABET[index++] = 65;
    BASE64_ALPHABET[index++] = 66;
    BASE64_ALPHABET[index++] = 67;
    BASE64_ALPHABET[index++] = 68;
    BASE64_ALPHABET[index++] = 69;
    BASE64_ALPHABET[index++] = 70;
    BASE64_ALPHABET[index++] = 71;
    BASE64_ALPHABET[index++] = 72;
    BASE64_ALPHABET[index++] = 73;
    BASE64_ALPHABET[index++] = 74;
    BASE64_ALPHABET[index++] = 75;
    BASE64_ALPHABET[index++] = 76;
    BASE64_ALPHABET[index++] = 77;
    BASE64_ALPHABET[index++] = 78;
    BASE64_ALPHABET[index++] = 79;
    BASE64_ALPHABET[index++] = 80;
    BASE64_ALPHABET[index++] = 81;
    BASE64_ALPHABET[index++] = 82;
    BASE64_ALPHABET[index++] = 83;
    BASE64_ALPHABET[index++] = 84;
    BASE64_ALPHABET[index++] = 85;
    BASE64_ALPHABET[index++] = 86;
    BASE64_ALPHABET[index++] = 87;
    BASE64_ALPHABET[index++] = 88;
    BASE64_ALPHABET[index++] = 89;
    BASE64_ALPHABET[index++] = 90;
    BASE64_ALPHABET[index++] = 97;
    BASE64_ALPHABET[index++] = 98;
    BASE64_ALPHABET[index++] = 99;
    BASE64_ALPHABET[index++] = 100;
    BASE64_ALPHABET[index++] = 101;
    BASE64_ALPHABET[index++] = 102;
    BASE64_ALPHABET[index++] = 103;
    BASE64_ALPHABET[index++] = 104;
    BASE64_ALPHABET[index++] = 105;
    BASE64_ALPHABET[index++] = 106;
    BASE64_ALPHABET[index++] = 107;
    BASE64_ALPHABET[index++] = 108;
    BASE64_ALPHABET[index++] = 109;
    BASE64_ALPHABET[index++] = 110;
    BASE64_ALPHABET[index++] = 111;
    BASE64_ALPHABET[index++] = 112;
    BASE64_ALPHABET[index++] = 113;
    BASE64_ALPHABET[index++] = 114;
    BASE64_ALPHABET[index++] = 115;
    BASE64_ALPHABET[index++] = 116;
    BASE64_ALPHABET[index++] = 117;
    BASE64_ALPHABET[index++] = 118;
    BASE64_ALPHABET[index++] = 119;
    BASE64_ALPHABET[index++] = 120;
    BASE64_ALPHABET[index++] = 121;
    BASE64_ALPHABET[index++] = 122;
    BASE64_ALPHABET[index++] = 48;
    BASE64_ALPHABET[index++] = 49;
    BASE64_ALPHABET[index++] = 50;
    BASE64_ALPHABET[index++] = 51;
    BASE64_ALPHABET[index++] = 52;
    BASE64_ALPHABET[index++] = 53;
    BASE64_ALPHABET[index++] = 54;
    BASE64_ALPHABET[index++] = 55;
    BASE64_ALPHABET[index++] = 56;
    BASE64_ALPHABET[index++] = 57;
    BASE64_ALPHABET[index++] = 43;
    BASE64_ALPHABET[index++] = 47;
    int tableIndex = 0;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = 62;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = 63;
    BASE64_DECODE_TABLE[tableIndex++] = 52;
    BASE64_DECODE_TABLE[tableIndex++] = 53;
    BASE64_DECODE_TABLE[tableIndex++] = 54;
    BASE64_DECODE_TABLE[tableIndex++] = 55;
    BASE64_DECODE_TABLE[tableIndex++] = 56;
    BASE64_DECODE_TABLE[tableIndex++] = 57;
    BASE64_DECODE_TABLE[tableIndex++] = 58;
    BASE64_DECODE_TABLE[tableIndex++] = 59;
    BASE64_DECODE_TABLE[tableIndex++] = 60;
    BASE64_DECODE_TABLE[tableIndex++] = 61;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = 99;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = 0;
    BASE64_DECODE_TABLE[tableIndex++] = 1;
    BASE64_DECODE_TABLE[tableIndex++] = 2;
    BASE64_DECODE_TABLE[tableIndex++] = 3;
    BASE64_DECODE_TABLE[tableIndex++] = 4;
    BASE64_DECODE_TABLE[tableIndex++] = 5;
    BASE64_DECODE_TABLE[tableIndex++] = 6;
    BASE64_DECODE_TABLE[tableIndex++] = 7;
    BASE64_DECODE_TABLE[tableIndex++] = 8;
    BASE64_DECODE_TABLE[tableIndex++] = 9;
    BASE64_DECODE_TABLE[tableIndex++] = 10;
    BASE64_DECODE_TABLE[tableIndex++] = 11;
    BASE64_DECODE_TABLE[tableIndex++] = 12;
    BASE64_DECODE_TABLE[tableIndex++] = 13;
    BASE64_DECODE_TABLE[tableIndex++] = 14;
    BASE64_DECODE_TABLE[tableIndex++] = 15;
    BASE64_DECODE_TABLE[tableIndex++] = 16;
    BASE64_DECODE_TABLE[tableIndex++] = 17;
    BASE64_DECODE_TABLE[tableIndex++] = 18;
    BASE64_DECODE_TABLE[tableIndex++] = 19;
    BASE64_DECODE_TABLE[tableIndex++] = 20;
    BASE64_DECODE_TABLE[tableIndex++] = 21;
    BASE64_DECODE_TABLE[tableIndex++] = 22;
    BASE64_DECODE_TABLE[tableIndex++] = 23;
    BASE64_DECODE_TABLE[tableIndex++] = 24;
    BASE64_DECODE_TABLE[tableIndex++] = 25;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = -1;
    BASE64_DECODE_TABLE[tableIndex++] = 26;
    BASE64_DECODE_TABLE[tableIndex++] = 27;
    BASE64_DECODE_TABLE[tableIndex++] = 28;
    BASE64_DECODE_TABLE[tableIndex++] = 29;
    BASE64_DECODE_TABLE[tableIndex++] = 30;
    BASE64_DECODE_TABLE[tableIndex++] = 31;
    BASE64_DECODE_TABLE[tableIndex++] = 32;
    BASE64_DECODE_TABLE[tableIndex++] = 33;
    BASE64_DECODE_TABLE[tableIndex++] = 34;
    BASE64_DECODE_TABLE[tableIndex++] = 35;
    BASE64_DECODE_TABLE[tableIndex++] = 36;
    BASE64_DECODE_TABLE[tableIndex++] = 37;
    BASE64_DECODE_TABLE[tableIndex++] = 38;
    BASE64_DECODE_TABLE[tableIndex++] = 39;
    BASE64_DECODE_TABLE[tableIndex++] = 40;
    BASE64_DECODE_TABLE[tableIndex++] = 41;
    BASE64_DECODE_TABLE[tableIndex++] = 42;
    BASE64_DECODE_TABLE[tableIndex++] = 43;
    BASE64_DECODE_TABLE[tableIndex++] = 44;
    BASE64_DECODE_TABLE[tableIndex++] = 45;
    BASE64_DECODE_TABLE[tableIndex++] = 46;
    BASE64_DECODE_TABLE[tableIndex++] = 47;
    BASE64_DECODE_TABLE[tableIndex++] = 48;
    BASE64_DECODE_TABLE[tableIndex++] = 49;
    BASE64_DECODE_TABLE[tableIndex++] = 50;
    BASE64_DECODE_TABLE[tableIndex++] = 51;
  }

  /**
   * Each group of up to 3 bytes becomes 4 chars; the masks after each shift drop the sign
   * extension of negative bytes. Bytes 77, 97 and 110 give indices 19, 22, 5 and 46. Progress is
   * checked once per group, and read returning -1 ends the loop.
   */
  public void encodeBase64() throws IOException {
    byte[] chunk = new byte[3];
    int column = 0;

    while (true) {
      int read = this.input.read(chunk);
      // A short read is topped up, so padding comes only at the end of the data.
      int more;
      while (read > 0 && read < 3 && (more = this.input.read(chunk, read, 3 - read)) > 0) {
        read += more;
      }
      this.reportProgress();
      switch (read) {
        case -1:
          return;
        // One leftover byte gives two chars and two padding bytes (61); two leftover bytes give
        // three chars and one.
        case 1:
          this.output.write(BASE64_ALPHABET[chunk[0] >>> 2 & 63]);
          this.output.write(BASE64_ALPHABET[chunk[0] << 4 & 48]);
          this.output.write(61);
          this.output.write(61);
          break;
        case 2:
          this.output.write(BASE64_ALPHABET[chunk[0] >>> 2 & 63]);
          this.output.write(BASE64_ALPHABET[(chunk[0] << 4 & 48) + (chunk[1] >>> 4 & 15)]);
          this.output.write(BASE64_ALPHABET[chunk[1] << 2 & 60]);
          this.output.write(61);
          break;
        case 3:
          this.output.write(BASE64_ALPHABET[chunk[0] >>> 2 & 63]);
          this.output.write(BASE64_ALPHABET[(chunk[0] << 4 & 48) + (chunk[1] >>> 4 & 15)]);
          this.output.write(BASE64_ALPHABET[(chunk[1] << 2 & 60) + (chunk[2] >>> 6 & 3)]);
          this.output.write(BASE64_ALPHABET[chunk[2] & 63]);
      }

      column += 4;
      if (column == this.lineLength) {
        if (this.addLineBreaks) {
          this.output.write(ComponentRoot.CR_BYTE);
          this.output.write(ComponentRoot.LF_BYTE);
        }

        column = 0;
      }
    }
  }

  /**
   * Reads input in 64 KiB blocks and gathers 4 table values per group, skipping any byte whose
   * entry is -1, such as line breaks, and any byte of 128 or more. A group still incomplete when
   * input ends is dropped. Values 19, 22, 5 and 46 decode to bytes 77, 97 and 110.
   */
  public void decodeBase64() throws ZipRuntimeException, IOException {
    byte[] quad = new byte[4];
    byte[] buffer = new byte[65536];
    int position = 0;
    int available = 0;

    while (true) {
      int count = 0;
      while (count < 4) {
        if (position >= available) {
          position = 0;
          available = this.input.read(buffer);
        }

        this.reportProgress();
        if (available <= 0) {
          return;
        }

        byte value = buffer[position++];
        // characters outside the alphabet are skipped
        if (value >= 0 && value < BASE64_DECODE_TABLE_SIZE && BASE64_DECODE_TABLE[value] >= 0) {
          quad[count++] = BASE64_DECODE_TABLE[value];
        }
      }

      // 99 marks the '=' padding character
      switch (quad[3] == 99 ? (quad[2] == 99 ? 1 : 2) : 3) {
        case 1:
          this.output.write((quad[0] << 2 | quad[1] >>> 4) & 255);
          break;
        case 2:
          this.output.write((quad[0] << 2 | quad[1] >>> 4) & 255);
          this.output.write((quad[1] << 4 | quad[2] >>> 2) & 255);
          break;
        case 3:
          this.output.write((quad[0] << 2 | quad[1] >>> 4) & 255);
          this.output.write((quad[1] << 4 | quad[2] >>> 2) & 255);
          this.output.write((quad[2] << 6 | quad[3]) & 255);
      }
    }
  }

  /**
   * Bytes are signed, so values 128-255 are negative, fail the range test and are escaped; the &
   * 15 masks still give their two digits, so byte 0xE9 becomes "%e9" in lowercase mode.
   */
  public void encodeUrl() throws ZipRuntimeException, IOException {
    char[] digits = this.uppercase ? HEX_UPPER_DIGITS : HEX_LOWER_DIGITS;
    byte[] buffer = new byte[4096];
    byte[] escape = new byte[3];
    escape[0] = 37;

    int read;
    while ((read = this.input.read(buffer, 0, buffer.length)) > 0) {
      for (int i = 0; i < read; ++i) {
        byte value = buffer[i];
        if (value >= 32 && value < 128 && this.URL_SAFE_CHARS[value - 32]) {
          this.output.write(value);
        } else {
          escape[1] = (byte) digits[value >> 4 & 15];
          escape[2] = (byte) digits[value & 15];
          this.output.write(escape, 0, 3);
        }
      }

      this.reportProgress();
    }

  }

  /**
   * Buffers the whole input, then reads it as Latin-1 so each char is one byte. "%41" writes 65
   * and skips two chars; a '%' without two hex chars after it, including one too near the end, is
   * written as itself. '+' becomes a space, and write keeps the low 8 bits of each value.
   */
  public void decodeUrl() throws ZipRuntimeException, IOException {
    ByteAccumulator accumulator = new ByteAccumulator();
    byte[] buffer = new byte[1000];

    int read;
    while ((read = this.input.read(buffer)) != -1) {
      this.reportProgress();
      accumulator.append(buffer, 0, read);
    }

    String text = ByteUtil.bytesToLatin1(accumulator.toByteArray());

    for (int i = 0; i < text.length(); ++i) {
      char current = text.charAt(i);
      int value = current;
      if (current == '%') {
        try {
          value = Integer.parseInt(text.substring(i + 1, i + 3), 16);
          i += 2;
        } catch (Exception ignored) {
        }
      } else if (current == '+') {
        value = 32;
      }

      this.output.write(value);
    }

  }

  /**
   * Buffers all input, decodes it as ISO-2022-JP and writes the text through
   * ByteUtil.encodeDefault; encodeIso2022Jp does the reverse.
   */
  public void decodeIso2022Jp() throws ZipRuntimeException, IOException {
    ByteAccumulator accumulator = new ByteAccumulator();
    byte[] buffer = new byte[1000];

    int read;
    while ((read = this.input.read(buffer)) != -1) {
      this.reportProgress();
      accumulator.append(buffer, 0, read);
    }

    this.output.write(ByteUtil.encodeDefault(ByteUtil.decodeStringWithCharset(accumulator.toByteArray(), "ISO-2022-JP")));
  }

  public void encodeIso2022Jp() throws ZipRuntimeException, IOException {
    ByteAccumulator accumulator = new ByteAccumulator();
    byte[] buffer = new byte[1000];

    int read;
    while ((read = this.input.read(buffer)) != -1) {
      this.reportProgress();
      accumulator.append(buffer, 0, read);
    }

    this.output.write(ByteUtil.encodeString(ByteUtil.bytesToDefaultString(accumulator.toByteArray()), "ISO-2022-JP"));
  }

  /**
   * Each read of up to 45 bytes becomes one line: a length char of read+32, then 4 chars per 3
   * bytes, each 6-bit value v written as v+32, or 96 when v is 0. A full 45-byte read gives length
   * char 77 and 60 data chars, and the header line comes first.
   */
  public void encodeUu() throws ZipRuntimeException, IOException {
    this.output.write(ByteUtil.encodeDefault("begin " + this.permissions + " " + this.fileName + "\r\n"));

    int read;
    while ((read = this.input.read(this.readBuffer, 0, 45)) != -1) {
      this.reportProgress();
      // Zeroing the two bytes after the data makes a last group of 1 or 2 bytes encode zero bits
      // instead of leftovers from the previous block.
      this.readBuffer[read + 1] = 0;
      this.readBuffer[read] = 0;
      this.lineBuffer[0] = (byte) (read + 32);
      this.inIndex = 0;
      this.outIndex = 1;

      while (this.inIndex < read) {
        int value = (this.readBuffer[this.inIndex] & 255) >>> 2;
        this.lineBuffer[this.outIndex++] = (byte) (value == 0 ? 96 : value + 32);
        value = (this.readBuffer[this.inIndex] & 3) << 4 | (this.readBuffer[this.inIndex + 1] & 255) >>> 4;
        this.lineBuffer[this.outIndex++] = (byte) (value == 0 ? 96 : value + 32);
        value = (this.readBuffer[this.inIndex + 1] & 15) << 2 | (this.readBuffer[this.inIndex + 2] & 255) >>> 6;
        this.lineBuffer[this.outIndex++] = (byte) (value == 0 ? 96 : value + 32);
        value = this.readBuffer[this.inIndex + 2] & 63;
        this.lineBuffer[this.outIndex++] = (byte) (value == 0 ? 96 : value + 32);
        this.inIndex += 3;
      }

      this.lineBuffer[this.outIndex++] = 13;
      this.lineBuffer[this.outIndex++] = 10;
      this.output.write(this.lineBuffer, 0, this.outIndex);
    }

    // A zero-length line, then the end line, closes the data.
    this.output.write(ByteUtil.encodeDefault("`\r\nend\r\n"));
  }

  /**
   * Expects readBuffer to begin at the first encoded line, as readUuHeader leaves it. A line whose
   * length is 0, written as '`' or as a space, ends the data.
   */
  public void decodeUu() throws ZipRuntimeException, IOException {
    // The length char gives the byte count; 4 chars decode to 3 bytes until at least that many
    // exist, and only length bytes are written, so length char 77 means 45 bytes from 60 chars. A
    // line fits the window only up to 63 bytes, length char plus 60 chars plus CRLF; reading past
    // it is protocol error 1.
    try {
      while (((this.readBuffer[0] - 32) & 63) != 0) {
        int length = this.readBuffer[0] - 32;
        this.inIndex = 1;
        this.outIndex = 0;

        while (this.outIndex < length) {
          byte encoded = this.readBuffer[this.inIndex++];
          int first = encoded == 96 ? 0 : encoded - 32;
          encoded = this.readBuffer[this.inIndex++];
          int second = encoded == 96 ? 0 : encoded - 32;
          this.lineBuffer[this.outIndex++] = (byte) ((first << 2) + (second >>> 4));
          encoded = this.readBuffer[this.inIndex++];
          int third = encoded == 96 ? 0 : encoded - 32;
          this.lineBuffer[this.outIndex++] = (byte) ((second << 4) + (third >>> 2));
          encoded = this.readBuffer[this.inIndex++];
          int fourth = encoded == 96 ? 0 : encoded - 32;
          this.lineBuffer[this.outIndex++] = (byte) ((third << 6) + fourth);
        }

        this.output.write(this.lineBuffer, 0, length);
        // Skips an LF or CRLF after the data, then slides the rest of the window to the front and
        // tops it up so the next line starts at index 0.
        if (this.readBuffer[this.inIndex] == 10) {
          ++this.inIndex;
        } else if (this.readBuffer[this.inIndex] == 13 && this.readBuffer[this.inIndex + 1] == 10) {
          this.inIndex += 2;
        }

        this.fillBuffer(this.inIndex, 63 - this.inIndex);
        this.reportProgress();
      }

    } catch (ArrayIndexOutOfBoundsException aioobe) {
      throw new ZipRuntimeException(1, "Protocol error.");
    }
  }

  /**
   * Printable ASCII except '=' (61), plus tab, is written literally; everything else is escaped.
   */
  private static boolean isQpSafe(int value) {
    return value >= 32 && value <= 60 || value >= 62 && value <= 126 || value == 9;
  }

  /**
   * Ends the current line and swaps to the other buffer. A line over 76 bytes is cut at the first
   * '=' from index 73 up to three before its end, else at 75; the tail moves to the new buffer and
   * a '=' soft break closes the written line. For 77 bytes with no such '=', 75 bytes plus '=' and
   * CRLF are written and 2 carried.
   */
  private void flushQpLine() throws IOException {
    int end = 75;
    this.bufferIndex = 1 - this.bufferIndex;
    byte[] next = this.lineBuffers[this.bufferIndex];
    if (this.outIndex > 76) {
      // break the line before an escape sequence and carry the rest over as a soft line break
      for (int i = 73; i < this.outIndex - 2; ++i) {
        if (this.lineBuffer[i] == 61) {
          end = i;
          break;
        }
      }

      this.outIndex -= end;
      System.arraycopy(this.lineBuffer, end, next, 0, this.outIndex);
      this.lineBuffer[end++] = 61;
    } else if (this.outIndex > 0) {
      // A hard line break: a trailing space or tab is rewritten as "=20" or "=09" before the CRLF.
      end = this.outIndex;
      this.outIndex = 0;
      byte last = this.lineBuffer[end - 1];
      // trailing whitespace must be escaped
      if (last == 32 || last == 9) {
        this.lineBuffer[end - 1] = 61;
        this.lineBuffer[end++] = (byte) HEX_UPPER_DIGITS[last >> 4 & 15];
        this.lineBuffer[end++] = (byte) HEX_UPPER_DIGITS[last & 15];
      }
    } else {
      // An empty line writes only the CRLF.
      end = 0;
    }

    this.lineBuffer[end++] = 13;
    this.lineBuffer[end++] = 10;
    this.output.write(this.lineBuffer, 0, end);
    this.lineBuffer = next;
  }

  /**
   * CR followed by LF ends a line through flushQpLine. After a CR with anything else, the peeked
   * byte waits in next and becomes current on the next pass while the CR is escaped as "=0D"; next
   * is reset to 10 to mean nothing is waiting. The last line is written without a CRLF.
   */
  public void encodeQp() throws ZipRuntimeException, IOException {
    int current = this.input.read();
    int next = 10;
    this.outIndex = 0;

    while (current != -1) {
      if (current == 13 && (next = this.input.read()) == 10) {
        this.reportProgress();
        this.flushQpLine();
        current = this.input.read();
        this.reportProgress();
        continue;
      }

      if (isQpSafe(current)) {
        this.lineBuffer[this.outIndex++] = (byte) current;
      } else {
        this.lineBuffer[this.outIndex++] = 61;
        this.lineBuffer[this.outIndex++] = (byte) HEX_UPPER_DIGITS[current >> 4 & 15];
        this.lineBuffer[this.outIndex++] = (byte) HEX_UPPER_DIGITS[current & 15];
      }

      // Checked after each char, so a line may reach 79 bytes before flushQpLine cuts it, well
      // within the 100-byte buffers.
      if (this.outIndex > 76) {
        this.flushQpLine();
      }

      if (next == 10) {
        current = this.input.read();
      } else {
        current = next;
      }

      this.reportProgress();
      next = 10;
    }

    if (this.outIndex > 0) {
      this.output.write(this.lineBuffer, 0, this.outIndex);
    }
  }

  /**
   * Decodes "=XY" to one byte, in either hex case, and drops "=\r\n". A second '=' right after the
   * first must be followed by CRLF, and the escape resumes on the next line, so "==\r\n41" writes
   * 65. An escape that ends early or is not hex raises protocol error 1; other bytes are copied
   * unchanged.
   */
  public void decodeQp() throws ZipRuntimeException, IOException {
    byte[] hex = new byte[2];

    int current;
    while ((current = this.input.read()) != -1) {
      this.reportProgress();
      if (current == 61) {
        int first;
        if ((first = this.input.read()) == -1) {
          throw new ZipRuntimeException(1, "Protocol error.");
        }

        this.reportProgress();
        if (first == 61) {
          int count = this.input.read(hex);
          this.reportProgress();
          if (count != 2) {
            throw new ZipRuntimeException(1, "Protocol error.");
          }

          if (hex[0] != 13 || hex[1] != 10) {
            throw new ZipRuntimeException(1, "Protocol error.");
          }

          if ((first = this.input.read()) == -1) {
            throw new ZipRuntimeException(1, "Protocol error.");
          }

          this.reportProgress();
        }

        hex[0] = (byte) first;
        int second;
        if ((second = this.input.read()) == -1) {
          throw new ZipRuntimeException(1, "Protocol error.");
        }

        hex[1] = (byte) second;
        this.reportProgress();
        // "=\r\n" is a soft line break
        if (hex[0] == 13 && hex[1] == 10) {
          continue;
        }

        try {
          int value = Integer.parseInt(ByteUtil.bytesToLatin1(hex), 16);
          this.output.write(value);
          continue;
        } catch (NumberFormatException nfe) {
          throw new ZipRuntimeException(1, "Protocol error.");
        }
      }

      this.output.write(current);
    }

  }

  /**
   * Feeds input in 2048-byte blocks and writes the raw digest bytes, 16 for MD5 and 20 for SHA-1;
   * an unknown algorithm or IO error is wrapped in ZipRuntimeException.
   */
  public void digest(String algorithm) throws ZipRuntimeException {
    try {
      MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
      byte[] buffer = new byte[2048];

      int read;
      while ((read = this.input.read(buffer)) != -1) {
        this.reportProgress();
        messageDigest.update(buffer, 0, read);
      }

      this.output.write(messageDigest.digest());
    } catch (Exception ex) {
      throw new ZipRuntimeException(ex);
    }
  }

  /**
   * Each block of up to 4096 bytes becomes up to 8192 hex chars in the case chosen by uppercase.
   */
  private void encodeHexStream() throws ZipRuntimeException {
    try {
      byte[] buffer = new byte[4096];
      byte[] encoded = new byte[buffer.length * 2];

      int read;
      while ((read = this.input.read(buffer, 0, buffer.length)) > 0) {
        this.reportProgress();
        int length = encodeHexInto(buffer, 0, encoded, 0, read, this.uppercase);
        this.output.write(encoded, 0, length);
      }
    } catch (Exception ex) {
      throw new ZipRuntimeException(ex);
    }
  }

  public static byte[] encodeHex(byte[] data, boolean uppercase) {
    return encodeHexRange(data, 0, data.length, uppercase);
  }

  /**
   * Clamps length to the bytes left after offset; the result holds two chars per input byte.
   */
  public static byte[] encodeHexRange(byte[] data, int offset, int length, boolean uppercase) {
    if (offset + length > data.length) {
      length = data.length - offset;
    }

    byte[] result = new byte[length * 2];
    encodeHexInto(data, offset, result, 0, length, uppercase);
    return result;
  }

  /**
   * Clamps length to what the source holds and to the room left in target, and returns the count
   * of chars written. The high nibble comes first; the masks handle negative bytes, so -1 gives
   * "ff" or "FF".
   */
  public static int encodeHexInto(byte[] source, int offset, byte[] target, int targetOffset, int length, boolean uppercase) {
    if (offset + length > source.length) {
      length = source.length - offset;
    }

    if (targetOffset + length * 2 > target.length) {
      length = (target.length - targetOffset) / 2;
    }

    char[] digits = uppercase ? HEX_UPPER_DIGITS : HEX_LOWER_DIGITS;
    int end = offset + length;

    for (; offset < end; ++offset) {
      byte value = source[offset];
      target[targetOffset++] = (byte) digits[value >> 4 & 15];
      target[targetOffset++] = (byte) digits[value & 15];
    }

    return length * 2;
  }

  private void decodeHex() throws ZipRuntimeException {
    decodeHexStream(this.input, this.output, this);
  }

  public static byte[] decodeHexBytes(byte[] data) {
    return decodeHexRange(data, 0, data.length);
  }

  /**
   * Runs the stream decoder over a slice of data with no progress; an odd char count surfaces as
   * ZipRuntimeException.
   */
  public static byte[] decodeHexRange(byte[] data, int offset, int length) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ByteArrayInputStream in = new ByteArrayInputStream(data, offset, length);
    try {
      decodeHexStream(in, out, null);
      return out.toByteArray();
    } finally {
      try {
        out.close();
      } catch (IOException ignored) {
      }
    }
  }

  /**
   * A read that returns an odd count carries its last char over to the next read; only an odd
   * total is rejected. codec is null for the static helpers, which report no progress.
   */
  public static void decodeHexStream(InputStream in, OutputStream out, MultiCodec codec) {
    // If one read returns "41424" and the next "3", the first pass decodes "4142" to 65 and 66 and
    // carries '4', and the second reads into index 1, giving "43" and 67.
    try {
      byte[] encoded = new byte[4096];
      byte[] decoded = new byte[encoded.length / 2];

      int carried = 0;
      int read;
      while ((read = in.read(encoded, carried, encoded.length - carried)) > 0) {
        read += carried;
        carried = read % 2;

        if (codec != null) {
          codec.reportProgress();
        }

        out.write(decoded, 0, decodeHexInto(encoded, 0, decoded, 0, read - carried));
        // Matters only when carried is 1: the unpaired last char moves to index 0, where the next
        // read continues after it.
        encoded[0] = encoded[read - 1];
      }

      if (carried != 0) {
        throw new ZipRuntimeException(1, "Invalid HEX-encoded data.");
      }
    } catch (Exception ex) {
      // Every failure here, including the odd-length error and IO errors, is rethrown wrapped in a
      // ZipRuntimeException.
      throw new ZipRuntimeException(ex);
    }
  }

  /**
   * Maps char codes by arithmetic: above 96 subtract 87, above 64 subtract 55, else subtract 48,
   * so 'f' (102) and 'F' (70) give 15 and '7' (55) gives 7. Reads length chars in pairs, so length
   * must be even, and returns the number of bytes written.
   */
  private static int decodeHexInto(byte[] source, int offset, byte[] target, int targetOffset, int length) {
    int count = 0;
    int i = 0;

    while (i < length) {
      byte high = source[offset + i];
      target[targetOffset + count] = (byte) (high - (high > 96 ? 87 : (high > 64 ? 55 : 48)) << 4 & 240);
      byte low = source[offset + i + 1];
      target[targetOffset + count] |= (byte) (low - (low > 96 ? 87 : (low > 64 ? 55 : 48)) & 15);
      i += 2;
      ++count;
    }

    return count;
  }

  /**
   * Decodes the two chars at offset into one byte, so "4a" gives 74.
   */
  public static byte decodeHexByte(byte[] data, int offset) {
    byte[] result = new byte[1];
    decodeHexInto(data, offset, result, 0, 2);
    return result[0];
  }

  /**
   * Entities run from '&' to ';'. "#n" is read as decimal and "#xn" as hex, and unknown names are
   * dropped. An entity still open at the end is appended without its '&'.
   */
  private void decodeXml() throws ZipRuntimeException, IOException {
    ByteAccumulator accumulator = new ByteAccumulator();
    byte[] buffer = new byte[1000];

    int read;
    while ((read = this.input.read(buffer)) != -1) {
      this.reportProgress();
      accumulator.append(buffer, 0, read);
    }

    // Works on chars, so "&lt;" in "a&lt;b" yields "a<b", and "&#x41;" or "&#65;" yields 'A'; a
    // reference above 127 is re-encoded by encodeDefault rather than written as one byte.
    String text = ByteUtil.bytesToDefaultString(accumulator.toByteArray());
    StringBuffer result = new StringBuffer();
    StringBuffer entity = new StringBuffer();
    int inEntity = 0;

    for (int i = 0; i < text.length(); ++i) {
      char current = text.charAt(i);
      if (inEntity != 0) {
        if (current == 59) {
          String name = entity.toString();
          if (name.startsWith("#x") || name.startsWith("#X")) {
            // A numeric reference whose digits do not parse throws NumberFormatException out of
            // decode.
            result.append((char) Integer.parseInt(name.substring(2), 16));
          } else if (name.startsWith("#")) {
            result.append((char) Integer.parseInt(name.substring(1)));
          } else if (name.equalsIgnoreCase("lt")) {
            result.append('<');
          } else if (name.equalsIgnoreCase("gt")) {
            result.append('>');
          } else if (name.equalsIgnoreCase("apos")) {
            result.append('\'');
          } else if (name.equalsIgnoreCase("quot")) {
            result.append('"');
          } else if (name.equalsIgnoreCase("amp")) {
            result.append('&');
          } else if (name.equalsIgnoreCase("gt")) {
            result.append('>');
          }

          inEntity = 0;
          entity.setLength(0);
        } else {
          entity.append(current);
        }
      } else if (current == 38) {
        // The opening '&' is consumed and only the name between it and ';' is collected.
        inEntity = 1;
      } else {
        result.append(current);
      }
    }

    if (entity.length() > 0) {
      result.append(entity.toString());
    }

    this.output.write(ByteUtil.encodeDefault(result.toString()));
  }

  /**
   * Chars above 127 become decimal references, so 233 gives "&#233;". Control chars below 32 other
   * than tab, LF and CR pass through unchanged.
   */
  private void encodeXml() throws ZipRuntimeException, IOException {
    ByteAccumulator accumulator = new ByteAccumulator();
    byte[] buffer = new byte[1000];

    int read;
    while ((read = this.input.read(buffer)) != -1) {
      this.reportProgress();
      accumulator.append(buffer, 0, read);
    }

    // Quotes, apostrophes, ampersands and angle brackets become named entities, so "a<b" becomes
    // "a&lt;b"; other ASCII chars pass through.
    String text = ByteUtil.bytesToDefaultString(accumulator.toByteArray());
    if (text != null) {
      StringBuffer result = new StringBuffer(text.length());

      for (int i = 0; i < text.length(); ++i) {
        char current = text.charAt(i);
        if (current > 127) {
          result.append("&#" + (int) current + ";");
        } else if (current < 32 && (current == '\t' || current == '\n' || current == '\r')) {
          result.append(current);
        } else {
          switch (current) {
            case '\"':
              result.append("&quot;");
              break;
            case '&':
              result.append("&amp;");
              break;
            case '\'':
              result.append("&apos;");
              break;
            case '<':
              result.append("&lt;");
              break;
            case '>':
              result.append("&gt;");
              break;
            default:
              result.append(current);
          }
        }
      }

      this.output.write(ByteUtil.encodeDefault(result.toString()));
    }
  }

  /**
   * Only SHA1 and MD5 base names are accepted. "SHA1-96" keeps 96/8 = 12 bytes of the result, and
   * a suffix longer than the result keeps it whole. Any failure, including a non-numeric suffix,
   * becomes ERROR_UNSUPPORTED_FORMAT with the cause's description.
   */
  private void computeHmac() {
    try {
      String[] parts = ByteUtil.splitTokens(this.hmacAlgorithm, "-", true);
      Hmac mac;
      if (ByteUtil.equalsIgnoreCase("SHA1", parts[0])) {
        mac = new Hmac(this.hmacKey);
      } else {
        if (!ByteUtil.equalsIgnoreCase("MD5", parts[0])) {
          throw new ZipRuntimeException(ERROR_UNSUPPORTED_FORMAT, "HMAC algorithm \"" + parts[0] + "\" is not supported.");
        }
        mac = new MD5Mac(this.hmacKey);
      }

      byte[] result = mac.compute(this.input);
      int length = result.length;
      // an algorithm suffix such as "-96" truncates the result to that many bits
      if (parts.length > 1) {
        length = Math.min(length, Integer.parseInt(parts[1]) / 8);
      }

      this.output.write(result, 0, length);
    } catch (Exception ex) {
      throw new ZipRuntimeException(ERROR_UNSUPPORTED_FORMAT, ZipRuntimeException.describe(ex));
    }
  }

  /**
   * Part 0 leaves out the part field and an empty name leaves out the name field; size is the
   * whole input even in a multi-part run, as in "=ybegin part=2 line=128 size=250 name=a.bin".
   */
  private String yencBeginLine(int part, int lineLength, long size, String name) {
    StringBuffer line = new StringBuffer("=ybegin");
    if (part > 0) {
      line.append(" part=" + String.valueOf(part));
    }

    line.append(" line=" + String.valueOf(lineLength));
    line.append(" size=" + String.valueOf(size));
    if (name.length() > 0) {
      line.append(" name=" + name);
    }

    return line.toString();
  }

  private String yencEndLine(long size, Crc32 crc) {
    String line = "=yend size=" + String.valueOf(size);
    if (crc != null) {
      line = line + " crc32=" + ByteUtil.encodeLong(crc.getValue(), 4, this.uppercase);
    }

    return line;
  }

  /**
   * begin is 1-based and end inclusive: offset 100 and length 100 give begin=101 end=200.
   */
  private String yencPartLine(long offset, long length) {
    return "=ypart begin=" + (offset + 1) + " end=" + (offset + length);
  }

  /**
   * size is the part's length; the total crc32 is added only when totalCrc is passed.
   */
  private String yencPartEndLine(long part, long size, Crc32 partCrc, Crc32 totalCrc) {
    String line = "=yend size=" + size + " part=" + part + " pcrc32=" + ByteUtil.encodeLong(partCrc.getValue(), 4, this.uppercase);
    if (totalCrc != null) {
      line = line + " crc32=" + ByteUtil.encodeLong(totalCrc.getValue(), 4, this.uppercase);
    }

    return line;
  }

  /**
   * Reads remaining bytes one at a time, feeds each raw byte to the given CRCs, and adds 42 modulo
   * 256, so byte 214 becomes 0 and is escaped as '=' then 64. The array has one spare byte because
   * an escape can take the length from yencLineLength-1 to yencLineLength+1. Input that ends early
   * throws a plain Exception, which encodeYenc wraps.
   */
  private void writeYencBody(long remaining, Crc32 partCrc, Crc32 totalCrc) throws Exception {
    byte[] line = new byte[this.yencLineLength + 1];
    int length = 0;

    for (; remaining > 0; --remaining) {
      int value = this.input.read();
      this.reportProgress();
      if (value == -1) {
        throw new Exception();
      }

      if (partCrc != null) {
        partCrc.update(value);
      }

      if (totalCrc != null) {
        totalCrc.update(value);
      }

      byte encoded = (byte) (value + 42);
      // NUL, LF, CR and '=' are escaped
      if (encoded != 0 && encoded != 10 && encoded != 13 && encoded != 61) {
        line[length++] = encoded;
      } else {
        line[length++] = 61;
        line[length++] = (byte) (encoded + 64);
      }

      if (length >= this.yencLineLength) {
        this.output.write(line, 0, length);
        this.output.write(ComponentRoot.CRLF_BYTES);
        length = 0;
      }
    }

    if (length > 0) {
      this.output.write(line, 0, length);
      this.output.write(ComponentRoot.CRLF_BYTES);
    }

  }

  /**
   * The total size comes from available(), so the input must report its full remaining length
   * before encoding starts. Size 250 with partSize 100 gives parts of 100, 100 and 50 bytes.
   */
  public void encodeYenc() throws ZipRuntimeException {
    try {
      long size = this.input.available();
      Crc32 totalCrc = this.crcMode == 0 ? null : new Crc32();
      if (size > this.partSize && this.partSize > 0) {
        long offset = 0L;
        int part = 1;
        while (offset < size) {
          Crc32 partCrc = new Crc32();
          // Header and trailer lines go through the superclass charsetConfig, while body bytes are
          // written directly.
          this.output.write(this.charsetConfig.encodeText(this.yencBeginLine(part, this.yencLineLength, size, this.fileName) + "\r\n"));
          long length = offset + this.partSize > size ? size - offset : this.partSize;
          this.output.write(this.charsetConfig.encodeText(this.yencPartLine(offset, length) + "\r\n"));
          this.writeYencBody(length, partCrc, totalCrc);
          // totalCrc keeps accumulating across parts, so only the last part's trailer carries it,
          // once every byte has been counted.
          String trailer = this.yencPartEndLine(part, length, partCrc, offset + length == size ? totalCrc : null) + "\r\n";
          this.output.write(this.charsetConfig.encodeText(trailer));
          offset += length;
          part++;
        }
      } else {
        this.output.write(this.charsetConfig.encodeText(this.yencBeginLine(0, this.yencLineLength, size, this.fileName) + "\r\n"));
        this.writeYencBody(size, null, totalCrc);
        String trailer = this.yencEndLine(size, totalCrc) + "\r\n";
        this.output.write(this.charsetConfig.encodeText(trailer));
      }
    } catch (Exception ex) {
      throw new ZipRuntimeException(ex);
    }
  }

  private void requireStart(String line, String prefix) throws ZipRuntimeException {
    if (!line.startsWith(prefix)) {
      throw new ZipRuntimeException(1, "Protocol error. " + prefix + " not found.");
    }
  }

  /**
   * The value runs from after key to the next space, else the next tab, else the end of the line,
   * and is parsed as hex, so " crc32=1a2b3c4d" gives 0x1a2b3c4d. A missing key and a bad value are
   * both protocol error 1.
   */
  private int parseTrailerInt(String line, String key) throws ZipRuntimeException {
    int index = line.indexOf(key);
    if (index != -1) {
      try {
        int end = line.indexOf(" ", index + key.length());
        if (end == -1) {
          end = line.indexOf("\t", index + key.length());
        }

        if (end == -1) {
          end = line.length();
        }

        return (int) ByteUtil.parseHexLong(line.substring(index + key.length(), end));
      } catch (Exception ex) {
        throw new ZipRuntimeException(1, "Protocol error. Trailer line contains a non valid " + key + " value.");
      }
    } else {
      throw new ZipRuntimeException(1, "Protocol error. Trailer line does not contain a " + key + " value.");
    }
  }

  private void verifyTrailerCrc(String line, String key, Crc32 crc) throws ZipRuntimeException {
    // Both sides are cast to int, so a CRC with the top bit set compares as the same negative
    // number on each side.
    if (this.parseTrailerInt(line, key) != (int) crc.getValue()) {
      throw new ZipRuntimeException(1, "Protocol error. Failed CRC32 verification.");
    }
  }

  /**
   * '=' means the next byte carries an extra 64. The value minus 42 is written and fed to the
   * CRCs; write keeps the low 8 bits, so the pair '=' 64 gives -42, written as byte 214.
   */
  private void decodeYencBody(byte[] line, int length, Crc32 partCrc, Crc32 totalCrc) throws ZipRuntimeException {
    for (int i = 0; i < length; ++i) {
      int value;
      if (line[i] == 61) {
        ++i;
        value = line[i] - 64;
      } else {
        value = line[i];
      }

      try {
        value -= 42;
        this.output.write(value);
        partCrc.update(value);
        if (totalCrc != null) {
          totalCrc.update(value);
        }
      } catch (Exception ex) {
        throw new ZipRuntimeException(ex);
      }
    }

  }

  /**
   * Reads byte by byte and splits lines on CR or LF, skipping empty lines so CRLF ends one line.
   * State 1 expects =ybegin and takes fileName from everything after " name=", spaces included; a
   * part field sends state 2 to expect =ypart. In state 3 lines are body until =yend, whose pcrc32
   * is checked for parts before the part CRC restarts and the line is kept for the final total
   * check.
   */
  public void decodeYenc() throws ZipRuntimeException {
    int state = 1;
    byte[] line = new byte[4096];
    int length = 0;
    Crc32 partCrc = new Crc32();
    Crc32 totalCrc = this.crcMode == 0 ? null : new Crc32();
    String trailer = "";

    while (true) {
      int value;
      try {
        value = this.input.read();
        this.reportProgress();
      } catch (IOException ioe) {
        throw new ZipRuntimeException(ioe);
      }

      // crcMode 0 skips the total check. Any mode other than 0 or 1 requires a matching crc32 on
      // the last =yend line, whether or not a line break follows it.
      if (value == -1) {
        // Text left without a line break at end of input is used only as the trailer, never
        // decoded as body.
        if (length > 0) {
          trailer = ByteUtil.bytesToLatin1Range(line, 0, length);
        }
        switch (this.crcMode) {
          case 0:
            return;
          case 1:
            // the total CRC is only checked when present
            try {
              this.parseTrailerInt(trailer, " crc32=");
              break;
            } catch (Exception ex) {
              return;
            }
          default:
            break;
        }

        this.verifyTrailerCrc(trailer, " crc32=", totalCrc);
        return;
      }

      if (value != 13 && value != 10) {
        line[length++] = (byte) value;
        continue;
      }

      if (length == 0) {
        continue;
      }

      String text = ByteUtil.bytesToLatin1Range(line, 0, length);
      switch (state) {
        case 1: {
          this.requireStart(text, "=ybegin ");
          int index = text.indexOf(" name=");
          this.fileName = index == -1 ? "" : text.substring(index + 6);
          state = text.indexOf(" part=") != -1 ? 2 : 3;
          break;
        }
        case 2:
          this.requireStart(text, "=ypart ");
          state = 3;
          break;
        case 3:
          if (text.startsWith("=yend ")) {
            if (text.indexOf(" part=") != -1) {
              this.verifyTrailerCrc(text, " pcrc32=", partCrc);
            }

            partCrc = new Crc32();
            trailer = text;
            state = 1;
            break;
          }

          this.decodeYencBody(line, length, partCrc, totalCrc);
          break;
        default:
          break;
      }

      length = 0;
    }
  }

  /**
   * process calls it with 0 at the start of a run, and reportProgress with each multiple of
   * progressInterval crossed.
   */
  public void notifyProgress(int percent) {
    if (this.listener != null) {
      this.listener.onProgress(percent);
    }

  }
}
