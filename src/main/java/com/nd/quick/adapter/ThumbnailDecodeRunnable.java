/*
 * Builds the icon bitmap for one history record, chosen by content type and by whether the record
 * was received. It stores the bitmap in the adapter's thumbnail cache and shows it in the row's
 * ImageView. It runs on the thread of adapter.handler, where ThumbnailTask posts it, so both the
 * decoding and the view update happen there. The cacheKey and holder come from getChildView at
 * bind time.
 */
package com.nd.quick.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.lenovo.content.base.ContentType;
import com.nd.android.anyshare.R;
import com.nd.quick.model.History;
import com.nd.quick.util.AppIcons;
import com.nd.quick.util.FileTypes;
import com.nd.quick.utils.Base64Util;
import com.nd.quick.util.ThumbnailLoader2;

import java.lang.ref.SoftReference;

final class ThumbnailDecodeRunnable
  implements Runnable
{
  final ThumbnailTask parent;
  private final String contentType;
  private final boolean receiveMode;
  private final String filePath;
  private final String dataId;
  private final History record;
  private final String cacheKey;
  /**
   * The row's view holder; it may be rebound to another record before this runs.
   */
  private final GridItemHolder holder;

  ThumbnailDecodeRunnable(ThumbnailTask parent, String contentType, boolean receiveMode, String filePath, String dataId, History record, String cacheKey, GridItemHolder holder)
  {
    this.parent = parent;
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
    Bitmap localBitmap = null;

    if (this.contentType.equals(ContentType.APP.toString()))
    {
      // Received apps read the icon from the file at filePath. Sent apps look it up by dataId,
      // which holds the package name.
      Drawable localDrawable = this.receiveMode ? AppIcons.getArchiveIcon(this.parent.adapter.context, this.filePath) : AppIcons.getInstalledIcon(this.parent.adapter.context, this.dataId);

      localBitmap = FileTypes.drawableToBitmap(localDrawable);
    }
    else if (this.contentType.equals(ContentType.PHOTO.toString()))
    {
      if (this.receiveMode)
      {
        // Received photos and videos carry a Base64-encoded thumbnail path. The decoded bytes
        // become a String in the platform default charset, and the image is loaded scaled to 60 by
        // 60.
        String thumbnailPath = new String(Base64Util.decode(this.record.getThumbnailPath()));
        localBitmap = ThumbnailLoader2.loadScaledBitmap(thumbnailPath, 60, 60);
      }
      else
      {
        // Sent photos are loaded from their own path, with the loading drawable id passed along.
        localBitmap = ThumbnailLoader2.loadThumbnail(this.parent.adapter.context, this.filePath, R.drawable.wallpaper_loading);
      }
    }
    else if (this.contentType.equals(ContentType.MUSIC.toString()))
      localBitmap = BitmapFactory.decodeResource(this.parent.adapter.context.getResources(), R.drawable.anyshare_ic_comm_music);
    else if (this.contentType.equals(ContentType.VIDEO.toString()))
    {
      BitmapFactory.Options localOptions;
      if (this.receiveMode)
      {
        String thumbnailPath = new String(Base64Util.decode(this.record.getThumbnailPath()));
        localBitmap = ThumbnailLoader2.loadScaledBitmap(thumbnailPath, 60, 60);
      }
      else
      {
        // Options for the MediaStore thumbnail: no dithering and full 32-bit ARGB color.
        localOptions = new BitmapFactory.Options();
        localOptions.inDither = false;
        localOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // The data id must parse as a long, or NumberFormatException ends the run.
        Bitmap localBitmap1 = MediaStore.Video.Thumbnails.getThumbnail(this.parent.adapter.context.getContentResolver(), Long.valueOf(this.record.getDataId()).longValue(), MediaStore.Video.Thumbnails.MICRO_KIND, localOptions);

        // Crops and scales the micro thumbnail to 100 by 100.
        localBitmap = ThumbnailUtils.extractThumbnail(localBitmap1, 100, 100);
      }
    }
    else if (this.contentType.equals(ContentType.FILE.toString()))
    {
      // Plain files use the icon for their file path, converted to a bitmap like app icons.
      Drawable localDrawable = FileTypes.getFileIcon(this.filePath, this.parent.adapter.context);

      localBitmap = FileTypes.drawableToBitmap(localDrawable);
    }

    // Only a non-null bitmap is cached, so a failed decode leaves any earlier cache entry in
    // place.
    if (localBitmap != null)
    {
      SoftReference localSoftReference = new SoftReference(localBitmap);
      this.parent.adapter.thumbnailCache.put(this.cacheKey, localSoftReference);
    }

    // Only apply the bitmap if the view has not been recycled for another record
    if ((this.cacheKey.equals(this.holder.fileIconView.getTag())) && (this.parent.adapter.thumbnailCache.get(this.cacheKey) != null))
    {
      this.holder.fileIconView.setImageDrawable(null);
      this.holder.fileIconView.setImageBitmap((Bitmap)((SoftReference)this.parent.adapter.thumbnailCache.get(this.cacheKey)).get());
    }
  }
}
