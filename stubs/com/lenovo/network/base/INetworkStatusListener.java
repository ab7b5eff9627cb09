// Stand-in for the outside share SDK (com.lenovo.*), written for this project from its call sites.
package com.lenovo.network.base;

import java.util.List;

/**
 * Host and client status. Every registered listener gets every event, whatever its base class.
 * onScanResult always carries the complete current list of reachable receivers.
 */
public interface INetworkStatusListener {

    void onScanResult(List<Device> devices);

    void onScanFailed();

    void onServerStatusChanged(boolean up);

    void onClientStatusChanged(boolean connected);
}
