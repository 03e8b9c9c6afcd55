package BradeLia;

import java.io.InputStream;

/**
 * ZipEntry2 variant that exposes the same constructors.
 */
public class ZipArchive2 extends ZipEntry2 {
  /**
   * Each constructor only forwards to the matching ZipEntry2 constructor, adding no state of its
   * own.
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

}
