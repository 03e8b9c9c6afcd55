/*
 * Event object carrying a public, mutable index and skip flag.
 */
package telrifen;

public class ZipBeginFileEvent extends java.util.EventObject {

  public int index = 0;
  public boolean skip = false;


 public ZipBeginFileEvent(Object source) {
    super(source);
  }


}
