/*
 * ITransfer with nothing to run: each call returns a new, empty runnable list and an empty
 * progress list, so only the target file and progress inherited from TransferTemplate carry data.
 */
package com.ralrerix.tools.mcdgnstc.logminer.controller.model.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgressSubject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VoidTransfer extends TransferTemplate {

	/**
	 * Constructor for VoidTransfer.
	 * @param iTargetFile target file
	 * @param iProgress progress 
	 */
	public VoidTransfer(File iTargetFile, IProgressSubject iProgress) {
		super(iTargetFile, iProgress);
	}

	@Override
	public List<Runnable> getRunnableList() {
		return new ArrayList<Runnable>();
	}

	@Override
	public List<IProgressSubject> getProgressList() {
		return new ArrayList<IProgressSubject>();
	}

}
