/*
 * Holds a servlet location plus query parameters and turns them into a URL with a UTF-8 encoded
 * query string, opening a connection to it on demand. The connection is created once and cached,
 * so parameters added after the first getConnection call are not sent.
 */
package gov.torrovel.era.PackagingTool.client.util.comm;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ServletURL {

	String location = null;
	Map paramMap = null;	
	URLConnection connection = null;

	public ServletURL(String location) {
		this(location, null);		
	}
	
	/**
	 * The given map is stored, not copied, so addParam later writes into the caller's own map.
	 */
	public ServletURL(String location, Map paramMap) {
		this.location = location;
		this.paramMap = paramMap;
	}
	
	public void addParam(String name, String value) {
		if (paramMap == null) {
			paramMap = new HashMap();
		}
		
		paramMap.put(name, value);
	}
	
	public URL getEncodedURL() throws UnsupportedEncodingException, MalformedURLException {
		URL url = null;
		String queryString = getQueryString();
		
		if (queryString != null) {
			url = new URL(location + "?" + queryString);
		} else {
			url = new URL(location);
		}		 
		
		return url;
	}	
		
	/**
	 * Pairs follow the map's iteration order, which for the HashMap made by addParam is not
	 * insertion order. For example, {q="a b"} gives q=a+b. A null or empty map gives null, so no
	 * '?' is added.
	 */
	private String getQueryString() throws UnsupportedEncodingException {
		StringBuffer paramBuffer = new StringBuffer();
		if (paramMap != null) {
			Set keys = paramMap.keySet();
			Iterator iter = keys.iterator();
			boolean firstParam = true;
			while (iter.hasNext()) {
				if (!firstParam) {
					paramBuffer.append("&");
				}
				firstParam = false;
				String name = iter.next().toString();
				// An unset value is sent empty.
				String value = paramMap.get(name) == null ? "" : paramMap.get(name).toString();
				paramBuffer.append(URLEncoder.encode(name, "UTF-8"));
				paramBuffer.append("=");
				paramBuffer.append(URLEncoder.encode(value, "UTF-8"));
			}
		}
		
		String queryString = null;
		if (paramBuffer.length() > 0) {
			queryString = paramBuffer.toString();
		}
		
		return queryString;	
	}
	
	public URLConnection getConnection() throws IOException {
		if (connection == null) {
			connection = getEncodedURL().openConnection();
		}
		return connection;
	}
}
