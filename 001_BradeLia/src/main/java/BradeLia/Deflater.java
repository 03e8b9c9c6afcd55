package BradeLia;

/**
 * Raw deflate compressor (no zlib wrapper) of the zip writer. Store-only gives stored deflate
 * blocks whatever the level.
 */
public class Deflater extends java.util.zip.Deflater {
  private int level = DEFAULT_COMPRESSION;
  private boolean storeOnly = false;

  public Deflater() {
    super(DEFAULT_COMPRESSION, true);
  }

  public void setLevel(int level) {
    this.level = level;
    // level is kept even while store-only is on, so turning store-only off restores it.
    super.setLevel(storeOnly ? NO_COMPRESSION : level);
  }

  public void setStoreOnly(boolean storeOnly) {
    this.storeOnly = storeOnly;
    setLevel(level);
  }
}
