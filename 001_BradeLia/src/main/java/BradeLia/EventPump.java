package BradeLia;

import java.awt.AWTEvent;

public class EventPump
{
	
	/**
	 * Set by the first pumpEvents call and cleared by PumpEventQueue.pop, which makes the next
	 * call install a queue again.
	 */
	public static java.awt.EventQueue eventQueue = null;
	public static Thread dispatchThread = null;
	public static int pumpMode = SyncComponent.getJdkVersion();
	public static NetworkSupport syncHelper = SyncComponent.getSyncHelper();

	/**
	*  Drains the queue of pending AWT events by dispatching them
	*  from the calling thread.
	*/
	public static void pumpEvents(SyncComponent main)
	{
		// The first call only obtains or installs the queue; events are dispatched from the second
		// call on.
		if (eventQueue == null)
		{
			java.awt.EventQueue tmpEventQueue = null;
			try
			{
				java.awt.Toolkit toolkit = java.awt.Toolkit.getDefaultToolkit();
				tmpEventQueue = toolkit.getSystemEventQueue();
			}
			catch (Throwable t)
			{
			}
			if (tmpEventQueue == null)
			{
				// Its no use to continue, we can't pump events, better to
				// abort
				main.setGuiAvailable(false);
				// eventQueue stays null, so a later call repeats the lookup.
				return;
			}
			else
			if (pumpMode == 1)
			{
				eventQueue = tmpEventQueue;
			}
			else
			{
				if (java.awt.EventQueue.isDispatchThread()) {
				    dispatchThread = Thread.currentThread();
				}
	
			    // The pushed queue receives all posted events from now on.
			    eventQueue = new PumpEventQueue();
			    tmpEventQueue.push(eventQueue);
				
			}
		}
		else
		{
			if (pumpMode == 1)
			{
				// One event per call in this mode; the timeout check runs even when dispatch
				// throws.
				if (eventQueue.peekEvent() != null)
				{
					try
					{
						AWTEvent event = eventQueue.getNextEvent();
						Object source = event.getSource();
	
						if (source instanceof java.awt.Component)
						{
							((java.awt.Component) source).dispatchEvent(event);
						}
						else
						if (source instanceof java.awt.MenuComponent)
						{
							((java.awt.MenuComponent) source).dispatchEvent(event);
						}
					}
					catch (Throwable t)
					{
					}
					finally
					{
						main.checkTimeout(main.timeoutMillis);
					}
				}
			}
			else
			if (dispatchThread != null || java.awt.EventQueue.isDispatchThread())
			{
				try
				{
					if (eventQueue.peekEvent() != null)
					{
						while (eventQueue.peekEvent() != null)
						{
							((PumpEventQueue) eventQueue).dispatchEvent(eventQueue.getNextEvent());
						}
					}
					else
					{
						// The same shared wakeEvent instance is posted each time the queue is
						// found empty.
						eventQueue.postEvent(wakeEvent);
					}
				}
				catch (Throwable t)
				{
				}
			}
		}
	}

    private final static AWTEvent wakeEvent = new ActiveDispatchEvent();
}
