package gov.torrovel.era.stubs;

import gov.torrovel.era.PackagingTool.client.PackagerApplet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.JFrame;

/**
 * STAND-IN for a browser that hosts applets, which no JDK here can be: the host's part only. A
 * frame creates the Packaging Tool applet, gives it a stub whose code base and document base
 * are the server's address, and runs init() and start(), then stop() and destroy() when the
 * frame closes.
 */
public class AppletBrowserStandIn implements AppletStub, AppletContext {

	private final URL base;
	private final PackagerApplet applet = new PackagerApplet();

	public AppletBrowserStandIn(URL base) {
		this.base = base;
	}

	public PackagerApplet getApplet() {
		return applet;
	}

	public JFrame show() {
		final JFrame frame = new JFrame("ERA Packaging Tool");
		applet.setStub(this);
		frame.getContentPane().add(applet);
		applet.init();
		applet.start();
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
				frame.dispose();
			}
		});
		frame.setSize(1000, 750);
		frame.setVisible(true);
		return frame;
	}

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return base;
	}

	public URL getCodeBase() {
		return base;
	}

	/**
	 * Every parameter is null here, unlike a browser, which returns the values of the applet's
	 * param tags.
	 */
	public String getParameter(String name) {
		return null;
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
	}

	public AudioClip getAudioClip(URL url) {
		return null;
	}

	/**
	 * Gives null here, where a browser loads the image at the URL.
	 */
	public Image getImage(URL url) {
		return null;
	}

	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration getApplets() {
		return Collections.enumeration(Collections.singletonList(applet));
	}

	public void showDocument(URL url) {
	}

	public void showDocument(URL url, String target) {
	}

	public void showStatus(String status) {
	}

	public void setStream(String key, InputStream stream) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator getStreamKeys() {
		return Collections.emptyList().iterator();
	}

	/**
	 * Arguments: the server's address, for example http://127.0.0.1:8080/
	 */
	public static void main(String[] args) throws Exception {
		new AppletBrowserStandIn(new URL(args[0])).show().setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}
}
