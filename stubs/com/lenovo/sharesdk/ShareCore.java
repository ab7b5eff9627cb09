// Stand-in for the outside share SDK (com.lenovo.*), written for this project from its call sites.
package com.lenovo.sharesdk;

import com.lenovo.channel.base.IShareReceiveListener;
import com.lenovo.channel.base.IShareSendListener;
import com.lenovo.channel.base.IUserListener;
import com.lenovo.channel.base.ShareRecord;
import com.lenovo.channel.base.UserInfo;
import com.lenovo.channel.exception.TransmitException;
import com.lenovo.content.base.ContentItem;
import com.lenovo.content.base.ContentType;
import com.lenovo.content.item.AppItem;
import com.lenovo.content.item.ContactItem;
import com.lenovo.content.item.VideoItem;
import com.lenovo.network.base.Device;
import com.lenovo.network.base.INetworkStatusListener;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The share engine without Android: identity, listeners, host, scanning and the client link.
 * ShareWrapper (Android side) and PeerPhone (plain JVM) both drive this class.
 *
 * Settings (Java system properties, read when the host or client starts):
 * share.host (default 127.0.0.1) and share.port (default 47800) for the host's listening socket;
 * share.peers, a comma list of host:port to scan (default share.host:share.port).
 */
class ShareCore {
    static final int DEFAULT_PORT = 47800;
    static final long SCAN_INTERVAL_MS = 1500;
    static final int NETWORK_ERROR = 1, DOWNLOAD_ERROR = 2, UPLOAD_ERROR = 3, BAD_FILE = 4,
            FILE_NOT_FOUND = 5, CANCELED = 8;

    final String selfId = newId("u");
    volatile String name;
    volatile int icon;
    volatile IRemoteFileStore store;
    volatile boolean scanPaused;

    private final CopyOnWriteArrayList<INetworkStatusListener> networkListeners = new CopyOnWriteArrayList<INetworkStatusListener>();
    private final CopyOnWriteArrayList<IUserListener> userListeners = new CopyOnWriteArrayList<IUserListener>();
    private final CopyOnWriteArrayList<IShareSendListener> sendListeners = new CopyOnWriteArrayList<IShareSendListener>();
    private final CopyOnWriteArrayList<IShareReceiveListener> receiveListeners = new CopyOnWriteArrayList<IShareReceiveListener>();

    /** Runs socket writes and closes asked for by callers (maybe the UI thread), in call order. */
    private final ExecutorService io = Executors.newSingleThreadExecutor(r -> daemon(r, "share-io"));
    /** host:port of each device id seen by a scan, so connect(id) can find it. */
    private final Map<String, String[]> deviceAddresses = new ConcurrentHashMap<String, String[]>();
    private HostSide host;
    volatile ClientLink link;
    private volatile Object scanToken;

    ShareCore(String name, int icon) {
        this.name = name == null ? "" : name;
        this.icon = icon;
    }

    // ---------------------------------------------------------------- settings and helpers

    static String hostSetting() {
        return System.getProperty("share.host", "127.0.0.1").trim();
    }

    static int portSetting() {
        try {
            return Integer.parseInt(System.getProperty("share.port", "" + DEFAULT_PORT).trim());
        } catch (NumberFormatException e) {
            return DEFAULT_PORT;
        }
    }

    /** share.peers as {host, port} pairs. */
    static List<String[]> peersSetting() {
        String peers = System.getProperty("share.peers", "").trim();
        if (peers.isEmpty()) {
            peers = hostSetting() + ":" + portSetting();
        }
        List<String[]> result = new ArrayList<String[]>();
        for (String p : peers.split(",")) {
            p = p.trim();
            if (!p.isEmpty()) {
                result.add(splitHostPort(p));
            }
        }
        return result;
    }

    /** "host:port" (or "host", meaning share.port) as {host, port}. */
    static String[] splitHostPort(String s) {
        int colon = s.lastIndexOf(':');
        if (colon < 0) {
            return new String[] {s, "" + portSetting()};
        }
        return new String[] {s.substring(0, colon), s.substring(colon + 1)};
    }

    static String newId(String prefix) {
        return prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }

    static Thread daemon(Runnable r, String threadName) {
        Thread t = new Thread(r, threadName);
        t.setDaemon(true);
        return t;
    }

    static void report(String what, Throwable t) {
        System.err.println("sharesdk: " + what + ": " + t);
    }

    void async(Runnable r) {
        try {
            io.execute(r);
        } catch (RuntimeException e) {
            report("io queue closed", e);
        }
    }

    /** File name from the wire without any folder part or awkward characters. */
    static String safeFileName(String raw, String fallback) {
        String s = raw == null ? "" : raw;
        s = s.substring(Math.max(s.lastIndexOf('/'), s.lastIndexOf('\\')) + 1);
        s = s.replaceAll("[\\x00-\\x1f:*?\"<>|]", "_").trim();
        if (s.length() > 200) {
            s = s.substring(s.length() - 200);
        }
        return s.isEmpty() || s.equals(".") || s.equals("..") ? fallback : s;
    }

