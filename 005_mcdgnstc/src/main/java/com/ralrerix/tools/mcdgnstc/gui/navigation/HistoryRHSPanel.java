/*
 * A tabbed panel with one tab per action-history node name, each tab holding a log view.
 * updatePanel opens a tab for a name that has none and otherwise selects the existing tab.
 * refreshPanel fetches the history again and resets the existing view to a new log unit. Both
 * paths get a FileRetriever from the system and send the loading tasks left in the queue to a
 * single background thread. mOpenedLogs is shared with the CloseTabCleanable built by
 * HistoryPanel, which removes a name's entry when its tab closes. Failures are logged and not
 * rethrown.
 */
package com.ralrerix.tools.mcdgnstc.gui.navigation;

import com.ralrerix.tools.mautils.guicontrols.CloseableTabbedPane;
import com.ralrerix.tools.mautils.guicontrols.CloseableTabbedPaneListener;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.impl.UUIDKeyGenerator;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.InvalidValueException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.ISequentialProgress;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidExpressionTreeStructureException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.impl.ExpressionTreeManipulator;
import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.gui.components.TabbedPaneUITransparent;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.LogProperties;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.impl.LogPropertiesImpl;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.IFileLogUnit;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.IFileLogUnitBuilder;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.ITempFileFactory;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.ITransfer;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.impl.ChunkerFileLogUnitBuilder;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.impl.FileRetrieverChunkerProvider;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.impl.TempFileFactoryImpl;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.impl.TransferBuilderImpl;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.impl.LogModelFactory;
import com.ralrerix.tools.mcdgnstc.logminer.producer.ExtractorType;
import com.ralrerix.tools.mcdgnstc.logminer.view.ILogView;
import com.ralrerix.tools.mcdgnstc.logminer.view.ILogViewBuilder;
import com.ralrerix.tools.mcdgnstc.logminer.view.LogViewBuilderImpl;
import com.ralrerix.tools.mcdgnstc.logminer.view.MCLogView;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.FileRetriever;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotFoundException;

