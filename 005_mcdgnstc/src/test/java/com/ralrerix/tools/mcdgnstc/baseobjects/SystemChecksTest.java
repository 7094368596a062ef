package com.ralrerix.tools.mcdgnstc.baseobjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntry;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Fact;
import com.ralrerix.tools.mcdgnstc.pluginapi.HealthCenterConnectors;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInConfiguration;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.plugins.fact.MARegistrationWrapper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Facts and system checks of a system node and its agent, asked through the client's SystemStub:
 * the stand-in system check NodeCheck of both nodes uses the OSName fact and offers the
 * configuration entry ExpectedOS.
 */
public class SystemChecksTest
{
	@ClassRule
	public static TemporaryFolder sFolder = new TemporaryFolder();

	private static NodesHarness sNodes;

	@BeforeClass
	public static void StartNodes() throws Throwable
	{
		sNodes = new NodesHarness(sFolder.newFolder("hc"));
		sNodes.AddAgent();
	}

	@AfterClass
	public static void StopNodes() throws Throwable
	{
		if (sNodes != null) sNodes.Stop();
	}

	/**
	 * A client of its own per call (this class's main in a new JVM, as HCCmdLineClient runs), so
	 * what it reads is the nodes' state now: the lines it prints that start with "= ".
	 */
	private static List<String> Client(String... iCommand) throws Throwable
	{
		List<String> lCommand = new ArrayList<>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "-Djava.library.path=" + System.getProperty("java.library.path"),
				"--add-exports", "java.xml.crypto/com.sun.org.apache.xml.internal.security.utils=ALL-UNNAMED",
				SystemChecksTest.class.getName(), Integer.toString(sNodes.mSNPort), sNodes.mClientFolder.getPath()));
		lCommand.addAll(Arrays.asList(iCommand));
		Process lProcess = new ProcessBuilder(lCommand).redirectErrorStream(true).start();
		String lPrinted = new String(lProcess.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(lPrinted, 0, lProcess.waitFor());
		List<String> lLines = new ArrayList<>();
		for (String lLine : lPrinted.split("\\R"))
		{
			if (lLine.startsWith("= ")) lLines.add(lLine.substring(2));
		}
		return lLines;
	}

	/**
	 * The client: SN port, working folder, then the command and its argument.
	 */
	public static void main(String[] iArgs) throws Throwable
	{
		HealthCenterConnectors.GUIToMHAConnector lConnector = new HealthCenterConnectors.GUIToMHAConnector("checks", iArgs[1]);
		lConnector.Connect("127.0.0.1", Integer.parseInt(iArgs[0]), NodesHarness.ACCESS_CODE);
		SystemStub lSystem = lConnector.GetSystem();
		KnowledgeItem lOSCheck = lSystem.GetKnowledgeItem("AG1", "NodeCheck", new PlugInConfiguration("NodeCheck"));
		switch (iArgs[2])
		{
		case "facts":
			System.out.println("= " + lSystem.GetRegisteredFactNames("AG1"));
			Fact lFact = lSystem.GetFact("AG1", "OSName", new PlugInConfiguration("OSName"));
			lFact.Gather(new StateContainer());
			System.out.println("= " + lFact.GetResult().GetResult("OSName"));
			break;
		case "results":
			for (String lNode : new String[] { "AG1", "SN1" })
			{
				KnowledgeItem lKI = lSystem.GetKnowledgeItem(lNode, "NodeCheck", new PlugInConfiguration("NodeCheck"));
				System.out.println("= " + lNode + ": " + lKI.GetAssessResult().GetPIRs().iterator().next().mDescription + " (at " + lKI.GetAssessRunTimestamp().getTime() + ")");
			}
			break;
		case "AssessAll":
			lSystem.AssessAll();
			// Sent out of band: the connection stays open until the node has read it.
			Thread.sleep(2000);
			break;
		case "Disable":
			lOSCheck.Disable();
			break;
		case "Enable":
			lOSCheck.Enable();
			break;
		case "state":
			System.out.println("= enabled " + lOSCheck.isEnabled() + ", result disabled " + lOSCheck.GetAssessResult().IsDisabled());
			break;
		case "validate":
			ConfigurationEntry lCE = lOSCheck.ConfigurationEntriesEx().Get("ExpectedOS");
			System.out.println("= " + lCE.GetKIKey().GetStringKey());
			lCE.GetConfigurationValue().SetValueString(iArgs[3]);
			try
			{
				lSystem.ValidateConfigurationEntry(lCE);
				System.out.println("= valid");
			}
			catch (DiagnosticException ex)
			{
				System.out.println("= refused: " + ex.getLocalizedMessage().trim());
			}
			break;
		}
		System.exit(0);
	}

	@Test
	public void theOSNameFactOfTheAgentIsTheNativeOSName() throws Throwable
	{
		String lNativeOSName = MARegistrationWrapper.OSInfo.getOsName();
		assertNotNull(lNativeOSName);

		List<String> lFacts = Client("facts");

		assertTrue(lFacts.toString(), lFacts.get(0).contains("OSName"));
		assertEquals(lNativeOSName, lFacts.get(1));
		String lAgentErrors = NodesHarness.Read(new File(sNodes.mRoot, "AG1/Logs/Error.log"));
		assertFalse(lAgentErrors, lAgentErrors.contains("Could not instantiate OSInfo"));
	}

	@Test
	public void assessAllRunsTheCheckOfEachNodeOnceMore() throws Throwable
	{
		String lOSName = MARegistrationWrapper.OSInfo.getOsName();
		List<String> lBefore = Client("results");
		assertEquals(lBefore.toString(), 2, lBefore.size());

		Client("AssessAll");
		List<String> lAfter = Client("results");
		long lDeadline = System.currentTimeMillis() + 60000;
		while ((AssessedAt(lAfter, "AG1") == AssessedAt(lBefore, "AG1") || AssessedAt(lAfter, "SN1") == AssessedAt(lBefore, "SN1")) && System.currentTimeMillis() < lDeadline)
		{
			lAfter = Client("results");
		}

		for (String lNode : new String[] { "AG1", "SN1" })
		{
			assertTrue(lAfter.toString(), AssessedAt(lAfter, lNode) > AssessedAt(lBefore, lNode)
					&& lAfter.contains(lNode + ": OS is " + lOSName + ", expected Linux (at " + AssessedAt(lAfter, lNode) + ")"));
		}
	}

	private static long AssessedAt(List<String> iResults, String iNode)
	{
		for (String lResult : iResults)
		{
			if (lResult.startsWith(iNode + ": ") && lResult.contains("(at "))
			{
				return Long.parseLong(lResult.replaceAll(".*\\(at (\\d+)\\)$", "$1"));
			}
		}
		throw new AssertionError(iNode + " has no result: " + iResults);
	}

	@Test
	public void aDisabledCheckGivesADisabledResultAndIsKeptSo() throws Throwable
	{
		File lSystemXML = new File(sNodes.mRoot, "AG1/System.xml");
		try
		{
			Client("Disable");

			assertEquals(Arrays.asList("enabled false, result disabled true"), Client("state"));
			assertTrue(NodesHarness.Read(lSystemXML).contains("<RegName>NodeCheck</RegName><ConfigName/><Enabled>false</Enabled>"));
		}
		finally
		{
			Client("Enable");
		}
		assertEquals(Arrays.asList("enabled true, result disabled false"), Client("state"));
		assertTrue(NodesHarness.Read(lSystemXML).contains("<RegName>NodeCheck</RegName><ConfigName/><Enabled>true</Enabled>"));
	}

	@Test
	public void theAgentsCheckValidatesItsConfigurationEntry() throws Throwable
	{
		assertEquals(Arrays.asList("NodeCheck:Diagnostics Node:AG1", "valid"), Client("validate", "Linux"));
		assertEquals(Arrays.asList("NodeCheck:Diagnostics Node:AG1", "refused: ExpectedOS must not be empty"), Client("validate", " "));
	}
}
