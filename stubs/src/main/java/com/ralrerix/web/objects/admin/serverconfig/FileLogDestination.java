package com.ralrerix.web.objects.admin.serverconfig;

// Stand-in for the monitored server's SDK
// (com.ralrerix.web.objects.admin.serverconfig.FileLogDestination), which is not here: a log file
// of a server.

public interface FileLogDestination extends LogDestination {
    String getName();

    /**
     * @return the largest size of the file, in KB
     */
    long getMaxSize();
}
