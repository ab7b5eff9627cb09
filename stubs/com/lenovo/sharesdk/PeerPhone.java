// Stand-in for the outside share SDK (com.lenovo.*), written for this project from its call sites.
package com.lenovo.sharesdk;

import com.lenovo.channel.base.IShareReceiveListener;
import com.lenovo.channel.base.IShareSendListener;
import com.lenovo.channel.base.IUserListener;
import com.lenovo.channel.base.ShareRecord;
import com.lenovo.channel.base.ShareRecord.ItemShareRecord;
import com.lenovo.channel.base.UserInfo;
import com.lenovo.channel.exception.TransmitException;
import com.lenovo.content.base.ContentItem;
import com.lenovo.content.base.ContentType;
import com.lenovo.network.base.AbstractClientListener;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The other phone, as a plain JVM program on the same protocol code (ShareCore), for trying the
 * app by hand or from tests.
 *
 * <pre>
 * java -cp CLASSES:android-all.jar com.lenovo.sharesdk.PeerPhone host DIR [PORT]
 * java -cp CLASSES:android-all.jar com.lenovo.sharesdk.PeerPhone send HOST:PORT TYPE:PATH[::THUMBNAIL] ...
 * </pre>
 *
 * "host" listens on share.host (default 127.0.0.1) and PORT (default share.port, 47800), accepts
 * every sender and writes what arrives into DIR until killed. "send" joins the host, sends each
 * file with its ContentType (e.g. FILE:/tmp/a.bin CONTACT:/tmp/b.vcf VIDEO:/tmp/c.mp4::/tmp/c.jpg)
 * and exits 0 when all arrived, 1 otherwise. Both print what happens.
 */
public final class PeerPhone implements Closeable {
    private static final String NAME = "PeerPhone";

    private final ShareCore core;
    private final List<File> received = new CopyOnWriteArrayList<File>();

    private PeerPhone(ShareCore core) {
        this.core = core;
    }

    /**
     * Hosts on share.host and the given port (0 picks a free one; see {@link #address()}),
     * accepting every sender and writing received items into dir. Listening when this returns.
     * Settings: peer.refuse refuses every sender; peer.slow (ms) pauses reading at each progress
     * report, as a slow phone would.
     */
    public static PeerPhone host(final File dir, int port) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        final ShareCore core = new ShareCore(NAME, 0);
        final PeerPhone phone = new PeerPhone(core);
        core.store = new IRemoteFileStore() {
            private final Set<String> given = new HashSet<String>();

            @Override
            public String getReceivePath(ContentType type, String fileName) {
                return fresh(dir, fileName);
            }

            @Override
            public String getThumbnailPath(ContentType type, String fileName) {
                return fresh(new File(dir, ".thumbnails"), fileName + ".jpg");
            }

            /** A path in folder that neither exists nor was handed out, "a (1).txt" style. */
            private synchronized String fresh(File folder, String fileName) {
                int dot = fileName.lastIndexOf('.');
                String base = dot > 0 ? fileName.substring(0, dot) : fileName;
                String ext = dot > 0 ? fileName.substring(dot) : "";
                File f = new File(folder, fileName);
                for (int i = 1; f.exists() || given.contains(f.getPath()); i++) {
                    f = new File(folder, base + " (" + i + ")" + ext);
                }
                given.add(f.getPath());
                return f.getAbsolutePath();
            }
        };
        core.addUserListener(new IUserListener() {
            @Override
            public void onLocalUserChanged(UserEventType event, UserInfo user) {
            }

            @Override
            public void onRemoteUserChanged(UserEventType event, UserInfo user) {
                if (event == UserEventType.ONLINE && user.pending) {
                    boolean accept = !Boolean.getBoolean("peer.refuse");
                    say("user online: " + user + (accept ? ", accepting" : ", refusing"));
                    core.acceptUser(user.id, accept);
                } else {
                    say("user " + event.name().toLowerCase(Locale.ROOT) + ": " + user);
                }
            }
        });
        core.addReceiveListener(new IShareReceiveListener() {
            @Override
            public void onReceived(Collection<ShareRecord> records) {
                String from = records.isEmpty() ? "?" : records.iterator().next().getDeviceName();
                say("offer of " + records.size() + " item(s) from " + from);
                for (ShareRecord r : records) {
                    say("  " + r.getShareId() + " " + r.getItem() + " -> " + r.getItem().getFilePath());
                }
            }

            @Override
            public void onProgress(ShareRecord r, long total, long completed) {
                say("progress " + r.getItem().getName() + " " + completed + "/" + total);
                try {
                    Thread.sleep(Long.getLong("peer.slow", 0));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }

            @Override
            public void onResult(ShareRecord r, boolean ok, TransmitException error, boolean isThumbnail) {
                if (isThumbnail) {
                    say("thumbnail " + r.getItem().getName() + " -> " + r.getItem().getThumbnailPath());
                } else if (ok) {
                    say("received " + r.getItem() + " -> " + r.getItem().getFilePath());
                    phone.received.add(new File(r.getItem().getFilePath()));
                } else {
                    say("failed " + r.getItem().getName() + ": " + error.getMessage() + " (code " + error.getCode() + ")");
                }
            }
        });
        core.startHost(ShareCore.hostSetting(), port);
        say("hosting on " + phone.address() + " into " + dir.getAbsolutePath());
        return phone;
    }

