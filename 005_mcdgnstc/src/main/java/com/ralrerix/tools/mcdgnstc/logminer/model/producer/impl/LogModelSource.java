/*
 * Replays the entries already held by a log model through the log source machinery, advancing
 * progress once per entry. It reports the model's attribute catalog as its recognized attributes.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.producer.impl;

import com.ralrerix.tools.mautils.utilities.cleaner.ICleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgress;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgressSubject;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeNode;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModel;

import java.util.ArrayList;
import java.util.List;

public class LogModelSource extends AbstractLogSourceTemplate {

	private final ILogModel<?> mLogModel;

	public LogModelSource(final ILogModel<?> iLogModel) {
		this.mLogModel = iLogModel;
	}

	public LogModelSource(final ILogModel<?> iLogModel, final IProgressSubject iProgress) {
		super(iProgress);
		this.mLogModel = iLogModel;
	}

	@Override
	protected void runInt(final ICleaner iCleaner) {
		// Exceptions are reported and not rethrown, so run sees ERROR, skips FINISHED and throws
		// no LogSourceRuntimeException, while entries broadcast before the failure remain
		// delivered.
		try {

			for (final IEntry lEntry : mLogModel.getEntries()) {
				mProgress.advance();
				this.broadcastNewEntry(lEntry);
			}
		} catch (final Exception e) {
			this.notifyError(e);
		}

	}

	@Override
	public IProgress getProgress() {
		return mProgress;
	}

	@Override
	public IAttributeSpec[] getRecognizedAttributes() {
		final List<IAttributeSpec> lOutAttributes = new ArrayList<IAttributeSpec>();
		// Yields one spec per catalog node, in the catalog's iteration order; an empty catalog
		// gives an empty array.
		for (final IAttributeNode lAttrNode : mLogModel.getAttributeCatalog()) {
			lOutAttributes.add(lAttrNode.getAttributeSpec());
		}
		return lOutAttributes.toArray(new IAttributeSpec[0]);
	}

}
