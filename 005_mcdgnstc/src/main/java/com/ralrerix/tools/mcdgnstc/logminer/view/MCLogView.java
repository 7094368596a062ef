/*
 * Wraps one file log unit in a loading container that shows a progress view until the main viewer,
 * built through MCLogViewerMainPanelFactory, is ready. One listener is subscribed to the unit's
 * view filter and to the entry filter of each color filter. On a CHANGE event it does several
 * things in turn: it builds a new source bundle over the base log model, refreshes the derived
 * models and installs the bundle's loading process. It then attaches the filtered and highlighted
 * models to the new source, resets the view to loading, and queues the pending tasks plus a detach
 * step. The current unit sits in a holder shared by the view and the listener. Reset and Clean
 * unsubscribe the listener from the held unit's filters before anything else touches the holder.
 */
package com.ralrerix.tools.mcdgnstc.logminer.view;

import com.ralrerix.tools.mautils.utilities.cleaner.Cleaner;
import com.ralrerix.tools.mautils.utilities.cleaner.ICleaner;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.MemberResetCleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.InvalidValueException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.process.IProcess;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidExpressionTreeStructureException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe.IObserver;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.SelectiveCleanerHelper;
import com.ralrerix.tools.mcdgnstc.gui.components.MCLoading;
import com.ralrerix.tools.mcdgnstc.gui.components.MCSeqLabel;
import com.ralrerix.tools.mcdgnstc.gui.components.MCSeqProgressLoadingContainer;
import com.ralrerix.tools.mcdgnstc.gui.navigation.logminer.LogAnalysisContextImpl;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.IFileLogUnit;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.ILogModelSourceBundle;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.impl.LogModelSourceBundle;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.IColorEntryFilter;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.IEntryFilter;

import java.util.Queue;

