package com.ralrerix.tools.mcdgnstc.frameworkupdater;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ProcessBuilder.Redirect;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stands in for the framework updater that a framework update zip carries as HCUpdater.jar.
 * SystemImpl.UpdateFrameworkFinish runs it as
 *   HCUpdater <machine> <HC path> NA <process id> <start command line>
 * It waits until the node's process has ended, puts the files of the zip the node received
 * (<HC path>/<machine>/UploadedFiles/FrameworkUpdate.zip, all but HCUpdater.jar) into place under
 * the HC path, e.g. jars/FrameworkVersionInfo.xml, then runs the start command line.
 */
public class HCUpdater
{
	public static void main(String[] iArgs) throws Exception
	{
		ProcessHandle.of(Long.parseLong(iArgs[3])).ifPresent(iProcess -> iProcess.onExit().join());

		Path lHealthCenterPath = new File(iArgs[1]).toPath();
		File lZip = lHealthCenterPath.resolve(iArgs[0]).resolve("UploadedFiles").resolve("FrameworkUpdate.zip").toFile();
		try (ZipInputStream lIn = new ZipInputStream(new FileInputStream(lZip)))
		{
			for (ZipEntry lEntry = lIn.getNextEntry(); lEntry != null; lEntry = lIn.getNextEntry())
			{
				if (lEntry.isDirectory() || lEntry.getName().equals("HCUpdater.jar"))
				{
					continue;
				}
				Path lTarget = lHealthCenterPath.resolve(lEntry.getName());
				Files.createDirectories(lTarget.getParent());
				Files.copy(lIn, lTarget, StandardCopyOption.REPLACE_EXISTING);
			}
		}

		new ProcessBuilder(Arrays.copyOfRange(iArgs, 4, iArgs.length)).redirectOutput(Redirect.DISCARD).redirectError(Redirect.DISCARD).start().waitFor();
	}
}
