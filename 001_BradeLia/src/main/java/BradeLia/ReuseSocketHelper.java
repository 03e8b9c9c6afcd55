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
    public boolean getReuseAddress(DatagramSocket datagramsocket) {
        try {
            return datagramsocket.getReuseAddress();
        }
        catch (Throwable throwable) {
            return false;
        }
    }

    public DatagramSocket createDatagramSocket(InetAddress inetaddress, int i, boolean flag) throws IOException {
        try {
            DatagramSocket datagramsocket = new DatagramSocket(null);
            datagramsocket.setReuseAddress(flag);
            datagramsocket.bind(new InetSocketAddress(inetaddress, i));
            return datagramsocket;
        }
        catch (Throwable throwable) {
            return new DatagramSocket(i, inetaddress);
        }
    }

    public MulticastSocket createMulticastSocket(InetAddress inetaddress, int i, boolean flag) throws IOException {
        try {
            MulticastSocket multicastsocket = new MulticastSocket(null);
            multicastsocket.setReuseAddress(flag);
            multicastsocket.bind(new InetSocketAddress(inetaddress, i));
            return multicastsocket;
        }
        catch (Throwable throwable) {
            return new MulticastSocket(i);
        }
    }

    public String urlEncode(String s) throws IOException {
        return URLEncoder.encode(s, "UTF8");
    }

    public String replaceAllText(String s, String s1, String s2) {
        return s.replaceAll(s1, s2);
    }

    public File[] listRoots() {
        return File.listRoots();
    }

    public RandomAccessFile openRandomAccessFile(String s, long l) throws IOException {
        RandomAccessFile randomaccessfile = new RandomAccessFile(s, "rw");
        randomaccessfile.seek(l);
        randomaccessfile.setLength(l);
        return randomaccessfile;
    }

}
