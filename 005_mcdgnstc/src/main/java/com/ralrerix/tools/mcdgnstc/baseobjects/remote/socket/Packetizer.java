/*
 * Turns a Command into an XML text packet and back. CreatePacket writes the routing fields
 * (command name, packet ID, version, OOB flag, and the prefixed originator, destination and
 * traversed node names). It then Java-serializes the command, encrypts it with the static outgoing
 * cipher, encodes it with the caller's Encoder, and writes it either whole or as numbered chunks.
 * DePacketize reverses each step: it requires every routing element, strips the name prefixes,
 * decrypts only data whose cipher is in the accepted set, and deserializes through a class filter
 * into a CommandAttributesImpl. The cipher, the accepted-cipher set and the chunk size are static
 * and shared by every caller, so the setters must run before packets are built or read.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.StringUtils;
import com.ralrerix.tools.mcdgnstc.baseobjects.XMLHelpers;
import com.ralrerix.tools.mcdgnstc.baseobjects.crypto.CryptoUtils;
import com.ralrerix.tools.mcdgnstc.baseobjects.crypto.EnumCipher;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Command;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.CommandAttributes;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.CommandAttributesImpl;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * This is a collection of methods for creating XML packets and de-packetizing them.
 */
public class Packetizer
{
	/**
	 * Cipher used to encrypt every outgoing payload or chunk. DePacketize does not consult it,
	 * since it takes the cipher from the received bytes.
	 */
	private static EnumCipher sCipher = EnumCipher.AES;

	/**
	 * Ciphers that DePacketize will decrypt. The set starts empty, so until
	 * SetAcceptableIncomingCipher is called every incoming packet is rejected as using an
	 * unacceptable cipher.
	 */
	private static Set<EnumCipher> sAcceptableIncomingCipher = new HashSet<EnumCipher>();

	private static int sChunkingSize = 0;	// The amount of data in a packet before it will be chunked. Zero means no chunking.

	public static void SetCipher(EnumCipher iCipher)
	{
		sCipher = iCipher;
	}

	public static void SetAcceptableIncomingCipher(Collection<EnumCipher> iAcceptableCiphers)
	{
		// Replaces the accepted set rather than adding to it; passing an empty collection makes
		// every incoming packet fail.
		sAcceptableIncomingCipher.clear();
		sAcceptableIncomingCipher.addAll(iAcceptableCiphers);
	}

	/**
	 * When nonzero, the value must be positive: a negative size would reach the chunk array
	 * allocation as a negative length and throw.
	 */
	public static void SetChunkingSize(int iChunkingSize)
	{
		sChunkingSize = iChunkingSize;
	}

	/**
	 * Builds a packet from existing attributes. This overload always writes the OOB flag as no,
	 * whatever the attributes hold.
	 */
	public static String CreatePacket(CommandAttributes<?>	iCommandAttributes,
			 						  Encoder 				iEncoder,
			 						  boolean				iChunk) throws RemoteException
	{
		return CreatePacket(iCommandAttributes.GetOriginatorNodeName(),
							iCommandAttributes.GetDestinationNodeName(),
							iCommandAttributes.GetPacketID(),
							CommandAttributes.OOB_ENUM.OOB_NO,
							iCommandAttributes.GetTraversedNodeList(),
							iCommandAttributes.GetCommand(),
							iEncoder,
							iChunk);
	}

	/**
	 * Prefixes every node name written into a packet and strips it again on receipt. Traversed
	 * nodes are written as element tags, so a name such as 1node becomes the legal tag <P-1node/>;
	 * an XML name may not start with a digit.
	 */
	private static class MachinePrefix
	{
		// Concatenated to the beginning of a machine name to ensure that there won't be name collisions
		// with xml keywords.
		private static final String sMachinePrefix = "P-";

		public static String Add(String iMachineName)
		{
			return sMachinePrefix + iMachineName;
		}

		/**
		 * Strips the prefix only when the name is strictly longer than it and starts with it.
		 * "P-host1" gives "host1", while "P-" alone and "host1" are returned unchanged.
		 */
		public static String Remove(String iPrefixedMachineName)
		{
			if (iPrefixedMachineName.length() > sMachinePrefix.length())
			{
				String lPrefix = iPrefixedMachineName.substring(0, sMachinePrefix.length());

				if (lPrefix.equals(sMachinePrefix))
				{
					return iPrefixedMachineName.substring(sMachinePrefix.length());
				}
			}

			return iPrefixedMachineName;
		}
	}

