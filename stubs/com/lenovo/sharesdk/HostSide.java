// Stand-in for the outside share SDK (com.lenovo.*), written for this project from its call sites.
package com.lenovo.sharesdk;

import com.lenovo.channel.base.IUserListener.UserEventType;
import com.lenovo.channel.base.ShareRecord;
import com.lenovo.channel.base.ShareRecord.ItemShareRecord;
import com.lenovo.channel.base.ShareRecord.ShareType;
import com.lenovo.channel.base.UserInfo;
import com.lenovo.content.base.ContentItem;
import com.lenovo.content.base.ContentType;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The receiving side: a listening socket and one session thread per connected sender. A session
 * answers probes, announces a sender as a pending user, waits for acceptUser, then writes the
 * offered items where the file store says and reports them to the receive listeners.
 */
final class HostSide {
    private static final long PROGRESS_EVERY_MS = 200;

    private final ShareCore core;
    private final String host;
    private final ServerSocket server;
    private final Set<Session> sessions = ConcurrentHashMap.newKeySet();
    private volatile boolean open = true;

    HostSide(ShareCore core, String host, int port) throws IOException {
        this.core = core;
        this.host = host;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(host), port));
        ShareCore.daemon(this::acceptLoop, "share-host-" + server.getLocalPort()).start();
    }

    String address() {
        return host + ":" + server.getLocalPort();
    }

    private void acceptLoop() {
        while (open) {
            try {
                Session s = new Session(server.accept());
                sessions.add(s);
                ShareCore.daemon(s, "share-host-session").start();
            } catch (IOException e) {
                if (server.isClosed()) {
                    return;
                }
                ShareCore.report("accept failed", e);
            }
        }
    }

    void close() {
        open = false;
        try {
            server.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        for (Session s : sessions) {
            s.close();
        }
    }

    void answer(String userId, boolean accept) {
        for (Session s : sessions) {
            UserInfo u = s.user;
            if (u != null && u.id.equals(userId)) {
                s.answer(accept);
            }
        }
    }

    boolean cancel(String deviceId, String shareId) {
        for (Session s : sessions) {
            UserInfo u = s.user;
            if (u != null && (deviceId == null || deviceId.equals(u.id)) && s.cancel(shareId)) {
                return true;
            }
        }
        return false;
    }

    /** State of one offered item; changed only on the session thread, except cancelled. */
    private static final class Incoming {
        final ShareRecord record;
        final long size;
        OutputStream out;
        long got;
        int failCode = Wire.OK;
        boolean done;
        long reportedAt;
        volatile boolean cancelled;

        Incoming(ShareRecord record) {
            this.record = record;
            this.size = record.getItem().getSize();
        }
    }

    private final class Session implements Runnable {
        private final Socket socket;
        private volatile Wire wire;
        volatile UserInfo user;
        private boolean answered;
        private volatile boolean accepted;
        private final Map<String, Incoming> items = Collections.synchronizedMap(new LinkedHashMap<String, Incoming>());

        Session(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            UserInfo announced = null;
            try {
                wire = new Wire(socket);
                socket.setSoTimeout(10000);
                wire.expect(Wire.HELLO);
                UserInfo u = new UserInfo();
                u.id = wire.readString();
                u.name = wire.readString();
                u.icon = wire.readInt();
                boolean probeOnly = wire.readBoolean();
                wire.write(Wire.WELCOME, core.selfId, core.name, core.icon);
                if (probeOnly) {
                    return;
                }
                socket.setSoTimeout(0);
                u.ip = socket.getInetAddress().getHostAddress();
                u.pending = true;
                user = u;
                announced = u;
                core.fireRemoteUser(UserEventType.ONLINE, u);
                while (true) {
                    int type = wire.readType();
                    if (!accepted) {
                        throw new IOException("protocol: frame " + type + " before acceptance");
                    }
                    switch (type) {
                        case Wire.OFFER:
                            readOffer();
                            break;
                        case Wire.THUMB:
                            readThumbnail();
                            break;
                        case Wire.DATA:
                            readData();
                            break;
                        case Wire.END:
                            readEnd();
                            break;
                        default:
                            throw new IOException("protocol: unexpected frame " + type);
                    }
                }
            } catch (IOException e) {
                // the sender left or the link broke; handled below
            } finally {
                close();
                sessions.remove(this);
                List<Incoming> open;
                synchronized (items) {
                    open = new ArrayList<Incoming>(items.values());
                }
                for (Incoming in : open) {
                    if (!in.done) {
                        finish(in, in.cancelled ? ShareCore.CANCELED : ShareCore.NETWORK_ERROR, false);
                    }
                }
                if (announced != null) {
                    announced.pending = false;
                    core.fireRemoteUser(UserEventType.OFFLINE, announced);
                }
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }

        /** On the io thread. A refusal half-closes; the sender then hangs up. */
        synchronized void answer(boolean accept) {
            if (answered || wire == null) {
                return;
            }
            answered = true;
            user.pending = false;
            accepted = accept;
            try {
                wire.write(Wire.ANSWER, accept);
                if (!accept) {
                    socket.shutdownOutput();
                }
            } catch (IOException e) {
                close();
            }
        }

        /** On the io thread: asks the sender to stop; the result follows its END. */
        boolean cancel(String shareId) {
            Incoming in = items.get(shareId);
            if (in == null) {
                return false;
            }
            if (!in.done && !in.cancelled) {
                in.cancelled = true;
                try {
                    wire.write(Wire.CANCEL, shareId);
                } catch (IOException e) {
                    close();
                }
            }
            return true;
        }

        private void readOffer() throws IOException {
            int n = wire.readInt();
            if (n < 0 || n > 100000) {
                throw new IOException("protocol: bad item count " + n);
            }
            List<ShareRecord> batch = new ArrayList<ShareRecord>();
            for (int i = 0; i < n; i++) {
                String shareId = wire.readString();
                String typeName = wire.readString();
                String itemId = wire.readString();
                String name = wire.readString();
                String fileName = ShareCore.safeFileName(wire.readString(), "item-" + shareId);
                long size = Math.max(0, wire.readLong());
                boolean hasDescription = wire.readBoolean();
                String description = wire.readString();
                ContentType type;
                try {
                    type = ContentType.valueOf(typeName);
                } catch (IllegalArgumentException e) {
                    type = ContentType.FILE;
                }
                ContentItem item = ShareCore.newItem(type, itemId, name.isEmpty() ? fileName : name, fileName,
                        core.receivePath(type, fileName), size);
                ItemShareRecord r = new ItemShareRecord(ShareType.RECEIVE, shareId, item);
                r.setPeer(user.id, user.name);
                r.setDescription(hasDescription ? description : null);
                items.put(shareId, new Incoming(r));
                batch.add(r);
            }
            core.fireReceived(batch);
        }

        private void readThumbnail() throws IOException {
            String shareId = wire.readString();
            byte[] image = wire.readBytes();
            Incoming in = items.get(shareId);
            if (in == null || in.done || in.cancelled) {
                return;
            }
            ContentItem item = in.record.getItem();
            String path = core.thumbnailPath(item.getContentType(), item.getFileName());
            try {
                writeFile(new File(path), image);
            } catch (IOException e) {
                ShareCore.report("thumbnail not written", e);
                return;
            }
            item.setThumbnailPath(path);
            core.fireReceiveResult(in.record, Wire.OK, null, true);
        }

        private void readData() throws IOException {
            String shareId = wire.readString();
            byte[] chunk = wire.readBytes();
            Incoming in = items.get(shareId);
            if (in == null || in.done || in.cancelled || in.failCode != Wire.OK) {
                return; // dropped: unknown, finished, cancelled or failed item
            }
            if (in.got + chunk.length > in.size) {
                in.failCode = ShareCore.BAD_FILE;
                return;
            }
            try {
                if (in.out == null) {
                    in.out = open(new File(in.record.getItem().getFilePath()));
                }
                in.out.write(chunk);
                in.got += chunk.length;
            } catch (IOException e) {
                ShareCore.report("cannot write " + in.record.getItem().getFilePath(), e);
                in.failCode = ShareCore.DOWNLOAD_ERROR;
                return;
            }
            long now = System.currentTimeMillis();
            // The end of an item is reported by its result alone, never as progress.
            if (in.got < in.size && now - in.reportedAt >= PROGRESS_EVERY_MS) {
                in.reportedAt = now;
                core.fireReceiveProgress(in.record, in.size, in.got);
            }
        }

        private void readEnd() throws IOException {
            String shareId = wire.readString();
            int code = wire.readInt();
            Incoming in = items.get(shareId);
            if (in != null && !in.done) {
                finish(in, code, true);
            }
        }

        /** Closes the item's file, settles its outcome, answers the sender and reports it. */
        private void finish(Incoming in, int code, boolean reply) {
            File file = new File(in.record.getItem().getFilePath());
            boolean opened = in.out != null;
            if (opened) {
                try {
                    in.out.close();
                } catch (IOException e) {
                    in.failCode = ShareCore.DOWNLOAD_ERROR;
                }
            }
            if (in.cancelled) {
                code = ShareCore.CANCELED;
            } else if (code == Wire.OK) {
                if (in.failCode != Wire.OK) {
                    code = in.failCode;
                } else if (in.got != in.size) {
                    code = ShareCore.BAD_FILE;
                } else if (!opened) {
                    try {
                        writeFile(file, new byte[0]); // empty item
                    } catch (IOException e) {
                        code = ShareCore.DOWNLOAD_ERROR;
                    }
                }
            }
            in.done = true;
            if (code != Wire.OK && opened) {
                file.delete();
            }
            String message = code == Wire.OK ? null
                    : !reply ? "link closed"
                    : code == ShareCore.FILE_NOT_FOUND || code == ShareCore.UPLOAD_ERROR ? "on the sender"
                    : "at " + in.got + " of " + in.size + " bytes";
            if (reply) {
                try {
                    wire.write(Wire.RESULT, in.record.getShareId(), code, message);
                } catch (IOException e) {
                    close(); // the read loop ends and settles the rest
                }
            }
            core.fireReceiveResult(in.record, code, message, false);
        }
    }

    private static OutputStream open(File file) throws IOException {
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return new BufferedOutputStream(new FileOutputStream(file), 64 * 1024);
    }

    private static void writeFile(File file, byte[] data) throws IOException {
        try (OutputStream out = open(file)) {
            out.write(data);
        }
    }
}
