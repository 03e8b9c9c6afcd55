/*
 * Holds the settings read once from LoadTool.properties on the class path and serves them as
 * strings, ints or booleans. The first getInstance call creates the single instance, whose
 * constructor fills the shared static Properties; later calls reuse it.
 */
package gov.torrovel.era.LoadTool;

import gov.torrovel.era.PackagingTool.common.util.UIMessages;
import gov.torrovel.era.PackagingTool.common.util.logger.PackagerLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.JOptionPane;

public class LoadToolConfig
{
  private static final String PROPERTY_FILE = "LoadTool.properties";
  private static LoadToolConfig instance = null;
  private static Properties properties = new Properties();

  private LoadToolConfig()
  {
    load();
  }

  public static LoadToolConfig getInstance()
  {
    if (instance == null)
      instance = new LoadToolConfig();

    return instance;
  }

  private void load()
  {
    try {
      // A missing resource gives a null stream, so load throws NullPointerException, which is
      // caught below; the properties then stay empty and every getProperty returns null.
      InputStream in = getClass().getClassLoader().getResourceAsStream(PROPERTY_FILE);
      properties.load(in);
      in.close();
    } catch (NullPointerException npe) {
       PackagerLogger.error(npe);
       UIMessages.showMessage("Could not located " +  PROPERTY_FILE + " \n" +
        		"Application will abort.", 
    			JOptionPane.ERROR_MESSAGE, null, true);    
    } catch (IOException ex) {
      PackagerLogger.error(ex);
      UIMessages.showMessage("Could not located " +  PROPERTY_FILE + " \n" +
		"Application will abort.", JOptionPane.ERROR_MESSAGE, null, true);    	
    } 
  }

  public String getProperty(String name)
  {
    return properties.getProperty(name);
  }

  public int getIntProperty(String name) throws Exception{

    String stringVal = properties.getProperty(name);
    try{
    	// A missing key passes null here, which also throws NumberFormatException, so absent and
    	// non-numeric values both surface as "property not found"; "40" gives 40, while "40MB"
    	// throws.
    	int val = Integer.parseInt(stringVal);
    	return val;
    }catch (NumberFormatException  e) {
    	throw new Exception(name + " property not found.");
    }
  }  
  
  public boolean getBoolProperty(String name) throws Exception
  {
    String stringVal = properties.getProperty(name);

    if (stringVal == null) {
      throw new Exception(name + " property not found.");
    } else if ((!stringVal.equalsIgnoreCase("true")) && (!stringVal.equalsIgnoreCase("false")))
    {
      throw new Exception(name + " is not a boolean property");
    }
    // Only "true" or "false" in any letter case reach this line, so "TRUE" yields true and "yes"
    // has already thrown.
    return new Boolean(stringVal).booleanValue();
  }
}
