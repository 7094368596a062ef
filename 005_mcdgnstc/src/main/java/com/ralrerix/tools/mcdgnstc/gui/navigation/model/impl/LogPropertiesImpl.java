/*
 * Records a tree node's log state: the extractor type its log uses and the progress of loading it.
 * The type decides whether the log viewer supports the node. The progress state decides whether
 * the log counts as opened or still running. Both values can be replaced later through the
 * setters.
 */
package com.ralrerix.tools.mcdgnstc.gui.navigation.model.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgress;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.impl.UnDefinedProgress;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.LogProperties;
import com.ralrerix.tools.mcdgnstc.logminer.producer.ExtractorType;

public class LogPropertiesImpl implements LogProperties {
	private ExtractorType mExtractorType = null; 
	
	/**
	 * A null type counts as unsupported, so a node with no type never reaches the viewer.
	 */
	public static boolean logTypeSupported(ExtractorType iExtractorType) {
		return iExtractorType != null && iExtractorType.isViewable();
	}
	
	private IProgress mProgress = new UnDefinedProgress(); 
	
	public LogPropertiesImpl(ExtractorType iExtractorType) {
		this.mExtractorType = iExtractorType;
	}

	public LogPropertiesImpl() {
		this.mExtractorType = ExtractorType.RESERVED_LOG_TYPE;
	}
	
	
	public ExtractorType getExtractorType() {
		return this.mExtractorType;
	}

	public boolean isSupportedByLogViewer() {
		return logTypeSupported(mExtractorType);
	}

	/**
	 * True only in the FINISHED state; the progress must not be null, or this throws
	 * NullPointerException.
	 */
	public boolean isOpened() {
		return this.mProgress.getState() == IProgress.State.FINISHED;
	}
	
	public IProgress getLoadProgress() {
		return mProgress;
	}

	public void setLoadProgress(IProgress iProgress) {
		this.mProgress = iProgress;
	}

	public boolean isRunning() {
		return mProgress.getState() == IProgress.State.RUNNING;
	}

	public void setExtractorType(ExtractorType iExtractorType) {
		this.mExtractorType = iExtractorType;
	}
}