	/**
	 * Creates an XML command packet to send to the given Destination Node Name.
	 *
	 * @param iOriginatorNodeName - The name of the node the command originates from.<br>
	 * @param iDestinationNodeName - The name of the node to send the command packet to.<br>
	 * @param iCommand - An executable Command instance.<br>
	 * @param iEncoder - The encoder to be used to encode the data that's embedded in the command packet.<br>
	 * @param iChunk - Whether or not to chunk the embedded command data.<br>
	 * @return An XML command packet to send to the given Destination Node Name.<br>
	 * @throws RemoteException
	 */
	public static String CreatePacket(String 		iOriginatorNodeName,
									  String 		iDestinationNodeName,
			 						  String 		iPacketID,
			 						  CommandAttributes.OOB_ENUM iOOBEnum,
			 						  Collection<String> iTraversedNodeList,
			  						  Command		iCommand,
			 						  Encoder 		iEncoder,
			 						  boolean		iChunk) throws RemoteException
	{
		StringBuffer lBuffer = new StringBuffer();

		lBuffer.append("<Command>\r\n");

		lBuffer.append("\t<Name>");
		lBuffer.append(iCommand.GetCommandName());
		lBuffer.append("</Name>\r\n");

		lBuffer.append("\t<PacketID>");
		lBuffer.append(iPacketID);
		lBuffer.append("</PacketID>\r\n");

		lBuffer.append("\t<Version>");
		lBuffer.append(iCommand.GetCommandVersion());
		lBuffer.append("</Version>\r\n");

		// Only OOB_YES writes yes. DePacketize maps anything other than a case-insensitive yes
		// back to OOB_NO.
		String lOOB = (iOOBEnum == CommandAttributes.OOB_ENUM.OOB_YES) ? "yes" : "no";
		lBuffer.append("\t<OOB>");
		lBuffer.append(lOOB);
		lBuffer.append("</OOB>\r\n");

		lBuffer.append("\t<OriginatorNodeName>");
		lBuffer.append(MachinePrefix.Add(iOriginatorNodeName));
		lBuffer.append("</OriginatorNodeName>\r\n");

		lBuffer.append("\t<DestinationNodeName>");
		lBuffer.append(MachinePrefix.Add(iDestinationNodeName));
		lBuffer.append("</DestinationNodeName>\r\n");

		lBuffer.append("\t<TraversedNodeList>\r\n");
		for (Iterator<String> i = iTraversedNodeList.iterator(); i.hasNext();)
		{
			String lTraversedNode = i.next();
			// Each node becomes an empty element whose tag is the prefixed name rather than text
			// content, so DePacketize recovers the list as sub-node names, in the collection's
			// iteration order.
			lBuffer.append("\t\t<" + MachinePrefix.Add(lTraversedNode) + "/>\r\n");
		}
		lBuffer.append("\t</TraversedNodeList>\r\n");

		// Chunking needs both the caller's request and a nonzero configured size; otherwise the
		// whole payload goes into one Data element.
		if (iChunk && (sChunkingSize != 0))
		{
			lBuffer.append("\t<Chunking>yes</Chunking>\r\n");

			try
			{
				byte []lByteArray = GetByteArray(iCommand);

				CryptoUtils lCrypto = new CryptoUtils(StringUtils.getConfigString());

				int lPos = 0;
				int lIteration = 0;

				// Example: with a chunk size of 1000 and 2500 serialized bytes, the loop emits
				// chunks of 1000, 1000 and 500 bytes as Data0, Data1 and Data2.
				while ((lByteArray.length - lPos) > 0)
				{
					int lChunkSize = Math.min(sChunkingSize, lByteArray.length - lPos);

					byte []lChunkByteArray = new byte[lChunkSize];

					for (int i=0; i<lChunkSize; i++)
					{
						lChunkByteArray[i] = lByteArray[i + lPos];
					}

					// Each chunk is encrypted on its own, so DePacketize identifies the cipher of
					// each chunk and decrypts each separately before joining the plaintexts.
					lChunkByteArray = lCrypto.encrypt(lChunkByteArray, sCipher);

					String lData = iEncoder.Encode(lChunkByteArray);

					// Chunk elements are numbered from zero. The reader stops at the first missing
					// index, so the numbering must have no gaps. DataLength is the length of the
					// encoded text, not the raw chunk size.
					lBuffer.append("\t<Data");
					lBuffer.append(lIteration);
					lBuffer.append(" ");
					lBuffer.append("Encoder=\"");
					lBuffer.append(iEncoder.GetEncoderName());
					lBuffer.append("\" ");
					lBuffer.append("DataLength=\"");
					lBuffer.append(lData.length());
					lBuffer.append("\"");
					lBuffer.append(">");
					lBuffer.append(lData.toString());
					lBuffer.append("</Data");
					lBuffer.append(lIteration);
					lBuffer.append(">\r\n");

					// Advancing by the full chunk size even after a shorter last chunk is
					// harmless: lPos then reaches or passes the array length and the loop test
					// fails.
					lPos += sChunkingSize;
					lIteration++;
				}
			}
			catch (DiagnosticException ex)
			{
				throw new RemoteException(ex.getLocalizedMessage());
			}
		}
		else
		{
			// Explicitly writing no keeps the packet self-describing, although DePacketize also
			// treats a missing Chunking element as no.
			lBuffer.append("\t<Chunking>no</Chunking>\r\n");

			String lData = null;

			try
			{
				byte []lByteArray = GetByteArray(iCommand);

				CryptoUtils lCrypto = new CryptoUtils(StringUtils.getConfigString());

				lByteArray = lCrypto.encrypt(lByteArray, sCipher);

				lData = iEncoder.Encode(lByteArray);
			}
			catch (DiagnosticException ex)
			{
				throw new RemoteException(ex.getLocalizedMessage());
			}

			lBuffer.append("\t<DataLength>");
			lBuffer.append(lData.length());
			lBuffer.append("</DataLength>\r\n");
			lBuffer.append("\t<Data Encoder=\"");
			lBuffer.append(iEncoder.GetEncoderName());
			lBuffer.append("\">");
			lBuffer.append(lData.toString());
			lBuffer.append("</Data>\r\n");
		}

		lBuffer.append("</Command>\r\n");

		return lBuffer.toString();
	}

