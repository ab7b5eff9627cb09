// Stand-in for the outside share SDK (com.lenovo.*), written for this project from its call sites.
package com.lenovo.channel.base;

import com.lenovo.channel.exception.TransmitException;

import java.util.Collection;

/** Events of sendItems: onSent once, then per record onStarted, onProgress..., onResult. */
public interface IShareSendListener {

    void onStarted(ShareRecord record, long startTime);

    void onSent(Collection<ShareRecord> records);

    void onProgress(ShareRecord record, long total, long completed);

    void onResult(ShareRecord record, boolean ok, TransmitException error);
}
