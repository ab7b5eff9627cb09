/*
 * One content type's part of a transfer: its files, total size, a status starting at WAITING, and
 * per-file progress kept in a map keyed by string and created on the first update. updateProgress
 * records each file's bytes and marks the file complete when done equals its total. computePercent
 * sums done across all files, divides by totalSize, and caches the result that getPercent returns.
 */
package com.nd.quick.item;

import com.lenovo.channel.base.ShareRecord.Status;
import com.lenovo.content.base.ContentType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TransferTask {
    public String name;
    public ContentType contentType;
    public long elapsed;
    public List files = new ArrayList();
    /**
     * The id is taken from nanoTime at construction, and equals compares only this value.
     */
    public long id = System.nanoTime();
    private int percent = 0;
    private long offset = 0;
    private Map progressMap;
    public Status status = Status.WAITING;
    public boolean checked = false;
    public int position = -1;
    public long totalSize = 0;

    public final int computePercent() {
        long done = 0;
        // A zero total gives 0 and avoids dividing by zero.
        if (this.totalSize == 0) {
            this.percent = 0;
        } else {
            if (this.progressMap != null) {
                for (Object key : this.progressMap.keySet()) {
                    done = ((FileProgress) this.progressMap.get(key)).done + done;
                }
            }
            // The float result is truncated, so 1536 done of 4096 gives 37. Nothing caps the
            // value, so done above totalSize yields more than 100.
            this.percent = (int) (((float) done / this.totalSize) * 100.0f);
        }
        return this.percent;
    }

    // Records the bytes done for one file and returns whether that file is complete
    public final boolean updateProgress(String key, long done, long total) {
        if (this.progressMap == null) {
            this.progressMap = new ConcurrentHashMap();
        }
        FileProgress fileProgress = (FileProgress) this.progressMap.get(key);
        if (fileProgress == null) {
            // The total given on a file's first update is kept, and totals passed in later calls
            // are ignored.
            fileProgress = new FileProgress(this, done, total);
            this.progressMap.put(key, fileProgress);
        }
        // Once complete, a file ignores later updates. Completion needs done to equal total
        // exactly, so a done value that jumps past total never marks the file complete.
        if (!fileProgress.complete) {
            fileProgress.done = done;
            if (fileProgress.done == fileProgress.total) {
                fileProgress.complete = true;
            }
        }
        return fileProgress.complete;
    }

    /**
     * Returns the last value computed, which is 0 until computePercent runs.
     */
    public final int getPercent() {
        return this.percent;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof TransferTask) {
            return this.id == ((TransferTask) obj).id;
        }
        return false;
    }
}
