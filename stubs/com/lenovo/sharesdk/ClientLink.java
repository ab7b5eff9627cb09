// Stand-in for the outside share SDK (com.lenovo.*), written for this project from its call sites.
package com.lenovo.sharesdk;

import com.lenovo.channel.base.IUserListener.UserEventType;
import com.lenovo.channel.base.ShareRecord;
import com.lenovo.channel.base.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * The sending side: one connection to a host. Its thread says hello, reports the link, waits for
 * the host's answer, then reads results and cancel requests. A worker thread streams the batches
 * given to send(), one item after the other, each ending with END and waiting for the host's
 * RESULT.
 */
final class ClientLink {
    private static final int CHUNK = 64 * 1024;
    private static final long PROGRESS_EVERY_MS = 200;
    private static final long MAX_THUMBNAIL = 4 * 1024 * 1024;

    private final ShareCore core;
    private final String address;
    private final int port;
    private final Socket socket = new Socket();
    private final Map<String, Outgoing> outgoing = new ConcurrentHashMap<String, Outgoing>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> ShareCore.daemon(r, "share-send"));
    private volatile Wire wire;
    private volatile UserInfo hostUser;
    private volatile boolean up;
    private volatile boolean accepted;
    private volatile boolean closing;
    private volatile boolean dead;

    /**
     * One record on its way: offered once in an OFFER, ended once its END went out, settled once
     * its result is known. Flags change under the wire's lock.
     */
    private static final class Outgoing {
        final ShareRecord record;
        final File file;
        final long size;
        volatile boolean offered;
        volatile boolean ended;
        volatile boolean cancelled;
        final CountDownLatch settled = new CountDownLatch(1);
        volatile int code = Wire.OK;
        volatile String message;

        Outgoing(ShareRecord record) {
            this.record = record;
            String path = record.getItem().getFilePath();
            file = path == null ? null : new File(path);
            size = file != null && file.isFile() ? file.length() : 0;
        }

        synchronized void settle(int resultCode, String resultMessage) {
            if (settled.getCount() > 0) {
                code = resultCode;
                message = resultMessage;
                settled.countDown();
            }
        }
    }

    ClientLink(ShareCore core, String address, int port) {
        this.core = core;
        this.address = address;
        this.port = port;
    }

    void start() {
        ShareCore.daemon(this::run, "share-link-" + address + ":" + port).start();
    }

    boolean isUp() {
        return up && !closing;
    }

    boolean isAccepted() {
        return accepted && !closing;
    }

    /** Marks a local disconnect (no OFFLINE is reported for it); close() follows. */
    void markClosing() {
        closing = true;
    }

    void close() {
        closing = true;
        try {
            socket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        worker.shutdown();
    }

    private void run() {
        try {
            socket.connect(new InetSocketAddress(address, port), 3000);
            Wire w = new Wire(socket);
            w.write(Wire.HELLO, core.selfId, core.name, core.icon, false);
            w.expect(Wire.WELCOME);
            UserInfo host = new UserInfo();
            host.id = w.readString();
            host.name = w.readString();
            host.icon = w.readInt();
            host.ip = address;
            hostUser = host;
            wire = w;
            if (closing) {
                return;
            }
            up = true;
            core.fireClientStatus(true);
            w.expect(Wire.ANSWER);
            if (!w.readBoolean()) {
                core.fireRemoteUser(UserEventType.OFFLINE, host); // refused
                return;
            }
            accepted = true;
            core.fireRemoteUser(UserEventType.ONLINE, host);
            while (true) {
                int type = w.readType();
                if (type == Wire.RESULT) {
                    String shareId = w.readString();
                    int code = w.readInt();
                    String message = w.readString();
                    Outgoing o = outgoing.get(shareId);
                    if (o != null) {
                        o.settle(code, message);
                    }
                } else if (type == Wire.CANCEL) {
                    cancelItem(w.readString());
                } else {
                    throw new IOException("protocol: unexpected frame " + type);
                }
            }
        } catch (IOException e) {
            // refused, unreachable, closed here or by the host; handled below
        } finally {
            boolean local = closing;
            close();
            dead = true;
            for (Outgoing o : outgoing.values()) {
                o.settle(ShareCore.NETWORK_ERROR, "link closed");
            }
            if (accepted && !local) {
                core.fireRemoteUser(UserEventType.OFFLINE, hostUser);
            }
            core.fireClientStatus(false);
        }
    }

    /** Queues a batch; records are bound to the host and can be cancelled at once. */
    void send(final List<ShareRecord> records) {
        UserInfo host = hostUser;
        final List<Outgoing> batch = new ArrayList<Outgoing>();
        for (ShareRecord r : records) {
            r.setPeer(host.id, host.name);
            Outgoing o = new Outgoing(r);
            outgoing.put(r.getShareId(), o);
            batch.add(o);
        }
        try {
            worker.execute(() -> sendBatch(batch));
        } catch (RejectedExecutionException e) {
            throw new IllegalStateException("link closed", e);
        }
    }

    /** Stops an outgoing item on request of this side (io thread) or of the host (link thread). */
    void cancel(String deviceId, String shareId) {
        UserInfo host = hostUser;
        if (deviceId == null || host == null || deviceId.equals(host.id)) {
            cancelItem(shareId);
        }
    }

    private void cancelItem(String shareId) {
        Outgoing o = outgoing.get(shareId);
        Wire w = wire;
        if (o == null || w == null) {
            return;
        }
        synchronized (w) {
            if (o.ended || o.cancelled) {
                return;
            }
            o.cancelled = true;
            if (o.offered) { // else the worker ends it right after offering it
                o.ended = true;
                try {
                    w.write(Wire.END, shareId, ShareCore.CANCELED);
                } catch (IOException e) {
                    close();
                }
            }
        }
    }

    private void sendBatch(List<Outgoing> batch) {
        Wire w = wire;
        List<ShareRecord> records = new ArrayList<ShareRecord>();
        List<Object> offer = new ArrayList<Object>();
        offer.add(batch.size());
        for (Outgoing o : batch) {
            ShareRecord r = o.record;
            records.add(r);
            String description = r.getDescription();
            offer.addAll(Arrays.<Object>asList(r.getShareId(), r.getItem().getContentType().name(), r.getItem().getId(),
                    r.getItem().getName(), r.getItem().getFileName(), o.size, description != null,
                    description == null ? "" : description));
        }
        try {
            synchronized (w) {
                w.write(Wire.OFFER, offer.toArray());
                for (Outgoing o : batch) {
                    o.offered = true;
                }
            }
        } catch (IOException e) {
            close();
        }
        core.fireSent(records);
        for (Outgoing o : batch) {
            sendOne(w, o);
        }
    }

    private void sendOne(Wire w, Outgoing o) {
        ShareRecord r = o.record;
        String shareId = r.getShareId();
        core.fireStarted(r);
        core.fireSendProgress(r, o.size, 0);
        try {
            int endCode = stream(w, o);
            synchronized (w) {
                if (!o.ended) {
                    o.ended = true;
                    w.write(Wire.END, shareId, endCode);
                }
            }
        } catch (IOException e) {
            close(); // the link thread settles what is open
        }
        try {
            while (!o.settled.await(500, TimeUnit.MILLISECONDS)) {
                if (dead) {
                    o.settle(ShareCore.NETWORK_ERROR, "link closed");
                }
            }
        } catch (InterruptedException e) {
            o.settle(ShareCore.NETWORK_ERROR, "interrupted");
        }
        outgoing.remove(shareId, o);
        int code = o.cancelled ? ShareCore.CANCELED : o.code;
        if (code == Wire.OK) {
            core.fireSendProgress(r, o.size, o.size);
        }
        core.fireSendResult(r, code, code == Wire.OK ? null : o.message);
    }

    /**
     * Sends the thumbnail and data of one item. Returns the END code (OK, or why the file could
     * not be read); throws only when writing to the link fails.
     */
    private int stream(Wire w, Outgoing o) throws IOException {
        if (o.ended || o.cancelled) {
            return ShareCore.CANCELED;
        }
        if (o.file == null || !o.file.isFile()) {
            return ShareCore.FILE_NOT_FOUND;
        }
        String shareId = o.record.getShareId();
        File thumbnail = core.thumbnailFor(o.record);
        if (thumbnail != null && thumbnail.length() <= MAX_THUMBNAIL) {
            byte[] image = readAll(thumbnail);
            synchronized (w) {
                if (image != null && !o.ended && !o.cancelled) {
                    w.write(Wire.THUMB, shareId, image);
                }
            }
        }
        InputStream in;
        try {
            in = new FileInputStream(o.file);
        } catch (IOException e) {
            return ShareCore.FILE_NOT_FOUND;
        }
        try {
            byte[] buf = new byte[CHUNK];
            long sent = 0;
            long reportedAt = System.currentTimeMillis();
            while (sent < o.size) {
                int n;
                try {
                    n = in.read(buf, 0, (int) Math.min(CHUNK, o.size - sent));
                } catch (IOException e) {
                    return ShareCore.UPLOAD_ERROR;
                }
                if (n < 0) {
                    return ShareCore.UPLOAD_ERROR; // the file got shorter
                }
                synchronized (w) {
                    if (o.ended || o.cancelled) {
                        return ShareCore.CANCELED;
                    }
                    w.write(Wire.DATA, shareId, n == buf.length ? buf : Arrays.copyOf(buf, n));
                }
                sent += n;
                long now = System.currentTimeMillis();
                if (sent < o.size && now - reportedAt >= PROGRESS_EVERY_MS) {
                    reportedAt = now;
                    core.fireSendProgress(o.record, o.size, sent);
                }
            }
            return Wire.OK;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
                // read-only
            }
        }
    }

    private static byte[] readAll(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
