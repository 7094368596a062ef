package com.ralrerix.tools.mcdgnstc.gui.components;

import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IDefinedProgress;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgress;
import com.sun.istack.internal.NotNull;

import java.text.DecimalFormat;

import javax.swing.JProgressBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * JProgressBar that can visually represent the progress objects
 * found in the Progress Controller Architecture.
 */
public class MCProgressBar extends JProgressBar implements Cleanable
{
	/**
	 * Updates the bar's string with the completed percentage.
	 */
	protected class PercentageChangeListener implements ChangeListener, Cleanable
	{
		/* (non-Javadoc)
		 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
		 */
		@Override
		public void stateChanged(ChangeEvent event)
		{
			// This cast assumes the progress is defined; the listener is only added when the bar
			// is not indeterminate, which only happens with a defined progress.
			setString(getProgress().getName() + " - " +
					  getDecimalFormat().format(((IDefinedProgress)getProgress()).
							  					getCompletedPercentage()) + "%");
		}
		
		/* (non-Javadoc)
		 * @see com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable#Clean()
		 */
		@Override
		public void Clean()
		{
			// Unregisters itself, so cleaning the percentage cleaner stops the string updates.
			removeChangeListener(this);
		}
	}
	
	//Unique Version ID constant for this class extending the JProgressBar object.
	private static final long serialVersionUID = -7127364026730638628L;
	
	@NotNull
	private	LoggingCleaner mObserverCleaner = new LoggingCleaner();

	@NotNull
	private LoggingCleaner mPercentageCleaner = new LoggingCleaner();
	
	@NotNull
	private	DecimalFormat mDecimalFormat = new DecimalFormat("00");
	
	@NotNull
	private	IProgress mProgress;
	
	//Should the percentage be shown along with the name of the progress object.
	private boolean mShowPercentage = false;

	/**
	 * Create a defined progress bar.
	 * @param iDefinedProgress the progress
	 */
	public MCProgressBar(final IDefinedProgress iDefinedProgress)
	{
		setDefinedProgress(iDefinedProgress);
	}
	
	/**
	 * Create an undefined progress bar.
	 * @param iProgress progress to be used
	 */
	public MCProgressBar(final IProgress iProgress)
	{
		setUndefinedProgress(iProgress);
	}
	
	/**
	 * @see com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable#Clean()
	 */
	@Override
	public void Clean()
	{
		mObserverCleaner.Clean();
		mPercentageCleaner.Clean();
	}
	
	/**
	 * Clean up the old Observers.
	 */
	private void cleanUpObservers()
	{
		mObserverCleaner.Clean();
		
		// A cleaner is replaced after cleaning so that newly added observers are tracked apart
		// from those already released.
		mObserverCleaner = new LoggingCleaner();
	}

	/**
	 * Clean up the percentage Observers.
	 */
	private void cleanUpPercentage()
	{
		mPercentageCleaner.Clean();
		
		mPercentageCleaner = new LoggingCleaner();
	}

	/**
	 * @return the Progress
	 */
	public IProgress getProgress()
	{
		return mProgress;
	}

	/**
	 * Set the Defined progress needed for this bar.
	 * @param iDefinedProgress progress to use.
	 */
	private void setDefinedProgress(final IDefinedProgress iDefinedProgress)
	{
		// Resetting first cleans the previous adapter's observers before the new adapter is
		// registered with the fresh cleaner.
		progressReset(iDefinedProgress);
		//Create an adapter to turn the DefinedProgress into something recognizable by the JProgressBar.
		MCProgressBoundRangeModelAdapter lAdapter = new MCProgressBoundRangeModelAdapter(iDefinedProgress);
		mObserverCleaner.Add(lAdapter);
		
		setModel(lAdapter);
		// Indeterminate state must be set before setPercentageUpdater, which only adds the
		// listener for a determinate bar.
		setIndeterminate(false);
		setPercentageUpdater();
	}
	
	/**
	 * Set the progress info.
	 */
	private void setInfo()
	{
		setString(mProgress.getName());
		setStringPainted(true);
		setToolTipText(mProgress.getDescription());
	}
	
	/**
	 * Sets the progress to be an indeterminate progress bar.
	 *
	 * @param iProgress The indeterminate progress bar
	 */
	private void setUndefinedProgress(final IProgress iProgress)
	{
		progressReset(iProgress);
		setIndeterminate(true);
		setPercentageUpdater();
	}

	/**
	 * Sets the progress to be a definitive progress bar.
	 * @param iProgress The definite progress bar.
	 */
	public void setProgress(final IDefinedProgress iProgress)
	{
		setDefinedProgress(iProgress);
	}

	/**
	 * Reset the progress, name, and description.
	 * @param iProgress
	 */
	private void progressReset(final IProgress iProgress)
	{
		mProgress = iProgress;
		
		cleanUpObservers();
		
		setInfo();
	}

	/**
	 * Sets the progress to be an indeterminate progress bar.
	 *
	 * @param iProgress The indeterminate progress bar
	 */
	public void setProgress(final IProgress iProgress)
	{
		setUndefinedProgress(iProgress);
	}
	
	/**
	 * Adds or removes the percentage updater.
	 */
	private void setPercentageUpdater()
	{
		cleanUpPercentage();
		
		// The percentage is shown only for a determinate bar; otherwise the string falls back to
		// the progress name.
		if (mShowPercentage && !this.isIndeterminate())
		{
			PercentageChangeListener lPercentage = new PercentageChangeListener();
			mPercentageCleaner.Add(lPercentage);
			addChangeListener(lPercentage);
		}
		else
		{
			setString(mProgress.getName());
		}
	}

	/**
	 * @param iShowPercentage should the progress show the percentage.
	 * @param iDecimalFormat the format of the percentage
	 */
	public void setShowPercentage(final boolean iShowPercentage, final DecimalFormat iDecimalFormat)
	{
		// The format is stored before the updater is rebuilt, so the new listener already uses it.
		mDecimalFormat = iDecimalFormat;
		
		mShowPercentage = iShowPercentage;
		
		setPercentageUpdater();
	}

	/**
	 * @param iShowPercentage should the progress show the percentage.
	 */
	public void setShowPercentage(final boolean iShowPercentage)
	{
		setShowPercentage(iShowPercentage, mDecimalFormat);
	}
	
	/**
	 * @param iDecimalFormat the DecimalFormat to set
	 */
	public void setDecimalFormat(final DecimalFormat iDecimalFormat)
	{
		mDecimalFormat = iDecimalFormat;
	}

	/**
	 * @return the mDecimalFormat
	 */
	public DecimalFormat getDecimalFormat()
	{
		return mDecimalFormat;
	}
}
