package BradeLia;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;
import java.util.Vector;

public class ByteUtil {
  public static final byte[] EMPTY_BYTES = new byte[0];

  public static final byte[] CRLF = {13, 10};

  public static final byte[] SPACE = {32};

  public static final byte[] TAB = {9};

  public static final byte[] PEM_BEGIN_CERTIFICATE =
      encodeLatin1("-----BEGIN CERTIFICATE-----");

  public static final byte[] PEM_END_CERTIFICATE =
      encodeLatin1("-----END CERTIFICATE-----");

  /**
   * Returns the current wall-clock time in whole seconds since epoch, kept to
   * its low 32 bits.
   */
  public static long currentTimeSeconds() {
    // The division binds before the mask, so whole seconds are computed first. The mask keeps the
    // result within an unsigned 32-bit range.
    return System.currentTimeMillis() / 1000 & 0xFFFFFFFFL;
  }

  /**
   * Returns the string, or "" when null.
   */
  public static String nullToEmpty(String string) {
    return string == null ? "" : string;
  }

  /**
   * Returns the bytes, or an empty byte array when null.
   */
  public static byte[] orEmptyBytes(byte[] bytes) {
    return (bytes == null ? EMPTY_BYTES : bytes);
  }

  /**
   * Returns the string, or "" when null.
   */
  public static String emptyIfNull(String string) {
    return string == null ? "" : string;
  }

  /**
   * Returns a copy of the whole array, or an empty byte array when null.
   */
  public static byte[] copyBytes(byte[] bytes) {
    // A non-null argument always gets a new array. Null gets the shared EMPTY_BYTES.
    return bytes == null ? EMPTY_BYTES : copyRangeChecked(bytes, 0,
        bytes.length);
  }

  /**
   * Returns a copy of a range within an array, clamping the offset and length
   * to the array bounds.
   */
  public static byte[] copyRange(byte[] bytes, int offset, int length) {
    if (bytes == null) {
      return EMPTY_BYTES;
    }

    // Out-of-range values are clamped rather than rejected. For a 10-byte array, offset 8 with
    // length 5 copies 2 bytes, and offset 12 copies none.
    if (offset < 0) {
      offset = 0;
    } else if (offset > bytes.length) {
      offset = bytes.length;
    }

    if (length < 0) {
      length = 0;
    }

    // The offset is already within 0..bytes.length here, so this length is never negative.
    if (offset + length > bytes.length) {
      length = bytes.length - offset;
    }

    return copyRangeChecked(bytes, offset, length);
  }

  /**
   * This does no bounds checks, so callers must pass a range that lies inside the array.
   */
  private static byte[] copyRangeChecked(byte[] bytes, int offset, int length) {
    byte[] result = new byte[length];
    Platform.arrayCopy(bytes, offset, result, 0, length);
    return result;
  }

  /**
   * Decodes the given bytes as base64.
   */
  public static byte[] unpack(byte[] bytes) {
    return transform(MultiCodec.FORMAT_BASE64, bytes);
  }

  /**
   * Codec driver: wraps the given bytes in a decode-only, non-progress
   * MultiCodec and runs it with the given format.
   */
  public static byte[] transform(int codecFormat, byte[] bytes) {
    // The array must not be null, since its length is read directly.
    return transformRange(codecFormat, bytes, 0, bytes.length);
  }

  /**
   * Encodes an int as a little-endian byte array using only as many bytes as
   * its highest non-zero byte requires (at least one).
   */
  public static byte[] intToMinimalBytes(int i) {
    int bytesNeeded = 4;
    int topByteMask = 0xff000000;
    // The loop stops at one byte so that zero encodes as a single 0x00. For example, 0x1234 gives
    // {0x34, 0x12}, and any negative value gives four bytes.
    while (bytesNeeded > 1 && (i & topByteMask) == 0) {
      bytesNeeded -= 1;
      topByteMask >>>= 8;
    }
    byte[] result = new byte[bytesNeeded];
    for (int index = 0; index < bytesNeeded; index++) {
      result[index] = (byte) i;
      i >>>= 8;
    }
    return result;
  }

