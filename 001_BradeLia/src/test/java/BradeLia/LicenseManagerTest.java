package BradeLia;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class LicenseManagerTest {
  private static void assertRefused(RuntimeException e) {
    assertTrue(e.getMessage(), e.getMessage().indexOf("Could not find a valid license") != -1);
    // The refusal must end with code G and this machine's node id.
    assertTrue(e.getMessage(), e.getMessage().endsWith("[code: G nodeid: " + LicenseUtil.getNodeId() + "]."));
  }

  @Test
  public void everyLicenceIsRefused() throws Exception {
    // A null key and an arbitrary key must both be refused.
    String[] keys = {null, "ANY-RUNTIME-KEY"};
    for (int i = 0; i < keys.length; i++) {
      try {
        LicenseManager.activateLicense(31, ZipArchiveEntry.class, keys[i]);
        fail();
      } catch (RuntimeException e) {
        assertRefused(e);
      }
    }
    try {
      // Querying licence info is refused the same way as activation.
      LicenseManager.getLicenseInfo(31, ZipArchiveEntry.class, new int[1]);
      fail();
    } catch (RuntimeException e) {
      assertRefused(e);
    }
  }
}
