package gov.torrovel.era.stubs;

import gov.torrovel.era.PackagingTool.common.rtpcr.RTPCRBean;
import gov.torrovel.era.PackagingTool.common.util.CommonConstants;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * STAND-IN for the ERA server the Packaging Tool applet talks to, which cannot be had here: a
 * small HTTP server on 127.0.0.1 that answers the applet's PackagerServlet requests (the
 * agency list, and the transfer request search) from the data file rtpcr-data.txt, and serves
 * UIMessage.prop at the applet's document base.
 */
public class PackagerServerStandIn {

	private final Map agencies = new TreeMap();
	private final List requests = new ArrayList();

	public PackagerServerStandIn() throws IOException {
		BufferedReader data = new BufferedReader(new InputStreamReader(resource("rtpcr-data.txt"), "UTF-8"));
		for (String line = data.readLine(); line != null; line = data.readLine()) {
			String[] fields = line.split("\\|");
			if (fields[0].equals("agency")) {
				agencies.put(fields[1], fields[2]);
			} else if (fields[0].equals("request")) {
				RTPCRBean request = new RTPCRBean();
				request.setRtpcrid(fields[1]);
				request.setAgency(fields[2]);
				request.setRecordGroup(fields[3]);
				request.setRecordScheduleId(fields[4]);
				request.setSeriesTitle(fields[5]);
				request.setLegacyTransactionNumber(fields[6]);
				request.setTransactionNumberType(fields[7]);
				requests.add(request);
			}
		}
		data.close();
	}

	private static InputStream resource(String name) {
		return PackagerServerStandIn.class.getClassLoader().getResourceAsStream(name);
	}

	/**
	 * Starts the server on 127.0.0.1 at the port (0: any free port).
	 */
	public HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(CommonConstants.PACKAGER_SERVLET_MAPPING, new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				servlet(exchange);
			}
		});
		server.createContext("/UIMessage.prop", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				reply(exchange, read(resource("UIMessage.prop")));
			}
		});
		server.start();
		return server;
	}

	private void servlet(HttpExchange exchange) throws IOException {
		String operation = parameter(exchange, CommonConstants.OPERATION);
		if (CommonConstants.GET_AGENCY_LIST.equals(operation) || CommonConstants.GET_ALL_AGENCIES.equals(operation)) {
			replyObject(exchange, agencies);
		} else if (CommonConstants.SEARCH_RTPCR.equals(operation)) {
			RTPCRBean criteria;
			try {
				criteria = (RTPCRBean) new ObjectInputStream(exchange.getRequestBody()).readObject();
			} catch (Exception e) {
				fail(exchange, CommonConstants.RETRIEVE_CRITERIA_ERROR);
				return;
			}
			List found = new ArrayList();
			try {
				for (int i = 0; i < requests.size(); i++) {
					if (matches(criteria, (RTPCRBean) requests.get(i))) {
						found.add(requests.get(i));
					}
				}
			} catch (RuntimeException e) {
				fail(exchange, CommonConstants.SEARCH_FAIL_ERROR);
				return;
			}
			replyObject(exchange, found);
		} else {
			fail(exchange, 404);
		}
	}

	/**
	 * Each criterion that is not empty must equal its field, ignoring case.
	 */
	private static boolean matches(RTPCRBean criteria, RTPCRBean request) {
		return matches(criteria.getRtpcrid(), request.getRtpcrid())
				&& matches(criteria.getAgency(), request.getAgency())
				&& matches(criteria.getRecordGroup(), request.getRecordGroup())
				&& matches(criteria.getRecordScheduleId(), request.getRecordScheduleId())
				&& matches(criteria.getSeriesTitle(), request.getSeriesTitle())
				&& matches(criteria.getLegacyTransactionNumber(), request.getLegacyTransactionNumber());
	}

	private static boolean matches(String criterion, String field) {
		return criterion == null || criterion.trim().length() == 0 || criterion.trim().equalsIgnoreCase(field);
	}

	private static String parameter(HttpExchange exchange, String name) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String[] pairs = query == null ? new String[0] : query.split("&");
		for (int i = 0; i < pairs.length; i++) {
			String[] pair = pairs[i].split("=", 2);
			if (URLDecoder.decode(pair[0], "UTF-8").equals(name)) {
				return pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "";
			}
		}
		return null;
	}

	private static void replyObject(HttpExchange exchange, Object answer) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(answer);
		out.close();
		reply(exchange, bytes.toByteArray());
	}

	private static void reply(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void fail(HttpExchange exchange, int status) throws IOException {
		exchange.sendResponseHeaders(status, -1);
		exchange.close();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n = in.read(buf); n != -1; n = in.read(buf)) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}

	/**
	 * Arguments: the port to listen on at 127.0.0.1.
	 */
	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		new PackagerServerStandIn().start(port);
		System.out.println("Packager server stand-in at http://127.0.0.1:" + port + "/");
	}
}
