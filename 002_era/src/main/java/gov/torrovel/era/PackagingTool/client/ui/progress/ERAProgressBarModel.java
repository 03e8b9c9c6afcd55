/*
 * Keeps a shared count of running tasks and tells registered listeners when work starts and when
 * all of it has stopped. Each start fires START_EVENT, while stop fires STOP_EVENT only once the
 * count drops to zero or below.
 */
package gov.torrovel.era.PackagingTool.client.ui.progress;

import java.util.ArrayList;
import java.util.List;

public class ERAProgressBarModel {

	private int usersInProgress;
	private List eraProgessListeners = null;
	private static ERAProgressBarModel instance;
	
	private ERAProgressBarModel() {
		eraProgessListeners = new ArrayList();
		usersInProgress = 0;
	}
	
	public static ERAProgressBarModel getInstance() {
		if(instance == null) {
			instance = new ERAProgressBarModel();
		}
		return instance;
	}
	
	public synchronized void start() {
		usersInProgress ++;
		// Listeners run on the caller's thread while this lock is held.
		fireProgressChangeEvent(ERAProgressListener.START_EVENT);
	}
	
	public synchronized void stop() {
		
		usersInProgress --;
		// Example: start, start, stop leaves the count at 1, so no STOP_EVENT is fired; the next
		// stop brings it to 0 and fires it.
		if(usersInProgress <= 0) {
			fireProgressChangeEvent(ERAProgressListener.STOP_EVENT);
		}
	}
	
	public boolean isRunning() {
		boolean running = false;
		
		if(usersInProgress > 0) {
			running = true;
		}
		
		return running;
	}
	
	public void addProgressListener(ERAProgressListener listener){
		eraProgessListeners.add(listener);
	}
	
	private void fireProgressChangeEvent(int event) {
		ERAProgressListener l;
		for(int i=0;i<eraProgessListeners.size();i++) {
			l = (ERAProgressListener)eraProgessListeners.get(i);
			l.progressChanged(event);
		}
	}
	
	/**
	 * Clears the count; the registered views keep getting events.
	 */
	public void reset() {
		// No STOP_EVENT is fired here, so a bar already shown stays visible.
		usersInProgress = 0;
	}
}
