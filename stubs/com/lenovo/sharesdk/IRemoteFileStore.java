// Stand-in for the outside share SDK (com.lenovo.*), written for this project from its call sites.
package com.lenovo.sharesdk;

import com.lenovo.content.base.ContentType;

/**
 * Decides where received data goes (set with ShareWrapper.setRemoteFileStore). Both methods get
 * the item's type and its file name as sent (no directory part) and return an absolute path.
 * The SDK creates missing parent folders and writes to exactly that path, replacing an existing
 * file, so return a fresh name to keep old files. Called on a network thread.
 */
public interface IRemoteFileStore {

    /** Destination file of a received item. */
    String getReceivePath(ContentType type, String fileName);

    /** Destination image file of the item's thumbnail. */
    String getThumbnailPath(ContentType type, String fileName);
}
