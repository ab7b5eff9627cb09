/*
 * Holds the state of one send to nearby devices. Items are added as share records, and updatePeers
 * keeps a PeerSession and a Vector of items per device in step with the current device list.
 * addItemsToDevice then copies all items into a device's Vector. Progress and result updates
 * arrive per device and are matched by item id to the ShareItems there. Users, flags, text and a
 * count are held alongside; addUser is the only method that notifies the manager.
 */
package com.nd.quick.model;

import com.lenovo.channel.base.ShareRecord;
import com.lenovo.channel.base.ShareRecord.ItemShareRecord;
import com.lenovo.channel.base.UserInfo;
import com.lenovo.channel.exception.TransmitException;
import com.lenovo.content.base.ContentType;
import com.lenovo.network.base.Device;
import com.lenovo.sharesdk.ShareWrapper;
import com.nd.quick.peer.PeerSession;
import com.nd.quick.view.ShareItem;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Vector;

/**
 * Tracks one send: its users, its items, and a list of items per device. The device lists hold the
 * same ShareItem objects as items, so one update shows in both.
 */
public final class SendSession extends Observable {
    private TransferManager manager;
    private ArrayList users;
    private ArrayList pending;
    private ArrayList items;
    private ArrayList peerSessions;
    private int count = 0;
    /**
     * Keyed by Device objects through their equals and hashCode; a device's Vector is created only
     * in updatePeers.
     */
    private Hashtable itemsByDevice;
    private String text = "";
    private boolean ready = false;
    private boolean finished = false;
    
    public SendSession(TransferManager transfermanager) {
        manager = transfermanager;
        users = new ArrayList();
        items = new ArrayList();
        itemsByDevice = new Hashtable();
        pending = new ArrayList();
        peerSessions = new ArrayList();
    }

    public final int getCount() {
        return count;
    }
    
    /**
     * Matches on share id and returns the first hit, or null; the given record must not be null.
     */
    public final ShareItem findItem(ShareRecord sharerecord)  {
        for (int i = 0; i < items.size(); i++) {
            ShareItem transferitem = (ShareItem) items.get(i);
            if (transferitem != null && transferitem.getRecord() != null && transferitem.getRecord().getShareId().equals(sharerecord.getShareId())) {
                return transferitem;
            }
        }

        return null;
    }
    
