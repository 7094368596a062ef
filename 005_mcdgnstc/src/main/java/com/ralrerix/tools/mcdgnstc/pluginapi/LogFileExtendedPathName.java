/*
 * Serializable, immutable record of a machine name, an extractor name and a full log path, plus
 * the bare file name derived once from that path.
 */
package com.ralrerix.tools.mcdgnstc.pluginapi;

import java.io.File;
import java.io.Serializable;

public class LogFileExtendedPathName implements Serializable {

	static final long serialVersionUID = 1L;
	
	private final String mMachineName;
	private final String mExtractorName;
	private final String mFullFileName;
	private final String mFileName;
	
	public LogFileExtendedPathName(String iMachineName, String iFullFileName, String iExtractorName) {
		super();
		mMachineName  = iMachineName;
		mExtractorName = iExtractorName;
		mFullFileName = iFullFileName;
		// Must follow the mFullFileName assignment because parseFileName reads that field;
		// File.getName turns "/var/log/a.log" into "a.log".
		mFileName = parseFileName();
	}
	
	private String parseFileName()
	{
		File file = new File(mFullFileName);
		return file.getName();
	}
	
	public String getFileName() {
		return mFileName;
	}
	public String getFullFileName() {
		return mFullFileName;
	}
	
	public String getMachineName() {
		return mMachineName;
	}
	
	public String getExtractorName() {
		return mExtractorName;
	}
	
}
