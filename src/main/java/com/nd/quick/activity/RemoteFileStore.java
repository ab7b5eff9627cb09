/*
 * Builds the absolute paths under external storage where received files and their thumbnails are
 * written. Every call creates the target folder before it returns, so the caller can open the
 * returned path for writing straight away.
 */
package com.nd.quick.activity;

import android.content.Context;
import android.os.Environment;

import com.lenovo.content.base.ContentType;
import com.lenovo.sharesdk.IRemoteFileStore;

import java.io.File;

/**
 * Tells the share SDK where received data goes: one folder per content type under
 * DIR_EXTERNAL_APP_ROOT on external storage, thumbnails in a hidden folder beside them.
 */
public class RemoteFileStore implements IRemoteFileStore {
    public static final String DIR_EXTERNAL_APP_ROOT = "anyshare/";

    /**
     * The context is not kept, because the paths depend only on external storage.
     */
    public RemoteFileStore(Context context) {
    }

    @Override
    public String getReceivePath(ContentType type, String fileName) {
        // The folder is the content type's string in lower case, for example a type whose string
        // is VIDEO goes to anyshare/video/.
        return file(type.toString().toLowerCase(), fileName);
    }

    @Override
    public String getThumbnailPath(ContentType type, String fileName) {
        // The type is ignored here: every thumbnail shares one folder and gets .jpg added to the
        // given name, so a.mp4 becomes a.mp4.jpg.
        return file(".thumbnails", fileName + ".jpg");
    }

    private static String file(String folder, String fileName) {
        File dir = new File(Environment.getExternalStorageDirectory(), DIR_EXTERNAL_APP_ROOT + folder);
        // mkdirs also creates any missing parent, such as the anyshare folder itself the first
        // time.
        dir.mkdirs();
        return new File(dir, fileName).getAbsolutePath();
    }
}
