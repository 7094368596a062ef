/*
 * Works out a node name and a folder path from the command line. MHA and AGENT nodes must supply a
 * first argument. A GUI node with no arguments uses the local host name plus "-GUI" for both
 * values. Otherwise the trimmed first argument is the folder path, and its extracted file name is
 * the node name. Any further arguments are ignored.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class CommandLineArgumentResolver {
	public static enum NODE_TYPE { MHA, AGENT, GUI };

	public final String mNodeName;
	public final String mPathToFolder;
	
	public CommandLineArgumentResolver(String[] iArgs, NODE_TYPE iNodeType) throws DiagnosticException {
		switch(iNodeType) {
			case MHA: case AGENT:
				if (iArgs.length <= 0) {
					throw new DiagnosticException("Error starting Health Center Node. You must supply the NodeName as a command line argument.");
				}
				break;
			
			case GUI:
				if (iArgs.length <= 0) {
					mNodeName = GenerateGUIName();
					mPathToFolder = mNodeName;
					// The early return keeps each final field assigned exactly once; without it,
					// the code below would assign them again.
					return;
				}
				break;
				
			default: break;
		}
		
		String lFirstArgument = iArgs[0].trim();
		mNodeName = StringHelpers.ExtractFileName(lFirstArgument);
		mPathToFolder = lFirstArgument;
	}

	private static String GenerateGUIName() throws DiagnosticException {
		String lNodeName = null;
		try {
			lNodeName = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			// Only the message is kept; the UnknownHostException is not attached as a cause.
			throw new DiagnosticException(e.getLocalizedMessage());
		}		
		return lNodeName + "-GUI";
	}
}