import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class HistoryRHSPanel extends CloseableTabbedPane {
	private static final long serialVersionUID = 1L;// All swing components are
	// serializable and therefore
	// they must have their custom
	// UID

	private final transient IFileLogUnitBuilder<String> mLogUnitBuilder;
	/**
	 * One instance is shared by every tab. refresh sets its load progress, and closing any tab
	 * resets that progress to undefined.
	 */
	private final transient LogProperties mLogProperties;
	private final MainFrame mMainFrame;
	/**
	 * Keyed by node name. When a tab closes, its entry is removed here, so a later updatePanel for
	 * that name opens a new tab.
	 */
	private final Map<String, MCLogView<String>> mOpenedLogs;
	// Runs the pending log loading tasks off the event dispatch thread
	private final Executor mExecutor;
	private final HistoryPanel mHistoryPanel;
	/**
	 * Temporary files live under the GUI temp path. This factory is shared by the log-unit builder
	 * and by every transfer builder created in open and refresh.
	 */
	private final ITempFileFactory mTempFileFactory = new TempFileFactoryImpl(
			new File(MainFrame.getInstance().getGUITempPath()));

	public HistoryRHSPanel(HistoryPanel iHistoryPanel)
			throws DiagnosticException {
		super();

		this.mMainFrame = MainFrame.getInstance();
		this.mOpenedLogs = new HashMap<String, MCLogView<String>>();

		this.mLogProperties = new LogPropertiesImpl(
				ExtractorType.ACTION_LOG_TYPE);

		// A single worker runs the queued loading tasks one at a time, in the order they were
		// submitted, across all tabs.
		this.mExecutor = Executors.newSingleThreadExecutor();
		this.mLogUnitBuilder = new ChunkerFileLogUnitBuilder<String>(
				new LogModelFactory(), new UUIDKeyGenerator(),
				new ExpressionTreeManipulator(), this.mTempFileFactory);

		// The large initial bounds stand until an ancestor resize makes the listener below set
		// them to the right panel's size.
		this.setBounds(0, 0, 32767, 32767);
		this.setOpaque(false);
		this.setUI(new TabbedPaneUITransparent());

		this.addHierarchyBoundsListener(new HierarchyBoundsAdapter() {
			@Override
			public void ancestorResized(HierarchyEvent e) {
				// HistoryPanel places this panel in a JLayeredPane, which has no layout manager by
				// default, so the size has to be set by hand.
				HistoryRHSPanel.this.setBounds(0, 0,
						HistoryRHSPanel.this.mMainFrame.getRightPanel()
								.getWidth(), HistoryRHSPanel.this.mMainFrame
								.getRightPanel().getHeight());
			}
		});

		this.mHistoryPanel = iHistoryPanel;
	}

	public void refreshPanel(Object iNodeObject) {
		// Unlike updatePanel, this path does not skip empty names.
		updateOrRefresh(iNodeObject.toString(), true);
	}

	/**
	 * Exposes the opened log views.
	 * 
	 * @return the opened logs keyed by node name
	 */
	public Map<String, MCLogView<String>> getOpenedLogs() {
		return this.mOpenedLogs;
	}

	/**
	 * private method for updatePanel and refreshPanel purpose.
	 * 
	 * @param iSelectedNodeName
	 * @param isRefresh
	 */
	private void updateOrRefresh(String iSelectedNodeName, boolean isRefresh) {
		try {
			if (isRefresh) {
				refresh(iSelectedNodeName);
			} else {
				// A first update for "X" calls open. A later update for "X" only selects the tab
				// already in mOpenedLogs.
				if (!this.mOpenedLogs.containsKey(iSelectedNodeName)) {
					open(iSelectedNodeName);
				} else {
					setSelectedComponent(this.mOpenedLogs
							.get(iSelectedNodeName));
				}
			}
		} catch (NotFoundException ex) {
			// A missing history file gets its own message. Every other failure is logged with the
			// same generic text, and the panel stays as it was.
			Logger.GetLogger().Log("GUIDisplayError",
					"No Action History File Found: "
							+ ex.getLocalizedMessage());
		} catch (InvalidValueException ex) {
			Logger.GetLogger().Log(
					"GUIDisplayError",
					"Trouble found in HistoryRHSPanel refreshPanel: "
							+ ex.getLocalizedMessage());
		} catch (IOException ex) {
			Logger.GetLogger().Log(
					"GUIDisplayError",
					"Trouble found in HistoryRHSPanel refreshPanel: "
							+ ex.getLocalizedMessage());
		} catch (InvalidExpressionTreeStructureException ex) {
			Logger.GetLogger().Log(
					"GUIDisplayError",
					"Trouble found in HistoryRHSPanel refreshPanel: "
							+ ex.getLocalizedMessage());
		} catch (DiagnosticException ex) {
			Logger.GetLogger().Log(
					"GUIDisplayError",
					"Trouble found in HistoryRHSPanel refreshPanel: "
							+ ex.getLocalizedMessage());
		}
	}

	/**
	 * open new tab with log information.
	 * 
	 * @param iSelectedNodeName
	 * @throws DiagnosticException
	 */
	private void open(String iSelectedNodeName) throws DiagnosticException {
		// A null retriever opens no tab and is only logged.
		FileRetriever lRetreiver = this.mMainFrame.getSystem()
				.GetActionHistory(iSelectedNodeName, 200000);

		if (lRetreiver != null) {
			ILogViewBuilder lBuilder = new LogViewBuilderImpl(
					new TransferBuilderImpl(this.mTempFileFactory),
					this.mLogUnitBuilder, MainFrame.getInstance());
			ILogView<?> lView = lBuilder
					.useExtractorType(this.mLogProperties.getExtractorType())
					.useChunkerProvider(
							new FileRetrieverChunkerProvider(lRetreiver)).get(
							this.mLogProperties);
			// The cast assumes the builder returns an MCLogView for this extractor type.
			MCLogView<String> lLogView = (MCLogView<String>) lView;
			// The cleanable receives the same map and properties, so closing the tab clears this
			// name's entry.
			addLogTab(iSelectedNodeName, lLogView,
					this.mHistoryPanel.createCloseTabCleanable(
							iSelectedNodeName, this.mOpenedLogs,
							this.mLogProperties));

			// The view is recorded before its loading tasks are started.
			this.mOpenedLogs.put(iSelectedNodeName, (MCLogView<String>) lView);
			Queue<Runnable> lPendingTasks = lView.getLoadingProcess()
					.getPendingTasks();
			// Each remaining task is removed from the queue and handed to the executor, so loading
			// runs off the calling thread.
			while (!lPendingTasks.isEmpty()) {
				Runnable lRunnableTask = lPendingTasks.remove();
				this.mExecutor.execute(lRunnableTask);
			}
			setSelectedComponent(lLogView);
		} else {
			Logger.GetLogger().Log("GUIDisplayError",
					"FileRetriever is null in HistoryRHSPanel when "
							+ "try to update RHS Panel");
		}
	}

	/**
	 * refresh an opened log with newly retrieved information.
	 * 
	 * @param iSelectedNodeName
	 * @throws DiagnosticException
	 * @throws IOException
	 * @throws InvalidValueException
	 * @throws InvalidExpressionTreeStructureException
	 */
	private void refresh(String iSelectedNodeName) throws DiagnosticException,
			IOException, InvalidValueException,
			InvalidExpressionTreeStructureException {
		FileRetriever lRetreiver = this.mMainFrame.getSystem()
				.GetActionHistory(iSelectedNodeName, 200000);

		if (lRetreiver != null) {
			// A new transfer and a new log unit are built, and the open view is reused and reset.
			ITransfer lTransfer = new TransferBuilderImpl(this.mTempFileFactory)
					.useChunker(new FileRetrieverChunkerProvider(lRetreiver))
					.useLogFormat(
							this.mLogProperties.getExtractorType()
									.getLogFormat()).get();
			IFileLogUnit<String> lLogUnit = this.mLogUnitBuilder
					.createLogUnit(lTransfer, this.mLogProperties);

			// This expects the name to already have an open view in mOpenedLogs.
			MCLogView<String> lLogView = this.mOpenedLogs
					.get(iSelectedNodeName);
			lLogView.resetToLoading(lLogUnit);

			ISequentialProgress lProgress = lLogUnit.getLoadingProcess()
					.getProgress();
			// From here on, the shared properties report this new unit's progress.
			this.mLogProperties.setLoadProgress(lProgress);

			Queue<Runnable> lPendingTasks = lLogUnit.getLoadingProcess()
					.getPendingTasks();

			while (!lPendingTasks.isEmpty()) {
				Runnable lRunnableTask = lPendingTasks.remove();
				this.mExecutor.execute(lRunnableTask);
			}
			setSelectedComponent(lLogView);
		} else {
			Logger.GetLogger().Log("GUIDisplayError",
					"FileRetriever is null in HistoryRHSPanel when "
							+ "try to refresh RHS Panel");
		}
	}

	/**
	 * Set the log as tab and select the tab.
	 * 
	 * @param iSelectedNodeName
	 * @param iLogView
	 * @param closeTabCleanable
	 */
	private void addLogTab(String iSelectedNodeName,
			final MCLogView<String> iLogView, final Cleanable closeTabCleanable) {
		addTab(iSelectedNodeName, iLogView);
		setSelectedComponent(iLogView);
		addCloseableTabbedPaneListener(new CloseableTabbedPaneListener() {
			@Override
			public boolean closeTab(int iTabIndex) {
				HistoryRHSPanel.this.getSelectedComponent();
				// Every close event reaches every registered listener. Only the listener whose
				// view sits at iTabIndex runs its cleanup and unregisters itself, and returning
				// true lets the tab close either way.
				if (HistoryRHSPanel.this.getComponent(iTabIndex) == iLogView) {
					closeTabCleanable.Clean();
					HistoryRHSPanel.this.removeCloseableTabbedPaneListener(this);
				}
				return true;
			}
		});
	}

	/**
	 * update log view according to selected node name.
	 * 
	 * @param iNodeObject
	 */
	public void updatePanel(Object iNodeObject) {
		// Empty names are skipped. For example, when the hidden root is selected, its user object
		// "" gives an empty name.
		if (!iNodeObject.toString().isEmpty()) {
			updateOrRefresh(iNodeObject.toString(), false);
		}
	}
}