    static ContentItem newItem(ContentType type, String id, String name, String fileName, String path, long size) {
        switch (type) {
            case VIDEO:
                return new VideoItem(id, name, fileName, path, size);
            case APP:
                return new AppItem(id, name, fileName, path, size);
            case CONTACT:
                return new ContactItem(id, name, fileName, path, size);
            default:
                return new ContentItem(type, id, name, fileName, path, size);
        }
    }

    static File fallbackDir() {
        return new File(System.getProperty("java.io.tmpdir"), "sharesdk-received");
    }

    String receivePath(ContentType type, String fileName) {
        String p = null;
        IRemoteFileStore s = store;
        if (s != null) {
            try {
                p = s.getReceivePath(type, fileName);
            } catch (RuntimeException e) {
                report("file store failed", e);
            }
        }
        if (p == null || p.isEmpty()) {
            p = new File(new File(fallbackDir(), type.name().toLowerCase(Locale.ROOT)), fileName).getAbsolutePath();
        }
        return p;
    }

    String thumbnailPath(ContentType type, String fileName) {
        String p = null;
        IRemoteFileStore s = store;
        if (s != null) {
            try {
                p = s.getThumbnailPath(type, fileName);
            } catch (RuntimeException e) {
                report("file store failed", e);
            }
        }
        if (p == null || p.isEmpty()) {
            p = new File(new File(fallbackDir(), "thumbnails"), fileName + ".jpg").getAbsolutePath();
        }
        return p;
    }

    /** Thumbnail image to send ahead of a record's data, or null. ShareWrapper can make one. */
    File thumbnailFor(ShareRecord record) {
        String t = record.getItem().getThumbnailPath();
        return t.isEmpty() || !new File(t).isFile() ? null : new File(t);
    }

    // ---------------------------------------------------------------- host

    /** Binds the listening socket (synchronously), then reports onServerStatusChanged(true). */
    void startHost(String address, int port) throws IOException {
        synchronized (this) {
            if (host == null) {
                host = new HostSide(this, address, port);
            }
        }
        fireServerStatus(true);
    }

    void stopHost() {
        HostSide h;
        synchronized (this) {
            h = host;
            host = null;
        }
        if (h != null) {
            h.close();
            fireServerStatus(false);
        }
    }

    /** "host:port" the host listens on, or null. */
    synchronized String hostAddress() {
        return host == null ? null : host.address();
    }

    void acceptUser(final String userId, final boolean accept) {
        final HostSide h;
        synchronized (this) {
            h = host;
        }
        if (h != null) {
            async(() -> h.answer(userId, accept));
        }
    }

    /** Stops one item, incoming (host side) or outgoing (client link). */
    void cancel(final String deviceId, final String shareId) {
        final HostSide h;
        synchronized (this) {
            h = host;
        }
        final ClientLink l = link;
        async(() -> {
            if (h != null && h.cancel(deviceId, shareId)) {
                return;
            }
            if (l != null) {
                l.cancel(deviceId, shareId);
            }
        });
    }

    // ---------------------------------------------------------------- client

