package com.ralrerix.tools.mcdgnstc.baseobjects.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralrerix.tools.mcdgnstc.baseobjects.StringUtils;
import com.ralrerix.tools.mcdgnstc.baseobjects.crypto.CryptoUtils;
import com.ralrerix.tools.mcdgnstc.baseobjects.crypto.EnumCipher;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A ConfigWiz.xml as the configuration wizard writes it, read by the System Node's parser through
 * XMLHelpers.
 */
public class ConfigWizXMLSystemNodeTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private File writeConfigWiz(String iBody) throws Throwable
	{
		File lFile = new File(mFolder.getRoot(), "ConfigWiz.xml");
		Files.write(lFile.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n"
				+ "<!-- written by the configuration wizard -->\r\n" + iBody).getBytes("UTF-8"));
		return lFile;
	}

	@Test
	public void systemNodeSettingsAreReadFromConfigWiz() throws Throwable
	{
		File lNode = mFolder.newFolder("SN1");
		String lEncryptedPWD = new CryptoUtils(StringUtils.getConfigString()).encrypt("db secret", EnumCipher.AES);
		File lFile = writeConfigWiz("<ConfigWiz>\r\n"
				+ "\t<InstallationPath>" + mFolder.getRoot().getPath() + "</InstallationPath>\r\n"
				+ "\t<HomePath>/opt/home</HomePath>\r\n"
				+ "\t<CommonPath>/opt/common</CommonPath>\r\n"
				+ "\t<Network>\r\n\t\t<Address>localhost</Address>\r\n\t\t<Port>44440</Port>\r\n\t</Network>\r\n"
				+ "\t<AlertDB>\r\n\t\t<UseDB>true</UseDB>\r\n\t\t<DSN> AlertsDSN </DSN>\r\n\t\t<PWD>" + lEncryptedPWD
				+ "</PWD>\r\n\t\t<Type>3</Type>\r\n\t</AlertDB>\r\n"
				+ "\t<LowerInclusiveRetryInterval>10</LowerInclusiveRetryInterval>\r\n"
				+ "\t<ProxySettings><ProxyEnabled>true</ProxyEnabled><ProxyHostName>proxy</ProxyHostName>"
				+ "<ProxyPort>8080</ProxyPort><ProxyAuthEnabled>false</ProxyAuthEnabled><ProxyUserID>u</ProxyUserID>"
				+ "<ProxyPWD>p</ProxyPWD></ProxySettings>\r\n"
				+ "\t<KIDetectors>\r\n\t\t<WebUniversal><onoff>On</onoff></WebUniversal>\r\n"
				+ "\t\t<Mobile><onoff>off</onoff></Mobile>\r\n\t</KIDetectors>\r\n"
				+ "</ConfigWiz>\r\n");

		ConfigWizXMLSystemNode lConfig = new ConfigWizXMLSystemNode(lFile.getPath(), "SN1", lNode.getPath());

		assertEquals("SN1", lConfig.mInfo.mNodeName);
		assertEquals(lNode.getPath(), lConfig.mInfo.mWorkingPath);
		assertEquals("localhost", lConfig.mNetwork.mAddress);
		assertEquals(44440, lConfig.mNetwork.mPort);
		assertEquals("AlertsDSN", lConfig.mSystemNodeInfo.mAlertDBInfo.mDSN);
		assertEquals("db secret", lConfig.mSystemNodeInfo.mAlertDBInfo.mPWD);
		assertEquals(3, lConfig.mSystemNodeInfo.mAlertDBInfo.mDBType);
		assertEquals(10, lConfig.mSystemNodeInfo.mLowerInclusiveRetryInterval);
		assertEquals(1200, lConfig.mSystemNodeInfo.mUpperInclusiveRetryInterval);
		assertEquals("proxy", lConfig.mProxySettings.mProxyHostName);
		assertEquals("100", lConfig.mPrecentageOfTotalDiskSpaceAllocated.mPrecentageOfTotalDiskSpaceAllocated);
		assertTrue(lConfig.mKIDetectors.mIsWebUniversalInstalled);
		assertFalse(lConfig.mKIDetectors.mIsWebServicesUniversalInstalled);
		assertFalse(lConfig.mKIDetectors.mIsMobileInstalled);
		assertTrue(new File(lNode, "Repository/RTAlerts/History").isDirectory());
	}

	@Test
	public void configWizWithoutRootElementIsRefused() throws Throwable
	{
		File lNode = mFolder.newFolder("SN1");
		File lFile = writeConfigWiz("<ConfigWiz><InstallationPath>x</InstallationPath>");
		try
		{
			new ConfigWizXMLSystemNode(lFile.getPath(), "SN1", lNode.getPath());
			fail("a truncated ConfigWiz.xml was read");
		}
		catch (RemoteException ex)
		{
			assertTrue(ex.getLocalizedMessage(), ex.getLocalizedMessage().contains("does not contain a root node"));
		}
	}
}
