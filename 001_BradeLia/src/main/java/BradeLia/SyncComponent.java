package BradeLia;

import java.util.Vector;

/**
 * Waits on syncObject, pumping GUI events when they are available and raising errors posted by
 * other threads at each wait.
 */
public class SyncComponent extends ComponentRoot implements Pausable {
	private static boolean awtAvailable = true;

	public static NetworkSupport syncHelper = null;
	public static int jdkVersion = 1;
	public EmptyPlaceholder helper = null;
	public int waitMode = 0;
	public long startTime = 0;
	public boolean absoluteTimeout = false;
	public int timeoutMillis = 1000;
	public Thread thread = null;
	private Vector pending = new Vector();
	public boolean synchronizeEvents = false;
	public boolean useMasterThread = true;
	public boolean guiAvailable = false;

	static {
		// check for AWT
		try {
			awtAvailable = Class.forName("java.awt.EventQueue") != null;
		}
		catch (ClassNotFoundException ex) {
			awtAvailable = false;
		}

		// check for JDK
		String version = System.getProperty("java.version", "1.1");
		// Versions compare as strings, so every version from "1.4" up, including "9" and "17",
		// maps to 4.
		if (version.compareTo("1.2") < 0) {
			jdkVersion = 1;
		}
		else if (version.compareTo("1.3") < 0) {
			jdkVersion = 2;
		}
		else if (version.compareTo("1.4") < 0) {
			jdkVersion = 3;
		}
		else if(version.compareTo("1.5") < 0)  {
			jdkVersion = 4;
		}
		else {
			jdkVersion = 4;
		}
		// Called with the detected version, so the isJdkAtLeast check always passes and a helper
		// is always set.
		initSyncHelper(jdkVersion);
	}

	/**
	 * @return an integer indicating the detected JDK:
	 * <ul>
	 * <li> 1: below 1.2
	 * <li> 2: 1.2
	 * <li> 3: 1.3
	 * <li> 4: 1.4 and later
	 * </ul>
	 */
	public static int getJdkVersion() {
		return jdkVersion;
	}

	private static boolean isJdkAtLeast(int version) {
		boolean atLeast = version <= jdkVersion;
		if (!atLeast) {
			System.err.println(
				"Cannot simulate JDK " + version + ". " +
				"Current JDK is " + System.getProperty("java.version", "unknown") + "."
			);
		}
		return atLeast;
	}

	private static void initSyncHelper(int jdkVersion) {
		if (isJdkAtLeast(jdkVersion)) {
			if (jdkVersion < 2) {
				syncHelper = new PreJdk2SyncHelper();
			}
			else if (jdkVersion < 4) {
				syncHelper = new DefaultSystemHelper();
			}
			else {
				syncHelper = new ReuseSocketHelper();
			}
		}
	}

	public static NetworkSupport getSyncHelper() {
		return syncHelper;
	}

	public SyncComponent(Object syncObj) {
		super(syncObj);
		try {
			setGuiAvailable(awtAvailable);
		}
		catch (ZipRuntimeException ex) {
		}
	}

	public String configure(ParamEntry entry) throws ZipRuntimeException {
		if (entry.matches("AbsoluteTimeout")) {
			if (entry.valueless) {
				return absoluteTimeout + "";
			}
			absoluteTimeout = entry.asBoolean();
		}
		else if (entry.matches("UseMasterThread")) {
			if (entry.valueless) {
				return useMasterThread + "";
			}
			useMasterThread = entry.asBoolean();
		}
		else if (entry.matches("SynchronizeEvents")) {
			if (entry.valueless) {
				return synchronizeEvents + "";
			}
			synchronizeEvents = entry.asBoolean();
		}
		else if (entry.matches("TimeoutInMilliseconds")) {
			if (entry.valueless) {
				// This setting is a boolean: true sets a 1 ms timeout and false sets 1000 ms. A
				// query reports true only for 1.
				return (timeoutMillis == 1) + "";
			}
			timeoutMillis = entry.asBoolean() ? 1 : 1000;
		}
		else if (entry.matches("GuiAvailable")) {
			if (entry.valueless) {
				return guiAvailable + "";
			}
			setGuiAvailable(entry.asBoolean());
		}
		else {
			return super.configure(entry);
		}
		return "";
	}

	public void pause(int millis) throws ZipRuntimeException {
		waitMillis(millis);
	}

	public void setWaitMode(int mode) {
		synchronized (syncObject) {
			waitMode = mode;
			// Wake the waiters so they see the new mode.
			Platform.notifyAllWaiters(syncObject);
		}
	}

	public void markStart() {
		// A start time of 0 means no timer is running, and checkTimeout then leaves it alone.
		startTime = (waitMode == 0) ? 0 : System.currentTimeMillis();
	}

	/**
	 * Interrupts any blocking operation that is currently waiting.
	 */
	public void cancelWait() throws ZipRuntimeException {
		interruptWaiters();
	}

	/**
	 * Interrupts any waiting threads and raises an error on the next wakeup.
	 */
	public void interruptWaiters() {
		synchronized (syncObject) {
			// setError keeps an earlier pending error, in which case this interrupt is dropped,
			// but the waiters are still woken.
			setError(new ZipRuntimeException(ERROR_INTERRUPTED, "Interrupted."));
			Platform.notifyAllWaiters(syncObject);
		}
	}

	/**
	 * Called when the component is released; interrupts any waiting threads.
	 */
	public void onFinish(boolean shutdown) {
		interruptWaiters();
	}

	public void setGuiAvailable(boolean available) throws ZipRuntimeException {
		synchronized (syncObject) {
			guiAvailable = available;
		}
	}

	/**
	 * Restarts the timer unless the timeout is absolute or no timer is running.
	 */
	public void checkTimeout(int timeoutMillis) {
		if (!absoluteTimeout && startTime != 0) {
			markStart();
		}
	}

	public void pauseBriefly() throws ZipRuntimeException {
		// waitMillis caps a single wait at 20 ms, so this waits at most 20 ms.
		waitMillis(50);
	}

	/**
	 * Give threads a short timeslice to do whatever they need to do.
	 *
	 * @param millis
	 *            if > 0, a limit on how long to wait for a notify on the
	 *            synchronization object. If millis < 0, the method throws
	 *            a ZipRuntimeException ERROR_TIMEOUT.
	 */
	public void waitMillis(int millis) throws ZipRuntimeException {
		synchronized (syncObject) {
			if (millis < 0) {
				// a negative wait means the operation has timed out
				throw new ZipRuntimeException(ERROR_TIMEOUT, "Timeout.");
			}
			// Errors posted before the call are thrown before any wait.
			throwPendingErrors();

			if (guiAvailable) {
				EventPump.pumpEvents(this);
			}

			if (millis > 0) {
				// wait at most 20 ms at a time
				Platform.waitMillis(syncObject, (millis > 20) ? 20 : millis);
			}

			// after each block of sleep time throw any pending errors
			throwPendingErrors();
		}
	}
}
