package com.ralrerix.tools.mcdgnstc.baseobjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Census.zip as SystemSN writes it: created with the census, later appended with an error entry,
 * then extracted.
 */
public class ZipHelperTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private static String read(File iFile) throws Throwable
	{
		return new String(Files.readAllBytes(iFile.toPath()), "UTF-8");
	}

	@Test
	public void appendedArchiveKeepsEarlierEntriesAndExtracts() throws Throwable
	{
		File lLog = mFolder.newFile("Error.log");
		Files.write(lLog.toPath(), "log line".getBytes("UTF-8"));
		String lZipName = new File(mFolder.getRoot(), "Census.zip").getPath();

		ZipHelper lZipHelper = new ZipHelper(lZipName, false);
		lZipHelper.AddContentToZip("Census.xml", "<Census/>".getBytes("UTF-8"));
		lZipHelper.AddFileToZip("Logs/Error.log", lLog.getPath());
		lZipHelper.Clean();

		lZipHelper = new ZipHelper(lZipName, true);
		lZipHelper.AddContentToZip("CensusError.xml", "<CensusTransmissionError/>".getBytes("UTF-8"));
		lZipHelper.Clean();

		File lOut = mFolder.newFolder("out");
		ZipHelper.Unzip(lZipName, lOut.getPath());
		assertEquals("<Census/>", read(new File(lOut, "Census.xml")));
		assertEquals("log line", read(new File(lOut, "Logs/Error.log")));
		assertEquals("<CensusTransmissionError/>", read(new File(lOut, "CensusError.xml")));

		File lOne = mFolder.newFolder("one");
		ZipHelper.ExtractOneFile(lZipName, "Census.xml", lOne.getPath());
		assertEquals(1, lOne.list().length);

		// Without append the archive starts again empty.
		lZipHelper = new ZipHelper(lZipName, false);
		lZipHelper.AddContentToZip("Census.xml", "<Census/>".getBytes("UTF-8"));
		lZipHelper.Clean();
		try
		{
			ZipHelper.ExtractOneFile(lZipName, "CensusError.xml", lOne.getPath());
			fail("an entry of the replaced archive was found");
		}
		catch (DiagnosticException ex)
		{
			assertFalse(new File(lOne, "CensusError.xml").exists());
		}
	}
}
