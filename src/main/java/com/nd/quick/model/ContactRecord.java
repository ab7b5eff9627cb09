package com.nd.quick.model;

import java.util.List;

/**
 * Both fields start null. ContactImporter treats null phones the same as an empty list.
 */
public final class ContactRecord {

    private String name;
    private List phones;

    public ContactRecord() {

    }

    public final String getName() {
        return name;
    }
    
    public final List getPhones() {
        return phones;
    }
}
