package com.ralrerix.web.objects.admin.serverconfig;

// Stand-in for the monitored server's SDK
// (com.ralrerix.web.objects.admin.serverconfig.ServerControlSource), which is not here: the control
// of the servers on this machine and network. None is installed or found.

import com.ralrerix.web.objects.SimpleList;

public class ServerControlSource {
    private ServerControlSource() {
    }

    public static ServerControlSource getInstance() {
        return new ServerControlSource();
    }

    public ServerMachine connectLocal() throws ServerConfigException {
        return new ServerMachine();
    }

    /**
     * @return the names of the servers found on the local network: none
     */
    public SimpleList getLocalNetworkServers(int iServerType) throws ServerConfigException {
        return new SimpleList();
    }

    public void release() {
    }
}
