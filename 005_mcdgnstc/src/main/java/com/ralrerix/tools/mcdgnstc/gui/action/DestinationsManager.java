/*
 * A modal dialog that lists every destination known to the main frame's system in a read-only,
 * sortable table of name and type, and lets the user edit the selected destination or make it the
 * default. update is the GUIObserver callback that rebuilds all rows from the system's destination
 * registry. It also runs once during construction and again after a new default is set. Mouse
 * presses on the table select a row and enable Edit and Set Default from that row's type and
 * default status, while clicks on the bare scroll pane clear both. Each constructor registers the
 * dialog with the GUI model and dispose unregisters it, so every instance must be disposed.
 */
package com.ralrerix.tools.mcdgnstc.gui.action;

import com.ralrerix.tools.mautils.guicontrols.WaterMark;
import com.ralrerix.tools.mautils.guicontrols.dialogs.ESCapableJDialog;
import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.gui.GUIEvent;
import com.ralrerix.tools.mcdgnstc.gui.GUIObserver;
import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.gui.components.DropDownButton;
import com.ralrerix.tools.mcdgnstc.gui.components.MiscUtilities;
import com.ralrerix.tools.mcdgnstc.gui.components.NarrowOptionPane;
import com.ralrerix.tools.mcdgnstc.gui.components.OptionsConstants;
import com.ralrerix.tools.mcdgnstc.gui.navigation.TSPackageSummary;
import com.ralrerix.tools.mcdgnstc.pluginapi.Destination;
import com.ralrerix.tools.mcdgnstc.pluginapi.DestinationEmail;
import com.ralrerix.tools.mcdgnstc.pluginapi.DestinationFile;
import com.ralrerix.tools.mcdgnstc.pluginapi.DestinationFtp;
import com.ralrerix.tools.mcdgnstc.pluginapi.DestinationFtps;
import com.ralrerix.tools.mcdgnstc.pluginapi.DestinationHttp;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Implementing OptionsConstants lets the command and destination-type constants be used
 * unqualified, and the command strings double as button labels and action commands.
 */
