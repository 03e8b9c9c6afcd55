/*
 * Console program that installs a license file. It first works out where to write telrifen.lic:
 * beside the jar the class was loaded from, or at the root of its classes folder. It prompts for
 * name, email, serial number and, unless the serial is TRIAL, a key that is checked locally. It
 * then downloads license data, built as an "&name=value" query, into that file and verifies it
 * with LicenseManager, deleting the file if verification fails. Every path ends with a wait for a
 * keypress.
 */
package telrifen;

import BradeLia.LicenseManager;
import BradeLia.LicenseUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class TelriFenV8LicenseInstaller extends LicenseManager {

  /**
   * Shared by readPrompt and the final keypress wait, so both read from the same buffered
   * System.in.
   */
  public BufferedReader input = new BufferedReader(new InputStreamReader(System.in));

  public static void main(String[] args) {
    new TelriFenV8LicenseInstaller().install();
  }

  public void install() {
    try {
      File licFile = null;
      try {
        Class installer = installerClass == null ? (installerClass = lookupClass("telrifen.TelriFenV8LicenseInstaller")) : installerClass;
        // Builds the class's own resource path, for example
        // "/telrifen/TelriFenV8LicenseInstaller.class", so the URL found below reveals whether
        // the class was loaded from a jar or a folder.
        String classResource = String.valueOf(String.valueOf((new StringBuffer("/")).append(installer.getName().replace('.', '/')).append(".class")));
        // A null resource makes getFile throw; the catch below then reports that the jar could not
        // be found.
        URL resource = installer.getResource(classResource);
        String resourceURL = resource.getFile();
        String targetJar = "";
        int offset = 0;
        // Jar resource URLs have the form "file:/dir/telrifen.jar!/telrifen/...", and
        // getFile() keeps the "file:" prefix, so 5 characters are skipped to leave a plain path.
        if (resourceURL.startsWith("file:")) {
          offset = 5;
        }
        // The "!" separates the archive path from the entry inside it; a folder path has none.
        int indexArchiveSeparator = resourceURL.indexOf("!");

        if (indexArchiveSeparator > -1) {
          // resource found in jar
          targetJar = resourceURL.substring(offset, indexArchiveSeparator).replaceAll("telrifen.jar", "telrifen.lic");
        } else {
          //resource found in classes folder
          targetJar = resourceURL.substring(offset).replaceAll(classResource, "/telrifen.lic");
        }

        // Decodes URL escapes such as "%20" back into spaces so the File points at the real path.
        licFile = new File(URLDecoder.decode(targetJar));
      } catch (Exception ex) {
        System.out.println("Could not find telrifen.jar.");
        return;
      }

      String componentCodes = "IZJ8V";
      String urlPrefix = "https://licensing.example/download/lic.aspx?prod=" + componentCodes;

      // Grows as each "&name=value" pair is appended; the finished string is both the download
      // address and the manual fallback.
      String sendForm = urlPrefix;

      String nodeid = "";
      String sno = "";
      String key = "";
      String name = "";
      String email = "";
      String action = "";

      //GET nodeid
      try {
        nodeid = LicenseUtil.getNodeId();
        sendForm += trimChars("nodeid", nodeid);

        System.out.println("Please enter your name and email address:");
        // Name and email are read before the serial number but appended after nodeid, so the query
        // order is nodeid, name, email, then sno and key.
        name = readPrompt("Name");
        email = readPrompt("Email Address");

        System.out.println();
        System.out.println("Please enter your serial number and key:");
        System.out.println("  (you may use \"TRIAL\" as the serial number to activate a trial license)");
        sno = readPrompt("Serial Number");

        sendForm += trimChars("name", name);
        sendForm += trimChars("email", email);

        // A trial serial skips the key prompt and the local check, and sno is not added to the
        // query.
        if (sno.equalsIgnoreCase("TRIAL")) {
          action = "itrial";
        } else {
          sendForm += trimChars("sno", sno);
          key = readPrompt("Key");
          sendForm += trimChars("key", key);

          // verify the serial number and key before anything is written to disk;
          // both are passed on as null-terminated byte strings
          byte[] keyBytes = (key + "\0").getBytes();
          byte[] productSeed = "Aj447v6pp944zpou\0".getBytes();
          LicenseUtil.scramble(productSeed, (byte) componentCodes.charAt(2), (byte) componentCodes.charAt(4));
          byte[] serialBytes = (sno + "\0").getBytes();
          // The serial bytes are prepared in place by LicenseUtil, and serial is built from those
          // bytes, not from the text that was typed.
          LicenseUtil.prepareKey(serialBytes, 0);
          String serial = new String(serialBytes);

          boolean isSubscription = false;
          // Serials containing "1SUBR" are tried against the subscription seed first; if that
          // check fails, they fall through to the ordinary product check.
          if (serial.indexOf("1SUBR") > -1) {
            byte[] subscriptionSeed = "SUBSCRIPTION_KEY\0".getBytes();
            LicenseUtil.scramble(subscriptionSeed, (byte) 85, (byte) 82);
            if (LicenseUtil.matchKey(serialBytes, new byte[0], keyBytes, subscriptionSeed) == 0) {
              isSubscription = true;
            }
          }
          if (!isSubscription) {
            int ret = LicenseUtil.matchKey(serialBytes, new byte[0], keyBytes, productSeed);
            if (ret != 0) {
              // A non-zero matchKey result is shown as a letter, 65 plus the code, so 1 becomes
              // "B".
              throw new Exception("Invalid serial number and key [code: " + String.valueOf(String.valueOf((char)(65 +
                ret))) + " nodeid: " + nodeid + "].");
            }
          }

          action = isSubscription ? "rcset" : "vset";
        }
        sendForm += trimChars("a", action);
      } catch (Exception ex) {
        System.out.println("Error validating user input: " + String.valueOf(String.valueOf(ex.getMessage())));
        return;
      }

      BufferedReader reader = null;
      PrintWriter writer = null;
      String line = null;

      try {
        System.out.println();
        System.out.println("Downloading license data...");

        // The setup pair is added only to the download request, not to the manual-activation
        // address printed on failure.
        URL url = new URL(sendForm + trimChars("setup", "true"));

        reader = new BufferedReader(new InputStreamReader(url.openStream()));
        // The file is opened only after the server stream is open, so an unreachable server leaves
        // no file. A failure while reading can still leave a partial file.
        writer = new PrintWriter(new FileWriter(licFile));

        while ((line = reader.readLine()) != null) {
          writer.println(line);
        }

        System.out.println("Verifying license data...");
      } catch (Exception ex) {
        System.out.println("Error downloading license: " + String.valueOf(String.valueOf(ex.getMessage())));
        System.out.println("\r\nPlease try to activate manually by going to: ");
        System.out.println(sendForm);
        return;
      } finally {
        try { if (reader != null) reader.close(); } catch (IOException ignore) {}
        // Flushing and closing here ensures the file is complete on disk before getLicenseInfo
        // reads it.
        if (writer != null) {
          writer.flush();
          writer.close();
        }
      }

      int[] ret = new int[1];
      try {
        //check license. (throws exception if invalid license okc)
        LicenseManager.getLicenseInfo(0, null, ret, new String[1], false);
        System.out.println("License installation succeeded.");
      } catch (Exception ex) {
        // The status filled in by getLicenseInfo is shown as a letter, 65 + code, in the same way
        // as the key check above.
        char okc = (char)(65 + ret[0]);
        System.out.println(String.valueOf(String.valueOf((new StringBuffer("License verification failed [code: ")).append(okc).append("]. Please try again."))));
        // Removes the downloaded file so that rejected data is not left in place.
        if (licFile.exists()) {
          licFile.delete();
        }
        return;
      }

      return;
    } finally {
      // Runs on every return path, including the early ones, so the exit prompt always appears.
      System.out.println();
      System.out.println("Press any key to exit...");
      try { input.read(); } catch (IOException ignore) {}
    }
  }

  private String readPrompt(String prompt) throws IOException {
    System.out.print(String.valueOf(String.valueOf(prompt)) + ": ");
    // Returns null at end of input; URLEncoder.encode then throws on that null inside trimChars,
    // which ends validation with an error message.
    return input.readLine();
  }

  private String trimChars(String name, String val) throws IOException {
    // Produces one query pair with the value UTF-8 form-encoded: ("a", "vset") gives "&a=vset",
    // and a space in a value becomes "+".
    return String.valueOf((new StringBuffer("&")).append(name).append("=").append(URLEncoder.encode(val, "UTF-8")));
  }

  public static Class lookupClass(String s) {
    try {
      return Class.forName(s);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Cache for the installer's Class object, filled on first use in install.
   */
  public static Class installerClass;
}
