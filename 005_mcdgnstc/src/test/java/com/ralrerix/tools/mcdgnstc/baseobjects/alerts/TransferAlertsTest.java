package com.ralrerix.tools.mcdgnstc.baseobjects.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * TransferAlerts run as its main method on a node folder whose ConfigWiz.xml names the alert
 * database (see AlertsTestDatabase): the alerts of the repository go to the database and come back.
 */
public class TransferAlertsTest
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
	public void AWrongCallSaysWhy() throws Throwable
	{
		PrintStream lOut = System.out;
		ByteArrayOutputStream lPrinted = new ByteArrayOutputStream();
		System.setOut(new PrintStream(lPrinted, true));
		try
		{
			TransferAlerts.main(new String[0]);
			TransferAlerts.main(new String[] { new File(mFolder.getRoot(), "missing").getPath() });
		}
		finally
		{
			System.setOut(lOut);
		}
		assertTrue(lPrinted.toString(), lPrinted.toString().contains("PARAMETERS: (1) Required") && lPrinted.toString().contains("configuration file is missing"));
	}

	@Test
	public void AlertsMoveFromTheRepositoryToTheDatabaseAndBack() throws Throwable
	{
		mDatabase = new AlertsTestDatabase();
		System.setProperty(mDatabase.DSNProperty(), mDatabase.mURL);
		File lRoot = mFolder.getRoot();
		File lNode = mFolder.newFolder("SN1");
		Files.write(new File(lNode, "ConfigWiz.xml").toPath(), ("<ConfigWiz><InstallationPath>" + lRoot + "</InstallationPath><HomePath>"
				+ lRoot + "</HomePath><CommonPath>" + lRoot + "</CommonPath><Network><Address>127.0.0.1</Address><Port>1</Port></Network>"
				+ mDatabase.ConfigWiz() + "</ConfigWiz>").getBytes(StandardCharsets.UTF_8));
		try (InputStream lSQL = TransferAlertsTest.class.getResourceAsStream("/AlertsSQL.xml"))
		{
			Files.copy(lSQL, new File(lRoot, "AlertsSQL.xml").toPath());
		}
		File lRTAlerts = new File(lNode, "Repository/RTAlerts");
		lRTAlerts.mkdirs();
		AlertStorageRepository lRepository = new AlertStorageRepository(null, lRTAlerts.getPath(), new File(lRTAlerts, "History").getPath(), 100);
		// The texts hold quotes, as the error of a failed alert e-mail does ("Couldn't connect"); the
		// last alert went to no address and had no error.
		List<String> lSaved = new ArrayList<>();
		for (int i = 0; i < 4; i++)
		{
			RTObjects.RTCounterKey lKey = new RTObjects.RTCounterKey("AG" + i, "Disk", "C:", "FreeSpace");
			Date lTime = new Date(1700000000000L + i * 60000L);
			AlertRepositoryObject lAlert = (i < 3
					? new AlertRepositoryObject(lTime, new RTObjects.RTAlertingValue(lKey, lTime, "Disk C: isn't writable " + i, "ops@localhost"),
							"Test Product", "TestCheck", Arrays.asList("ops@localhost"), new DiagnosticException("ops@localhost failed: Couldn't connect"))
					: new AlertRepositoryObject(lTime, new RTObjects.RTAlertingValue(lKey, lTime, "Disk C: isn't writable " + i, ""),
							"Test Product", "TestCheck", new ArrayList<String>(), null));
			lRepository.SaveRTAlert(lAlert);
			lSaved.add(lAlert.GetAlertID() + "|AG" + i + "|Disk C: isn't writable " + i + "|" + lTime.getTime());
		}

		TransferAlerts.main(new String[] { lNode.getPath(), "REPOSIT_TO_DATABASE", "DELETE" });
		assertEquals(lSaved, mDatabase.Rows());
		assertEquals(0, lRepository.GetRTAlerts().size());

		TransferAlerts.main(new String[] { lNode.getPath(), "DATABASE_TO_REPOSIT", "DELETE" });
		assertEquals(0, mDatabase.Rows().size());
		TreeMap<String, AlertRepositoryObject> lBack = new TreeMap<>();
		for (AlertStorage.RTAlertPointer lPointer : lRepository.GetRTAlerts())
		{
			AlertRepositoryObject lAlert = lRepository.GetRTAlert(lPointer);
			lBack.put(lAlert.GetAlertID(), lAlert);
		}
		List<String> lRead = new ArrayList<>();
		for (AlertRepositoryObject lAlert : lBack.values())
		{
			lRead.add(lAlert.GetAlertID() + "|" + lAlert.GetRTCounterKey().mMachineName + "|" + lAlert.GetRTAlertingValue().mValue + "|" + lAlert.GetAlertTime().getTime());
			assertEquals("Test Product", lAlert.GetProductName());
			if (lAlert.GetRTCounterKey().mMachineName.equals("AG3"))
			{
				assertEquals(0, lAlert.GetEmailAddresses().size());
				assertNull(lAlert.GetDiagnosticException());
			}
			else
			{
				assertTrue(lAlert.GetDiagnosticException().getLocalizedMessage(), lAlert.GetDiagnosticException().getLocalizedMessage().contains("Couldn't connect"));
			}
		}
		lSaved.sort(null);
		assertEquals(lSaved, lRead);
	}
}
