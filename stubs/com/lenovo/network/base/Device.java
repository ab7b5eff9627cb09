// Stand-in for the outside share SDK (com.lenovo.*), written for this project from its call sites.
package com.lenovo.network.base;

/** A receiver found by scanning. Equality is by id (the receiver's user id), never by nickname. */
public class Device {
    private final String id;
    private volatile String nickname;
    private final int icon;
    private final String ip;

    public Device(String id, String nickname, int icon, String ip) {
        this.id = id;
        this.nickname = nickname;
        this.icon = icon;
        this.ip = ip;
    }

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getIcon() {
        return icon;
    }

    public String getIp() {
        return ip;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Device && id.equals(((Device) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return nickname + " [" + id + " @" + ip + "]";
    }
}
