/*
 * Int event codes that ERAProgressBarModel sends to its listeners when work starts and stops.
 */
package gov.torrovel.era.PackagingTool.client.ui.progress;

public interface ERAProgressListener {

	public static final int START_EVENT = 0;
	public static final int STOP_EVENT = 1;
		
	
	public void progressChanged(int event);
}