  /**
   * Reads up to four bytes at the given offset as a big-endian integer (the
   * highest-order byte first).
   */
  public static int readBigEndianInt(byte[] bytes, int offset, int length) {
    // At most four bytes fit an int. An offset at or past the end leaves a non-positive length,
    // and the result is 0. {0x01, 0x02} read as two bytes gives 258. A set top bit in a fourth
    // byte makes the result negative.
    if (length > 4) {
      length = 4;
    }
    if (offset + length > bytes.length) {
      length = bytes.length - offset;
    }
    int result = 0;
    for (int index = offset; index < offset + length; index++) {
      result = (result << 8) | (bytes[index] & 0xFF);
    }
    return result;
  }

  /**
   * Extracts the contents between the "BEGIN CERTIFICATE" and "END
   * CERTIFICATE" markers, returned as is when they look binary and decoded
   * otherwise.
   */
  public static byte[] extractCertificate(byte[] certificate) {
    return extractPemBlock(certificate, "CERTIFICATE");
  }

  /**
   * Returns true when any of the first 5000 bytes is a negative byte value
   * (i.e. has the high bit set), indicating binary rather than text content.
   */
  public static boolean looksBinary(byte[] bytes) {
    // Only the first 5000 bytes are scanned, so high-bit bytes beyond that do not count. An empty
    // array is not binary.
    int limit = bytes.length < 5000 ? bytes.length : 5000;
    for (int index = 0; index < limit; index += 1) {
      if (bytes[index] < 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Extracts a PEM block with the given type (e.g. "CERTIFICATE"), returned as
   * is when it looks binary and decoded otherwise. When no begin marker is
   * found and the bytes name a file, the file's contents are read and searched
   * instead.
   */
  public static byte[] extractPemBlock(byte[] pem, String type) {
    if (pem == null || pem.length == 0) {
      return EMPTY_BYTES;
    }
    byte[] begin = encodeLatin1(
        new StringBuffer().append("-----BEGIN ").append(type.toUpperCase())
            .append("-----").toString());
    byte[] end = encodeLatin1(
        new StringBuffer().append("-----END ").append(type.toUpperCase())
            .append("-----").toString());
    ByteAccumulator accumulator = new ByteAccumulator();
    accumulator.setData(pem);
    int start = accumulator.indexOf(begin);

    // With no begin marker, the bytes are tried as a path in the platform default charset. If that
    // names an existing file, its contents are searched instead.
    if (start == -1) {
      File file = new File(bytesToDefaultString(pem));
      if (file.exists()) {
        FileInputStream fileStream = null;
        try {
          fileStream = new FileInputStream(file);
          // The whole file goes into one array. The loop continues until the array is full or read
          // reports end of stream.
          pem = new byte[(int) file.length()];
          int bytesRead = 0;
          int startAt = 0;
          while ((bytesRead = fileStream.read(pem, startAt,
              pem.length - startAt)) > 0) {
            startAt += bytesRead;
          }
          fileStream.close();
          accumulator.setData(pem);
        } catch (IOException ex) {
          try {
            if (fileStream != null) fileStream.close();
          } catch (IOException closeError) {
          }
          return EMPTY_BYTES;
        }
      }
      // When no file was read, the search repeats on the same data.
      start = accumulator.indexOf(begin);
    }
    // With no begin marker anywhere, everything from the start is taken.
    if (start >= 0) {
      start += begin.length;
    } else if (start < 0) {
      start = 0;
    }
    int finish = accumulator.indexOf(end, start);
    // A missing end marker, or one found before the block start, extends the block to the end of
    // the data.
    if (finish < start) {
      finish = pem.length;
    }
    byte[] result = copyRange(pem, start, finish - start);
    // Content with high-bit bytes is returned unchanged. Anything else is decoded by unpack, which
    // yields EMPTY_BYTES when decoding fails.
    if (looksBinary(result)) {
      return result;
    }
    return unpack(result);
  }

  /**
   * Returns true when the two byte arrays have identical contents. Both nulls
   * compare as equal, but null and non-null do not.
   */
  public static boolean bytesEqual(byte[] bytes1, byte[] bytes2) {
    if (bytes1 == null && bytes2 == null) {
      return true;
    }
    if (bytes1 == null || bytes2 == null) {
      return false;
    }
    if (bytes1.length != bytes2.length) {
      return false;
    }
    for (int index = 0; index < bytes1.length; index++) {
      if (bytes1[index] != bytes2[index]) {
        return false;
      }
    }
    return true;
  }

  /**
   * Rounds the value up to the next multiple of the given alignment; a value
   * that is already aligned moves up a full step. For example, alignUp(11, 8)
   * is 16.
   */
  public static int alignUp(int value, int alignmentBytes) {
    // An alignment of 0 throws ArithmeticException from the remainder. An aligned value moves up:
    // alignUp(16, 8) is 24.
    return value + (alignmentBytes - value % alignmentBytes);
  }

  /**
   * Joins pieces of strings to form a full string.
   */
  public static String join(String delimiter, String[] strings) {
    return joinRange(delimiter, strings, 0,
        strings == null ? 0 : strings.length);
  }

  /**
   * Joins pieces of strings to form a full string.
   */
  public static String joinRange(String delimiter, String[] strings, int start,
      int end) {
    // A null array yields an empty string. Null elements append as the text "null".
    if (strings == null) {
      return "";
    }
    int arrayLength = strings.length;
    if (end < arrayLength) {
      arrayLength = end;
    }
    StringBuffer result = new StringBuffer();
    for (int i = start; i < arrayLength; i += 1) {
      if (i != start) {
        result.append(delimiter);
      }
      result.append(strings[i]);
    }
    return result.toString();
  }

  /**
   * Splits a string into an array using the given delimiter characters.
   */
  public static String[] splitTokens(String string, String delimiters,
      boolean trimmed) {
    if (string == null || string.length() == 0) {
      return new String[0];
    }
    Vector tokens = new Vector();
    // StringTokenizer drops empty tokens, so "a,,b" split on "," gives {"a", "b"}. With trimming,
    // a token of only spaces becomes "".
    StringTokenizer tokenizer = new StringTokenizer(string, delimiters);
    for (; tokenizer.hasMoreTokens();) {
      String nextToken = tokenizer.nextToken();
      if (trimmed) {
        nextToken = nextToken.trim();
      }
      tokens.add(nextToken);
    }
    return (String[]) tokens.toArray(new String[0]);
  }

  /**
   * Splits a string into an array using the given delimiter characters.
   */
  public static String[] splitTokensDefault(String string, String delimiters) {
    return splitTokens(string, delimiters, false);
  }

  /**
   * Returns the first index of the object in the array or -1 if the object is
   * not in the array.
   */
  public static int indexOf(Object[] array, Object object) {
    for (int i = 0; i < array.length; i += 1) {
      // This calls equals on the searched object, so a null object throws NullPointerException.
      // Null elements are fine.
      if (object.equals(array[i])) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Returns whether the array contains the object.
   */
  public static boolean contains(Object[] array, Object object) {
    return indexOf(array, object) >= 0;
  }

  /**
   * Returns whether both arrays contain the object.
   */
  public static boolean inBothArrays(Object[] array1, Object[] array2,
      Object object) {
    return contains(array1, object) && contains(array2, object);
  }

  /**
   * Returns the string made of its first character, in uppercase, followed by
   * its remaining characters.
   */
  public static String capitalize(String string) {
    // An empty string throws StringIndexOutOfBoundsException.
    return string.substring(0, 1).toUpperCase() + string.substring(1);
  }

  /**
   * Returns a String instance created from bytes.
   */
  public static String decodeString(byte[] bytes, int start, int length,
      String charset) {
    // Zero length returns before the array is touched, so a null array is accepted in that case.
    if (length == 0) {
      return "";
    }
    if (charset != null && charset.length() > 0) {
      try {
        return new String(bytes, start, length, charset);
      } catch (Exception ex) {
        // Charset is not found or invalid.
      }
    }
    // A missing, empty or unusable charset falls back to Latin-1. Latin-1 maps each byte to the
    // char of the same value, 0 to 255.
    return bytesToLatin1Range(bytes, start, length);
  }

  /**
   * Returns a String instance created from bytes.
   */
  public static String decodeStringWithCharset(byte[] bytes, String charset) {
    return decodeString(bytes, 0, bytes.length, charset);
  }

  /**
   * Returns a String instance created from bytes by using the platform default
   * encoding.
   */
  public static String bytesToDefaultString(byte[] bytes) {
    return new String(bytes);
  }

  /**
   * Returns a string created from the bytes in the platform default encoding,
   * starting at the given offset and with the given number of bytes.
   */
  public static String bytesToDefaultStringRange(byte[] bytes, int start,
      int count) {
    return new String(bytes, start, count);
  }

  /**
   * Returns the given byte array as a String instance, in the LATIN1
   * character set.
   */
  public static String bytesToLatin1(byte[] bytes) {
    String result;
    try {
      result = new String(bytes, "ISO-8859-1");
    } catch (UnsupportedEncodingException ex) {
      result = new String(bytes);
    }
    return result;
  }

  /**
   * Returns a String instance created from bytes, starting at offset, with the
   * given number of bytes, using the LATIN1 character set.
   */
  public static String bytesToLatin1Range(byte[] bytes, int offset,
      int length) {
    String result;
    try {
      result = new String(bytes, offset, length, "ISO-8859-1");
    } catch (UnsupportedEncodingException ex) {
      result = new String(bytes, offset, length);
    }
    return result;
  }

  /**
   * Encodes the given string with the given charset, or with the default one
   * when none is given.
   */
  public static byte[] encodeString(String chars, String charset)
      throws ZipRuntimeException {
    try {
      // Any failure, including an unsupported charset name, surfaces as ZipRuntimeException.
      return charset == null || charset.length() == 0 ? chars.getBytes()
          : chars.getBytes(charset);
    } catch (Exception ex) {
      throw new ZipRuntimeException(ex);
    }
  }

  /**
   * Encodes the given string using the default encoding.
   */
  public static byte[] encodeDefault(String chars) {
    return chars.getBytes();
  }

  /**
   * Encodes the given string using the "Latin-1" encoding.
   */
  public static byte[] encodeLatin1(String chars) {
    try {
      // Characters outside Latin-1 are encoded as '?'.
      return chars.getBytes("ISO-8859-1");
    } catch (UnsupportedEncodingException ex) {
      return chars.getBytes();
    }
  }

  /**
   * Returns a long from a hexadecimal string parsed as an int.
   */
  public static long parseHexInt(String string) {
    // Integer.parseInt limits the input to 0x7FFFFFFF, so "FFFFFFFF" throws NumberFormatException.
    // Use parseHexLong for wider values.
    return Integer.parseInt(string, 16);
  }

  /**
   * Returns a long from a hexadecimal string.
   */
  public static long parseHexLong(String string) {
    return Long.parseLong(string, 16);
  }

  /**
   * Returns a character at an index in a string buffer.
   */
  public static char charAt(StringBuffer string, int index) {
    return string.charAt(index);
  }

  /**
   * Returns the substring of the string buffer starting at the index and
   * ending before a second index.
   */
  public static String substringOf(StringBuffer string, int start, int end) {
    return string.substring(start, end);
  }

  /**
   * Returns the substring of the string buffer starting at the index and
   * ending at its end index.
   */
  public static String substringFrom(StringBuffer string, int index) {
    return string.substring(index);
  }

  /**
   * Returns the substring of the string starting at the index and ending at its
   * end index.
   */
  public static String substringFrom(String string, int index) {
    return string.substring(index);
  }

  /**
   * Returns the substring of the string starting at the index and ending before
   * a second index.
   */
  public static String substringOf(String string, int start, int end) {
    return string.substring(start, end);
  }

  /**
   * Returns whether a string is equal to another string regardless of case.
   */
  public static boolean equalsIgnoreCase(String string1, String string2) {
    return string1.equalsIgnoreCase(string2);
  }

  /**
   * Returns a long from a decimal string.
   */
  public static long parseDecimal(String string) {
    return parseLongRadix(string, 10);
  }

  /**
   * Returns a long from a string and a radix.
   */
  public static long parseLongRadix(String string, int radix) {
    return Long.parseLong(string, radix);
  }

  /**
   * Returns the big-endian bytes of the given size for a value, encoded with
   * MultiCodec.encodeHex in the selected case.
   */
  public static String encodeLong(long longValue, int byteSize,
      boolean uppercase) {
    // Bytes above byteSize are dropped. For example, 255 with byteSize 2 becomes {0x00, 0xFF}
    // before hex encoding.
    return bytesToDefaultString(MultiCodec.encodeHex(longToBytesSized(
        longValue, byteSize), uppercase));
  }

  /**
   * Returns a 2-byte value from within a byte array.
   */
  public static short readShort(byte[] bytes, int start) {
    // The cast keeps the sign, so {0xFF, 0xFE} reads as -2.
    return (short) readBigEndianInt(bytes, start, 2);
  }

  /**
   * Returns a 4-byte value from within a byte array.
   */
  public static int readInt(byte[] bytes, int start) {
    // A set top bit in the first byte gives a negative int.
    return readBigEndianInt(bytes, start, 4);
  }

  /**
   * Returns a 8-byte value from within a byte array.
   */
  public static long readLong(byte[] bytes, int start) {
    return readBigEndian(bytes, start, 8);
  }

  /**
   * Returns an unsigned big-endian value from within a byte array.
   */
  public static long readBigEndian(byte[] bytes, int offset, int byteSize) {
    long result = 0l;
    // Reading stops at the end of the array, so missing bytes shorten the value: {0x01, 0x02} read
    // with byteSize 4 gives 0x0102. Sizes above 8 shift the earliest bytes out.
    while (byteSize > 0 && offset < bytes.length) {
      result = (result << 8) | (bytes[offset++] & 0xffL);
      byteSize -= 1;
    }
    return result;
  }

  /**
   * Returns an unsigned little-endian value from within a byte array.
   */
  public static long readLittleEndian(byte[] bytes, int offset, int byteSize) {
    long result = 0l;
    // A range running past the end stops the loop at once and yields 0. {0x01, 0x02} with byteSize
    // 2 gives 0x0201.
    while (byteSize > 0 && offset + byteSize <= bytes.length) {
      result = (result << 8) | (bytes[offset + byteSize - 1] & 0xffL);
      byteSize -= 1;
    }
    return result;
  }

  /**
   * Returns a 2-byte big-endian array for a value.
   */
  public static byte[] shortToBytes(short value) {
    return longToBytesSized(value, 2);
  }

  /**
   * Returns a 4-byte big-endian array for a value.
   */
  public static byte[] intToBytes(int value) {
    return longToBytesSized(value, 4);
  }

  /**
   * Returns a 8-byte big-endian array for a value.
   */
  public static byte[] longToBytes(long value) {
    return longToBytesSized(value, 8);
  }

  /**
   * Returns a big-endian array of a given size for a value.
   */
  public static byte[] longToBytesSized(long value, int size) {
    byte[] result = new byte[size];
    writeBigEndian(value, result, 0, size);
    return result;
  }

  /**
   * Returns a little-endian array of a given size for a value.
   */
  public static byte[] longToBytesLittleEndian(long value, int size) {
    byte[] result = new byte[size];
    writeLittleEndian(value, result, 0, size);
    return result;
  }

  /**
   * Writes a value as 2 big-endian bytes into a byte array.
   */
  public static void writeShort(short value, byte[] bytes, int start) {
    writeBigEndian(value, bytes, start, 2);
  }

  /**
   * Writes a value as 4 big-endian bytes into a byte array.
   */
  public static void writeInt(int value, byte[] bytes, int start) {
    writeBigEndian(value, bytes, start, 4);
  }

  /**
   * Writes a value as 8 big-endian bytes into a byte array.
   */
  public static void writeLong(long value, byte[] bytes, int start) {
    writeBigEndian(value, bytes, start, 8);
  }

  /**
   * Writes a value of the given size into a byte array in big-endian order.
   */
  public static void writeBigEndian(long value, byte[] bytes, int start,
      int size) {
    // The lowest byte goes to the last index, so 0x0102 with size 2 writes {0x01, 0x02}. Bits
    // beyond size bytes are dropped. Sizes over 8 fill the leading bytes with the sign.
    for (int i = start + size - 1; i >= start; i -= 1) {
      bytes[i] = (byte) (value & 0xffl);
      value = value >> 8;
    }
  }

  /**
   * Writes a value of the given size into a byte array in little-endian order.
   */
  public static void writeLittleEndian(long value, byte[] bytes, int start,
      int size) {
    for (int i = start, n = start + size - 1; i <= n; i += 1) {
      // The lowest byte goes to start. Sizes over 8 fill the trailing bytes with the sign.
      bytes[i] = (byte) (value & 0xffl);
      value = value >> 8;
    }
  }

  public static String joinWithSeparator(String[] items, String separator) {
    StringBuffer result = new StringBuffer();
    for (int index = 0; index < items.length; index += 1) {
      // The separator goes only between items. A null item appends as "null".
      result.append(items[index] + (index < items.length - 1 ? separator : ""));
    }
    return result.toString();
  }

  public static byte[] transformRange(int codecFormat, byte[] bytes, int offset,
      int byteCount) {
    MultiCodec codec = new MultiCodec(null, new Object());
    codec.reportProgress = false;
    codec.setDecodedSlice(bytes, offset, byteCount);
    codec.format = codecFormat;

    // Decode failures yield EMPTY_BYTES, so callers cannot tell a failed decode from empty output.
    try {
      codec.decode();
    } catch (ZipRuntimeException ex) {
      return EMPTY_BYTES;
    }
    return codec.outputBytes;
  }
}
