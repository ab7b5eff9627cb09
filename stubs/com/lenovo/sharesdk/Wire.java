// Stand-in for the outside share SDK (com.lenovo.*), written for this project from its call sites.
package com.lenovo.sharesdk;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Framing of the share protocol over one TCP socket (java.* only). A frame is a type byte followed
 * by its fields, each an int, long, boolean, string (int length + UTF-8) or bytes (int length +
 * data). Writes of whole frames are serialized on this object; one thread reads.
 *
 * Sender to host: HELLO(id, name, icon, probeOnly), OFFER(n, n x (shareId, type, itemId, name,
 * fileName, size, description)), THUMB(shareId, bytes), DATA(shareId, bytes), END(shareId, code).
 * Host to sender: WELCOME(id, name, icon), ANSWER(accepted), RESULT(shareId, code, message),
 * CANCEL(shareId). Codes are TransmitException codes, OK (-1) for success.
 */
final class Wire {
    static final int HELLO = 1, WELCOME = 2, ANSWER = 3, OFFER = 4, THUMB = 5, DATA = 6, END = 7,
            RESULT = 8, CANCEL = 9;
    static final int OK = -1;
    private static final int MAX_FIELD = 16 * 1024 * 1024;

    final Socket socket;
    private final DataInputStream in;
    private final DataOutputStream out;

    Wire(Socket socket) throws IOException {
        this.socket = socket;
        socket.setTcpNoDelay(true);
        in = new DataInputStream(new BufferedInputStream(socket.getInputStream(), 64 * 1024));
        out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream(), 64 * 1024));
    }

    /** Writes one frame and flushes. Fields: String, Integer, Long, Boolean or byte[]. */
    synchronized void write(int type, Object... fields) throws IOException {
        out.writeByte(type);
        for (Object f : fields) {
            if (f instanceof Integer) {
                out.writeInt((Integer) f);
            } else if (f instanceof Long) {
                out.writeLong((Long) f);
            } else if (f instanceof Boolean) {
                out.writeBoolean((Boolean) f);
            } else if (f instanceof byte[]) {
                byte[] b = (byte[]) f;
                out.writeInt(b.length);
                out.write(b);
            } else {
                byte[] b = (f == null ? "" : f.toString()).getBytes(StandardCharsets.UTF_8);
                out.writeInt(b.length);
                out.write(b);
            }
        }
        out.flush();
    }

    /** Next frame type; EOFException when the peer closed the link. */
    int readType() throws IOException {
        return in.readUnsignedByte();
    }

    /** Reads the next frame type and fails unless it is the expected one. */
    void expect(int type) throws IOException {
        int got = readType();
        if (got != type) {
            throw new IOException("protocol: expected frame " + type + ", got " + got);
        }
    }

    int readInt() throws IOException {
        return in.readInt();
    }

    long readLong() throws IOException {
        return in.readLong();
    }

    boolean readBoolean() throws IOException {
        return in.readBoolean();
    }

    byte[] readBytes() throws IOException {
        int n = in.readInt();
        if (n < 0 || n > MAX_FIELD) {
            throw new IOException("protocol: bad field length " + n);
        }
        byte[] b = new byte[n];
        in.readFully(b);
        return b;
    }

    String readString() throws IOException {
        return new String(readBytes(), StandardCharsets.UTF_8);
    }
}
