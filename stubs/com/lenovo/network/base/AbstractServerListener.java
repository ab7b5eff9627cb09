// Stand-in for the outside share SDK (com.lenovo.*), written for this project from its call sites.
package com.lenovo.network.base;

import java.util.List;

/** Convenience base with empty callbacks; override what you need. */
public abstract class AbstractServerListener implements INetworkStatusListener {

    public AbstractServerListener() {
    }

    @Override
    public void onScanResult(List<Device> devices) {
    }

    @Override
    public void onScanFailed() {
    }

    @Override
    public void onServerStatusChanged(boolean up) {
    }

    @Override
    public void onClientStatusChanged(boolean connected) {
    }
}
