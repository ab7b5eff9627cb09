/*
 * Turns the user's selection map, whose values are TypedEntry objects, into share records.
 * createShareRecords pairs each entry's content type with its id as text and lets the ShareWrapper
 * singleton build the records. fillDescriptions then matches each record back to a selected
 * BaseFile and stores that file's JSON as the record's description.
 */
package com.nd.quick.util;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.lenovo.channel.base.ShareRecord.ItemShareRecord;
import com.lenovo.content.base.ContentItem;
import com.lenovo.content.base.ContentType;
import com.lenovo.content.item.AppItem;
import com.lenovo.content.item.ContactItem;
import com.lenovo.sharesdk.ShareWrapper;
import com.nd.quick.item.AppItem2;
import com.nd.quick.item.BaseFile;
import com.nd.quick.item.ContactItem2;
import com.nd.quick.item.TypedEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class ShareRecordBuilder {
    /**
     * 构建ShareRecord
     * 
     * @param list
     *            用户选择的文件
     * @return
     */
    public static List createShareRecords(HashMap list) {
        Iterator iterator = list.keySet().iterator();
        List items = new ArrayList();

        List shareRecords = null;
        try {
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                TypedEntry entryItem = (TypedEntry) list.get(key);
                ContentType contentType = entryItem.contentType;
                // Entries whose contentType is null are left out of the request, so they get no
                // record.
                if (contentType != null) {
                    BaseFile file = entryItem.file;
                    String id = String.valueOf(file.id);
                    if (!TextUtils.isEmpty(id)) {
                        items.add(new Pair(contentType, id));
                    }
                }
            }

            ShareWrapper wrapper = ShareWrapper.getInstance();
            shareRecords = wrapper.createShareRecords(items);

            fillDescriptions(list, shareRecords);
        } catch (Exception e) {
            // An exception before record creation completes leaves the result null. One thrown
            // inside fillDescriptions returns the records with only some descriptions set.
            e.printStackTrace();
        }
        return shareRecords;
    }

    /**
     * 填充desc
     * 
     * @param entryMap
     * @param list
     */
    private static void fillDescriptions(HashMap entryMap, List list) {
        // Each record is matched by scanning the whole selection map, so the work grows as records
        // times entries. When several entries match, the last one in map order sets the
        // description.
        Iterator iterator = list.iterator();

        while (iterator.hasNext()) {
            ItemShareRecord shareRecord = (ItemShareRecord) iterator.next();
            ContentItem item = shareRecord.getItem();
            switch (item.getContentType()) {
            case MUSIC:
            case VIDEO:
            case PHOTO:
            case FILE:
                Iterator iterator1 = entryMap.keySet().iterator();
                while (iterator1.hasNext()) {
                    Object key = iterator1.next();
                    TypedEntry entry = (TypedEntry) entryMap.get(key);
                    BaseFile file = entry.file;

                    String srcPath = item.getFilePath();
                    // Media and plain files match on exact equality between the record item's path
                    // and the BaseFile path.
                    if (srcPath != null && srcPath.equals(file.path)) {
                        shareRecord.setDescription(file.toJson());
                    }
                }

                break;

            case APP:
                AppItem appItem = (AppItem) item;

                Iterator iterator2 = entryMap.keySet().iterator();
                while (iterator2.hasNext()) {
                    Object key = iterator2.next();
                    TypedEntry entry = (TypedEntry) entryMap.get(key);
                    BaseFile file = entry.file;

                    // Apps match only AppItem2 entries, comparing the record's package name with
                    // the entry id.
                    if (file instanceof AppItem2) {
                        String pkg = appItem.getPackageName();
                        if (pkg.equals(file.id)) {
                            shareRecord.setDescription(file.toJson());
                        }
                    }
                }
                break;

            case CONTACT:
                ContactItem contactItem = (ContactItem) item;

                Iterator iterator3 = entryMap.keySet().iterator();
                while (iterator3.hasNext()) {
                    Object key = iterator3.next();
                    TypedEntry entry = (TypedEntry) entryMap.get(key);
                    BaseFile file = entry.file;

                    // Contacts match only ContactItem2 entries, comparing the contact id as text;
                    // for example, 57 becomes "57".
                    if (file instanceof ContactItem2) {
                        String id = String.valueOf(contactItem.getContactId());
                        if (id.equals(file.id)) {
                            shareRecord.setDescription(file.toJson());
                        }
                    }
                }
                break;

            // Other content types get no description and only log a warning.
            default:
                Log.w("send", "★★★★ " + item.getContentType() + "does not build json desc!!!");
            }

            Log.i("ReceiveService", "★★ name: " + item.getName());
            Log.i("ReceiveService", "★★ json: " + shareRecord.getDescription());
        }
    }
}
