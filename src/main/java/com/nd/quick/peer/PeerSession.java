/*
 * Tracks one remote device while sending: its progress and a SendState that starts at STEADY.
 * toString prints the device's id, nickname and IP followed by the progress, in the form [id,
 * nickname, ip :: progress].
 */
package com.nd.quick.peer;

import com.lenovo.network.base.Device;
import com.nd.quick.model.SendState;

public final class PeerSession {
    private Device device;
    private int progress;
    private SendState status;

    public PeerSession(Device device) {
        this.status = SendState.STEADY;
        this.device = device;
    }

    public final Device getDevice() {
        return this.device;
    }

    public final void setProgress(int progress) {
        this.progress = progress;
    }

    public final void setStatus(SendState status) {
        this.status = status;
    }

    public final int getProgress() {
        return this.progress;
    }

    public final SendState getStatus() {
        return this.status;
    }

    @Override
    public final String toString() {
        // device must be non-null, or toString throws.
        return "[" + this.device.getId() + ", " + this.device.getNickname() + ", " + this.device.getIp() + " :: " + this.progress + "]";
    }
}
