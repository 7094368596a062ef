/*
 * Keeps one shared context for the log analysis view. It opens remote log files into tabs of a
 * right-hand panel, reloads them and switches to tabs already open, tracking them in three maps
 * keyed by tree node identifier or by view component. Opening builds a log view from a chunked
 * file retriever and adds a tab with a close handler and an error observer, then runs the view's
 * pending loading tasks on a new single-thread executor whose stopper belongs to the tab. Closing
 * a tab undoes the bookkeeping and resets the node's load progress. Attribute value pools are
 * cleared only once no tab and no stand-alone viewer is open.
 */
package com.ralrerix.tools.mcdgnstc.gui.navigation.logminer;

import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.ExecutorServiceShutdownCleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.impl.UUIDKeyGenerator;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.InvalidValueException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.process.IProcess;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgress;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgressObserver;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgressSubject;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgressSubject.ProgressEvent;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.impl.UnDefinedProgress;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidExpressionTreeStructureException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.impl.ExpressionTreeManipulator;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.FileUtilities;
import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.gui.components.MCSeqProgressLoadingContainer;
import com.ralrerix.tools.mcdgnstc.gui.components.NarrowOptionPane;
import com.ralrerix.tools.mcdgnstc.gui.navigation.LHSPanel;
import com.ralrerix.tools.mcdgnstc.gui.navigation.logminer.LogAnalysisRHSPanel.ITabController;
import com.ralrerix.tools.mcdgnstc.gui.navigation.logminer.actions.GotoAction;
import com.ralrerix.tools.mcdgnstc.gui.navigation.logminer.actions.LogContextActionAdapter;
import com.ralrerix.tools.mcdgnstc.gui.navigation.logminer.actions.OpenAction;
import com.ralrerix.tools.mcdgnstc.gui.navigation.logminer.actions.RefreshAction;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.ChildNodeFactory;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.LogProperties;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.TreeNodeContainer;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.TreeProperties;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.IFileLogUnit;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.IFileLogUnitBuilder;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.ITempFileFactory;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.ITransfer;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.impl.ChunkerFileLogUnitBuilder;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.impl.FileLogUnitBuilderImpl;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.impl.FileRetrieverChunkerProvider;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.impl.PlainTextLogUnitBuilder;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.impl.TempFileFactoryImpl;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.impl.TransferBuilderImpl;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.impl.LogModelFactory;
import com.ralrerix.tools.mcdgnstc.logminer.view.ILogView;
import com.ralrerix.tools.mcdgnstc.logminer.view.ILogViewBuilder;
import com.ralrerix.tools.mcdgnstc.logminer.view.LogViewBuilderImpl;
import com.ralrerix.tools.mcdgnstc.logminer.view.standalone.MCLogViewLauncher;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.FileRetriever;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * primarily initializes the Log file reader process, attaches it to use the callbacks
 * 
 */
public class LogAnalysisContextImpl implements LogAnalysisContext {
	
	//*************************************************************************
	// 
	//      Constructors
	// 
	//*************************************************************************
	
	public static LogAnalysisContext getInstance() throws DiagnosticException {
		// Built lazily on the first call; if the constructor throws, sInstance stays null and the
		// next call tries again.
		if (sInstance == null) {
			sInstance = new LogAnalysisContextImpl();
		}
		return sInstance;
	}
	
	/**
	 * Drops the shared context, so the next getInstance call builds a new one with fresh maps,
	 * panels and actions.
	 */
	public static void flushInstance() {
		sInstance = null;
	}
	
	//*************************************************************************
	// 
	//      Factory methods
	// 
	//*************************************************************************
	
	private IFileLogUnitBuilder.ChunkerProvider createChunkerProvider(TreeNodeContainer<TreeProperties> iConatiner) throws DiagnosticException {
		// Only remote file nodes are supported, and their machine and file name feed the retriever
		// lookup; any other contained object raises an unchecked IllegalArgumentException rather
		// than a DiagnosticException.
		if (iConatiner.getContainedObject() instanceof ChildNodeFactory.RemoteFileProperties) {
			ChildNodeFactory.RemoteFileProperties lFile = (ChildNodeFactory.RemoteFileProperties)iConatiner.getContainedObject();
			return createChunkerProvider(
					lFile.getTxMachine(),
					lFile.getTxFileName());
		}
		else {
			throw new IllegalArgumentException("The log type is not supported");
		}
	}
	
