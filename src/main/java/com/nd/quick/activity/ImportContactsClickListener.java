/*
 * Imports the contacts the user picked on the receive screen into the device and reports the
 * outcome in a long toast. On click it reads the selection from the activity's contactAdapter. For
 * each selected Contact it restores the ContactInfo records stored at that contact's path and
 * hands each record to ContactImporter.importContact. The two counters gathered in the loop decide
 * which of two toast texts is shown.
 */
package com.nd.quick.activity;

import android.view.View;
import android.widget.Toast;

import com.nd.android.anyshare.R;
import com.nd.quick.common.ContactInfo;
import com.nd.quick.model.Contact;
import com.nd.quick.model.ContactImporter;

import java.util.Iterator;
import java.util.List;

final class ImportContactsClickListener implements View.OnClickListener {
    final ReceiveActivity activity;

    ImportContactsClickListener(ReceiveActivity receiveactivity) {
        activity = receiveactivity;
    }

    @Override
    public final void onClick(View view) {
        List list = activity.contactAdapter.getSelection();
        // A null or empty selection stops here with a hint toast, so no import runs and no counts
        // are shown.
        if (list == null || list.size() == 0) {
            Toast.makeText(activity,
                    activity.getString(R.string.did_not_selecte_any_contact), Toast.LENGTH_LONG)
                    .show();
            return;
        }
        // failedCount counts contacts, at most one per contact from the catch below, while
        // importedCount counts single records.
        int failedCount = 0;
        int importedCount = 0;
        Iterator<Contact> iterator = list.iterator();
        // The loop walks the selection and leaves only through the break, once the iterator is
        // spent.
        do {
            if (!iterator.hasNext()) {
                break;
            }
            Contact contact = iterator.next();
            ContactImporter.getInstance();
            try {
                String path = contact.path;
                // importedCount rises only once a record imports, so one that throws isn't counted,
                // while earlier records of that contact stay counted.
                for (Iterator<ContactInfo> iterator1 = ContactInfo.ContactHandler.getInstance()
                        .restoreContacts(path).iterator(); iterator1.hasNext(); importedCount++) {
                    ContactImporter.importContact(activity,
                            iterator1.next());
                }

            } catch (Exception exception) {
                exception.printStackTrace();
                failedCount++;
            }
        } while (true);
        // With no failures the toast shows only the imported count; for example, 3 records from 2
        // contacts read as the success text, then 3, then the quantifier text.
        if (failedCount == 0) {
            Toast.makeText(
                    activity,
                    (new StringBuilder(String.valueOf(activity
                            .getString(R.string.imported_contact_succeed))))
                            .append(importedCount)
                            .append(activity.getString(R.string.several))
                            .toString(), Toast.LENGTH_LONG).show();
            return;
        } else {
            // Otherwise the failure part follows the success part; for example, 5 imported and 1
            // failed gives success text, 5, quantifier, fail text, 1, quantifier and an
            // exclamation mark.
            Toast.makeText(
                    activity,
                    (new StringBuilder(String.valueOf(activity
                            .getString(R.string.imported_contact_succeed))))
                            .append(importedCount)
                            .append(activity.getString(R.string.several))
                            .append(activity.getString(R.string.fail))
                            .append(failedCount)
                            .append(activity.getString(R.string.several))
                            .append("!").toString(), Toast.LENGTH_LONG).show();
            return;
        }
    }
}
