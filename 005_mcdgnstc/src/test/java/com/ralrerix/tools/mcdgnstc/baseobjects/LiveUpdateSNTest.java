package com.ralrerix.tools.mcdgnstc.baseobjects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositorySetup;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.HealthCenterConnectors;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.LiveUpdate;
import com.ralrerix.tools.mcdgnstc.pluginapi.Product;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.LIVE_UPDATE_STATE;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Health Center Update and census through the file-server setting (Config.xml TestingBackdoor
 * LiveUpdateFileServer), on a system node started by NodesHarness and reached through SystemStub
 * as the console reaches it, on the stand-in plug-ins. The update is the test data under
 * src/test/resources/liveupdate.
 */
public class LiveUpdateSNTest
{
	private static final String PLUGINS = "com/ralrerix/tools/mcdgnstc/plugins";

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private NodesHarness mNodes;
	private File mFileServer;
	private final List<Cleanable> mConnections = new ArrayList<>();

	private interface Cleanable
	{
		void Clean() throws Throwable;
	}

	/**
	 * Nodes whose plugins folder holds the stand-in plug-ins with their HealthCenterUpdateVersionInfo.xml
	 * (version 1.0); the system node reads the update from a file server folder (from its next
	 * start) and has what the setup step writes with the census argument false: the census object
	 * of a user who does not join the information sharing program and the Collect Census and Live
	 * Update subscriptions.
	 */
	private void StartNodes() throws Throwable
	{
		File lRoot = mFolder.newFolder("hc");
		mNodes = new NodesHarness(lRoot);
		mFileServer = new File(lRoot, "fileserver");
		mFileServer.mkdirs();
		String lConfig = new String(Resource("Config-SystemNode.xml").readAllBytes(), StandardCharsets.UTF_8).replace("/opt/hc", lRoot.getPath());
		Files.write(new File(lRoot, "SN1/Config.xml").toPath(), lConfig.getBytes(StandardCharsets.UTF_8));
		RepositorySetup.main(new String[] { new File(lRoot, "SN1/Repository").getPath(), NodesHarness.ACCESS_CODE, "hc@localhost", "1073741824", "false" });
	}

	@After
	public void StopNodes() throws Throwable
	{
		Disconnect();
		if (mNodes != null) mNodes.Stop();
	}

