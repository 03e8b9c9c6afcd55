package gov.torrovel.era.stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gov.torrovel.era.PackagingTool.client.models.PropertyModel;
import gov.torrovel.era.PackagingTool.client.ui.rtpcr.RTPCRInfoPanel;
import gov.torrovel.era.PackagingTool.client.util.comm.RTPCRSearchClient;
import gov.torrovel.era.PackagingTool.common.rtpcr.RTPCRBean;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.net.URL;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * The applet's transfer request client against the server stand-in.
 */
public class PackagerServerStandInTest {
	private static HttpServer server;
	private static String base;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new PackagerServerStandIn().start(0);
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		RTPCRSearchClient.init(base + "ERAPackager/PackagerServlet");
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	private static List search(RTPCRBean criteria) throws Exception {
		return RTPCRSearchClient.getInstance().searchForRTPCR(criteria, null);
	}

	/** Criteria as the search form sends them: empty fields are "". */
	private static RTPCRBean agency(RTPCRBean criteria, String agency) {
		criteria.setRtpcrid("");
		criteria.setAgency(agency);
		criteria.setRecordGroup("");
		criteria.setRecordScheduleId("");
		criteria.setSeriesTitle("");
		criteria.setLegacyTransactionNumber("");
		return criteria;
	}

	@Test
	public void searchFindsTheMatchingTransferRequests() throws Exception {
		RTPCRBean criteria = agency(new RTPCRBean(), "Department of Agriculture");
		criteria.setRecordScheduleId("N1-016-09-2");
		List found = search(criteria);
		assertEquals(1, found.size());
		assertEquals("TR-2009-0002", ((RTPCRBean) found.get(0)).getRtpcrid());
		assertEquals(2, search(agency(new RTPCRBean(), "department of agriculture")).size());
		assertEquals(0, search(agency(new RTPCRBean(), "Department of Labor")).size());
		// criteria left unset
		RTPCRBean unset = new RTPCRBean();
		unset.setAgency("Department of Agriculture");
		assertEquals(2, search(unset).size());
	}

	@Test
	public void theAppletShowsTheAgencyList() throws Exception {
		AppletBrowserStandIn browser = new AppletBrowserStandIn(new URL(base));
		JFrame frame = browser.show();
		try {
			JComboBox agencies = agencyList(browser.getApplet());
			assertEquals(3, agencies.getItemCount());
			assertEquals("Department of Commerce", agencies.getItemAt(1));
		} finally {
			frame.dispose();
		}
		// A saved agency is the one shown.
		PropertyModel saved = new PropertyModel();
		saved.getShipmentInfo().setAgency("Department of Commerce");
		assertEquals("Department of Commerce", agencyList(new RTPCRInfoPanel(saved)).getSelectedItem());
	}

	private static JComboBox agencyList(Container container) {
		for (int i = 0; i < container.getComponentCount(); i++) {
			Component child = container.getComponent(i);
			if (child instanceof JComboBox && "Department of Agriculture".equals(((JComboBox) child).getItemAt(0))) {
				return (JComboBox) child;
			}
			if (child instanceof Container && agencyList((Container) child) != null) {
				return agencyList((Container) child);
			}
		}
		return null;
	}

	/** Criteria the server cannot read. */
	static class UnreadableCriteria extends RTPCRBean {
		private void readObject(ObjectInputStream in) throws IOException {
			throw new InvalidObjectException("unreadable");
		}
	}

	/** Criteria whose search fails on the server. */
	static class FailingCriteria extends RTPCRBean {
		private transient boolean received;

		private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
			in.defaultReadObject();
			received = true;
		}

		public String getRecordGroup() {
			if (received) {
				throw new IllegalStateException("search fails");
			}
			return super.getRecordGroup();
		}
	}

	@Test
	public void serverErrorsGiveTheClientsMessages() throws Exception {
		try {
			search(agency(new UnreadableCriteria(), ""));
			fail();
		} catch (Exception e) {
			assertEquals("Unable to read search criteria on server.", e.getMessage());
		}
		try {
			search(agency(new FailingCriteria(), ""));
			fail();
		} catch (Exception e) {
			assertEquals("An error performing search occured on server.", e.getMessage());
		}
	}
}