    /**
     * Builds a new list of the ItemShareRecords in the device's list, skipping entries that have
     * no record or hold another record type; an unknown device gives an empty list.
     */
    public final List getItemRecords(Device device) {
        List list = (List) itemsByDevice.get(device);
        ArrayList arraylist = new ArrayList();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ShareItem transferitem = (ShareItem) list.get(i);
                if (transferitem != null && transferitem.getRecord() != null && (transferitem.getRecord() instanceof ItemShareRecord)) {
                    arraylist.add((ItemShareRecord) transferitem.getRecord());
                }
            }
        }
        return arraylist;
    }
    
    public final void setCount(int i) {
        count = i;
    }
    
    /**
     * The device must already have a list in itemsByDevice, and matching is by share id.
     */
    public final void removeItem(Device device, ShareRecord sharerecord) {
        List list = (List) itemsByDevice.get(device);
        for (int i = 0; i < list.size(); i++) {
            ShareItem transferitem = (ShareItem) list.get(i);
            if (transferitem != null && transferitem.getRecord().getShareId().equals(sharerecord.getShareId())) {
                list.remove(transferitem);
            }
        }

    }
    
    /**
     * Unlike findItem, matching here is by item id. Each ShareItem with that id receives the two
     * lengths, and an unknown device is ignored.
     */
    public final void updateProgress(Device device, ShareRecord sharerecord, long l, long l1) {
        List list = (List) itemsByDevice.get(device);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ShareItem transferitem = (ShareItem) list.get(i);
                if (transferitem.getRecord().getItem().getId().equals(sharerecord.getItem().getId())) {
                    transferitem.onProgress(l, l1);
                }
            }
        }
    }
    
    public final void updateResult(Device device, ShareRecord sharerecord, boolean flag, TransmitException transmitexception) {
        List list = (List) itemsByDevice.get(device);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ShareItem transferitem = (ShareItem) list.get(i);
                if (transferitem.getRecord().getItem().getId().equals(sharerecord.getItem().getId())) {
                    // A true flag reports completion; otherwise the exception is passed to
                    // onError.
                    if (flag) {
                        transferitem.onComplete(false);
                    } else {
                        transferitem.onError(false, transmitexception);
                    }
                }
            }
        }
    }
    
    public final void setText(String text) {
        this.text = text;
    }
    
    /**
     * Runs in two passes. Example: with peers A (completed), B and C and a device list of [C, D],
     * pass one drops B, keeps A despite its absence and copies C's new nickname; pass two adds a
     * PeerSession for D with an empty Vector.
     */
    public final void updatePeers(List updatedDeviceList) {
        for (int i = 0; i < peerSessions.size(); i++) {
            PeerSession peersession = (PeerSession) peerSessions.get(i);
            // Completed peers and peers without a device are kept even when their device is gone.
            if (peersession.getStatus() != SendState.COMPLETED) {
                Device device = peersession.getDevice();
                if (device != null) {
                    // unfinished peers that are no longer in the device list are dropped
                    boolean flag = true;
                    for (Iterator iterator = updatedDeviceList.iterator(); iterator.hasNext();) {
                        Device updatedDevice = (Device) iterator.next();
                        if (device.getId().equals(updatedDevice.getId())) {
                            if (!device.getNickname().equals(updatedDevice.getNickname())) {
                                device.setNickname(updatedDevice.getNickname());
                            }
                            flag = false;
                            break;
                        }
                    }

                    if (flag) {
                        peerSessions.remove(peersession);
                        // Steps back so the element shifted into slot i is not skipped.
                        i--;
                    }
                }

            }
        }

        for (int j = 0; j < updatedDeviceList.size(); j++) {
            Device device1 = (Device) updatedDeviceList.get(j);
            // Looks up an existing session by device id; null means the device is new.
            PeerSession peersession1 = null;
            int k = 0;
            do {
                if (k >= peerSessions.size()) {
                    peersession1 = null;
                    break;
                }
                peersession1 = (PeerSession) peerSessions.get(k);
                if (((PeerSession) peersession1).getDevice().getId().equals(device1.getId())) {
                    break;
                }
                k++;
            } while (true);
            
            boolean flag1 = false;
            if (peersession1 == null) {
                peerSessions.add(new PeerSession(device1));
                flag1 = true;
            }
            
            // A device that gets a new PeerSession keeps any Vector it already has in
            // itemsByDevice, since removing a peer leaves its list in place.
            if (flag1 && !itemsByDevice.containsKey(device1)) {
                itemsByDevice.put(device1, new Vector());
            }
        }

    }
    
    public final void setReady(boolean flag) {
        ready = flag;
    }
    
    public final boolean hasUser(UserInfo userinfo) {
        return users.contains(userinfo);
    }

    /**
     * Counts only ItemShareRecord entries, because getItemRecords filters for them.
     */
    public final int countItems(Device device) {
        return getItemRecords(device).size();
    }

    
    /**
     * Each record is wrapped in a new ShareItem, and device lists are not touched until
     * addItemsToDevice runs.
     */
    public final void  addItems(List list) {
        for (int i = 0; i < list.size(); i++) {
            ItemShareRecord itemsharerecord = (ItemShareRecord) list.get(i);
            ShareItem transferitem = new ShareItem(itemsharerecord);
            items.add(transferitem);
        }

    }
    
    public final void setFinished(boolean flag) {
        finished = flag;
    }
    
    public final boolean isReady() {
        return ready;
    }
    
    /**
     * A new user, compared by equals, is added and triggers the manager's invalidate broadcast; a
     * known user returns false with no broadcast.
     */
    public final boolean addUser(UserInfo userinfo) {
        if (!users.contains(userinfo)) {
            users.add(userinfo);
            manager.sendInvalidateBroadcast();
            return true;
        } else {
            return false;
        }
    }
    
    public final void clearDeviceItems(Device device) {
        List list = (List) itemsByDevice.get(device);
        if (list != null) {
            list.clear();
        }
    }
    
    public final boolean isFinished() {
        return finished;
    }
    
    public final void clearPeers() {
        peerSessions.clear();
    }
    
    /**
     * Asks the share SDK to cancel every record in the device's list by device id and share id;
     * the device must already have a list.
     */
    public final void cancelShares(Device device) {
        List list = (List) itemsByDevice.get(device);
        for (int i = 0; i < list.size(); i++) {
            ShareItem transferitem = (ShareItem) list.get(i);
            if (transferitem != null) {
                ShareRecord sharerecord = transferitem.getRecord();
                ShareWrapper.getInstance().cancelShareRecord(sharerecord.getDeviceId(), sharerecord.getShareId());
            }
        }

    }
    
    /**
     * Returns the live list, so any change a caller makes affects this session.
     */
    public final ArrayList getPeerSessions() {
        return peerSessions;
    }
    
    /**
     * Appends every item, so a second call duplicates them; a device without a Vector, meaning one
     * updatePeers never saw, is skipped.
     */
    public final void addItemsToDevice(Device device) {
        Vector vector = (Vector) itemsByDevice.get(device);
        if (vector != null) {
            for (int i = 0; i < items.size(); i++) {
                vector.add((ShareItem) items.get(i));
            }
        }
    }
    
    public final void clearUsers() {
        users.clear();
    }
    
    public final void clearItemsByDevice() {
        itemsByDevice.clear();
    }
    
    public final void clearItems() {
        items.clear();
    }
    
    public final int getItemCount() {
        return items.size();
    }
    
    // contacts count by transferred amount, other items by their size
    public final float getTotalSize() {
        // Example: files of 1000 and 500 bytes plus a contact with 200 transferred sum to 1700;
        // null items are skipped.
        float f = 0.0F;
        for (int i = 0; i < items.size(); i++) {
            ShareItem transferitem = (ShareItem) items.get(i);
            if (transferitem != null) {
                if (transferitem.getRecord().getItem().getContentType() == ContentType.CONTACT) {
                    f += (float) transferitem.mCompletedLength;
                } else {
                    f += (float) transferitem.getRecord().getItem().getSize();
                }
            }
        }
        return f;
    }
    
    
    public final void clearPending() {
        pending.clear();
    }
}
