/*
 * One transfer with a peer. It holds an id from System.nanoTime, a creation time, the peer's name
 * and address, progress, started and finished flags, and a list of TransferTask objects. addFile
 * adds a task only when no task of the same ContentType is already listed. Both finders scan the
 * list in insertion order and return the first match or null. Two sessions are equal only when
 * their ids match.
 */
package com.nd.quick.item;

import com.lenovo.content.base.ContentType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TransferSession {
    private long createdTime;
    private List files = new ArrayList();
    private boolean finished = false;
    private long id;
    private String peerAddress;
    private String peerName;
    private int progress;
    private boolean started = false;

    public TransferSession() {
        // The nanoTime value is not wall-clock time, so createdTime separately holds milliseconds
        // since the epoch.
        this.id = System.nanoTime();
        this.createdTime = System.currentTimeMillis();
    }

    public final TransferTask findById(long taskId) {
        Iterator iterator = this.files.iterator();
        while (iterator.hasNext()) {
            TransferTask transferTask = (TransferTask) iterator.next();
            if (transferTask.id == taskId) {
                return transferTask;
            }
        }
        return null;
    }

    public final TransferTask findByType(ContentType contentType) {
        Iterator iterator = this.files.iterator();
        while (iterator.hasNext()) {
            TransferTask transferTask = (TransferTask) iterator.next();
            // Content types are compared by reference.
            if (transferTask.contentType == contentType) {
                return transferTask;
            }
        }
        return null;
    }

    /**
     * The live list is returned, so changes made by a caller affect the session and bypass
     * addFile's type check.
     */
    public final List getFiles() {
        return this.files;
    }

    public final void setPeerName(String peerName) {
        this.peerName = peerName;
    }

    public final void setProgress(int progress) {
        this.progress = progress;
    }

    // Adds the task unless one of the same content type is already present
    public final void addFile(TransferTask transferTask) {
        boolean found;
        // contains uses TransferTask.equals, so a task with the same id is not added twice.
        if (!this.files.contains(transferTask)) {
            ContentType contentType = transferTask.contentType;
            Iterator it = this.files.iterator();
            // The scan stops at the first task with the same content type. For example, a second
            // PHOTO task is dropped silently even though its id differs.
            while (true) {
                if (it.hasNext()) {
                    if (((TransferTask) it.next()).contentType == contentType) {
                        found = true;
                        break;
                    }
                } else {
                    found = false;
                    break;
                }
            }
            if (!found) {
                this.files.add(transferTask);
            }
        }
    }

    public final void setFinished(boolean finished) {
        this.finished = finished;
    }

    public final long getId() {
        return this.id;
    }

    public final void setPeerAddress(String peerAddress) {
        this.peerAddress = peerAddress;
    }

    public final String getPeerName() {
        return this.peerName;
    }

    public final String getPeerAddress() {
        return this.peerAddress;
    }

    public final long getCreatedTime() {
        return this.createdTime;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof TransferSession) {
            return this.id == ((TransferSession) obj).id;
        }
        return false;
    }

    public final boolean isStarted() {
        return this.started;
    }

    public final void start() {
        this.started = true;
    }

    public final boolean isFinished() {
        return this.finished;
    }
}
