/*
 * Carries the bind-time data for one thumbnail from getChildView, through ThreadUtil.executeMore,
 * to adapter.handler, where ThumbnailDecodeRunnable receives the same values and builds the icon.
 */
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

  ThumbnailTask(HistoryAdapter adapter, String contentType, boolean receiveMode, String filePath, String dataId, History record, String cacheKey, GridItemHolder holder)
  {
    this.adapter = adapter;
    this.contentType = contentType;
    this.receiveMode = receiveMode;
    this.filePath = filePath;
    this.dataId = dataId;
    this.record = record;
    this.cacheKey = cacheKey;
    this.holder = holder;
  }

  @Override
  public final void run()
  {
    // Every value is passed on unchanged, and this task becomes the decode runnable's parent so it
    // can reach the adapter.
    this.adapter.handler.post(new ThumbnailDecodeRunnable(this, this.contentType, this.receiveMode, this.filePath, this.dataId, this.record, this.cacheKey, this.holder));
  }
}
