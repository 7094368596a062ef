/*
 * Runs a modal dialog that can first upload an update package in chunks, then opens an update
 * session and lists the plugin checks the update would add, change or remove. The user can untick
 * new plugins before downloading. The constructor sets the order of work: upload, build the table
 * models and radio buttons, fill the models in initializeDialog, turn the non-empty ones into
 * tables and add the consent and eligibility panels in layoutDialog, and only then show the
 * dialog. The shared LoggingCleaner holds the LiveUpdate object and its session finish, and it
 * runs when the upload fails, when initialization stops early and when the window closes.
 * itemStateChanged decides whether Download is enabled, and actionPerformed handles every button.
 */
package com.ralrerix.tools.mcdgnstc.gui.action;

import com.ralrerix.tools.mautils.guicontrols.dialogs.ESCapableJDialog;
import com.ralrerix.tools.mautils.utilities.CommonUtilities;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.StringHelpers;
import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.gui.components.JMultiLineToolTip;
import com.ralrerix.tools.mcdgnstc.gui.components.MiscUtilities;
import com.ralrerix.tools.mcdgnstc.gui.components.NarrowOptionPane;
import com.ralrerix.tools.mcdgnstc.gui.components.OptionsConstants;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.LiveUpdate;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolTip;
import javax.swing.ProgressMonitor;
import javax.swing.RowSorter;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * This class creates the Live Update dialog.
 */
