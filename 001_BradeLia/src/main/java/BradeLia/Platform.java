package BradeLia;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Map;

/**
 * Thin wrappers around platform operations, kept in one place so that the
 * rest of the classes call them through here.
 */
public class Platform {
  /**
   * Returns the current time in milliseconds since epoch.
   */
  public static long currentTimeMillis() {
    return System.currentTimeMillis();
  }

  /**
   * Copies elements from an array into another.
   */
  public static void arrayCopy(byte[] source, int sourceOffset, byte[] target,
      int targetOffset, int length) {
    System.arraycopy(source, sourceOffset, target, targetOffset, length);
  }

  /**
   * Returns the current thread.
   */
  public static Thread currentThread() {
    return Thread.currentThread();
  }

  /**
   * Wakes all threads waiting on the given object.
   */
  public static void notifyAllWaiters(Object lock) {
    // The caller must hold the monitor of lock, or IllegalMonitorStateException is thrown.
    lock.notifyAll();
  }

  /**
   * Waits on the given object for up to the given number of milliseconds. A
   * timeout of 0 means no limit. An interruption is treated as a normal
   * return.
   */
  public static void waitMillis(Object lock, int timeoutMillis) {
    try {
      // This requires the monitor of lock. Catching InterruptedException clears the thread's
      // interrupt status, so callers cannot see the interruption afterward. Spurious wakeups also
      // return early.
      lock.wait(timeoutMillis);
    } catch (InterruptedException ex) {
      // Interruption is ignored.
    }
  }

  /**
   * Returns the name of the local host.
   */
  public static String localHostName() throws ZipRuntimeException {
    try {
      // A lookup failure is rethrown as ZipRuntimeException.
      return InetAddress.getLocalHost().getHostName();
    } catch (UnknownHostException ex) {
      throw new ZipRuntimeException(ex);
    }
  }

  /**
   * Returns the IP address of the local host.
   */
  public static String localHostAddress() throws ZipRuntimeException {
    try {
      return InetAddress.getLocalHost().getHostAddress();
    } catch (UnknownHostException ex) {
      throw new ZipRuntimeException(ex);
    }
  }

  /**
   * Returns the value for the given key, or null when the map has no such
   * key.
   */
  public static Object mapGet(Map map, Object key) {
    // A key mapped to null also returns null.
    return map.get(key);
  }

  /**
   * Associates the given value with the given key in the map.
   */
  public static void mapPut(Map map, Object key, Object value) {
    map.put(key, value);
  }

  /**
   * Iterates over the keys of the given map. Backed by the map keySet.
   */
  public static Cursor keyIterator(Map map) {
    return new IteratorCursor(map.keySet().iterator());
  }

  /**
   * Iterates over the elements of the given collection.
   */
  public static Cursor iteratorOf(Collection collection) {
    return new IteratorCursor(collection.iterator());
  }

  /**
   * Returns the number of entries in the map.
   */
  public static int mapSize(Map map) {
    return map.size();
  }

  /**
   * Returns the port a server socket is bound to, or 0 when the server socket
   * is not open.
   */
  public static int serverLocalPort(ServerSocket serverSocket) {
    if (serverSocket == null) {
      return 0;
    }
    return serverSocket.getLocalPort();
  }

  /**
   * Returns the local address a server socket is bound to, or the empty string
   * when the server socket is not open.
   */
  public static String serverLocalAddress(ServerSocket serverSocket) {
    if (serverSocket == null) {
      return "";
    }
    return serverSocket.getInetAddress().getHostAddress();
  }

  /**
   * Returns the remote IP address of the connected client socket, or the empty
   * string when the socket is not open.
   */
  public static String socketRemoteAddress(Socket socket) {
    if (socket == null) {
      return "";
    }
    return socket.getInetAddress().getHostAddress();
  }

  /**
   * Returns the remote port of the connected client socket, or 0 when the
   * socket is not open.
   */
  public static int socketRemotePort(Socket socket) {
    if (socket == null) {
      return 0;
    }
    return socket.getPort();
  }

  /**
   * Returns whether a local path names an existing file.
   */
  public static boolean fileExists(String path) {
    return new File(path).exists();
  }

  /**
   * Creates a buffered line reader over an input stream.
   */
  public static BufferedReader newLineReader(InputStream inputStream) {
    // Bytes are decoded with the platform default charset.
    return new BufferedReader(new InputStreamReader(inputStream));
  }

  /**
   * Returns the number of bytes that can be read from the input stream without
   * blocking, or 0 when it cannot be determined.
   */
  public static long availableBytes(InputStream inputStream) {
    try {
      // An IOException reads as 0, the same as no bytes available.
      return inputStream.available();
    } catch (IOException ex) {
      return 0l;
    }
  }
}
