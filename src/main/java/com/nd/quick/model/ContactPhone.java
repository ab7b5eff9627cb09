/*
 * One phone number with its type code, used for contact import.
 */
package com.nd.quick.model;

public final class ContactPhone {
    public String number;
    public int type;

}
