/*
 * Describes one path on disk. The path constructor fills id, name, path, type, modification time
 * and size from the file system, and equality compares paths only.
 */
package com.nd.quick.item;

import com.nd.quick.util.FileTypes;

import java.io.File;

public final class FileItem extends BaseFile {
    public int fileType;
    public long lastModified;

    /**
     * All fields stay at their defaults until set directly.
     */
    public FileItem() {
    }

    public FileItem(String filePath) {
        File file = new File(filePath);
        this.id = filePath;
        this.name = file.getName();
        this.fileType = FileTypes.getFileType(filePath);
        this.path = filePath;
        // File.lastModified returns 0 for a missing file, and File.length also returns 0 for one.
        this.lastModified = file.lastModified();
        // For a folder the size is its entry count, 0 when it cannot be listed (unreadable or gone)
        if (this.fileType == 1) {
            String[] entries = file.list();
            this.size = entries == null ? 0 : entries.length;
        } else {
            this.size = file.length();
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof BaseFile) {
            return this.path != null && this.path.equals(((BaseFile) obj).path);
        }
        return false;
    }
}
