// Stand-in for the outside share SDK (com.lenovo.*), written for this project from its call sites.
package com.lenovo.sharesdk;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Pair;

import com.lenovo.channel.base.IShareReceiveListener;
import com.lenovo.channel.base.IShareSendListener;
import com.lenovo.channel.base.IUserListener;
import com.lenovo.channel.base.ShareRecord;
import com.lenovo.channel.base.ShareRecord.ItemShareRecord;
import com.lenovo.content.base.ContentItem;
import com.lenovo.content.base.ContentType;
import com.lenovo.network.base.INetworkStatusListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide entry point of the share SDK. Receivers host (startHost) on a TCP address taken
 * from the system properties share.host / share.port (default 127.0.0.1:47800); senders scan the
 * hosts listed in share.peers (default the same address), connect to one and send items. All
 * callbacks run on the SDK's own threads, never on the caller's.
 */
public class ShareWrapper {
    private static final String TAG = "ShareWrapper";
    private static ShareWrapper instance;

    private final Context context;
    private final ShareCore core;

    private ShareWrapper(Context context, String userName, int iconIndex) {
        this.context = context == null ? null
                : context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.core = new ShareCore(userName, iconIndex) {
            @Override
            File thumbnailFor(ShareRecord record) {
                File f = super.thumbnailFor(record);
                return f == null && record.getItem().getContentType() == ContentType.VIDEO
                        ? makeVideoThumbnail(record.getItem()) : f;
            }
        };
    }

    /** Creates the instance, or returns the existing one with the given user. The flag is unused. */
    public static synchronized ShareWrapper createInstance(Context context, String userName, int iconIndex, boolean flag) {
        if (instance == null) {
            instance = new ShareWrapper(context, userName, iconIndex);
        } else {
            instance.setLocalUser(userName, iconIndex);
        }
        return instance;
    }

    /** The instance, or null before createInstance and after destroyInstance. */
    public static synchronized ShareWrapper getInstance() {
        return instance;
    }

    /** Stops hosting, scanning and any link, and forgets the instance. */
    public static void destroyInstance() {
        ShareWrapper old;
        synchronized (ShareWrapper.class) {
            old = instance;
            instance = null;
        }
        if (old != null) {
            old.core.shutdown();
        }
    }

    /** Where received items and their thumbnails are written; see IRemoteFileStore. */
    public void setRemoteFileStore(IRemoteFileStore store) {
        core.store = store;
    }

    /** Name and icon index announced to peers from the next scan or connection on. */
    public void setLocalUser(String name, int iconIndex) {
        core.name = name == null ? "" : name;
        core.icon = iconIndex;
    }

    /** Resumes scanning (pairs with pause). */
    public void resume() {
        core.scanPaused = false;
    }

    public void onResume() {
        core.scanPaused = false;
    }

    /** Pauses scanning: no scans and no onScanResult until resumed. Host and links keep going. */
    public void pause() {
        core.scanPaused = true;
    }

    public void onPause() {
        core.scanPaused = true;
    }

    /** Sound announcement switch; this replacement plays no sound. */
    public void enableToneSender(boolean enable) {
    }

    /** Name of the running host ("share-NAME@host:port"), or null when not hosting. */
    public String getSelfSsid() {
        String address = core.hostAddress();
        return address == null ? null : "share-" + core.name + "@" + address;
    }