    /** "host:port" this phone listens on. */
    public String address() {
        return core.hostAddress();
    }

    /** Files received completely so far, in order of completion. */
    public List<File> received() {
        return new ArrayList<File>(received);
    }

    /** Stops hosting; unfinished items fail on the sender with a network error. */
    @Override
    public void close() {
        core.shutdown();
    }

    /**
     * Joins the host at hostAndPort as "PeerPhone", waits for its answer (up to 60 s), sends the
     * items in one batch (each "TYPE:PATH" or "TYPE:PATH::THUMBNAIL", TYPE a ContentType name),
     * waits for every result and hangs up. True when accepted and every item arrived; false when
     * refused or an item failed; IOException when the host cannot be reached. With the setting
     * peer.cancelAfter (bytes), the sender cancels each item once that much of it has gone out.
     */
    public static boolean send(String hostAndPort, String... items) throws IOException, InterruptedException {
        final long cancelAfter = Long.getLong("peer.cancelAfter", -1);
        List<ShareRecord> records = new ArrayList<ShareRecord>();
        for (String spec : items) {
            records.add(parse(spec));
        }
        final ShareCore core = new ShareCore(NAME, 0);
        final CountDownLatch answered = new CountDownLatch(1);
        final CountDownLatch done = new CountDownLatch(records.size());
        final boolean[] state = new boolean[3]; // {accepted, all ok, reached}
        state[1] = true;
        core.addNetworkListener(new AbstractClientListener() {
            @Override
            public void onClientStatusChanged(boolean connected) {
                say(connected ? "connected to " + hostAndPort : "link down");
                if (connected) {
                    state[2] = true;
                } else {
                    answered.countDown();
                }
            }
        });
        core.addUserListener(new IUserListener() {
            @Override
            public void onLocalUserChanged(UserEventType event, UserInfo user) {
            }

            @Override
            public void onRemoteUserChanged(UserEventType event, UserInfo user) {
                say((event == UserEventType.ONLINE ? "accepted by " : "refused by / lost ") + user);
                state[0] = event == UserEventType.ONLINE;
                answered.countDown();
            }
        });
        core.addSendListener(new IShareSendListener() {
            @Override
            public void onStarted(ShareRecord r, long startTime) {
                say("sending " + r.getItem());
            }

            @Override
            public void onSent(Collection<ShareRecord> sent) {
                say("offered " + sent.size() + " item(s)");
            }

            @Override
            public void onProgress(ShareRecord r, long total, long completed) {
                say("progress " + r.getItem().getName() + " " + completed + "/" + total);
                if (cancelAfter >= 0 && completed >= cancelAfter && completed < total) {
                    core.link.cancel(r.getDeviceId(), r.getShareId()); // at once, before the next chunk
                }
            }

            @Override
            public void onResult(ShareRecord r, boolean ok, TransmitException error) {
                say(ok ? "sent " + r.getItem() : "failed " + r.getItem().getName() + ": " + error.getMessage()
                        + " (code " + error.getCode() + ")");
                if (!ok) {
                    state[1] = false;
                }
                done.countDown();
            }
        });
        try {
            String[] hp = ShareCore.splitHostPort(hostAndPort);
            core.connectTo(hp[0], Integer.parseInt(hp[1]));
            if (!answered.await(60, TimeUnit.SECONDS)) {
                say("no answer from " + hostAndPort);
                return false;
            }
            if (!state[0]) {
                if (!state[2]) {
                    throw new IOException("cannot reach " + hostAndPort);
                }
                return false;
            }
            core.sendItems(records);
            done.await();
            return state[1];
        } finally {
            core.shutdown();
        }
    }

