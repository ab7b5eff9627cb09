/*
 * Snapshot of one directory: its files, the ids of the selected files and its path; the
 * constructor keeps the given lists themselves, not copies.
 */
package com.nd.quick.model;

import java.util.ArrayList;

public class FileCatalog extends BaseFile {
    // 已选中的文件的 ID
    public ArrayList<Integer> selectedId;
    
    // 在当前目录下的文件
    public ArrayList<FileInfo> fileInfos;
    // 是否正在查找
    public boolean searchingTag =false;

    public FileCatalog(ArrayList<FileInfo> fileInfos, ArrayList<Integer> selectedId, String path) {
        super();
        this.fileInfos = fileInfos;
        this.selectedId = selectedId;
        this.path = path;
    }
    
}
