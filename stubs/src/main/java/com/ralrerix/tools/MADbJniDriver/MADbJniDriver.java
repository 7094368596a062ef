package com.ralrerix.tools.MADbJniDriver;

// Stand-in for the native ODBC bridge's JDBC driver com.ralrerix.tools.MADbJniDriver.MADbJniDriver.
// Loading the class registers one instance with DriverManager for URLs
//     jdbc:madbjni:DSN=<dsn>[;UID=<user>][;PWD=<password>]
// (user and password may also come as the connection properties UID and PWD). The DSN is mapped to
// a JDBC URL by the system property madbjni.dsn.<dsn> (see madbjni.Workspace), and the connection
// is opened by the served PostgreSQL or MariaDB JDBC driver with that user and password.

import com.ralrerix.tools.madbjni.DsnElement;
import com.ralrerix.tools.madbjni.Workspace;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class MADbJniDriver implements Driver {
    private static final String URL_PREFIX = "jdbc:madbjni:";

    static {
        try {
            DriverManager.registerDriver(new MADbJniDriver());
        } catch (SQLException ex) {
            throw new ExceptionInInitializerError(ex);
        }
    }

    public MADbJniDriver() {
    }

    @Override
    public Connection connect(String iURL, Properties iInfo) throws SQLException {
        if (!acceptsURL(iURL)) {
            return null;
        }
        String lDSN = null;
        String lUser = iInfo == null ? null : iInfo.getProperty("UID");
        String lPassword = iInfo == null ? null : iInfo.getProperty("PWD");
        for (String lPart : iURL.substring(URL_PREFIX.length()).split(";")) {
            int lEquals = lPart.indexOf('=');
            if (lEquals > 0) {
                String lKey = lPart.substring(0, lEquals).trim();
                String lValue = lPart.substring(lEquals + 1);
                if (lKey.equalsIgnoreCase("DSN")) {
                    lDSN = lValue.trim();
                } else if (lKey.equalsIgnoreCase("UID")) {
                    lUser = lValue;
                } else if (lKey.equalsIgnoreCase("PWD")) {
                    lPassword = lValue;
                }
            }
        }
        if (lDSN == null || lDSN.isEmpty()) {
            throw new SQLException("No DSN in " + iURL);
        }
        DsnElement lDsnElement = Workspace.lookforDSN(lDSN);
        if (lDsnElement.getJdbcUrl() == null) {
            throw new SQLException("DSN " + lDSN + " is not mapped to a JDBC URL: set the system property "
                    + Workspace.DSN_PROPERTY_PREFIX + lDSN);
        }
        Properties lProperties = new Properties();
        if (lUser != null && !lUser.isEmpty()) {
            lProperties.setProperty("user", lUser);
        }
        if (lPassword != null && !lPassword.isEmpty()) {
            lProperties.setProperty("password", lPassword);
        }
        return DriverManager.getConnection(lDsnElement.getJdbcUrl(), lProperties);
    }

    @Override
    public boolean acceptsURL(String iURL) {
        return iURL != null && iURL.startsWith(URL_PREFIX);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String iURL, Properties iInfo) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
