package com.ralrerix.tools.mcdgnstc.baseobjects.alerts;

import com.ralrerix.tools.madbjni.Workspace;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assume;

/**
 * The PostgreSQL database of the alert tests, named by the environment: ALERTS_TEST_DB_URL (a JDBC
 * URL, e.g. jdbc:postgresql://127.0.0.1:5432/alerts), ALERTS_TEST_DB_USER and
 * ALERTS_TEST_DB_PASSWORD (both "hc" when unset). .ci/run sets them; without ALERTS_TEST_DB_URL the
 * calling test is skipped, and with it a database that cannot be reached fails the test. Each
 * instance makes its own schema holding the ALERTS table of CreateAlertsTable_PostgreSQL.sql; the
 * alert database of the program uses it as its Prefix. Clean drops it.
 */
public class AlertsTestDatabase
{
	public static final String DSN = "HCAlertsTest";

	public final String mURL;
	public final String mUser;
	public final String mPassword;
	public final String mSchema;

	public AlertsTestDatabase() throws Throwable
	{
		mURL = System.getenv("ALERTS_TEST_DB_URL");
		Assume.assumeTrue("ALERTS_TEST_DB_URL is not set: no alert database to test with", mURL != null && !mURL.isEmpty());
		mUser = System.getenv("ALERTS_TEST_DB_USER") != null ? System.getenv("ALERTS_TEST_DB_USER") : "hc";
		mPassword = System.getenv("ALERTS_TEST_DB_PASSWORD") != null ? System.getenv("ALERTS_TEST_DB_PASSWORD") : "hc";
		mSchema = "alerts_test_" + Long.toString(System.currentTimeMillis(), 36) + Long.toString(System.nanoTime() % 1000);

		String lDDL;
		try (InputStream lStream = AlertsTestDatabase.class.getResourceAsStream("/CreateAlertsTable_PostgreSQL.sql"))
		{
			ByteArrayOutputStream lBytes = new ByteArrayOutputStream();
			lStream.transferTo(lBytes);
			lDDL = lBytes.toString("UTF-8").replaceAll("(?m)^--.*$", "");
		}
		try (Connection lConnection = Connect(); Statement lStatement = lConnection.createStatement())
		{
			lStatement.execute("CREATE SCHEMA " + mSchema);
			lStatement.execute("SET search_path TO " + mSchema);
			for (String lSQL : lDDL.split(";"))
			{
				if (!lSQL.trim().isEmpty()) lStatement.execute(lSQL);
			}
		}
	}

	public Connection Connect() throws Throwable
	{
		return DriverManager.getConnection(mURL, mUser, mPassword);
	}

	/**
	 * The AlertDB element of a ConfigWiz.xml for this database; its DSN is mapped to the URL by the
	 * system property named by DSNProperty.
	 */
	public String ConfigWiz()
	{
		return "<AlertDB><UseDB>true</UseDB><DSN>" + DSN + "</DSN><Prefix>" + mSchema + "</Prefix><Login>" + mUser
				+ "</Login><PWD>" + mPassword + "</PWD></AlertDB>";
	}

	public String DSNProperty()
	{
		return Workspace.DSN_PROPERTY_PREFIX + DSN;
	}

	/**
	 * ALERTID, MACHINENAME, ALERTDESC and ALERTTIME (milliseconds) of each row, joined by "|", in
	 * alert time order.
	 */
	public List<String> Rows() throws Throwable
	{
		List<String> lRows = new ArrayList<>();
		try (Connection lConnection = Connect();
				PreparedStatement lStatement = lConnection.prepareStatement("SELECT ALERTID, MACHINENAME, ALERTDESC, ALERTTIME FROM "
						+ mSchema + ".ALERTS ORDER BY ALERTTIME, SEQUENCE");
				ResultSet lResult = lStatement.executeQuery())
		{
			while (lResult.next())
			{
				lRows.add(lResult.getString(1) + "|" + lResult.getString(2) + "|" + lResult.getString(3) + "|" + lResult.getTimestamp(4).getTime());
			}
		}
		return lRows;
	}

	public void Clean() throws Throwable
	{
		try (Connection lConnection = Connect(); Statement lStatement = lConnection.createStatement())
		{
			lStatement.execute("DROP SCHEMA " + mSchema + " CASCADE");
		}
	}
}