    /** Probes every configured peer again and again and reports the full list each round. */
    void startScanning() {
        final Object token = new Object();
        synchronized (this) {
            if (scanToken != null) {
                return;
            }
            scanToken = token;
        }
        daemon(() -> {
            while (scanToken == token) {
                if (!scanPaused) {
                    List<Device> found = scanOnce();
                    if (scanToken == token && !scanPaused) {
                        fireScanResult(found);
                    }
                }
                try {
                    Thread.sleep(SCAN_INTERVAL_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "share-scan").start();
    }

    synchronized void stopScanning() {
        scanToken = null;
    }

    List<Device> scanOnce() {
        List<Device> found = new ArrayList<Device>();
        for (String[] peer : peersSetting()) {
            Device d = probe(peer[0], peer[1]);
            if (d != null && !d.getId().equals(selfId) && !found.contains(d)) {
                found.add(d);
            }
        }
        return found;
    }

    /** Asks a host who it is without joining it; null when nobody answers there. */
    private Device probe(String address, String port) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(address, Integer.parseInt(port)), 500);
            s.setSoTimeout(1500);
            Wire w = new Wire(s);
            w.write(Wire.HELLO, selfId, name, icon, true);
            w.expect(Wire.WELCOME);
            String id = w.readString();
            String nick = w.readString();
            int ic = w.readInt();
            deviceAddresses.put(id, new String[] {address, port});
            return new Device(id, nick, ic, address);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Joins a device found by a scan; unknown ids give onClientStatusChanged(false). */
    void connect(String deviceId) {
        String[] address = deviceId == null ? null : deviceAddresses.get(deviceId);
        if (address == null) {
            async(() -> fireClientStatus(false));
            return;
        }
        connectTo(address[0], Integer.parseInt(address[1]));
    }

    ClientLink connectTo(String address, int port) {
        ClientLink fresh = new ClientLink(this, address, port);
        ClientLink old;
        synchronized (this) {
            old = link;
            link = fresh;
        }
        if (old != null) {
            old.markClosing();
            async(old::close);
        }
        fresh.start();
        return fresh;
    }

    void disconnect() {
        ClientLink l;
        synchronized (this) {
            l = link;
            link = null;
        }
        if (l != null) {
            l.markClosing();
            async(l::close);
        }
    }

    boolean isConnected() {
        ClientLink l = link;
        return l != null && l.isUp();
    }

    /** Sends to the host of the current link, which must have accepted this user. */
    void sendItems(List<? extends ShareRecord> records) {
        ClientLink l = link;
        if (l == null || !l.isAccepted()) {
            throw new IllegalStateException("not connected to a host that accepted this user");
        }
        l.send(new ArrayList<ShareRecord>(records));
    }

    /** Stops everything; the instance is not used afterwards. */
    void shutdown() {
        stopScanning();
        stopHost();
        disconnect();
        io.shutdown();
    }

    // ---------------------------------------------------------------- listeners

    void addNetworkListener(INetworkStatusListener l) {
        if (l != null) {
            networkListeners.addIfAbsent(l);
        }
    }

    void removeNetworkListener(INetworkStatusListener l) {
        networkListeners.remove(l);
    }

    void addUserListener(IUserListener l) {
        if (l != null) {
            userListeners.addIfAbsent(l);
        }
    }

    void removeUserListener(IUserListener l) {
        userListeners.remove(l);
    }

    void addSendListener(IShareSendListener l) {
        if (l != null) {
            sendListeners.addIfAbsent(l);
        }
    }

    void removeSendListener(IShareSendListener l) {
        sendListeners.remove(l);
    }

    void addReceiveListener(IShareReceiveListener l) {
        if (l != null) {
            receiveListeners.addIfAbsent(l);
        }
    }

    void removeReceiveListener(IShareReceiveListener l) {
        receiveListeners.remove(l);
    }

    // Each fire method walks a snapshot (listeners may remove themselves) and keeps going when
    // one listener throws.

    void fireScanResult(List<Device> devices) {
        for (INetworkStatusListener l : networkListeners) {
            try {
                l.onScanResult(new ArrayList<Device>(devices));
            } catch (RuntimeException e) {
                report("listener failed", e);
            }
        }
    }

    void fireServerStatus(boolean up) {
        for (INetworkStatusListener l : networkListeners) {
            try {
                l.onServerStatusChanged(up);
            } catch (RuntimeException e) {
                report("listener failed", e);
            }
        }
    }

    void fireClientStatus(boolean connected) {
        for (INetworkStatusListener l : networkListeners) {
            try {
                l.onClientStatusChanged(connected);
            } catch (RuntimeException e) {
                report("listener failed", e);
            }
        }
    }

    void fireRemoteUser(IUserListener.UserEventType event, UserInfo user) {
        for (IUserListener l : userListeners) {
            try {
                l.onRemoteUserChanged(event, user);
            } catch (RuntimeException e) {
                report("listener failed", e);
            }
        }
    }

    void fireReceived(Collection<ShareRecord> records) {
        for (IShareReceiveListener l : receiveListeners) {
            try {
                l.onReceived(records);
            } catch (RuntimeException e) {
                report("listener failed", e);
            }
        }
    }

    void fireReceiveProgress(ShareRecord r, long total, long completed) {
        for (IShareReceiveListener l : receiveListeners) {
            try {
                l.onProgress(r, total, completed);
            } catch (RuntimeException e) {
                report("listener failed", e);
            }
        }
    }

    void fireReceiveResult(ShareRecord r, int code, String message, boolean thumbnail) {
        TransmitException error = code == Wire.OK ? null : new TransmitException(code, message);
        for (IShareReceiveListener l : receiveListeners) {
            try {
                l.onResult(r, error == null, error, thumbnail);
            } catch (RuntimeException e) {
                report("listener failed", e);
            }
        }
    }

    void fireSent(Collection<ShareRecord> records) {
        for (IShareSendListener l : sendListeners) {
            try {
                l.onSent(records);
            } catch (RuntimeException e) {
                report("listener failed", e);
            }
        }
    }

    void fireStarted(ShareRecord r) {
        long now = System.currentTimeMillis();
        for (IShareSendListener l : sendListeners) {
            try {
                l.onStarted(r, now);
            } catch (RuntimeException e) {
                report("listener failed", e);
            }
        }
    }

    void fireSendProgress(ShareRecord r, long total, long completed) {
        for (IShareSendListener l : sendListeners) {
            try {
                l.onProgress(r, total, completed);
            } catch (RuntimeException e) {
                report("listener failed", e);
            }
        }
    }

    void fireSendResult(ShareRecord r, int code, String message) {
        TransmitException error = code == Wire.OK ? null : new TransmitException(code, message);
        for (IShareSendListener l : sendListeners) {
            try {
                l.onResult(r, error == null, error);
            } catch (RuntimeException e) {
                report("listener failed", e);
            }
        }
    }
}
