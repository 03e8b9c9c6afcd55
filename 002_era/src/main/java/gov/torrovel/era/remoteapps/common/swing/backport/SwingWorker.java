package gov.torrovel.era.remoteapps.common.swing.backport;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a background thread, then finished() on the event thread.
 */
public abstract class SwingWorker {

    /**
     * The work of the background thread.
     */
    public abstract Object construct();

    /**
     * Runs on the event thread once construct() has returned.
     */
    public void finished() {
    }

    public void start() {
        // A new thread is made on every call, so starting twice runs construct twice.
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The return value is dropped.
                    construct();
                } finally {
                    // Queued even when construct throws; the exception then still ends the thread.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            finished();
                        }
                    });
                }
            }
        }).start();
    }
}