	/**
	 * Each call makes a new retriever and provider, so open and refresh never share one.
	 */
	private IFileLogUnitBuilder.ChunkerProvider createChunkerProvider(String iMachineName, String iPathInMachine) throws DiagnosticException {
		// The trailing REDIRECTION_MODE_DO_NOT_REDIRECT is passed through unchanged to the file retriever lookup; the retriever
		// is wrapped so the log unit can pull the file in chunks.
		FileRetriever lRetreiver = com.ralrerix.tools.mcdgnstc.pluginapi.System.ExMethodsHelper.GetFileRetriever(MainFrame.getInstance().getSystem(), iMachineName, iPathInMachine, FileUtilities.WOWRedirector.REDIRECTION_MODE_DO_NOT_REDIRECT);
		return new FileRetrieverChunkerProvider(lRetreiver);
	}
	
	//*************************************************************************
	// 
	//      Methods
	// 
	//*************************************************************************
	
	public static Cleanable executeTasks(Queue<Runnable> lPendingTasks) {
		
		// Collects clean-up steps that the finally block runs on every exit path, including when
		// submitting a task throws.
		LoggingCleaner lCleaner = new LoggingCleaner();
		
		try {
			// One thread per call, so the tasks of one queue run one at a time, in the order they
			// were removed.
			ExecutorService lExecutor = Executors.newSingleThreadExecutor();
			lCleaner.Add(new ExecutorServiceShutdownCleanable(lExecutor));

			// The loop drains the caller's queue, which is empty afterwards, and submits each task
			// once.
			while (!lPendingTasks.isEmpty()) {
				Runnable lRunnableTask = lPendingTasks.remove();
				lExecutor.execute(lRunnableTask);
			}
			
			// The returned Cleanable stops this executor with shutdownNow, which interrupts a
			// running task and discards queued ones; callers attach it to a tab so that closing
			// the tab halts loading.
			return new Cleanable() {
				
				@Override
				public void Clean() {
					lExecutor.shutdownNow();
				}
			};
		}
		finally {
			// Runs the registered ExecutorServiceShutdownCleanable for this executor whether or
			// not the loop finished.
			lCleaner.Clean();
		}
	}
	
	@Override
	public Component getTabbedView() {
		return this.mRHSPanel;
	}
	
	// return tree to be shown in LHS Panel
	@Override
	public LHSPanel getTree() {
		return this.mTreePanel;
	}

	// go to already opened tab
	@Override
	public void goTo(TreeNodeContainer<TreeProperties> iContainer) throws DiagnosticException {		
		LogProperties lLogProperties = iContainer.getProperties().getLogProperties();
		
		// Only a log that is opened or still loading has a tab to jump to; any other node is
		// ignored without error.
		if (!lLogProperties.isOpened() && !lLogProperties.isRunning()) {
			return;
		}
		
		// The tab controller is looked up under the node identifier that addNewLogComponentIntoTab
		// stored it with.
		this.mRHSPanel.setSelectedComponent(this.mOpenedLogs.get(iContainer.getIdentifier()).getComponent());
		this.expandAndSwitch(iContainer);
	}
	
	@Override
	public void open(TreeNodeContainer<TreeProperties> iContainer)	throws DiagnosticException, FileNotFoundException, IOException, InvalidValueException, InvalidExpressionTreeStructureException {
		LogProperties iLogProperties = iContainer.getProperties().getLogProperties();
		
		// if the log is either currently loading or is already loaded, or not supported by the viewer
		if (iLogProperties.isOpened() || iLogProperties.isRunning() || !iLogProperties.isSupportedByLogViewer()) {
			return;
		}
		
		// The node is recorded before the view is built, so isOpened, contains and getContainer
		// report it from here on; the popup populator uses this to resolve the stored container.
		this.mOpenedContainers.put(iContainer.getIdentifier(), iContainer);
		this.openLogFile(iContainer, iLogProperties);
		
		this.expandAndSwitch(iContainer);
	}

	private void openLogFile(TreeNodeContainer<TreeProperties> iContainer, LogProperties iLogProperties) throws IOException, DiagnosticException, InvalidValueException, InvalidExpressionTreeStructureException {
		// A new builder per open, sharing the context's temp file factory and log unit builder;
		// the node's extractor type and a fresh chunker provider configure it before get builds
		// the view from the properties.
		ILogViewBuilder lBuilder = new LogViewBuilderImpl(new TransferBuilderImpl(mTempFileFactory), mLogUnitBuilder, MainFrame.getInstance());
		ILogView<?> lView = lBuilder.useExtractorType(iLogProperties.getExtractorType())
				.useChunkerProvider(createChunkerProvider(iContainer))
				.get(iLogProperties);
		
		// The view supplies both the component for the tab and the process whose pending tasks
		// load the data.
		this.addNewLogComponentIntoTab(iContainer, iLogProperties, lView.getLoadingProcess(), lView.getComponent());
	}
	
