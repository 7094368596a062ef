package com.ralrerix.tools.mcdgnstc.baseobjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrerix.tools.mcdgnstc.baseobjects.crypto.CryptoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * HCCmdLineClient runs a command file against a system node with an agent under it, each command
 * writing its result file.
 */
public class HCCmdLineClientTest
{
	@ClassRule
	public static TemporaryFolder sFolder = new TemporaryFolder();

	private static NodesHarness sNodes;

	@BeforeClass
	public static void StartNodes() throws Throwable
	{
		sNodes = new NodesHarness(sFolder.newFolder("hc"));
	}

	@AfterClass
	public static void StopNodes() throws Throwable
	{
		if (sNodes != null) sNodes.Stop();
	}

	private static String Command(String iName, String iChildren, String iResultFile)
	{
		return "<Name>" + iName + "</Name>" + iChildren + "<OnError>Exit</OnError><ResultLocation>"
				+ new File(sNodes.mClientFolder, iResultFile).getPath() + "</ResultLocation>";
	}

	@Test
	public void addAgentConnectsTheAgentDownUnderTheSystemNode() throws Throwable
	{
		assertEquals("<ConnectionInfo><Address>127.0.0.1</Address><ConnectionDirection>Down</ConnectionDirection>"
				+ "<NodeName>AG1</NodeName><Port>" + sNodes.mAgentPort + "</Port></ConnectionInfo>", sNodes.AddAgent());
	}

	/**
	 * Then UpdateFramework with a zip of the updater and a version 2.0 file: both nodes end, the
	 * updater puts the file into place and the restarter starts them again.
	 */
	@Test
	public void frameworkVersionReadsTheVersionOfEveryNodeAndUpdateFrameworkRaisesIt() throws Throwable
	{
		sNodes.AddAgent();

		String lPrinted = sNodes.RunCommands("<Cmd0>" + Command("FrameworkVersion", "<NodeNames></NodeNames>", "Versions.xml") + "</Cmd0>");

		assertTrue(lPrinted, lPrinted.contains("Done - Success"));
		String lVersions = NodesHarness.Read(new File(sNodes.mClientFolder, "Versions.xml"));
		assertTrue(lVersions, lVersions.startsWith("<Versions>") && lVersions.endsWith("</Versions>"));
		assertTrue(lVersions, lVersions.contains("<NodeName>SN1</NodeName><Version>1.0</Version>"));
		assertTrue(lVersions, lVersions.contains("<NodeName>AG1</NodeName><Version>1.0</Version>"));

		File lZip = new File(sNodes.mRoot, "FrameworkUpdate.zip");
		try (ZipOutputStream lOut = new ZipOutputStream(new FileOutputStream(lZip)))
		{
			lOut.putNextEntry(new ZipEntry("HCUpdater.jar"));
			Files.copy(new File(sNodes.mCheckout, "stubs/target/HCUpdater.jar").toPath(), lOut);
			lOut.putNextEntry(new ZipEntry("jars/FrameworkVersionInfo.xml"));
			lOut.write("<Framework><NodeName>MACHINE_NAME</NodeName><Version>2.0</Version></Framework>".getBytes("UTF-8"));
		}
		lPrinted = sNodes.RunCommands("<Cmd0>" + Command("UpdateFramework", "<NodeNames></NodeNames><FileName>" + lZip.getPath() + "</FileName>", "Update.xml") + "</Cmd0>");
		assertTrue(lPrinted, lPrinted.contains("Done - Success"));
		assertEquals("<FrameworkUpdate><Node><NodeName>AG1</NodeName><Status>Success</Status></Node><Node><NodeName>SN1</NodeName><Status>Success</Status></Node></FrameworkUpdate>",
				NodesHarness.Read(new File(sNodes.mClientFolder, "Update.xml")));

		File lResult = new File(sNodes.mClientFolder, "Versions.xml");
		lResult.delete();
		for (long lEnd = System.currentTimeMillis() + 120000; !lResult.exists() && System.currentTimeMillis() < lEnd; Thread.sleep(1000))
		{
			sNodes.RunCommands("<Cmd0>" + Command("FrameworkVersion", "<NodeNames></NodeNames>", "Versions.xml") + "</Cmd0>");
		}
		lVersions = NodesHarness.Read(lResult);
		assertTrue(lVersions, lVersions.contains("<NodeName>SN1</NodeName><Version>2.0</Version>"));
		assertTrue(lVersions, lVersions.contains("<NodeName>AG1</NodeName><Version>2.0</Version>"));
	}

	/**
	 * A file that cannot be sent stops the node's update before it is finished: one failed entry.
	 */
	@Test
	public void updateFrameworkWithAMissingFileFailsTheNodeWithoutFinishing() throws Throwable
	{
		File lZip = new File(sNodes.mRoot, "Missing.zip");
		sNodes.RunCommands("<Cmd0>" + Command("UpdateFramework", "<NodeNames>SN1</NodeNames><FileName>" + lZip.getPath() + "</FileName>", "UpdateMissing.xml") + "</Cmd0>");

		String lResult = NodesHarness.Read(new File(sNodes.mClientFolder, "UpdateMissing.xml"));
		assertTrue(lResult, lResult.matches("<FrameworkUpdate><Node><NodeName>SN1</NodeName><Status>Failed</Status><Error>[^<]*File does not exist[^<]*</Error></Node></FrameworkUpdate>"));
	}

	@Test
	public void maintenanceModePausesAndResumesTheAgent() throws Throwable
	{
		sNodes.AddAgent();

		String lPrinted = sNodes.RunCommands(
				"<Cmd0>" + Command("MaintenanceMode", "<Mode>Pause</Mode><NodeNames>AG1</NodeNames>", "Pause.xml") + "</Cmd0>"
				+ "<Cmd1>" + Command("MaintenanceMode", "<Mode>Resume</Mode><NodeNames>AG1</NodeNames>", "Resume.xml") + "</Cmd1>");

		assertTrue(lPrinted, lPrinted.contains("Done - Success"));
		assertEquals("<PauseStates><PauseState><NodeName>AG1</NodeName><State>On</State></PauseState></PauseStates>",
				NodesHarness.Read(new File(sNodes.mClientFolder, "Pause.xml")));
		assertEquals("<PauseStates><PauseState><NodeName>AG1</NodeName><State>Off</State></PauseState></PauseStates>",
				NodesHarness.Read(new File(sNodes.mClientFolder, "Resume.xml")));
	}

	@Test
	public void encryptWritesACipherTextThatDecryptsToThePlainText() throws Throwable
	{
		String lPrinted = sNodes.RunCommands("<Cmd0>" + Command("Encrypt", "<PlainText>agent secret</PlainText>", "Encrypt.xml") + "</Cmd0>");

		assertTrue(lPrinted, lPrinted.contains("Done - Success"));
		String lResult = NodesHarness.Read(new File(sNodes.mClientFolder, "Encrypt.xml"));
		Matcher lMatcher = Pattern.compile("<PlainText>agent secret</PlainText><Encrypted>([0-9a-f]+)</Encrypted>").matcher(lResult);
		assertTrue(lResult, lMatcher.matches());
		assertEquals("agent secret", new CryptoUtils(StringUtils.getConfigString()).decrypt(lMatcher.group(1)));
	}
}
