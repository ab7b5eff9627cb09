/*
 * Parses the contacts in a vCard text file into records of a name and a list of phones, and passes
 * single records to ContactImporter to be written to the phone's contacts. ContactHandler is one
 * process-wide instance with no state of its own, so restoreContacts can be called again and
 * again. Each call reads the file line by line, starts a record at BEGIN:VCARD and keeps it only
 * when END:VCARD is reached.
 */
package com.nd.quick.common;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.nd.quick.model.ContactImporter;
import com.nd.quick.model.ContactPhone;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Both fields start null. ContactImporter treats null phones the same as an empty list.
 */
public final class ContactInfo {

    private String name;
    /**
     * A raw list whose entries are the ContactPhone objects that restoreContacts adds.
     */
    private List phones;

    public ContactInfo() {

    }

    public final String getName() {
        return name;
    }
    
    public final List getPhones() {
        return phones;
    }

    /**
     * Reads the contacts of a received vCard file and writes them to the contacts provider.
     */
    public static final class ContactHandler {
        /**
         * Created when the class loads; getInstance always returns this same object.
         */
        private static ContactHandler instance = new ContactHandler();

        public static ContactHandler getInstance() {
            return instance;
        }

        public List<ContactInfo> restoreContacts(String filePath) throws IOException {
            List<ContactInfo> list = new ArrayList<ContactInfo>();
            // FileReader decodes the file with the platform's default charset.
            BufferedReader reader = new BufferedReader(new FileReader(filePath));
            try {
                ContactInfo info = null;
                String line;
                while ((line = reader.readLine()) != null) {
                    // Property names are matched on an upper-cased copy so that case does not
                    // matter, while the values come from the original line and keep their case.
                    String upper = line.toUpperCase();
                    // The value is everything after the first colon. A line with no colon yields
                    // the whole line, because indexOf returns -1 and the substring then starts at
                    // 0.
                    String value = line.substring(line.indexOf(':') + 1).trim();
                    if (upper.startsWith("BEGIN:VCARD")) {
                        info = new ContactInfo();
                        info.phones = new ArrayList();
                    } else if (info == null) {
                        // Lines outside a card are skipped.
                        continue;
                    } else if (upper.startsWith("FN")) {
                        // FN always overwrites the name, while N only fills it when it is still
                        // empty, so the formatted name wins whichever of the two comes first.
                        info.name = unescape(value);
                    } else if (upper.startsWith("N:") || upper.startsWith("N;")) {
                        if (info.name == null) {
                            // The split ignores semicolons escaped by a backslash. For example,
                            // N:Doe;John;; gives the parts Doe and John and the name John Doe.
                            String[] parts = (value + ";;").split("(?<!\\\\);");
                            info.name = unescape(parts[1] + " " + parts[0]).trim();
                        }
                    } else if (upper.startsWith("TEL")) {
                        ContactPhone phone = new ContactPhone();
                        phone.number = value;
                        // HOME and WORK are looked for anywhere in the upper-cased line. Any other
                        // TEL line, including one with no type, is stored as mobile.
                        phone.type = upper.contains("HOME") ? Phone.TYPE_HOME : upper.contains("WORK") ? Phone.TYPE_WORK : Phone.TYPE_MOBILE;
                        info.phones.add(phone);
                    } else if (upper.startsWith("END:VCARD")) {
                        // A card is kept only when its END line is read, so a card cut off at the
                        // end of the file is dropped.
                        list.add(info);
                        info = null;
                    }
                }
            } finally {
                // The close sits in finally, so the file is released even when reading throws; the
                // IOException still reaches the caller.
                reader.close();
            }
            return list;
        }

        /** Undoes the vCard escapes of backslash, comma and semicolon. */
        private static String unescape(String value) {
            // For example, Smith\, Jr. becomes Smith, Jr. Other backslash sequences such as \n are
            // left as they are.
            return value.replaceAll("\\\\([\\\\,;])", "$1");
        }

        public void addContacts(Context context, ContactInfo info) {
            ContactImporter.importContact(context, info);
        }
    }
}
