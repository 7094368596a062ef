/*
 * Base for ITransfer implementations that keeps the target file and progress subject given at
 * construction and returns them unchanged. Subclasses supply the runnable and progress lists.
 * Clean delegates to a per-instance LoggingCleaner, which subclasses can fill through the
 * protected field.
 */
package com.ralrerix.tools.mcdgnstc.logminer.controller.model.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgressSubject;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.ITransfer;

import java.io.File;

/**
 * This is template for basic transfer. 
 *
 */
public abstract class TransferTemplate implements ITransfer {
	
	protected final File mFile;
	protected final IProgressSubject mCalculatedProgress;
	protected final LoggingCleaner mCleaner = new LoggingCleaner();

	public TransferTemplate(File iTargetFile, IProgressSubject iProgress) {
		super();
		
		this.mFile = iTargetFile;
		this.mCalculatedProgress = iProgress;
	}
	
	@Override
	public File getTargetFile() {
		return mFile;
	}
	
	@Override
	public IProgressSubject getLineNumberProgress() {
		return mCalculatedProgress;
	}
	
	@Override
	public void Clean() {
		mCleaner.Clean();
	}
}
