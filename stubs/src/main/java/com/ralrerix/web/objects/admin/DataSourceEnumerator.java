package com.ralrerix.web.objects.admin;

// Stand-in for the monitored server's SDK (com.ralrerix.web.objects.admin.DataSourceEnumerator),
// which is not here: the data sources defined on the server; no server is connected, so there are
// none.

import java.util.Collections;
import java.util.Enumeration;

public class DataSourceEnumerator {
    private static final DataSourceEnumerator sInstance = new DataSourceEnumerator();

    private DataSourceEnumerator() {
    }

    public static DataSourceEnumerator getInstance() {
        return sInstance;
    }

    public Enumeration<DataSource> elements() {
        return Collections.emptyEnumeration();
    }
}
