package com.ralrerix.tools.madbjni;

// Stand-in for the native ODBC bridge's com.ralrerix.tools.madbjni.DsnElement: one DSN and the JDBC
// URL it is mapped to (see Workspace). guessDBType gives the database type number that the
// DBType attributes of AlertsSQL.xml use: 1 = PostgreSQL, 2 = MariaDB, 0 = unknown/not mapped.

public class DsnElement {
    public static final int DBTYPE_UNKNOWN = 0;
    public static final int DBTYPE_POSTGRESQL = 1;
    public static final int DBTYPE_MARIADB = 2;

    private final String mJdbcUrl;

    DsnElement(String iJdbcUrl) {
        mJdbcUrl = iJdbcUrl;
    }

    /**
     * @return the JDBC URL of this DSN, or null when it is not mapped
     */
    public String getJdbcUrl() {
        return mJdbcUrl;
    }

    public int guessDBType() {
        if (mJdbcUrl == null) {
            return DBTYPE_UNKNOWN;
        } else if (mJdbcUrl.startsWith("jdbc:postgresql:")) {
            return DBTYPE_POSTGRESQL;
        } else if (mJdbcUrl.startsWith("jdbc:mariadb:")) {
            return DBTYPE_MARIADB;
        }
        return DBTYPE_UNKNOWN;
    }
}
