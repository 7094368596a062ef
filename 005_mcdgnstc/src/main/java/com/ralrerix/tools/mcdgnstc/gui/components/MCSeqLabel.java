/*
 * Shows a step counter as label text, filled from a message with the completed count plus one and
 * the total count of an IDefinedProgress. The constructor registers the label as an observer of
 * the progress and keeps the registration in a cleaner so that Clean can undo it. Each progress
 * update recomputes the text on the Swing event thread.
 */
package com.ralrerix.tools.mcdgnstc.gui.components;

import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IDefinedProgress;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgressObserver;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgressSubject;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class MCSeqLabel extends JLabel implements Cleanable, IProgressObserver
{
	private static final long serialVersionUID = 1090941956070759148L;
	private final LoggingCleaner mCleaner = new LoggingCleaner();
	private final IDefinedProgress mDefinedProgress;
	private final String mDesc;

	/**
	 * MCSeqLabel
	 *
	 * @param iDefinedProgress
	 */
	public MCSeqLabel(final IDefinedProgress iDefinedProgress)
	{
		// The default description is the string IDS_MFHEALTHCENTER_RUNNING_STEP, passed to
		// localizeMessage unchanged.
		this(iDefinedProgress, "IDS_MFHEALTHCENTER_RUNNING_STEP");
	}

	/**
	 * MCSeqLabel
	 *
	 * @param iDefinedProgress
	 * @param iDesc
	 *            The characters '{0}' will be substituted with the current
	 *            step, and '{1}' with the total steps.
	 */
	public MCSeqLabel(final IDefinedProgress iDefinedProgress, final String iDesc)
	{
		super();
		mDefinedProgress = iDefinedProgress;
		// The value returned by addObserver goes into the cleaner, which Clean later releases.
		mCleaner.Add(mDefinedProgress.addObserver(this));
		mDesc = iDesc;

		// Fills the text at once so the label is not blank before the first progress event.
		updateProgressStateString();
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
	 * Updates the label text with the current and total steps.
	 */
	protected void updateProgressStateString()
	{
		// Adding one shows the step now running: with 2 of 5 completed, {0} becomes "3" and {1}
		// becomes "5".
		String lText = LocalizedStrings.localizeMessage(mDesc,
				new String[] { String.valueOf(mDefinedProgress.getCompletedCount() + 1),
				String.valueOf(mDefinedProgress.getTotalCount()) });
		setText(lText);
	}

	/**
	 * @see com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgressObserver#update(com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgressSubject,
	 *      com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgressSubject.ProgressEvent)
	 */
	@Override
	public void update(final IProgressSubject iProgressSubject, final IProgressSubject.ProgressEvent iProgressEvent)
	{
		// Progress events may arrive on any thread, so the text change is queued on the event
		// thread. The subject and event arguments are ignored, and the text is rebuilt from the
		// stored progress.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				updateProgressStateString();
			}
		});
	}
}
