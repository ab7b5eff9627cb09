// Stand-in for the outside share SDK (com.lenovo.*), written for this project from its call sites.
package com.lenovo.content.item;

import com.lenovo.content.base.ContentItem;
import com.lenovo.content.base.ContentType;

/** A contact, shared as a vCard file. The item id is the ContactsContract contact id. */
public class ContactItem extends ContentItem {
    private final long contactId;

    public ContactItem(String id, String name, String fileName, String vcardPath, long size) {
        super(ContentType.CONTACT, id, name, fileName, vcardPath, size);
        long parsed;
        try {
            parsed = Long.parseLong(id);
        } catch (NumberFormatException e) {
            parsed = -1;
        }
        contactId = parsed;
    }

    public long getContactId() {
        return contactId;
    }
}
