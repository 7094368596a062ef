/*
 * Makes a tree node for one log file. The caption is the file name, and the contained object
 * carries the full path and the machine. The properties record the extractor type matched from the
 * file's extractor name.
 */
package com.ralrerix.tools.mcdgnstc.gui.navigation.model.nodefactories;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.ChildNodeFactory;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.TreeProperties;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.impl.LogPropertiesImpl;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.impl.TreePropertiesImpl;
import com.ralrerix.tools.mcdgnstc.logminer.producer.ExtractorType;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.LogFileExtendedPathName;

public class LogFileChildNodeFactory extends ChildNodeFactoryTemplate<TreeProperties> {
	
	private final LogFileExtendedPathName mLogFile;
	
	public LogFileChildNodeFactory(LogFileExtendedPathName iLogFile) {
		this.mLogFile = iLogFile;
	}
	
	public String getFutureChildName() throws ConnectionClosedException, RemoteException, DiagnosticException {
		return this.mLogFile.getFileName();
	}

	/**
	 * Builds a new object on each call, so the icon lookup in createNode receives a different
	 * instance from the one stored in the container.
	 */
	public Object getObjectToContain() {
		return new ChildNodeFactory.RemoteFileProperties(this.mLogFile.getFullFileName(), this.mLogFile.getMachineName());
	}

	public TreeProperties createProperties() {
		return new TreePropertiesImpl(new LogPropertiesImpl(this.translateLogType(this.mLogFile.getExtractorName())));
	}

	/**
	 * Linear search over all extractor types by toString; the first equal one wins, and a null or
	 * unmatched name falls back to the reserved log type.
	 */
	private ExtractorType translateLogType(String extractorName) {
		for(ExtractorType lExtractorType : ExtractorType.values()) {
			if (lExtractorType.toString().equals(extractorName))
				return lExtractorType;
		}
		return ExtractorType.RESERVED_LOG_TYPE;
	}
	
	/**
	 * Example: machine hostA and path /logs/a.log give LogFile::hostA$/logs/a.log.
	 */
	@Override
	public String getIdentifier() {
		StringBuffer lOut = new StringBuffer();
		
		lOut.append("LogFile::").append(this.mLogFile.getMachineName()).append('$').append(this.mLogFile.getFullFileName());
		
		return lOut.toString();
	}
}
