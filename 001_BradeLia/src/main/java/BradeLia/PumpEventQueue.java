package BradeLia;

public class PumpEventQueue extends java.awt.EventQueue
{
	public void dispatchEvent(java.awt.AWTEvent event)
	{
		super.dispatchEvent(event);
	}

	public void push(java.awt.EventQueue eventQueue)
	{
		// Popping this queue first also clears EventPump.eventQueue.
		pop();
		super.push(eventQueue);
	}

	public void pop()
	{
		super.pop();
		EventPump.eventQueue = null;
	}

	public java.awt.AWTEvent getNextEvent()
			throws InterruptedException
	{
		// From then on, pumpEvents in a mode above 1 pumps only when it is called on the dispatch
		// thread itself.
		if (EventPump.dispatchThread != null &&
				EventPump.pumpMode > 1 && 
				java.awt.EventQueue.isDispatchThread())
		{
			EventPump.dispatchThread = null;
		}
		return super.getNextEvent();
	}

}
