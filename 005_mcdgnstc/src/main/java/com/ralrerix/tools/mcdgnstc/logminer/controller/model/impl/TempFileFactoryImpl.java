package com.ralrerix.tools.mcdgnstc.logminer.controller.model.impl;

import com.ralrerix.tools.mcdgnstc.logminer.controller.model.ITempFileFactory;

import java.io.File;
import java.io.IOException;

public class TempFileFactoryImpl implements ITempFileFactory
{

	private final File mTempFilesFolder;

	/**
	 * instances created with this constructor will create tempfiles in system
	 * default temp folder
	 */
	public TempFileFactoryImpl()
	{
		this(null);
	}

	/**
	 * 
	 * @param iTempFilesFolder
	 *            the folder for the tempfiles, or null for the system default
	 *            temp folder
	 */
	public TempFileFactoryImpl(File iTempFilesFolder)
	{
		// A null folder means File.createTempFile uses the system default temp directory.
		mTempFilesFolder = iTempFilesFolder;
		// creates the tempfiles folder
		if (mTempFilesFolder!=null&&!mTempFilesFolder.exists())
			if(!mTempFilesFolder.mkdir())
				assert false:"couldn't create the folder";
	}

	public File newTempFile(String sPrefix, String sSufix) throws IOException
	{
		File lOut = File
				.createTempFile(sPrefix, sSufix, mTempFilesFolder);
		// The file is removed when the JVM exits normally. Callers need not delete it, but a
		// killed process leaves it behind.
		lOut.deleteOnExit();
		return lOut;
	}

}
