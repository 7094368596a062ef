package com.ralrerix.tools.mcdgnstc.logminer.controller.model.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.InvalidValueException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.process.IProcess;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgressSubject;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.impl.DefinedProgress;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.impl.SequentialProgress;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidExpressionTreeStructureException;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.ILogModelSourceBundle;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModel;
import com.ralrerix.tools.mcdgnstc.logminer.model.producer.ILogSource;
import com.ralrerix.tools.mcdgnstc.logminer.model.producer.impl.LogModelSource;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Queue;

/**
 * a very simple class to get all the needed dependencies together when doing
 * some work with log model - log source
 */
public class LogModelSourceBundle<K> implements ILogModelSourceBundle<K>
{

	private final ILogModel<K> mBaseLogModel;
	private IProcess mLoadingProcess;
	private final ILogSource mLogSource;

	/**
	 * 
	 * @param iLogModel
	 *            the model where the loading of a source takes place
	 * @param iProgressDescription
	 *            for progress, describes what is going on when loading source
	 *            into model
	 */
	public LogModelSourceBundle(ILogModel<K> iLogModel,
			String iProgressDescription) throws InvalidValueException,
			InvalidExpressionTreeStructureException
	{
		mBaseLogModel = iLogModel;

		Queue<Runnable> lRunnableQueue = new ArrayDeque<Runnable>();
		ArrayList<IProgressSubject> lProgressList = new ArrayList<IProgressSubject>();

		// The progress is built first because the log source created next reports into it. The
		// same list later becomes the sequential progress of the loading process.
		DefinedProgress lProcess = createProgressForLoading(
				iProgressDescription, lProgressList, iLogModel);

		// creates the source and add the runnable for loading the model to
		// setup the loading context
		mLogSource = createLogModelSource(lRunnableQueue, iLogModel, lProcess);

		// creates the loading process from runnable queue and loading progress
		mLoadingProcess = createLoadingContext(lRunnableQueue, lProgressList);
	}

	public ILogModel<K> getBaseLogModel()
	{
		return mBaseLogModel;
	}

	public IProcess getLoadingProcess()
	{
		return mLoadingProcess;
	}

	public ILogSource getLogSource()
	{
		return mLogSource;
	}

	private DefinedProgress createProgressForLoading(
			String iProgressDescription,
			ArrayList<IProgressSubject> iProgressList, ILogModel<K> iBaseModel)
	{
		// One step per entry of the base model plus one more. For example, a model with 10 entries
		// gives a progress of 11 steps.
		DefinedProgress lLoadingProgress = new DefinedProgress(iBaseModel
				.getEntries().size() + 1);
		lLoadingProgress
				.setName(iProgressDescription);
		iProgressList.add(lLoadingProgress);
		return lLoadingProgress;
	}

	private LogModelSource createLogModelSource(
			Queue<Runnable> iRunnableQueue, ILogModel<K> iOriginalLogModel,
			DefinedProgress iDefinedLoadingProgress)
			throws InvalidValueException, InvalidExpressionTreeStructureException
	{
		LogModelSource lLogModelSource = new LogModelSource(iOriginalLogModel,
				iDefinedLoadingProgress);
		// The source itself is the only runnable queued. Running the loading process therefore
		// runs the source, which feeds its observers.
		iRunnableQueue.add(lLogModelSource);
		return lLogModelSource;
	}

	private IProcess createLoadingContext(Queue<Runnable> lRunnableQueue,
			ArrayList<IProgressSubject> lProgressList)
	{
		// Progresses in the list are shown one after the other. Here there is only the loading
		// progress.
		SequentialProgress lLoadingSeqProgress = new SequentialProgress(
				lProgressList);

		// The queue and progress are handed over as they stand, so nothing may be added to them
		// after this point.
		IProcess lLContext = new com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.process.impl.Process(
				lRunnableQueue, lLoadingSeqProgress);
		return lLContext;
	}

}
