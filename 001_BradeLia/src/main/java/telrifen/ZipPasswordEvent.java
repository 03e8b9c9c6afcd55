/*
 * Event object carrying a public index and a password, initially null.
 */
package telrifen;

public class ZipPasswordEvent extends java.util.EventObject {


  public int index = 0;
  public String password = null;


 public ZipPasswordEvent(Object source) {
    super(source);
  }


}