public class MCLogView<K> extends MCSeqProgressLoadingContainer implements
		ILogView<K> {

	private static final long serialVersionUID = -8234799125992063857L;

	/**
	 * Holder for the current unit, shared with the listener so that each event acts on whichever
	 * unit was set last; it is registered with mCleaner in the constructor.
	 */
	private final transient MemberResetCleanable<IFileLogUnit<K>> mLogUnit;

    /**
     * Inner, not static, so that update can call the enclosing view's resetToLoading.
     */
    protected class EntryFilterChangeListener implements
            IObserver<IEntryFilter.Event, IEntryFilter<K>> {

        private final MemberResetCleanable<IFileLogUnit<K>> mListenerLogUnit;

        EntryFilterChangeListener(MemberResetCleanable<IFileLogUnit<K>> iLogUnit)
        {
            mListenerLogUnit = iLogUnit;
        }

        @Override
        public void update(IEntryFilter<K> subject, IEntryFilter.Event event) {
            // The unit is read from the holder at event time, not at construction, so after
            // resetLogUnit the listener works on the newly set unit.
            IFileLogUnit<K> lLogUnit = mListenerLogUnit.getElement();
            // Only CHANGE events trigger a reload; every other event type is ignored.
            if (event.getEventType() == IEntryFilter.EventType.CHANGE) {
                try {

                    // The new bundle reads from the base, unfiltered model; its caption is a
                    // literal and is not localized.
                    ILogModelSourceBundle<K> lSourceBundle = new LogModelSourceBundle<K>(
                            lLogUnit.getLogModel(), "Applying filter");

                    lLogUnit.getLogModelDataSet().refreshDerivedModels();

                    // Replacing the unit's process before resetToLoading makes the new progress
                    // bar and loading view follow this reload rather than the previous one.
                    lLogUnit.setLoadingProcess(lSourceBundle
                            .getLoadingProcess());

                    // With both derived models observing the new source, entries it emits reach
                    // the filtered table and the highlighted summary.
                    lSourceBundle.getLogSource().addObserver(
                            lLogUnit.getLogModelDataSet().getFilteredModel());
                    lSourceBundle.getLogSource().addObserver(
                            lLogUnit.getLogModelDataSet().getHighlightedModel());

                    // This calls the enclosing view's captioned reset, which also runs
                    // resetLogUnit on the same unit, so this listener is removed and re-added on
                    // the same filters.
                    resetToLoading(lLogUnit, LocalizedStrings.getString("IDS_CFGWIZ_LOADING"));

                    // Once the pending loading tasks have run, detach the derived
                    // models from the log source.
                    Queue<Runnable> lLoadProcessTasks= lLogUnit.getLoadingProcess()
                                    .getPendingTasks();

                    lLoadProcessTasks.add(new Runnable() {

                        @Override
                        public void run() {
                            lSourceBundle.getLogSource().deleteObservers();
                        }
                    });

                    // The whole queue, including the appended detach task, is handed over for
                    // execution here.
                    LogAnalysisContextImpl.executeTasks(lLoadProcessTasks);

                } catch (InvalidValueException e) {
                    // The assert fails only when assertions are enabled; otherwise the stack trace
                    // is printed and update returns normally.
                    assert false : String.format(
                        "Unexpected InvalidValueException: %s", e.toString());
                    e.printStackTrace();
                } catch (InvalidExpressionTreeStructureException e) {
                    assert false : String
                            .format(
                                    "Unexpected InvalidExpressionTreeStructureException: %s",
                                    e.toString());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * One shared instance is added to every filter, and removeObserver needs this same instance to
     * match.
     */
    private final transient MCLogView<K>.EntryFilterChangeListener mEntryFilterChangeObserver;

    /**
     * Receives the holder and the listener through SelectiveCleanerHelper, and runs last in Clean.
     */
    private final transient ICleaner mCleaner = new Cleaner();

    public MCLogView(IFileLogUnit<K> iLogUnit)
    {
        // The progress, factory and loading view come straight from the argument, because super
        // must run before any field is assigned.
        super(iLogUnit.getLoadingProcess().getProgress(),
              createLogMainPanelFactory(iLogUnit),
              createLoadingView(iLogUnit));

        SelectiveCleanerHelper lCleanerHelper = new SelectiveCleanerHelper(
                mCleaner);
        // The holder must exist before the listener, which captures it.
        mLogUnit = lCleanerHelper.add(new MemberResetCleanable<IFileLogUnit<K>>());
        mEntryFilterChangeObserver = lCleanerHelper.add(new EntryFilterChangeListener(mLogUnit));
        // This runs last because it subscribes mEntryFilterChangeObserver, which must already be
        // assigned.
        setLogUnit(iLogUnit);
    }

    private void setLogUnit(IFileLogUnit<K> iLogUnit) {
    	mLogUnit.setElement(iLogUnit);
        mLogUnit.getElement().getLogModel().getViewFilter().addObserver(mEntryFilterChangeObserver);

        for(IColorEntryFilter<K> lColorFilter: mLogUnit.getElement().getLogModel().getColorEntryFilters()) {
        	lColorFilter.getEntryFilter().addObserver(mEntryFilterChangeObserver);
        }
	}

    /**
     * The old unit must be unsubscribed before the holder is overwritten, or its filters would
     * keep calling the listener, which would then act on the new unit. The holder must already
     * hold a unit, as it does after the constructor.
     */
    private void resetLogUnit(IFileLogUnit<K> iLogUnit) {
    	mLogUnit.getElement().getLogModel().getViewFilter().removeObserver(mEntryFilterChangeObserver);
    	for(IColorEntryFilter<K> lColorFilter: mLogUnit.getElement().getLogModel().getColorEntryFilters()) {
          	lColorFilter.getEntryFilter().removeObserver(mEntryFilterChangeObserver);
          }

    	setLogUnit(iLogUnit);
	}

    @Override
    public void resetToLoading(IFileLogUnit<K> iLogUnit) {
        // The panel is rebuilt first, then the listener is moved to the new unit's filters.
        super.resetToLoading(iLogUnit.getLoadingProcess().getProgress(),
                createLogMainPanelFactory(iLogUnit),
                createLoadingView(iLogUnit));

    	resetLogUnit(iLogUnit);
    }

    public void resetToLoading(IFileLogUnit<K> iLogUnit, String iLoadingCaption) {
        super.resetToLoading(iLogUnit.getLoadingProcess().getProgress(),
                createLogMainPanelFactory(iLogUnit),
                createLoadingView(iLogUnit, iLoadingCaption));

        resetLogUnit(iLogUnit);
    }

    /**
     * Builds a loading view with the default caption; its label and bar both follow the unit's
     * current process progress.
     */
    private static <K> MCLoading createLoadingView(
            IFileLogUnit<K> iLogUnit) {
        IProcess lLoadingProcess = iLogUnit.getLoadingProcess();
        return new MCLoading(lLoadingProcess.getProgress(),
                new MCSeqLabel(lLoadingProcess.getProgress()));
    }

    private static <K> MCLoading createLoadingView(
            IFileLogUnit<K> iLogUnit, String iLoadingCaption) {
        return new MCLoading(iLogUnit.getLoadingProcess().getProgress(),
                iLoadingCaption,
                new MCSeqLabel(iLogUnit.getLoadingProcess().getProgress()));
    }

    /**
     * The factory only holds the unit; the viewer is built when the container calls
     * createMainPanel.
     */
    private static <K> MCLogViewerMainPanelFactory<K> createLogMainPanelFactory(
            IFileLogUnit<K> iLogUnit) {
        return new MCLogViewerMainPanelFactory<K>(iLogUnit);
    }

    @Override
    public void Clean() {
        // The superclass cleanup runs first, the filter unsubscription next, and mCleaner runs
        // last.
        super.Clean();
        // Unsubscribe from the current unit's filters while the holder still refers to it.
        if (mLogUnit.getElement() != null) {
            mLogUnit.getElement().getLogModel().getViewFilter().removeObserver(mEntryFilterChangeObserver);
            for(IColorEntryFilter<K> lColorFilter: mLogUnit.getElement().getLogModel().getColorEntryFilters()) {
                lColorFilter.getEntryFilter().removeObserver(mEntryFilterChangeObserver);
            }
        }
        mCleaner.Clean();
    }

    public IFileLogUnit<K> getLogUnit() {
        return mLogUnit.getElement();
    }

	/* (non-Javadoc)
	 * @see com.ralrerix.tools.mcdgnstc.logminer.view.ILogView#getComponent()
	 */
	@Override
	public MCSeqProgressLoadingContainer getComponent() {
		return this;
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.tools.mcdgnstc.logminer.view.ILogView#getLoadingProcess()
	 */
	@Override
	public IProcess getLoadingProcess() {
		// After a filter change, this is the bundle's process that update installed, not the one
		// the unit started with.
		return mLogUnit.getElement().getLoadingProcess();
	}
}
