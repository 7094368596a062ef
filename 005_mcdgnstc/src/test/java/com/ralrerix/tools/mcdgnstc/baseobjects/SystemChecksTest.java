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
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.plugins.fact.MARegistrationWrapper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Facts and system checks of a system node and its agent, asked through the client's SystemStub: a
 * test plug-in (product detector and the system check OSCheck, which uses the OSName fact and
 * offers the configuration entry ExpectedOS) is installed on both nodes.
 */
public class SystemChecksTest
{
	@ClassRule
	public static TemporaryFolder sFolder = new TemporaryFolder();

	private static final String PRODUCT_DETECTOR = "package com.ralrerix.tools.mcdgnstc.plugins.pd;\n"
			+ "public class ChecksTestProduct implements com.ralrerix.tools.mcdgnstc.pluginapi.ProductDetectorPlugIn {\n"
			+ "  public String ProductName() { return \"Checks Test Product\"; }\n"
			+ "  public boolean Installed() { return true; }\n"
			+ "}\n";

	// Each assessment says which run of the check in its node it is.
	private static final String SYSTEM_CHECK = "package com.ralrerix.tools.mcdgnstc.plugins;\n"
			+ "import com.ralrerix.tools.mcdgnstc.pluginapi.*;\n"
			+ "import java.util.Collection;\n"
			+ "public class OSCheck extends com.ralrerix.tools.mcdgnstc.plugins.baseobjectsx.KnowledgeItemPlugInAbstract {\n"
			+ "  private static int sRuns;\n"
			+ "  public OSCheck() { super(\"OSCheck\", \"OS Check\", \"Compares the OS name fact with the expected one.\", \"Checks Test Product\"); }\n"
			+ "  public void Facts(Collection<String> ioFactNames) { ioFactNames.add(\"OSName\"); }\n"
			+ "  public void ConfigurationEntries(ConfigurationEntries ioCEs) {\n"
			+ "    addConfigurationEntry(\"ExpectedOS\", \"The OS name expected\", ConfigurationEntry.SHAREABLE_NO, ConfigurationEntry.COPYABLE_NO,\n"
			+ "        new ConfigurationValue.ConfigurationString(\"Linux\"), ioCEs);\n"
			+ "  }\n"
			+ "  public void ConfigurationEntryValidate(ConfigurationEntry iCE) throws DiagnosticException {\n"
			+ "    if (iCE.GetConfigurationValue().GetString().trim().isEmpty()) throw new DiagnosticException(\"ExpectedOS must not be empty\");\n"
			+ "  }\n"
			+ "  public AssessResult Assess(StateContainer s, ConfigurationEntries c) throws DiagnosticException {\n"
			+ "    Fact lFact = mSystem.GetFact(\"OSName\", new PlugInConfiguration(\"OSName\"));\n"
			+ "    lFact.Gather(s);\n"
			+ "    String lOS = lFact.GetResult().GetResult(\"OSName\");\n"
			+ "    String lExpected = c.Get(\"ExpectedOS\").GetConfigurationValue().GetString();\n"
			+ "    AssessResult lResult = mSystem.NewAssessResult();\n"
			+ "    PlugInResult lPIR = new PlugInResult(\"OS is \" + lOS + \", expected \" + lExpected + \" (run \" + (++sRuns) + \")\");\n"
			+ "    lPIR.SetValidationEnum(lOS.equals(lExpected) ? ValidationEnum.SUCCESS : ValidationEnum.WARNING);\n"
			+ "    ((com.ralrerix.tools.mcdgnstc.baseobjects.AssessResultImpl) lResult).Add(lPIR, new Actions());\n"
			+ "    return lResult;\n"
			+ "  }\n"
			+ "  public PlugInResult Action(String k, String a, Parameter p, StateContainer s) throws DiagnosticException { throw new DiagnosticException(\"no actions\"); }\n"
			+ "  public Integer GetSystemCheckTypeEx() { return 1; }\n"
			+ "  public int GetDefaultRTPeriod() { return 0; }\n"
			+ "  public String GetDefaultRTInstanceName() { return \"\"; }\n"
			+ "  public void GetRTDefinitions(Collection<RTObjects.RTCounterDef> d, Collection<RTObjects.RTChartDef> ch) { }\n"
			+ "  public int GetRTPeriod() { return 0; }\n"
			+ "  public String GetRTEmailAddresses() { return \"\"; }\n"
			+ "  public void RTAssess(RTModes m, RTObjects.RTCounterKeys k, Collection<RTValue> v) { }\n"
			+ "  public void RTAssessPause(RTModes m, RTObjects.RTCounterKeys k, Collection<RTValue> v) { }\n"
			+ "  public void StartRTAssess(RTModes m, RTObjects.RTCounterKeys k) { }\n"
			+ "  public void StopRTAssess(RTModes m, RTObjects.RTCounterKeys k) { }\n"
			+ "}\n";

