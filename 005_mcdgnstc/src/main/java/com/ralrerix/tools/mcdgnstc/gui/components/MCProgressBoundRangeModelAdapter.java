package com.ralrerix.tools.mcdgnstc.gui.components;

import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IDefinedProgress;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgressObserver;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgressSubject;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.SwingUtilities;

/**
 * Create a DefaultBoundedRangeModel supported by an IDefinedProgress.
 *  This is needed so that Swing's JProgressBar can understand IDefinedProgress.
 */
public class MCProgressBoundRangeModelAdapter extends DefaultBoundedRangeModel implements IProgressObserver, Cleanable
{
	//Unique Identifier for this version of the object
	private static final long serialVersionUID = -5797153952838382993L;
	private final LoggingCleaner mCleaner = new LoggingCleaner();
	private IDefinedProgress mDefinedProgress;
	/**
	 * This field is never read; getValueIsAdjusting always returns false.
	 */
	private final boolean mValueIsAdjusting = false;

	/**
	 * MCProgressBoundRangeModelAdapter.
	 *
	 * @param iDefinedProgress The progress instance that supports this model.
	 */
	public MCProgressBoundRangeModelAdapter(final IDefinedProgress iDefinedProgress)
	{
		mDefinedProgress = iDefinedProgress;
		// The handle returned by addObserver goes to the cleaner, so Clean detaches this model
		// from the progress.
		mCleaner.Add(mDefinedProgress.addObserver(this));
	}
	
	/**
	 * @see com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable#Clean()
	 */
	@Override
	public void Clean()
	{
		mCleaner.Clean();
	}
	
	/**
	 * @return the progress that supports this model
	 */
	public synchronized IDefinedProgress getDefinedProgress()
	{
		return mDefinedProgress;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.DefaultBoundedRangeModel#getExtent()
	 */
	@Override
	public int getExtent()
	{
		// Extent is the total count, the same as the maximum.
		return mDefinedProgress.getTotalCount();
	}

	/* (non-Javadoc)
	 * @see javax.swing.DefaultBoundedRangeModel#getMaximum()
	 */
	@Override
	public int getMaximum()
	{
		return mDefinedProgress.getTotalCount();
	}

	/* (non-Javadoc)
	 * @see javax.swing.DefaultBoundedRangeModel#getMinimum()
	 */
	@Override
	public int getMinimum()
	{
		return 0;
	}

	/* (non-Javadoc)
	 * @see javax.swing.DefaultBoundedRangeModel#getValue()
	 */
	@Override
	public int getValue()
	{
		return mDefinedProgress.getCompletedCount();
	}

	/* (non-Javadoc)
	 * @see javax.swing.DefaultBoundedRangeModel#getValueIsAdjusting()
	 */
	@Override
	public boolean getValueIsAdjusting()
	{
		return false;
	}
	
	/**
	 * setDefinedProgress.
	 *
	 * @param iDefinedProgress
	 */
	public synchronized void setDefinedProgress(final IDefinedProgress iDefinedProgress)
	{
		// The observer is removed from the old progress, but none is added to the new one, so
		// updates from it are not received.
		mDefinedProgress.removeObserver(this);
		mDefinedProgress = iDefinedProgress;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.DefaultBoundedRangeModel#setExtent(int)
	 */
	@Override
	public void setExtent(int extent)
	{
		//The model is driven by the progress; changes are ignored.
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.DefaultBoundedRangeModel#setMaximum(int)
	 */
	@Override
	public void setMaximum(int maximum)
	{
		//The model is driven by the progress; changes are ignored.
	}

	/* (non-Javadoc)
	 * @see javax.swing.DefaultBoundedRangeModel#setMinimum(int)
	 */
	@Override
	public void setMinimum(int minimum)
	{
		//The model is driven by the progress; changes are ignored.
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.DefaultBoundedRangeModel#setRangeProperties(int, int, int, int, boolean)
	 */
	@Override
	public void setRangeProperties(int value, int extent, int minimum, int maximum, boolean adjusting)
	{
		//The model is driven by the progress; changes are ignored.
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.DefaultBoundedRangeModel#setValueIsAdjusting(boolean)
	 */
	@Override
	public void setValueIsAdjusting(boolean adjusting)
	{
		//The model is driven by the progress; changes are ignored.
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgressObserver#update(com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgressSubject, com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgressSubject.ProgressEvent)
	 */
	@Override
	public synchronized void update(final IProgressSubject iProgressSubject,
			final IProgressSubject.ProgressEvent iProgressEvent)
	{
		// Ensure the change is done on the Swing event thread.
		SwingUtilities.invokeLater(new Runnable()
		{
		    @Override
			public void run()
		    {
		    	// These calls go to the ignored setter, so only fireStateChanged has an effect.
		    	setValueIsAdjusting(true);
		    	fireStateChanged();
		    	setValueIsAdjusting(false);
		    }
		});
	}
}
