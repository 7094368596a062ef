package com.ralrerix.tools.mcdgnstc.baseobjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrerix.tools.mcdgnstc.baseobjects.alerts.AlertsTestDatabase;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntries;
import com.ralrerix.tools.mcdgnstc.pluginapi.HealthCenterConnectors;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInConfiguration;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.ALERT_READ_INTEREST;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Real-time alerting on the free-space counter of the stand-in system check NodeCheck of the system
 * node and its agent: RealTime StartAlert of HCCmdLineClient, the alerts stored by the system node,
 * and GetRTAlerts through the client connector listing them.
 */
public class RTAlertingTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private static final String AG1_KEY = "AG1:::Disk:::Folder:::FreeSpace";
	private static final String SN1_KEY = "SN1:::Disk:::Folder:::FreeSpace";

	@Test
	public void AlertsAreStoredInTheRepositoryAndListed() throws Throwable
	{
		NodesHarness lNodes = new NodesHarness(mFolder.newFolder("hc"));
		try
		{
			HashMap<RTObjects.RTCounterKey, Collection<RTObjects.RTAlert>> lAlerts = AlertUntilListed(lNodes, AG1_KEY + ";" + SN1_KEY);

			assertEquals(lAlerts.keySet().toString(), 2, lAlerts.size());
			for (Collection<RTObjects.RTAlert> lKeyAlerts : lAlerts.values())
			{
				assertEquals(2, lKeyAlerts.size());
				RTObjects.RTAlert[] lTwo = lKeyAlerts.toArray(new RTObjects.RTAlert[0]);
				assertTrue("newest first", !lTwo[0].GetAlertTime().before(lTwo[1].GetAlertTime()));
				for (RTObjects.RTAlert lAlert : lKeyAlerts)
				{
					assertTrue(lAlert.GetRTAlertingValue().mValue, lAlert.GetRTAlertingValue().mValue.startsWith("Free space low: "));
					assertEquals("Diagnostics Node", lAlert.GetProductName());
					assertEquals("NodeCheck", lAlert.GetSystemCheckName());
					assertTrue(lAlert.GetAlertID(), new File(lNodes.mRoot, "SN1/Repository/RTAlerts/" + lAlert.GetAlertID() + ".RTAlert_RTAlert").exists());
				}
			}
		}
		finally
		{
			lNodes.Stop();
		}
	}

	@Test
	public void WithAnAlertDatabaseAlertsAreStoredThereAndListed() throws Throwable
	{
		AlertsTestDatabase lDatabase = new AlertsTestDatabase();
		File lRoot = mFolder.newFolder("hc");
		try (InputStream lSQL = RTAlertingTest.class.getResourceAsStream("/AlertsSQL.xml"))
		{
			Files.copy(lSQL, new File(lRoot, "AlertsSQL.xml").toPath());
		}
		NodesHarness lNodes = new NodesHarness(lRoot, lDatabase.ConfigWiz(), "-D" + lDatabase.DSNProperty() + "=" + lDatabase.mURL);
		try
		{
			HashMap<RTObjects.RTCounterKey, Collection<RTObjects.RTAlert>> lAlerts = AlertUntilListed(lNodes, AG1_KEY);

			Set<String> lRowIDs = new HashSet<>();
			for (String lRow : lDatabase.Rows())
			{
				assertTrue(lRow, lRow.contains("|AG1|Free space low: "));
				lRowIDs.add(lRow.substring(0, lRow.indexOf('|')));
			}
			Collection<RTObjects.RTAlert> lListed = lAlerts.get(new RTObjects.RTCounterKey(AG1_KEY));
			assertEquals(2, lListed.size());
			for (RTObjects.RTAlert lAlert : lListed)
			{
				assertTrue(lAlert.GetAlertID() + " not in " + lRowIDs, lRowIDs.contains(lAlert.GetAlertID()));
				assertEquals("Diagnostics Node", lAlert.GetProductName());
			}
			assertEquals(List.of("History"), List.of(new File(lRoot, "SN1/Repository/RTAlerts").list()));
		}
		finally
		{
			lNodes.Stop();
			lDatabase.Clean();
		}
	}

	/**
	 * Adds the agent, starts alerting on the counters with HCCmdLineClient's RealTime command,
	 * assesses the check of each counter's node with a free-space limit above any free space, waits
	 * until GetRTAlerts lists two alerts for each, stops alerting and returns that listing.
	 */
	private static HashMap<RTObjects.RTCounterKey, Collection<RTObjects.RTAlert>> AlertUntilListed(NodesHarness iNodes, String iCounters) throws Throwable
	{
		iNodes.AddAgent();
		File lResult = new File(iNodes.mClientFolder, "RealTime.xml");
		iNodes.RunCommands("<Cmd0><Name>RealTime</Name><Action>StartAlert</Action><Counters>" + iCounters + "</Counters>"
				+ "<OnError>Exit</OnError><ResultLocation>" + lResult.getPath() + "</ResultLocation></Cmd0>");
		String lStarted = NodesHarness.Read(lResult);
		RTObjects.RTCounterKeys lKeys = new RTObjects.RTCounterKeys(iCounters.replace(";", RTObjects.sRTCounterKeyExternalDelimiter));
		for (RTObjects.RTCounterKey lKey : lKeys.mRTCounterKeys)
		{
			assertTrue(lStarted, lStarted.contains("<Counter><Key>" + lKey.GetKeyString() + "</Key></Counter>"));
		}
		assertTrue(lStarted, lStarted.contains("<NotStartAlert></NotStartAlert>"));

		HealthCenterConnectors.GUIToMHAConnector lConnector = new HealthCenterConnectors.GUIToMHAConnector("alerts", iNodes.mClientFolder.getPath());
		HealthCenterConnectors.GUIToMHAConnector.GUIToMHAConnection lConnection = null;
		try
		{
			lConnection = lConnector.Connect("127.0.0.1", iNodes.mSNPort, NodesHarness.ACCESS_CODE);
			SystemStub lSystem = lConnector.GetSystem();
			for (RTObjects.RTCounterKey lKey : lKeys.mRTCounterKeys)
			{
				KnowledgeItem lCheck = lSystem.GetKnowledgeItem(lKey.mMachineName, "NodeCheck", new PlugInConfiguration("NodeCheck"));
				ConfigurationEntries lEntries = lCheck.ConfigurationEntriesEx();
				lEntries.Get("MinimumFreeMB").GetConfigurationValue().SetValueString(Long.toString(Long.MAX_VALUE));
				lCheck.Assess(new StateContainer(), lEntries);
			}
			long lDeadline = System.currentTimeMillis() + 60000;
			while (true)
			{
				HashMap<RTObjects.RTCounterKey, Collection<RTObjects.RTAlert>> lAlerts = lSystem.GetRTAlerts(2, lKeys, ALERT_READ_INTEREST.ALL);
				boolean lAll = true;
				for (RTObjects.RTCounterKey lKey : lKeys.mRTCounterKeys)
				{
					lAll = lAll && lAlerts.get(lKey) != null && lAlerts.get(lKey).size() == 2;
				}
				if (lAll)
				{
					lSystem.StopRTAlerting(lKeys);
					return lAlerts;
				}
				assertTrue("no alerts listed for " + iCounters + ": " + lAlerts, System.currentTimeMillis() < lDeadline);
				Thread.sleep(500);
			}
		}
		finally
		{
			if (lConnection != null) lConnection.Clean();
			lConnector.Clean();
		}
	}
}
