package BradeLia;

import java.io.InputStream;

/**
 * The zip and jar entry: a ZipEntry2 with the same constructors and the zip fields.
 */
public class ZipArchive2 extends ZipEntry2 {
  public String password = "";
  public int encryptionAlgorithm = 0;
  public boolean passwordRequired = false;
  public String contents = "";

  /**
   * Each constructor only forwards to the matching ZipEntry2 constructor; the zip fields keep
   * their defaults.
   */
  public ZipArchive2() {
    super();
  } // constructor

  public ZipArchive2(String file, String name) {
    super(file, name);
  } // constructor

  public ZipArchive2(String file, InputStream input) {
    super(file, input);
  } // constructor

  public ZipArchive2(String fileName) {
    super(fileName);
  } // constructor

  public void setPassword(String password) {
    this.password = password == null ? "" : password;
  }

  public void setEncryptionAlgorithm(int algorithm) {
    encryptionAlgorithm = algorithm;
  }

  public Object clone() throws CloneNotSupportedException {
    ZipArchive2 entry = (ZipArchive2) super.clone();
    entry.password = password;
    entry.encryptionAlgorithm = encryptionAlgorithm;
    entry.passwordRequired = passwordRequired;
    entry.contents = contents;
    return entry;
  }

}
