package com.ralrerix.web.objects.admin.licensing;

// Stand-in for the monitored server's SDK (com.ralrerix.web.objects.admin.licensing.LicenseSource),
// which is not here: the server's licence checks. With no server to prove compliance, every
// category (1 CPU, 2 named users, 3 activation) answers not compliant, with no machines or licences
// to list.

import com.ralrerix.web.objects.WebLicenseDetails;
import com.ralrerix.web.objects.WebObjectsException;

public class LicenseSource {
    public LicenseSource() {
    }

    public boolean isServerCompliant(int iCategory) throws WebObjectsException {
        return false;
    }

    public CPULicenseDetails getCPUCompliance() throws WebObjectsException {
        return new CPULicenseDetails();
    }

    public NamedUserLicense[] getNamedUserCompliance() throws WebObjectsException {
        return new NamedUserLicense[0];
    }

    public WebLicenseDetails GetComplianceLevel(int iCategory) throws WebObjectsException {
        return new WebLicenseDetails();
    }
}
