package com.ralrerix.web.objects.admin.serverconfig;

// Stand-in for the monitored server's SDK
// (com.ralrerix.web.objects.admin.serverconfig.IntelligenceServerInstances), which is not here: the
// server instances of a machine.

public interface IntelligenceServerInstances {
    interface Instance {
        String getName();
    }

    /**
     * @return the default instance, or null
     */
    Instance getDefault();

    DiagnosticsConfiguration getDefaultDiagnosticsConfiguration() throws ServerConfigException;
}
