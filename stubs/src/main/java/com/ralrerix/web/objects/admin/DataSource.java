package com.ralrerix.web.objects.admin;

// Stand-in for the monitored server's SDK (com.ralrerix.web.objects.admin.DataSource), which is not
// here: a data source defined on the server.

public interface DataSource {
    int getConnectionType();

    boolean isHidden();
}
