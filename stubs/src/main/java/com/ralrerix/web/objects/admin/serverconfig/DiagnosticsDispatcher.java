package com.ralrerix.web.objects.admin.serverconfig;

// Stand-in for the monitored server's SDK
// (com.ralrerix.web.objects.admin.serverconfig.DiagnosticsDispatcher), which is not here: one level
// of a logging component, with where it logs to.

import com.ralrerix.web.objects.SimpleList;

public interface DiagnosticsDispatcher {
    String getName();

    /**
     * @return its LogDestination objects
     */
    SimpleList getDestinations() throws ServerConfigException;
}
