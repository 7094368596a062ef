package com.ralrerix.web.objects;

// Stand-in for the monitored server's SDK (com.ralrerix.web.objects.WebLicenseDetails), which is
// not here: the compliance state of a licence. With no server to prove compliance, it is the last
// level of non-compliance with no days left.

public class WebLicenseDetails {
    public WebLicenseDetails() {
    }

    /**
     * @return 3, the last level of non-compliance
     */
    public int getComplianceLevel() {
        return 3;
    }

    public int getRemainingDaysAtThisLevel() {
        return 0;
    }

    public int getOutOfComplianceDays() {
        return 0;
    }
}