    /**
     * Starts listening (share.host, share.port) on a background thread, then reports
     * onServerStatusChanged(true), or (false) when the address cannot be bound.
     */
    public void startHost(boolean enableSound) {
        ShareCore.daemon(() -> {
            try {
                core.startHost(ShareCore.hostSetting(), ShareCore.portSetting());
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "host not started: " + e);
                core.fireServerStatus(false);
            }
        }, "share-host-start").start();
    }

    /** Closes the host and its sessions (unfinished items fail with code 1); reports (false). */
    public void stopHost() {
        core.stopHost();
    }

    /** Starts the client; with scan set, scans share.peers every 1.5 s and reports the full list. */
    public void startClient(boolean scan) {
        if (scan) {
            core.startScanning();
        }
    }

    /** Stops scanning and drops the link. */
    public void stopClient() {
        core.stopScanning();
        core.disconnect();
    }

    /** Joins a device from onScanResult: onClientStatusChanged(true), then the host's answer. */
    public void connect(String deviceId) {
        core.connect(deviceId);
    }

    public boolean isConnected() {
        return core.isConnected();
    }

    public void disconnect() {
        core.disconnect();
    }

    /** Answers a pending user announced by onRemoteUserChanged(ONLINE) on the host. */
    public void acceptUser(String userId, boolean accept) {
        core.acceptUser(userId, accept);
    }

    /** Stops one item on both sides; both report onResult(false) with code 8. */
    public void cancelShareRecord(String deviceId, String shareId) {
        core.cancel(deviceId, shareId);
    }

    /**
     * Sends to the host of the current link, which must have accepted us (else
     * IllegalStateException). The second argument is unused; callers pass null.
     */
    public void sendItems(List<ItemShareRecord> items, Object unused) {
        core.sendItems(items);
    }

    public void addNetworkStatusListener(INetworkStatusListener l) {
        core.addNetworkListener(l);
    }

    public void removeNetworkStatusListener(INetworkStatusListener l) {
        core.removeNetworkListener(l);
    }

    public void addUserListener(IUserListener l) {
        core.addUserListener(l);
    }

    public void removeUserListener(IUserListener l) {
        core.removeUserListener(l);
    }

    public void addSendListener(IShareSendListener l) {
        core.addSendListener(l);
    }

    public void removeSendListener(IShareSendListener l) {
        core.removeSendListener(l);
    }

    public void addReceiveListener(IShareReceiveListener l) {
        core.addReceiveListener(l);
    }

    public void removeReceiveListener(IShareReceiveListener l) {
        core.removeReceiveListener(l);
    }

    // ---------------------------------------------------------------- local items

    /**
     * One SEND record per pair, resolved on this phone: PHOTO/MUSIC/VIDEO by MediaStore _id, FILE
     * by absolute path, APP by package name (its APK), CONTACT by contact id (a vCard written to
     * the cache). An item that cannot be resolved gets no file and fails with code 5 when sent.
     */
    public List<ItemShareRecord> createShareRecords(List<Pair<ContentType, String>> items) {
        List<ItemShareRecord> records = new ArrayList<ItemShareRecord>();
        for (Pair<ContentType, String> p : items) {
            if (p == null || p.first == null || p.second == null) {
                continue;
            }
            records.add(new ItemShareRecord(ShareRecord.ShareType.SEND, ShareCore.newId("s"), resolve(p.first, p.second)));
        }
        return records;
    }

    private ContentItem resolve(ContentType type, String id) {
        switch (type) {
            case PHOTO:
                return mediaItem(type, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            case MUSIC:
                return mediaItem(type, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
            case VIDEO:
                return mediaItem(type, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
            case APP:
                return appItem(id);
            case CONTACT:
                return contactItem(id);
            default:
                File f = new File(id);
                return ShareCore.newItem(type, id, f.getName(), f.getName(), id, f.length());
        }
    }

    private ContentItem mediaItem(ContentType type, Uri uri, String id) {
        String path = null;
        String display = null;
        long size = 0;
        Cursor c = query(uri, new String[] {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.SIZE}, MediaStore.MediaColumns._ID + " = ?", id);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    path = c.getString(0);
                    display = c.getString(1);
                    size = c.getLong(2);
                }
            } finally {
                c.close();
            }
        }
        File f = path == null ? null : new File(path);
        if (f != null && f.isFile()) {
            size = f.length();
        }
        String fileName = f == null ? id : f.getName();
        String name = display == null || display.isEmpty() ? fileName : display;
        return ShareCore.newItem(type, id, name, fileName, path, size);
    }

    private ContentItem appItem(String packageName) {
        String path = null;
        String label = packageName;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            path = ai.sourceDir;
            label = String.valueOf(pm.getApplicationLabel(ai));
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            Log.w(TAG, "app not found: " + packageName + " " + e);
        }
        long size = path == null ? 0 : new File(path).length();
        return ShareCore.newItem(ContentType.APP, packageName, label, packageName + ".apk", path, size);
    }

    /** Writes the contact's name and phone numbers as a vCard 3.0 file in the cache. */
    private ContentItem contactItem(String contactId) {
        String name = null;
        Cursor c = query(ContactsContract.Contacts.CONTENT_URI, new String[] {ContactsContract.Contacts.DISPLAY_NAME},
                ContactsContract.Contacts._ID + " = ?", contactId);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    name = c.getString(0);
                }
            } finally {
                c.close();
            }
        }
        List<String> phones = new ArrayList<String>();
        c = query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", contactId);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    if (c.getString(0) != null) {
                        phones.add(c.getString(0));
                    }
                }
            } finally {
                c.close();
            }
        }
        String fileName = "contact-" + contactId + ".vcf";
        if (name == null && phones.isEmpty()) {
            Log.w(TAG, "contact not found: " + contactId);
            return ShareCore.newItem(ContentType.CONTACT, contactId, contactId, fileName, null, 0);
        }
        if (name == null) {
            name = phones.get(0);
        }
        StringBuilder v = new StringBuilder("BEGIN:VCARD\r\nVERSION:3.0\r\n");
        String escaped = name.replace("\\", "\\\\").replace(",", "\\,").replace(";", "\\;").replace("\n", "\\n");
        v.append("FN:").append(escaped).append("\r\n");
        v.append("N:").append(escaped).append(";;;;\r\n");
        for (String phone : phones) {
            v.append("TEL:").append(phone.replace("\n", " ")).append("\r\n");
        }
        v.append("END:VCARD\r\n");
        File file = new File(cacheDir(), fileName);
        byte[] bytes = v.toString().getBytes(StandardCharsets.UTF_8);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            Log.w(TAG, "vCard not written: " + e);
            return ShareCore.newItem(ContentType.CONTACT, contactId, name, fileName, null, 0);
        }
        return ShareCore.newItem(ContentType.CONTACT, contactId, name, fileName, file.getAbsolutePath(), bytes.length);
    }

    private Cursor query(Uri uri, String[] projection, String selection, String arg) {
        if (context == null) {
            return null;
        }
        try {
            ContentResolver cr = context.getContentResolver();
            return cr.query(uri, projection, selection, new String[] {arg}, null);
        } catch (RuntimeException e) {
            Log.w(TAG, "query failed: " + uri + " " + e);
            return null;
        }
    }

    private File cacheDir() {
        File base = context != null && context.getCacheDir() != null ? context.getCacheDir()
                : new File(System.getProperty("java.io.tmpdir"));
        File dir = new File(base, "sharesdk");
        dir.mkdirs();
        return dir;
    }

    /** A JPEG frame of a local video to send ahead of it, or null. Runs on the send thread. */
    @SuppressWarnings("deprecation")
    private File makeVideoThumbnail(ContentItem item) {
        try {
            if (item.getFilePath() == null) {
                return null;
            }
            Bitmap frame = ThumbnailUtils.createVideoThumbnail(item.getFilePath(), MediaStore.Video.Thumbnails.MINI_KIND);
            if (frame == null) {
                return null;
            }
            File file = new File(cacheDir(), "thumb-video-" + item.getId() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 85, out);
            }
            item.setThumbnailPath(file.getAbsolutePath());
            return file;
        } catch (Exception | LinkageError e) {
            Log.w(TAG, "no video thumbnail: " + e);
            return null;
        }
    }
}
