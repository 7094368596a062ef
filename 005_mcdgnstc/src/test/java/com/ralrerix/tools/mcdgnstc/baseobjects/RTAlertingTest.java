package com.ralrerix.tools.mcdgnstc.baseobjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrerix.tools.mcdgnstc.baseobjects.alerts.AlertsTestDatabase;
import com.ralrerix.tools.mcdgnstc.pluginapi.HealthCenterConnectors;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects;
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
 * Real-time alerting on a counter of a test system check installed on the system node and its agent:
 * RealTime StartAlert of HCCmdLineClient, the alerts stored by the system node, and GetRTAlerts
 * through the client connector listing them.
 */
public class RTAlertingTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private static final String AG1_KEY = "AG1:::Disk:::C:::FreeSpace";
	private static final String SN1_KEY = "SN1:::Disk:::C:::FreeSpace";

	private static final String PRODUCT_DETECTOR = "package com.ralrerix.tools.mcdgnstc.plugins.pd;\n"
			+ "public class AlertTestProduct implements com.ralrerix.tools.mcdgnstc.pluginapi.ProductDetectorPlugIn {\n"
			+ "  public String ProductName() { return \"Alert Test Product\"; }\n"
			+ "  public boolean Installed() { return true; }\n"
			+ "}\n";

	/** One counter of the machine it runs on, raising an alert on every real-time run (each second). */
	private static final String SYSTEM_CHECK = "package com.ralrerix.tools.mcdgnstc.plugins;\n"
			+ "import com.ralrerix.tools.mcdgnstc.pluginapi.*;\n"
			+ "import java.util.Collection;\n"
			+ "public class AlertTestCheck extends com.ralrerix.tools.mcdgnstc.plugins.baseobjectsx.KnowledgeItemPlugInAbstract {\n"
			+ "  private int mCount;\n"
			+ "  public AlertTestCheck() { super(\"AlertTestCheck\", \"Alert Test Check\", \"Raises an alert on each real-time run.\", \"Alert Test Product\"); }\n"
			+ "  public AssessResult Assess(StateContainer s, ConfigurationEntries c) throws DiagnosticException {\n"
			+ "    AssessResult r = mSystem.NewAssessResult(); r.Add(new PlugInResult(\"AlertTestCheck\"), new Actions()); return r; }\n"
			+ "  public PlugInResult Action(String k, String a, Parameter p, StateContainer s) throws DiagnosticException { throw new DiagnosticException(\"no actions\"); }\n"
			+ "  public Integer GetSystemCheckTypeEx() { return 1; }\n"
			+ "  public int GetDefaultRTPeriod() { return 1; }\n"
			+ "  public String GetDefaultRTInstanceName() { return \"C\"; }\n"
			+ "  public void GetRTDefinitions(Collection<RTObjects.RTCounterDef> d, Collection<RTObjects.RTChartDef> c) {\n"
			+ "    d.add(new RTObjects.RTCounterDef(new RTObjects.RTCounterKey(StateContainer.GetGlobalState().GetState(\"LocalMachineName\", \"\"), \"Disk\", \"C\", \"FreeSpace\"),\n"
			+ "        \"String\", RTObjects.RTCounterDef.ALERTING_MODE_MASK)); }\n"
			+ "  public int GetRTPeriod() { return 1; }\n"
			+ "  public String GetRTEmailAddresses() { return \"\"; }\n"
			+ "  public void RTAssess(RTModes m, RTObjects.RTCounterKeys k, Collection<RTValue> v) {\n"
			+ "    for (RTObjects.RTCounterKey lKey : k.mRTCounterKeys) v.add(new RTValue(RTValue.RT_MODE.RT_ALERTING, lKey, \"Free space low \" + (++mCount))); }\n"
			+ "  public void RTAssessPause(RTModes m, RTObjects.RTCounterKeys k, Collection<RTValue> v) { }\n"
			+ "  public void StartRTAssess(RTModes m, RTObjects.RTCounterKeys k) { }\n"
			+ "  public void StopRTAssess(RTModes m, RTObjects.RTCounterKeys k) { }\n"
			+ "}\n";

	@Test
	public void AlertsAreStoredInTheRepositoryAndListed() throws Throwable
	{
		NodesHarness lNodes = new NodesHarness(mFolder.newFolder("hc"), PlugIns(), "");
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
					assertTrue(lAlert.GetRTAlertingValue().mValue, lAlert.GetRTAlertingValue().mValue.startsWith("Free space low "));
					assertEquals("Alert Test Product", lAlert.GetProductName());
					assertEquals("AlertTestCheck", lAlert.GetSystemCheckName());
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
		NodesHarness lNodes = new NodesHarness(lRoot, PlugIns(), lDatabase.ConfigWiz(), "-D" + lDatabase.DSNProperty() + "=" + lDatabase.mURL);
		try
		{
			HashMap<RTObjects.RTCounterKey, Collection<RTObjects.RTAlert>> lAlerts = AlertUntilListed(lNodes, AG1_KEY);

			Set<String> lRowIDs = new HashSet<>();
			for (String lRow : lDatabase.Rows())
			{
				assertTrue(lRow, lRow.contains("|AG1|Free space low "));
				lRowIDs.add(lRow.substring(0, lRow.indexOf('|')));
			}
			Collection<RTObjects.RTAlert> lListed = lAlerts.get(new RTObjects.RTCounterKey(AG1_KEY));
			assertEquals(2, lListed.size());
			for (RTObjects.RTAlert lAlert : lListed)
			{
				assertTrue(lAlert.GetAlertID() + " not in " + lRowIDs, lRowIDs.contains(lAlert.GetAlertID()));
				assertEquals("Alert Test Product", lAlert.GetProductName());
			}
			assertEquals(List.of("History"), List.of(new File(lRoot, "SN1/Repository/RTAlerts").list()));
		}
		finally
		{
			lNodes.Stop();
			lDatabase.Clean();
		}
	}

	private File PlugIns() throws Throwable
	{
		return NodesHarness.CompilePlugIns(mFolder.newFolder("plugins"), PRODUCT_DETECTOR, SYSTEM_CHECK);
	}

	/**
	 * Adds the agent, starts alerting on the counters with HCCmdLineClient's RealTime command, waits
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
			com.ralrerix.tools.mcdgnstc.pluginapi.System lSystem = lConnector.GetSystem();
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
