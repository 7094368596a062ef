package com.ralrerix.tools.madbjni;

// Stand-in for the native ODBC bridge's com.ralrerix.tools.madbjni.Workspace (its DSN list).
// There is no ODBC here: a DSN is mapped to a JDBC URL by the system property
//     madbjni.dsn.<DSN>=<JDBC URL>
// e.g. -Dmadbjni.dsn.AlertDB=jdbc:postgresql://localhost:5432/alerts
//  or  -Dmadbjni.dsn.AlertDB=jdbc:mariadb://localhost:3306/alerts
// The served PostgreSQL and MariaDB JDBC drivers open that URL (see MADbJniDriver).

public class Workspace {
    public static final String DSN_PROPERTY_PREFIX = "madbjni.dsn.";

    private Workspace() {
    }

    /**
     * @return the DSN with the JDBC URL it is mapped to; the URL is null when the DSN is not mapped
     */
    public static DsnElement lookforDSN(String iDSN) {
        return new DsnElement(System.getProperty(DSN_PROPERTY_PREFIX + iDSN));
    }
}
