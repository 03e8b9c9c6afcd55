/*
 * Sends an optional serialized request object to a servlet and returns the serialized object the
 * servlet sends back. The ServletURL and string overloads each obtain a URLConnection and hand it
 * to the third overload. That overload configures the connection, writes the body, then reads the
 * reply. A failure while writing or reading is logged and rethrown, wrapped with a fixed message,
 * and the streams are closed either way.
 */
package gov.torrovel.era.PackagingTool.client.util.comm;

import gov.torrovel.era.PackagingTool.common.util.logger.PackagerLogger;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class ServletCommunicator {

	public static Object servletPost(ServletURL servlet, Object requestObject) throws Exception {
		Object responseObject = null;
		responseObject = servletPost(servlet.getConnection(), requestObject);
		return responseObject;
	}
	
	/**
	 * paramList is appended verbatim after '?', so it must already be URL-encoded; a null list
	 * gives the bare location.
	 */
	public static Object servletPost(String location, String paramList, Object requestObject) throws Exception {
		Object responseObject = null;
		String urlString = null;
		if (paramList != null) {
			urlString = location + "?" + paramList;
		} else {
			urlString = location;				
		}
		
		URL servlet = new URL(urlString);
		URLConnection servletConnection = servlet.openConnection();
		responseObject = servletPost(servletConnection, requestObject);
		return responseObject;
	}

	public static Object servletPost(URLConnection servletConnection, Object requestObject) throws Exception { 
		Object responseObject = null; 

		servletConnection.setDoInput(true);  
		servletConnection.setDoOutput(true);
		servletConnection.setUseCaches(false);
		servletConnection.setDefaultUseCaches(false);
		servletConnection.setRequestProperty("Content-Type", "application/octet-stream");  	  

		// With a null requestObject nothing is written and only the response is read.
		if (requestObject != null) {
			OutputStream out = null;
			ObjectOutputStream outputToHost = null;
			try {
				out = servletConnection.getOutputStream(); 
				outputToHost = new ObjectOutputStream(out);

				PackagerLogger.debug("About to write object to server: " + servletConnection.getURL());
				outputToHost.writeObject(requestObject); 
				outputToHost.flush(); 
				PackagerLogger.debug("Object successfully written to server");

			} catch (Exception e) {
				PackagerLogger.error("Failed sending Transfer Request search criteria", e);												
				throw new Exception("Failed sending Transfer Request search criteria", e);
			} finally {
				if (outputToHost != null) {
					outputToHost.close();
				}
				if (out != null) {
					out.close();
				}
			}
		}

		// The reply is read only after the body has been written and its streams closed, since
		// HttpURLConnection accepts no more output once its input stream is opened.
		InputStream in = null;
		ObjectInputStream objStream = null;
		try {
			in = servletConnection.getInputStream();
			objStream = new ObjectInputStream(in);
			responseObject = (Object)objStream.readObject();

		} catch (Exception e) {
			PackagerLogger.error("Failed to read Transfer Request result list", e);												
			throw new Exception("Failed to read Transfer Request result list", e);
		} finally {
			if (objStream != null) {
				objStream.close();
			}
			if (in != null) {
				in.close();
			}
		}

		return responseObject;		
	}	
	
	
}