	private static NodesHarness sNodes;

	@BeforeClass
	public static void StartNodes() throws Throwable
	{
		File lPlugIns = NodesHarness.CompilePlugIns(sFolder.newFolder("plugin-classes"), PRODUCT_DETECTOR, SYSTEM_CHECK);
		sNodes = new NodesHarness(sFolder.newFolder("hc"), lPlugIns, "");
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
		KnowledgeItem lOSCheck = lSystem.GetKnowledgeItem("AG1", "OSCheck", new PlugInConfiguration("OSCheck"));
		switch (iArgs[2])
		{
		case "facts":
			System.out.println("= " + lSystem.GetRegisteredFactNames("AG1"));
			Fact lFact = lSystem.GetFact("AG1", "OSName", new PlugInConfiguration("OSName"));
			lFact.Gather(new StateContainer());
			System.out.println("= " + lFact.GetResult().GetResult("OSName"));
			break;
		case "results":
			for (KnowledgeItem lKI : lSystem.GetAllTopLevelKnowledgeItemsEx())
			{
				Collection<PlugInResult> lPIRs = lKI.GetAssessResult().GetPIRs();
				System.out.println("= " + lKI.GetMachineName() + ": " + (lPIRs.isEmpty() ? "" : lPIRs.iterator().next().mDescription));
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
		while ((Run(lAfter, "AG1") == Run(lBefore, "AG1") || Run(lAfter, "SN1") == Run(lBefore, "SN1")) && System.currentTimeMillis() < lDeadline)
		{
			lAfter = Client("results");
		}

		for (String lNode : new String[] { "AG1", "SN1" })
		{
			assertTrue(lAfter.toString(), lAfter.contains(lNode + ": OS is " + lOSName + ", expected Linux (run " + (Run(lBefore, lNode) + 1) + ")"));
		}
	}

	private static int Run(List<String> iResults, String iNode)
	{
		for (String lResult : iResults)
		{
			if (lResult.startsWith(iNode + ": ") && lResult.contains("(run "))
			{
				return Integer.parseInt(lResult.replaceAll(".*\\(run (\\d+)\\)$", "$1"));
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
			assertTrue(NodesHarness.Read(lSystemXML).contains("<RegName>OSCheck</RegName><ConfigName/><Enabled>false</Enabled>"));
		}
		finally
		{
			Client("Enable");
		}
		assertEquals(Arrays.asList("enabled true, result disabled false"), Client("state"));
		assertTrue(NodesHarness.Read(lSystemXML).contains("<RegName>OSCheck</RegName><ConfigName/><Enabled>true</Enabled>"));
	}

	@Test
	public void theAgentsCheckValidatesItsConfigurationEntry() throws Throwable
	{
		assertEquals(Arrays.asList("OSCheck:Checks Test Product:AG1", "valid"), Client("validate", "Linux"));
		assertEquals(Arrays.asList("OSCheck:Checks Test Product:AG1", "refused: ExpectedOS must not be empty"), Client("validate", " "));
	}
}
