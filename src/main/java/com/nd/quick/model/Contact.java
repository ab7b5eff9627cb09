/*
 * Contact model equal to any BaseFile with the same id, where two null ids also match, and ordered
 * by sortKey.
 */
package com.nd.quick.model;

import android.text.TextUtils;

public class Contact extends BaseFile implements Comparable<Contact> {

    public String sortKey;

    @Override
    public boolean equals(Object o) {
        boolean equals = false;

        if (o instanceof BaseFile) {
            BaseFile f = (BaseFile) o;
            if (TextUtils.equals(super.id, f.id))
                equals = true;
        }

        return equals;
    }

    @Override
    public int compareTo(Contact contact) {
        // Both sortKeys must be non-null, or compareTo throws.
        return this.sortKey.compareTo(contact.sortKey);
    }

}
