package com.ralrerix.tools.mautils.guicontrols.dialogs;

import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.SystemProperties;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Helper methods for showing option dialogs with localized buttons.
 * Only the valid options of the given option type can be selected.
 */
public class MAJOptionPane {

	/**
	 * Shows an option dialog with the provided parameters.  Return value
	 * is one of the valid options of the given option type.  If the
	 * dialog is closed, a CANCEL_OPTION value is returned.
	 * <p>
	 * The icon used is the default based on the message type.
	 *
	 * @param   parentComponent     determines the Frame in which the
	 *                              dialog is displayed; if <code>null</code>,
	 *                              or if the <code>parentComponent</code>
	 *                              has no Frame, a
	 *                              default Frame is used
	 * @param   message             the description of the dialog where the
	 *                              main document text display goes.
	 * @param   title               the title string for the dialog
	 * @param   options		the type of options displayed
	 * @param   type		the type of message to be displayed
	 * @param   icon                the icon to display in the dialog.
	 *							Not used
	 * @param   initialValue        the default value to select initially
	 *
	 * @return Return value
	 * is one of
	 * MAJOptionPane.OptionValue.YES_OPTION,
	 * MAJOptionPane.OptionValue.NO_OPTION,
	 * MAJOptionPane.OptionValue.OK_OPTION or
	 * MAJOptionPane.OptionValue.CANCEL_OPTION.
	 *
	 *@deprecated Use the synchronized version of this function
	 * 			  instead. Swing dialogs need to be opened on the
	 * 			  GUI Event Dispatch Thread (EDT).
	 */
	@Deprecated
	public static OptionValue showOptionDialog(Component parentComponent,
			String message,
			String title,
			OptionType options,
			MessageType type,
			Icon icon,
			OptionValue initialValue) {

		// Only the message type is passed to the pane; the option type's own JOptionPane value is
		// not used.
		int javaTypeMessage = type.getValue();

		final JOptionPane optionPane = new JOptionPane();
		optionPane.setMessage(message);
		optionPane.setMessageType(javaTypeMessage);
		// Custom buttons replace the default ones, so each button sets an OptionValue as the
		// pane's value.
		optionPane.setOptions(getAllLocalizedOptions(optionPane, options));
		// Selects the matching option button; for an initial value outside the option type the
		// first valid option is used.
		optionPane.setInitialSelectionValue(getLocalizedOption(optionPane, options, initialValue));

		JDialog dialog = optionPane.createDialog(parentComponent, title);
		// Three buttons are assumed for sizing whatever the option type.
		reSizeAIXDialog(dialog, 3, message);
		dialog.setVisible(true);

		// Null means the dialog was closed without a button; anything other than a valid
		// OptionValue also maps to CANCEL_OPTION, even for OK-only dialogs.
		Object selectedValue = optionPane.getValue();

		if (selectedValue == null) {
			return OptionValue.CANCEL_OPTION;
		} else if (selectedValue instanceof OptionValue) {
			OptionValue ret = ((OptionValue)selectedValue);
			if( options.mValidOptions.contains(ret))
			{
				return ret;
			} else {
				return OptionValue.CANCEL_OPTION;
			}
		} else {
			return OptionValue.CANCEL_OPTION;
		}
	}

