package com.ralrerix.web.objects.admin.serverconfig;

// Stand-in for the monitored server's SDK
// (com.ralrerix.web.objects.admin.serverconfig.DiagnosticsLogger), which is not here: one logging
// component of a server.

import java.util.Enumeration;

public interface DiagnosticsLogger {
    /**
     * @return its DiagnosticsDispatcher objects
     */
    Enumeration<?> elements();

    String getName();
}
