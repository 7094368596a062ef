/*
 * Builds and drives the main window of a diagnostics console: a single frame whose horizontal
 * split pane holds a card stack of four category panels on the left and whatever a panel supplies
 * on the right. The private constructor, reached only through initialize, opens the agent
 * connector, resolves a working folder, builds the menu bar and status bar and shows the window.
 * initializeProgram must then create the connect dialog before any call to getSystem, and
 * initializeComponents builds the cards once and posts a live-update check to the GUI model's
 * observers. Menu and button clicks arrive as action-command strings in actionPerformed, which
 * switches panels, opens dialogs or runs remote tasks. The divider position lives in a shared
 * state container that is written to an XML file in the working folder on close and read back
 * after the components exist.
 */
package com.ralrerix.tools.mcdgnstc.gui;

import com.ralrerix.tools.maregclient.OSInfo;
import com.ralrerix.tools.maregclient.RegistrationClientException;
import com.ralrerix.tools.mautils.guicontrols.dialogs.AboutDialog;
import com.ralrerix.tools.mautils.guicontrols.help.HelpDisplayer;
import com.ralrerix.tools.mautils.guicontrols.help.HelpManager;
import com.ralrerix.tools.mautils.guicontrols.taskrunner.ProgressDialog;
import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mautils.utilities.PrivilegesDetector;
import com.ralrerix.tools.mautils.utilities.RegAccess;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.StringHelpers;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConfigWizXMLGUI;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConfigXMLGUI;
import com.ralrerix.tools.mcdgnstc.gui.action.ConnectToDialog;
import com.ralrerix.tools.mcdgnstc.gui.action.LiveUpdateDialog;
import com.ralrerix.tools.mcdgnstc.gui.action.backdoor.CallbackMonitorDialog;
import com.ralrerix.tools.mcdgnstc.gui.action.backdoor.ConfigurationEntryConsolidationDialog;
import com.ralrerix.tools.mcdgnstc.gui.action.backdoor.ConnectionMapMonitorDialog;
import com.ralrerix.tools.mcdgnstc.gui.action.backdoor.FireNowDialog;
import com.ralrerix.tools.mcdgnstc.gui.action.backdoor.ForceCallbackDialog;
import com.ralrerix.tools.mcdgnstc.gui.action.backdoor.FunctorCacheDialog;
import com.ralrerix.tools.mcdgnstc.gui.action.backdoor.GarbageCollectDialog;
import com.ralrerix.tools.mcdgnstc.gui.action.backdoor.GetTopologyDialog;
import com.ralrerix.tools.mcdgnstc.gui.action.backdoor.IPATopologyDialog;
import com.ralrerix.tools.mcdgnstc.gui.action.backdoor.IPATopologyMergeDialog;
import com.ralrerix.tools.mcdgnstc.gui.action.backdoor.LogCollectionDialog;
import com.ralrerix.tools.mcdgnstc.gui.action.backdoor.LogManagerDialog;
import com.ralrerix.tools.mcdgnstc.gui.action.backdoor.PauseAlertsDialog;
import com.ralrerix.tools.mcdgnstc.gui.action.backdoor.PingDialog;
import com.ralrerix.tools.mcdgnstc.gui.action.backdoor.ProductPropertiesDialog;
import com.ralrerix.tools.mcdgnstc.gui.action.backdoor.PropagateParametersDialog;
import com.ralrerix.tools.mcdgnstc.gui.action.backdoor.RORMonitorDialog;
import com.ralrerix.tools.mcdgnstc.gui.action.backdoor.RTAlertingDialog;
import com.ralrerix.tools.mcdgnstc.gui.action.backdoor.RTMonitoringDialog;
import com.ralrerix.tools.mcdgnstc.gui.action.backdoor.RemoteCommandManager;
import com.ralrerix.tools.mcdgnstc.gui.action.backdoor.RenewConnectionDialog;
import com.ralrerix.tools.mcdgnstc.gui.action.backdoor.RouterMonitorDialog;
import com.ralrerix.tools.mcdgnstc.gui.action.backdoor.ScheduleInfoDialog;
import com.ralrerix.tools.mcdgnstc.gui.action.backdoor.ShowRegisteredItemsDialog;
import com.ralrerix.tools.mcdgnstc.gui.action.backdoor.ShutDownDialog;
import com.ralrerix.tools.mcdgnstc.gui.action.backdoor.UpdateFrameworkDialog;
import com.ralrerix.tools.mcdgnstc.gui.action.backdoor.WorkerThreadCacheDialog;
import com.ralrerix.tools.mcdgnstc.gui.apidecorators.SystemGUIDecorator;
import com.ralrerix.tools.mcdgnstc.gui.components.CategoryPanel;
import com.ralrerix.tools.mcdgnstc.gui.components.JLabelTitle;
import com.ralrerix.tools.mcdgnstc.gui.components.MenuFactory;
import com.ralrerix.tools.mcdgnstc.gui.components.MiscUtilities;
import com.ralrerix.tools.mcdgnstc.gui.components.NarrowOptionPane;
import com.ralrerix.tools.mcdgnstc.gui.components.OptionsConstants;
import com.ralrerix.tools.mcdgnstc.gui.navigation.HistoryPanel;
import com.ralrerix.tools.mcdgnstc.gui.navigation.SystemCheckPanel;
import com.ralrerix.tools.mcdgnstc.gui.navigation.SystemPanel;
import com.ralrerix.tools.mcdgnstc.gui.navigation.logminer.LogAnalysisContextImpl;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.HealthCenterConnectors;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotFoundException;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemGUI;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Acts as the ActionListener for the menus and category buttons, as the observer of its own
 * GUIModel through update, and as the F1 help target through doHelp.
 */