	@Override
	public void refresh(TreeNodeContainer<TreeProperties> iContainer) throws DiagnosticException, FileNotFoundException, IOException, InvalidValueException, InvalidExpressionTreeStructureException {
		LogProperties lLogProperties = iContainer.getProperties().getLogProperties();
		
		// if the log is not opened, there is nothing to do
		if (!lLogProperties.isOpened()) {
			return;
		}
		
		// Only isOpened is checked here; the existing tab and view are reused rather than a new
		// tab being added.
		this.refreshLogFile(iContainer, lLogProperties);
		this.expandAndSwitch(iContainer);
	}

	private void refreshLogFile(TreeNodeContainer<TreeProperties> iContainer, LogProperties lLogProperties) throws IOException, DiagnosticException, InvalidValueException, InvalidExpressionTreeStructureException {
		// Refresh reuses this controller and never touches mOpenedContainers.
		ITabController lTabControl = this.mOpenedLogs.get(iContainer.getIdentifier());
		
		// A new transfer reads the file again through a fresh chunker provider, using the log
		// format of the extractor type chosen when the log was opened.
		ITransfer lTransfer = new TransferBuilderImpl(mTempFileFactory)
					.useChunker(createChunkerProvider(iContainer))
					.useLogFormat(lLogProperties.getExtractorType().getLogFormat())
					.get();
		IFileLogUnit<String> lLogUnit = this.mLogUnitBuilder.createLogUnit(
				lTransfer,
				lLogProperties);
		
		// The tab's component is the view built in openLogFile, cast back to a String view so it
		// can be reset.
		ILogView<String> lView = (ILogView<String>)lTabControl.getComponent();
		// The view returns to its loading state with the new log unit before any loading task
		// starts.
		lView.resetToLoading(lLogUnit);
		// Adds another error observer and another executor stopper to the same tab controller; the
		// earlier ones stay registered.
		executeLoading(lLogUnit.getLoadingProcess(), lTabControl);
	}
	
	private void expandAndSwitch(TreeNodeContainer<TreeProperties> iContainer) throws DiagnosticException {
		// The container argument is not used; the main frame receives an action event whose source
		// is this context, with id 0 and the log analysis category command.
		MainFrame.getInstance().actionPerformed(new ActionEvent(
				this,
				0,
				"IDS_MFHEALTHCENTER_CATEGORY_LOGANALYSIS"));
	}

	@Override
	public TreeNodeContainer<TreeProperties> getContainer(String iContainderIdentifier) {
		// Returns null for a node that is not open; entries live from open until the tab's
		// CloseTabCleanable runs.
		return this.mOpenedContainers.get(iContainderIdentifier);
	}

	@Override
	public boolean isOpened(String iContainerIdentifier) {
		return this.mOpenedContainers.containsKey(iContainerIdentifier);
	}

	@Override
	public boolean contains(String key) {
		// contains and getValue answer from mOpenedContainers, the same lookups as isOpened and
		// getContainer.
		return this.isOpened(key);
	}

	@Override
	public TreeNodeContainer<TreeProperties> getValue(String key) {
		return this.getContainer(key);
	}

	@Override
	public Collection<LogContextActionAdapter> getAvailableActions() {
		// The list is new, but the adapters in it are the same shared objects, so setting their
		// container changes them for every caller.
		return new ArrayList<LogContextActionAdapter>(this.mActions);
	}

	@Override
	public LogAnalysisPopupMenuPopulator getPopupMenuPopulator() {
		return this.mPopupMenuPopulator;
	}
	
	private void addNewLogComponentIntoTab(
			TreeNodeContainer<TreeProperties> iContainer,
			LogProperties lLogProperties, 
			IProcess ILoadingProcess, 
			MCSeqProgressLoadingContainer lLogViewComponent) {
		// add contexts that will be notified when the log view closes
		CloseTabCleanable lCloseTabCleanable = new CloseTabCleanable(iContainer);
		// The close handler is attached to the controller that the panel returns for this tab.
		ITabController lTabControl = this.mRHSPanel.addLogTab(iContainer, lLogViewComponent);
		lTabControl.Add(lCloseTabCleanable);
		
		// The tab is keyed two ways: by node identifier for goTo, refresh and close, and by view
		// component for getLogViewTreeNodeContainer.
		this.mOpenedLogs.put(iContainer.getIdentifier(), lTabControl);
		this.mTabContainers.put(lLogViewComponent, iContainer);
		executeLoading(ILoadingProcess, lTabControl);
	}

