/*
 * Package-private progress for one file of a TransferTask: bytes done out of total, plus a flag
 * that is set once done reaches total.
 */
package com.nd.quick.item;

final class FileProgress {
    public boolean complete = false;
    public long done = 0;
    public long total = 0;
    final TransferTask task;

    public FileProgress(TransferTask transferTask, long done, long total) {
        this.task = transferTask;
        this.done = done;
        this.total = total;
    }
}