	@Test
	public void UpdateCheckDownloadAndCopyFilesIntoPlaceOnTheNextStart() throws Throwable
	{
		File lUpdate = Compile("update", "LiveUpdateTestCheck.java");
		StartNodes();
		File lSN = new File(mNodes.mRoot, "SN1");
		File lPlugIns = new File(lSN, "plugins/" + PLUGINS);
		// The update: the version info and the zip of the whole plugins folder with the new check
		// and the native folders of two platforms.
		Files.copy(Resource("HealthCenterUpdateVersionInfo-update.xml"), new File(mFileServer, "HealthCenterUpdateVersionInfo.xml").toPath());
		Map<String, byte[]> lEntries = new TreeMap<>();
		Read(lPlugIns, lEntries);
		lEntries.remove("HealthCenterUpdateVersionInfo.xml");
		Read(new File(lUpdate, PLUGINS), lEntries);
		lEntries.put("Linux/native.txt", "Linux".getBytes(StandardCharsets.UTF_8));
		lEntries.put("Windows/native.txt", "Windows".getBytes(StandardCharsets.UTF_8));
		File lZip = new File(mFileServer, "HealthCenterUpdate.zip");
		try (ZipOutputStream lOut = new ZipOutputStream(new FileOutputStream(lZip)))
		{
			for (Map.Entry<String, byte[]> lEntry : lEntries.entrySet())
			{
				lOut.putNextEntry(new ZipEntry(lEntry.getKey()));
				lOut.write(lEntry.getValue());
				lOut.closeEntry();
			}
		}
		mNodes.RestartSystemNode();

		com.ralrerix.tools.mcdgnstc.pluginapi.System lSystem = Connect();
		lSystem.RunAutomatedLiveUpdateCheck();
		assertEquals(LIVE_UPDATE_STATE.UPDATES_AVAILABLE, lSystem.IsLiveUpdateNeededEx());

		LiveUpdate lLiveUpdate = lSystem.GetLiveUpdateEx();
		lLiveUpdate.StartSession();
		assertTrue(lLiveUpdate.IsUpdateNeeded());
		assertEquals("1.0", lLiveUpdate.GetCurrentLiveUpdateVersion().GetFullVersion());
		assertEquals("2.0", lLiveUpdate.GetLatestLiveUpdateVersion().GetFullVersion());
		Collection<LiveUpdate.LiveUpdateNewSystemCheck> lNew = lLiveUpdate.GetNewSystemChecks();
		assertEquals(1, lNew.size());
		assertEquals("Live Update Test Check", lNew.iterator().next().GetSystemCheckName());
		assertTrue(lLiveUpdate.GetChangedSystemChecks().isEmpty());
		assertTrue(lLiveUpdate.GetDeletedSystemChecks().isEmpty());
		// The nodes hold no maintenance key: the contract check refuses (the console's dialog keeps
		// its Download button off); DownloadSystemChecks itself does not ask.
		assertFalse(lLiveUpdate.IsMaintenanceContractEligible());
		lLiveUpdate.DownloadSystemChecks();
		lLiveUpdate.FinishSession();
		lLiveUpdate.Clean();
		assertTrue(new File(lSN, "UpdateNeeded").exists());
		assertArrayEquals(Files.readAllBytes(lZip.toPath()), Files.readAllBytes(new File(lSN, "DownLoad/HealthCenterUpdate.zip").toPath()));
		assertTrue(NodesHarness.Read(new File(lSN, "DownLoad/EnableDisable.xml")).contains("<Name>Live Update Test Check</Name>\r\n\t\t<Enabled>false</Enabled>"));

		Disconnect();
		mNodes.RestartSystemNode();

		// CopyFilesIntoPlace: the old folder kept as plugins.bk.<time>, the zip unpacked, this
		// platform's folder renamed to Native and the other platform's removed.
		assertTrue(new File(lPlugIns, "LiveUpdateTestCheck.class").exists());
		File[] lBackups = lPlugIns.getParentFile().listFiles((iDir, iName) -> iName.startsWith("plugins.bk."));
		assertEquals(1, lBackups.length);
		assertTrue(NodesHarness.Read(new File(lBackups[0], "HealthCenterUpdateVersionInfo.xml")).contains("<Version>1</Version>"));
		assertEquals("Linux", NodesHarness.Read(new File(lPlugIns, "Native/native.txt")));
		assertFalse(new File(lPlugIns, "Linux").exists());
		assertFalse(new File(lPlugIns, "Windows").exists());
		assertFalse(new File(lSN, "UpdateNeeded").exists());

		lSystem = Connect();
		KnowledgeItem lCheck = NewCheck(lSystem, "SN1");
		assertNotNull("the check from the update is loaded", lCheck);
		// EnableDisable.xml: the update gives the new check as not enabled.
		assertFalse(lCheck.isEnabled());
		lLiveUpdate = lSystem.GetLiveUpdateEx();
		assertEquals("2.0", lLiveUpdate.GetCurrentLiveUpdateVersion().GetFullVersion());
		lLiveUpdate.Clean();
		lSystem.RunAutomatedLiveUpdateCheck();
		assertEquals(LIVE_UPDATE_STATE.NO_UPDATES_AVAILABLE, lSystem.IsLiveUpdateNeededEx());

		// The agent, still on 1.0, gets the update at its handshake, ends, and the restarter starts
		// it again on the new plug-ins.
		Disconnect();
		mNodes.AddAgent();
		File lAgentStatus = new File(mNodes.mRoot, "AG1/HealthAgent.status");
		for (long lEnd = System.currentTimeMillis() + 120000; !lAgentStatus.exists() && System.currentTimeMillis() < lEnd; Thread.sleep(500));
		assertTrue("the restarter started the agent again", lAgentStatus.exists());
		lSystem = Connect();
		lCheck = null;
		for (long lEnd = System.currentTimeMillis() + 120000; lCheck == null && System.currentTimeMillis() < lEnd; Thread.sleep(1000))
		{
			try
			{
				lCheck = NewCheck(lSystem, "AG1");
			}
			catch (DiagnosticException ex)
			{
				// the system node has not reconnected to the agent yet
			}
		}
		assertNotNull("the agent loads the check from the update", lCheck);
	}

	private static KnowledgeItem NewCheck(com.ralrerix.tools.mcdgnstc.pluginapi.System iSystem, String iMachine) throws Throwable
	{
		for (Product lProduct : iSystem.GetMachine(iMachine).GetAllProducts())
		{
			for (KnowledgeItem lKI : lProduct.GetAllKnowledgeItemsEx())
			{
				if (lKI.GetGUIName().equals("Live Update Test Check")) return lKI;
			}
		}
		return null;
	}

