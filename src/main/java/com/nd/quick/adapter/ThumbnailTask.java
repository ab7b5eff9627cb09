package com.nd.quick.adapter;

import com.nd.quick.model.History;

/**
 * Given to ThreadUtil.executeMore, it only posts a ThumbnailDecodeRunnable to the adapter's
 * handler. The decoding itself runs on the handler's thread.
 */
final class ThumbnailTask
  implements Runnable
{
  final HistoryAdapter adapter;
  private final String contentType;
  private final boolean receiveMode;
  private final String filePath;
  private final String dataId;
  private final History record;
  private final String cacheKey;
  private final GridItemHolder holder;

  ThumbnailTask(HistoryAdapter paramHistoryAdapter, String paramString1, boolean paramBoolean, String paramString2, String paramString3, History paramShareRecordInfo, String paramString4, GridItemHolder paramGridItemHolder)
  {
    this.adapter = paramHistoryAdapter;
    this.contentType = paramString1;
    this.receiveMode = paramBoolean;
    this.filePath = paramString2;
    this.dataId = paramString3;
    this.record = paramShareRecordInfo;
    this.cacheKey = paramString4;
    this.holder = paramGridItemHolder;
  }

  @Override
  public final void run()
  {
    this.adapter.handler.post(new ThumbnailDecodeRunnable(this, this.contentType, this.receiveMode, this.filePath, this.dataId, this.record, this.cacheKey, this.holder));
  }
}
