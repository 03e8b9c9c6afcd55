/*
 * Supplies socket, file and string helpers built on plain java.net and java.io calls: datagram and
 * multicast sockets are created without applying address reuse, buffer sizes change only above
 * 2048 bytes, and text replacement matches the search string literally. Temporary-file failures
 * are rethrown as ZipRuntimeException.
 */
package BradeLia;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLEncoder;

public class DefaultSystemHelper implements NetworkSupport {
    public boolean getReuseAddress(DatagramSocket socket) {
        // Always reports false without asking the socket.
        return false;
    }

    public void setSocketReceiveBuffer(Socket socket, int size) throws SocketException {
        // Sizes of 2048 or less are ignored and the current buffer size stays; the same threshold
        // applies to all four buffer setters.
        if (size > 2048)
            socket.setReceiveBufferSize(size);
    }

    public int getSocketReceiveBuffer(Socket socket) throws SocketException {
        return socket.getReceiveBufferSize();
    }

    public void setSocketSendBuffer(Socket socket, int size) throws SocketException {
        if (size > 2048)
            socket.setSendBufferSize(size);
    }

    public int getSocketSendBuffer(Socket socket) throws SocketException {
        return socket.getSendBufferSize();
    }

    public DatagramSocket createDatagramSocket(InetAddress address, int port, boolean reuseAddress) throws IOException {
        // The reuseAddress flag is not applied; the constructor binds the socket at once.
        return new DatagramSocket(port, address);
    }

    public void connectSocket(DatagramSocket socket, InetAddress address, int port) throws SecurityException, IllegalArgumentException {
        socket.connect(address, port);
    }

    public void setDatagramReceiveBuffer(DatagramSocket socket, int size) throws SocketException {
        if (size > 2048)
            socket.setReceiveBufferSize(size);
    }

    public int getDatagramReceiveBuffer(DatagramSocket socket) throws SocketException {
        return socket.getReceiveBufferSize();
    }

    public void setDatagramSendBuffer(DatagramSocket socket, int size) throws SocketException {
        if (size > 2048)
            socket.setSendBufferSize(size);
    }

    public int getDatagramSendBuffer(DatagramSocket socket) throws SocketException {
        return socket.getSendBufferSize();
    }

    public MulticastSocket createMulticastSocket(InetAddress address, int port, boolean reuseAddress) throws IOException {
        // Binds to the port only; address and reuseAddress are not used.
        return new MulticastSocket(port);
    }

    public void setTimeToLive(MulticastSocket socket, int ttl) throws IOException {
        socket.setTimeToLive(ttl);
    }

    public int getTimeToLive(MulticastSocket socket) throws IOException {
        return socket.getTimeToLive();
    }

    public void setPacketData(DatagramPacket packet, byte data[], int offset, int length) {
        packet.setData(data, offset, length);
    }

    public File createTempFile() throws ZipRuntimeException {
        return createTempFileIn(null);
    }

    public File createTempFileIn(String folder) throws ZipRuntimeException {
        try {
            File file = null;
            // A null, empty or nonexistent folder leaves file null, so createTempFile uses the
            // default temporary directory.
            if (folder != null && folder.length() > 0) {
                file = new File(folder);
                if (!file.exists())
                    file = null;
            }
            // A null suffix gives the file name a .tmp ending.
            return File.createTempFile("ipw", null, file);
        }
        catch (IOException ioexception) {
            // The IOException is wrapped with code 285 and its message text.
            throw new ZipRuntimeException(285, "Error creating temporary file: " + ZipRuntimeException.messageOf(ioexception));
        }
    }

    public String urlEncode(String text) throws IOException {
        // The single-argument encode uses the platform default charset.
        return URLEncoder.encode(text);
    }

    public String replaceAllText(String text, String search, String replacement) {
        int searchLength = search.length();
        // An empty search text matches nothing.
        if (searchLength == 0)
            return text;
        StringBuffer result = new StringBuffer();
        int start = 0;
        // Each step jumps past the last match, so inserted replacements are never rescanned; e.g.
        // a-b-c with search - and replacement + appends a+, then b+, then c, giving a+b+c.
        for (int step; start < text.length(); start += step) {
            int found = text.indexOf(search, start);
            // A match ending exactly at the text's end exits through the loop condition instead,
            // leaving nothing more to copy.
            if (found == -1) {
                result.append(text.substring(start));
                break;
            }
            result.append(text.substring(start, found)).append(replacement);
            step = found - start + searchLength;
        }

        return result.toString();
    }

    public File[] listRoots() {
        return File.listRoots();
    }

    public RandomAccessFile openRandomAccessFile(String path, long length) throws IOException {
        RandomAccessFile file = new RandomAccessFile(path, "rw");
        // Seeking to length before setLength leaves the file exactly length bytes long with the
        // pointer at its end, whether it grew or shrank.
        file.seek(length);
        file.setLength(length);
        return file;
    }

}
