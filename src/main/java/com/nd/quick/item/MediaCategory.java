/*
 * Adds a media folder's name, path and file list to BaseFile's fields.
 */
package com.nd.quick.item;

import java.util.ArrayList;

public final class MediaCategory extends BaseFile {
    public ArrayList files;
    public String folderName;
    public String folderPath;
}
