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
    public boolean getReuseAddress(DatagramSocket datagramsocket) {
        return false;
    }

    public void setSocketReceiveBuffer(Socket socket, int i) throws SocketException {
        if (i > 2048)
            socket.setReceiveBufferSize(i);
    }

    public int getSocketReceiveBuffer(Socket socket) throws SocketException {
        return socket.getReceiveBufferSize();
    }

    public void setSocketSendBuffer(Socket socket, int i) throws SocketException {
        if (i > 2048)
            socket.setSendBufferSize(i);
    }

    public int getSocketSendBuffer(Socket socket) throws SocketException {
        return socket.getSendBufferSize();
    }

    public DatagramSocket createDatagramSocket(InetAddress inetaddress, int i, boolean flag) throws IOException {
        return new DatagramSocket(i, inetaddress);
    }

    public void connectSocket(DatagramSocket datagramsocket, InetAddress inetaddress, int i) throws SecurityException, IllegalArgumentException {
        datagramsocket.connect(inetaddress, i);
    }

    public void setDatagramReceiveBuffer(DatagramSocket datagramsocket, int i) throws SocketException {
        if (i > 2048)
            datagramsocket.setReceiveBufferSize(i);
    }

    public int getDatagramReceiveBuffer(DatagramSocket datagramsocket) throws SocketException {
        return datagramsocket.getReceiveBufferSize();
    }

    public void setDatagramSendBuffer(DatagramSocket datagramsocket, int i) throws SocketException {
        if (i > 2048)
            datagramsocket.setSendBufferSize(i);
    }

    public int getDatagramSendBuffer(DatagramSocket datagramsocket) throws SocketException {
        return datagramsocket.getSendBufferSize();
    }

    public MulticastSocket createMulticastSocket(InetAddress inetaddress, int i, boolean flag) throws IOException {
        return new MulticastSocket(i);
    }

    public void setTimeToLive(MulticastSocket multicastsocket, int i) throws IOException {
        multicastsocket.setTimeToLive(i);
    }

    public int getTimeToLive(MulticastSocket multicastsocket) throws IOException {
        return multicastsocket.getTimeToLive();
    }

    public void setPacketData(DatagramPacket datagrampacket, byte abyte0[], int i, int j) {
        datagrampacket.setData(abyte0, i, j);
    }

    public File createTempFile() throws ZipRuntimeException {
        return createTempFileIn(null);
    }

    public File createTempFileIn(String s) throws ZipRuntimeException {
        try {
            File file = null;
            if (s != null && s.length() > 0) {
                file = new File(s);
                if (!file.exists())
                    file = null;
            }
            return File.createTempFile("ipw", null, file);
        }
        catch (IOException ioexception) {
            throw new ZipRuntimeException(285, "Error creating temporary file: " + ZipRuntimeException.messageOf(ioexception));
        }
    }

    public String urlEncode(String s) throws IOException {
        return URLEncoder.encode(s);
    }

    public String replaceAllText(String s, String s1, String s2) {
        int i = s1.length();
        // An empty search text matches nothing.
        if (i == 0)
            return s;
        StringBuffer stringbuffer = new StringBuffer();
        int j = 0;
        for (int l; j < s.length(); j += l) {
            int k = s.indexOf(s1, j);
            if (k == -1) {
                stringbuffer.append(s.substring(j));
                break;
            }
            stringbuffer.append(s.substring(j, k)).append(s2);
            l = k - j + i;
        }

        return stringbuffer.toString();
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
