package gov.torrovel.era.LoadTool;

/**
 * The interface implemented by all model event listeners
 * 
 * I.E. All clients that wish to listen to the events fired by LoadToolModel must implement this interface
 *
 */
public interface ILTEventListener {
	/**
	 * Called synchronously on whichever thread fires the event, which may be the worker thread
	 * rather than the Swing event thread.
	 */
	public void ltEventFired(LTEvent event);
}
