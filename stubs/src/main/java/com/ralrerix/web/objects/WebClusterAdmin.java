package com.ralrerix.web.objects;

// Stand-in for the monitored server's SDK (com.ralrerix.web.objects.WebClusterAdmin), which is not
// here: the cluster administration of the server; no server is connected, so there is nothing to
// disconnect from.

public class WebClusterAdmin {
    WebClusterAdmin() {
    }

    public void disconnect(String iServerName) throws WebObjectsException {
    }
}
