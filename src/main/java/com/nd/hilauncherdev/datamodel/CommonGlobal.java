/*
 * Holds the app-wide path of the temp folder on external storage. The path is built once, when the
 * class loads, and the private constructor keeps the class from being instantiated.
 */
package com.nd.hilauncherdev.datamodel;

import android.os.Environment;

import java.io.File;

/**
 * 全局常量
 */
public final class CommonGlobal {

    /**
     * Folder on external storage where the host launcher leaves this app's history.db and
     * preference files for the guide screen to restore. It ends with a separator, so callers
     * append a file name directly.
     */
    public static final String TEMP_DIR = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator + "PandaHome2" + File.separator + "temp"
            + File.separator;

    private CommonGlobal() {
    }
}
