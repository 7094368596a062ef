/*
 * Builds a log unit for logs without a known format, where loading copies the file's text into a
 * StringBuilder instead of building a model. createLogUnit makes an empty buffer and a process
 * whose queue holds the transfer's runnables followed by a file-reading runnable. The process's
 * sequential progress lists the transfer's progresses followed by its line-number progress. The
 * same buffer is given to the LogUnit, so getFileText shows what the reading runnable has written
 * into it. The model, source, data set and key generator accessors throw
 * UnsupportedOperationException.
 */
package com.ralrerix.tools.mcdgnstc.logminer.controller.model.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.IKeyGenerator;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.InvalidValueException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.process.IProcess;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgressSubject;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.impl.SequentialProgress;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidExpressionTreeStructureException;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.readfile.ReadFileArguments;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.readfile.ReadFileTask;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.LogProperties;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.IFileLogUnit;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.IFileLogUnit2;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.IFileLogUnitBuilder;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.ITransfer;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModel;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModelDataSet;
import com.ralrerix.tools.mcdgnstc.logminer.model.producer.ILogSource;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Queue;

/**
 * used for unknown logs - reads the file into a String and aggregates that
 * string into the LogUnit, all operations on model won't work.
 */
public class PlainTextLogUnitBuilder<K> implements IFileLogUnitBuilder<K>
{

	/**
	 * Keeps the load progress of its LogProperties in step with the current process: the
	 * constructor and setLoadingProcess both push that process's progress into the properties, so
	 * swapping the process also swaps what the properties report.
	 */
	private class LogUnit implements IFileLogUnit2<K>
	{
		private final ITransfer mTransfer;
		private IProcess mLoadingProcess;
		private final LogProperties mLogProperties;

		/** holds the text in memory */
		private final StringBuilder mFileTextBuffer;

		public LogUnit(LogProperties iLogProperties, ITransfer iTransfer,
				IProcess iLoadingProcess, StringBuilder iFileTextBuffer)
		{
			mTransfer = iTransfer;
			mLoadingProcess = iLoadingProcess;
			mLogProperties = iLogProperties;
			mLogProperties.setLoadProgress(iLoadingProcess.getProgress());
			mFileTextBuffer = iFileTextBuffer;
		}

		/**
		 * Plain text has no model, so this and the other model-related accessors throw; callers
		 * must not use this unit as a model-backed one.
		 */
		public ILogModel<K> getLogModel()
		{
			throw new UnsupportedOperationException();
		}

		public ILogSource getLogSource()
		{
			throw new UnsupportedOperationException();
		}

		public ITransfer getTransfer()
		{
			return mTransfer;
		}

		public IProcess getLoadingProcess()
		{
			return mLoadingProcess;
		}

		public ILogModelDataSet<K> getLogModelDataSet()
		{
			throw new UnsupportedOperationException();
		}

		public LogProperties getLogPropeties()
		{
			return mLogProperties;
		}

		public void setLoadingProcess(IProcess iLoadingProcess)
		{
			mLoadingProcess = iLoadingProcess;
			mLogProperties.setLoadProgress(iLoadingProcess.getProgress());
		}

		public IKeyGenerator<K> getKeyGenerator()
		{
			throw new UnsupportedOperationException();
		}

		public void Clean()
		{
			// nothing to clean here
		}

		/**
		 * The buffer starts empty and is filled by the reading runnable, so text fetched before
		 * the process runs is an empty string.
		 */
		public String getFileText()
		{
			return mFileTextBuffer.toString();
		}
	}

	public IFileLogUnit<K> createLogUnit(ITransfer iTransfer,
			LogProperties iLogProperties) throws IOException,
			DiagnosticException, InvalidValueException,
			InvalidExpressionTreeStructureException
	{

		StringBuilder lFileTextBuffer = new StringBuilder();

		IProcess lLoadingProcess = createLoadingProcessForUnknownLog(iTransfer,
				lFileTextBuffer);

		iLogProperties.setLoadProgress(lLoadingProcess.getProgress());

		return new LogUnit(iLogProperties, iTransfer, lLoadingProcess,
				lFileTextBuffer);
	}

	private IProcess createLoadingProcessForUnknownLog(ITransfer iTransfer,
			StringBuilder iStringBuilder)
	{
		Queue<Runnable> lRunnableQueue = new ArrayDeque<Runnable>();
		ArrayList<IProgressSubject> lProgressList = new ArrayList<IProgressSubject>();

		// ArrayDeque hands out runnables first in, first out, so the transfer's runnables, such as
		// a line count, are taken before the file reader added below.
		lRunnableQueue.addAll(iTransfer.getRunnableList());
		lProgressList.addAll(iTransfer.getProgressList());

		// The reader reports on the transfer's line-number progress, the same object added last to
		// the progress list, so the final step of the sequential progress tracks the read.
		ReadFileTask lRFileTask = new ReadFileTask(iTransfer
				.getLineNumberProgress(), "Reading file", "Reading file");
		lRFileTask.createTaskRunnable(new ReadFileArguments(iTransfer
				.getTargetFile(), iTransfer, iStringBuilder));
		Runnable lRunnable = lRFileTask
				.createTaskRunnable(new ReadFileArguments(
						iTransfer.getTargetFile(), iTransfer, iStringBuilder));
		lRunnableQueue.add(lRunnable);

		lProgressList.add(iTransfer.getLineNumberProgress());

		SequentialProgress lLoadingSeqProgress = new SequentialProgress(
				lProgressList);
		// remove the obsolete observers (progresses)
		lLoadingSeqProgress.setDetachObserversOnFinish(true);

		return new com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.process.impl.Process(
				lRunnableQueue, lLoadingSeqProgress);
	}

}
