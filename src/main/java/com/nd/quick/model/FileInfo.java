/*
 * File model built from a path, where id and path are the same string and equality compares paths
 * only.
 */
package com.nd.quick.model;

import com.nd.quick.utils.AppUtils;

import java.io.File;

public class FileInfo extends BaseFile {

    /**
     * 文件类型，文件夹为 1
     */
    public int fileType;

    public boolean fileCount;

    /**
     * 文件修改时间
     */
    public long date;

    public FileInfo() {
    }

    public FileInfo(String path) {
        File file = new File(path);

        id = path;
        name = file.getName();
        fileType = AppUtils.fileType(path);
        this.path = path;
        // File.lastModified returns 0 when the file does not exist.
        date = file.lastModified();

        // For folders size holds the child count, 0 if the folder can't be listed; for files it
        // holds the length in bytes.
        if (fileType == 1) {
            // 无法读取的文件夹 list() 返回 null
            String[] children = file.list();
            size = children == null ? 0 : children.length;
        }
        else
            size = file.length();
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = false;

        if (o instanceof BaseFile) {
            BaseFile f = (BaseFile) o;
            if (path != null && path.equals(f.path)) 
                equals = true;
        }

        return equals;
    }
}
