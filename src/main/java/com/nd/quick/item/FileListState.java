/*
 * Holds a titled file list with a hidden flag. The constructor keeps the list it receives rather
 * than a copy and leaves children null.
 */
package com.nd.quick.item;

import java.util.ArrayList;

public final class FileListState extends BaseFile {
    public ArrayList children;
    public ArrayList files;
    public boolean hidden = false;
    public String title;

    public FileListState(ArrayList files, String title) {
        this.files = files;
        this.children = null;
        this.title = title;
    }
}
