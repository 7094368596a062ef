/*
 * Shows and edits one machine's daily and weekly system-check schedules, together with the e-mail
 * notification settings that travel with them. updatePanel fills two check-box tables from the
 * machine's system-check knowledge items and their subscriptions. It also builds a map from each
 * row back to its item key, and loads the bar check boxes, times, weekday and notification fields.
 * actionPerformed does nothing until a machine is loaded. On Save it validates addresses and
 * times, deletes the machine's current daily and weekly schedules with their subscriptions, then
 * saves new schedules and subscribes each checked row. A single NotificationParams object is
 * shared by loading, saving and every new subscription.
 */
package com.ralrerix.tools.mcdgnstc.gui.navigation;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.RecurrenceDaily;
import com.ralrerix.tools.mcdgnstc.baseobjects.RecurrenceWeekly;
import com.ralrerix.tools.mcdgnstc.baseobjects.ScheduleDef;
import com.ralrerix.tools.mcdgnstc.baseobjects.StringHelpers;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.gui.components.JLabelTitle;
import com.ralrerix.tools.mcdgnstc.gui.components.MiscUtilities;
import com.ralrerix.tools.mcdgnstc.gui.components.NarrowOptionPane;
import com.ralrerix.tools.mcdgnstc.gui.components.OptionsConstants;
import com.ralrerix.tools.mcdgnstc.gui.util.FormLayoutHelper;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.Machine;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotificationParams;
import com.ralrerix.tools.mcdgnstc.pluginapi.Product;
import com.ralrerix.tools.mcdgnstc.pluginapi.Recurrence;
import com.ralrerix.tools.mcdgnstc.pluginapi.Schedules;
import com.ralrerix.tools.mcdgnstc.pluginapi.Subscription;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.TriggerInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.CellEditorListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;

/**
 * Acts as ActionListener for the Save button and the two address commands, and as ItemListener for
 * the two notification check boxes; each bar panel handles its own check box.
 */
