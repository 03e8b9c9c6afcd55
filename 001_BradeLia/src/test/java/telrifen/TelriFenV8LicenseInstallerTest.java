package telrifen;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

public class TelriFenV8LicenseInstallerTest {
  private static String install(String answers) throws Exception {
    // System.in and System.out are swapped and put back in finally, so later tests get the real
    // streams even if install() throws.
    InputStream in = System.in;
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    try {
      // One answer per line: name, email, then TRIAL or a serial and a key, and a last empty line
      // for the exit prompt.
      System.setIn(new ByteArrayInputStream(answers.getBytes("US-ASCII")));
      // Autoflush makes everything printed reach the buffer before it is read.
      System.setOut(new PrintStream(printed, true));
      new TelriFenV8LicenseInstaller().install();
    } finally {
      System.setIn(in);
      System.setOut(out);
    }
    String text = printed.toString();
    assertTrue(text, text.trim().endsWith("Press any key to exit..."));
    return text;
  }

  @Test
  public void trialTriesTheDownloadAndPrintsTheManualAddress() throws Exception {
    String text = install("Ann\nann@example.org\nTRIAL\n\n");
    assertTrue(text, text.indexOf("Error downloading license: ") != -1);
    // The email is form-encoded into the address, with @ written as %40.
    assertTrue(text, text.indexOf("&name=Ann&email=ann%40example.org&a=itrial") != -1);
  }

  @Test
  public void serialAndKeyAreRefused() throws Exception {
    String text = install("Ann\nann@example.org\nSN-1234\nKEY-5678\n\n");
    assertTrue(text, text.indexOf("Invalid serial number and key [code: ") != -1);
    // A refused serial and key must not start a download.
    assertTrue(text, text.indexOf("Downloading") == -1);
  }
}
