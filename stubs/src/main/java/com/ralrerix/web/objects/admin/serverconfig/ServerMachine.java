package com.ralrerix.web.objects.admin.serverconfig;

// Stand-in for the monitored server's SDK
// (com.ralrerix.web.objects.admin.serverconfig.ServerMachine), which is not here: a machine with
// its installed servers; no server is installed on it.

public class ServerMachine {
    ServerMachine() {
    }

    public boolean serverExists(int iServerType) {
        return false;
    }

    public IntelligenceServerInstances getInstances(int iServerType) throws ServerConfigException {
        throw new ServerConfigException("No server of type " + iServerType + " is installed on this machine");
    }
}