	/**
	 * Synchronized version of
	 * {@link #showOptionDialog(Component, String, String, OptionType, MessageType, Icon, OptionValue)}.
	 *.
	 * @see #showOptionDialog(Component, String, String, OptionType, MessageType, Icon, OptionValue)
	 */
	public static OptionValue showSynchronizedOptionDialog(Component parentComponent,
														   String message,
														   String title,
														   OptionType options, MessageType type,
														   Icon icon,
														   OptionValue initialValue) {

		int javaTypeMessage = type.getValue();

		final JOptionPane optionPane = new JOptionPane();
		optionPane.setMessage(message);
		optionPane.setMessageType(javaTypeMessage);
		optionPane.setOptions(getAllLocalizedOptions(optionPane, options));
		optionPane.setInitialSelectionValue(getLocalizedOption(optionPane, options, initialValue));

		final JDialog dialog = optionPane.createDialog(parentComponent, title);
		reSizeAIXDialog(dialog, 3, message);

		// Showing the modal dialog directly on the EDT keeps it responsive; from another thread
		// invokeAndWait blocks until it closes.
		if (SwingUtilities.isEventDispatchThread()) {
			dialog.setVisible(true);
		} else {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						dialog.setVisible(true);
					}
				});
			} catch (InterruptedException ignore) {
			} catch (InvocationTargetException ignore) {
			}
		}

		// If the wait was interrupted or failed, the value may still be unset and the result falls
		// back to CANCEL_OPTION.
		Object selectedValue = optionPane.getValue();

		if (selectedValue == null) {
			return OptionValue.CANCEL_OPTION;
		} else if (selectedValue instanceof OptionValue)  {
			OptionValue ret = ((OptionValue)selectedValue);
			if( options.mValidOptions.contains(ret))
			{
				return ret;
			} else {
				return OptionValue.CANCEL_OPTION;
			}
		} else {
			return OptionValue.CANCEL_OPTION;
		}
	}

	/**
	 * Synchronized version of
	 * {@link #showOptionDialog(Component, String, String, OptionType, MessageType, Icon, OptionValue)}.
	 * Also passes the message as HTML so it can render links.
	 *
	 * @see #showOptionDialog(Component, String, String, OptionType, MessageType, Icon, OptionValue)
	 */
	public static OptionValue showSynchronizedHTMLOptionDialog(Component parentComponent,
															   String message,
															   String title,
															   OptionType options,
															   MessageType type,
															   Icon icon,
															   OptionValue initialValue) {

		// show the message as HTML in an editor pane; activated links are opened in the browser
		JEditorPane editorPane = new JEditorPane("text/html", message);
		// Only ACTIVATED events open a browser; hover events are ignored, and nothing happens
		// where browsing is unsupported.
		editorPane.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
					Desktop desktop = (Desktop.isDesktopSupported() ? Desktop.getDesktop() : null);
					if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
						try {
							desktop.browse(e.getURL().toURI());
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			}
		});

		// Make the editor pane look like plain text of the option pane
		final JOptionPane optionPane = new JOptionPane();
		// Font and background are taken from a fresh option pane so the HTML blends with normal
		// message text.
		editorPane.setFont(optionPane.getFont());
		editorPane.setFocusable(false);
		editorPane.setEditable(false);
		editorPane.setBackground(optionPane.getBackground());

		optionPane.setMessage(editorPane);

		int javaTypeMessage = type.getValue();
		optionPane.setMessageType(javaTypeMessage);
		optionPane.setOptions(getAllLocalizedOptions(optionPane, options));
		optionPane.setInitialSelectionValue(getLocalizedOption(optionPane, options, initialValue));

		final JDialog dialog = optionPane.createDialog(parentComponent, title);
		// Line count for sizing comes from the raw HTML string, not the rendered text.
		reSizeAIXDialog(dialog, 3, message);

		if (SwingUtilities.isEventDispatchThread()) {
			dialog.setVisible(true);
		} else {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						dialog.setVisible(true);
					}
				});
			} catch (InterruptedException ignore) {
			} catch (InvocationTargetException ignore) {
			}
		}

		Object selectedValue = optionPane.getValue();

		if (selectedValue == null) {
			return OptionValue.CANCEL_OPTION;
		} else if (selectedValue instanceof  OptionValue) {
			OptionValue ret = ((OptionValue)selectedValue);
			if( options.mValidOptions.contains(ret))
			{
				return ret;
			} else {
				return OptionValue.CANCEL_OPTION;
			}
		} else {
			return OptionValue.CANCEL_OPTION;
		}
	}


	/**
	 * Shows an option dialog with one button for each of the
	 * given string ids.
	 * <p>
	 * The icon used is the default based on the message type.
	 *
	 * @param   parentComponent     determines the Frame in which the
	 *                              dialog is displayed; if <code>null</code>,
	 *                              or if the <code>parentComponent</code>
	 *                              has no Frame, a
	 *                              default Frame is used
	 * @param   message             the description of the dialog where the
	 *                              main document text display goes.
	 * @param   title               the title string for the dialog
	 * @param   type		the type of message to be displayed
	 * @param   defaultOption       Index into the optionIds list.
	 * @param   optionIds           the string ids of the buttons displayed
	 *
	 * @return	the index of the chosen button in optionIds; the last
	 *        index if the dialog is closed.
	 * This function was deprecated, use synchronized version instead
	 */

	@Deprecated
	public static int showOptionDialog(Component parentComponent,
			String message,
			String title,
			MessageType type,
			int defaultOption,
			String... optionIds) {

		JButton[] buttons = new JButton[optionIds.length];
		JButton defaultButton = null;
		final JOptionPane optionPane = new JOptionPane();
		// Buttons report their position by looking up their action command in the id list, so
		// duplicate ids all map to the first match.
		final List idList = Arrays.asList(optionIds);
		ActionListener listener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				optionPane.setValue(idList.indexOf(e.getActionCommand()));
			}
		};

		for (int idx = 0; idx < optionIds.length; idx++) {
			JButton b = GUIUtilities.initButton(optionIds[idx]);
			b.addActionListener(listener);

			// A defaultOption outside 0..length-1 leaves no initial button.
			if (idx == defaultOption) {
				defaultButton = b;
			}

			buttons[idx] = b;
		}

		int javaTypeMessage = type.getValue();

		optionPane.setMessage(message);
		optionPane.setMessageType(javaTypeMessage);
		optionPane.setOptions(buttons);
		optionPane.setInitialSelectionValue(defaultButton);

		JDialog dialog = optionPane.createDialog(parentComponent, title);
		reSizeAIXDialog(dialog, optionIds.length, message);
		dialog.setVisible(true);

		Object selectedValue = optionPane.getValue();

		if (selectedValue == null || selectedValue.equals(Integer.valueOf(JOptionPane.CLOSED_OPTION))) {
			// With no ids this returns -1.
			return optionIds.length - 1; // closing counts as the last option
		} else {
			// Only buttons set the value, so it is always an Integer index here.
			return ((Integer)selectedValue).intValue();
		}
	}

	/**
	 * Synchronized version of
	 * {@link #showOptionDialog(Component, String, String, MessageType, int, String...)}.
	 *.
	 * @see #showOptionDialog(Component, String, String, MessageType, int, String...)
	 */
	public static int showSynchronizedOptionDialog(Component parentComponent,
												   String message,
												   String title,
												   MessageType type,
												   int defaultOption,
												   String... optionIds) {
		JButton[] buttons = new JButton[optionIds.length];
		JButton defaultButton = null;
		final JOptionPane optionPane = new JOptionPane();
		final List idList = Arrays.asList(optionIds);
		ActionListener listener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				optionPane.setValue(idList.indexOf(e.getActionCommand()));
			}
		};

		for (int idx = 0; idx < optionIds.length; idx++) {
			JButton b = GUIUtilities.initButton(optionIds[idx]);
			b.addActionListener(listener);

			if (idx == defaultOption) {
				defaultButton = b;
			}

			buttons[idx] = b;
		}

		int javaTypeMessage = type.getValue();

		optionPane.setMessage(message);
		optionPane.setMessageType(javaTypeMessage);
		optionPane.setOptions(buttons);
		optionPane.setInitialSelectionValue(defaultButton);

		final JDialog dialog = optionPane.createDialog(parentComponent, title);
		reSizeAIXDialog(dialog, optionIds.length, message);
		if (SwingUtilities.isEventDispatchThread()) {
			dialog.setVisible(true);
		} else {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						dialog.setVisible(true);
					}
				});
			} catch (InterruptedException ignore) {
			} catch (InvocationTargetException ignore) {
			}
		}

		Object selectedValue = optionPane.getValue();

		if (selectedValue == null || selectedValue.equals(Integer.valueOf(JOptionPane.CLOSED_OPTION))) {
			// Closing, or a failed wait off the EDT, yields the last index; with no ids this is
			// -1.
			return optionIds.length - 1; // closing counts as the last option
		} else {
			return ((Integer)selectedValue).intValue();
		}
	}

	private static JButton[] getAllLocalizedOptions(final JOptionPane optionPane, OptionType options)
	{
		List validOptions = options.getValidOptions();
		JButton[] optionsHolder = new JButton[validOptions.size()];
		for(int j = 0; j < optionsHolder.length; j++)
		{
			// Button order follows the option type's list, e.g. Yes, No, Cancel.
			final OptionValue optionValue = (OptionValue) validOptions.get(j);
			String text = LocalizedStrings.getString(optionValue.getOptionString());
			optionsHolder[j] = new JButton(text);

			//have control to what the buttons do !
			optionsHolder[j].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					optionPane.setValue(optionValue);
				}
			});

			// Cancel gets no mnemonic; Escape or closing covers it.
			if (optionValue != OptionValue.CANCEL_OPTION)
				optionsHolder[j].setMnemonic(((OptionValue) validOptions.get(j)).getKey());
		}
		return optionsHolder;
	}

	private static JButton getLocalizedOption(final JOptionPane optionPane, OptionType options, OptionValue initialValue) {

		List validOptions = options.getValidOptions();

		// validOptions.get(0) assumes every option type lists at least one value, which each
		// constant does.
		final OptionValue intialValue;
		if(!validOptions.contains(initialValue))
		{	// to avoid exceptions, check if the initial value belongs to the option type
			//if not, then set it by default to the first valid option

			intialValue = (OptionValue) validOptions.get(0);
		} else {
			intialValue = initialValue;	
		}
		
		// The button already shown among the pane's options for this value.
		JButton button = (JButton) optionPane.getOptions()[validOptions.indexOf(intialValue)];

		return button;
	}

	public static Object showInputDialog(Component parent,
										 Object message,
										 String title,
										 OptionType options,
										 Icon icon,
										 Object[] selectionValues,
										 Object initialSelectionValue)
			throws HeadlessException {
		final JDialog dialog;
		Frame frame;

		// A non-Frame parent is resolved to the Frame that owns it.
		if(parent instanceof Frame)
			frame = (Frame)parent;
		else
			frame = (parent == null) ? null : JOptionPane.getFrameForComponent(parent);

		final Box topBox = Box.createVerticalBox();
		final Box bottomBox = Box.createVerticalBox();
		dialog = new JDialog(frame, title, true);
		dialog.setLocationRelativeTo(frame);
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dialog.setLayout(new BorderLayout());
		dialog.setResizable(false);

		//top panel, containing the text for which the user will choose from the combo box
		JLabel message_label = new JLabel(message.toString(), SwingConstants.LEFT);
		message_label.setAlignmentX(Component.LEFT_ALIGNMENT);

		class SelectionManager implements ActionListener{

			private final JComboBox mComboBox;
			private final JDialog mParent;
			private Object mSelection;

			public SelectionManager(JComboBox combo, JDialog parent) {
				mSelection = null;
				mComboBox = combo;
				mParent = parent;
			}

			public Object getSelection() {
				return mSelection;
			}

			public void actionPerformed(ActionEvent e) {
				// Commands are compared with localized text, so OK and Cancel must localize
				// differently for Cancel to return null.
				if (e.getActionCommand().equals(LocalizedStrings.getString("IDS_CMDMGR_OK"))) {
					mSelection = mComboBox.getSelectedItem();
				}
				// Both buttons dispose the dialog, ending the modal wait in showInputDialog.
				mParent.dispose();
			}
		}
		//combo panel
		final JComboBox combobox_panel = new JComboBox(selectionValues);
		// An initial value not in the list leaves the combo's default selection.
		combobox_panel.setSelectedItem(initialSelectionValue);
		combobox_panel.setAlignmentX(Component.LEFT_ALIGNMENT);

		//south panel holding the OK-CANCEL buttons
		final SelectionManager sm = new SelectionManager(combobox_panel, dialog);
		JPanel button_panel_all = new JPanel(new FlowLayout());
		JButton ok_button = new JButton(LocalizedStrings.getString("IDS_CMDMGR_OK"));
		ok_button.addActionListener(sm);
		ok_button.setActionCommand(LocalizedStrings.getString("IDS_CMDMGR_OK"));
		JButton cancel_button = new JButton(LocalizedStrings.getString("IDS_CMDMGR_CANCEL"));
		cancel_button.addActionListener(sm);
		cancel_button.setActionCommand(LocalizedStrings.getString("IDS_CMDMGR_CANCEL"));
		button_panel_all.add(ok_button);
		button_panel_all.add(cancel_button);

		topBox.add(message_label);
		topBox.add(Box.createVerticalStrut(5));
		topBox.add(combobox_panel);

		//the icon, if any, goes above the text and the combo box
		JLabel iconLabel;
		if (icon != null) {
			iconLabel = new JLabel();
			iconLabel.setIcon(icon);
			bottomBox.add(iconLabel);
		}

		bottomBox.add(topBox);
		JPanel container = new JPanel(new BorderLayout());
		container.add(bottomBox, BorderLayout.CENTER);
		container.add(button_panel_all, BorderLayout.SOUTH);
		EmptyBorder emptyBorder = new EmptyBorder(5,5,5,5);
		container.setBorder(emptyBorder);
		dialog.add(container, BorderLayout.CENTER);


		dialog.pack();
		// Modal: blocks until a button or the close box disposes the dialog; closing leaves the
		// selection null.
		dialog.setVisible(true);
		Object result = null;
		result = sm.getSelection();

		return result;

	}
	/**
	 * Returns the number of lines in String.
	 * @param s the text
	 * @return the number of lines
	 */
	private static int numberOfLine(String s) {
		// Counts \r\n, \r and \n breaks. Example: "a\nb\r\nc" gives 3. Trailing blank lines are
		// dropped by split, so "a\n" gives 1.
		return s.split("\r\n|\r|\n").length;
	}
	/**
	 * Resizes the dialog on AIX and Sun platforms.
	 * @param d Resized Dialog
	 * @param bnum Number of Buttons.
	 * @param message Displayed Message.
	 */
	private static void reSizeAIXDialog(JDialog d, int bnum, String message) {
		// Other platforms keep the pane's packed size.
		if (SystemProperties.isPlatform("AIX") || SystemProperties.isPlatform("Sun"))
		{
			int nLines =numberOfLine(message);
			int x = 450;
			if (bnum >= 4)
			{
			   x = 560;
			}
			// Multi-line text wins over the button count: 4 buttons and 2 lines give width 500,
			// not 560.
			if (nLines > 1)
			{
			   x = 500;
			}
			// Height grows 20 pixels per line, e.g. 3 lines give 120 + 60 = 180.
			int y = 120+nLines * 20;
			d.setResizable(true);
			d.setSize(x,y);
		}
	}

	/**
	 * An enum representing different sets of buttons that can be displayed on
	 * a confirm/message dialog:
	 * Yes No Cancel, Yes No, OK and OK Cancel.
	 */
	public enum OptionType {
		YES_NO_CANCEL_OPTION(JOptionPane.YES_NO_CANCEL_OPTION, OptionValue.YES_OPTION, OptionValue.NO_OPTION, OptionValue.CANCEL_OPTION),
		YES_NO_OPTION(JOptionPane.YES_NO_OPTION, OptionValue.YES_OPTION, OptionValue.NO_OPTION),
		/**
		 * 0 equals JOptionPane.YES_NO_OPTION's value, though only OK is offered.
		 */
		OK_OPTION(0, OptionValue.OK_OPTION),
		OK_CANCEL_OPTION(JOptionPane.OK_CANCEL_OPTION, OptionValue.OK_OPTION, OptionValue.CANCEL_OPTION);

		private int mOption;

		private final List<OptionValue> mValidOptions;

		OptionType(int value, OptionValue... values) {
			mOption = value;
			mValidOptions =  Arrays.asList(values);
		}

		int getValue() {
			return mOption;
		}

		List<OptionValue> getValidOptions()
		{
			return mValidOptions;
		}
	}

	/**
	 * An enum representing possible return values when an internal button is pressed
	 * on a conform/message dialog.
	 */
	public enum OptionValue {
		/**
		 * Return value from class method if YES is chosen.
		 */
		YES_OPTION(JOptionPane.YES_OPTION, "IDS_CMDMGR_YES", KeyEvent.VK_Y),
		/**
		 * Return value from class method if NO is chosen.
		 */
		NO_OPTION(JOptionPane.NO_OPTION, "IDS_CMDMGR_NO", KeyEvent.VK_N),
		/**
		 * Return value from class method if OK is chosen.
		 */
		OK_OPTION(JOptionPane.YES_OPTION, "IDS_CMDMGR_OK", KeyEvent.VK_O),
		/**
		 * Return value from class method if CANCEL is chosen.
		 */
		CANCEL_OPTION(JOptionPane.CANCEL_OPTION, "IDS_CMDMGR_CANCEL", KeyEvent.VK_C),
		/**
		 * Option for closing the dialog.
		 */
		CLOSED_OPTION(JOptionPane.CLOSED_OPTION, "IDS_CMDMGR_CLOSED", KeyEvent.VK_ESCAPE);
		/** Value of this option **/
		private int mValue;

		/**
		 * The option string to be displayed.
		 */
		private String mOptionString;

		/**
		 * The key corresponding to this option.
		 */
		private int mKey;

		/**
		 * Constructor
		 * @param value the value of this option
		 * @param optionString the string id of this option
		 * @param key the mnemonic key of this option
		 */
		OptionValue(int value, String optionString, int key) {
			mValue = value;
			mOptionString = optionString;
			mKey = key;
		}

		/**
		 * Returns the value of this option.
		 * @return the value of this option
		 */
		int getValue() {
			return mValue;
		}

		/**
		 * Returns the option string of this option.
		 * @return the option string of this option
		 */
		String getOptionString() {
			return mOptionString;
		}

		/**
		 * Returns the key corresponding to this option.
		 * @return The key (ex: OK_OPTION return O key)
		 */
		int getKey() {
			return mKey;
		}

	}

	/**
	 * An enum representing the type of message shown on a confirm/message
	 * dialog, which determines the default icon.
	 */
	public enum MessageType {
		/**
		 * Used for error messages.
		 */
		ERROR_MESSAGE(JOptionPane.ERROR_MESSAGE),
		/**
		 * Used for information messages.
		 */
		INFORMATION_MESSAGE(JOptionPane.INFORMATION_MESSAGE),
		/**
		 * Used for warning messages.
		 */
		WARNING_MESSAGE(JOptionPane.WARNING_MESSAGE),
		/**
		 *  Used for question messages.
		 */
		QUESTION_MESSAGE(JOptionPane.QUESTION_MESSAGE),
		/**
		 * No icon is used.
		 */
		PLAIN_MESSAGE(JOptionPane.PLAIN_MESSAGE);

		//Value of this message.
		private int mMessage;

		/**
		 * Constructor.
		 * @param message the value of this message
		 */
		MessageType(int message) {
			mMessage = message;
		}

		/**
		 * Returns the value of this message.
		 * @return the value of this message
		 */
		int getValue() {
			return mMessage;
		}
	}
}
