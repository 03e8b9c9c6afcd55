package BradeLia;

import java.io.InputStream;

/**
 * The zip and jar entry: a ArchiveEntry with the same constructors and the zip fields.
 */
public class ZipArchiveEntry extends ArchiveEntry {
  /**
   * An empty password means the engine's password is used for this entry.
   */
  public String password = "";
  /**
   * 0 means traditional or no encryption; otherwise the AES strength 1, 2 or 3, as scan reads it.
   */
  public int encryptionAlgorithm = 0;
  public boolean passwordRequired = false;
  public String contents = "";

  /**
   * Each constructor only forwards to the matching ArchiveEntry constructor; the zip fields keep
   * their defaults.
   */
  public ZipArchiveEntry() {
    super();
  } // constructor

  public ZipArchiveEntry(String file, String name) {
    super(file, name);
  } // constructor

  public ZipArchiveEntry(String file, InputStream input) {
    super(file, input);
  } // constructor

  public ZipArchiveEntry(String fileName) {
    super(fileName);
  } // constructor

  public void setPassword(String password) {
    // Null becomes empty, since the engine reads password.length() without a null check.
    this.password = password == null ? "" : password;
  }

  public void setEncryptionAlgorithm(int algorithm) {
    encryptionAlgorithm = algorithm;
  }

  public Object clone() throws CloneNotSupportedException {
    ZipArchiveEntry entry = (ZipArchiveEntry) super.clone();
    entry.password = password;
    entry.encryptionAlgorithm = encryptionAlgorithm;
    entry.passwordRequired = passwordRequired;
    entry.contents = contents;
    return entry;
  }

}
