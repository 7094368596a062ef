package com.ralrerix.web.objects.admin.serverconfig;

// Stand-in for the monitored server's SDK
// (com.ralrerix.web.objects.admin.serverconfig.LogDestination), which is not here: where a server
// logs to.

public interface LogDestination {
    /**
     * @return 1 for the console, 3 for a file (a FileLogDestination)
     */
    int getType();
}