	/**
	 * Uses Java object serialization, so the command and everything it references must be
	 * Serializable. A NotSerializableException is logged and rethrown as a RemoteException, and
	 * trips the assert only when assertions are enabled.
	 */
	private static byte[] GetByteArray(Command iCommand) throws RemoteException
	{
		byte[] lByteArray = null;
		ObjectOutput lOut = null;

		try
		{
			ByteArrayOutputStream lBAOS = new ByteArrayOutputStream();

			lOut = new ObjectOutputStream(lBAOS);

			lOut.writeObject(iCommand);

			lByteArray = lBAOS.toByteArray();
		}
		catch (NotSerializableException e)
		{
			//
			// The outputted object is not serializable.
			//
			assert(false);

			RemoteException lEx = new RemoteException("Not serializable: " + e.getMessage());

			Logger.GetLogger().Log("Error", lEx.getLocalizedMessage());

			throw lEx;
		}
		catch (IOException e)
		{
			throw new RemoteException("IO error: " + e.getMessage());
		}
		finally
		{
			// The bytes have already been copied out of the buffer by this point, so a failure
			// while closing is ignored and does not affect the result.
			if (lOut != null)
			{
				try
				{
					lOut.close();
				}
				catch (IOException e)
				{
					// ignore close exception since nothing can be done about this anyway
				}
			}
		}

		return lByteArray;
	}

