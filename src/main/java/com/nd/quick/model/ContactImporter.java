/*
 * Writes one contact into the device contacts provider unless a contact with the same display name
 * and first phone number already exists, then reports the outcome with a toast. The check queries
 * phone data rows. An import inserts a raw contact, a name row and one row per phone, all tied
 * together by the new raw contact id.
 */
package com.nd.quick.model;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.nd.android.anyshare.R;
import com.nd.quick.common.ContactInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ContactImporter {
    
    /**
     * An eagerly created single instance; importContact and createList are static and do not use
     * it.
     */
    private static ContactImporter instance = new ContactImporter();
    
    public static ContactImporter getInstance() {
        return instance;
    }
    
    /**
     * Returns a new empty ArrayList on each call.
     */
    public static List createList() {
        return new ArrayList();
    }
    
    public static void importContact(Context context, ContactInfo contactrecord) {
        if (contactrecord != null) {
            Uri phonesUri = Uri.parse("content://com.android.contacts/data/phones");
            String firstNumber;
            if (contactrecord.getPhones() == null || contactrecord.getPhones().isEmpty()) {
                // A contact with no phones is checked against the literal "-1", so it counts as
                // existing only if a stored row has that number.
                firstNumber = "-1";
            } else {
                firstNumber = ((ContactPhone) contactrecord.getPhones().get(0)).number;
            }
            // an existing contact with the same name and first number is not imported again
            String selection = "display_name = ? and data1 = ?";
            String[] selectionArgs = {String.valueOf(contactrecord.getName()), String.valueOf(firstNumber)};
            Cursor cursor = context.getContentResolver().query(phonesUri, null, selection, selectionArgs, null);
            boolean exists = false;
            // A null cursor counts as no match, so the contact is imported.
            if (cursor != null) {
                exists = false;
                if (cursor.getCount() > 0) {
                    exists = true;
                }
                cursor.close();
            }
            if (!exists) {
                ContentValues contentvalues = new ContentValues();
                // Inserting empty values creates the raw contact, and parseId reads its id from
                // the returned uri.
                Uri uri = context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, contentvalues);
                long rawContactId = ContentUris.parseId(uri);
                contentvalues.clear();
                contentvalues.put("raw_contact_id", Long.valueOf(rawContactId));
                // For the name mimetype, data2 is the given name column.
                contentvalues.put("mimetype", "vnd.android.cursor.item/name");
                contentvalues.put("data2", contactrecord.getName());
                context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, contentvalues);
                if (contactrecord.getPhones() != null) {
                    // Every phone is inserted, the first included, with data1 as the number and
                    // data2 as its type; a null phone list adds a name-only contact.
                    for (Iterator iterator = contactrecord.getPhones().iterator(); iterator.hasNext();) {
                        ContactPhone contactphone = (ContactPhone) iterator.next();
                        contentvalues.clear();
                        contentvalues.put("raw_contact_id", Long.valueOf(rawContactId));
                        contentvalues.put("mimetype", "vnd.android.cursor.item/phone_v2");
                        contentvalues.put("data1", contactphone.number);
                        contentvalues.put("data2", Integer.valueOf(contactphone.type));
                        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, contentvalues);
                    }
                }

                Toast.makeText(context, context.getResources().getString(R.string.contact_import_succeed), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.contact_exist), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