	private void executeLoading(IProcess ILoadingProcess, ITabController lTabControl) {
		// Checked only when assertions are enabled, this requires the progress to drop its
		// observers once finished, so the handler added next is not held by it afterwards.
		assert ILoadingProcess.getProgress().getDetachObserversOnFinish() : "Observers should be detached on finish to avoid leaks";
		// The observer is added before any task is submitted, so an error from the first task is
		// still seen.
		ILoadingProcess.getProgress().addObserver(new LoadingErrorhandler(lTabControl));
		// The tab controller owns the stopper returned by executeTasks, tying the loader's
		// lifetime to the tab.
		lTabControl.Add(executeTasks(ILoadingProcess.getPendingTasks()));
	}
	
	@Override
	public Map<MCSeqProgressLoadingContainer, TreeNodeContainer<TreeProperties>> getLogViewTreeNodeContainer() {
		// Returns the live map, not a copy, so callers see and can change the context's own
		// entries.
		return mTabContainers;
	}
	
	@Override
	public void openStandAloneViewer() {
		// The viewer is counted before its window is scheduled, so pool clearing cannot run in the
		// gap before the window appears.
		this.mOpenStandAloneViewers.incrementAndGet();
		
		try {
			// The launcher runs later on the Swing event thread; its listener decrements the count
			// when the window closes and then checks whether the pools may be emptied.
			SwingUtilities.invokeLater(new MCLogViewLauncher(new WindowAdapter() {
	            @Override
	            public void windowClosed(WindowEvent e) {
	            	LogAnalysisContextImpl.this.mOpenStandAloneViewers.decrementAndGet();
	            	JFrame lFrame = (JFrame )e.getComponent();
	            	Logger.GetLogger().Log("LogminerTrace", "Stand alone window closed: " + lFrame.getTitle());
	            	LogAnalysisContextImpl.this.clearValuePoolsIfNoLogsAreOpened();
	            }
	        }, MainFrame.getInstance(), mTempFileFactory));
		} catch (DiagnosticException e1) {
			// MainFrame.getInstance may throw the checked DiagnosticException, which is rethrown
			// unchecked because this override declares no checked exceptions.
			throw new IllegalStateException(e1);
		}
	}

	private void clearValuePoolsIfNoLogsAreOpened() {
		// Both conditions must hold. With one tab open and no stand-alone window nothing is
		// cleared; once that tab closes, the map is empty, the count is 0 and the pools are
		// cleared.
		if (this.mOpenedLogs.isEmpty() && this.mOpenStandAloneViewers.get() == 0) {
			Logger.GetLogger().Log("LogminerTrace", "All log windows closed, emptying value pools");
			IAttributeElement.ValueType.clearPools();
		}
	}
	
	//*************************************************************************
	// 
	//      Internal Classes
	// 
	//*************************************************************************
	
	// called when the tab is closed in the right panel
	protected class CloseTabCleanable implements Cleanable{

		public final TreeNodeContainer<TreeProperties> mContainer;

		public CloseTabCleanable(TreeNodeContainer<TreeProperties> container) {
			this.mContainer = container;
		}
		
		@Override
		public void Clean()
		{
			// Repeated Clean calls do nothing: after the first call removes the entry, later calls
			// return here.
			if (!LogAnalysisContextImpl.this.mOpenedLogs.containsKey(mContainer.getIdentifier())) {
				return;
			}
			
			// Removing the node from both maps makes isOpened false and lets open accept the node
			// again.
			ITabController lRemoved = LogAnalysisContextImpl.this.mOpenedLogs.remove(mContainer.getIdentifier());
			LogAnalysisContextImpl.this.mOpenedContainers.remove(mContainer.getIdentifier());
			// this will indicate that the log can now be opened again
			mContainer.getProperties().getLogProperties().setLoadProgress(
							new UnDefinedProgress());
			
			lRemoved.getComponent().Clean();
			// Runs after the removal, so closing the last tab sees an empty map.
			clearValuePoolsIfNoLogsAreOpened();
			
			// Redraws the tree so the node shows its reset load progress.
			LogAnalysisContextImpl.this.mTreePanel.revalidate();
			LogAnalysisContextImpl.this.mTreePanel.repaint();
		}
	}
	
