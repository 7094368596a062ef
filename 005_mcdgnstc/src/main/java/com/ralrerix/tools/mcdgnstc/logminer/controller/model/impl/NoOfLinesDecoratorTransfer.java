/*
 * Wraps another transfer and adds a line-counting step: its runnable and its undefined progress
 * are appended after the wrapped transfer's own runnables and progresses. The constructor reads
 * the wrapped transfer's target file and line-number progress at once, so that transfer must be
 * ready to answer both when it is passed in. getLineNumberProgress returns a new defined progress
 * starting at zero that copies the wrapped progress's name and description and is handed, with the
 * file, to the line count arguments. Objects made here go through a helper bound to one cleaner,
 * and Clean runs that cleaner.
 */
package com.ralrerix.tools.mcdgnstc.logminer.controller.model.impl;

import com.ralrerix.tools.mautils.utilities.cleaner.Cleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgressSubject;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.ProgressUtils;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.impl.DefinedProgress;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.impl.UnDefinedProgress;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.SelectiveCleanerHelper;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.linecount.LineCountArguments;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.linecount.LineCountTask;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.ITransfer;

import java.io.File;
import java.util.List;

/**
 * A decorator for an impl of {@link ITransfer} to ensure the transfer exports a
 * line number progress
 */
public class NoOfLinesDecoratorTransfer implements ITransfer
{
	private final ITransfer mDecoratedTransfer;
	private final DefinedProgress mExpectedParseLenght;
	private final Runnable mLineCountRunnable;
	private final UnDefinedProgress mLineCountProgress;

	private final Cleaner mCleaner = new Cleaner();

	public NoOfLinesDecoratorTransfer(ITransfer iToDecorate)
	{
		// The step name and description are only passed to the line count task.
		this(iToDecorate, "Processing file", "Processing file");
	}
	public NoOfLinesDecoratorTransfer(ITransfer iToDecorate, String iStepName,
			String iStepDescription)
	{
		SelectiveCleanerHelper lCleanerHelper = new SelectiveCleanerHelper(
				mCleaner);

		mDecoratedTransfer = lCleanerHelper.add(iToDecorate);

		mExpectedParseLenght = lCleanerHelper.add(new DefinedProgress(0,
				mDecoratedTransfer.getLineNumberProgress().getName(),
				mDecoratedTransfer.getLineNumberProgress().getDescription()));
		// Observers are dropped when this progress finishes, so anyone watching it must attach
		// again for a later run.
		mExpectedParseLenght.setDetachObserversOnFinish(true);

		LineCountArguments lLCArgs = new LineCountArguments(mDecoratedTransfer
				.getTargetFile(), mExpectedParseLenght);

		// model for progress
		mLineCountProgress = lCleanerHelper
				.add(new UnDefinedProgress());
		mLineCountProgress.setDetachObserversOnFinish(true);
		
		LineCountTask lLineCountTask = new LineCountTask(null,
				mLineCountProgress,
				ProgressUtils.createDefaultControllPoller(mLineCountProgress),iStepName,iStepDescription);

		mLineCountRunnable = lCleanerHelper.add(lLineCountTask.createTaskRunnable(lLCArgs));
	}

	public IProgressSubject getLineNumberProgress()
	{
		return mExpectedParseLenght;
	}

	public List<IProgressSubject> getProgressList()
	{
		// The count's progress goes after the wrapped transfer's progresses, the same position its
		// runnable takes in getRunnableList.
		List<IProgressSubject> lOut = mDecoratedTransfer.getProgressList();
		lOut.add(mLineCountProgress);
		return lOut;
	}

	public List<Runnable> getRunnableList()
	{
		List<Runnable> lOut = mDecoratedTransfer.getRunnableList();
		lOut.add(mLineCountRunnable);
		return lOut;
	}

	public File getTargetFile()
	{
		return mDecoratedTransfer.getTargetFile();
	}

	/**
	 * Runs the shared cleaner, which also holds the decorated transfer, so cleaning this decorator
	 * cleans the wrapped transfer too.
	 */
	public void Clean()
	{
		mCleaner.Clean();
	}

}
