/*
 * Resolves MIME types from file-name extensions through Android's MimeTypeMap, and empties a
 * folder recursively.
 */
package com.nd.quick.utils;

import android.webkit.MimeTypeMap;

import java.io.File;

public final class FileUtils {

    public static String getMimeType(File file) {
        String name = file.getName();
        return getMimeType(name);
    }

    public static String getMimeType(String filename) {
        String ext = getExtension(filename);

        MimeTypeMap resolver = MimeTypeMap.getSingleton();
        return resolver.getMimeTypeFromExtension(ext);
    }

    public static String getExtension(String filename) {
        if (filename == null) return "";
        // Takes the text after the last dot with case kept, so "A.JPG" gives "JPG"; null, no dot
        // or a trailing dot all give "".
        int pos = filename.lastIndexOf(".");
        return (pos == -1) ? "" : filename.substring(pos + 1);
    }

    /**
     * 清除文件夹
     *
     * @param folder
     */
    public static final void removeFolderDescents(File folder) {
        File[] files;
        // Deletes depth-first, children before their directory, but keeps folder itself; delete
        // results are ignored, and an unlistable folder is left alone.
        if (folder != null && folder.exists()) {
            files = folder.listFiles();
            if (files == null) {
                return;
            }
            for (File f : files) {
                if (f.isDirectory()) {
                    removeFolderDescents(f);
                }
                f.delete();
            }
        }
    }
}
