// Stand-in for the outside share SDK (com.lenovo.*), written for this project from its call sites.
package com.lenovo.channel.base;

/**
 * Users coming and going. On the host, a connecting sender arrives as ONLINE with pending set
 * and waits for acceptUser. On the sender, ONLINE means the host accepted, OFFLINE that it
 * refused or went away.
 */
public interface IUserListener {

    enum UserEventType {
        ONLINE, OFFLINE
    }

    void onLocalUserChanged(UserEventType event, UserInfo user);

    void onRemoteUserChanged(UserEventType event, UserInfo user);
}