public class DestinationsManager extends ESCapableJDialog implements GUIObserver, OptionsConstants, ActionListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Pixel gap shared by the button struts and the panel's empty border.
	 */
	private static final int broadSpace = 5;
	private final MainFrame mainFrame;

	private final JTable mDestTable;

	private final DestinationFTPDialog mFTPDialog;
	private final DestinationEmailDialog mEmailDialog;

	/**
	 * The type column must stay last, because the mouse handler reads the type at index length-1,
	 * which is 1 here.
	 */
	private static final String[] mDestinationTableColumnNames = new String[]{DESTINATION_NAME,
			DESTINATION_TYPE};

	private final DefaultTableModel mDestinationTableModel;
	private final RowSorter<TableModel> mDestinationTableSorter;

	private final JButton mExitButton;

	private final JButton mSetDefaultButton;
	private final JButton mEditButton;
	/**
	 * Stays null until setDestNameMapAndUpdate is called; only the second constructor's exit
	 * listener passes it on to the owner.
	 */
	private Map<String,String> mDestNewOldMap = null; 
	public DestinationsManager() throws DiagnosticException {
		// Modal with the singleton main frame as owner, so other windows are blocked while it is
		// open.
		super(MainFrame.getInstance(), LocalizedStrings.getString("IDS_MFHEALTHCENTER_CATEGORY_DESTINATIONSMANAGER_DOTDOTDOT"), true);
		mainFrame = MainFrame.getInstance();
		// Registration means the GUI model can call update at any time; dispose removes it again.
		mainFrame.getGuiModel().addObserver(this);

		// The FTP dialog is reused for FTPS and HTTP edits as well, with a type tag passed to
		// showDialog.
		mFTPDialog = new DestinationFTPDialog(this);
		mEmailDialog = new DestinationEmailDialog(this);

		mEditButton = createButton(COMMAND_EDIT);
		mEditButton.setEnabled(false);
		mSetDefaultButton = createButton(COMMAND_SET_DEFAULT);
		mSetDefaultButton.setEnabled(false);
		String[] buttonText = new String[]{
				COMMAND_ADD,
				DESTINATION_TYPE_FTPS,
				DESTINATION_TYPE_FTP,
				DESTINATION_TYPE_EMAIL
		};
		// The add drop-down is built with this dialog as listener but is disabled and hidden
		// below; it still takes part in the width matching.
		final DropDownButton addButton = new DropDownButton(buttonText,this);
		addButton.setEnabled(false);
		addButton.setVisible(false);

		// adjust sizes to be the same
		Dimension maxSize = addButton.getPreferredSize();
		// EditButton is widest
		if (mEditButton.getPreferredSize().width > maxSize.width)
			maxSize = mEditButton.getPreferredSize();
		// SetDefault button is widest
		if (mSetDefaultButton.getPreferredSize().width > maxSize.width)
			maxSize = mSetDefaultButton.getPreferredSize();
		// All three buttons get the widest preferred size; for example widths of 80, 60 and 110
		// give all three 110.
		addButton.setPreferredSize(maxSize);
		mEditButton.setPreferredSize(maxSize);
		mSetDefaultButton.setPreferredSize(maxSize);

		final Box box = Box.createVerticalBox();
		box.add(Box.createVerticalGlue());
		box.add(createButtonBox(addButton));
		box.add(Box.createVerticalStrut(broadSpace));
		box.add(createButtonBox(mEditButton));
		box.add(Box.createVerticalStrut(broadSpace));
		box.add(createButtonBox(mSetDefaultButton));
		box.add(Box.createVerticalGlue());

		final Box buttonsBox = Box.createHorizontalBox();
		buttonsBox.add(Box.createHorizontalStrut(broadSpace));
		buttonsBox.add(box);
		buttonsBox.add(Box.createHorizontalStrut(broadSpace));

		// Rows are always two Strings, so getColumnClass, which takes the class of the value in
		// row 0, reports String for both columns.
		mDestinationTableModel = new DefaultTableModel(new Object[][]{}, mDestinationTableColumnNames) {

			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				// Returning false keeps double-clicks from opening a cell editor, so the table is
				// display-only.
				return false;
			}
			
			@Override
			public Class<?> getColumnClass(int column) {
			    Class<?> returnValue;
			    if ((column >= 0) && (column < getColumnCount())) {
			      returnValue = getValueAt(0, column).getClass();
			    } else {
			      returnValue = Object.class;
			    }
			    return returnValue;
			  }
		};

		mDestTable = new JTable(mDestinationTableModel);

		// The sorter lets users reorder rows, which is why the mouse handler converts view rows to
		// model rows.
		mDestinationTableSorter = new TableRowSorter<TableModel>(mDestinationTableModel);
		mDestTable.setRowSorter(mDestinationTableSorter);

		mDestTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				JTable lcurTable = (JTable) e.getSource();
				Point lp = e.getPoint();
				// rowAtPoint and columnAtPoint return -1 when the press lands outside any cell,
				// such as below the last row.
				int lRow = lcurTable.rowAtPoint(lp);
				int lCol = lcurTable.columnAtPoint(lp);
				if (lCol == -1 || lRow == -1) {
					mEditButton.setEnabled(false);
					mSetDefaultButton.setEnabled(false);
				}
				else {                    
					// The row is selected explicitly so that Edit and Set Default later act on the
					// row under the pointer.
					lcurTable.setRowSelectionInterval(lRow, lRow);
					// The view row is converted to a model index because sorting may reorder rows;
					// the column index 1 is the type.
					Object lRowData = mDestTable.getModel().getValueAt(mDestinationTableSorter.convertRowIndexToModel(lRow), DestinationsManager.mDestinationTableColumnNames.length-1);
					// File destinations cannot be edited, matching the empty file branch in
					// actionPerformed.
					if(lRowData.toString().equalsIgnoreCase(DESTINATION_TYPE_FILE))
						mEditButton.setEnabled(false);
					else
						mEditButton.setEnabled(true);
					mSetDefaultButton.setEnabled(true);
					// JTable.getValueAt takes view coordinates, so no conversion is needed here;
					// it returns the plain name from the model, not the rendered text.
					String destName = (String) mDestTable.getValueAt(lRow, 0);
					try {
						// If the default cannot be looked up, Set Default stays enabled and the
						// error is logged and shown in a popup.
						if(mainFrame.getSystem().GetDestinations().GetDefaultDestinationName().equals(destName))
							mSetDefaultButton.setEnabled(false);
					} catch (DiagnosticException e1) {
						Logger.GetLogger().Log("GUIDisplayError", e1.getLocalizedMessage());
						NarrowOptionPane.createPopupWindow(e1, JOptionPane.ERROR_MESSAGE, DestinationsManager.this);
					}
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {}
		});
		mDestTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		/* Marks the default destination in the table */
		mDestTable.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
		    private static final long serialVersionUID = 1L;
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
				try {
					// Each paint asks the system for the default name, and a matching cell shows "
					// (Default)" appended; this affects only the display, and the model keeps the
					// plain name.
					if(value.equals(mainFrame.getSystem().GetDestinations().GetDefaultDestinationName()))
					{
						return super.getTableCellRendererComponent(table, value + " (Default)", isSelected, hasFocus, row, col);
					}
				} catch (DiagnosticException e) {
					Logger.GetLogger().Log("GUIDisplayError", e.getLocalizedMessage());
				}
		        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);  
		    }
		}); 

		// Fills the table before it is placed in the scroll pane; the event's contents are not
		// read by update.
		this.update(new GUIEvent("IDS_MFHEALTHCENTER_CATEGORY_DESTINATIONSMANAGER", "Update LHS Panel"));

		final JScrollPane lScrollPane = new JScrollPane(mDestTable);

		// Clicks that land on the scroll pane instead of the table, such as empty space below the
		// rows, drop the selection and both action buttons.
		lScrollPane.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent arg0) {
				mDestTable.getSelectionModel().clearSelection();
				mEditButton.setEnabled(false);
				mSetDefaultButton.setEnabled(false);
			}
		});
		lScrollPane.setPreferredSize(new Dimension(400, 250));

		JButton helpButton = new JButton(COMMAND_HELP);
		helpButton.setActionCommand(COMMAND_HELP);
		helpButton.addActionListener(this);

		// Created through createButton, so Exit reaches actionPerformed and disposes the dialog.
		mExitButton = createButton(COMMAND_EXIT);

		final Box exitBox = Box.createHorizontalBox();
		exitBox.add(helpButton);
		exitBox.add(Box.createHorizontalGlue());
		exitBox.add(mExitButton);

		final JPanel panel = new JPanel(new BorderLayout());
		panel.add(lScrollPane, BorderLayout.CENTER);
		panel.add(buttonsBox, BorderLayout.EAST);
		panel.add(exitBox, BorderLayout.SOUTH);
		panel.setBorder(new EmptyBorder(broadSpace, broadSpace, broadSpace, broadSpace));
		panel.setOpaque(false);

		((JPanel) getContentPane()).setOpaque(false);
		getContentPane().add(panel, BorderLayout.CENTER);
		// Adding some space to the left
		getContentPane().add(Box.createRigidArea(new Dimension(150,50)), BorderLayout.WEST);
		
		 JLayeredPane lDialogLayer = getLayeredPane();
	    // The watermark image is drawn in the dialog's layered pane behind the content.
	    WaterMark lWaterMark = new WaterMark(lDialogLayer, ((ImageIcon)IconUtilities.getIconPNG("mailbox_grey")).getImage(), new Dimension(0, 50), .75f, .75f);
	    
	    lDialogLayer.add(lWaterMark,JLayeredPane.FRAME_CONTENT_LAYER);
	    lDialogLayer.add(WaterMark.getWhitePanel(),JLayeredPane.FRAME_CONTENT_LAYER);
		
		TableColumn lCol = mDestTable.getColumnModel().getColumn(0);
		lCol.setPreferredWidth(300);
		lCol = mDestTable.getColumnModel().getColumn(1);
		lCol.setPreferredWidth(100);
		// The table, scroll pane and viewport are made non-opaque so the watermark in the layered
		// pane shows through behind the rows.
		mDestTable.setOpaque(false);
		lScrollPane.setOpaque(false);
		lScrollPane.getViewport().setOpaque(false);
		// pack runs after all components and column widths are set, so the dialog takes their
		// preferred sizes.
		pack();

		setLocationRelativeTo(mainFrame);

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		
		setResizable(false);
		// Because the dialog is modal, this call blocks until the dialog closes, and the
		// constructor returns only after that.
		setVisible(true);
	}
	
	/**
	 * Builds the same dialog with the package summary as its owner but does not show it, so the
	 * caller must call setVisible, and exit also notifies the owner.
	 */
	public DestinationsManager(final TSPackageSummary pOwner) throws DiagnosticException {
		super(pOwner, LocalizedStrings.getString("IDS_MFHEALTHCENTER_CATEGORY_DESTINATIONSMANAGER_DOTDOTDOT"), true);
		
		mainFrame = MainFrame.getInstance();
		mainFrame.getGuiModel().addObserver(this);

		mFTPDialog = new DestinationFTPDialog(this);
		mEmailDialog = new DestinationEmailDialog(this);

		mEditButton = createButton(COMMAND_EDIT);
		mEditButton.setEnabled(false);
		mSetDefaultButton = createButton(COMMAND_SET_DEFAULT);
		mSetDefaultButton.setEnabled(false);
		String[] buttonText = new String[]{
				COMMAND_ADD,
				DESTINATION_TYPE_FTPS,
				DESTINATION_TYPE_FTP,
				DESTINATION_TYPE_EMAIL
		};
		// As in the first constructor, this button is hidden and disabled but still counted when
		// sizing the buttons.
		final DropDownButton addButton = new DropDownButton(buttonText,this);
		addButton.setEnabled(false);
		addButton.setVisible(false);

		// adjust sizes to be the same
		Dimension maxSize = addButton.getPreferredSize();
		// EditButton is widest
		if (mEditButton.getPreferredSize().width > maxSize.width)
			maxSize = mEditButton.getPreferredSize();
		// SetDefault button is widest
		if (mSetDefaultButton.getPreferredSize().width > maxSize.width)
			maxSize = mSetDefaultButton.getPreferredSize();
		addButton.setPreferredSize(maxSize);
		mEditButton.setPreferredSize(maxSize);
		mSetDefaultButton.setPreferredSize(maxSize);

		final Box box = Box.createVerticalBox();
		box.add(Box.createVerticalGlue());
		box.add(createButtonBox(addButton));
		box.add(Box.createVerticalStrut(broadSpace));
		box.add(createButtonBox(mEditButton));
		box.add(Box.createVerticalStrut(broadSpace));
		box.add(createButtonBox(mSetDefaultButton));
		box.add(Box.createVerticalGlue());

		final Box buttonsBox = Box.createHorizontalBox();
		buttonsBox.add(Box.createHorizontalStrut(broadSpace));
		buttonsBox.add(box);
		buttonsBox.add(Box.createHorizontalStrut(broadSpace));

		mDestinationTableModel = new DefaultTableModel(new Object[][]{}, mDestinationTableColumnNames) {

			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
			
			@Override
			public Class<?> getColumnClass(int column) {
			    Class<?> returnValue;
			    if ((column >= 0) && (column < getColumnCount())) {
			      returnValue = getValueAt(0, column).getClass();
			    } else {
			      returnValue = Object.class;
			    }
			    return returnValue;
			  }
		};

		mDestTable = new JTable(mDestinationTableModel);

		mDestinationTableSorter = new TableRowSorter<TableModel>(mDestinationTableModel);
		mDestTable.setRowSorter(mDestinationTableSorter);

		mDestTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				JTable lcurTable = (JTable) e.getSource();
				Point lp = e.getPoint();
				int lRow = lcurTable.rowAtPoint(lp);
				int lCol = lcurTable.columnAtPoint(lp);
				if (lCol == -1 || lRow == -1) {
					mEditButton.setEnabled(false);
					mSetDefaultButton.setEnabled(false);
				}
				else {                    
					lcurTable.setRowSelectionInterval(lRow, lRow);
					Object lRowData = mDestTable.getModel().getValueAt(mDestinationTableSorter.convertRowIndexToModel(lRow), DestinationsManager.mDestinationTableColumnNames.length-1);
					if(lRowData.toString().equalsIgnoreCase(DESTINATION_TYPE_FILE))
						mEditButton.setEnabled(false);
					else
						mEditButton.setEnabled(true);
					mSetDefaultButton.setEnabled(true);
					String destName = (String) mDestTable.getValueAt(lRow, 0);
					try {
						if(mainFrame.getSystem().GetDestinations().GetDefaultDestinationName().equals(destName))
							mSetDefaultButton.setEnabled(false);
					} catch (DiagnosticException e1) {
						Logger.GetLogger().Log("GUIDisplayError", e1.getLocalizedMessage());
						NarrowOptionPane.createPopupWindow(e1, JOptionPane.ERROR_MESSAGE, DestinationsManager.this);
					}
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {}
		});
		mDestTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		/* Marks the default destination in the table */
		mDestTable.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
		    private static final long serialVersionUID = 1L;
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
				try {
					if(value.equals(mainFrame.getSystem().GetDestinations().GetDefaultDestinationName()))
					{
						return super.getTableCellRendererComponent(table, value + " (Default)", isSelected, hasFocus, row, col);
					}
				} catch (DiagnosticException e) {
					Logger.GetLogger().Log("GUIDisplayError", e.getLocalizedMessage());
				}
		        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);  
		    }
		}); 	
		
		// Initial fill of the rows, done before the first pack so the table has its contents.
		this.update(new GUIEvent("IDS_MFHEALTHCENTER_CATEGORY_DESTINATIONSMANAGER", "Update LHS Panel"));

		final JScrollPane lScrollPane = new JScrollPane(mDestTable);

		lScrollPane.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent arg0) {
				mDestTable.getSelectionModel().clearSelection();
				mEditButton.setEnabled(false);
				mSetDefaultButton.setEnabled(false);
			}
		});
		lScrollPane.setPreferredSize(new Dimension(400, 250));

		JButton helpButton = new JButton(COMMAND_HELP);
		helpButton.setActionCommand(COMMAND_HELP);
		helpButton.addActionListener(this);

		mExitButton = createButton(COMMAND_EXIT);

		final Box exitBox = Box.createHorizontalBox();
		exitBox.add(helpButton);
		exitBox.add(Box.createHorizontalGlue());
		exitBox.add(mExitButton);

		final JPanel panel = new JPanel(new BorderLayout());
		panel.add(lScrollPane, BorderLayout.CENTER);
		panel.add(buttonsBox, BorderLayout.EAST);
		panel.add(exitBox, BorderLayout.SOUTH);
		panel.setBorder(new EmptyBorder(broadSpace, broadSpace, broadSpace, broadSpace));
		panel.setOpaque(false);

		((JPanel) getContentPane()).setOpaque(false);
		getContentPane().add(panel, BorderLayout.CENTER);
		// Adding some space to the left
		getContentPane().add(Box.createRigidArea(new Dimension(150,50)), BorderLayout.WEST);
		
		 JLayeredPane lDialogLayer = getLayeredPane();
	    WaterMark lWaterMark = new WaterMark(lDialogLayer, ((ImageIcon)IconUtilities.getIconPNG("mailbox_grey")).getImage(), new Dimension(0, 50), .75f, .75f);
	    
	    lDialogLayer.add(lWaterMark,JLayeredPane.FRAME_CONTENT_LAYER);
	    lDialogLayer.add(WaterMark.getWhitePanel(),JLayeredPane.FRAME_CONTENT_LAYER);
		
		TableColumn lCol = mDestTable.getColumnModel().getColumn(0);
		lCol.setPreferredWidth(300);
		lCol = mDestTable.getColumnModel().getColumn(1);
		lCol.setPreferredWidth(100);
		mDestTable.setOpaque(false);
		lScrollPane.setOpaque(false);
		lScrollPane.getViewport().setOpaque(false);
		pack();

		// Centred on the main frame even though the package summary owns the dialog.
		setLocationRelativeTo(mainFrame);

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		
		setResizable(false);
		
		final TSPackageSummary lTSSummary = pOwner;
		
		// Exit now has two listeners: this one hands the rename map, possibly null, to the owner,
		// and actionPerformed disposes the dialog.
		mExitButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				lTSSummary.HandleExitFromDestinationManager(mDestNewOldMap);
			}
		});
	}
	
	/**
	 * The label doubles as the action command, which actionPerformed compares against the same
	 * constants.
	 */
	private JButton createButton(String name) {
		final JButton button = new JButton(name);
		button.addActionListener(this);
		button.setActionCommand(name);
		return button;
	}

	/**
	 * The trailing glue keeps each button left-aligned inside the vertical column.
	 */
	private Component createButtonBox(Component button) {
		final Box box = Box.createHorizontalBox();
		box.add(button);
		box.add(Box.createHorizontalGlue());
		return box;
	}

	/**
	 * Rebuilds every row from the system registry; the event argument is ignored. Both buttons are
	 * disabled because the rebuild loses the selection.
	 */
	public void update(GUIEvent event) {
		mEditButton.setEnabled(false);
		mSetDefaultButton.setEnabled(false);
		DefaultTableModel model = (DefaultTableModel) mDestTable.getModel();
		// Clearing the data vector directly empties the model in place before new rows are added.
		model.getDataVector().removeAllElements();

		mDestTable.revalidate();
		// The sorter is detached during the rebuild and reattached only after all rows load; if
		// the registry throws, the table is left unsorted.
		mDestTable.setRowSorter(null);
		try {
			for (String s : mainFrame.getSystem().GetDestinations().EnumerateAllNames()) {
				Destination dest = mainFrame.getSystem().GetDestinations().GetByName(s);
				Vector<String> rowData = new Vector<String>();
				rowData.add(dest.GetName());
				// The instanceof tests run in order and the first match decides the type label, so
				// FTPS is tested before FTP.
				if (dest instanceof DestinationFtps) {
					rowData.add(DESTINATION_TYPE_FTPS);
					model.addRow(rowData);
				} else if (dest instanceof DestinationFtp) {
					rowData.add(DESTINATION_TYPE_FTP);
					model.addRow(rowData);
				} else if (dest instanceof DestinationEmail) {
					rowData.add(DESTINATION_TYPE_EMAIL);
					model.addRow(rowData);
				} else if (dest instanceof DestinationHttp) {
					rowData.add(DESTINATION_TYPE_HTTP);
					model.addRow(rowData);
				} else if (dest instanceof DestinationFile) {
					rowData.add(DESTINATION_TYPE_FILE);
					model.addRow(rowData);
				} else {
					// A destination of any other type gets no row; the assert only fires when
					// assertions are enabled.
					assert (false);
				}
			}
			mDestTable.setRowSorter(mDestinationTableSorter);
			mDestTable.revalidate();
			mDestTable.repaint();
		} catch (DiagnosticException ex) {
			// Failures here are only logged, with no popup, unlike the errors in the mouse handler
			// and actionPerformed.
			Logger.GetLogger().Log("GUIDisplayError", "Trouble while updating DestinationsManager: " + ex.getLocalizedMessage());
		}
	}

	/**
	 * Dispatches on the action command string; every DiagnosticException from a branch is logged
	 * and shown in an error popup.
	 */
	public void actionPerformed(ActionEvent e) {
		try {

			if (e.getActionCommand().equals(COMMAND_EDIT)) {
				// Edit is enabled only after a press has selected a row, so a selected row is
				// assumed here; the view index works because getValueAt uses view coordinates.
				int row = mDestTable.getSelectedRow();
				String destName = (String) mDestTable.getValueAt(row, 0);
				Destination dest = mainFrame.getSystem().GetDestinations().GetByName(destName);
				if (dest instanceof DestinationFtps) {
					DestinationFtps lDestinationFtps = (DestinationFtps) dest;
					// The dialog receives the destination together with a type tag, and the FTP
					// dialog covers FTPS, FTP and HTTP.
					mFTPDialog.showDialog(lDestinationFtps, Destination.TYPE.FTPS);
				} else if (dest instanceof DestinationFtp) {
					DestinationFtp lDestinationFtp = (DestinationFtp) dest;
					mFTPDialog.showDialog(lDestinationFtp, Destination.TYPE.FTP);
				} else if (dest instanceof DestinationEmail) {
					DestinationEmail lDestinationEmail = (DestinationEmail) dest;
					mEmailDialog.showDialog(lDestinationEmail, Destination.TYPE.EMAIL);
				} else if (dest instanceof DestinationHttp) {
					DestinationHttp lDestinationHttp = (DestinationHttp) dest;
					mFTPDialog.showDialog(lDestinationHttp, Destination.TYPE.HTTP);
				} else if (dest instanceof DestinationFile) {
					// file destinations are not editable
				} else {
					assert (false);
				}
			} else if (e.getActionCommand().equals(COMMAND_SET_DEFAULT)) {
				int row = mDestTable.getSelectedRow();
				String destName = (String) mDestTable.getValueAt(row, 0);
				// The new default is stored first, and the refresh that follows repaints the "
				// (Default)" marker on the right row.
				mainFrame.getSystem().GetDestinations().SetDefaultDestinationName(destName);
				this.update(new GUIEvent("IDS_MFHEALTHCENTER_CATEGORY_DESTINATIONSMANAGER", "Update LHS Panel"));                
				// update has already disabled both buttons, so Set Default stays off until the
				// user selects another row.
				mSetDefaultButton.setEnabled(false);
			} else if (e.getActionCommand().equals(COMMAND_HELP)) {
				// Shows the help page for this dialog.
				MiscUtilities.displayHelp("destinations_manager.htm");
			} else if (e.getActionCommand().equals(COMMAND_EXIT)) {
				// Exit only disposes the dialog; in the second constructor the owner listener also
				// runs.
				dispose();
			}
		} catch (DiagnosticException ex) {
			Logger.GetLogger().Log("GUIDisplayError", ex.getLocalizedMessage());
			NarrowOptionPane.createPopupWindow(ex, JOptionPane.ERROR_MESSAGE, this);
		}
	}
	
	/**
	 * Stores the map that is later handed to the package summary on exit, then rebuilds the rows
	 * so any renamed destinations appear.
	 */
	public void setDestNameMapAndUpdate(Map<String,String> destNameMap)
	{
		mDestNewOldMap = destNameMap;
		update(new GUIEvent("IDS_MFHEALTHCENTER_CATEGORY_DESTINATIONSMANAGER", "Update LHS Panel"));
	}

	@Override
	public void dispose() {
		// The observer is removed before the window is disposed, so the GUI model stops calling
		// update on a closed dialog.
		mainFrame.getGuiModel().removeObserver(this);
		super.dispose();
	}
}