public class LiveUpdateDialog extends ESCapableJDialog
		implements ActionListener, ItemListener {
	private static final long serialVersionUID = 1L;
	/**
	 * Pixel gap used for every strut and for the content border; two struts in a row give a
	 * 10-pixel gap between sections.
	 */
	private static final int BROAD_SPACE = 5;
	/**
	 * Model column holding the Integer type code; the plugin name sits right after it, at index 1.
	 */
	private static final int COL_TYPE_INDEX = 0;
	/**
	 * Model column of the Boolean enable flag, present only in the new-plugins model; the other
	 * two models hold the hidden description at this index.
	 */
	private static final int COL_NEW_PLUGINS_ENABLE_INDEX = 4;
	/**
	 * The localization key doubles as the button's action command, so actionPerformed can match on
	 * it.
	 */
	private static final String MORE_INFO_BUTTON = "IDS_MFHEALTHCENTER_MORE_INFO";
	/**
	 * Same double use as above, for the details button.
	 */
	private static final String DETAILS_BUTTON = "IDS_MATESTER_DETAILS";
	/**
	 * Column order must match the order in which initializeDialog adds row values; the last column
	 * holds the long description, which createCustomTable removes from view and the tooltip reads
	 * back.
	 */
	private static final String[] COLUMN_NAMES_NEW_PLUGINS =
			{LocalizedStrings.getString("IDS_OBJINFO_TYPE"),
					OptionsConstants.LIVE_UPDATE_PLUGIN,
					OptionsConstants.LIVE_UPDATE_PRODUCT,
					OptionsConstants.LIVE_UPDATE_DESC,
					OptionsConstants.LIVE_UPDATE_ENABLE, "LONG_DESC_HIDDEN_COLUMN"};
	/**
	 * Same layout as the new-plugins columns minus the enable column, so the hidden description
	 * lands at index 4.
	 */
	private static final String[] COLUMN_NAMES_UPDATED_PLUGINS =
			{LocalizedStrings.getString("IDS_OBJINFO_TYPE"),
					OptionsConstants.LIVE_UPDATE_PLUGIN,
					OptionsConstants.LIVE_UPDATE_PRODUCT,
					OptionsConstants.LIVE_UPDATE_DESC, "LONG_DESC_HIDDEN_COLUMN"};
	private static final String[] COLUMN_NAMES_DEPRECATED_PLUGINS =
			{LocalizedStrings.getString("IDS_OBJINFO_TYPE"),
					OptionsConstants.LIVE_UPDATE_PLUGIN,
					OptionsConstants.LIVE_UPDATE_PRODUCT,
					OptionsConstants.LIVE_UPDATE_DESC, "LONG_DESC_HIDDEN_COLUMN"};
	private final MainFrame mMainFrame;
	/**
	 * Update object used for every step; its session is started in initializeDialog and finished
	 * through mCleaner.
	 */
	private final LiveUpdate mLiveUpdate;
	private final CustomTableModel mNewPluginsTableModel;
	private final CustomTableModel mUpdatedPluginsTableModel;
	private final CustomTableModel mDeprecatedPluginsTableModel;
	private final JRadioButton mJoinButton;
	private final JRadioButton mDontJoinButton;
	private final JButton mDownloadButton;
	/**
	 * Set in layoutDialog before itemStateChanged reads it; it stays false if the dialog never
	 * gets that far, which keeps Download disabled.
	 */
	private Boolean mMaintenanceContractEligible = false;
	/**
	 * Cleanup list shared by the constructor's failure paths and the window listener.
	 */
	private final LoggingCleaner mCleaner = new LoggingCleaner();
    /**
     * Number of bytes read and sent per upload call; the same value divides the file length to
     * size the progress bar.
     */
    public static final int DEFAULT_CHUNK_SIZE = 200000;

	/**
	 * Creates and shows the dialog, first uploading the update package found in the given path, if any.
	 */
	public LiveUpdateDialog(String iLiveUpdatePath) throws DiagnosticException {
		// Modal and owned by the main frame singleton.
		super(MainFrame.getInstance(), true);
		this.mMainFrame = MainFrame.getInstance();
		mLiveUpdate = mMainFrame.getSystem().GetLiveUpdateEx();
		// Registered before the upload so that an upload failure below still releases the
		// LiveUpdate object.
		mCleaner.Add(mLiveUpdate);
        // A null or empty path skips the upload and goes straight to the update check.
        if(iLiveUpdatePath != null && !iLiveUpdatePath.isEmpty())
        {
            String lZipFilePath = StringHelpers.CombinePaths(iLiveUpdatePath, "HealthCenterUpdate.zip");
            File lZipFile = new File(lZipFilePath);
            // Both files are checked before any upload begins, so a missing file throws before
            // chunking starts.
            if(!lZipFile.exists())
            {
                mCleaner.Clean();
                throw new DiagnosticException("The HealthCenterUpdate.zip file does not exist in path: " + iLiveUpdatePath );
            }
            String lXMLFilePath = StringHelpers.CombinePaths(iLiveUpdatePath, "HealthCenterUpdateVersionInfo.xml");
            File lXMLFile = new File(lXMLFilePath);
            if(!lXMLFile.exists())
            {
                mCleaner.Clean();
                throw new DiagnosticException("The HealthCenterUpdateVersionInfo.xml file does not exist in path: " + iLiveUpdatePath );
            }

            // Send the zip file in chunks, showing the progress in a Progress Monitor
            int lTotalChunks = (int)(lZipFile.length() / DEFAULT_CHUNK_SIZE) + 1;
            ProgressMonitor lProgressMonitor = new ProgressMonitor(mMainFrame,
                    "Copying update package files to the Master Health Agent", null, 0, lTotalChunks);
            try
            {
                lProgressMonitor.setProgress(0);

                // The code calls Begin once, Continue once per chunk and End once, in that order,
                // all on the same LiveUpdate object.
                mLiveUpdate.BeginZipFileChunking();

                int lChunkNumber = 0;
                long lOffset = 0;
                // A do-while loop, so at least one chunk is sent before the offset is compared
                // with the length.
                do
                {
                    // Each read starts at the running offset and asks for at most
                    // DEFAULT_CHUNK_SIZE bytes.
                    byte[] lChunk = StringHelpers.ReadBinaryChunkFromFile(lZipFilePath, lOffset, DEFAULT_CHUNK_SIZE);
                    mLiveUpdate.ContinueZipFileChunking(lChunk);
                    lProgressMonitor.setProgress(lChunkNumber);

                    // Cancellation is checked only after the current chunk has been sent; the
                    // exception then goes through the catch below like any upload failure.
                    if(lProgressMonitor.isCanceled())
                    {
                        throw new DiagnosticException("Health Center Update manually canceled.");
                    }

                    // The offset advances by the bytes actually read rather than by the chunk
                    // size, so a short final chunk ends the loop exactly at the file length.
                    lOffset += lChunk.length;
                    lChunkNumber++;
                }
                while (lOffset < lZipFile.length());

                String lXMLFileContent = StringHelpers.ReadStringFromFile(lXMLFilePath);
                // The version-info XML text is passed only after the last chunk.
                mLiveUpdate.EndZipFileChunking(lXMLFileContent);
            }
            catch (DiagnosticException ex)
            {
                // A failed or cancelled upload ends the constructor before the window listener
                // exists, so the cleaner runs here.
                mCleaner.Clean();
                throw ex;
            }
            finally
            {
                // Runs on success, cancel and failure alike, so the progress window never stays
                // open after the upload.
                lProgressMonitor.close();
            }
        }

		// The models start with zero rows; initializeDialog appends each row as a Vector in column
		// order.
		mNewPluginsTableModel = new CustomTableModel(
				new Object[0][COLUMN_NAMES_NEW_PLUGINS.length], COLUMN_NAMES_NEW_PLUGINS);
		mUpdatedPluginsTableModel = new CustomTableModel(
				new Object[0][COLUMN_NAMES_UPDATED_PLUGINS.length], COLUMN_NAMES_UPDATED_PLUGINS);
		mDeprecatedPluginsTableModel = new CustomTableModel(
				new Object[0][COLUMN_NAMES_DEPRECATED_PLUGINS.length], COLUMN_NAMES_DEPRECATED_PLUGINS);
		mDownloadButton =
				new JButton(OptionsConstants.COMMAND_DOWNLOAD);
		mJoinButton =
				new JRadioButton(LocalizedStrings.getString("IDS_MFHEALTHCENTER_JOIN_MARCONI"));
		mJoinButton.setMnemonic(
				LocalizedStrings.getMnemonic("IDS_MFHEALTHCENTER_JOIN_MARCONI"));
		// Both radio buttons report to itemStateChanged, which re-evaluates the Download button on
		// every selection change.
		mJoinButton.addItemListener(this);
		mDontJoinButton =
				new JRadioButton(LocalizedStrings.getString("IDS_MFHEALTHCENTER_NOT_JOIN_MARCONI"));
		mDontJoinButton.setMnemonic(
				LocalizedStrings.getMnemonic("IDS_MFHEALTHCENTER_NOT_JOIN_MARCONI"));
		mDontJoinButton.addItemListener(this);
		ButtonGroup joinProgramGroup = new ButtonGroup();
		joinProgramGroup.add(mJoinButton);
		joinProgramGroup.add(mDontJoinButton);
		// Neither radio button starts selected, which itemStateChanged treats as no choice made
		// yet.
		joinProgramGroup.clearSelection();
		// Both closing and closed call the same cleanup, so the cleaner runs whether the user
		// closes the shown window or dispose() is called on it from code.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				closeGUI();
			}

			public void windowClosed(WindowEvent e) {
				closeGUI();
			}

			private void closeGUI() {
				Logger.GetLogger().Log("LiveUpdateTrace",
						"LiveUpdate - Finishing session to Activation Web Server.");
				mCleaner.Clean();
			}
		});

		// When no update is needed or the update could not be read, the dialog is disposed before
		// it is laid out or shown, and the constructor returns without making it visible. A dialog
		// never shown gets no closed event, so the cleaner runs here.
		if (!initializeDialog()) {
			dispose();
			mCleaner.Clean();
			return;
		}

		// Layout must come after initializeDialog, because layoutDialog reads the filled lists to
		// decide which sections to show.
		layoutDialog();
		pack();

		Dimension lPreferredSize = getPreferredSize();
		// Keeps the dialog at least 800 pixels wide: a packed width of 640 becomes 800, while 950
		// stays as it is.
		lPreferredSize.width = Math.max(800, lPreferredSize.width);

		setSize(lPreferredSize);
		// The title shows the current version and the latest version the update would move to.
		setTitle(OptionsConstants.LiVE_UPDATE + " - " +
				OptionsConstants.LIVE_UPDATE_VERSION + " " + mLiveUpdate
				.GetCurrentLiveUpdateVersion().GetFullVersion() + " " +
				LocalizedStrings.getString("IDS_MATESTER_TO") + " " +
				OptionsConstants.LIVE_UPDATE_VERSION + " " + mLiveUpdate
				.GetLatestLiveUpdateVersion().GetFullVersion());
		setLocationRelativeTo(mMainFrame);
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

		// Because the dialog is modal, this call returns only after the dialog has been disposed.
		setVisible(true);
	}

	/**
	 * Initializes the dialog if there is an update pending.
	 *
	 * @return false if the system is already at the latest version or the update could not be
	 *         read (the error is shown), true otherwise.
	 */
	private boolean initializeDialog() {
		try {
			Logger.GetLogger().Log("LiveUpdateTrace",
					"LiveUpdate - Starting session to Activation Web Server.");
			// The session finish is registered only after StartSession returns, so a failed start
			// queues no finish call.
			mLiveUpdate.StartSession();
			mCleaner.Add(
					mLiveUpdate, "FinishSession");
			// When no update is needed, an information popup is shown and the method returns
			// false, which makes the constructor dispose without laying anything out.
			boolean lIsUpdateNeeded = mLiveUpdate.IsUpdateNeeded();

			if (!lIsUpdateNeeded) {
				Logger.GetLogger().Log("LiveUpdateTrace",
						"LiveUpdate - " + OptionsConstants.LIVE_UPDATE_LATEST_VERSION);
				NarrowOptionPane.createPopupWindow(
						OptionsConstants.LIVE_UPDATE_LATEST_VERSION,
						JOptionPane.INFORMATION_MESSAGE, mMainFrame);

				return false;
			}

			Logger.GetLogger().Log("LiveUpdateTrace", "LiveUpdate - Getting new plugins.");

			// Each row's type is derived from the current system node's version together with the
			// plugin. The enable column starts as true, so a new plugin stays enabled unless the
			// user unticks it.
			for (LiveUpdate.LiveUpdateNewSystemCheck lNewPlugin : mLiveUpdate
					.GetNewSystemChecks()) {
				Vector<Object> rowData = new Vector<Object>();
				Integer lSystemCheckType = LiveUpdate.LiveUpdateNewSystemCheck.ExMethodsHelper.GetType(SystemFactory.GetVersion(
						SystemFactory.GetSystem().GetSystemNodeName()), lNewPlugin);
				rowData.add(lSystemCheckType);
				rowData.add(lNewPlugin.GetSystemCheckName());
				rowData.add(lNewPlugin.GetProductName());
				rowData.add(lNewPlugin.GetShortDescription());
				rowData.add(true);
				rowData.add(lNewPlugin.GetDescription());
				mNewPluginsTableModel.addRow(rowData);
			}

			Logger.GetLogger().Log("LiveUpdateTrace", "LiveUpdate - Getting updated plugins.");

			// Changed and deleted checks get the same row layout, without the enable flag.
			for (LiveUpdate.LiveUpdateChangedSystemCheck lUpdatedPlugin : mLiveUpdate
					.GetChangedSystemChecks()) {
				Vector<Object> rowData = new Vector<Object>();
				Integer lSystemCheckType = LiveUpdate.LiveUpdateChangedSystemCheck.ExMethodsHelper.GetType(SystemFactory.GetVersion(
						SystemFactory.GetSystem().GetSystemNodeName()), lUpdatedPlugin);
				rowData.add(lSystemCheckType);
				rowData.add(lUpdatedPlugin.GetSystemCheckName());
				rowData.add(lUpdatedPlugin.GetProductName());
				rowData.add(lUpdatedPlugin.GetShortDescription());
				rowData.add(lUpdatedPlugin.GetDescription());
				mUpdatedPluginsTableModel.addRow(rowData);
			}

			Logger.GetLogger().Log("LiveUpdateTrace", "LiveUpdate - Getting deprecated plugins.");

			for (LiveUpdate.LiveUpdateDeletedSystemCheck lDeprecatedPlugin : mLiveUpdate
					.GetDeletedSystemChecks()) {
				Vector<Object> rowData = new Vector<Object>();
				Integer lSystemCheckType = LiveUpdate.LiveUpdateDeletedSystemCheck.ExMethodsHelper.GetType(SystemFactory.GetVersion(
						SystemFactory.GetSystem().GetSystemNodeName()), lDeprecatedPlugin);
				rowData.add(lSystemCheckType);
				rowData.add(lDeprecatedPlugin.GetSystemCheckName());
				rowData.add(lDeprecatedPlugin.GetProductName());
				rowData.add(lDeprecatedPlugin.GetShortDescription());
				rowData.add(lDeprecatedPlugin.GetDescription());
				mDeprecatedPluginsTableModel.addRow(rowData);
			}

			// The Download listener is attached only on the success path, since on failure the
			// dialog is never shown.
			mDownloadButton.setActionCommand(OptionsConstants.COMMAND_DOWNLOAD);
			mDownloadButton.addActionListener(this);
		} catch (DiagnosticException ex) {
			// Any DiagnosticException from the session or the lists gets a general error message
			// appended, is logged and shown, and then false aborts the dialog.
			ex.AddMessage(LocalizedStrings.getString("IDS_MFHEALTHCENTER_LIVE_UPDATE_ERROR"));
			Logger.GetLogger().Log("GUIDisplayError",
					"LiveUpdateDialog - initializeDialog : " + ex.getLocalizedMessage());
			NarrowOptionPane
					.createPopupWindow(ex, JOptionPane.ERROR_MESSAGE, mMainFrame);
			return false;
		}

		return true;
	}

	/**
	 * Layout the dialog with all information.
	 *
	 * @throws DiagnosticException If any error occurs.
	 */
	private void layoutDialog() throws DiagnosticException {
		// Sections are stacked top to bottom: the new, changed and deleted tables, then the
		// data-upload panel, then the eligibility panel.
		Box lMainBox = Box.createVerticalBox();
		/**
		 * New plugins table.
		 */

		if (!mLiveUpdate.GetNewSystemChecks().isEmpty()) {
			JLabel newPluginsLabel =
					new JLabel(OptionsConstants.LIVE_UPDATE_PLUGINS_NEW);
			Font lFont = newPluginsLabel.getFont();
			Font lNewFont = new Font(lFont.getName(), Font.BOLD, lFont.getSize());
			newPluginsLabel.setFont(lNewFont);
			CustomTable newPluginsTable =
					createCustomTable(mNewPluginsTableModel, 1);
			RowSorter<CustomTableModel> lNewPluginsSorter =
					new TableRowSorter<CustomTableModel>(mNewPluginsTableModel);
			newPluginsTable.setRowSorter(lNewPluginsSorter);
			// View indices 0, 3 and 4 are the type, short description and enable columns. They
			// still match the model because only the last column was removed.
			TableColumn col0 = newPluginsTable.getColumnModel().getColumn(0);
			TableColumn col2 = newPluginsTable.getColumnModel().getColumn(3);
			TableColumn col3 = newPluginsTable.getColumnModel().getColumn(4);
			col0.setMaxWidth(50);
			col3.setMaxWidth(100);

			// Narrows the description column by 50 pixels: a preferred width of 75 becomes 25, and
			// a width of 50 or less is capped at 5 instead.
			if (col2.getPreferredWidth() <= 50) {
				col2.setMaxWidth(5);
			} else {
				col2.setPreferredWidth(col2.getPreferredWidth() - 50);
			}

			Dimension size = newPluginsTable.getPreferredSize();
			// The visible area is six rows tall; with a 16-pixel row height that is 96 pixels, and
			// any further rows scroll.
			size.height = newPluginsTable.getRowHeight() * 6;

			newPluginsTable.setPreferredScrollableViewportSize(size);
			lMainBox.add(MiscUtilities.alignComponentToTheLeft(newPluginsLabel));
			lMainBox.add(Box.createVerticalStrut(BROAD_SPACE));
			lMainBox.add(new JScrollPane(newPluginsTable));
			lMainBox.add(Box.createVerticalStrut(BROAD_SPACE));
			lMainBox.add(Box.createVerticalStrut(BROAD_SPACE));
		}

		/**
		 * Updated plugins table.
		 */
		if (!mLiveUpdate.GetChangedSystemChecks().isEmpty()) {
			JLabel updatedPluginsLabel =
					new JLabel(OptionsConstants.LIVE_UPDATE_PLUGINS_UPDATED);
			Font lFont = updatedPluginsLabel.getFont();
			Font lNewFont = new Font(lFont.getName(), Font.BOLD, lFont.getSize());
			updatedPluginsLabel.setFont(lNewFont);
			CustomTable updatedPluginsTable =
					createCustomTable(mUpdatedPluginsTableModel, 1);
			RowSorter<CustomTableModel> lUpdatedPluginsSorter =
					new TableRowSorter<CustomTableModel>(mUpdatedPluginsTableModel);
			updatedPluginsTable.setRowSorter(lUpdatedPluginsSorter);
			TableColumn col0 = updatedPluginsTable.getColumnModel().getColumn(0);
			col0.setMaxWidth(50);
			Dimension size = updatedPluginsTable.getPreferredSize();
			size.height = updatedPluginsTable.getRowHeight() * 6;

			updatedPluginsTable.setPreferredScrollableViewportSize(size);
			lMainBox.add(MiscUtilities.alignComponentToTheLeft(updatedPluginsLabel));
			lMainBox.add(Box.createVerticalStrut(BROAD_SPACE));
			lMainBox.add(new JScrollPane(updatedPluginsTable));
			lMainBox.add(Box.createVerticalStrut(BROAD_SPACE));
			lMainBox.add(Box.createVerticalStrut(BROAD_SPACE));
		}

		/**
		 * Deleted plugins table.
		 */
		if (!mLiveUpdate.GetDeletedSystemChecks().isEmpty()) {
			JLabel deprecatedPluginsLabel =
					new JLabel(OptionsConstants.LIVE_UPDATE_PLUGINS_DEPRECATED);
			Font lFont = deprecatedPluginsLabel.getFont();
			Font lNewFont = new Font(lFont.getName(), Font.BOLD, lFont.getSize());
			deprecatedPluginsLabel.setFont(lNewFont);
			CustomTable deprecatedPluginsTable =
					createCustomTable(mDeprecatedPluginsTableModel, 1);
			RowSorter<CustomTableModel> lDeprecatedPluginsSorter =
					new TableRowSorter<CustomTableModel>(mDeprecatedPluginsTableModel);
			deprecatedPluginsTable.setRowSorter(lDeprecatedPluginsSorter);
			TableColumn col0 = deprecatedPluginsTable.getColumnModel().getColumn(0);
			col0.setMaxWidth(50);
			Dimension size = deprecatedPluginsTable.getPreferredSize();
			size.height = deprecatedPluginsTable.getRowHeight() * 6;

			deprecatedPluginsTable.setPreferredScrollableViewportSize(size);
			lMainBox.add(MiscUtilities.alignComponentToTheLeft(deprecatedPluginsLabel));
			lMainBox.add(Box.createVerticalStrut(BROAD_SPACE));
			lMainBox.add(new JScrollPane(deprecatedPluginsTable));
			lMainBox.add(Box.createVerticalStrut(BROAD_SPACE));
			lMainBox.add(Box.createVerticalStrut(BROAD_SPACE));
		}

		/**
		 * Check if the customer can send census data without confirmation of join MARCONI Program.
		 */
		if (!mLiveUpdate.CanSendCensusData()) {
			JLabel infoUploadLabel =
					GUIUtilities.initLabel("IDS_MFHEALTHCENTER_CFGWIZ_INFORMATION_UPLOAD");
			Font lFont = infoUploadLabel.getFont();
			Font lNewFont = new Font(lFont.getName(), Font.BOLD, lFont.getSize());
			infoUploadLabel.setFont(lNewFont);
			JTextArea infoUploadDescArea = MiscUtilities.createTextArea(
					LocalizedStrings.getString("IDS_MFHEALTHCENTER_CFGWIZ_INFO_UPLOAD_DESC") +
							LocalizedStrings
									.getString("IDS_MFHEALTHCENTER_MARCONI_UPLOAD_DATA"), false);
			JTextArea changeOptionArea = MiscUtilities.createTextArea(
					LocalizedStrings.getString("IDS_MFHEALTHCENTER_CHANGE_CHOICE"), false);
			// Allows roughly one row per 120 characters: a 600-character text gets 5 rows.
			infoUploadDescArea.setRows(infoUploadDescArea.getText().length() / 120);
			JButton moreInfoButton =
					new JButton(LocalizedStrings.getString(MORE_INFO_BUTTON));
			moreInfoButton.setMnemonic(LocalizedStrings.getMnemonic(MORE_INFO_BUTTON));
			moreInfoButton.setActionCommand(MORE_INFO_BUTTON);
			moreInfoButton.addActionListener(this);
			Box box = Box.createVerticalBox();
			box.add(Box.createVerticalStrut(BROAD_SPACE));
			box.add(MiscUtilities.alignComponentToTheLeft(infoUploadLabel));
			box.add(infoUploadDescArea);
			box.add(MiscUtilities.alignComponentToTheLeft(mJoinButton));
			box.add(MiscUtilities.alignComponentToTheLeft(mDontJoinButton));
			box.add(changeOptionArea);
			box.add(MiscUtilities.alignComponentToTheRight(moreInfoButton));
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(box, BorderLayout.NORTH);
			lMainBox.add(panel);
			lMainBox.add(Box.createVerticalStrut(BROAD_SPACE));
			lMainBox.add(Box.createVerticalStrut(BROAD_SPACE));
		} else {
			// When consent was already given, a notice panel with a details button appears only if
			// the update brings a new data collector.
			if (mLiveUpdate.IsNewCensusCollectorInUpdate()) {
				JLabel infoUploadLabel =
						GUIUtilities.initLabel("IDS_MFHEALTHCENTER_CFGWIZ_INFORMATION_UPLOAD");
				Font lFont = infoUploadLabel.getFont();
				Font lNewFont = new Font(lFont.getName(), Font.BOLD, lFont.getSize());
				infoUploadLabel.setFont(lNewFont);
				JTextArea infoUploadDescArea = MiscUtilities.createTextArea(
						LocalizedStrings.getString("IDS_MFHEALTHCENTER_MARCONI_UPDATE_DATA"), false);
				JTextArea deatilsCEIDArea = MiscUtilities.createTextArea(LocalizedStrings
						.getString("IDS_MFHEALTHCENTER_MARCONI_NEW_DATA_COLLECTORS"), false);
				JButton detailsButton = new JButton(LocalizedStrings.getString(DETAILS_BUTTON));
				detailsButton.setMnemonic(LocalizedStrings.getMnemonic(DETAILS_BUTTON));
				detailsButton.setActionCommand(DETAILS_BUTTON);
				detailsButton.addActionListener(this);
				Box box = Box.createVerticalBox();
				box.add(Box.createVerticalStrut(BROAD_SPACE));
				box.add(MiscUtilities.alignComponentToTheLeft(infoUploadLabel));
				box.add(infoUploadDescArea);
				box.add(deatilsCEIDArea);
				box.add(MiscUtilities.alignComponentToTheRight(detailsButton));
				JPanel panel = new JPanel(new BorderLayout());
				panel.add(box, BorderLayout.NORTH);
				lMainBox.add(panel);
				lMainBox.add(Box.createVerticalStrut(BROAD_SPACE));
				lMainBox.add(Box.createVerticalStrut(BROAD_SPACE));
			}
		}

		/**
		 * Check if the customer is eligible.
		 */
		Logger.GetLogger().Log("LiveUpdateTrace", "Start to detect if the customer is eligible.");
		// Eligibility is read once; if false, maintenance keys are collected and it is read again.
		// A failed collection is ignored, and the second read decides.
		mMaintenanceContractEligible = mLiveUpdate.IsMaintenanceContractEligible();

		if (!mMaintenanceContractEligible) {

			try {
				mLiveUpdate.CollectMaintenanceKeys();
			} catch (DiagnosticException e) {
				// Just catch the exception which will be process below.
			}

			mMaintenanceContractEligible = mLiveUpdate.IsMaintenanceContractEligible();
			// If the customer is still not eligible, a status panel is shown and Download stays
			// disabled.
			if (!mMaintenanceContractEligible) {
				JLabel downloadStatusLabel =
						GUIUtilities.initLabel("IDS_MFHEALTHCENTER_DOWNLOAD_STATUS");
				Font lFont = downloadStatusLabel.getFont();
				Font lNewFont = new Font(lFont.getName(), Font.BOLD, lFont.getSize());
				downloadStatusLabel.setFont(lNewFont);
				JTextArea maintenanceExpiredArea = MiscUtilities
						.createTextArea(OptionsConstants.LIVE_UPDATE_MAINTENANCE_EXPIRED, false);
				Box box = Box.createVerticalBox();
				box.add(Box.createVerticalStrut(BROAD_SPACE));
				box.add(MiscUtilities.alignComponentToTheLeft(downloadStatusLabel));
				box.add(maintenanceExpiredArea);
				JPanel panel = new JPanel(new BorderLayout());
				panel.add(box, BorderLayout.NORTH);
				lMainBox.add(panel);
				lMainBox.add(Box.createVerticalStrut(BROAD_SPACE));
				lMainBox.add(Box.createVerticalStrut(BROAD_SPACE));
				Logger.GetLogger().Log("LiveUpdateTrace", "The customer is not eligible.");
			}
		}

		// Called with null to set Download's initial enabled state and tooltip. It must come after
		// the eligibility check above, because it reads mMaintenanceContractEligible.
		itemStateChanged(null);

		// No action command is set, so the button uses its label text, which equals COMMAND_CANCEL
		// and is what actionPerformed matches.
		JButton cancelButton = new JButton(OptionsConstants.COMMAND_CANCEL);
		cancelButton.addActionListener(this);
		Box lButtonsBox = Box.createHorizontalBox();
		lButtonsBox.add(Box.createHorizontalGlue());
		lButtonsBox.add(mDownloadButton);
		lButtonsBox.add(Box.createHorizontalStrut(BROAD_SPACE));
		lButtonsBox.add(cancelButton);
		JPanel lDialogPanel = (JPanel) this.getContentPane();
		lDialogPanel.add(lMainBox, BorderLayout.CENTER);
		lDialogPanel.add(lButtonsBox, BorderLayout.SOUTH);
		lDialogPanel.setBorder(new EmptyBorder(BROAD_SPACE, BROAD_SPACE, BROAD_SPACE, BROAD_SPACE));
	}

	/**
	 * Creates the CustomTable.
	 *
	 * @param iTableModel    Model to be used.
	 * @param iNumOfColToHide Number of columns to hide (Hidden on the right).
	 * @return The created table.
	 */
	private CustomTable createCustomTable(TableModel iTableModel,
			int iNumOfColToHide) {
		CustomTable lCustomTable = new CustomTable(iTableModel);
		lCustomTable.setFillsViewportHeight(true);
		// Removes columns from the right of the view only: with 6 model columns and 1 to hide,
		// view column 5 goes, while the model keeps every value.
		for (int i = 1; i <= iNumOfColToHide; i++) {
			TableColumn col = lCustomTable.getColumnModel().getColumn(
					iTableModel.getColumnCount() - i);
			lCustomTable.removeColumn(col);
		}

		return lCustomTable;
	}

	/**
	 * Handle all user clicks on action buttons.
	 *
	 * @param e the user action.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals(OptionsConstants.COMMAND_DOWNLOAD)) {

			// A local cleaner holds the hourglass cursor object so it is cleaned on every exit
			// from the download branch, separately from the dialog's own mCleaner.
			LoggingCleaner lCleaner = new LoggingCleaner();
			try {
				MiscUtilities.HourGlassCursor lHourGlassCursor = new MiscUtilities.HourGlassCursor(this);
				lCleaner.Add(lHourGlassCursor);
				Logger.GetLogger().Log("LiveUpdateTrace", "LiveUpdate - Setting enable flags to the new plugins.");

				// For each new plugin, the rows are scanned for a matching name. A plugin with no
				// row keeps true, and when names repeat the last matching row wins.
				for (LiveUpdate.LiveUpdateNewSystemCheck lNewPlugin : mLiveUpdate
						.GetNewSystemChecks()) {
					boolean isEnabled = true;

					for (int i = 0; i < mNewPluginsTableModel.getRowCount(); i++) {
						// The plugin name is stored in the column after the type column
						if (lNewPlugin.GetSystemCheckName().equals(
								mNewPluginsTableModel.getValueAt(i, COL_TYPE_INDEX + 1))) {
							// The cell is read through toString, so both a Boolean and a String
							// value parse.
							isEnabled = Boolean.parseBoolean(mNewPluginsTableModel
									.getValueAt(i, COL_NEW_PLUGINS_ENABLE_INDEX).toString());
						}
					}

					// Only unticked plugins are sent back; enabled ones are left as listed.
					if (!isEnabled) {
						lNewPlugin.SetEnabled(isEnabled);
						mLiveUpdate.SetNewSystemCheck(lNewPlugin);
					}
				}

				Logger.GetLogger().Log("LiveUpdateTrace", "LiveUpdate - Downloading new plugins.");
				mLiveUpdate.DownloadSystemChecks();

				// The consent choice is saved only when it was asked for, and a choice is always
				// present then, because Download stays disabled until one radio button is
				// selected.
				if (!mLiveUpdate.CanSendCensusData()) {
					Logger.GetLogger().Log("LiveUpdateTrace", "LiveUpdate - Saving send information flag.");
					mLiveUpdate.SetCanSendCensusData(mMainFrame.getMachineName(),
							mJoinButton.isSelected());
				}

				mMainFrame.getMenuFactory().removeStatusBarMiddleComponent();
				Object[] options = {OptionsConstants.COMMAND_RESTART_NOW,
						OptionsConstants.COMMAND_RESTART_LATER};
				// Restart now is option 0, so YES_OPTION, the index of the first option, means the
				// user chose to restart now.
				int value = JOptionPane.showOptionDialog(this,
						OptionsConstants.LIVE_UPDATE_RESTART_SYSTEM,
						LocalizedStrings.getString("IDS_MFHEALTHCENTER_POPUPWINDOW_MSG_TITLE"),
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,
						options, options[0]);

				if (value == JOptionPane.YES_OPTION) {
					Logger.GetLogger().Log("LiveUpdateTrace", "LiveUpdate - Restarting the System Node.");
					mLiveUpdate.RestartSystemNode();
				}
			} catch (Throwable t) {
				// Any failure, including runtime errors, is logged and reported with a fixed
				// message; the finally block still closes the dialog.
				Logger.GetLogger().Log("GUIDisplayError",
						"Trouble in LiveUpdateDialog actionPerformed: " + t.getLocalizedMessage());
				NarrowOptionPane.createPopupWindow(
						"Failed to download new plugins during Health Center Update: ",
						JOptionPane.ERROR_MESSAGE, this);
			}
			finally {
				// The hourglass cursor object is cleaned before dispose, and dispose closes the
				// dialog after success and failure alike.
				lCleaner.Clean();
				dispose();
			}
		} else if (e.getActionCommand().equals(OptionsConstants.COMMAND_CANCEL)) {
			// Disposing the shown dialog triggers the window listener's cleanup.
			dispose();
		} else if (e.getActionCommand().equals(MORE_INFO_BUTTON)) {
			try {
				// A failure to open the information dialog is only logged, and this dialog stays
				// open.
				new InformationAgreementDialog(MainFrame.getInstance());
			} catch (DiagnosticException ex) {
				Logger.GetLogger().Log("GUIDisplayError",
						"LiveUpdateStep InformationAgreementDialog: " + ex.getLocalizedMessage());
			}
		} else if (e.getActionCommand().equals(DETAILS_BUTTON)) {
			// The details button opens a fixed document address in the system browser; on failure
			// the address is shown in an error popup so the user can open it by hand.
			String url = "http://www.vendor.example/download/files/licensing/HealthCenter_DataCollection.pdf";

			try {
				CommonUtilities.openURLInBrowser(url);
			} catch (Throwable t) {
				Logger.GetLogger().Log("GUIDisplayError",
						"Unable to open a web browser. " + t.getLocalizedMessage());
				NarrowOptionPane.createPopupWindow(
						LocalizedStrings.getString("IDS_MFHEALTHCENTER_UNABLE_OPEN_BROWSER") + " " +
								url, JOptionPane.ERROR_MESSAGE, this);
			}
		}
	}

	/**
	 * Validates if the Download button is enabled by the item state changed event
	 *
	 * @param e The item state changed event.
	 */
	public void itemStateChanged(ItemEvent e) {
		// The event itself is not used, which is why layoutDialog can call this method with null
		// to refresh the state.
		try {
			// Example: with no earlier consent and no radio button selected this is false, which
			// disables Download and shows the explanatory tooltip; picking either radio button
			// makes it true.
			boolean lJoinEnable = mLiveUpdate.CanSendCensusData() ||
					mJoinButton.isSelected() || mDontJoinButton.isSelected();
			// Eligibility must also hold, so an ineligible customer sees Download disabled without
			// the consent tooltip.
			mDownloadButton.setEnabled(mMaintenanceContractEligible && lJoinEnable);

			if (lJoinEnable) {
				mDownloadButton.setToolTipText(null);
			} else {
				mDownloadButton.setToolTipText(LocalizedStrings
						.getString("IDS_MFHEALTHCENTER_DOWNLOAD_MARCONI"));
			}
		} catch (DiagnosticException ex) {
			// A failed consent check is only logged, and the button keeps its previous state.
			Logger.GetLogger().Log("GUIDisplayError", ex.getLocalizedMessage());
		}
	}

	/**
	 * Custom tables for the Live Update dialog.
	 */
	private static class CustomTable extends JTable {
		private static final long serialVersionUID = 1L;
		/**
		 * Kept so that tooltips and type lookups read the model, including the column hidden from
		 * view.
		 */
		private final TableModel mTableModel;

		public CustomTable(TableModel iTableModel) {
			super(iTableModel);
			this.mTableModel = iTableModel;
		}

		public JToolTip createToolTip() {
			// The tooltip wraps to the table's current width.
			return new JMultiLineToolTip(getSize().width);
		}

		public String getToolTipText(MouseEvent e) {
			try {
				// The view row is converted to a model row, so the right description still appears
				// after the user sorts.
				int rowIndex = convertRowIndexToModel(rowAtPoint(e.getPoint()));
				// The last model column holds the long description that is hidden from view.
				int colIndex = mTableModel.getColumnCount() - 1;
				Object lObject = mTableModel.getValueAt(rowIndex, colIndex);

				if (lObject != null) {
					return lObject.toString();
				} else {
					return super.getToolTipText();
				}
			} catch (IndexOutOfBoundsException ex) {
				// Reached for a point outside any row: rowAtPoint gives -1 and the index lookup
				// fails.
				return super.getToolTipText();
			}
		}

		@Override
		public TableCellRenderer getCellRenderer(int iRow, int iColumn) {
			// The cell value picks the renderer: Booleans are enable flags and Integers are type
			// codes.
			Object lObject = getValueAt(iRow, iColumn);
			// Captured so the custom labels use the same selection colour as the table.
			final Color lBackgroundColorSelected = selectionBackground;

			if (lObject instanceof Boolean) {
				// Only plugins of type TYPE_SYSTEM_CHECK or TYPE_RT_SYSTEM_CHECK show the enable check box
				if ((mTableModel.getValueAt(convertRowIndexToModel(iRow), COL_TYPE_INDEX)
						.equals(KnowledgeItem.TYPE_SYSTEM_CHECK)) ||
						(mTableModel.getValueAt(convertRowIndexToModel(iRow), COL_TYPE_INDEX)
								.equals(KnowledgeItem.TYPE_RT_SYSTEM_CHECK))) {
					// Keeps the default check-box renderer for the enable flag.
					return super.getCellRenderer(iRow, iColumn);
				} else {
					// For other types, the enable flag is hidden behind a blank label that still
					// shows the selection.
					return new TableCellRenderer() {
						public Component getTableCellRendererComponent(
								JTable table, Object value, boolean isSelected,
								boolean hasFocus, int row, int column) {
							JLabel lLabel = new JLabel("");
							if (isSelected) {
								lLabel.setBackground(lBackgroundColorSelected);
								lLabel.setOpaque(true);
							}

							return lLabel;
						}
					};
				}
			} else if (lObject instanceof Integer) {
				// Maps type codes to two-letter labels for the type column.
				return new TableCellRenderer() {
					public Component getTableCellRendererComponent(
							JTable table, Object value, boolean isSelected,
							boolean hasFocus, int row, int column) {
						Integer lType = (Integer) value;
						String lTypeString = "";

						// Types other than TYPE_SYSTEM_CHECK, TYPE_DATA_COLLECTOR, TYPE_CRAWLER and TYPE_RT_SYSTEM_CHECK show an empty label.
						switch (lType) {
							case KnowledgeItem.TYPE_SYSTEM_CHECK:
								lTypeString = "SC";
								break;
							case KnowledgeItem.TYPE_DATA_COLLECTOR:
								lTypeString = "DC";
								break;
							case KnowledgeItem.TYPE_CRAWLER:
								lTypeString = "MD";
								break;
							case KnowledgeItem.TYPE_RT_SYSTEM_CHECK:
								lTypeString = "RT";
								break;
						}

						// The label is opaque only when selected, so unselected cells show the
						// table's own background.
						JLabel lLabel = new JLabel(lTypeString);
						if (isSelected) {
							lLabel.setBackground(lBackgroundColorSelected);
							lLabel.setOpaque(true);
						}

						return lLabel;
					}
				};
			} else {
				return super.getCellRenderer(iRow, iColumn);
			}
		}
	}

	/**
	 * Customer table models for the Live Update tables. All columns are non editable except the enable column
	 * for plugins of type TYPE_SYSTEM_CHECK or TYPE_RT_SYSTEM_CHECK.
	 */
	private static class CustomTableModel extends DefaultTableModel {
		private static final long serialVersionUID = 1L;

		public CustomTableModel(Object[][] objects, String[] columnNames) {
			super(objects, columnNames);
		}

		public Class<?> getColumnClass(int c) {
			// Each column's class comes from row 0, so JTable picks its check-box renderer and
			// editor for the Boolean enable column.
			return getValueAt(0, c).getClass();
		}

		public boolean isCellEditable(int iRow, int iCol) {
			// Only the enable column is editable, and only for rows whose type is TYPE_SYSTEM_CHECK or
			// TYPE_RT_SYSTEM_CHECK, which matches the renderer above that shows a check box only for those types.
			if ((iCol == COL_NEW_PLUGINS_ENABLE_INDEX) && ((getValueAt(iRow, 0)
					.equals(KnowledgeItem.TYPE_SYSTEM_CHECK)) || (getValueAt(iRow, 0)
					.equals(KnowledgeItem.TYPE_RT_SYSTEM_CHECK)))) {
				return true;
			} else {
				return false;
			}
		}
	}
}
