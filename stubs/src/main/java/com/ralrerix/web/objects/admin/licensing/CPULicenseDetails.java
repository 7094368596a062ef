package com.ralrerix.web.objects.admin.licensing;

// Stand-in for the monitored server's SDK
// (com.ralrerix.web.objects.admin.licensing.CPULicenseDetails), which is not here: the CPUs of the
// machines running the server (none) and the number licensed (none).

import java.util.Collections;
import java.util.List;

public class CPULicenseDetails {
    private final List<MachineCPUInfo> mMachines = Collections.emptyList();

    CPULicenseDetails() {
    }

    public int size() {
        return mMachines.size();
    }

    public MachineCPUInfo get(int iIndex) {
        return mMachines.get(iIndex);
    }

    public int getMaxCPUs() {
        return 0;
    }
}
