/*
 * Creates a temp file that is deleted when the JVM exits, inside the given folder after a
 * one-level mkdir, or in the system default temp directory when the folder is null.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.util;

import java.io.File;
import java.io.IOException;

public abstract class FileOps {

	public static File createTempFile(File iPath, String iPrefix, String iSufix) throws IOException{
		File lTempFolder = iPath != null?createTempFolder(iPath):null;
		
		File lTempFile = File.createTempFile(iPrefix, iSufix, lTempFolder);
		lTempFile.deleteOnExit();
		return lTempFile;
	}
	
	private static File createTempFolder(File iTempFolder) {
		iTempFolder.mkdir();

		return iTempFolder;
	}

}
