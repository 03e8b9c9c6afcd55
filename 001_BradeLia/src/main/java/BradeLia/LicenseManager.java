/*
 * Finds a license file, reads one registry-style section from it, and checks the stored key
 * against key material and this machine's node id, returning numeric codes internally.
 * getLicenseInfo is the entry point: it fills key part A and calls validateLicense, which runs
 * readLicense on the base section and, if the stored two-digit version does not match, again on a
 * version subsection. readLicense gets its path from findLicenseFile, whose result is kept in a
 * static cache shared by all callers. activateLicense first checks a supplied key and falls back
 * to the file only when that check fails; any failure there ends in a RuntimeException.
 */
package BradeLia;

import telrifen.TelriFenV8LicenseInstaller;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Hashtable;

public class LicenseManager extends LicenseUtil{
   /**
    * Reused only while the file at this path still exists; cleared when a search finds nothing.
    */
   private static String cachedLicensePath = null;


private telrifen.JARFile jarFile = null;
private telrifen.JARFileList jarFileList = null;
private telrifen.TARFile tarFile = null;
private telrifen.TARFileList tarFileList = null;
private telrifen.ZIPFile zipFile = null;
private telrifen.ZIPFileList zipFileList = null;
private telrifen.DefaultJarEventListener jarEventListener = null;
private telrifen.DefaultTarEventListener tarEventListener = null;
private telrifen.DefaultZipEventListener zipEventListener = null;
private telrifen.DefaultZipstreamEventListener zipstreamEventListener = null;


public LicenseManager(){
  super();
}

/**
 * Writes the first 16 bytes of p, so p needs at least 16 elements; scramble runs when noscramble
 * is nonzero.
 */
public static void fillKeyPartA(byte[] p, int noscramble) {
  int i = 0;
  // placeholder key bytes
  p[i++] = 0;
  p[i++] = 0;
  p[i++] = 0;
  p[i++] = 0;
  p[i++] = 0;
  p[i++] = 0;
  p[i++] = 0;
  p[i++] = 0;
  p[i++] = 0;
  p[i++] = 0;
  p[i++] = 0;
  p[i++] = 0;
  p[i++] = 0;
  p[i++] = 0;
  p[i++] = 0;
  p[i++] = 0;
  if (noscramble != 0) scramble(p, (byte) 74, (byte) 86);
}

/**
 * Always passes 1, so the bytes are always scrambled.
 */
public static void fillKeyPartA(byte[] p) {
  fillKeyPartA(p, 1);
}

/**
 * Same layout as fillKeyPartA: 16 bytes written, scrambled when noscramble is nonzero.
 */
public static void fillKeyPartB(byte[] p, int noscramble) {
  int i = 0;
  // placeholder key bytes
  p[i++] = 0;
  p[i++] = 0;
  p[i++] = 0;
  p[i++] = 0;
  p[i++] = 0;
  p[i++] = 0;
  p[i++] = 0;
  p[i++] = 0;
  p[i++] = 0;
  p[i++] = 0;
  p[i++] = 0;
  p[i++] = 0;
  p[i++] = 0;
  p[i++] = 0;
  p[i++] = 0;
  p[i++] = 0;
  if (noscramble != 0) scramble(p, (byte) 74, (byte) 86);
}

public static void fillKeyPartB(byte[] p) {
  fillKeyPartB(p, 1);
}

/**
 * The string key is NUL-terminated before encoding; a null key is forwarded as a null array, which
 * checkLicense rejects with 18.
 */
public static void activateLicense(int lid, Class classType, String key) {
  if (key != null) {
    activateLicense(lid, classType, encodeString(key + "\0"));
  } else {
    activateLicense(lid, classType, (byte[]) null);
  }
}

public static void activateLicense(int lid, Class classType, byte[] key) {
  // On a nonzero code the license file decides; getLicenseInfo throws when none is valid, and that
  // exception is rewrapped keeping only its message.
  int lc = checkLicense(lid, classType, key);
  if (lc != 0) {
    try {
      getLicenseInfo(lid, classType, new int[1]);
    } catch (Exception e) {
      throw new RuntimeException(e.getMessage());
    }
  }
}

public static int checkLicense(int lid, Class classType, byte[] key) {
  if (key == null) return 18;
  // fillKeyPartB writes 16 bytes, so the 17th stays zero.
  byte[] k = new byte[17];
  fillKeyPartB(k);
  return checkKey(key, k, lid);
}

private static String findLicenseFile() {
  if (cachedLicensePath != null && (new File(cachedLicensePath)).exists()) {
    return cachedLicensePath;
  } else {
    TelriFenV8LicenseInstaller lic = new TelriFenV8LicenseInstaller();
    java.lang.Class jlc = lic.getClass();
    // Example: class telrifen.X becomes the resource name "/telrifen/X.class".
    String className = jlc.getName().replace('.', '/') + ".class";
    className = "/" + className;
    URL classURL = jlc.getResource(className);
    // Inside a jar the file part looks like "file:/opt/app/telrifen.jar!/telrifen/X.class", so the
    // "file:" prefix is skipped and "!" ends the jar path.
    String path = classURL.getFile();
    int httpIndex = 0;

    if (path.startsWith("file:")) {
        httpIndex = 5;
    }
    int exclamationPoint = path.indexOf("!");
    if (exclamationPoint < 0) {
      exclamationPoint = path.length();
    }
    // Search order: telrifen.jar before the "!", then deploy.jar anywhere, then the class resource
    // name, then the whole path.
    int substringIndex = path.lastIndexOf("telrifen.jar", exclamationPoint);
    if (substringIndex < 0) {
        substringIndex = path.lastIndexOf("deploy.jar", path.length());
    }
    if (substringIndex < 0 ) {
    	// not jar style deployment, check from class directory
        substringIndex = path.lastIndexOf(className, path.length());
    }
    if (substringIndex < 0) {
    	// err on side of longer file path
        substringIndex = path.length();
    }
    // Keeps everything before the last '/' at or before the match. Example:
    // "file:/opt/app/telrifen.jar!/..." gives "/opt/app", so the file looked for is
    // "/opt/app/telrifen.lic".
    path = path.substring(httpIndex, path.lastIndexOf('/', substringIndex));
    path = path + "/telrifen.lic";
    // Decoding turns URL escapes such as %20 back into characters before the path is used on disk.
    File f = new File(URLDecoder.decode(path));
    if (f.exists()) {
      cachedLicensePath = f.getAbsolutePath();
      return cachedLicensePath;
    } else {
      // try user's home directory
      String homeDir = System.getProperty("user.home");
      if (homeDir != null) {
        if (!homeDir.endsWith(File.separator)) {
          homeDir = homeDir + File.separator;
        }
        String userPath = homeDir + ".nsoftware" + File.separator + "telrifen.lic";
        f = new File(URLDecoder.decode(userPath));
        if (f.exists()) {
          cachedLicensePath = f.getAbsolutePath();
          return cachedLicensePath;
        }
      }
    }
    cachedLicensePath = null;
    return null;
  }
}

/**
 * Strips leading and trailing characters that appear in chars and returns the same instance when
 * nothing is removed. Example: "\"abc\"" with "\"" gives "abc".
 */
private static String trimChars(String strToTrim, String chars) {
  char[] str = strToTrim.toCharArray();
  int start = 0, end = str.length;
  while ((start < end) && (chars.indexOf(str[start]) > -1)) {
    start++;
  }
  while ((start < end) && (chars.indexOf(str[end - 1]) > -1)) {
    end--;
  }
  if ((start <= 0) && (end >= str.length)) return strToTrim;
  return strToTrim.substring(start, end);
}

/**
 * Returns 6 when there is no file, section or "@" entry, 7 when prepareKey leaves a zero first
 * byte, 10 for an invalid type, 8 when no node entry matches, and otherwise verifyLicense's
 * result; lname[0] and key[0] carry the name and key out.
 */
private static int readLicense(String subdir, byte[] lid,
    String[] lname, byte[][] key) throws IOException {
  byte[] nid = new byte[20];
  nid[0] = 0x2A;
  nid[1] = 0x00;

  // key file location
  String licFile;
  if ((licFile = findLicenseFile()) == null) return 6;

  // open key file for reading
  Hashtable h = new Hashtable();
  BufferedReader br = new BufferedReader(new FileReader(licFile));

  try {
    // search for matching section
    String sectionName = "[HKEY_LOCAL_MACHINE\\" + subdir + "]";
    // Header lines must match exactly, including case and the doubled backslash.
    String line;
    while (((line = br.readLine()) != null) && !line.equals(sectionName));

    // read from matched section
    if (line == null) return 6;
    int i;
    String s, s2;
    String trimChar = "\"";
    // The section ends at a blank line or end of file; each entry is split at its first '=', and a
    // later duplicate name replaces an earlier one.
    while (((line = br.readLine()) != null) && (line.length() != 0)) {
      i = line.indexOf("=");
      s = line.substring(0, i);
      s2 = line.substring(i + 1);
      h.put(trimChars(s, trimChar), trimChars(s2, trimChar));
    }
  } finally {
    // Runs on every path, including the early return when the section is missing.
    br.close();
  }

  // find matching data
  if (!h.containsKey("@")) return 6;

  // convert to encoded byte key
  lname[0] = (String) h.get("@");
  key[0] = encodeString(lname[0] + "\0");
  prepareKey(key[0], 0);
  if (key[0][0] == 0) return 7;

  // check module for validity
  if (!isValidType(key[0][5])) return 10;

  // get nodeid
  if (usesDefaultKey(key[0][5])) {
    nid[0] = 0x2A;
    nid[1] = 0x00;
  } else {
    nid = encodeString(getNodeId());
  }

  // match key
  byte[] licRef;
  try {
    String sLevel = bytesToString(nid, 0, 8);
    // Only the first 8 bytes of the node id select the entry, and any id starting with '*' is
    // looked up under "*".
    if (sLevel.charAt(0) == '*') sLevel = "*"; // default
    String s = null;
    if (h != null) {
      s = (String) h.get(sLevel);
    }
    if (s == null) return 8;
    licRef = encodeString(s + "\0");
  } catch (Exception ex) {
    return 8;
  }
  int res;
  // A '*' node id is passed to matchKey as null.
  if (nid[0] == 0x2A) {
    res = matchKey(key[0], null, licRef, lid);
  } else {
    res = matchKey(key[0], nid, licRef, lid);
  }
  if (res != 0) return 8;
  return verifyLicense(key[0]);
}

/**
 * Passes the base section when its digits equal lversion; otherwise reads the subsection named by
 * lversion, whose type and version must both match.
 */
private static int validateLicense(String subdir, byte[] lid, int lversion,
    String[] lname, byte[][] key) throws IOException {

  // try to read the base section
  int r = readLicense(subdir, lid, lname, key);
  if (r != 0) return r;
  if (key[0] == null) return r;
  if (!isLicensed(key[0][5])) return r;
  // version is stored as two digits at bytes 6 and 7
  if (lversion == (((10 * (key[0][6] - 48)) + (key[0][7] - 48)))) return 0;

  // try to read the version-specific section
  int lastErr = r;
  r = readLicense(subdir + "\\" + lversion, lid, lname, key);
  if (r != 0) {
    // A result of 5 from the subsection is replaced by the base section's result.
    if (r == 5) r = lastErr;
    return r;
  }
  if (!isLicensed(key[0][5])) return 10;
  if (lversion != (((10 * (key[0][6] - 48)) + (key[0][7] - 48)))) return 11;
  return 0;
}

public static String getLicenseInfo(int lid, Class classType, int[] lc) throws java.lang.Exception {
  return getLicenseInfo(lid, classType, lc, new String[1], true);
}

/**
 * Throws with a message when validation fails. Without details it returns a trial notice or the
 * license name; with details it returns null for trial or non-full keys, otherwise an encrypted
 * block of the name.
 */
public static String getLicenseInfo(int lid, Class classType, int[] lc,
    String[] lname, boolean details) throws java.lang.Exception {
  // setup error prefix
  String err, pr = "IP*Works! ZIP V8";
  if (classType != null) {
    pr = pr + " (" + classType.getName() + " bean)";
  }
  err = pr + ". ";

  byte[] k = new byte[16];
  fillKeyPartA(k);
  byte[][] key = new byte[1][];

  // read and check key
  lc[0] = validateLicense("SOFTWARE\\nsoftware\\RT\\IZJ8V", k, lid, lname, key);
  if (lc[0] != 0) {
    if (lc[0] == 8) {
      err = err + "This system contains a license for IP*Works! ZIP V8 that has been installed but not activated.  You must run setup in order to activate the license on this system";
    } else if (lc[0] == 9) {
      err = err + "This system contains a trial license for IP*Works! ZIP V8 that has expired.  Please visit www.vendor.example or email support@vendor.example for information on purchasing a license or extending your trial";
    } else {
      err = err + "Could not find a valid license for using IP*Works! ZIP V8 on this system.  To obtain a trial license, please visit www.vendor.example or email support@vendor.example";
    }
    // Codes map to letters from 'A': code 6 shows 'G', code 8 shows 'I'.
    char lc2 = (char) (65 + lc[0]);
    String nid = getNodeId();
    throw new RuntimeException(err + " [code: "
        + lc2 + " nodeid: " + nid + "].");
  }

  // return short info
  if (!details) {
    if (isTrial(key[0][5])) {
      return "EXPIRING TRIAL [" + daysLeft(key[0]) + " DAYS LEFT]";
    }
    return lname[0];
  }

  // check if trial before returning owner info
  if (isTrial(key[0][5])) return null;
  if (!isFull(key[0][5])) return null;
  byte[] k2 = new byte[16];
  fillKeyPartB(k2);
  byte[] buf = new byte[129];
  // The name is padded with spaces and NUL-terminated; only 128 of the 129 buffer bytes become the
  // returned string.
  fillEncrypted(buf, encodeString(lname[0]
      + "                                           \0"), k2);
  return bytesToString(buf, 0, 128);
}

}
