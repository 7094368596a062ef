package com.ralrerix.web.objects.admin.licensing;

// Stand-in for the monitored server's SDK
// (com.ralrerix.web.objects.admin.licensing.MachineCPUInfo), which is not here: the CPU count of
// one machine running the server.

public interface MachineCPUInfo {
    int getNumberOfCPUs();

    String getMachineName();
}