public class MainFrame extends JFrame implements ActionListener, OptionsConstants, GUIObserver, HelpDisplayer {

    private static final long serialVersionUID = 1L;

    /**
     * File name, under the working folder from getGUIPath, that holds the serialized state
     * container.
     */
    private static final String GUI_PROPERTIES_XML = "Properties.xml";

    /**
     * Key under which the split pane's divider position is stored in the state container, as a
     * decimal string.
     */
    private static final String DIVIDER = "DividerLocation";

    /**
     * Set once by initialize; getInstance throws until then, and a second initialize call throws
     * instead of replacing it.
     */
    private static MainFrame sINSTANCE = null;

    /**
     * The three category panels below stay null until initializeComponents builds them.
     */
    private SystemCheckPanel mSystemCheckPanel;

    private HistoryPanel mHistoryPanel;

    /**
     * The window close handler checks this for null, since closing can happen before
     * initializeComponents runs.
     */
    public SystemPanel mSystemPanel;

    /**
     * Created in initializeComponents, so getGuiModel returns null before that call.
     */
    private GUIModel mGuiModel;

    /**
     * Created by initializeProgram; getSystem reads the connected system from it and so needs that
     * call to have run.
     */
    public ConnectToDialog mConnectDialog;

    /**
     * Null until setToolBar places a component in the NORTH slot of the content pane.
     */
    private JComponent mToolBar;

    /**
     * Holds the connector and the connect dialog; the close handler calls Clean on it.
     */
    private final LoggingCleaner mCleaner;

    /**
     * Title above the card stack showing the localized name of the category currently shown.
     */
    private final JLabel mCardsPanelLabel;

    private final JSplitPane mMainPane;

    /**
     * Card stack whose card names are the category action-command keys, so setLHSPanel can show a
     * card by key.
     */
    private final JPanel mCardsPanel;

    /**
     * Supplies the menu bar and the status bar, and receives this frame so its items can report
     * here.
     */
    private final MenuFactory mMenuFactory;
    /**
     * Working folder: either the configured working path or a folder under the user's home
     * directory, as chosen by ResolveGUIFolder.
     */
    private final String mGUIPath;
    private final String mGUIName;
    /**
     * Local host name, looked up once during construction.
     */
    private final String mMachineName;
    /**
     * Copied from the GUI configuration's testing section and handed to the system and
     * system-check panels.
     */
    private final boolean mShowAllSystemCheckTypes;
    /**
     * The "tmp" subfolder of the working folder; nothing here creates it.
     */
    private final String mTempPath;

    // State container used only for container data, e.g. we wish to see the last divider location state
    private final StateContainer mStateContainer = new StateContainer();

    /**
     * Guards initializeComponents so the cards and panels are built only on its first call.
     */
    private boolean mInitialized;
    /**
     * Built from the GUI name and folder passed to initialize; it supplies both configuration
     * objects read in the constructor.
     */
    private final HealthCenterConnectors.GUIToMHAConnector mGUIToMHAConnector;

    /**
     * Static, so the last folder picked in the live-update browse dialog is where the chooser
     * opens next time.
     */
    private static String sDefaultPath = "";

    /**
     * Null until initializeComponents; setLHSPanel skips highlighting while it is null.
     */
    private CategoryPanel mCategoryPanel;

