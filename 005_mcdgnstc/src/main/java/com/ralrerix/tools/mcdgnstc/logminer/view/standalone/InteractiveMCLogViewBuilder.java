package com.ralrerix.tools.mcdgnstc.logminer.view.standalone;

import com.ralrerix.tools.mautils.utilities.cleaner.Cleaner;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.LogProperties;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.IFileLogUnitBuilder;
import com.ralrerix.tools.mcdgnstc.logminer.producer.ExtractorType;
import com.ralrerix.tools.mcdgnstc.logminer.producer.ExtractorTypeFinder;
import com.ralrerix.tools.mcdgnstc.logminer.producer.IExtractorTypeFinder;
import com.ralrerix.tools.mcdgnstc.logminer.view.ILogView;
import com.ralrerix.tools.mcdgnstc.logminer.view.ILogViewBuilder;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.awt.Component;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.JFileChooser;

/**
 * A view builder where some properties might not be given when the {@link #get(LogProperties)} method will be invoked.
 * If all information is given, it should behave the same as the decorated LogViewBuilder.
 * <p>
 * It will launch dialogs asking the user for missing information, for example, which log to show if {@link #useFile(File)}
 * wasn't called, or which extractor type to use if {@link #useExtractorType(ExtractorType)} wasn't called.
 * @see #get(LogProperties)
 */
public class InteractiveMCLogViewBuilder implements ILogViewBuilder 
{
	/*
	 * We don't ask the user a question until the last possible moment:
	 * this class is handling a list of "actions"
	 * that will be executed only when {@link #get(LogProperties)} is called. We add/remove these actions from our list
	 * depending on how much information we already have.
	 */

	private static final String CALLABLE_KEY_CHOOSE_FILE_RUNNABLE="CHOOSE_FILE_RUNNABLE";

	/**
	 * The key string differs from the constant's name; only identity within this map matters, so
	 * the two keys must stay distinct.
	 */
	private static final String CALLABLE_KEY_CHOOSE_EXTRACTOR_TYPE="RUNNABLE_KEY_CHOOSE_EXTRACTOR_TYPE";

	public interface FileChosenCallback
	{
		void fileChoosen(File iFile);
	}

	/**
	 * Pending action that asks the user for a log file; a cancelled dialog ends the whole build
	 * with FileCancellationException.
	 */
	private class ChooseFileCallable implements Callable<Void>
	{
		@Override
		public Void call() throws Exception
		{
			JFileChooser lChooser=new JFileChooser();
			if(lChooser.showOpenDialog(mParentComponent)==JFileChooser.APPROVE_OPTION)
			{
				// Goes through useFile so the decorated builder is updated, the file callback
				// fires and this action removes itself from the map.
				useFile(lChooser.getSelectedFile());
				return null;
			}
			throw new FileCancellationException();
		}

	}

	/**
	 * Pending action that detects the extractor type from mFile, so it must run after the file is
	 * known.
	 */
	private class ChooseExtractorCallable implements Callable<Void>
	{
		@Override
		public Void call() throws Exception
		{
			IExtractorTypeFinder lExtractorTypeFinder= new ExtractorTypeFinder();
			mBuilder.useExtractorType(lExtractorTypeFinder.findExtractorType(mFile));
			return null;
		}
	}

	private final ILogViewBuilder mBuilder;
	private FileChosenCallback mFileChoosenCallback;
	/**
	 * LinkedHashMap keeps insertion order, so the file choice always runs before extractor
	 * detection, which depends on mFile.
	 */
	private final Map<String,Callable<Void>> mPendingActionsMap= new LinkedHashMap<String, Callable<Void>>();
	private File mFile;
	private final Component mParentComponent;

	public InteractiveMCLogViewBuilder(ILogViewBuilder iDecoratedLogViewBuilder, Component iParentComponent)
	{
		mBuilder= iDecoratedLogViewBuilder;
		mParentComponent=iParentComponent;
		// Both questions start as pending; each use* call that supplies the answer removes its
		// entry.
		mPendingActionsMap.put(CALLABLE_KEY_CHOOSE_FILE_RUNNABLE,new ChooseFileCallable());
		mPendingActionsMap.put(CALLABLE_KEY_CHOOSE_EXTRACTOR_TYPE,new ChooseExtractorCallable());

	}

	public InteractiveMCLogViewBuilder(ILogViewBuilder iDecoratedLogViewBuilder)
	{
		this(iDecoratedLogViewBuilder,null);
	}

	@Override
	public ILogViewBuilder useChunkerProvider(IFileLogUnitBuilder.ChunkerProvider iChunkerProvider, File iTransferFile)
			throws FileNotFoundException, DiagnosticException
	{
		// A transfer-file chunker supplies both the input and its format, so neither question
		// needs asking.
		mBuilder.useChunkerProvider(iChunkerProvider, iTransferFile);
		mPendingActionsMap.remove(CALLABLE_KEY_CHOOSE_FILE_RUNNABLE);
		mPendingActionsMap.remove(CALLABLE_KEY_CHOOSE_EXTRACTOR_TYPE);
		return this;
	}

	@Override
	public ILogViewBuilder useChunkerProvider(IFileLogUnitBuilder.ChunkerProvider iChunkerProvider) throws DiagnosticException
	{
		// Without a transfer file only the file choice is settled; the extractor type may still be
		// detected from mFile.
		mBuilder.useChunkerProvider(iChunkerProvider);
		mPendingActionsMap.remove(CALLABLE_KEY_CHOOSE_FILE_RUNNABLE);
		return this;
	}

	@Override
	public ILogViewBuilder useFile(File iFile)
	{
		mFile=iFile;
		mBuilder.useFile(iFile);
		mPendingActionsMap.remove(CALLABLE_KEY_CHOOSE_FILE_RUNNABLE);
		// The callback is optional; with none set, choosing a file only updates the builders.
		if(mFileChoosenCallback!=null)
			mFileChoosenCallback.fileChoosen(mFile);
		return this;
	}

	@Override
	public ILogView<?> get(LogProperties iLogProperties)
	{
		Cleaner lCleaner = new Cleaner();
		try
		{
			// Iterates over a copy because ChooseFileCallable calls useFile, which removes its own
			// entry from the map during the loop.
			Collection<Callable<Void>> lPendingActions = new ArrayList<Callable<Void>>(mPendingActionsMap.values());
		    for (Callable<Void> lAction: lPendingActions)
		    	lAction.call();
		}
		catch (FileCancellationException e)
		{
			// we shouldn't show the exception. It's not an exception, the user just canceled. Do nothing
			throw e;
		}
		catch (Exception e)
		{
			// Any other failure from a pending action is wrapped unchecked, since get declares no
			// checked exceptions.
			throw new IllegalStateException(e);
		}
		finally
		{
			lCleaner.Clean();
		}
		// Runs only after every pending action succeeded; a cancel or failure never reaches the
		// decorated builder.
		return mBuilder.get(iLogProperties);
	}

	@Override
	public ILogViewBuilder useExtractorType(ExtractorType iExtractorType)
	{
		mBuilder.useExtractorType(iExtractorType);
		mPendingActionsMap.remove(CALLABLE_KEY_CHOOSE_EXTRACTOR_TYPE);
		return this;
	}

	public void setFileChoosenCallback(FileChosenCallback iFileChoosenCallback)
	{
		mFileChoosenCallback=iFileChoosenCallback;
	}

}
