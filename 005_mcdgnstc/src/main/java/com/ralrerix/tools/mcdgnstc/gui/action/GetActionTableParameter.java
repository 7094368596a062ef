/*
 * Shows a modal dialog in which the user edits a table-valued parameter and checks it against the
 * action's knowledge item. The constructor builds the table from the parameter's rows, column
 * names, editability, widths and per-column option lists, then shows the dialog and blocks until
 * it closes. On OK, actionPerformed writes the edited rows back into the parameter and validates
 * them. mOKClicked is the shared result: getParameter returns the edited parameter only if OK
 * passed validation, and null after Cancel, after closing the window, or after an ERROR.
 */
package com.ralrerix.tools.mcdgnstc.gui.action;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.gui.components.NarrowOptionPane;
import com.ralrerix.tools.mcdgnstc.gui.components.OptionsConstants;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.Parameter;
import com.ralrerix.tools.mcdgnstc.pluginapi.TableParameter;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class GetActionTableParameter extends JDialog implements ActionListener,
		OptionsConstants {

	private static final long serialVersionUID = 1L;

	/** Dialog parent */
	private final JFrame parent;

	/** JTable for the parameter data */
	private final JTable table;
	
	/** Action Name */
	private final String mActionName;

	/** Parameter */
	private final TableParameter mParameter;

	/** Knowledge Item belonging to the action */
	private final KnowledgeItem mKI;

	/** Whether OK was clicked */
	private boolean mOKClicked;

	/**
	 * Standard Constructor
	 * 
	 * @param iParent
	 *            Parent Window
	 */
	public GetActionTableParameter(JFrame iParent, String iActionName, TableParameter iParameter, KnowledgeItem iKI) {
		// Call superclass
		super(iParent, iParameter.GetShortDescription(), true);
		Container contentPane = this.getContentPane();
		parent = iParent;
		mActionName = iActionName;
		mParameter = iParameter;
		mOKClicked = false;
		mKI = iKI;

		// Position the dialog
		if (this.parent != null) {
			Dimension lParentDimension = this.parent.getSize();
			Point p = this.parent.getLocation();

			// offset the dialog by a quarter of the parent's size
			setLocation(p.x + lParentDimension.width / 4, p.y
					+ lParentDimension.height / 4);
		}

		// Layout
		contentPane.setLayout(new BoxLayout(getContentPane(),
				BoxLayout.Y_AXIS));
		contentPane.add(Box.createVerticalStrut(3));

		// Details Panel
		if ((mParameter.GetLongDescription() != null)
				&& (!mParameter.GetLongDescription().equals(""))) {
			// The description is added only when it is non-null and non-empty. BorderLayout.WEST
			// keeps the label at the left edge instead of centred, as a plain JPanel's FlowLayout
			// would place it.
			JPanel lTextPanel2 = new JPanel(new BorderLayout());
			lTextPanel2.add(new JLabel(mParameter.GetLongDescription()),
					BorderLayout.WEST);
			contentPane.add(lTextPanel2);
			contentPane.add(Box.createVerticalStrut(3));
		}

		// Table
		JPanel lTablePanel = new JPanel();
		lTablePanel.setLayout(new BorderLayout());
		
		DefaultTableModel tableModel = new MyTableModel(iParameter.getData(), iParameter.getColNames(), iParameter.getColEditables());
		this.table = new JTable(tableModel);
		
		// set column widths and add combo box editors for columns with options
		int colSizes[] = iParameter.getColSizes();
		String[][] colOptions = iParameter.getColOptions();
		// colSizes and colOptions are both indexed by column position, so each needs at least as
		// many entries as the table has columns. For example, with colOptions {null, {"A","B"}},
		// column 0 keeps the default editor and column 1 is edited through a combo box listing A,
		// then B.
		for(int i=0; i<this.table.getColumnModel().getColumnCount(); i++) {
			TableColumn column = this.table.getColumnModel().getColumn(i);
			column.setPreferredWidth(colSizes[i]);
			if(colOptions[i] != null && colOptions[i].length > 0) {
				JComboBox<String> comboBox = new JComboBox<>();
				for(int j=0; j<colOptions[i].length; j++)
					comboBox.addItem(colOptions[i][j]);
				// Wrapping the combo box in a DefaultCellEditor makes editing a cell in this
				// column open the drop-down, and the chosen item becomes the cell's value.
				DefaultCellEditor defaultCellEditor = new DefaultCellEditor(comboBox);
				column.setCellEditor(defaultCellEditor);
			}
		}
		JScrollPane tableScrollPanel = new JScrollPane(this.table);
		contentPane.add(tableScrollPanel);

		{
			// Buttons
			JPanel lButtonPanel = new JPanel();

			// OK button
			JButton lButton = new JButton(COMMAND_OK);
			// Both buttons use this listener. A JButton's default action command is its label, so
			// actionPerformed tells the buttons apart by COMMAND_OK and COMMAND_CANCEL.
			lButton.addActionListener(this);
			lButtonPanel.add(lButton);

			// Cancel button
			lButton = new JButton(COMMAND_CANCEL);
			lButton.addActionListener(this);
			lButtonPanel.add(lButton);

			// add button panel
			contentPane.add(lButtonPanel, BorderLayout.SOUTH);
		}

		// Window Close Handler
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		pack();
		// The dialog is modal, so this call blocks until the dialog is disposed, and mOKClicked
		// already holds the outcome when the constructor returns.
		setVisible(true);

	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		// If validation throws a DiagnosticException, the catch below logs it, shows a popup and
		// clears mOKClicked without disposing, so the dialog stays open.
		try {
			if (ev.getActionCommand().equals(COMMAND_OK)) {
				// Command to process the editing
				// Set the flag
				mOKClicked = true;

				// Commit any edit in progress before reading the model
				if(table.isEditing()){
					// This commits the value still being typed in a cell; without it, the model
					// read below would not contain the last edit.
					table.getCellEditor().stopCellEditing();					
				}
				DefaultTableModel model = (DefaultTableModel) table.getModel();
				mParameter.updateData((java.util.Vector<java.util.Vector<Object>>) (java.util.Vector<?>) model.getDataVector());
				
				KnowledgeItem.Validation lValidation = mKI.ValidateParameter(mActionName, mParameter);
				// On ERROR the message is shown, the flag is cleared and the method returns
				// without disposing, so the user can correct the table and press OK again. On
				// WARNING only the message is shown, then the dialog closes with the edits kept.
				switch(lValidation.GetValidationEnum()) {
					case ERROR:
						NarrowOptionPane.createPopupWindow(lValidation.GetErrorMessage().toString(), JOptionPane.ERROR_MESSAGE, parent);
						mOKClicked = false;
						return;  // error
					case WARNING:
						NarrowOptionPane.createPopupWindow(lValidation.GetErrorMessage().toString(), JOptionPane.WARNING_MESSAGE, parent);
						break;
					default:
						break;
				}
				
				// Dispose of the window
				dispose();
			}

			else if (ev.getActionCommand().equals(COMMAND_CANCEL)) {
				// Cancel leaves mOKClicked false, so getParameter returns null.
				this.dispose();
			}
		} catch (DiagnosticException ex) {
			Logger.GetLogger().Log("GUIDisplayError", "KnowledgeItem.Validation Error: " + ex.getLocalizedMessage());
			NarrowOptionPane.createPopupWindow(ex, JOptionPane.ERROR_MESSAGE, parent);
			mOKClicked = false;
		}
	}

	/** Gets the Parameter populated by a user */
	public Parameter getParameter() {
		if (mOKClicked) {
			return mParameter;
		} else {
			return null;
		}
	}

}
