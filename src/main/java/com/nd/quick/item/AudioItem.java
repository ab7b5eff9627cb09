/*
 * An audio entry ordered by title, where a null or empty title sorts as the text unknow. compareTo
 * casts its argument, so comparing with a non-AudioItem throws ClassCastException.
 */
package com.nd.quick.item;

public final class AudioItem extends BaseFile implements Comparable {
    public String description;
    public String title;
    public int order;

    private String getDisplayName() {
        return (this.title == null || this.title.length() == 0) ? "unknow" : this.title;
    }

    @Override
    public final int compareTo(Object obj) {
        return getDisplayName().compareTo(((AudioItem) obj).getDisplayName());
    }
}
