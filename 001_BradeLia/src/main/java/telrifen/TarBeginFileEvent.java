package telrifen;

import java.util.EventObject;

/**
 * This event notifies the application that a file is about to be compressed or decompressed.
 * If the event's skip parameter is set to true before the event is returned, the specified file
 * is skipped. Otherwise the file is compressed or decompressed as requested by the
 * method that causes this event.
 */
public class TarBeginFileEvent extends EventObject 
{

  /**
   * An index to the file that is about to be compressed or decompressed.
   */
  public int index;
  /**
   * Setting this to true in the <b>beginFile</b>()
   * event handler causes that particular file to be skipped.
   */
  public boolean skip;

  /**
   * The defaults are index 0 and skip false, so the file is processed unless a handler sets skip.
   */
  public TarBeginFileEvent (Object source) { 
    super(source); 
    index = 0;
    skip = false;
  }
}
