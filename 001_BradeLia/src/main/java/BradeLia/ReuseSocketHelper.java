/*
 * Overrides the default helpers with socket creation that applies the reuseAddress flag, UTF-8 URL
 * encoding and regular-expression replacement. Socket creation and the reuse query fall back to
 * default behaviour when any Throwable is raised.
 */
package BradeLia;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.URLEncoder;

public class ReuseSocketHelper extends DefaultSystemHelper implements NetworkSupport {
    public boolean getReuseAddress(DatagramSocket socket) {
        try {
            return socket.getReuseAddress();
        }
        catch (Throwable throwable) {
            return false;
        }
    }

    public DatagramSocket createDatagramSocket(InetAddress address, int port, boolean reuseAddress) throws IOException {
        try {
            // The socket is created unbound so reuse can be set before bind, when the option takes
            // effect.
            DatagramSocket socket = new DatagramSocket(null);
            socket.setReuseAddress(reuseAddress);
            socket.bind(new InetSocketAddress(address, port));
            return socket;
        }
        catch (Throwable throwable) {
            // On any failure this falls back to a socket bound without the reuse setting.
            return new DatagramSocket(port, address);
        }
    }

    public MulticastSocket createMulticastSocket(InetAddress address, int port, boolean reuseAddress) throws IOException {
        try {
            MulticastSocket socket = new MulticastSocket(null);
            socket.setReuseAddress(reuseAddress);
            socket.bind(new InetSocketAddress(address, port));
            return socket;
        }
        catch (Throwable throwable) {
            // The fallback ignores address as well as reuse.
            return new MulticastSocket(port);
        }
    }

    public String urlEncode(String text) throws IOException {
        return URLEncoder.encode(text, "UTF8");
    }

    public String replaceAllText(String text, String search, String replacement) {
        // search is read as a regular expression and replacement may refer to groups with $,
        // unlike the literal parent version.
        return text.replaceAll(search, replacement);
    }

    public File[] listRoots() {
        return File.listRoots();
    }

    public RandomAccessFile openRandomAccessFile(String path, long length) throws IOException {
        RandomAccessFile file = new RandomAccessFile(path, "rw");
        file.seek(length);
        file.setLength(length);
        return file;
    }

}