	@Test
	public void CensusCollectionWritesCensusZip() throws Throwable
	{
		StartNodes();
		// The file server offers the installed version: no update.
		Files.copy(new File(mNodes.mRoot, "SN1/plugins/" + PLUGINS + "/HealthCenterUpdateVersionInfo.xml").toPath(), new File(mFileServer, "HealthCenterUpdateVersionInfo.xml").toPath());
		mNodes.RestartSystemNode();
		mNodes.AddAgent();

		com.ralrerix.tools.mcdgnstc.pluginapi.System lSystem = Connect();
		assertTrue(lSystem.GetSchedules().GetSchedules().stream().map(iInfo -> iInfo.mName).collect(Collectors.toSet()).containsAll(List.of("CollectCensusTask", "LiveUpdateTask")));
		LiveUpdate lLiveUpdate = lSystem.GetLiveUpdateEx();
		lLiveUpdate.SetCanSendCensusData("LiveUpdateSNTest", true);
		lLiveUpdate.Clean();

		lSystem.RunAutomatedCensusDataAndMaintenanceKeyCollection();
		File lCensus = new File(mNodes.mRoot, "SN1/Repository/Census");
		for (String lMachine : new String[] { "SN1", "AG1" })
		{
			assertTrue(lMachine, NodesHarness.Read(new File(lCensus, lMachine + "_Diagnostics Node_Node Census.xml"))
					.contains("<Machine>" + lMachine + "</Machine>"));
		}

		lSystem.RunAutomatedLiveUpdateCheck();
		assertEquals(LIVE_UPDATE_STATE.NO_UPDATES_AVAILABLE, lSystem.IsLiveUpdateNeededEx());
		String lCensusXML = Entry(new File(lCensus, "Census.zip"), "Census.xml");
		assertTrue(lCensusXML, lCensusXML.startsWith("<AllCensus>") && lCensusXML.contains("<MarconiOptIn>true</MarconiOptIn>")
				&& lCensusXML.contains("<MachineName>LiveUpdateSNTest</MachineName>"));
		for (String lMachine : new String[] { "SN1", "AG1" })
		{
			assertTrue(lCensusXML, lCensusXML.contains("<Census><Machine>" + lMachine + "</Machine><Product>Diagnostics Node</Product>"));
		}
		// Written to the file server as the upload, and the collected files archived.
		File[] lUploads = mFileServer.listFiles((iDir, iName) -> iName.startsWith("Census_") && iName.endsWith(".zip"));
		assertEquals(1, lUploads.length);
		assertEquals(lCensusXML, Entry(lUploads[0], "Census.xml"));
		assertEquals(0, lCensus.listFiles((iDir, iName) -> iName.endsWith(".xml")).length);
		File[] lArchives = lCensus.listFiles((iDir, iName) -> iName.startsWith("Archive_"));
		assertEquals(1, lArchives.length);
		assertEquals(2, lArchives[0].listFiles().length);
	}

	private com.ralrerix.tools.mcdgnstc.pluginapi.System Connect() throws Throwable
	{
		HealthCenterConnectors.GUIToMHAConnector lConnector = new HealthCenterConnectors.GUIToMHAConnector("LiveUpdateSNTest", mNodes.mClientFolder.getPath());
		mConnections.add(lConnector::Clean);
		HealthCenterConnectors.GUIToMHAConnector.GUIToMHAConnection lConnection = lConnector.Connect("127.0.0.1", mNodes.mSNPort, NodesHarness.ACCESS_CODE);
		mConnections.add(0, lConnection::Clean);
		return lConnector.GetSystem();
	}

	private void Disconnect() throws Throwable
	{
		for (Cleanable lConnection : mConnections)
		{
			lConnection.Clean();
		}
		mConnections.clear();
	}

	private static InputStream Resource(String iName)
	{
		return LiveUpdateSNTest.class.getResourceAsStream("/liveupdate/" + iName);
	}

	/**
	 * Compiles the named test plug-in sources into a new class-path root.
	 */
	private File Compile(String iFolder, String... iSources) throws Throwable
	{
		File lSources = mFolder.newFolder(iFolder + "-sources");
		File lClasses = mFolder.newFolder(iFolder);
		List<String> lArguments = new ArrayList<>(List.of("-nowarn", "-cp", System.getProperty("java.class.path"), "-d", lClasses.getPath()));
		for (String lSource : iSources)
		{
			File lFile = new File(lSources, lSource);
			Files.copy(Resource(lSource), lFile.toPath());
			lArguments.add(lFile.getPath());
		}
		JavaCompiler lCompiler = ToolProvider.getSystemJavaCompiler();
		assertEquals(0, lCompiler.run(null, null, null, lArguments.toArray(new String[0])));
		return lClasses;
	}

	/**
	 * The files under iFolder by their '/'-separated path in it.
	 */
	private static void Read(File iFolder, Map<String, byte[]> iEntries) throws Throwable
	{
		try (Stream<Path> lPaths = Files.walk(iFolder.toPath()))
		{
			for (Path lPath : (Iterable<Path>) lPaths::iterator)
			{
				if (Files.isRegularFile(lPath)) iEntries.put(iFolder.toPath().relativize(lPath).toString().replace(File.separatorChar, '/'), Files.readAllBytes(lPath));
			}
		}
	}

	private static String Entry(File iZip, String iName) throws Throwable
	{
		try (ZipFile lZip = new ZipFile(iZip))
		{
			return new String(lZip.getInputStream(lZip.getEntry(iName)).readAllBytes());
		}
	}
}
