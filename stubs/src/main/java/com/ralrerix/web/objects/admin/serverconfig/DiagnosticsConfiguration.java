package com.ralrerix.web.objects.admin.serverconfig;

// Stand-in for the monitored server's SDK
// (com.ralrerix.web.objects.admin.serverconfig.DiagnosticsConfiguration), which is not here: the
// logging configuration of a server instance.

public interface DiagnosticsConfiguration {
    interface Loggers {
        /**
         * @throws IllegalArgumentException when no logger has that name
         */
        DiagnosticsLogger getItemByName(String iName);
    }

    Loggers getLoggers();
}
