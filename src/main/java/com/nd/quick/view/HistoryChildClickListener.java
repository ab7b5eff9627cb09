/*
 * Opens the history record behind a tapped child row according to its stored content type. Apps
 * are installed if the file exists, and photos, music and video go to the matching opener. Generic
 * files are routed by the code FileTypes.getFileType returns. An opener that reports failure, or a
 * generic file with an unhandled code, ends in an error toast.
 */
package com.nd.quick.view;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.lenovo.content.base.ContentType;
import com.nd.android.anyshare.R;
import com.nd.quick.item.ShareRecordInfo;
import com.nd.quick.util.FileTypes;

import java.io.File;

final class HistoryChildClickListener
    implements ExpandableListView.OnChildClickListener {

  HistoryChildClickListener(HistoryView historyView) {
    this.owner = historyView;
  }

  @Override
  public final boolean onChildClick(ExpandableListView listview, View v,
      int group, int child, long id) {
    // Looks the record up in the owner's groups list by group position and child position.
    ShareRecordInfo record =
        (ShareRecordInfo) owner.groups.get(group).items.get(child);
    String type = record.getDataType();
    String path = record.getPath();

    if (type.equals(ContentType.APP.toString())) {
      if (new File(path).exists()) {
        FileTypes.installApk(owner.context, path);
      } else {
        Toast.makeText(owner.context, owner.context.getResources().getString(R.string.unkonw_error),
            Toast.LENGTH_SHORT).show();
      }
      return false;
    } else if (type.equals(ContentType.PHOTO.toString())) {
      if (FileTypes.openImage(owner.context, path)) {
        return false;
      }
    } else if (type.equals(ContentType.MUSIC.toString())) {
      if (FileTypes.openAudio(owner.context, path)) {
        return false;
      }
    } else if (type.equals(ContentType.VIDEO.toString())) {
      if (FileTypes.openVideo(owner.context, path)) {
        return false;
      }
    } else if (type.equals(ContentType.FILE.toString())) {
      // Codes 4, 5, 6 and 7 go to the video, audio, image and APK handlers. A missing APK shows
      // the toast itself and returns.
      switch (FileTypes.getFileType(path)) {
        case 4:
          if (FileTypes.openVideo(owner.context, path)) {
            return false;
          }
          break;
        case 5:
          if (FileTypes.openAudio(owner.context, path)) {
            return false;
          }
          break;
        case 6:
          if (FileTypes.openImage(owner.context, path)) {
            return false;
          }
          break;
        case 7:
          if (new File(path).exists()) {
            FileTypes.installApk(owner.context, path);
            return false;
          } else {
            Toast.makeText(owner.context, owner.context.getResources().getString(R.string.unkonw_error),
                Toast.LENGTH_SHORT).show();
            return false;
          }
        default:
          break;
      }
    } else {
      // A type not listed above returns without any feedback.
      return false;
    }
    Toast.makeText(owner.context, owner.context.getResources().getString(R.string.unkonw_error),
        Toast.LENGTH_SHORT).show();
    // Every path returns false, so no child click is reported as consumed.
    return false;
  }

  final HistoryView owner;

}
