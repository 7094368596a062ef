package com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Command;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.CommandAttributes;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConfigXMLGUI;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import com.jgoodies.forms.layout.CellConstraints;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Packets made by Packetizer travel between two loopback socket channels, set up from a Config.xml
 * the way the nodes and the GUI connector do it.
 */
public class PacketizerTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private ServerSocketChannel mServer;
	private ClientSocketChannel mClient;
	private ClientSocketChannel mAccepted;

	/** The payload command; a test double of the remote commands, serialized like them. */
	private static class EchoCommand implements Command
	{
		private static final long serialVersionUID = 1L;
		final String mText;

		EchoCommand(String iText) { mText = iText; }
		@Override public String GetCommandName() { return "Echo_Command"; }
		@Override public String GetPacketID() { return "P1"; }
		@Override public String GetCommandVersion() { return "1"; }
		@Override public void RemoteRun() { }
		@Override public DiagnosticException GetError() { return null; }
		@Override public void SetError(DiagnosticException iError) { }
		@Override public void Equalize(Command iCommand) { }
		@Override public String GetROID() { return "ROID"; }
		@Override public void GenerateNewPacketID() { }
	}

	/** An echo command that also carries an object of a library's class. */
	private static class CarryingCommand extends EchoCommand
	{
		private static final long serialVersionUID = 1L;
		final Object mCarried;

		CarryingCommand(Object iCarried) { super("text"); mCarried = iCarried; }
	}

	@Before
	public void connect() throws Throwable
	{
		SocketFactory lFactory = new SocketFactory();
		mServer = lFactory.CreateServerSocket(0);
		mServer.socket().setSoTimeout(10000);
		mClient = lFactory.CreateClientSocket("127.0.0.1", mServer.socket().getLocalPort());
		mAccepted = mServer.accept();
		mAccepted.setSoTimeout(10000);
	}

	@After
	public void close() throws Throwable
	{
		mClient.Clean();
		mAccepted.Clean();
		mServer.Clean();
	}

	/** As HealthCenterConnectors.GUIToMHAConnector and the node mains configure the packets. */
	private void configure(String iCipher, String iEncoder, int iChunkingSize) throws Throwable
	{
		File lFile = mFolder.newFile();
		Files.write(lFile.toPath(), ("<Config><TestingBackdoor><Encoder>" + iEncoder + "</Encoder><ChunkingSize>"
				+ iChunkingSize + "</ChunkingSize></TestingBackdoor><Encryption><Packet>" + iCipher
				+ "</Packet><AcceptableIncomingEncryption>" + iCipher
				+ "</AcceptableIncomingEncryption></Encryption></Config>").getBytes("UTF-8"));
		ConfigXMLGUI lConfig = new ConfigXMLGUI(lFile.getPath());
		EncoderFactory.Configure(lConfig.mTestingBackdoor.mEncoderName);
		Packetizer.SetCipher(lConfig.mEncryption.mOutgoingPacketCipher);
		Packetizer.SetAcceptableIncomingCipher(lConfig.mEncryption.mAcceptableIncomingCipher);
		Packetizer.SetChunkingSize(lConfig.mTestingBackdoor.mChunkingSize);
	}

	private String createPacket(String iText, boolean iChunk) throws RemoteException
	{
		return Packetizer.CreatePacket("SN1", "AG1", "P1", CommandAttributes.OOB_ENUM.OOB_NO,
				Arrays.asList("SN1", "GUI1"), new EchoCommand(iText), EncoderFactory.GetDeaultEncoder(), iChunk);
	}

	@Test
	public void packetIsReadBackOverLoopbackWithEachCipherAndEncoder() throws Throwable
	{
		StringBuilder lText = new StringBuilder();
		for (int i = 0; i < 50; i++)
		{
			lText.append("line ").append(i).append(" \u00e9\r\n");
		}
		for (String lCipher : new String[] { "AES", "TEA", "NONE" })
		{
			for (String lEncoder : new String[] { "hex", "base64" })
			{
				for (boolean lChunk : new boolean[] { false, true })
				{
					String lCase = lCipher + "/" + lEncoder + "/" + lChunk;
					configure(lCipher, lEncoder, 64);
					String lPacket = createPacket(lText.toString(), lChunk);
					assertTrue(lCase, lPacket.contains("Encoder=\"" + lEncoder + "\""));
					assertEquals(lCase, lChunk, lPacket.contains("<Data1 "));

					mClient.SendXML(lPacket);
					String lRead = mAccepted.ReadXML();
					assertEquals(lCase, lPacket, lRead);

					CommandAttributes<EchoCommand> lAttributes = Packetizer.DePacketize(lRead);
					assertEquals(lCase, lText.toString(), lAttributes.GetCommand().mText);
					assertEquals(lCase, "SN1", lAttributes.GetOriginatorNodeName());
					assertEquals(lCase, "AG1", lAttributes.GetDestinationNodeName());
					Collection<String> lTraversed = lAttributes.GetTraversedNodeList();
					assertEquals(lCase, Arrays.asList("SN1", "GUI1"), Arrays.asList(lTraversed.toArray()));
				}
			}
		}
	}

	@Test
	public void packetFromANodeWithANonAsciiNameIsReadBack() throws Throwable
	{
		configure("AES", "base64", 0);
		String lPacket = Packetizer.CreatePacket("N\u0153ud-S\u00fcd", "AG1", "P1", CommandAttributes.OOB_ENUM.OOB_NO,
				Arrays.asList("N\u0153ud-S\u00fcd"), new EchoCommand("text"), EncoderFactory.GetDeaultEncoder(), false);

		mClient.SendXML(lPacket);

		assertEquals(lPacket, mAccepted.ReadXML());
	}

	@Test
	public void packetWithCipherNotAcceptedIsRejected() throws Throwable
	{
		configure("TEA", "hex", 0);
		String lPacket = createPacket("secret", false);
		configure("AES", "hex", 0);
		try
		{
			Packetizer.DePacketize(lPacket);
			fail("a TEA packet was accepted by a node that accepts AES only");
		}
		catch (RemoteException ex)
		{
			assertTrue(ex.getLocalizedMessage(), ex.getLocalizedMessage().contains("unacceptable cipher"));
		}
	}

	@Test
	public void packetHoldingAnObjectOfAClassTheNodesDoNotSendIsRefused() throws Throwable
	{
		configure("AES", "base64", 0);
		String lPacket = Packetizer.CreatePacket("SN1", "AG1", "P1", CommandAttributes.OOB_ENUM.OOB_NO,
				Arrays.asList("SN1"), new CarryingCommand(new CellConstraints()), EncoderFactory.GetDeaultEncoder(), false);
		try
		{
			Packetizer.DePacketize(lPacket);
			fail("a packet holding a " + CellConstraints.class.getName() + " was read");
		}
		catch (RemoteException ex)
		{
			assertTrue(ex.getLocalizedMessage(), ex.getLocalizedMessage().contains("REJECTED"));
		}
	}

	@Test
	public void malformedPacketIsRejected() throws Throwable
	{
		configure("AES", "base64", 0);
		try
		{
			Packetizer.DePacketize("<Command>\r\n<Name>x</Name>\r\n");
			fail("a truncated packet was read");
		}
		catch (RemoteException ex)
		{
			// expected: the packet has no root element
		}
	}
}
