package com.nd.quick.item;

import android.text.TextUtils;

public final class ContactItem2 extends BaseFile implements Comparable {
    public String sortName;

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof BaseFile) {
            // Equal when both ids hold the same text, or both are null.
            return TextUtils.equals(this.id, ((BaseFile) obj).id);
        }
        return false;
    }

    @Override
    public final int compareTo(Object obj) {
        // sortName must be non-null on both items.
        return this.sortName.compareTo(((ContactItem2) obj).sortName);
    }
}