	/**
	 * upon a loading error, closes the tab and shows the error in a popup
	 */
	protected class LoadingErrorhandler implements IProgressObserver {
		/**
		 * The tab to close when the observed loading process reports an error.
		 */
		private final ITabController mTabController;
		LoadingErrorhandler(ITabController iTabController) {
			this.mTabController = iTabController;
		}
		@Override
		public void update(IProgressSubject iSubject, ProgressEvent event) {
			// Only a state change into ERROR acts; other events and states have no effect.
			if (event.getType() == ProgressEvent.Type.STATE_UPDATE
					&& event.getProgress().getState() == IProgress.State.ERROR) {
				
				final IProgress lProgress = event.getProgress();
				// update may be called from the executor thread, so closing the tab and showing
				// the popup are posted to the Swing event thread.
				SwingUtilities.invokeLater(new Runnable() {
					
					@Override
					public void run() {
						mTabController.close();
						// The error is shown in a popup positioned relative to the right-hand
						// panel.
						NarrowOptionPane.createPopupWindow(lProgress.getError(), JOptionPane.ERROR_MESSAGE, mRHSPanel);
					}
				});
			}
		}
	}
	
	// ***************************************************************************
	//      Private properties
	// ***************************************************************************
	
	private static LogAnalysisContext sInstance;
	/**
	 * One temp file factory, rooted at the main frame's GUI temp path, serves every transfer, the
	 * log unit builder and the stand-alone launcher.
	 */
	private final ITempFileFactory mTempFileFactory;
	/**
	 * Builds String log units from either plain text or chunked sources; shared by open and
	 * refresh.
	 */
	private final IFileLogUnitBuilder<String> mLogUnitBuilder;
	
	// maps given container's identifier to its opened tab controller
	protected Map<String, ITabController> mOpenedLogs = new HashMap<String, ITabController>();
	/**
	 * Maps a node identifier to its node container for each log, from open until its tab is
	 * closed.
	 */
	protected Map<String, TreeNodeContainer<TreeProperties>> mOpenedContainers = new HashMap<String, TreeNodeContainer<TreeProperties>>();
	/**
	 * Maps a view component to its node container; filled when a tab is added and exposed as is by
	 * getLogViewTreeNodeContainer.
	 */
	protected Map<MCSeqProgressLoadingContainer, TreeNodeContainer<TreeProperties>> mTabContainers = new HashMap<MCSeqProgressLoadingContainer, TreeNodeContainer<TreeProperties>>();
	private final LogAnalysisRHSPanel mRHSPanel;
	private final LogAnalysisTreePanel mTreePanel;
	/**
	 * Holds the three action adapters; getAvailableActions returns a copy of this list.
	 */
	private final Collection<LogContextActionAdapter> mActions = new ArrayList<LogContextActionAdapter>();
	private final LogAnalysisPopupMenuPopulator mPopupMenuPopulator;
	// keeps counts of the number of stand alone log viewers opened
	
	// So if we cleaning any log file related contexts, we should not clean the value pools if still some log windows are open
	// the value pools should be cleared only after logs are closed in log in-built viewers and stand alone viewers as well
	private final AtomicLong mOpenStandAloneViewers = new AtomicLong();
	
	//*************************************************************************
	// 
	//      Ctors
	// 
	//*************************************************************************	
	
	private LogAnalysisContextImpl() throws DiagnosticException {
		// The temp directory comes from the main frame, so the main frame must already exist when
		// the context is built.
		this.mTempFileFactory = new TempFileFactoryImpl(new File(MainFrame.getInstance().getGUITempPath()));
		this.mLogUnitBuilder = new FileLogUnitBuilderImpl<>(new PlainTextLogUnitBuilder<>(), 
				new ChunkerFileLogUnitBuilder<>(
					new LogModelFactory(),
					new UUIDKeyGenerator(),
					new ExpressionTreeManipulator(),
					mTempFileFactory));
		
		// Open and Goto carry the same label; a popup shows whichever adapters report enabled for
		// the node, so the label alone does not tell which action runs.
		this.mActions.add(new LogContextActionAdapter(
				LocalizedStrings.getString("IDS_MFHEALTHCENTER_VIEW_FILE"),
				new OpenAction()));
		this.mActions.add(new LogContextActionAdapter(
				LocalizedStrings.getString("IDS_MFHEALTHCENTER_VIEW_FILE"),
				new GotoAction()));
		this.mActions.add(new LogContextActionAdapter(
				LocalizedStrings.getString("IDS_MFHEALTHCENTER_RELOAD_FILE"),
				new RefreshAction()));
		
		// since the popup menu should reflect the actions, we will create it after creating the actions
		this.mRHSPanel = new LogAnalysisRHSPanel();
		// The tree panel takes the right-hand panel, so it is created after it.
		this.mTreePanel = new LogAnalysisTreePanel(mRHSPanel, this);
		// The populator receives this context and reads its actions each time a popup is built.
		this.mPopupMenuPopulator = new LogAnalysisPopupMenuPopulatorImpl(this);
	}
	
}
