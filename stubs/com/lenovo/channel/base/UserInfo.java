// Stand-in for the outside share SDK (com.lenovo.*), written for this project from its call sites.
package com.lenovo.channel.base;

/** A user (phone) taking part in a share. Equality is by id. */
public class UserInfo {
    public String id;
    public String name;
    public String ip;
    public int icon;
    /** On the host: the user connected and waits for acceptUser. */
    public boolean pending;

    public UserInfo() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UserInfo)) {
            return false;
        }
        String other = ((UserInfo) o).id;
        return id == null ? other == null : id.equals(other);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        return name + " [" + id + " @" + ip + (pending ? ", pending" : "") + "]";
    }
}
