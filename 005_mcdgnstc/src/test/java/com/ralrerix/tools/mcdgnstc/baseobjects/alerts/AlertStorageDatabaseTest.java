package com.ralrerix.tools.mcdgnstc.baseobjects.alerts;

import static org.junit.Assert.assertEquals;

import com.ralrerix.tools.MADbJniDriver.MADbJniDriver;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.ALERT_READ_INTEREST;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The alert database of a system node (see AlertsTestDatabase), as the alert dialog asks it.
 */
public class AlertStorageDatabaseTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private AlertsTestDatabase mDatabase;

	@After
	public void DropSchema() throws Throwable
	{
		if (mDatabase != null)
		{
			System.clearProperty(mDatabase.DSNProperty());
			mDatabase.Clean();
		}
	}

	@Test
	public void countByMachineLeavesOutCountersWithoutAlerts() throws Throwable
	{
		mDatabase = new AlertsTestDatabase();
		// As the system node does at its start.
		new MADbJniDriver();
		System.setProperty(mDatabase.DSNProperty(), mDatabase.mURL);
		try (InputStream lSQL = AlertStorageDatabaseTest.class.getResourceAsStream("/AlertsSQL.xml"))
		{
			Files.copy(lSQL, Paths.get(mFolder.getRoot().getPath(), "AlertsSQL.xml"));
		}
		AlertStorageDatabase lStorage = new AlertStorageDatabase(null, mFolder.getRoot().getPath(),
				new AlertDBInfo(AlertsTestDatabase.DSN, mDatabase.mSchema, mDatabase.mUser, mDatabase.mPassword), 100);
		RTObjects.RTCounterKey lDisk = new RTObjects.RTCounterKey("AG1", "Disk", "C:", "FreeSpace");
		RTObjects.RTCounterKey lMemory = new RTObjects.RTCounterKey("AG1", "Memory", "", "Free");
		RTObjects.RTCounterKey lCPU = new RTObjects.RTCounterKey("AG2", "Processor", "_Total", "Busy");
		Date lTime = new Date(1700000000000L);
		lStorage.SaveRTAlert(new AlertRepositoryObject(lTime, new RTObjects.RTAlertingValue(lDisk, lTime, "Disk C: is full", "ops@localhost"),
				"Test Product", "TestCheck", Arrays.asList("ops@localhost"), null));

		RTObjects.RTCounterKeys lKeys = new RTObjects.RTCounterKeys();
		lKeys.mRTCounterKeys.addAll(Arrays.asList(lDisk, lMemory, lCPU));
		HashMap<String, Integer> lCount = lStorage.GetRTUniqueAlertCountByMachine(lKeys, ALERT_READ_INTEREST.ALL);

		assertEquals(Collections.singletonMap("AG1", 1), lCount);
	}
}