public class SchedulingPanel extends JPanel implements OptionsConstants, ActionListener, ItemListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Separator for the address lists typed into the notification fields, so two addresses joined
	 * by one comma are checked as two separate parts.
	 */
	private static final String EmailDELIMITER = ",";

	private final MainFrame mMainFrame;

	private final JCheckBox mSystemCheckFailtoRunCheckBox;;
	private final JCheckBox mSystemCheckErrorCheckBox;
	private final JTextField mSystemCheckFailtoRunNotificatees;
	private final JTextField mSystemCheckErrorNotificatees;
	private final JButton mSaveButton;
	private final JPanel mNotificationPanel;
	private final JSplitPane mScheduleAndNotificationPanel;
	/**
	 * One settings object reused for every subscription created on Save; updatePanel copies the
	 * loaded values into it and Save overwrites its flags and addresses from the check boxes and
	 * fields.
	 */
	private final NotificationParams mNotificationParams;

	/**
	 * Null until updatePanel runs, and set back to null when loading fails, which makes
	 * actionPerformed ignore every command.
	 */
	private Machine mSelectedMachine = null;

	private final JCheckBox mUpperBarDailyCheckBox = new JCheckBox();
	/**
	 * Used by both spinner editors, both formatters and setDefaultTime, so the shown text, the
	 * default time and the text handed to the schedule on Save all follow one 12-hour pattern,
	 * such as 09:30:00 PM.
	 */
	private static final String mTimeFormat = "hh:mm:ss a";
	/**
	 * Fixed to US so the AM/PM marker text does not depend on the default locale of the running
	 * JVM.
	 */
	private final Locale mTimeLocale = Locale.US;
	private final JSpinner mUpperBarTimeSpinner = new JSpinner(new SpinnerDateModel());
	private final SimpleDateFormat mUpperDateFormat = new SimpleDateFormat(mTimeFormat, mTimeLocale);
	private final JSpinner.DateEditor mUpperEditor = new JSpinner.DateEditor(mUpperBarTimeSpinner, mTimeFormat);

	private final JCheckBox mLowerBarWeeklyCheckBox = new JCheckBox();
	/**
	 * Items are the seven day constants from DayOfWeekList in Sunday-first order; updatePanel
	 * selects by index 0 to 6 and Save maps the selected text back through the same constants, so
	 * both orders must stay aligned.
	 */
	private final JComboBox<?> mLowerDayCombox = new JComboBox<String>(new DayOfWeekList().getDayOfWeek());
	private final JSpinner mLowerTimeSpinner = new JSpinner(new SpinnerDateModel());
	private final JSpinner.DateEditor mLowerEditor = new JSpinner.DateEditor(mLowerTimeSpinner, mTimeFormat);
	private final SimpleDateFormat mLowerDateFormat = new SimpleDateFormat(mTimeFormat, mTimeLocale);

	/**
	 * One 18-pixel row split into 42 columns; the daily check box spans columns 2 to 11, the time
	 * label 27 to 32 and the time spinner 35 to 40.
	 */
	private final FormLayout lUpperBarFormLayout = new FormLayout("FILL:DEFAULT:grow,"// 1
			+ "FILL:72px:grow,"// 2
			+ "FILL:DEFAULT:grow,"// 3
			+ "FILL:DEFAULT:grow,"// 4
			+ "FILL:DEFAULT:grow,"// 5
			+ "FILL:DEFAULT:grow,"// 6
			+ "FILL:DEFAULT:grow,"// 7
			+ "FILL:DEFAULT:grow,"// 8
			+ "FILL:DEFAULT:grow,"// 9
			+ "FILL:DEFAULT:grow,"// 10
			+ "FILL:DEFAULT:grow,"// 11
			+ "FILL:DEFAULT:grow,"// 12
			+ "FILL:DEFAULT:grow,"// 13
			+ "FILL:DEFAULT:grow,"// 14
			+ "FILL:DEFAULT:grow,"// 15
			+ "FILL:DEFAULT:grow,"// 16
			+ "FILL:DEFAULT:grow,"// 17
			+ "FILL:DEFAULT:grow,"// 18
			+ "FILL:DEFAULT:grow,"// 19
			+ "FILL:DEFAULT:grow,"// 20
			+ "FILL:DEFAULT:grow,"// 21
			+ "FILL:DEFAULT:grow,"// 22
			+ "FILL:DEFAULT:grow,"// 23
			+ "FILL:DEFAULT:grow,"// 24
			+ "FILL:DEFAULT:grow,"// 25
			+ "FILL:4px:NONE,"// 26
			+ "FILL:72px:grow,"// 27
			+ "FILL:48px:grow,"// 28
			+ "FILL:DEFAULT:grow,"// 29
			+ "FILL:DEFAULT:grow,"// 30
			+ "FILL:DEFAULT:grow,"// 31
			+ "FILL:DEFAULT:NONE,"// 32
			+ "FILL:4px:grow,"// 33
			+ "FILL:4px:NONE,"// 34
			+ "FILL:48px:grow,"// 35
			+ "FILL:DEFAULT:grow,"// 36
			+ "FILL:DEFAULT:grow,"// 37
			+ "FILL:DEFAULT:grow,"// 38
			+ "FILL:DEFAULT:grow,"// 39
			+ "FILL:DEFAULT:grow,"// 40
			+ "FILL:DEFAULT:grow,"// 41
			+ "FILL:DEFAULT:grow",// 42
			"CENTER:18px:NONE");

	/**
	 * Same 42-column grid as the upper bar, with a 48-pixel column 14 for the day label and
	 * columns 16 to 21 for the day combo box; the time label and spinner use the same columns as
	 * above so both bars line up.
	 */
	private final FormLayout lLowerBarFormLayout = new FormLayout("FILL:DEFAULT:grow," + "FILL:72px:grow,"// 2
			+ "FILL:DEFAULT:grow,"// 3
			+ "FILL:DEFAULT:grow,"// 4
			+ "FILL:DEFAULT:grow,"// 5
			+ "FILL:DEFAULT:grow,"// 6
			+ "FILL:DEFAULT:grow,"// 7
			+ "FILL:DEFAULT:grow,"// 8
			+ "FILL:DEFAULT:grow,"// 9
			+ "FILL:DEFAULT:grow,"// 10
			+ "FILL:DEFAULT:grow,"// 11
			+ "FILL:DEFAULT:grow,"// 12
			+ "FILL:4px:grow," + "FILL:48px:grow," + "FILL:4px:NONE," + "FILL:DEFAULT:grow,"// 16
			+ "FILL:DEFAULT:grow,"// 17
			+ "FILL:DEFAULT:grow,"// 18
			+ "FILL:DEFAULT:grow,"// 19
			+ "FILL:DEFAULT:grow,"// 20
			+ "FILL:DEFAULT:grow,"// 21
			+ "FILL:DEFAULT:grow,"// 22
			+ "FILL:4px:NONE,"// 23
			+ "FILL:4px:grow," + "FILL:4px:grow," + "FILL:4px:NONE," + "FILL:72px:grow,"// 27
			+ "FILL:48px:grow,"// 28
			+ "FILL:DEFAULT:grow,"// 29
			+ "FILL:DEFAULT:grow,"// 30
			+ "FILL:DEFAULT:grow,"// 31
			+ "FILL:DEFAULT:NONE,"// 32
			+ "FILL:4px:grow,"// 33
			+ "FILL:4px:NONE,"// 34
			+ "FILL:48px:grow,"// 35
			+ "FILL:DEFAULT:grow,"// 36
			+ "FILL:DEFAULT:grow,"// 37
			+ "FILL:DEFAULT:grow,"// 38
			+ "FILL:DEFAULT:grow,"// 39
			+ "FILL:DEFAULT:grow,"// 40
			+ "FILL:DEFAULT:grow,"// 41
			+ "FILL:DEFAULT:grow",// 42
			"CENTER:18px:NONE");

	/**
	 * The bar panels are built during field initialization, and their constructors read the
	 * layouts, check boxes, spinners and day combo declared above, so those fields must stay
	 * declared before these two lines.
	 */
	private final LowerBarPanel mSchedulingLowerPanel = new LowerBarPanel();
	private final UpperBarPanel mSchedulingUpperPanel = new UpperBarPanel();

	/**
	 * Column 0 holds the Boolean scheduled flag, column 1 the product name and column 2 the item's
	 * display name; Save, setRows and updateTable all read rows by these indexes. It must stay
	 * declared before the table models below, because TableModel reads it while they are being
	 * initialized.
	 */
	private final String[] mTableColumnNames = { SCHEDULE_COL_SCHEDULE, "Product", SCHEDULE_COL_KINAME };
	DefaultTableModel mUpperScheduleTableModel = new TableModel().getTableModel();
	DefaultTableModel mLowerScheduleTableModel = new TableModel().getTableModel();
	private final JTable mUpperTable = new JTable(mUpperScheduleTableModel);
	private final JTable mLowerTable = new JTable(mLowerScheduleTableModel);
	/**
	 * One editor per table, installed only on the schedule column in the constructor.
	 */
	private final MultiEditor mUpperTableEditor = new MultiEditor();
	private final MultiEditor mLowerTableEditor = new MultiEditor();

	/**
	 * Maps the IndexKeyGenerator key of each shown row to the knowledge item's own key, since
	 * table rows carry only product and display name. updatePanel rebuilds it. If two items share
	 * machine, product and display name, the later entry overwrites the earlier one and both rows
	 * resolve to the same key.
	 */
	private final Map<String, String> mGUINameToSystemCheckKeyMap = new HashMap<String, String>();

	public SchedulingPanel() throws DiagnosticException {
		super(new BorderLayout());

		setOpaque(false);
		// Starts at the largest size; the hierarchy listener added at the end of the constructor
		// then sizes the panel to the main frame's right panel.
		setBounds(0, 0, Short.MAX_VALUE, Short.MAX_VALUE);

		mMainFrame = MainFrame.getInstance();

		this.mUpperBarTimeSpinner.setLocale(this.mTimeLocale);
		this.mUpperEditor.setLocale(this.mTimeLocale);
		// Installs the editor with the shared 12-hour pattern. With COMMIT on focus loss, valid
		// text is committed and invalid text stays in the field instead of being reverted, so Save
		// can still detect it through isEditValid.
		this.mUpperBarTimeSpinner.setEditor(this.mUpperEditor);
		((JSpinner.DateEditor) this.mUpperBarTimeSpinner.getEditor()).getTextField()
				.setFocusLostBehavior(JFormattedTextField.COMMIT);
		((JSpinner.DateEditor) this.mUpperBarTimeSpinner.getEditor()).getTextField()
				.setLocale(this.mTimeLocale);
		setFormatterLocale(((JSpinner.DateEditor) this.mUpperBarTimeSpinner.getEditor()).getTextField(),
				this.mUpperDateFormat);

		// Same setup for the weekly spinner, which has its own SimpleDateFormat instance.
		this.mLowerTimeSpinner.setLocale(this.mTimeLocale);
		this.mLowerEditor.setLocale(this.mTimeLocale);
		this.mLowerTimeSpinner.setEditor(this.mLowerEditor);
		((JSpinner.DateEditor) this.mLowerTimeSpinner.getEditor()).getTextField()
				.setFocusLostBehavior(JFormattedTextField.COMMIT);
		((JSpinner.DateEditor) this.mLowerTimeSpinner.getEditor()).getTextField()
				.setLocale(this.mTimeLocale);
		setFormatterLocale(((JSpinner.DateEditor) this.mLowerTimeSpinner.getEditor()).getTextField(),
				this.mLowerDateFormat);
		
		// Defaults used before any machine is loaded; updatePanel later replaces its flags and
		// addresses.
		this.mNotificationParams = new NotificationParams();

		this.mSystemCheckFailtoRunCheckBox = new JCheckBox(OptionsConstants.SELECT_SYSTEM_CHECK_UNABLE_TO_RUN);
		this.mSystemCheckFailtoRunCheckBox.setMnemonic('A');
		this.mSystemCheckFailtoRunCheckBox.setSelected(this.mNotificationParams.isAssessErrorNotificationEnabled());
		this.mSystemCheckFailtoRunCheckBox.setEnabled(true);
		// The listener is added after the initial setSelected, so that initial state raises no
		// ItemEvent here and the address field stays read-only until the box changes.
		this.mSystemCheckFailtoRunCheckBox.addItemListener(this);
		
		this.mSystemCheckErrorCheckBox = new JCheckBox(OptionsConstants.SELECT_SYSTEM_CHECK_ERROR);
		this.mSystemCheckErrorCheckBox.setMnemonic('C');
		this.mSystemCheckErrorCheckBox.setSelected(this.mNotificationParams.isFailedToRunNotificationEnabled());
		this.mSystemCheckErrorCheckBox.setEnabled(true);
		this.mSystemCheckErrorCheckBox.addItemListener(this);
		
		this.mSystemCheckFailtoRunNotificatees = new JTextField();
		// Both address fields start read-only; itemStateChanged makes each one editable while its
		// check box is selected.
		this.mSystemCheckFailtoRunNotificatees.setEditable(false);
		this.mSystemCheckErrorNotificatees = new JTextField();
		this.mSystemCheckErrorNotificatees.setEditable(false);

		this.mSaveButton = new JButton();
		this.mSaveButton.setOpaque(false);
		// The action command and the button text are the same constant, and actionPerformed
		// dispatches on that command.
		this.mSaveButton.setActionCommand(OptionsConstants.COMMAND_SAVE);
		this.mSaveButton.addActionListener(this);
		this.mSaveButton.setText(OptionsConstants.COMMAND_SAVE);
		this.mSaveButton.setEnabled(true);

		MiscUtilities.DiagnosticsJTextFieldConfig(this.mSystemCheckFailtoRunNotificatees, this.mSaveButton);
		MiscUtilities.DiagnosticsJTextFieldConfig(this.mSystemCheckErrorNotificatees, this.mSaveButton);
		
		// Built only after the check boxes and address fields exist, because
		// createNotificationPanel places these very instances.
		this.mNotificationPanel = createNotificationPanel();
		
		JPanel mUpperPanel = new JPanel();
		mUpperPanel.setLayout(new BorderLayout());
		mUpperPanel.add(this.mSchedulingUpperPanel, BorderLayout.NORTH);
		// Only the schedule column gets the check-box renderer and editor; the product and name
		// columns keep the table defaults and are read-only through TableModel.
		this.mUpperTable.getColumn(SCHEDULE_COL_SCHEDULE).setCellRenderer(new MultiRenderer());
		this.mUpperTable.getColumn(SCHEDULE_COL_SCHEDULE).setCellEditor(this.mUpperTableEditor);
		JScrollPane lUpperTableScrollPane = new JScrollPane(this.mUpperTable);
		lUpperTableScrollPane.setOpaque(false);
		lUpperTableScrollPane.getViewport().setOpaque(false);
		mUpperPanel.add(lUpperTableScrollPane, BorderLayout.CENTER);
		mUpperPanel.setOpaque(false);

		JPanel mLowerPanel = new JPanel();
		mLowerPanel.setLayout(new BorderLayout());
		mLowerPanel.add(this.mSchedulingLowerPanel, BorderLayout.NORTH);
		this.mLowerTable.getColumn(SCHEDULE_COL_SCHEDULE).setCellRenderer(new MultiRenderer());
		this.mLowerTable.getColumn(SCHEDULE_COL_SCHEDULE).setCellEditor(this.mLowerTableEditor);
		JScrollPane lLowerTableScrollPane = new JScrollPane(this.mLowerTable);
		lLowerTableScrollPane.setOpaque(false);
		lLowerTableScrollPane.getViewport().setOpaque(false);
		mLowerPanel.add(lLowerTableScrollPane, BorderLayout.CENTER);
		mLowerPanel.setOpaque(false);

		// Daily and weekly areas share their space equally; together they take 90 percent of any
		// extra height against the notification panel, which the one-touch buttons can collapse.
		final JSplitPane lTwoSchedulingPanels = new JSplitPane(JSplitPane.VERTICAL_SPLIT, mUpperPanel, mLowerPanel);
		lTwoSchedulingPanels.setResizeWeight(0.5D);
		lTwoSchedulingPanels.setOpaque(false);
		this.mScheduleAndNotificationPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, lTwoSchedulingPanels,
				this.mNotificationPanel);
		this.mScheduleAndNotificationPanel.setOpaque(false);
		this.mScheduleAndNotificationPanel.setOneTouchExpandable(true);
		this.mScheduleAndNotificationPanel.setResizeWeight(0.9D);
		this.add(this.mScheduleAndNotificationPanel, BorderLayout.CENTER);
		
		this.mSystemCheckFailtoRunCheckBox.setOpaque(false);
		this.mSystemCheckErrorCheckBox.setOpaque(false);

		final Border loweredbevel = BorderFactory.createLoweredBevelBorder();
		this.mScheduleAndNotificationPanel.setBorder(loweredbevel);

		final JPanel lSaveButtonPanel = createSaveButton();
		this.add(lSaveButtonPanel, BorderLayout.SOUTH);

		// Whenever an ancestor is resized, the panel takes the right panel's full width and its
		// height less 26 pixels.
		addHierarchyBoundsListener(new HierarchyBoundsAdapter() {

			@Override
			public void ancestorResized(HierarchyEvent e) {
				SchedulingPanel.this.setBounds(0, 0, SchedulingPanel.this.mMainFrame.getRightPanel().getWidth(),
						SchedulingPanel.this.mMainFrame.getRightPanel().getHeight() - 26);
			}
		});
	}

	/**
	 * Changes the formatter only when the factory is a DefaultFormatterFactory whose default
	 * formatter is a DateFormatter. That formatter then parses and formats with the given US
	 * 12-hour format and rejects edits that would leave unparseable text. Any other setup is left
	 * as it is.
	 */
	private void setFormatterLocale(JFormattedTextField iFormattedTextField, DateFormat iDateFormat) {
		JFormattedTextField.AbstractFormatterFactory lFormatterFactory = iFormattedTextField.getFormatterFactory();
		if (lFormatterFactory instanceof DefaultFormatterFactory) {
			JFormattedTextField.AbstractFormatter lFormatter = ((DefaultFormatterFactory) lFormatterFactory)
					.getDefaultFormatter();
			if (lFormatter instanceof DateFormatter) {
				((DateFormatter) lFormatter).setAllowsInvalid(false);
				((DateFormatter) lFormatter).setFormat(iDateFormat);
			}
		}
	}

	/**
	 * Three-by-three grid whose first column alone grows, so the button in the middle cell sits at
	 * the right edge with 4-pixel rows above and below.
	 */
	public JPanel createSaveButton() {
		final JPanel lSavePanel = new JPanel();
		final FormLayout lLayout = new FormLayout("FILL:DEFAULT:grow(1.0),FILL:DEFAULT:NONE,FILL:DEFAULT:NONE",
				"CENTER:4px:NONE,CENTER:DEFAULT:NONE,CENTER:4px:NONE");
		final CellConstraints cc = new CellConstraints();
		lSavePanel.setLayout(lLayout);
		lSavePanel.add(this.mSaveButton, cc.xy(2, 2));
		FormLayoutHelper.addFillComponents(lSavePanel, new int[]{ 1, 2, 3 }, new int[]{ 1, 2, 3 });

		return lSavePanel;
	}

	/**
	 * Builds the key for mGUINameToSystemCheckKeyMap from the trimmed parts joined by colons. For
	 * example " m1 ", "Prod", "Check A" gives "m1:Prod:Check A". updatePanel and the save path
	 * must build keys the same way, or lookups miss.
	 */
	private String IndexKeyGenerator(String iMachineName, String iProductName, String iKIName) {
		return iMachineName.trim() + ":" + iProductName.trim() + ":" + iKIName.trim();
	}

	private enum ScheduleType {
		Daily, Weekly
	}

	/**
	 * Builds the fixed name that links a schedule to a machine: "m1" gives "m1 Daily" or "m1
	 * Weekly". Null comes back only for a null type. Save uses the same name to find, delete and
	 * recreate the schedule.
	 */
	private String getSelectedMachineScheduleName(String iSelectedMachineName, ScheduleType iType) {
		if (iType == ScheduleType.Daily) {
			return iSelectedMachineName + " Daily";
		}
		if (iType == ScheduleType.Weekly) {
			return iSelectedMachineName + " Weekly";
		} else {
			return null;
		}
	}

	/**
	 * Scans all schedules for the first whose name equals the machine's daily or weekly name,
	 * ignoring case. Returns null when none matches or when no name can be built. Errors from
	 * getAll reach the caller.
	 */
	private ScheduleDef isSelectedMachineScheduleExsit(Schedules iSchedules, String iSelectedMachineName,
			ScheduleType iType) throws DiagnosticException {
		String lSelectedMachineDailyName = getSelectedMachineScheduleName(iSelectedMachineName, iType);
		if (lSelectedMachineDailyName == null) {
			return null;
		}

		Collection<ScheduleDef> lScheduleC = iSchedules.getAll();
		for (ScheduleDef lSDef : lScheduleC) {
			if (lSDef.getName().equalsIgnoreCase(lSelectedMachineDailyName)) {
				return lSDef;
			}
		}

		return null;
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		// Until updatePanel has loaded a machine, or after a load has failed, every command is
		// ignored.
		if (this.mSelectedMachine == null) {
			return;
		}

		if (ev.getActionCommand().equals(OptionsConstants.COMMAND_SAVE)) {
			Schedules lSchedules = null;

			// Collects what the finally block must release; here that is the hourglass cursor
			// added below.
			LoggingCleaner lCleaner = new LoggingCleaner();
			try {
				try {
					lSchedules = this.mMainFrame.getSystem().GetSchedules();
				} catch (DiagnosticException e1) {
					NarrowOptionPane.createPopupWindow(e1, 0, this);
					Logger.GetLogger().Log("GUIDisplayError", e1.getClass().getName() + ":" + e1.getLocalizedMessage());
					return;
				}

				final MiscUtilities.HourGlassCursor lHourGlassCursor = new MiscUtilities.HourGlassCursor(
						this.mMainFrame);
				lCleaner.Add(lHourGlassCursor);

				// Disabled while saving so it cannot be pressed again; the finally block turns it
				// back on for every exit, including returns before this line.
				this.mSaveButton.setEnabled(false);

				// The notification flag and the e-mail flag follow the check box together. The
				// address is stored only while the box is selected, so clearing the box keeps the
				// earlier address in the shared object.
				if (this.mSystemCheckFailtoRunCheckBox.isSelected()) {
					this.mNotificationParams.setFailedToRunNotificationEnabled(true);
					this.mNotificationParams.setFailedToRunEmailNotificationEnabled(true);
					String lFailtoRunEmailAddrList = this.mSystemCheckFailtoRunNotificatees.getText();
					// An empty field skips validation and stores an empty address. A failed check
					// returns before any schedule is touched, but the flags set just above stay
					// set on the shared object.
					if (lFailtoRunEmailAddrList.length() > 0) {
						if (!validateEmailAddresses(lFailtoRunEmailAddrList)) {
							NarrowOptionPane.createPopupWindow(OptionsConstants.SCHEDULE_EMAILFORMAT_ERRORMSG, 0,
									this);
							Logger.GetLogger().Log("GUIDisplayError", OptionsConstants.SCHEDULE_EMAILFORMAT_ERRORMSG);
							return;
						}
						this.mNotificationParams.setFailToRunNotificationAddress(lFailtoRunEmailAddrList);
					} else {
						this.mNotificationParams.setFailToRunNotificationAddress("");
					}
				} else {
					this.mNotificationParams.setFailedToRunNotificationEnabled(false);
					this.mNotificationParams.setFailedToRunEmailNotificationEnabled(false);
				}

				if (this.mSystemCheckErrorCheckBox.isSelected()) {
					this.mNotificationParams.setAssessErrorNotificationEnabled(true);
					this.mNotificationParams.setAssessErrorEmailNotificationEnabled(true);
					String lErrortoRunEmailAddrList = this.mSystemCheckErrorNotificatees.getText();
					if (lErrortoRunEmailAddrList.length() > 0) {
						if (!validateEmailAddresses(lErrortoRunEmailAddrList)) {
							NarrowOptionPane.createPopupWindow(OptionsConstants.SCHEDULE_EMAILFORMAT_ERRORMSG, 0,
									this);
							Logger.GetLogger().Log("GUIDisplayError", OptionsConstants.SCHEDULE_EMAILFORMAT_ERRORMSG);
							return;
						}
						this.mNotificationParams.setAssessErrorNotificationAddress(lErrortoRunEmailAddrList);
					} else {
						this.mNotificationParams.setAssessErrorNotificationAddress("");
					}
				} else {
					this.mNotificationParams.setAssessErrorNotificationEnabled(false);
					this.mNotificationParams.setAssessErrorEmailNotificationEnabled(false);
				}

				// Both time fields are checked before any existing schedule is deleted.
				if (isAnyRowScheduled(this.mUpperScheduleTableModel)
						&& !((JSpinner.DateEditor) this.mUpperBarTimeSpinner.getEditor()).getTextField().isEditValid()) {
					NarrowOptionPane.createPopupWindow(OptionsConstants.SCHEDULE_DAILY_SCHEDULE_TIME_ERRORMSG, 0, this);
					Logger.GetLogger().Log("GUIDisplayError", OptionsConstants.SCHEDULE_DAILY_SCHEDULE_TIME_ERRORMSG);
					return;
				}
				if (isAnyRowScheduled(this.mLowerScheduleTableModel)
						&& !((JSpinner.DateEditor) this.mLowerTimeSpinner.getEditor()).getTextField().isEditValid()) {
					NarrowOptionPane.createPopupWindow(OptionsConstants.SCHEDULE_WEEKLY_SCHEDULE_TIME_ERRORMSG, 0, this);
					Logger.GetLogger().Log("GUIDisplayError", OptionsConstants.SCHEDULE_WEEKLY_SCHEDULE_TIME_ERRORMSG);
					return;
				}

				// daily schedule related.
				try {
					// Removes the machine's current daily schedule, first each of its
					// subscriptions and then the schedule itself; nothing happens when none
					// exists. This runs even if no daily row is checked, so saving with every row
					// cleared leaves the machine without a daily schedule.
					ScheduleDef lDailyScheduleOfCurSelectedMachine = isSelectedMachineScheduleExsit(lSchedules,
							this.mSelectedMachine.GetGUIName(), ScheduleType.Daily);
					if (lDailyScheduleOfCurSelectedMachine != null) {
						Collection<Subscription> lCollectionSubscriptions = this.mMainFrame.getSystem()
								.GetSubscriptions().getBySchedule(lDailyScheduleOfCurSelectedMachine);
						for (Subscription lSubscription : lCollectionSubscriptions) {
							this.mMainFrame.getSystem().GetSubscriptions().delete(lSubscription);
						}
						lSchedules.delete(lDailyScheduleOfCurSelectedMachine);
					}
				} catch (DiagnosticException e) {
					NarrowOptionPane.createPopupWindow(e, 0, this);
					Logger.GetLogger().Log("GUIDisplayError", e.getClass().getName() + ":" + e.getLocalizedMessage());
					return;
				}

				// weekly schedule related.
				try {
					// Same removal for the weekly schedule; a failure here returns after the daily
					// schedule may already have been deleted.
					ScheduleDef lWeeklyScheduleOfCurSelectedMachine = isSelectedMachineScheduleExsit(lSchedules,
							this.mSelectedMachine.GetGUIName(), ScheduleType.Weekly);
					if (lWeeklyScheduleOfCurSelectedMachine != null) {
						Collection<Subscription> lCollectionSubscriptions = this.mMainFrame.getSystem()
								.GetSubscriptions().getBySchedule(lWeeklyScheduleOfCurSelectedMachine);
						for (Subscription lSubscription : lCollectionSubscriptions) {
							this.mMainFrame.getSystem().GetSubscriptions().delete(lSubscription);
						}
						lSchedules.delete(lWeeklyScheduleOfCurSelectedMachine);
					}
				} catch (DiagnosticException e) {
					NarrowOptionPane.createPopupWindow(e, 0, this);
					Logger.GetLogger().Log("GUIDisplayError", e.getClass().getName() + ":" + e.getLocalizedMessage());
					return;
				}

				// generate ki collection
				Collection<KnowledgeItem> lKICollection = new Vector<KnowledgeItem>();
				try {
					Collection<Product> lProducts = this.mSelectedMachine.GetAllProducts();
					for (Product lProduct : lProducts) {
						Collection<KnowledgeItem> lKIs = Product.ExMethodsHelper.GetAllKnowledgeItems(SystemFactory
								.GetVersion(lProduct.GetMachineName()), lProduct);
						for (KnowledgeItem lKI : lKIs) {
							lKICollection.add(lKI);
						}
					}
				} catch (DiagnosticException e) {
					e.AddMessage(OptionsConstants.SCHEDULE_CREATNEWSUBSCRIPTION_ERRORMSG);
					NarrowOptionPane.createPopupWindow(e, 0, this);
					Logger.GetLogger().Log("GUIDisplayError", e.getClass().getName() + ":" + e.getLocalizedMessage());
					return;
				}

				// daily check if any KIs to be scheduled
				DefaultTableModel lUTableModel = this.mUpperScheduleTableModel;
				// Scans column 0 for any checked row; only then are the daily schedule and its
				// subscriptions created.
				int lNumberOfRows = lUTableModel.getRowCount();
				boolean isDailyAnyKIToBeScheduled = false;
				for (int i = 0; i < lNumberOfRows; i++) {
					@SuppressWarnings("unchecked")
					Vector<Object> rowsInTable = (Vector<Object>) lUTableModel.getDataVector().get(i);
					boolean isSchedule = ((Boolean) rowsInTable.get(0)).booleanValue();
					if (isSchedule) {
						isDailyAnyKIToBeScheduled = true;
						break;
					}
				}

				if (isDailyAnyKIToBeScheduled) {
					// check daily time field
					JComponent lDailyTime = this.mUpperBarTimeSpinner.getEditor();
					JFormattedTextField lDailyTimeValue = ((JSpinner.DateEditor) lDailyTime).getTextField();
					if (!lDailyTimeValue.isEditValid()) {
						NarrowOptionPane.createPopupWindow(OptionsConstants.SCHEDULE_DAILY_SCHEDULE_TIME_ERRORMSG, 0,
								this);
						Logger.GetLogger().Log("GUIDisplayError",OptionsConstants.SCHEDULE_DAILY_SCHEDULE_TIME_ERRORMSG);
						return;
					}
					////////////////////////////// daily schedule
					try {
						// Takes the editor's text, not the spinner's model value, so the validated
						// text, such as 07:15:00 AM, is exactly what reaches TimeHolder.
						String lDailyTimeString = lDailyTimeValue.getText();
						ScheduleDef.TimeHolder lDailyTimeSpec = new ScheduleDef.TimeHolder(lDailyTimeString);
						RecurrenceDaily lDailyRecurrence = new RecurrenceDaily();
						final int lDayInterval = 1;
						lDailyRecurrence.setDayInterval(lDayInterval);

						ScheduleDef lDailyScheduleDefinition = new ScheduleDef();
						String lDailyScheduleName = getSelectedMachineScheduleName(
								this.mSelectedMachine.GetGUIName(), ScheduleType.Daily);
						lDailyScheduleDefinition.setName(lDailyScheduleName);
						String lDailyScheduleDescription = "This is a daily schedule for machine: "
								+ this.mSelectedMachine.GetGUIName();
						lDailyScheduleDefinition.setDescription(lDailyScheduleDescription);
						// Starts from the current moment converted to java.sql.Date, with no end
						// date; the time of day comes from the once-trigger.
						lDailyScheduleDefinition.setStartDate(new java.sql.Date(new java.util.Date().getTime()));
						lDailyScheduleDefinition.setEndDate(null);

						ScheduleDef.TriggerInfoOnce lDailyTriggerOnce = new ScheduleDef.TriggerInfoOnce(
								lDailyTimeSpec);
						lDailyScheduleDefinition.setTriggerInfo(lDailyTriggerOnce);
						lDailyScheduleDefinition.setRecurrence(lDailyRecurrence);
						lDailyScheduleDefinition.setActive(true);
						// The definition is saved before any subscription is created, and this
						// same object is passed to each createNewSubscription call.
						lSchedules.save(lDailyScheduleDefinition);

						for (int i = 0; i < lNumberOfRows; i++) {
							@SuppressWarnings("unchecked")
							Vector<Object> rowsInTable = (Vector<Object>) lUTableModel.getDataVector().get(i);

							boolean isSchedule = ((Boolean) rowsInTable.get(0)).booleanValue();
							String lDailyProductName = (String) rowsInTable.get(1);
							String lDailGUIName = (String) rowsInTable.get(2);
							// Rebuilds the key that updatePanel stored for this row and resolves
							// it to the item key; a row without an entry finds no item.
							String lDailyIndexKey = IndexKeyGenerator(this.mSelectedMachine.GetGUIName(),
									lDailyProductName, lDailGUIName);
							KnowledgeItem lDailyCurKI = null;

							final String lDailyKIKey = this.mGUINameToSystemCheckKeyMap
									.get(lDailyIndexKey);
							if (lDailyKIKey != null) {
								// The first item in the collection that matches the machine
								// display name, the key and the product, all ignoring case, is
								// taken.
								for (KnowledgeItem lKI : lKICollection) {
									if (this.mSelectedMachine.GetGUIName().equalsIgnoreCase(lKI.GetMachineName())
											&& lDailyKIKey.equalsIgnoreCase(lKI.GetKey())
											&& lDailyProductName.equalsIgnoreCase(lKI.GetSupportedProductName())) {
										lDailyCurKI = lKI;
										break;
									}
								}
							}

							// Unchecked rows and rows whose item was not found get no
							// subscription. A failure here returns with the schedule and any
							// earlier subscriptions already saved.
							if (isSchedule && lDailyCurKI != null) {
								try {
									this.mMainFrame.getSystem().GetSubscriptions().createNewSubscription(
											lDailyScheduleDefinition, this.mNotificationParams, lDailyCurKI);
								} catch (DiagnosticException e) {
									e.AddMessage(OptionsConstants.SCHEDULE_CREATNEWSUBSCRIPTION_ERRORMSG);
									NarrowOptionPane.createPopupWindow(e, 0, this);
									Logger.GetLogger().Log("GUIDisplayError",
											OptionsConstants.SCHEDULE_CREATNEWSUBSCRIPTION_ERRORMSG + e.getLocalizedMessage());
									return;
								}
							}
						}
					} catch (DiagnosticException e) {
						e.AddMessage(OptionsConstants.SCHEDULE_CREATNEWSUBSCRIPTION_ERRORMSG);
						NarrowOptionPane.createPopupWindow(e, 0, this);
						Logger.GetLogger().Log("GUIDisplayError", e.getClass().getName() + ":" + e.getLocalizedMessage());
						return;
					}

				}

				// weekly check if any KIs to be scheduled
				DefaultTableModel lLTableModel = this.mLowerScheduleTableModel;
				// The weekly pass mirrors the daily one, using the lower table and spinner plus
				// the chosen weekday.
				int lWeeklyNumberOfRows = lLTableModel.getRowCount();
				boolean isWeeklyAnyKIToBeScheduled = false;
				for (int iL = 0; iL < lWeeklyNumberOfRows; iL++) {
					@SuppressWarnings("unchecked")
					Vector<Object> rowsWeeklyInTable = (Vector<Object>) lLTableModel.getDataVector().get(iL);
					boolean isWeeklySchedule = ((Boolean) rowsWeeklyInTable.get(0)).booleanValue();

					if (isWeeklySchedule) {
						isWeeklyAnyKIToBeScheduled = true;
						break;
					}
				}

				if (isWeeklyAnyKIToBeScheduled) {
					// check if text field of time is correct
					JComponent lWeeklyTime = this.mLowerTimeSpinner.getEditor();
					JFormattedTextField lWeeklyTimeValue = ((JSpinner.DateEditor) lWeeklyTime).getTextField();
					if (!lWeeklyTimeValue.isEditValid()) {
						NarrowOptionPane.createPopupWindow(OptionsConstants.SCHEDULE_WEEKLY_SCHEDULE_TIME_ERRORMSG, 0,
								this);
						Logger.GetLogger().Log("GUIDisplayError",OptionsConstants.SCHEDULE_WEEKLY_SCHEDULE_TIME_ERRORMSG);
						return;
					}

					////////////////////////////// weekly schedule
					try {
						// Combo items come from the same day constants, so a selected item adds
						// its matching day; for example, the Wednesday constant adds only
						// WEDNESDAY to the list.
						String lSelectedDay = (String) this.mLowerDayCombox.getSelectedItem();
						List<RecurrenceWeekly.DayOfWeek> lDayOfWeek = new Vector<RecurrenceWeekly.DayOfWeek>();
						if (lSelectedDay.equalsIgnoreCase(SCHEDULE_DAY_SUN)) {
							lDayOfWeek.add(RecurrenceWeekly.DayOfWeek.SUNDAY);
						}
						if (lSelectedDay.equalsIgnoreCase(SCHEDULE_DAY_MON)) {
							lDayOfWeek.add(RecurrenceWeekly.DayOfWeek.MONDAY);
						}
						if (lSelectedDay.equalsIgnoreCase(SCHEDULE_DAY_TUE)) {
							lDayOfWeek.add(RecurrenceWeekly.DayOfWeek.TUESDAY);
						}
						if (lSelectedDay.equalsIgnoreCase(SCHEDULE_DAY_WED)) {
							lDayOfWeek.add(RecurrenceWeekly.DayOfWeek.WEDNESDAY);
						}
						if (lSelectedDay.equalsIgnoreCase(SCHEDULE_DAY_THU)) {
							lDayOfWeek.add(RecurrenceWeekly.DayOfWeek.THURSDAY);
						}
						if (lSelectedDay.equalsIgnoreCase(SCHEDULE_DAY_FRI)) {
							lDayOfWeek.add(RecurrenceWeekly.DayOfWeek.FRIDAY);
						}
						if (lSelectedDay.equalsIgnoreCase(SCHEDULE_DAY_SAT)) {
							lDayOfWeek.add(RecurrenceWeekly.DayOfWeek.SATURDAY);
						}

						// As on the daily side, the weekly time is the editor's text in the shared
						// pattern.
						String lWeeklyTimeString = lWeeklyTimeValue.getText();
						ScheduleDef.TimeHolder lWeeklyTimeSpec = new ScheduleDef.TimeHolder(lWeeklyTimeString);

						final RecurrenceWeekly lWeeklyRecurrence = new RecurrenceWeekly();
						final int lWeekInterval = 1;
						lWeeklyRecurrence.setWeekInterval(lWeekInterval);
						lWeeklyRecurrence.setDaysOfWeek(lDayOfWeek);

						final ScheduleDef lWeeklyScheduleDefinition = new ScheduleDef();
						String lWeeklyScheduleName = getSelectedMachineScheduleName(this.mSelectedMachine
								.GetGUIName(), ScheduleType.Weekly);
						lWeeklyScheduleDefinition.setName(lWeeklyScheduleName);
						String lWeeklyScheduleDescription = "This is a weekly schedule for the machine: "
								+ this.mSelectedMachine.GetGUIName();
						lWeeklyScheduleDefinition.setDescription(lWeeklyScheduleDescription);
						lWeeklyScheduleDefinition.setStartDate(new java.sql.Date(new java.util.Date().getTime()));
						lWeeklyScheduleDefinition.setEndDate(null);

						ScheduleDef.TriggerInfoOnce lWeeklyTriggerOnce = new ScheduleDef.TriggerInfoOnce(
								lWeeklyTimeSpec);
						lWeeklyScheduleDefinition.setTriggerInfo(lWeeklyTriggerOnce);
						lWeeklyScheduleDefinition.setRecurrence(lWeeklyRecurrence);
						lWeeklyScheduleDefinition.setActive(true);
						// Saved before the subscription loop, as on the daily side.
						lSchedules.save(lWeeklyScheduleDefinition);

						for (int iL = 0; iL < lWeeklyNumberOfRows; iL++) {
							@SuppressWarnings("unchecked")
							Vector<Object> rowsWeeklyInTable = (Vector<Object>) lLTableModel.getDataVector().get(iL);
							boolean isWeeklySchedule = ((Boolean) rowsWeeklyInTable.get(0)).booleanValue();
							String lWeeklyKIProduct = (String) rowsWeeklyInTable.get(1);
							String lWeeklyGUIName = (String) rowsWeeklyInTable.get(2);
							String lWeeklyIndexKey = IndexKeyGenerator(this.mSelectedMachine.GetGUIName(),
									lWeeklyKIProduct, lWeeklyGUIName);
							String lWeeklyKIKey = this.mGUINameToSystemCheckKeyMap.get(lWeeklyIndexKey);
							KnowledgeItem lWeeklyCurKI = null;
							// Here the null check on the item key sits inside the match condition,
							// which has the same effect as on the daily side: rows with no map
							// entry find no item.
							for (KnowledgeItem lKI : lKICollection) {
								if (this.mSelectedMachine.GetGUIName().equalsIgnoreCase(lKI.GetMachineName())
										&& lWeeklyKIKey != null && lWeeklyKIKey.equalsIgnoreCase(lKI.GetKey())
										&& lWeeklyKIProduct.equalsIgnoreCase(lKI.GetSupportedProductName())) {
									lWeeklyCurKI = lKI;
									break;
								}
							}

							if (isWeeklySchedule && lWeeklyCurKI != null) {
								try {
									this.mMainFrame.getSystem().GetSubscriptions().createNewSubscription(
											lWeeklyScheduleDefinition, this.mNotificationParams, lWeeklyCurKI);
								} catch (DiagnosticException e) {
									e.AddMessage(OptionsConstants.SCHEDULE_CREATNEWSUBSCRIPTION_ERRORMSG);
									NarrowOptionPane.createPopupWindow(e, 0, this);
									Logger.GetLogger().Log("GUIDisplayError",
											OptionsConstants.SCHEDULE_CREATNEWSUBSCRIPTION_ERRORMSG + e.getLocalizedMessage());
									return;
								}
							}
						}
					} catch (DiagnosticException e) {
						e.AddMessage(OptionsConstants.SCHEDULE_CREATNEWSUBSCRIPTION_ERRORMSG);
						NarrowOptionPane.createPopupWindow(e, 0, this);
						Logger.GetLogger().Log("GUIDisplayError",
								OptionsConstants.SCHEDULE_CREATNEWSUBSCRIPTION_ERRORMSG + e.getLocalizedMessage());
						return;
					}

				}

			} finally {
				// Runs on every exit from the try block, restoring the button and releasing what
				// the cleaner holds.
				this.mSaveButton.setEnabled(true);
				lCleaner.Clean();
			}
		}

		// These two commands only validate the field's current text and log the result; storing
		// addresses into the shared settings happens only on Save. An empty field is checked as
		// one empty part, because split returns the whole string when it contains no comma.
		if (ev.getActionCommand().equals(OptionsConstants.SYSTEM_CHECK_UNABLE_TO_RUN_EMAILADDRS)) {
			String lEmailAddresses = this.mSystemCheckFailtoRunNotificatees.getText();
			if (validateEmailAddresses(lEmailAddresses)) {
				Logger.GetLogger().Log("SystemTrace", "set assess-error-notification address");
			} else {
				NarrowOptionPane.createPopupWindow(OptionsConstants.SCHEDULE_EMAILFORMAT_ERRORMSG, 0, this);
				Logger.GetLogger().Log("GUIDisplayError", OptionsConstants.SCHEDULE_EMAILFORMAT_ERRORMSG);
			}
		}

		if (ev.getActionCommand().equals(OptionsConstants.SYSTEM_CHECK_ERROR_EMAILADDRS)) {
			String lEmailAddresses = this.mSystemCheckErrorNotificatees.getText();
			if (validateEmailAddresses(lEmailAddresses)) {
				Logger.GetLogger().Log("SystemTrace", "set unable-to-run-notification address");
			} else {
				NarrowOptionPane.createPopupWindow(OptionsConstants.SCHEDULE_EMAILFORMAT_ERRORMSG, 0, this);
				Logger.GetLogger().Log("GUIDisplayError", OptionsConstants.SCHEDULE_EMAILFORMAT_ERRORMSG);
			}
		}
	}

	/**
	 * Reads column 0 through the model and treats anything other than Boolean.TRUE, null included,
	 * as unscheduled; an empty model gives false.
	 */
	private boolean isAnyRowScheduled(DefaultTableModel iTableModel) {
		for (int i = 0; i < iTableModel.getRowCount(); i++) {
			if (Boolean.TRUE.equals(iTableModel.getValueAt(i, 0))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Splits on commas and stops at the first invalid part. String.split drops trailing empty
	 * parts, so a list ending in a comma checks only the parts before that comma, while an empty
	 * part between two commas is still checked. Spaces around a part are not trimmed.
	 */
	private boolean validateEmailAddresses(String iEmailAddresses) {
		boolean isAllValid = true;

		String[] lEmails = iEmailAddresses.split(EmailDELIMITER);
		for (String lEmail : lEmails) {
			if (!isValidEmailAddress(lEmail)) {
				isAllValid = false;
				break;
			}
		}

		return isAllValid;
	}

	/**
	 * Turns the exception-based check in StringHelpers into a boolean. validateEmailAddresses
	 * never reaches the null branch, because split yields no null elements.
	 */
	private boolean isValidEmailAddress(String aEmailAddress) {
		if (aEmailAddress == null) {
			return false;
		}
		try {
			StringHelpers.validateEmailAddress(aEmailAddress);
		} catch (DiagnosticException ex) {
			return false;
		}
		return true;
	}

	/**
	 * For each system-check item of each system-check product, looks up the item's subscriptions.
	 * A subscription that matches on machine, key and product marks the row scheduled and supplies
	 * notification settings and a schedule. Daily items go to the upper table and weekly items to
	 * the lower one. The last schedule found of each kind sets the bar check box, time text and
	 * weekday; with none, the bar is cleared and a default time is shown.
	 */
	public void updatePanel(Machine iSelectedMachine) {
		this.mSelectedMachine = iSelectedMachine;

		// Stays at these defaults unless a matching subscription is found; the last match wins and
		// is the one shown in the notification panel.
		NotificationParams lNotificationParams = new NotificationParams();

		ScheduleDef lDailySchedule = null;
		ScheduleDef lWeeklySchedule = null;

		Collection<Row> lUpperRows = new Vector<Row>();
		Collection<Row> lLowerRows = new Vector<Row>();
		// Cleared before rebuilding, so keys of the previously shown machine never resolve on
		// Save.
		this.mGUINameToSystemCheckKeyMap.clear();

		com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes lCheckTypes = new com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes();
		// Limits products and knowledge items to TYPE_SYSTEM_CHECK.
		lCheckTypes.Add(Integer.valueOf(KnowledgeItem.TYPE_SYSTEM_CHECK));

		try {
			Collection<Product> lProducts = this.mSelectedMachine.GetAllProductsOfType(lCheckTypes);

			for (Product lProduct : lProducts) {
				Collection<KnowledgeItem> lKIs = Product.ExMethodsHelper.GetAllKnowledgeItemsOfType(
						SystemFactory.GetVersion(lProduct.GetMachineName()), lProduct, lCheckTypes);

				for (KnowledgeItem lKI : lKIs) {
					boolean isKIScheduled = false;
					Collection<Subscription> lCollectionSubscriptions = this.mMainFrame.getSystem()
							.GetSubscriptions().getByKnowledgeItem(lKI);
					// A null or empty result leaves the row unscheduled.
					if (lCollectionSubscriptions != null) {
						if (lCollectionSubscriptions.size() > 0) {
							for (Subscription lSubscription : lCollectionSubscriptions) {
								final KnowledgeItem lCurKIOfSubscription = lSubscription.getKnowledgeItem();
								// Checks again that the subscription's item is this very item on
								// machine, key and product, ignoring case.
								if (lKI.GetMachineName().equalsIgnoreCase(lCurKIOfSubscription.GetMachineName())
										&& lKI.GetKey().equalsIgnoreCase(lCurKIOfSubscription.GetKey())
										&& lKI.GetSupportedProductName().equalsIgnoreCase(
												lCurKIOfSubscription.GetSupportedProductName())) {
									isKIScheduled = true;
									lNotificationParams = lSubscription.getNotification();
									// The scan stops at the first match only for daily or weekly
									// items; for any other type it goes on and can take
									// notification settings from later matches.
									if (lKI.GetScheduleType() == KnowledgeItem.SCHEDULE_TYPE.DAILY) {
										lDailySchedule = lSubscription.getScheduleDef();
										break;
									} else if (lKI.GetScheduleType() == KnowledgeItem.SCHEDULE_TYPE.WEEKLY) {
										lWeeklySchedule = lSubscription.getScheduleDef();
										break;
									}
								}
							}
						} else {
							isKIScheduled = false;
						}
					}

					// Items whose type is neither daily nor weekly appear in neither table and get
					// no map entry.
					if (lKI.GetScheduleType() == KnowledgeItem.SCHEDULE_TYPE.DAILY) {
						final Row lAUpperRow = new Row(isKIScheduled, lKI.GetSupportedProductName(), lKI.GetGUIName());
						lUpperRows.add(lAUpperRow);

						// Uses the same key scheme as Save, built from the selected machine's
						// display name rather than the item's machine name.
						final String lMapKey = IndexKeyGenerator(this.mSelectedMachine.GetGUIName(), lKI
								.GetSupportedProductName(), lKI.GetGUIName());
						this.mGUINameToSystemCheckKeyMap.put(lMapKey, lKI.GetKey());
					} else if (lKI.GetScheduleType() == KnowledgeItem.SCHEDULE_TYPE.WEEKLY) {
						final Row lALowerRow = new Row(isKIScheduled, lKI.GetSupportedProductName(), lKI.GetGUIName());
						lLowerRows.add(lALowerRow);

						final String lMapKey = IndexKeyGenerator(this.mSelectedMachine.GetGUIName(), lKI
								.GetSupportedProductName(), lKI.GetGUIName());
						this.mGUINameToSystemCheckKeyMap.put(lMapKey, lKI.GetKey());
					}
				}
			}

			// Tables are filled before the schedule details, so a ClassCastException further down
			// still leaves the rows shown.
			updateTable(this.mUpperScheduleTableModel, this.mUpperTable, lUpperRows);
			updateTable(this.mLowerScheduleTableModel, this.mLowerTable, lLowerRows);

			if (lDailySchedule != null) {
				// setSelected fires no ActionEvent, so the bar panel's handler does not run and
				// the row flags loaded above are kept.
				this.mUpperBarDailyCheckBox.setSelected(true);

				TriggerInfo lTriggerInfo = lDailySchedule.getTriggerInfo();
				// Expects a once-trigger; any other trigger type throws ClassCastException, which
				// is caught below.
				ScheduleDef.TimeHolder lDailyTime = ((ScheduleDef.TriggerInfoOnce) lTriggerInfo).getExecutionTime();
				String lDailyTimeString = lDailyTime.toString();
				JComponent editor = this.mUpperBarTimeSpinner.getEditor();
				JFormattedTextField lValue = ((JSpinner.DateEditor) editor).getTextField();
				// Writes the stored time text straight into the editor field, which is where Save
				// reads it back with getText.
				lValue.setText(lDailyTimeString);

			} else {
				this.mUpperBarDailyCheckBox.setSelected(false);
				setDefaultTime(this.mUpperBarTimeSpinner);
			}

			if (lWeeklySchedule != null) {
				this.mLowerBarWeeklyCheckBox.setSelected(true);

				TriggerInfo lTriggerInfo = lWeeklySchedule.getTriggerInfo();
				ScheduleDef.TimeHolder lWeeklyTime = ((ScheduleDef.TriggerInfoOnce) lTriggerInfo).getExecutionTime();
				String lWeeklyTimeString = lWeeklyTime.toString();
				JComponent editor = this.mLowerTimeSpinner.getEditor();
				JFormattedTextField lValue = ((JSpinner.DateEditor) editor).getTextField();
				lValue.setText(lWeeklyTimeString);

				// The weekly recurrence may hold several days, but the combo shows only the first
				// of them in Sunday-to-Saturday order; for example, Monday and Friday select index
				// 1. A later Save writes back only that single day.
				Recurrence lRecurrencePattern = lWeeklySchedule.getRecurrence();
				RecurrenceWeekly lWeeklyRecurrence = (RecurrenceWeekly) lRecurrencePattern;
				Collection<RecurrenceWeekly.DayOfWeek> lDayOfWeekSelected = lWeeklyRecurrence.getDaysOfWeek();
				boolean lIsSunDaySelected = isAdayOfWeekSelected(lDayOfWeekSelected,
						RecurrenceWeekly.DayOfWeek.SUNDAY.getValue());
				boolean lIsMondaySelected = isAdayOfWeekSelected(lDayOfWeekSelected,
						RecurrenceWeekly.DayOfWeek.MONDAY.getValue());
				boolean lIsTuedaySelected = isAdayOfWeekSelected(lDayOfWeekSelected,
						RecurrenceWeekly.DayOfWeek.TUESDAY.getValue());
				boolean lIsWedSelected = isAdayOfWeekSelected(lDayOfWeekSelected,
						RecurrenceWeekly.DayOfWeek.WEDNESDAY.getValue());
				boolean lIsThurSelected = isAdayOfWeekSelected(lDayOfWeekSelected,
						RecurrenceWeekly.DayOfWeek.THURSDAY.getValue());
				boolean lIsFriSelected = isAdayOfWeekSelected(lDayOfWeekSelected,
						RecurrenceWeekly.DayOfWeek.FRIDAY.getValue());
				boolean lIsSatSelected = isAdayOfWeekSelected(lDayOfWeekSelected,
						RecurrenceWeekly.DayOfWeek.SATURDAY.getValue());

				if (lIsSunDaySelected) {
					this.mLowerDayCombox.setSelectedIndex(0);
				} else {
					if (lIsMondaySelected) {
						this.mLowerDayCombox.setSelectedIndex(1);
					} else {
						if (lIsTuedaySelected) {
							this.mLowerDayCombox.setSelectedIndex(2);
						} else {
							if (lIsWedSelected) {
								this.mLowerDayCombox.setSelectedIndex(3);
							} else {
								if (lIsThurSelected) {
									this.mLowerDayCombox.setSelectedIndex(4);
								} else {
									if (lIsFriSelected) {
										this.mLowerDayCombox.setSelectedIndex(5);
									} else {
										if (lIsSatSelected) {
											this.mLowerDayCombox.setSelectedIndex(6);
										}
									}
								}
							}
						}
					}
				}

			} else {
				// With no weekly schedule, the bar is cleared, index 0 (the first day in
				// DayOfWeekList) is selected and the default time is shown.
				this.mLowerBarWeeklyCheckBox.setSelected(false);
				this.mLowerDayCombox.setSelectedIndex(0);
				setDefaultTime(this.mLowerTimeSpinner);
			}

		}
		catch(ClassCastException e) {
			Logger.GetLogger().Log("GUIDisplayError", e.getClass().getName() + ":" + e.getLocalizedMessage());
		} catch (ConnectionClosedException e) {
			// Loading failed, so the machine is dropped and actionPerformed ignores commands until
			// a later updatePanel succeeds.
			this.mSelectedMachine = null;
			Logger.GetLogger().Log("GUIDisplayError", e.getClass().getName() + ":" + e.getLocalizedMessage());
		} catch (RemoteException e) {
			this.mSelectedMachine = null;
			Logger.GetLogger().Log("GUIDisplayError", e.getClass().getName() + ":" + e.getLocalizedMessage());
		} catch (DiagnosticException e) {
			this.mSelectedMachine = null;
			Logger.GetLogger().Log("GUIDisplayError", e.getClass().getName() + ":" + e.getLocalizedMessage());
		}

		// Runs after failures too, copying four settings from either a loaded subscription or a
		// fresh NotificationParams; the two e-mail-enabled flags are not copied here and are set
		// only on Save.
		this.mNotificationParams.setAssessErrorNotificationEnabled(lNotificationParams.isAssessErrorNotificationEnabled());
		this.mNotificationParams.setFailedToRunNotificationEnabled(lNotificationParams.isFailedToRunNotificationEnabled());
		this.mNotificationParams.setAssessErrorNotificationAddress(lNotificationParams.getAssessErrorNotificationAddress());
		this.mNotificationParams.setFailToRunNotificationAddress(lNotificationParams.getFailToRunNotificationAddress());

		updateNotificationPanel(this.mNotificationPanel, lNotificationParams);
	}

	/**
	 * Sets the hour, minute, second and AM/PM fields on a calendar for the current moment, formats
	 * it with the shared US pattern and writes the text into the spinner's editor field, where
	 * Save reads it.
	 */
	private void setDefaultTime(JSpinner iTimeSpinner) {
		SimpleDateFormat lSdf = new SimpleDateFormat(mTimeFormat, this.mTimeLocale);
		Calendar lNewCal = Calendar.getInstance();

		lNewCal.set(Calendar.HOUR, 12);
		lNewCal.set(Calendar.MINUTE, 0);
		lNewCal.set(Calendar.SECOND, 0);
		lNewCal.set(Calendar.AM_PM, Calendar.PM);
		String lDefaultTimeString = lSdf.format(lNewCal.getTime()).toString();

		JComponent editor = iTimeSpinner.getEditor();
		JFormattedTextField lValue = ((JSpinner.DateEditor) editor).getTextField();
		lValue.setText(lDefaultTimeString);
	}

	/**
	 * Matches by each day's integer value rather than by identity; an empty collection gives
	 * false.
	 */
	private boolean isAdayOfWeekSelected(Collection<RecurrenceWeekly.DayOfWeek> iList, int iDayOfWeek) {
		boolean isSelected = false;
		for (RecurrenceWeekly.DayOfWeek lDofWeek : iList) {
			if (lDofWeek.getValue() == iDayOfWeek) {
				isSelected = true;
				break;
			}
		}

		return isSelected;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		Object source = e.getItemSelectable();
		if (source == this.mSystemCheckFailtoRunCheckBox) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				if (!this.mSystemCheckFailtoRunNotificatees.isEditable()) {
					this.mSystemCheckFailtoRunNotificatees.setEditable(true);
				}
			}
			if (e.getStateChange() == ItemEvent.DESELECTED) {
				if (this.mSystemCheckFailtoRunNotificatees.isEditable()) {
					this.mSystemCheckFailtoRunNotificatees.setEditable(false);
				}
			}
		} else if (source == this.mSystemCheckErrorCheckBox) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				if (!this.mSystemCheckErrorNotificatees.isEditable()) {
					this.mSystemCheckErrorNotificatees.setEditable(true);
				}
			}
			if (e.getStateChange() == ItemEvent.DESELECTED) {
				if (this.mSystemCheckErrorNotificatees.isEditable()) {
					this.mSystemCheckErrorNotificatees.setEditable(false);
				}
			}
		}
	}

	/**
	 * Rewrites every row with the given scheduled flag while keeping its product and name, so a
	 * bar check box sets or clears every row of its table at once. Either argument being null
	 * makes it do nothing.
	 */
	private void setRows(boolean iScheduled, DefaultTableModel iTableModel, JTable iTable) {
		if ((iTableModel == null) || (iTable == null)) {
			return;
		}
		Collection<Row> lAllRows = new Vector<Row>();
		int lNumberOfRows = iTableModel.getRowCount();
		for (int iL = 0; iL < lNumberOfRows; iL++) {
			@SuppressWarnings("unchecked")
			Vector<Object> lArowInTable = (Vector<Object>) iTableModel.getDataVector().get(iL);

			String lProductName = (String) lArowInTable.get(1);
			String lKIName = (String) lArowInTable.get(2);

			final Row lArow = new Row(iScheduled, lProductName, lKIName);
			lAllRows.add(lArow);
		}

		updateTable(iTableModel, iTable, lAllRows);
	}

	/**
	 * Shows the given settings in the check boxes and address fields. Each setSelected that
	 * changes a box fires itemStateChanged, which updates that field's editability. A null
	 * argument only repaints.
	 */
	private void updateNotificationPanel(JPanel iNotificationPanel, NotificationParams iNotificationParams) {
		if (iNotificationParams != null) {
			if (iNotificationParams.isFailedToRunNotificationEnabled()) {
				this.mSystemCheckFailtoRunCheckBox.setSelected(true);
			} else {
				this.mSystemCheckFailtoRunCheckBox.setSelected(false);
			}
			
			if (iNotificationParams.isAssessErrorNotificationEnabled()) {
				this.mSystemCheckErrorCheckBox.setSelected(true);
			} else {
				this.mSystemCheckErrorCheckBox.setSelected(false);
			}
			this.mSystemCheckFailtoRunNotificatees.setText(iNotificationParams.getFailToRunNotificationAddress());
			this.mSystemCheckErrorNotificatees.setText(iNotificationParams.getAssessErrorNotificationAddress());
		}

		iNotificationPanel.repaint();
	}

	/**
	 * Six columns and seven rows: the title spans row 1, the prompt sits in row 3, and each check
	 * box sits with its address field in rows 5 and 7. The field's column has the larger grow
	 * weight, 0.5 against 0.05.
	 */
	public JPanel createNotificationPanel() {
		final FormLayout lLayout = new FormLayout("FILL:24px:NONE,"// 1
				+ "FILL:24px:NONE," + "FILL:PREF:grow(0.05)," + "FILL:DEFAULT:NONE," + "FILL:PREF:grow(0.5),"
				+ "FILL:24px:NONE", // 6

		"CENTER:DEFAULT:NONE," + "CENTER:12px:NONE," + "CENTER:DEFAULT:NONE," + "CENTER:DEFAULT:NONE,"
				+ "CENTER:DEFAULT:NONE," + "CENTER:DEFAULT:NONE," + "CENTER:DEFAULT:NONE"

		);

		final JPanel lNotificationPanel = new JPanel();
		lNotificationPanel.setOpaque(false);
		final CellConstraints cc = new CellConstraints();
		lNotificationPanel.setLayout(lLayout);

		final JLabelTitle mNotificationTitle = new JLabelTitle();
		mNotificationTitle.setText(OptionsConstants.NOTFICATIONS_TITLE);
		final JLabel lSelectNotificationSettings = new JLabel();
		lSelectNotificationSettings.setText(OptionsConstants.SELECT_NOTIFICATION_SETTINGS);

		lNotificationPanel.add(mNotificationTitle, cc.xywh(1, 1, 6, 1));
		lNotificationPanel.add(lSelectNotificationSettings, cc.xywh(2, 3, 3, 1));
		lNotificationPanel.add(this.mSystemCheckFailtoRunCheckBox, cc.xy(3, 5));
		lNotificationPanel.add(this.mSystemCheckFailtoRunNotificatees, cc.xy(5, 5));
		lNotificationPanel.add(this.mSystemCheckErrorCheckBox, cc.xy(3, 7));
		lNotificationPanel.add(this.mSystemCheckErrorNotificatees, cc.xy(5, 7));

		FormLayoutHelper
				.addFillComponents(lNotificationPanel, new int[]{ 2, 3, 4, 5, 6 }, new int[]{ 2, 3, 4, 5, 6, 7 });
		return lNotificationPanel;
	}

	/**
	 * Clears the data vector directly, which raises no model event, then appends one Vector per
	 * row in column order (Boolean flag, product, name) through addRow, which fires insert events.
	 * revalidate and repaint refresh the view, also when iRows is empty.
	 */
	public void updateTable(DefaultTableModel iTableModel, JTable iTable, Collection<Row> iRows) {
		iTableModel.getDataVector().removeAllElements();

		for (Row lARow : iRows) {
			Vector<Object> lARowToTable = new Vector<Object>();
			lARowToTable.add(Boolean.valueOf(lARow.getRowIsScheduled()));
			lARowToTable.add(lARow.getRowProductName());
			lARowToTable.add(lARow.getRowKIName());
			iTableModel.addRow(lARowToTable);
		}

		iTable.revalidate();
		iTable.repaint();
	}

	/**
	 * Header bar above the daily table; its check box sets or clears every daily row through
	 * setRows.
	 */
	private class UpperBarPanel extends JPanel implements ActionListener {
		private static final long serialVersionUID = 1L;

		private static final int BORDER = 5;

		private final CellConstraints lUpperBarCC = new CellConstraints();

		/**
		 * Runs during SchedulingPanel's field initialization, before the outer constructor body,
		 * so the spinner is placed here before the outer constructor installs its custom editor.
		 */
		public UpperBarPanel() {
			setOpaque(false);
			setBorder(BorderFactory.createEmptyBorder(BORDER, BORDER, BORDER, BORDER));
			setLayout(lUpperBarFormLayout);

			// Same font family and style as a default label, at 15 points.
			final Font lUpperBarTextfont = new Font(new JLabel().getFont().getName(), new JLabel().getFont()
					.getStyle(), 15);

			SchedulingPanel.this.mUpperBarDailyCheckBox
					.setActionCommand(OptionsConstants.SCHEDULE_DAILY_SYS_CHECK);
			SchedulingPanel.this.mUpperBarDailyCheckBox.setText(OptionsConstants.SCHEDULE_DAILY_SYS_CHECK);
			SchedulingPanel.this.mUpperBarDailyCheckBox.addActionListener(this);
			add(SchedulingPanel.this.mUpperBarDailyCheckBox, lUpperBarCC.xywh(2, 1, 10, 1));
			SchedulingPanel.this.mUpperBarDailyCheckBox.setFont(lUpperBarTextfont);
			SchedulingPanel.this.mUpperBarDailyCheckBox.setForeground(Color.WHITE);
			SchedulingPanel.this.mUpperBarDailyCheckBox.setSelected(false);
			SchedulingPanel.this.mUpperBarDailyCheckBox.setOpaque(false);

			JLabel lUpperBarTimeLabel = new JLabel();
			lUpperBarTimeLabel.setText(LocalizedStrings
					.getString("IDS_MFHEALTHCENTER_MASTER_HEALTH_AGENT")
					+ " " + OptionsConstants.SCHEDULE_TIME);
			add(lUpperBarTimeLabel, lUpperBarCC.xywh(27, 1, 6, 1));
			lUpperBarTimeLabel.setFont(lUpperBarTextfont);
			lUpperBarTimeLabel.setForeground(Color.WHITE);
			lUpperBarTimeLabel.setOpaque(false);
			add(SchedulingPanel.this.mUpperBarTimeSpinner, lUpperBarCC.xywh(35, 1, 6, 1));
			SchedulingPanel.this.mUpperBarTimeSpinner.setOpaque(false);

			FormLayoutHelper
					.addFillComponents(
							this,
							new int[]{ 1,
									2,
									3,
									4,
									5,
									6,
									7,
									8,
									9,
									10,
									11,
									12,
									13,
									14,
									15,
									16,
									17,
									18,
									19,
									20,
									21,
									22,
									23,
									24,
									25,
									26,
									27,
									28,
									29,
									30,
									31,
									32,
									33,
									34,
									35,
									36,
									37,
									38,
									39,
									40,
									41,
									42 }, new int[]{ 1 });
		}

		/**
		 * The panel is not opaque, so super.paintComponent paints no background over this
		 * gradient, which blends from the top edge down to y = 30.
		 */
		@Override
		public void paintComponent(Graphics g) {
			// Draw gradient background
			Graphics2D g2d = (Graphics2D) g;
			GradientPaint gp = new GradientPaint(0, 0, new Color(0xA2, 0x52, 0x53), 0, 30, new Color(0xC3, 0x28, 0x2C));
			g2d.setPaint(gp);
			g2d.fillRect(0, 0, getWidth() - 1, 29);

			super.paintComponent(g);
		}

		/**
		 * Runs when the user clicks the daily check box, not when updatePanel calls setSelected.
		 */
		public void actionPerformed(ActionEvent e) {
			setRows(SchedulingPanel.this.mUpperBarDailyCheckBox.isSelected(),
					SchedulingPanel.this.mUpperScheduleTableModel, SchedulingPanel.this.mUpperTable);
		}

	};

	/**
	 * Same bar for the weekly table, with a day label and the day combo box between the check box
	 * and the time.
	 */
	private class LowerBarPanel extends JPanel implements ActionListener {
		private static final long serialVersionUID = 1L;

		private static final int BORDER = 5;

		CellConstraints lLowerBarConstraints = new CellConstraints();

		public LowerBarPanel() {
			setOpaque(false);

			setBorder(BorderFactory.createEmptyBorder(BORDER, BORDER, BORDER, BORDER));
			setLayout(lLowerBarFormLayout);

			final Font lUpperBarTextfont = new Font(new JLabel().getFont().getName(), new JLabel().getFont()
					.getStyle(), 15);

			SchedulingPanel.this.mLowerBarWeeklyCheckBox
					.setActionCommand(OptionsConstants.SCHEDULE_WEEKLY_SYS_CHECK);
			SchedulingPanel.this.mLowerBarWeeklyCheckBox.addActionListener(this);
			SchedulingPanel.this.mLowerBarWeeklyCheckBox.setText(OptionsConstants.SCHEDULE_WEEKLY_SYS_CHECK);
			this.add(SchedulingPanel.this.mLowerBarWeeklyCheckBox, this.lLowerBarConstraints.xywh(2, 1, 10, 1));
			SchedulingPanel.this.mLowerBarWeeklyCheckBox.setFont(lUpperBarTextfont);
			SchedulingPanel.this.mLowerBarWeeklyCheckBox.setForeground(Color.WHITE);
			SchedulingPanel.this.mLowerBarWeeklyCheckBox.setSelected(false);
			SchedulingPanel.this.mLowerBarWeeklyCheckBox.setOpaque(false);

			final JLabel lDayLabel = new JLabel();
			lDayLabel.setText(OptionsConstants.SCHEDULE_DAY);
			this.add(lDayLabel, this.lLowerBarConstraints.xy(14, 1));
			lDayLabel.setFont(lUpperBarTextfont);
			lDayLabel.setForeground(Color.WHITE);
			lDayLabel.setOpaque(false);

			this.add(SchedulingPanel.this.mLowerDayCombox, this.lLowerBarConstraints.xywh(16, 1, 6, 1));
			SchedulingPanel.this.mLowerDayCombox.setOpaque(true);

			JLabel lLowerTimeLabel = new JLabel();
			lLowerTimeLabel.setText(LocalizedStrings
					.getString("IDS_MFHEALTHCENTER_MASTER_HEALTH_AGENT")
					+ " " + OptionsConstants.SCHEDULE_TIME);
			this.add(lLowerTimeLabel, this.lLowerBarConstraints.xywh(27, 1, 6, 1));
			lLowerTimeLabel.setFont(lUpperBarTextfont);
			lLowerTimeLabel.setForeground(Color.WHITE);
			lLowerTimeLabel.setOpaque(false);
			this.add(SchedulingPanel.this.mLowerTimeSpinner, this.lLowerBarConstraints.xywh(35, 1, 6, 1));
			SchedulingPanel.this.mLowerTimeSpinner.setOpaque(false);

			FormLayoutHelper
					.addFillComponents(
							this,
							new int[]{ 1,
									2,
									3,
									4,
									5,
									6,
									7,
									8,
									9,
									10,
									11,
									12,
									13,
									14,
									15,
									16,
									17,
									18,
									19,
									20,
									21,
									22,
									23,
									24,
									25,
									26,
									27,
									28,
									29,
									30,
									31,
									32,
									33,
									34,
									35,
									36,
									37,
									38,
									39,
									40,
									41,
									42 }, new int[]{ 1 });
		}

		@Override
		public void paintComponent(Graphics g) {
			// Draw gradient background
			Graphics2D g2d = (Graphics2D) g;
			GradientPaint gp = new GradientPaint(0, 0, new Color(0xA2, 0x52, 0x53), 0, 30, new Color(0xC3, 0x28, 0x2C));
			g2d.setPaint(gp);
			g2d.fillRect(0, 0, getWidth(), 30);

			super.paintComponent(g);
		}

		public void actionPerformed(ActionEvent e) {
			setRows(SchedulingPanel.this.mLowerBarWeeklyCheckBox.isSelected(),
					SchedulingPanel.this.mLowerScheduleTableModel, SchedulingPanel.this.mLowerTable);
		}
	}

	/**
	 * Day names in the order that updatePanel's combo indexes 0 to 6 rely on.
	 */
	private static class DayOfWeekList {
		private final Vector<String> mDayOfWeek = new Vector<String>();

		public DayOfWeekList() {
			this.mDayOfWeek.add(OptionsConstants.SCHEDULE_DAY_SUN);
			this.mDayOfWeek.add(OptionsConstants.SCHEDULE_DAY_MON);
			this.mDayOfWeek.add(OptionsConstants.SCHEDULE_DAY_TUE);
			this.mDayOfWeek.add(OptionsConstants.SCHEDULE_DAY_WED);
			this.mDayOfWeek.add(OptionsConstants.SCHEDULE_DAY_THU);
			this.mDayOfWeek.add(OptionsConstants.SCHEDULE_DAY_FRI);
			this.mDayOfWeek.add(OptionsConstants.SCHEDULE_DAY_SAT);
		}

		public Vector<String> getDayOfWeek() {
			return this.mDayOfWeek;
		}

	}

	/**
	 * Shows a centered check box for Boolean cells and returns null for any other value, so it
	 * suits only the schedule column. One check box instance is reused for every cell.
	 */
	static class MultiRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		private final JCheckBox checkBox = new JCheckBox();

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {

			if (value instanceof Boolean) {
				this.checkBox.setSelected(((Boolean) value).booleanValue());
				this.checkBox.setHorizontalAlignment(SwingConstants.CENTER);
				return this.checkBox;
			}
			return null;
		}
	}

	/**
	 * Passes every editor call on to a DefaultCellEditor that wraps a centered check box; with
	 * only one slot, every call reaches that one editor.
	 */
	static class MultiEditor implements TableCellEditor {

		private static final int BOOLEAN = 0;
		private static final int NUM_EDITOR = 1;

		/**
		 * Sized by NUM_EDITOR, so it has a single slot at index BOOLEAN.
		 */
		private final DefaultCellEditor cellEditors[] = new DefaultCellEditor[NUM_EDITOR];
		/**
		 * Index into cellEditors; set to BOOLEAN at construction and whenever a Boolean cell
		 * starts editing.
		 */
		private int flg;

		public MultiEditor() {

			final JCheckBox checkBox = new JCheckBox();
			checkBox.setHorizontalAlignment(SwingConstants.CENTER);

			this.cellEditors[0] = new DefaultCellEditor(checkBox);

			this.flg = BOOLEAN;
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column) {
			// Non-Boolean values get no editor component.
			if (value instanceof Boolean) {
				this.flg = BOOLEAN;
				return this.cellEditors[this.flg].getTableCellEditorComponent(table, value, isSelected, row,
						column);
			}

			return null;
		}

		/**
		 * Returns the check box's state, which the table writes back into column 0.
		 */
		public Object getCellEditorValue() {
			switch (this.flg) {
				case BOOLEAN : {
					return this.cellEditors[this.flg].getCellEditorValue();
				}
				default : {
					return null;
				}
			}
		}

		/**
		 * This and the following delegating methods act on the slot flg names, which is always the
		 * check-box editor.
		 */
		public Component getComponent() {
			return this.cellEditors[this.flg].getComponent();
		}

		public boolean stopCellEditing() {
			return this.cellEditors[this.flg].stopCellEditing();
		}

		public void cancelCellEditing() {
			this.cellEditors[this.flg].cancelCellEditing();
		}

		public boolean isCellEditable(EventObject anEvent) {
			return this.cellEditors[this.flg].isCellEditable(anEvent);
		}

		public boolean shouldSelectCell(EventObject anEvent) {
			return this.cellEditors[this.flg].shouldSelectCell(anEvent);
		}

		public void addCellEditorListener(CellEditorListener l) {
			this.cellEditors[this.flg].addCellEditorListener(l);
		}

		public void removeCellEditorListener(CellEditorListener l) {
			this.cellEditors[this.flg].removeCellEditorListener(l);
		}

		/**
		 * Not part of TableCellEditor; it is passed on to the wrapped DefaultCellEditor.
		 */
		public void setClickCountToStart(int n) {
			this.cellEditors[this.flg].setClickCountToStart(n);
		}

		public int getClickCountToStart() {
			return this.cellEditors[this.flg].getClickCountToStart();
		}

	}

	/**
	 * An inner class because it reads the outer column names; it wraps a DefaultTableModel that
	 * starts with zero rows.
	 */
	class TableModel {
		private final DefaultTableModel mTableModel;

		public TableModel() {
			this.mTableModel = new DefaultTableModel(new Object[0][SchedulingPanel.this.mTableColumnNames.length], SchedulingPanel.this.mTableColumnNames) {
				private static final long serialVersionUID = 1L;

				@Override
				public Class<?> getColumnClass(int columnIndex) {
					// Reports each column's class from row 0, so once updateTable has loaded rows,
					// column 0 is Boolean and the others are String.
					return getValueAt(0, columnIndex).getClass();
				}

				@Override
				public boolean isCellEditable(int row, int column) {
					// Only the scheduled flag can be edited; product and name stay read-only.
					if (column == 0) {
						return true;
					}
					return false;
				}
			};
		}

		public DefaultTableModel getTableModel() {
			return this.mTableModel;
		}

	}

	/**
	 * Holds one table row between updatePanel or setRows and updateTable.
	 */
	static class Row {
		private boolean mScheduled;
		private String mProductName;
		private String mKIName;

		public Row(boolean iScheduled, String iProductName, String lKIName) {
			this.mScheduled = iScheduled;
			this.mProductName = iProductName;
			this.mKIName = lKIName;
		}

		public boolean getRowIsScheduled() {
			return this.mScheduled;
		}

		public String getRowProductName() {
			return this.mProductName;
		}

		public String getRowKIName() {
			return this.mKIName;
		}

		public void setRowIsScheduled(boolean iScheduled) {
			this.mScheduled = iScheduled;
		}

		public void setRowProductName(String iProductName) {
			this.mProductName = iProductName;
		}

		public void setRowKIName(String iKIName) {
			this.mKIName = iKIName;
		}
	}

}
