/*
 * An app entry with a selection flag and a sequence number. Equality compares only id, and it
 * throws if this item's id is null.
 */
package com.nd.quick.item;

public final class AppItem2 extends BaseFile {
    public boolean selected = false;
    public long sequence;

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof AppItem2)) {
            return false;
        }
        return this.id.equals(((AppItem2) obj).id);
    }
}
