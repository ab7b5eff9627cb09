// Stand-in for the outside share SDK (com.lenovo.*), written for this project from its call sites.
package com.lenovo.content.base;

/** Kind of a shared item. The constant names travel on the wire, so keep them stable. */
public enum ContentType {
    APP, CALLLOG, CONTACT, FILE, MUSIC, PHOTO, SMS, VIDEO
}
