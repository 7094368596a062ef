package com.ralrerix.web.objects.admin.serverconfig;

// Stand-in for the monitored server's SDK
// (com.ralrerix.web.objects.admin.serverconfig.ServerConfigException), which is not here: any
// failure of a call to the server configuration.

public class ServerConfigException extends Exception {
    private static final long serialVersionUID = 1L;

    public ServerConfigException(String iMessage) {
        super(iMessage);
    }
}
