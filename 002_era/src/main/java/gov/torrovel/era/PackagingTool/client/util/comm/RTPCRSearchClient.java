/*
 * Fetches agency lists and runs record searches against one servlet URL, which is fixed once
 * through init. Each request sends an operation name as a query parameter and reads back
 * Java-serialized objects. init must run before getInstance, and a second init throws, so the URL
 * cannot change for the life of the class. Agency requests read a Map straight from the
 * connection, while searches go through ServletCommunicator, which also posts the criteria bean as
 * the request body. Search failures with server status 601, 602 or 603 become readable messages;
 * all other failures pass through unchanged.
 */
package gov.torrovel.era.PackagingTool.client.util.comm;

import gov.torrovel.era.PackagingTool.client.ui.rtpcr.Agency;
import gov.torrovel.era.PackagingTool.common.rtpcr.IRTPCRSearch;
import gov.torrovel.era.PackagingTool.common.rtpcr.RTPCRBean;
import gov.torrovel.era.PackagingTool.common.util.logger.PackagerLogger;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RTPCRSearchClient implements IRTPCRSearch {
	
	/**
	 * The single shared client, set only by init; it stays null until then.
	 */
	private static RTPCRSearchClient instance = null;	
	/**
	 * Set together with instance, so callers can check it before getInstance would throw.
	 */
	private static boolean initialized = false;

	private String servletURLString = null;
	
	private RTPCRSearchClient(String searchURLString) {
		servletURLString = searchURLString;
	}

	public static void init(String searchURLString) throws Exception {
		if (instance == null) {
			instance = new RTPCRSearchClient(searchURLString);
			initialized = true;
		} else {
			throw new Exception(
					"RTPCRSearchClient already initialized to: " + searchURLString);
		}
	}
		
	public static RTPCRSearchClient getInstance() throws Exception {
    	if (instance == null) {
    		throw new Exception(
    				"Must call static RTPCRSearchClient.init(searchURLSTring)" +
    				" prior to getInstance");
    	}
		return instance;
	}
	
	public static boolean isInitialized() {
		return initialized;
	}

	public Object[] getAgencyList() throws Exception {
		Map agencyMap = makeRequestForAgencyList("getAgencyList");
		return convertAgencyMapToList(agencyMap);
	}
	
	public Map getAllAgencies() throws Exception {
		Map agencyList = null;
		agencyList = makeRequestForAgencyList("getAllAgencies");
		return agencyList;
	}
	
	private Object[] convertAgencyMapToList(Map agencyMap) {
		Object[] agencyList = null;
		if (agencyMap != null) {
			Iterator it = agencyMap.keySet().iterator();
			List agencyArrayList = new ArrayList();
			Agency agencyObject = new Agency();
			while (it.hasNext()) {
				String agencyCode = (String)it.next();
				agencyObject.setCode(agencyCode);
				agencyObject.setName(((String)agencyMap.get(agencyCode)).trim());
				agencyArrayList.add(agencyObject);
			}
			// The returned array is built from the map's values alone, in the map's iteration
			// order; a null map from the server gives a null result.
			Collection agencyValues = agencyMap.values();  
			agencyList = (Object[])agencyValues.toArray();    			
		}
		return agencyList;
	}		

	@SuppressWarnings("unchecked")
	public List searchForRTPCR(RTPCRBean searchCriteria, String user) throws Exception {
		ServletURL servlet = null;
		URLConnection connection = null;
		List resultList = null;

		// Each criteria field goes in as a query parameter, and ServletURL sends a null field as
		// an empty value, so the server receives all six field names every time.
		servlet = new ServletURL(servletURLString);
		servlet.addParam("operation","searchRTPCR");
		System.out.println(servletURLString);
		servlet.addParam("agency", searchCriteria.getAgency());
		servlet.addParam("recordGroup", searchCriteria.getRecordGroup());
		servlet.addParam("recordScheduleId", searchCriteria.getRecordScheduleId());
		servlet.addParam("rtpcrid", searchCriteria.getRtpcrid());
		servlet.addParam("seriesTitle", searchCriteria.getSeriesTitle());
		servlet.addParam("legacyTransactionNumber", searchCriteria.getLegacyTransactionNumber());
		try {
			// The connection is fetched before the post because ServletURL caches it, so
			// servletPost uses this same object and the catch block can read its response code.
			connection = servlet.getConnection();
			resultList = (List)ServletCommunicator.servletPost(servlet, searchCriteria);		
		} catch (Exception e) {
			if (connection != null) {
				String serverMessage = null;
				HttpURLConnection httpConnection = (HttpURLConnection)connection;
				// For example, a 601 reply becomes an exception about the time limit, with the
				// original as its cause. Any other code, or a failure before a connection existed,
				// rethrows the original.
				int code = httpConnection.getResponseCode();
				// Server-specific error codes for search failures
				switch (code) {
				case 601:
					serverMessage = 
						"The search has exceeded the time limit.\n" +
						"Please refine your search criteria."; 
					break;
				case 602:
					serverMessage = 
						"Unable to read search criteria on server."; 
					break;
				case 603:
					serverMessage = 
						"An error performing search occured on server."; 
					break;						
				}
				if (serverMessage != null) {
					throw new Exception(serverMessage, e);
				}
			}
			throw e;
		}
		
		return resultList;		
	}
	
	private Map makeRequestForAgencyList(String operation) throws Exception {
		Map agencyList = null;
		ServletURL servlet = null;
		URLConnection connection = null;

		servlet = new ServletURL(servletURLString);
		servlet.addParam("operation",operation);

		connection = servlet.getConnection();
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setUseCaches(false);
		connection.setDefaultUseCaches(false);
		connection.setRequestProperty("Content-Type", "application/octet-stream");  

		// No body is written here: opening the input stream sends the request. The reply must be a
		// serialized Map, or the cast throws ClassCastException.
		InputStream in = null;
		ObjectInputStream objStream = null;

		in = connection.getInputStream();
		objStream = new ObjectInputStream(in);
		PackagerLogger.info("HERE HERE HERE " + servletURLString);
		agencyList = (Map)objStream.readObject();

		in.close();
		objStream.close();
		return agencyList;
	}
	
}
