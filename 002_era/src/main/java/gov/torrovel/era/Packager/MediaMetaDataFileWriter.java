package gov.torrovel.era.Packager;

import gov.torrovel.era.PackagingTool.common.util.logger.PackagerLogger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.io.IOUtils;

public class MediaMetaDataFileWriter {

	/**
	 * Writes a MediaMetadata XML document to filepath as UTF-8, one child element per map entry.
	 * Keys must be Strings or the cast throws ClassCastException; entries with null or empty
	 * values are skipped. Any failure is logged and rethrown, and both streams are closed either
	 * way.
	 */
	public static void export(String filepath, HashMap metaData) throws Exception {
		
		FileOutputStream fos = null;		
		OutputStreamWriter out = null;
		
		try
		{
			fos = new FileOutputStream(filepath);
			out = new OutputStreamWriter(fos, "UTF-8");
			
			//write header
			out.write("<?xml version=\"1.0\"  encoding=\"UTF-8\"?>\n");
			
			out.write("<" + "MediaMetadata");
			out.write(" xmlns=\"http://archives.gov/era/schema/mediaMetadata\"");
			out.write(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
			out.write((">\n"));
			
			//write each piece of meta data found
			if(metaData != null) {
				Set set = metaData.keySet();
				Iterator it = set.iterator();
				// HashMap iteration order is unspecified, so element order in the file can vary
				// between runs.
				while(it.hasNext()) {
					String key = (String)it.next();
					writeExtendedMetaData(key, metaData.get(key), 1, out);
				}
				
			}
			//close XML node
			out.write("</" + "MediaMetadata" + ">");
			
		}	
		catch (Exception e)
		{
			PackagerLogger.error("An error occurred creation media metadata xml file", e);
			throw e;		
		}
		finally
		{
			// The writer is closed first so its buffered characters are flushed into fos before
			// fos itself is closed.
			IOUtils.closeQuietly(out);
			IOUtils.closeQuietly(fos);
		}	
		
	}	
	
	private static String getElementIndent(int indentLevel) {

	    StringBuffer indentBuffer = new StringBuffer();

	    for (int i = 0; i < indentLevel; i++)
	      indentBuffer.append("  ");

	    return indentBuffer.toString();
	 
	}
	  
	private static void writeExtendedMetaData(String name, Object value, int indentLevel, Writer out) throws IOException, Exception {
		writeExtendedMetaData(name, value, indentLevel, out, true);
	}
	
	/**
	 * When optional is false, a null or empty value throws instead of being skipped silently.
	 */
	private static void writeExtendedMetaData(String name, Object value, int indentLevel, Writer out, boolean optional) throws IOException, Exception {

		if (value != null && value.toString().length()!=0)
		{	
			String strIndent = getElementIndent(indentLevel);
			
			// construct the element and filling it with the value itself
			//not printing out the attributes becuase there are none 
			out.write(new StringBuilder()
										.append(strIndent)
										.append("<")
										.append(name)
										.append(">")
										.append(escapeXml(value.toString()))
										.append("<")
										.append("/")
										.append(name)
										.append(">\n")
										.toString()
									);

		}	
		else 
		{
			/**
			 * if we have a missing field that is not optional throw an error 
			 * otherwise just continue on.
			 */
			if(!optional) {
				throw new Exception("Missing Required ExtendedMetaData");
			}
		}
	} 
	
	// escapes markup characters so the value stays element text
	private static String escapeXml(String text) {
		// Ampersand must be replaced first, otherwise the "&" inside "&lt;" and "&gt;" would be
		// escaped a second time. Quotes are left alone because values are only ever written as
		// element text.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	  
}
