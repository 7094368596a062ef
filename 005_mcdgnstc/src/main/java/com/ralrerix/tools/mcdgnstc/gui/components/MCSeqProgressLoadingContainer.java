package com.ralrerix.tools.mcdgnstc.gui.components;

import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.MemberResetCleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgress;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgressObserver;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgressSubject;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.ISequentialProgress;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.impl.UnDefinedProgress;
import com.sun.istack.internal.NotNull;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Panel that wraps a Progress and manages two components: The currently displayed Main Component and a Loading Component. While the loading is active
 * the loading view is shown and after finished, a main component created by the factory is shown.
 */
public class MCSeqProgressLoadingContainer extends JPanel implements Cleanable, IProgressObserver {

	private static final long serialVersionUID = 1238629033056656423L;

	private final LoggingCleaner mCleaner;

	/**
	 * Holds one component and removes it from this panel, cleaning it too, when it is replaced or
	 * when this holder is cleaned.
	 */
	protected class MemberReset implements Cleanable {

		private LoggingCleaner mMemberCleaner = new LoggingCleaner();
		private JComponent mComponent;

		@Override
		public void Clean() {
			mMemberCleaner.Clean();
		}

		public JComponent get() {
			return mComponent;
		}

		public JComponent reset(JComponent iComponent) {
			// The previous component is removed and cleaned before the new one is registered, so
			// only the latest one stays attached.
			mMemberCleaner.Clean();
			mMemberCleaner = new LoggingCleaner();

			mMemberCleaner.Add(new ComponentRemoverCleanable(iComponent));

			mComponent = iComponent;
			return iComponent;
		}
	}

	/**
	 * Method object to be executed after loading progress is finished
	 */
	private class LoadedSwitch implements Runnable {

		private final IProgressSubject.ProgressEvent mEvent;

		public LoadedSwitch(IProgressSubject.ProgressEvent event) {
			mEvent = event;
		}

		@Override
		public void run() {
			changeViewToLoaded(mEvent);
		}
	}

	private class ComponentRemoverCleanable implements Cleanable {

		@NotNull
		private final JComponent mComponent;

		public ComponentRemoverCleanable(@NotNull JComponent iComponent) {
			mComponent = iComponent;
		}

		@Override
		public void Clean() {
			// The component is removed from the outer panel, not from the holder.
			remove(mComponent);

			if (mComponent instanceof Cleanable) {
				((Cleanable)mComponent).Clean();
			}
		}
	}

	@NotNull
	private final MemberReset mStatusBarReset;
	private MainPanelFactory mMainPanelFactory;
	private MemberReset mMainPanelReset;

	public interface MainPanelFactory {
		@NotNull
		public JComponent createMainPanel();
	}

	private final MemberResetCleanable<ISequentialProgress> mProgressMember = new MemberResetCleanable<ISequentialProgress>();

	public MCSeqProgressLoadingContainer(ISequentialProgress iSequentialProgress, MainPanelFactory iMainPanelFactory, JComponent iLoadingView) {

		super(new java.awt.BorderLayout());

		mStatusBarReset = new MemberReset();
		mMainPanelReset = new MemberReset();

		// Members are registered in this order, so the status bar holder is cleaned first, then
		// the main panel, then the progress.
		mCleaner = new LoggingCleaner(); // CHECKSTYLE IGNORE THIS LINE

		mCleaner.Add(mStatusBarReset);
		mCleaner.Add(mMainPanelReset);
		mCleaner.Add(mProgressMember);

		setOpaque(false);
		// Starts in the loading view; the factory panel is only built once the progress finishes
		// without error.
		resetToLoading(iSequentialProgress, iMainPanelFactory, iLoadingView);
	}

	public void resetToLoading(ISequentialProgress iSequentialProgress, MainPanelFactory iMainPanelFactory, JComponent iLoadingView) {
		setProgress(iSequentialProgress);

		mMainPanelFactory = iMainPanelFactory;
		setMainPanel(iLoadingView);
	}

	/**
	 * Method to replace the loading view by a main panel newly created by the factory
	 */
	@SuppressWarnings("unused")
	protected void changeViewToLoaded(IProgressSubject.ProgressEvent event) {

		// The factory panel goes through the holder once, inside setMainPanel, which removes and
		// cleans the previous panel before the new one is added.
		setMainPanel(mMainPanelFactory.createMainPanel());
	}

	/**
	 * Method to replace the old sequential progress with a new one and subscribe to it as observer
	 * 
	 * @param iProgress
	 *     the new sequential progress
	 */
	public void setProgress(ISequentialProgress iProgress) {
		// Setting the same progress again is a no-op, so the observer is not registered twice.
		if (mProgressMember.getElement() == iProgress) {
			return;
		}

		mProgressMember.setElement(iProgress);

		// Each new registration handle is added to the shared cleaner, so handles build up across
		// progress changes until Clean runs.
		mCleaner.Add(mProgressMember.getElement().addObserver(this));
	}

	@Override
	public void Clean() {
		mCleaner.Clean();
	}

	public JComponent getMainPanel() {
		return mMainPanelReset.get();
	}

	public void setMainPanel(JComponent iMainPanel) {
		// All children are removed, not only the one the holder tracks.
		removeAll();

		add(mMainPanelReset.reset(iMainPanel), BorderLayout.CENTER);

		revalidate();
		repaint();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void update(IProgressSubject aSubject, IProgressSubject.ProgressEvent event) {
		if (event.getType() == IProgressSubject.ProgressEvent.Type.STATE_UPDATE) {
			if (UnDefinedProgress.stateIsFinished(event.getProgress().getState())) {
				// ERROR counts as finished but keeps the loading view, so no main panel is built
				// for a failed load.
				if (event.getProgress().getState() != IProgress.State.ERROR) {
					// The view switch is posted to the Swing event thread because events may
					// arrive on any thread.
					SwingUtilities.invokeLater(new LoadedSwitch(event));
				}
			}
		}
	}
}
