package com.ralrerix.web.objects.admin.licensing;

// Stand-in for the monitored server's SDK
// (com.ralrerix.web.objects.admin.licensing.NamedUserLicense), which is not here: the use of one
// named-user licence type.

public interface NamedUserLicense {
    int getMaximumUsage();

    int getCurrentUsage();

    int getLicenseType();
}