    /**
     * Throws UnknownHostException when the local host name cannot be resolved, and
     * DiagnosticException from the connector or from ResolveGUIFolder.
     */
    private MainFrame(String iGUIName, String iPathToFolder) throws DiagnosticException, UnknownHostException {

        mCleaner = new LoggingCleaner();

        mGUIToMHAConnector = new HealthCenterConnectors.GUIToMHAConnector(iGUIName, iPathToFolder);
        // Registered right away so the close handler's Clean call reaches it.
        mCleaner.Add(mGUIToMHAConnector);

        // The wizard configuration supplies the working path and node name; the GUI configuration
        // supplies the testing flags.
        ConfigWizXMLGUI lConfigWiz = mGUIToMHAConnector.GetConfigWizXMLGUI();
        ConfigXMLGUI lConfigXMLGUI = mGUIToMHAConnector.GetConfigXMLGUI();

        // May swap the configured working path for a folder under the user's home directory; see
        // ResolveGUIFolder.
        mGUIPath = ResolveGUIFolder(iGUIName, lConfigWiz.mInfoGUI.mWorkingPath);
        mGUIName = lConfigWiz.mInfoGUI.mNodeName;

        mInitialized = false;

        // The backdoor flag decides whether the factory builds the testing menu whose commands
        // actionPerformed handles.
        mMenuFactory = new MenuFactory(this, lConfigXMLGUI.mTestingBackdoor.mShowBackdoorMenu);

        mCardsPanel = new JPanel(new CardLayout());
        mCardsPanelLabel = new JLabelTitle();
        mMainPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        // Shows the small arrows that collapse either side of the split with one click.
        mMainPane.setOneTouchExpandable(true);

        // Get the show secret system checks value from the GUI configuration
        mShowAllSystemCheckTypes = lConfigXMLGUI.mTestingBackdoor.mShowAllSystemCheckTypes;

        mMachineName = InetAddress.getLocalHost().getHostName();

        mTempPath = StringHelpers.CombinePaths(mGUIPath, "tmp");

        Icon icon = IconUtilities.getIcon("app_icon_hc");
        // The cast requires getIcon to return an ImageIcon; any other Icon type throws
        // ClassCastException here.
        Image oIcon = ((ImageIcon) icon).getImage();
        setIconImage(oIcon);

        this.setTitle("RalreRix Health Center Console");

        HelpManager.initF1Help();

        getContentPane().setLayout(new BorderLayout());

        setJMenuBar(mMenuFactory.getMenuBar());

        getContentPane().add(mMainPane, BorderLayout.CENTER);
        getContentPane().add(mMenuFactory.getStatusBar(), java.awt.BorderLayout.SOUTH);

        // Both the closing and closed events run the same close steps.
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {

                closeGUI();
            }

            public void windowClosed(WindowEvent e) {

                closeGUI();
            }

            // Saves the divider state and the system panel's topology layout first, then calls
            // Clean on the shared cleaner.
            private void closeGUI() {

                // Save the divider state
                MainFrame.this.saveToXML();

                if (mSystemPanel != null) {
                    mSystemPanel.saveFirstTimeTopologyLayout();
                }

                mCleaner.Clean();
            }
        });

        // With EXIT_ON_CLOSE, JFrame exits the JVM right after the windowClosing listeners return,
        // so the title-bar close runs closeGUI from windowClosing, while dispose from the Exit
        // menu reaches it through windowClosed.
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        this.pack();
        // Overrides the packed size with a fixed starting size.
        this.setSize(1024, 768); // some reasonable default - 4 to 3 ratio
        Dimension lScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Caps the 800 x 600 minimum at the screen size: a 1920 x 1080 screen gives 800 x 600,
        // while a 640 x 480 screen gives 640 x 480.
        setMinimumSize(new Dimension(Math.min(lScreenSize.width, 800), Math.min(lScreenSize.height, 600)));
        // The window becomes visible before initializeComponents runs, so the left side stays
        // empty until then.
        setVisible(true);
    }

    /**
     * Lower-cases the OS name and checks for a "windows" prefix; any failure, registration error
     * or not, is wrapped in DiagnosticException.
     */
    private static boolean isWindows() throws DiagnosticException {
        try {
            OSInfo lOSInfo = new OSInfo();
            String lOsName = lOSInfo.getOsName();
            return lOsName.toLowerCase().startsWith("windows");
        } catch (RegistrationClientException e) {
            throw new DiagnosticException(e);
        } catch (Throwable t) {
            throw new DiagnosticException(t);
        }
    }

    /**
     * Returns the configured path unless this is Windows and the user is not an administrator, in
     * which case it creates and returns a folder named after the GUI under user.home; for a GUI
     * name "Console" that is the home directory combined with "Console".
     */
    private static String ResolveGUIFolder(String iGUIName, String iGUIPath) throws DiagnosticException {

        // without the privileges library the user is treated as a non-administrator
        boolean lUserAdmin = false;

        // Only asks about admin rights when the privileges library is present.
        if (PrivilegesDetector.isLibraryAvailable()) {
            lUserAdmin = PrivilegesDetector.isUserAdmin();
        }

        // if windows and the user is not an administrator then switch to the user's home directory
        if (isWindows() && (!lUserAdmin)) {

            String lUserDir = System.getProperty("user.home");
            StringHelpers.MakeDirectory(lUserDir, iGUIName);
            return StringHelpers.CombinePaths(lUserDir, iGUIName);

        }
        return iGUIPath;
    }

    /**
     * Creates the connect dialog and registers it with the cleaner so it is cleaned on close; must
     * run before getSystem or any command that uses it.
     */
    public void initializeProgram() throws DiagnosticException {

        mConnectDialog = new ConnectToDialog(mGUIToMHAConnector);
        mCleaner.Add(mConnectDialog);

        mConnectDialog.initDialog();
    }

    /**
     * The first call builds the category panel, the model and the cards and wires them into the
     * left side of the split; every call, the first included, posts a LiveUpdateAvailable event,
     * so calling it again rebuilds the status-bar update indicator.
     */
    public void initializeComponents() throws DiagnosticException {

        if (!mInitialized) {

            // Resets the log analysis singleton before its tree is taken as the fourth card.
            LogAnalysisContextImpl.flushInstance(); // reset the log analysis context at the very beginning

            // Parallel arrays: entry i of the button texts and of the action commands describe the
            // same button, and each command equals a card name below and a branch in
            // actionPerformed.
            String[] buttonTexts = { LocalizedStrings.getString("IDS_MFHEALTHCENTER_CATEGORY_SYSTEM"),
                    LocalizedStrings.getString("IDS_MFHEALTHCENTER_CATEGORY_SYSTEMCHECKS"),
                    LocalizedStrings.getString("IDS_MFHEALTHCENTER_CATEGORY_ACTIONHISTORY"),
                    LocalizedStrings.getString("IDS_MFHEALTHCENTER_CATEGORY_LOGANALYSIS") };
            String[] actionCommands = { "IDS_MFHEALTHCENTER_CATEGORY_SYSTEM", "IDS_MFHEALTHCENTER_CATEGORY_SYSTEMCHECKS",
                    "IDS_MFHEALTHCENTER_CATEGORY_ACTIONHISTORY", "IDS_MFHEALTHCENTER_CATEGORY_LOGANALYSIS" };
            // This frame is passed as the listener, so category clicks arrive in actionPerformed.
            mCategoryPanel = new CategoryPanel(this, buttonTexts, actionCommands, null);

            mGuiModel = new GUIModel();

            // Makes update receive the model's events, including the LiveUpdateAvailable event
            // posted at the end of this method.
            mGuiModel.addObserver(this);

            mSystemPanel = new SystemPanel(mShowAllSystemCheckTypes);
            mSystemCheckPanel = new SystemCheckPanel(mShowAllSystemCheckTypes);
            mHistoryPanel = new HistoryPanel();

            // Clearing the cards first keeps the card names unique inside the layout.
            mCardsPanel.removeAll();
            mCardsPanel.add(mSystemPanel, "IDS_MFHEALTHCENTER_CATEGORY_SYSTEM");
            mCardsPanel.add(mSystemCheckPanel, "IDS_MFHEALTHCENTER_CATEGORY_SYSTEMCHECKS");
            mCardsPanel.add(mHistoryPanel, "IDS_MFHEALTHCENTER_CATEGORY_ACTIONHISTORY");
            mCardsPanel.add(LogAnalysisContextImpl.getInstance().getTree(), "IDS_MFHEALTHCENTER_CATEGORY_LOGANALYSIS");

            // build the left-hand accordion panel
            JPanel accordionPanel = new JPanel(new BorderLayout());
            accordionPanel.add(mCardsPanelLabel, BorderLayout.NORTH);
            accordionPanel.add(mCategoryPanel, BorderLayout.SOUTH);
            accordionPanel.add(mCardsPanel, BorderLayout.CENTER);

            mMainPane.setLeftComponent(accordionPanel);

            // Fills the system panel up front so the default category has content before any
            // click.
            GUIEvent event = new GUIEvent("IDS_MFHEALTHCENTER_CATEGORY_SYSTEM", "Update LHS Panel");
            mSystemPanel.update(event);

            // everything is now initialized
            mInitialized = true;

            // Read in the values as a SWING runnable
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    MainFrame.this.readFromXML();
                }
            });

        }

        // Runs on every call, not only the first.
        GUIEvent event = new GUIEvent("IDS_MFHEALTHCENTER_CATEGORY_HEALTHCENTERUPDATE", "LiveUpdateAvailable");
        getGuiModel().notifyObservers(event);

    }

    /**
     * Must be called exactly once; a second call throws rather than building another frame.
     */
    public static MainFrame initialize(String iGUIName, String iPathToFolder) throws DiagnosticException, UnknownHostException {
        if (sINSTANCE == null) {
            sINSTANCE = new MainFrame(iGUIName, iPathToFolder);
            return sINSTANCE;
        }
        throw new DiagnosticException("Frame has been initialized.");
    }

    public static MainFrame getInstance() throws DiagnosticException {
        if (sINSTANCE != null) {
            return sINSTANCE;
        }
        throw new DiagnosticException("Frame has not been initialized.");
    }

    /**
     * Takes a category key, uses its localized text for the title and for finding the button to
     * highlight, and shows the card registered under that key; before initializeComponents there
     * are no cards, so only the title changes.
     */
    public void setLHSPanel(String iPanel) {
        // this call is from outside and requires only the IDs. we convert that into text to be shown for
        // subsequent calls
        String lTextOfButtonPushed = LocalizedStrings.getString(iPanel);
        setCardsPanelLabel(lTextOfButtonPushed);

        CardLayout cl = (CardLayout) mCardsPanel.getLayout();
        cl.show(mCardsPanel, iPanel);
        if (mCategoryPanel != null) {
            mCategoryPanel.Highlight(lTextOfButtonPushed);
        }
    }

    /**
     * A null component clears the right side with an empty scroll pane; the divider position is
     * read before the swap and written back after, so replacing the component keeps the split
     * where the user left it.
     */
    public void setRightPanel(Component iComponent) {
        Component lComponent = iComponent;

        if (lComponent == null) {
            // clear out the right side with a blank scroll pane
            lComponent = new JScrollPane();
        }

        int dividerLocation = mMainPane.getDividerLocation();
        mMainPane.setRightComponent(lComponent);
        mMainPane.setDividerLocation(dividerLocation);
    }

    public Component getRightPanel() {
        return mMainPane.getRightComponent();
    }

    public void setCardsPanelLabel(String iLabel) {
        mCardsPanelLabel.setText(iLabel);
    }

    public String getCardsPanelLabel() {
        return mCardsPanelLabel.getText();
    }

    /**
     * For each SystemGUI that is returned, decorate it with the progress dialog.
     * 
     * @return the connected system wrapped in a progress dialog decorator
     * @throws DiagnosticException
     */
    public SystemGUI getSystem() throws DiagnosticException {

        ProgressDialog lProgressDialog = new ProgressDialog(this, LocalizedStrings.getString("IDS_MFHEALTHCENTER_CONSOLE"),
                LocalizedStrings.getString("IDS_MFHEALTHCENTER_CONSOLE_PROCESSING"), IconUtilities.getIcon("detailsinfo"),
                true, null);

        SystemGUIDecorator lSystemGUIDecorator = new SystemGUIDecorator(mConnectDialog.getSystem(), lProgressDialog);

        return lSystemGUIDecorator;
    }

    public GUIModel getGuiModel() {
        return mGuiModel;
    }

    public MenuFactory getMenuFactory() {
        return mMenuFactory;
    }

    public String getGUIPath() {
        return mGUIPath;
    }

    public String getGUITempPath() {
        return mTempPath;
    }

    public String getGUIName() {
        return mGUIName;
    }

    public String getMachineName() {
        return mMachineName;
    }

    public LoggingCleaner getCleaner() {
        return mCleaner;
    }

    public JComponent getToolBar() {
        return mToolBar;
    }

    /**
     * Removes any previous toolbar before adding the new one, so the NORTH slot holds only one,
     * then revalidates and repaints it.
     */
    public void setToolBar(JComponent toolBar) {
        if (mToolBar != null) {
            getContentPane().remove(mToolBar);
        }
        mToolBar = toolBar;
        getContentPane().add(mToolBar, BorderLayout.NORTH);
        mToolBar.revalidate();
        mToolBar.repaint();
    }

    /**
     * Shared container: the divider position is stored here and the whole container is written to
     * the properties file on close.
     */
    public StateContainer getStateContainer() {
        return mStateContainer;
    }

    /**
     * Create the GUI connection if the System had been defined.
     * 
     * @return The path if it can be resolved throw if not.
     * @throws DiagnosticException
     */
    public String getGUIConnectionPath() throws DiagnosticException {
        SystemGUI system = getSystem();
        if (system != null) {
            String systemName = system.GetMachineName();
            String path = StringHelpers.CombinePaths(mGUIPath, systemName);
            if (!StringHelpers.DoesFileOrDirectoryExist(path)) {
                StringHelpers.MakeDirectory(mGUIPath, systemName);
            }
            return path;
        }
        throw new DiagnosticException();
    }

    /**
     * Save the XML to the file
     */
    private void saveToXML() {
        try {
            mStateContainer.AddState(DIVIDER, Integer.toString(mMainPane.getDividerLocation()));

            String fileName = StringHelpers.CombinePaths(getGUIPath(), GUI_PROPERTIES_XML);
            StringHelpers.WriteStringToFile(fileName, mStateContainer.toString());
        } catch (DiagnosticException ex) {
            // Eat the error, only log it
            Logger.GetLogger().Log("GUIDisplayError", "Trouble in MainFrame saveToXML: " + ex.getLocalizedMessage());
        }
    }

    /**
     * Restore the divider location from the properties file, defaulting to 250.
     */
    private void readFromXML() {
        try {
            mMainPane.setDividerLocation(250);

            String fileName = StringHelpers.CombinePaths(getGUIPath(), GUI_PROPERTIES_XML);
            String iXML = StringHelpers.ReadStringFromFile(fileName);
            mStateContainer.Fill(iXML);

            String value = mStateContainer.GetState(DIVIDER, "250");

            mMainPane.setDividerLocation(Integer.parseInt(value));
        } catch (DiagnosticException ex) {
            // Eat the error it will default to a known location; a missing file is normal for new installs
            if (!(ex instanceof NotFoundException)) {
                Logger.GetLogger().Log("GUIDisplayError", "MainFrame readFromXML: " + ex.getLocalizedMessage());
            }
        }
    }

    /**
     * Building the dialog is the whole action; a null path comes from the menu item and the
     * status-bar link, a folder path from the browse command. Errors are logged and rethrown so
     * the caller can show them.
     */
    private void showLiveUpdateDialog(String iLiveUpdatePath) throws DiagnosticException {
        try {
            new LiveUpdateDialog(iLiveUpdatePath);
        } catch (DiagnosticException ex) {
            Logger.GetLogger().Log("GUIDisplayError", "MainFrame showLiveUpdateDialog: " + ex.getLocalizedMessage());
            throw ex;
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        LoggingCleaner lCleaner = new LoggingCleaner();

        try {
            // Always set the cursor to HOURGLASS and then back
            MiscUtilities.HourGlassCursor lHourGlassCursor = new MiscUtilities.HourGlassCursor(this);
            lCleaner.Add(lHourGlassCursor);

            if ("IDS_MFHEALTHCENTER_CATEGORY_SYSTEMCHECKS".equals(e.getActionCommand())) {
                GUIEvent event = new GUIEvent("IDS_MFHEALTHCENTER_CATEGORY_SYSTEMCHECKS", "Update LHS Panel");
                mSystemCheckPanel.update(event);
                requestFocus();
            } else if ("IDS_MFHEALTHCENTER_CATEGORY_SYSTEM".equals(e.getActionCommand())) {
                GUIEvent event = new GUIEvent("IDS_MFHEALTHCENTER_CATEGORY_SYSTEM", "Update LHS Panel");
                mSystemPanel.update(event);
                requestFocus();
            } else if ("IDS_MFHEALTHCENTER_CATEGORY_ACTIONHISTORY".equals(e.getActionCommand())) {
                mHistoryPanel.update(new GUIEvent("IDS_MFHEALTHCENTER_CATEGORY_ACTIONHISTORY", "Update LHS Panel"));
                requestFocus();
            } else if ("IDS_MFHEALTHCENTER_CATEGORY_LOGANALYSIS".equals(e.getActionCommand())) {
                LogAnalysisContextImpl.getInstance().getTree().update(new GUIEvent("IDS_MFHEALTHCENTER_CATEGORY_LOGANALYSIS", "Update LHS Panel"));
                requestFocus();
            } else if (e.getActionCommand().equals("IDS_MFHEALTHCENTER_CATEGORY_HEALTHCENTERUPDATE_DOTDOTDOT")) {
                // A null path means no folder was chosen.
                showLiveUpdateDialog(null);
            } else if (e.getActionCommand().equals("IDS_MFHEALTHCENTER_CATEGORY_HEALTHCENTERUPDATE_FILE_DOTDOTDOT")) {
                // Returns after starting a worker thread, so the hourglass is cleaned while the
                // dialog is still being built.
                browseFileAndShowLiveUpdateDialog();
            } else if (e.getActionCommand().equals("IDS_MFHEALTHCENTER_CONNECT_TO_MASTER_HEALTH_AGENT_DOTDOTDOT")) {
                // Reopens the single connect dialog created by initializeProgram rather than
                // building a new one.
                mConnectDialog.setVisible(true);
            } else if (e.getActionCommand().equals("IDS_MFHEALTHCENTER_FORCE_CALLBACK_DOTDOTDOT")) {
                // These dialogs are only constructed; nothing here keeps a reference to them or
                // calls setVisible.
                new ForceCallbackDialog();
            } else if (e.getActionCommand().equals("IDS_MFHEALTHCENTER_PING_DOTDOTDOT")) {
                new PingDialog();
            } else if (e.getActionCommand().equals("IDS_MFHEALTHCENTER_UPDATE_FRAMEWORK_DOTDOTDOT")) {
                new UpdateFrameworkDialog();
            } else if (e.getActionCommand().equals("IDS_MFHEALTHCENTER_SHUTDOWN_DOTDOTDOT")) {
                new ShutDownDialog();
            } else if (e.getActionCommand().equals("IDS_MFHEALTHCENTER_RENEW_CONNECTION_DOTDOTDOT")) {
                new RenewConnectionDialog();
            } else if (e.getActionCommand().equals("IDS_MFHEALTHCENTER_SHOW_REGISTERED_ITEMS_DOTDOTDOT")) {
                new ShowRegisteredItemsDialog();
            } else if (e.getActionCommand().equals("IDS_MFHEALTHCENTER_HEALTH_CENTER_CENSUS_DATA_COLLECTION")) {
                // Goes through getSystem, so the remote task runs inside a newly built
                // progress-dialog decorator.
                getSystem().RunAutomatedCensusDataAndMaintenanceKeyCollection();
            } else if (e.getActionCommand().equals("IDS_MFHEALTHCENTER_HEALTH_CENTER_UPDATE_CHECK")) {
                getSystem().RunAutomatedLiveUpdateCheck();
            } else if (e.getActionCommand().equals("IDS_MFHEALTHCENTER_HEALTH_CENTER_FIRE_NOW")) {
                new FireNowDialog();
            } else if (e.getActionCommand().equals("IDS_MFHEALTHCENTER_LOGGER_DOTDOTDOT")) {
                new LogManagerDialog();
            } else if (e.getActionCommand().equals("IDS_MFHEALTHCENTER_LOG_COLLECT_DOTDOTDOT")) {
                new LogCollectionDialog();
            } else if (e.getActionCommand().equals("IDS_MFHEALTHCENTER_CONNECTION_MAP_DOTDOTDOT")) {
                new ConnectionMapMonitorDialog();
            } else if (e.getActionCommand().equals("IDS_MFHEALTHCENTER_FUNCTOR_CACHE_DOTDOTDOT")) {
                new FunctorCacheDialog();
            } else if (e.getActionCommand().equals("IDS_MFHEALTHCENTER_WORKER_THREAD_CACHE_DOTDOTDOT")) {
                new WorkerThreadCacheDialog();
            } else if (e.getActionCommand().equals("IDS_MFHEALTHCENTER_ROUTER_MONITOR_DOTDOTDOT")) {
                new RouterMonitorDialog();
            } else if (e.getActionCommand().equals("IDS_MFHEALTHCENTER_ROR_MONITOR_DOTDOTDOT")) {
                new RORMonitorDialog();
            } else if (e.getActionCommand().equals("IDS_MFHEALTHCENTER_GARBAGE_COLLECT_DOTDOTDOT")) {
                new GarbageCollectDialog();
            } else if (e.getActionCommand().equals("IDS_MFHEALTHCENTER_RT_MONITORING_WINDOW_DOTDOTDOT")) {
                new RTMonitoringDialog();
            } else if (e.getActionCommand().equals("IDS_MFHEALTHCENTER_RT_ALERTING_WINDOW_DOTDOTDOT")) {
                new RTAlertingDialog();
            } else if (e.getActionCommand().equals("IDS_MFHEALTHCENTER_PAUSE_ALERTS_WINDOW_DOTDOTDOT")) {
                new PauseAlertsDialog();
            } else if (e.getActionCommand().equals("IDS_MFHEALTHCENTER_CALLBACK_MONITOR_WINDOW_DOTDOTDOT")) {
                new CallbackMonitorDialog();
            } else if (e.getActionCommand().equals("IDS_MFHEALTHCENTER_BACKDOOR_IPA_TOPOLOGY_DOTDOTDOT")) {
                new IPATopologyDialog();
            } else if (e.getActionCommand().equals("IDS_MFHEALTHCENTER_BACKDOOR_IPA_TOPOLOGY_MERGE_DOTDOTDOT")) {
                new IPATopologyMergeDialog();
            } else if (e.getActionCommand().equals("IDS_MFHEALTHCENTER_BACKDOOR_GET_TOPOLOGY_DOTDOTDOT")) {
                new GetTopologyDialog();
            } else if (e.getActionCommand().equals("IDS_MFHEALTHCENTER_BACKDOOR_REMOTE_COMMAND_MANAGER_DOTDOTDOT")) {
                new RemoteCommandManager();
            } else if (e.getActionCommand().equals("IDS_MFHEALTHCENTER_BACKDOOR_CONFIGURATION_ENTRY_CONSOLIDATION_DOTDOTDO")) {
                new ConfigurationEntryConsolidationDialog();
            } else if (e.getActionCommand().equals("IDS_MFHEALTHCENTER_BACKDOOR_PRODUCT_PROERTIES_DOTDOTDOT")) {
                new ProductPropertiesDialog();
            } else if (e.getActionCommand().equals("IDS_MFHEALTHCENTER_BACKDOOR_BACKDOOR_PROPAGATE_PARAMETERS_DOTDOTDOT")) {
                new PropagateParametersDialog();
            } else if (e.getActionCommand().equals("IDS_MFHEALTHCENTER_BACKDOOR_SCHEDULE_INFO_DOTDOTDOT")) {
                new ScheduleInfoDialog();
            } else if (e.getActionCommand().equals("IDS_CMDMGR_MENU_EXIT")) {
                // dispose fires windowClosed, which runs the close steps registered in the
                // constructor.
                dispose();
            } else if (e.getActionCommand().equals("IDS_MNUHELP_CONTENTS")) {
                MiscUtilities.displayHelp("ralrerix_health_center.htm");
            } else if (e.getActionCommand().equals("IDS_CMDMGR_MENU_ABOUT")) {
                // Owner and organization come from the registry with the fallback rules in
                // AboutDialogInfo.
                String lVersionInfo = AboutDialogInfo.getVersionInfo();
                String lOwner = AboutDialogInfo.getRegisteredOwner();
                String lCompany = AboutDialogInfo.getRegisteredOrganization();
                AboutDialog oAbout = new AboutDialog(this, 6, lVersionInfo, lOwner,
                        lCompany);
                oAbout.setTitle("RalreRix Health Center Console");
                oAbout.setVisible(true);
            } else if (e.getActionCommand().equals("IDS_MFHEALTHCENTER_OPEN_LOG_FILE")) {
                LogAnalysisContextImpl.getInstance().openStandAloneViewer();
            } else {
                // Unknown commands are only logged; the user sees nothing.
                Logger.GetLogger().Log("GUIDisplayError", "Invalid command from the GUI " + e.getActionCommand());
            }

        } catch (DiagnosticException ex) {
            // A DiagnosticException is shown as is; any other Throwable is wrapped in one first so
            // the popup gets the same type.
            NarrowOptionPane.createPopupWindow(ex, JOptionPane.ERROR_MESSAGE, this);
        } catch (Throwable t) {
            DiagnosticException lEx = new DiagnosticException(t);
            NarrowOptionPane.createPopupWindow(lEx, JOptionPane.ERROR_MESSAGE, this);
        } finally {
            lCleaner.Clean();
        }
    }

    /**
     * Reads display values from the registry, trying the first key and falling back to the second
     * when the first gives null, an empty string or "UNKNOWN"; the fallback read may itself return
     * null.
     */
    static class AboutDialogInfo {

        public static final String HEALTH_CENTER_KEY = "SOFTWARE\\RalreRix\\HealthCenter";

        public static final String DSS_SUITE_KEY = "SOFTWARE\\RalreRix\\DSS Suite";

        /**
         * Both the R version and the build version are read with that fallback and passed to the
         * localized format in that order.
         */
        public static String getVersionInfo() {
            String lBuildVersion = RegAccess.getRegistryData(3, HEALTH_CENTER_KEY, "Version", null);
            if (lBuildVersion == null || lBuildVersion.isEmpty() || lBuildVersion.equals("UNKNOWN")) {
                lBuildVersion = RegAccess.getRegistryData(3, DSS_SUITE_KEY, "Version", null);
            }

            String lRVersion = RegAccess.getRegistryData(3, HEALTH_CENTER_KEY, "RVersion", null);
            if (lRVersion == null || lRVersion.isEmpty() || lRVersion.equals("UNKNOWN")) {
                lRVersion = RegAccess.getRegistryData(3, DSS_SUITE_KEY, "RVersion", null);
            }

            String lVersionLogging = LocalizedStrings.localizeMessage("IDS_UTILS_VERSION_BUILD", new String[] { lRVersion,
                    lBuildVersion });
            return lVersionLogging;
        }

        /**
         * Same first-key-then-second-key lookup as getVersionInfo, for the registered owner.
         */
        public static String getRegisteredOwner() {
            String lOwner = RegAccess.getRegistryData(0, HEALTH_CENTER_KEY, "RegisteredOwner", null);
            if (lOwner == null || lOwner.isEmpty() || lOwner.equals("UNKNOWN")) {
                lOwner = RegAccess.getRegistryData(0, DSS_SUITE_KEY, "RegisteredOwner", null);
            }
            return lOwner;
        }

        /**
         * Same fallback lookup, for the registered organization.
         */
        public static String getRegisteredOrganization() {
            String lCompany = RegAccess.getRegistryData(0, HEALTH_CENTER_KEY, "RegisteredOrganization",
                    null);
            if (lCompany == null || lCompany.isEmpty() || lCompany.equals("UNKNOWN")) {
                lCompany = RegAccess.getRegistryData(0, DSS_SUITE_KEY, "RegisteredOrganization", null);
            }
            return lCompany;
        }
    }

    /**
     * Lets the user pick a folder only; any result other than cancel is taken as a choice,
     * remembered for the next browse, and the live-update dialog is then built on a new thread,
     * whose errors it shows as a popup.
     */
    private void browseFileAndShowLiveUpdateDialog() {
        JFileChooser lFileChooser = new JFileChooser(new File(sDefaultPath));
        lFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        final int lChosenOption = lFileChooser.showOpenDialog(this);

        if (lChosenOption != JFileChooser.CANCEL_OPTION) {
            File lSelectedFile = lFileChooser.getSelectedFile();
            final String lLiveUpdatePath = lSelectedFile.getAbsolutePath();
            // Stored before the thread starts, so a second browse opens at this folder even while
            // the first dialog is still being built.
            sDefaultPath = lLiveUpdatePath;

            Thread lThread = new Thread() {

                public void run() {
                    try {
                        showLiveUpdateDialog(lLiveUpdatePath);
                    } catch (DiagnosticException ex) {
                        NarrowOptionPane.createPopupWindow(ex, JOptionPane.ERROR_MESSAGE, MainFrame.this);
                    }
                }
            };
            lThread.start();
        }
    }

    /**
     * Handles only the LiveUpdateAvailable command: it asks the connected system for its
     * live-update state and places a read-only text pane in the middle of the status bar, with a
     * message, an empty text or a clickable link.
     */
    @Override
    public void update(GUIEvent event) {
        if (event.getCommand().equals("LiveUpdateAvailable")) {

            // Create the components
            JEditorPane actionsPaneTop = new JEditorPane();
            actionsPaneTop.setEditable(false);
            actionsPaneTop.setOpaque(false);

            try {
                SystemGUI lSystem = getSystem();
                com.ralrerix.tools.mcdgnstc.pluginapi.System.LIVE_UPDATE_STATE lLiveUpdateState = lSystem
                        .IsLiveUpdateNeededEx();
                switch (lLiveUpdateState) {
                    case CONNECTION_DOWN:
                        // A down connection shows a plain message.
                        actionsPaneTop.setText("The Health Center Update connection is down.");
                        break;
                    case NO_UPDATES_AVAILABLE:
                        // No updates leaves the pane empty.
                        actionsPaneTop.setText("");
                        break;
                    // Builds the markup "<HTML><a href='LiveUpdateAvailable'>New Update
                    // Available</a></HTML>"; the content type must be HTML before setText so the
                    // anchor becomes a link.
                    case UPDATES_AVAILABLE: {
                        StringBuffer lSB = new StringBuffer();
                        lSB.append("<HTML>");
                        lSB.append("<a href='");
                        lSB.append("LiveUpdateAvailable");
                        lSB.append("'>");
                        lSB.append("New Update Available");
                        lSB.append("</a>");
                        lSB.append("</HTML>");
                        actionsPaneTop.setContentType("text/html");
                        actionsPaneTop.setText(lSB.toString());
                        actionsPaneTop.addHyperlinkListener(new HyperlinkListener() {

                            @Override
                            public void hyperlinkUpdate(HyperlinkEvent e) {
                                // Only a click, the ACTIVATED event, opens the dialog; entering
                                // and leaving the link do nothing.
                                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                                    try {
                                        showLiveUpdateDialog(null);
                                    } catch (DiagnosticException ex) {
                                        // The popup has no parent frame here.
                                        NarrowOptionPane.createPopupWindow(ex, JOptionPane.ERROR_MESSAGE, null);
                                    }
                                }
                            }
                        });
                    }
                        break;
                    default:
                        break;
                }
            } catch (DiagnosticException ex) {
                actionsPaneTop.setText("");
            }

            // Set up the status bar
            this.getMenuFactory().addStatusBarMiddleComponent(actionsPaneTop);

        }
    }

    @Override
    public void doHelp() {
        MiscUtilities.displayHelp("ralrerix_health_center.htm");
    }
}