	/**
	 * Each required element (Name, PacketID, Version, OOB, OriginatorNodeName,
	 * DestinationNodeName, TraversedNodeList) is looked up among the root's children. A missing
	 * one ends parsing with a RemoteException that quotes the whole packet.
	 */
	public static <T extends Command> CommandAttributes<T> DePacketize(String iCommandString) throws RemoteException
	{
		Node lRootNode = null;

		try
		{
			lRootNode = XMLHelpers.GetRootNode(iCommandString);
		}
		catch (DiagnosticException ex)
		{
			// Text that does not parse as XML, or has no root, is reported here with the parser's
			// message.
			throw new RemoteException("Command is malformed. There is no root node: " + iCommandString +
									  ": " + ex.getLocalizedMessage());
		}

		String lName = null;
		Node lNameNode = XMLHelpers.GetNodeByName(lRootNode.getChildNodes(), "Name");

		if (lNameNode == null)
		{
			throw new RemoteException("Command is malformed. There is no command name: " + iCommandString);
		}

		lName = lNameNode.getTextContent();

		String lPacketID = null;
		Node lPacketIDNode = XMLHelpers.GetNodeByName(lRootNode.getChildNodes(), "PacketID");

		if (lPacketIDNode == null)
		{
			throw new RemoteException("Command is malformed. There is no packet ID: " + iCommandString);
		}

		lPacketID = lPacketIDNode.getTextContent();

		String lVersion = null;
		Node lVersionNode = XMLHelpers.GetNodeByName(lRootNode.getChildNodes(), "Version");

		if (lVersionNode == null)
		{
			throw new RemoteException("Command is malformed. There is no version: " + iCommandString);
		}

		lVersion = lVersionNode.getTextContent();

		CommandAttributes.OOB_ENUM lOOBEnum = CommandAttributes.OOB_ENUM.OOB_NO;
		Node lOOBNode = XMLHelpers.GetNodeByName(lRootNode.getChildNodes(), "OOB");

		if (lOOBNode == null)
		{
			throw new RemoteException("Command is malformed. There is no OOB: " + iCommandString);
		}
		else
		{
			String lOOB = lOOBNode.getTextContent();

			if (lOOB.equalsIgnoreCase("yes"))
			{
				lOOBEnum = CommandAttributes.OOB_ENUM.OOB_YES;
			}
		}

		String lOriginatorNodeName = null;
		Node lOriginatorNameNode = XMLHelpers.GetNodeByName(lRootNode.getChildNodes(), "OriginatorNodeName");

		if (lOriginatorNameNode == null)
		{
			throw new RemoteException("Command is malformed. There is no Originator Node Name: " + iCommandString);
		}

		//
		// Remove the prefix added by packetizing from the name.
		//
		lOriginatorNodeName = MachinePrefix.Remove(lOriginatorNameNode.getTextContent());

		String lDestinationNodeName = null;
		Node lDestinationNameNode = XMLHelpers.GetNodeByName(lRootNode.getChildNodes(), "DestinationNodeName");

		if (lDestinationNameNode == null)
		{
			throw new RemoteException("Command is malformed. There is no Destination Node Name: " + iCommandString);
		}

		//
		// Remove the prefix added by packetizing from the name.
		//
		lDestinationNodeName = MachinePrefix.Remove(lDestinationNameNode.getTextContent());

		// Stays empty when the packet's TraversedNodeList element has no children; only a missing
		// element is an error.
		Collection<String> lTraversedNodeList = new Vector<String>();
		Node lTraversedNodeListNode = XMLHelpers.GetNodeByName(lRootNode.getChildNodes(), "TraversedNodeList");

		if (lTraversedNodeListNode == null)
		{
			throw new RemoteException("Command is malformed. There is no traversed node list: " + iCommandString);
		}

		//
		// Remove the prefix added by packetizing from the names.
		//
		Collection<String> lPrefixedTraversedNodeList = XMLHelpers.EnumerateSubNodeNames(lTraversedNodeListNode);

		for (String lString: lPrefixedTraversedNodeList)
		{
			lTraversedNodeList.add(MachinePrefix.Remove(lString));
		}

		boolean lChunking = false;
		// Chunking is optional; when it is absent or not a case-insensitive yes, a single Data
		// element is expected.
		Node lChunkingNode = XMLHelpers.GetNodeByName(lRootNode.getChildNodes(), "Chunking");

		if (lChunkingNode != null)
		{
			String lChunkingString = lChunkingNode.getTextContent();

			if (lChunkingString.equalsIgnoreCase("yes"))
			{
				lChunking = true;
			}
		}

		byte []lData = null;

		if (lChunking)
		{
			Vector<byte[]> lDataChunks = new Vector<byte[]>();

			// Reads Data0, Data1 and so on until the first missing index, then joins the chunks in
			// order. If Data0 is absent the result is an empty array, which fails later when the
			// object stream cannot read its header.
			for (int iteration = 0; ; iteration++)
			{
				String lNodeName = "Data" + iteration;

				Node lDataNode = XMLHelpers.GetNodeByName(lRootNode.getChildNodes(), lNodeName);

				if (lDataNode == null)
				{
					//
					// We've reached the end of the list of chunks.
					//

					//
					// Combine the chunks into one byte array.
					//

					int lSize = 0;

					// Sums the chunk lengths first so that one array of the exact total size can
					// hold them all. For example, 1000, 1000 and 500 give 2500.
					for (byte []lDataChunk: lDataChunks)
					{
						lSize += lDataChunk.length;
					}

					lData = new byte[lSize];

					int lPos = 0;
					for (byte []lDataChunk: lDataChunks)
					{
						for (int i=0; i<lDataChunk.length; i++)
						{
							lData[lPos + i] = lDataChunk[i];
						}

						lPos += lDataChunk.length;
					}

					//
					// There are no more data chunks.
					//

					break;
				}
				else
				{
					//
					// There is more data.
					//

					String lDataString = lDataNode.getTextContent();

					String lEncoderType = XMLHelpers.GetAttributeByName(lDataNode, "Encoder");
					// The encoder is chosen from each chunk's own Encoder attribute, so decoding
					// depends on the sender's encoder name being one that EncoderFactory
					// recognizes.
					Encoder lEncoder = EncoderFactory.CreateEncoder(lEncoderType);

					byte []lDataChunk = lEncoder.Decode(lDataString);

					CryptoUtils lCrypto = new CryptoUtils(StringUtils.getConfigString());

					try
					{
						// The cipher is identified from the decoded bytes themselves, and a chunk
						// is rejected before any decryption unless that cipher is in the accepted
						// set.
						EnumCipher lCipher = EnumCipher.getEnumCipher(lDataChunk);

						if (sAcceptableIncomingCipher.contains(lCipher))
						{
							lDataChunk = lCrypto.decrypt(lDataChunk);

							// Add a new chunk to the total data chunk array.
							lDataChunks.add(lDataChunk);
						}
						else
						{
							// Reject data encrypted with a cipher that isn't accepted.
							throw new RemoteException("Packet is encrypted using unacceptable cipher: " + lCipher.toString());
						}
					}
					catch (DiagnosticException e)
					{
						throw new RemoteException(e.getMessage());
					}
				}
			}
		}
		else
		{
			// Non-chunked packets need exactly one element named Data. Its DataLength sibling is
			// not checked here.
			Node lDataNode = XMLHelpers.GetNodeByName(lRootNode.getChildNodes(), "Data");

			if (lDataNode == null)
			{
				throw new RemoteException("Command is malformed. There is no Data: " + iCommandString);
			}

			String lDataString = lDataNode.getTextContent();

			String lEncoderType = XMLHelpers.GetAttributeByName(lDataNode, "Encoder");
			Encoder lEncoder = EncoderFactory.CreateEncoder(lEncoderType);

			lData = lEncoder.Decode(lDataString);

			CryptoUtils lCrypto = new CryptoUtils(StringUtils.getConfigString());

			try
			{
				EnumCipher lCipher = EnumCipher.getEnumCipher(lData);

				// Same acceptance check as for chunks: the sender's cipher must appear in the set
				// given to SetAcceptableIncomingCipher.
				if (sAcceptableIncomingCipher.contains(lCipher))
				{
					lData = lCrypto.decrypt(lData);
				}
				else
				{
					// Reject data encrypted with a cipher that isn't accepted.
					throw new RemoteException("Packet is encrypted using unacceptable cipher: " + lCipher.toString());
				}
			}
			catch (DiagnosticException e)
			{
				throw new RemoteException(e.getMessage());
			}
		}

		Command lCommand = null;

		try
		{
			// The filter must be installed before readObject, because it only affects objects read
			// after it is set.
			ByteArrayInputStream lBAIS = new ByteArrayInputStream(lData, 0, lData.length);
			ObjectInputStream lOIS = new ObjectInputStream(lBAIS);
			// Only the classes the nodes send are read: the project's own and the JDK's (arrays of
			// them and primitives included); any other class is refused before it is built.
			lOIS.setObjectInputFilter(ObjectInputFilter.Config.createFilter("com.ralrerix.**;java.**;javax.**;!*"));

			Object lObject = lOIS.readObject();

			// The following cast will throw a ClassCastException if there's a mismatch.
			lCommand = (Command)lObject;
		}
		catch (IOException e)
		{
			// A class refused by the filter arrives here, because InvalidClassException is an
			// IOException. Truncated or corrupt data also ends up here.
			throw new RemoteException(e);
		}
		catch (ClassNotFoundException e)
		{
			throw new RemoteException(e);
		}
		catch (RuntimeException e)
		{
			// Catches the ClassCastException from the cast above when the stream holds an object
			// that is not a Command.
			throw new RemoteException(e);
		}

		// The (T) cast is unchecked because of erasure: a Command of the wrong subtype is not
		// caught here and only fails where the caller uses it as T.
		return new CommandAttributesImpl<>(lName,
								  			lPacketID,
								  			lVersion,
											lOOBEnum,
								  			lOriginatorNodeName,
								  			lDestinationNodeName,
								  			lTraversedNodeList,
								  			(T) lCommand);
	}
}
