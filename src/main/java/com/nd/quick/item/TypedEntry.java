/*
 * Pairs a BaseFile with its ContentType. Equality compares the two files' id references with ==
 * rather than their text, and it throws if either file is null.
 */
package com.nd.quick.item;

import com.lenovo.content.base.ContentType;

public final class TypedEntry {
    public ContentType contentType;
    public BaseFile file;

    public TypedEntry() {
    }

    public TypedEntry(ContentType contentType, BaseFile baseFile) {
        this.contentType = contentType;
        this.file = baseFile;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof TypedEntry) {
            return ((TypedEntry) obj).file.id == this.file.id;
        }
        return false;
    }
}
