// Stand-in for the outside share SDK (com.lenovo.*), written for this project from its call sites.
package com.lenovo.channel.base;

import com.lenovo.channel.exception.TransmitException;

import java.util.Collection;

/**
 * Events on the host: onReceived once per incoming batch, then per record an optional
 * thumbnail onResult(isThumbnail = true), onProgress(total = item size, completed)... and a final
 * onResult(isThumbnail = false), always with the record objects given to onReceived.
 */
public interface IShareReceiveListener {

    void onReceived(Collection<ShareRecord> records);

    void onProgress(ShareRecord record, long total, long completed);

    void onResult(ShareRecord record, boolean ok, TransmitException error, boolean isThumbnail);
}
