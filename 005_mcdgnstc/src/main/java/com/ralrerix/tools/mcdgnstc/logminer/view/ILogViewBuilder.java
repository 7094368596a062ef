package com.ralrerix.tools.mcdgnstc.logminer.view;

import com.ralrerix.tools.mcdgnstc.gui.navigation.model.LogProperties;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.IFileLogUnitBuilder;
import com.ralrerix.tools.mcdgnstc.logminer.producer.ExtractorType;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Builder of log views (multi thread). This builder can be reused to create
 * multiple views of a same log info.
 */
public interface ILogViewBuilder {
	/**
	 * use this tool to copy the file to a local temp descriptor instead of
	 * using the provided one.
	 * 
	 * @param iFileTransferor
	 * @param iLocalTargetFile
	 * @return this
	 * @throws FileNotFoundException
	 * @throws DiagnosticException 
	 */
	public abstract ILogViewBuilder useChunkerProvider(
			IFileLogUnitBuilder.ChunkerProvider iFileTransferor, File iLocalTargetFile)
			throws FileNotFoundException, DiagnosticException;

	/**
	 * use this tool instead of simply copying the file as is to a temp
	 * descriptor.
	 * 
	 * @param iFileTransferor
	 * @return this
	 * @throws DiagnosticException 
	 */
	public abstract ILogViewBuilder useChunkerProvider(
			IFileLogUnitBuilder.ChunkerProvider iFileTransferor) throws DiagnosticException;

	/**
	 * define import log source.
	 * 
	 * @param iFile
	 *            the file containing the log info to be loaded
	 * @return this
	 */
	public abstract ILogViewBuilder useFile(File iFile);

	/**
	 * @param iLogProperties user preference properties to use
	 * @return log view for this source
	 */
	public abstract ILogView<?> get(LogProperties iLogProperties);

	/**
	 * define type of log
	 * @param iExtractorType
	 * @return this
	 */
	public abstract ILogViewBuilder useExtractorType(
			ExtractorType iExtractorType);

}
