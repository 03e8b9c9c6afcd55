package BradeLia;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Writes a zip archive to a sink: for each entry a local header and the data, stored or
 * deflated, then the central directory. On a sink that can go back, the header is written first
 * and patched once the sizes and CRC are known; otherwise the entry is buffered and written
 * whole when it is finished. No data descriptor is written.
 */
public class ZipStreamWriter {
  private static final long MAX_32 = 0xFFFFFFFFL;

  /** Zip64 mode: local headers carry zip64 sizes and the zip64 end records are written. */
  public boolean zip64Mode = false;
  /** The archive offset of the next byte written. */
  public long offset = 0;
  /** The archive comment. */
  public String comment = "";
  public Deflater compressor = new Deflater();

  private OutputSink sink;
  private String encoding;
  private Vector entries = new Vector();
  /**
   * True while a central directory is owed; addEntries clears it, so appending nothing leaves the
   * archive untouched.
   */
  private boolean pending = true;
  private ZipEntry current = null;
  private boolean patching = false;
  private Crc32 crc = new Crc32();
  private ByteArrayOutputStream buffered = new ByteArrayOutputStream();
  private byte[] buf = new byte[8192];

  public ZipStreamWriter(OutputSink sink, String encoding) {
    this.sink = sink;
    this.encoding = encoding;
  }

  public void setLevel(int level) {
    compressor.setLevel(level);
  }

  /**
   * The entries already in the archive, kept for its central directory when appending.
   */
  public void addEntries(ZipEntry[] existing) {
    for (int i = 0; i < existing.length; i++) {
      entries.add(existing[i]);
    }
    pending = false;
  }

  /**
   * Starts an entry with its method, time, attributes, name and extra field set.
   */
  public void putNextEntry(ZipEntry entry) throws IOException {
    current = entry;
    pending = true;
    // The zip64 choice is fixed here, so the patched header has the same length as the one it
    // overwrites.
    entry.hasZip64Extra = zip64Mode;
    entry.setLocalOffset(offset);
    entry.compressedSize = 0;
    entry.uncompressedSize = 0;
    crc = new Crc32();
    compressor.reset();
    buffered.reset();
    // finish looks up the same name, which works because the entry joins entries only after that
    // lookup.
    String mark = "entry" + entries.size();
    sink.mark(mark);
    // only a sink that goes back to the mark just made can have the header patched later
    patching = sink.seekToMark(mark);
    if (patching) {
      // Written with zero CRC and sizes; finish writes the real ones over it.
      emit(localHeader(entry));
    }
  }

  public void write(byte[] b, int off, int len) throws IOException {
    crc.update(b, off, len);
    current.uncompressedSize += len;
    if (current.method == 8) {
      compressor.setInput(b, off, len);
      // Deflates until the input just set is used up.
      while (!compressor.needsInput()) {
        output(buf, 0, compressor.deflate(buf));
      }
    } else {
      output(b, off, len);
    }
  }

  private void output(byte[] b, int off, int len) throws IOException {
    if (patching) {
      // Counted here only when patching; a buffered entry takes its size from the sealed data.
      current.compressedSize += len;
      emit(b, off, len);
    } else {
      buffered.write(b, off, len);
    }
  }

  private void emit(byte[] b) throws IOException {
    emit(b, 0, b.length);
  }

  private void emit(byte[] b, int off, int len) throws IOException {
    sink.write(b, off, len);
    offset += len;
  }

  /**
   * Ends the current entry: its CRC and sizes are set and its header written.
   */
  public void finish() throws IOException {
    if (current.method == 8) {
      compressor.finish();
      while (!compressor.finished()) {
        output(buf, 0, compressor.deflate(buf));
      }
    }
    current.crc = crc.getValue() & MAX_32;
    if (patching) {
      byte[] header = localHeader(current);
      sink.seekToMark("entry" + entries.size());
      sink.write(header, 0, header.length);
      sink.resetToMarkPosition();
    } else {
      // seal may change the length, so the compressed size is taken after it.
      byte[] data = seal(current, buffered.toByteArray());
      current.compressedSize = data.length;
      emit(localHeader(current));
      emit(data);
    }
    entries.add(current);
    current = null;
  }

  /**
   * The stored form of a buffered entry's data; the encrypting writer encrypts it here.
   */
  public byte[] seal(ZipEntry entry, byte[] data) throws IOException {
    return data;
  }

  private byte[] localHeader(ZipEntry e) throws IOException {
    byte[] nameBytes = ByteUtil.encodeString(e.name, encoding);
    ByteArrayOutputStream h = new ByteArrayOutputStream();
    le(h, 0x04034b50, 4);
    le(h, e.getVersion(), 2);
    le(h, e.flags == -1 ? 0 : e.flags, 2);
    le(h, e.getMethod(), 2);
    le(h, e.dosTime, 4);
    le(h, e.crc, 4);
    // In zip64 mode both sizes read 0xFFFFFFFF, and the real ones follow in extra block 1: a
    // 4-byte block header plus two 8-byte sizes make the 20 extra bytes.
    le(h, e.hasZip64Extra ? MAX_32 : e.compressedSize, 4);
    le(h, e.hasZip64Extra ? MAX_32 : e.uncompressedSize, 4);
    le(h, nameBytes.length, 2);
    le(h, e.extraField.length + (e.hasZip64Extra ? 20 : 0), 2);
    h.write(nameBytes);
    if (e.hasZip64Extra) {
      le(h, 1, 2);
      le(h, 16, 2);
      le(h, e.uncompressedSize, 8);
      le(h, e.compressedSize, 8);
    }
    h.write(e.extraField);
    return h.toByteArray();
  }

