/*
 * Turns the pending send selection, a map of SendData keyed by string, into share records through
 * ShareWrapper. It attaches each selected item's JSON description to its matching record and can
 * replace the application's task pool with the result. Records are created from (content type, id)
 * pairs only. buildJsonDescription then matches each returned record back to its source entry by
 * file path, package name or contact id.
 */
package com.nd.quick.utils;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.lenovo.channel.base.ShareRecord;
import com.lenovo.content.base.ContentItem;
import com.lenovo.content.base.ContentType;
import com.lenovo.content.item.AppItem;
import com.lenovo.content.item.ContactItem;
import com.lenovo.sharesdk.ShareWrapper;
import com.nd.quick.common.DataModel;
import com.nd.quick.common.LauncherApplication;
import com.nd.quick.common.SendContent;
import com.nd.quick.model.App;
import com.nd.quick.model.BaseFile;
import com.nd.quick.model.Contact;
import com.nd.quick.model.SendData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SenderUtils {
  public static final String TAG = "SenderUtils";

  /**
   * Entries without a content type are skipped. If any step throws, the stack trace is printed and
   * the records built so far (empty if none) are returned.
   */
  public static List<ShareRecord.ItemShareRecord> constructSendableItemShareRecords(HashMap<String, SendData> data) {
    Iterator<String> iter = data.keySet().iterator();
    List<ShareRecord.ItemShareRecord> records = new ArrayList<ShareRecord.ItemShareRecord>();
    List<Pair<ContentType, String>> items = new ArrayList<Pair<ContentType, String>>();
    try {
      while (iter.hasNext()) {
        String k = iter.next();
        SendData entity = data.get(k);
        ContentType contentType = entity.type;
        if (contentType != null) {
          // Only type and id reach createShareRecords; path and description are matched back
          // afterwards in buildJsonDescription.
          String id = String.valueOf(entity.baseFile.id);
          if (!TextUtils.isEmpty(id)) {
            items.add(new Pair<ContentType, String>(contentType, id));
          }
        }
      }
      // If this call throws, records stays the empty list created above; a throw inside
      // buildJsonDescription returns the records with descriptions set only up to that point.
      records = ShareWrapper.getInstance().createShareRecords(items);
      //build desc
      buildJsonDescription(data, records);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return records;
  }

  private static void buildJsonDescription(HashMap<String, SendData> data, List<ShareRecord.ItemShareRecord> records) {
    // For each record, every map entry is scanned and each match overwrites the description, so
    // with several matches the last one in the map's iteration order wins. Cost grows with records
    // times entries.
    for (ShareRecord.ItemShareRecord record : records) {
      ContentItem it = record.getItem();
      switch (it.getContentType()) {
        case MUSIC:
        case VIDEO:
        case PHOTO:
        case FILE:
          // 按文件路径匹配
          for (String key : data.keySet()) {
            BaseFile baseFile = data.get(key).baseFile;
            // The null check skips records without a path; a null baseFile.path never equals a
            // non-null one.
            if (it.getFilePath() != null && it.getFilePath().equals(baseFile.path)) {
              record.setDescription(baseFile.toJsonString());
            }
          }

          break;
        case APP:
          // The casts here and for contacts rely on createShareRecords returning AppItem for APP
          // and ContactItem for CONTACT items.
          AppItem ai = (AppItem) it;
          for (String key : data.keySet()) {
            BaseFile baseFile = data.get(key).baseFile;
            if (baseFile instanceof App) {
              if (ai.getPackageName().equals(baseFile.id)) {
                record.setDescription(baseFile.toJsonString());
              }
            }
          }
          break;
        case CONTACT:
          ContactItem ci = (ContactItem) it;
          for (String key : data.keySet()) {
            BaseFile baseFile = data.get(key).baseFile;
            if (baseFile instanceof Contact) {
              // The contact id is compared as a string against the Contact entry's id.
              if (String.valueOf(ci.getContactId()).equals(baseFile.id)) {
                record.setDescription(baseFile.toJsonString());
              }
            }
          }
          break;
        default:
          // Other content types keep whatever description they had and only log this warning.
          Log.w("send", "★★★★ " + it.getContentType() + "does not build json desc!!!");
          break;
      }
      Log.i("ReceiveService", "★★ name: " + it.getName());
      Log.i("ReceiveService", "★★ json: " + record.getDescription());

    }
  }

  /**
   * Construct sendable ItemShareRecords.
   *
   * @return sendable ItemShareRecords
   */
  public static List<ShareRecord.ItemShareRecord> constructSendableItemShareRecords() {
    // Reads the shared SendContent map directly, so the selection current at call time is used.
    return constructSendableItemShareRecords(SendContent.getInstance().mSendDataList);
  }

  public static void rebuildSendTaskPool() {
    DataModel dataModel = LauncherApplication.getInstance().getDataModel();
    HashMap<String, SendData> sendData = SendContent.getInstance().mSendDataList;
    List<ShareRecord.ItemShareRecord> tasks = SenderUtils.constructSendableItemShareRecords(sendData);
    // The pool is cleared and refilled only when at least one record came back, so an empty
    // selection or a failed build leaves the existing tasks in place.
    if (!tasks.isEmpty()) {
      dataModel.cleanTaskPool();
      dataModel.toTaskPool(tasks);
    }
  }
}
