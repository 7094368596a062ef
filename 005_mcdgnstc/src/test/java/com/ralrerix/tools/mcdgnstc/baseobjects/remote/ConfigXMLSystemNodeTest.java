package com.ralrerix.tools.mcdgnstc.baseobjects.remote;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A node's Config.xml read by the System Node's parser.
 */
public class ConfigXMLSystemNodeTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	@Test
	public void infoWithoutLiveUpdateURLIsRead() throws Throwable
	{
		File lFile = mFolder.newFile("Config.xml");
		Files.write(lFile.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<HC>\r\n\t<Info>\r\n\t\t<Destinations>\r\n"
				+ "\t\t\t<FTP name=\"Support\" address=\"ftp.example.com\" userid=\"hc\" password=\"pw\"/>\r\n"
				+ "\t\t</Destinations>\r\n\t</Info>\r\n</HC>\r\n").getBytes("UTF-8"));

		ConfigXMLSystemNode lConfig = new ConfigXMLSystemNode(lFile.getPath());

		assertEquals("", lConfig.mInfo.mLiveUpdateURL);
		assertEquals("ftp.example.com", lConfig.mInfo.mDestinations.get("Support").GetAddress());
	}
}