  private static void le(ByteArrayOutputStream out, long value, int size) {
    byte[] b = ByteUtil.longToBytesLittleEndian(value, size);
    out.write(b, 0, b.length);
  }

  public void flush() throws IOException {
    sink.flush();
  }

  /**
   * After the old central directory was cut off, the archive has to be committed again.
   */
  public void restart() {
    pending = true;
  }

  /**
   * Writes the central directory and the end records with the archive comment. An archive that
   * got no new entry since its existing ones were added is left as it is.
   */
  public void commit() throws IOException {
    if (!pending) {
      return;
    }
    long start = offset;
    ByteArrayOutputStream cd = new ByteArrayOutputStream();
    for (int i = 0; i < entries.size(); i++) {
      ZipEntry e = (ZipEntry) entries.get(i);
      byte[] nameBytes = ByteUtil.encodeString(e.name, encoding);
      byte[] commentBytes = ByteUtil.encodeString(e.comment, encoding);
      ByteArrayOutputStream zip64 = new ByteArrayOutputStream();
      // Only fields that overflow go in the block, in this order; an offset of 5,000,000,000 alone
      // makes an 8-byte block and 12 extra bytes.
      if (e.uncompressedSize >= MAX_32) le(zip64, e.uncompressedSize, 8);
      if (e.compressedSize >= MAX_32) le(zip64, e.compressedSize, 8);
      if (e.localHeaderOffset >= MAX_32) le(zip64, e.localHeaderOffset, 8);
      le(cd, 0x02014b50, 4);
      le(cd, e.getVersionMadeBy(), 2);
      le(cd, e.getVersion(), 2);
      le(cd, e.flags == -1 ? (e.encrypted ? 1 : 0) : e.flags, 2);
      le(cd, e.getMethod(), 2);
      le(cd, e.dosTime, 4);
      le(cd, e.crc, 4);
      le(cd, Math.min(e.compressedSize, MAX_32), 4);
      le(cd, Math.min(e.uncompressedSize, MAX_32), 4);
      le(cd, nameBytes.length, 2);
      le(cd, e.extraField.length + (zip64.size() > 0 ? zip64.size() + 4 : 0), 2);
      le(cd, commentBytes.length, 2);
      le(cd, 0, 2);
      le(cd, e.getInternalAttributes(), 2);
      le(cd, e.externalAttributes, 4);
      le(cd, Math.min(e.localHeaderOffset, MAX_32), 4);
      cd.write(nameBytes);
      if (zip64.size() > 0) {
        le(cd, 1, 2);
        le(cd, zip64.size(), 2);
        zip64.writeTo(cd);
      }
      cd.write(e.extraField);
      cd.write(commentBytes);
    }
    emit(cd.toByteArray());
    long size = offset - start;
    int count = entries.size();
    ByteArrayOutputStream end = new ByteArrayOutputStream();
    // The zip64 end records are needed when a count, size or offset no longer fits the classic end
    // record.
    boolean zip64 = zip64Mode || count >= 0xFFFF || start >= MAX_32 || size >= MAX_32;
    if (zip64) {
      long recordOffset = offset;
      le(end, 0x06064b50, 4);
      // 44 is the record's length after this field.
      le(end, 44, 8);
      le(end, 45, 2);
      le(end, 45, 2);
      le(end, 0, 4);
      le(end, 0, 4);
      le(end, count, 8);
      le(end, count, 8);
      le(end, size, 8);
      le(end, start, 8);
      le(end, 0x07064b50, 4);
      le(end, 0, 4);
      // The locator points at the zip64 end record, on disk 0 of 1 disk.
      le(end, recordOffset, 8);
      le(end, 1, 4);
    }
    byte[] commentBytes = ByteUtil.encodeString(comment, encoding);
    le(end, 0x06054b50, 4);
    le(end, 0, 2);
    le(end, 0, 2);
    le(end, Math.min(count, 0xFFFF), 2);
    le(end, Math.min(count, 0xFFFF), 2);
    le(end, Math.min(size, MAX_32), 4);
    // 0xFFFFFFFF sends readers to the zip64 record for the offset.
    le(end, zip64 ? MAX_32 : start, 4);
    le(end, commentBytes.length, 2);
    end.write(commentBytes);
    emit(end.toByteArray());
    sink.truncate();
    pending = false;
  }

  public void close() throws IOException {
    // The sink is closed only when a commit was still pending.
    if (pending) {
      commit();
      sink.close();
    }
  }
}