    /** "TYPE:PATH" or "TYPE:PATH::THUMBNAIL" as an outgoing record. */
    private static ShareRecord parse(String spec) throws IOException {
        int colon = spec.indexOf(':');
        if (colon <= 0) {
            throw new IllegalArgumentException("expected TYPE:PATH, got " + spec);
        }
        ContentType type = ContentType.valueOf(spec.substring(0, colon).toUpperCase(Locale.ROOT));
        String path = spec.substring(colon + 1);
        String thumbnail = null;
        int sep = path.indexOf("::");
        if (sep >= 0) {
            thumbnail = path.substring(sep + 2);
            path = path.substring(0, sep);
        }
        File f = new File(path).getAbsoluteFile();
        ContentItem item = ShareCore.newItem(type, f.getPath(), f.getName(), f.getName(), f.getPath(), f.length());
        if (thumbnail != null) {
            item.setThumbnailPath(new File(thumbnail).getAbsolutePath());
        }
        ItemShareRecord r = new ItemShareRecord(ShareRecord.ShareType.SEND, ShareCore.newId("s"), item);
        String name = f.getName();
        String contact = "";
        if (type == ContentType.CONTACT) { // as the app's sender describes a contact: its id, number and sort key
            String[] card = readCard(f);
            name = card[0];
            contact = ", \"id\": \"" + json(f.getPath()) + "\", \"value\": \"" + json(card[1])
                    + "\", \"sortKey\": \"" + json(card[0]) + "\"";
        }
        r.setDescription("{\"name\": \"" + json(name) + "\", \"path\": \"" + json(f.getPath())
                + "\", \"size\": \"" + f.length() + "\"" + contact + "}");
        return r;
    }

    /** The first contact of a vCard: {name (FN, else N's "given family"), first number}, escapes undone. */
    private static String[] readCard(File f) throws IOException {
        String[] card = {"", ""};
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            String upper = line.toUpperCase(Locale.ROOT);
            String value = line.substring(line.indexOf(':') + 1).trim();
            if (upper.startsWith("FN")) {
                card[0] = unescape(value);
            } else if ((upper.startsWith("N:") || upper.startsWith("N;")) && card[0].isEmpty()) {
                String[] parts = (value + ";;").split("(?<!\\\\);");
                card[0] = unescape(parts[1] + " " + parts[0]).trim();
            } else if (upper.startsWith("TEL") && card[1].isEmpty()) {
                card[1] = value;
            } else if (upper.startsWith("END:VCARD")) {
                break;
            }
        }
        return card;
    }

    /** Undoes the vCard escapes of backslash, comma and semicolon that ShareWrapper's vCard writer applies. */
    private static String unescape(String value) {
        return value.replaceAll("\\\\([\\\\,;])", "$1");
    }

    private static String json(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }

    private static void say(String line) {
        System.out.println("[PeerPhone] " + line);
    }

    public static void main(String[] args) throws Exception {
        if (args.length >= 2 && args[0].equals("host")) {
            int port = args.length >= 3 ? Integer.parseInt(args[2]) : ShareCore.portSetting();
            final PeerPhone phone = host(new File(args[1]), port);
            Runtime.getRuntime().addShutdownHook(new Thread(phone::close));
            Thread.sleep(Long.MAX_VALUE);
        } else if (args.length >= 3 && args[0].equals("send")) {
            String[] items = new String[args.length - 2];
            System.arraycopy(args, 2, items, 0, items.length);
            boolean ok;
            try {
                ok = send(args[1], items);
            } catch (IOException e) {
                say(e.getMessage());
                ok = false;
            }
            say(ok ? "all items arrived" : "not everything arrived");
            System.exit(ok ? 0 : 1);
        } else {
            System.err.println("usage: PeerPhone host DIR [PORT]\n"
                    + "       PeerPhone send HOST:PORT TYPE:PATH[::THUMBNAIL] ...\n"
                    + "TYPE: one of " + java.util.Arrays.toString(ContentType.values()));
            System.exit(2);
        }
    }
}
