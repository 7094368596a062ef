package com.ralrerix.tools.mcdgnstc.logminer.view;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.ralrerix.tools.mcdgnstc.gui.components.MiscUtilities;
import com.ralrerix.tools.mcdgnstc.gui.components.OptionsConstants;
import com.ralrerix.tools.mcdgnstc.gui.util.FormLayoutHelper;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.Entry;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Panel used to show the selected entry from a Log Table and the selected
 * element from this Entry.
 * <p>
 * In the first part, an unsorted table will contain the info of the entry,
 * containing the pairs attribute-value. In the second part, i.e. a JEditorPane
 * will be used to show the value of the selected cell of the source table.
 * If the text is too long, a JScrollPane will be used to scroll over the text.
 */
public class MCEntryDetails extends JPanel implements ListSelectionListener {

	/**
	 * Shows one entry as attribute name and value rows. The rows are snapshotted into a list in
	 * the entry set's iteration order, so later changes to the entry are not reflected.
	 */
	protected static class EntryTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 7954627273807933379L;

		private IEntry mEntry;
		private ArrayList<Map.Entry<String, IAttributeElement>> mCache;

		public EntryTableModel(IEntry lEntry) {
			mEntry = lEntry;
			mCache = new ArrayList<Map.Entry<String, IAttributeElement>>(
					mEntry.entrySet());
		}

		@Override
		/**
		 * There will be 2 columns: first for the attribute name, and second for
		 * the attribute value.
		 * 
		 * @see javax.swing.table.TableModel#getColumnCount()
		 */
		public int getColumnCount() {
			return 2;
		}

		@Override
		public String getColumnName(int columnIndex) {
			if (columnIndex == 0) {
				return OptionsConstants.LOG_VIEWER_ATTRIBUTE;
			} else {
				return OptionsConstants.LOG_VIEWER_VALUE;
			}
		}

		@Override
		/**
		 * The number of rows in the table will be the number of
		 * attributes-values.
		 * And the number of rows for the Entry must be the number of attributes assigned to this Entry. 
		 * 
		 * @see javax.swing.table.TableModel#getRowCount()
		 */
		public int getRowCount() {
			return mCache.size();
		}

		@Override
		/**
		 * @see javax.swing.table.TableModel#getValueAt(int, int)
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (columnIndex == 0) {
				// gets the attribute name for the row in the entry.
				return mCache.get(rowIndex).getValue().getName();
			} else {// columnIndex==1
				// The element itself is returned, not its string form, so the renderer picks how
				// it is displayed.
				return mCache.get(rowIndex).getValue();
			}
		}

	}

	private static final long serialVersionUID = -1364482989790519290L;

	private final JEditorPane mSelectedCell;

	private final JTable mEntryAttributes;

	private JTable mSourceTable;
	private ILogModel<?> mLogModel;

	/**
	 * Main constructor. The main view, i.e. a Log Table will be used as the
	 * source for the selection of the Entry and Attribute.
	 * 
	 * @param iSourceTable
	 */
	public MCEntryDetails(JTable iSourceTable, ILogModel<?> iLogModel) {
		super();

		// The source table drives this panel. Register this object as a listener on its selection
		// model so that valueChanged runs.
		mSourceTable = iSourceTable;
		mSelectedCell = new JEditorPane();
		mSelectedCell.setOpaque(false);
		mSelectedCell.setEditable(false);
		// Starts with an empty entry so the table has columns and a model before any row is
		// selected.
		mEntryAttributes = new JTable(new EntryTableModel(new Entry()));
		setOpaque(false);
		MiscUtilities.createCopyPopupMenu(mEntryAttributes);
	
        mLogModel = iLogModel;
		initializePanel();

		// Put it at the end so it is sized after everything set.
		initColumnSizes();
	}

	/**
	 * Sizes the attribute name column to fit its content and gives the rest
	 * of the table width to the value column.
	 */
	private void initColumnSizes() {
        // The name column gets the widest of its header and its cells. The value column gets the
        // rest of the table width minus a 3 pixel margin. For example, a width of 400 and a name
        // width of 120 gives 277. Before layout the width can be 0, which makes the value column
        // negative.
        int headerWidth = 0;
		int cellWidth = 0;
		TableCellRenderer headerRenderer = mEntryAttributes
				.getTableHeader().getDefaultRenderer();
		
		TableColumnModel lColumnModel = mEntryAttributes.getColumnModel();

		TableColumn column = lColumnModel.getColumn(0);

		headerWidth = calculateHeaderWidth(headerRenderer, 0, column);
		
		for (int i = 0; i < mEntryAttributes.getModel().getRowCount(); i++) {
			cellWidth = calculateCellWidth(cellWidth, 0, i);
		}
 
        int lSelectedWidth = Math.max(headerWidth, cellWidth);
        column.setPreferredWidth(lSelectedWidth);
		column = lColumnModel.getColumn(1);
		column.setPreferredWidth(mEntryAttributes.getWidth() - lSelectedWidth - 3);		
	}


	private int calculateHeaderWidth(TableCellRenderer headerRenderer,
			int columnIndex, TableColumn column) {
		Object lHeaderValue = column.getHeaderValue();
		Component comp = headerRenderer.getTableCellRendererComponent(
				mEntryAttributes, lHeaderValue, false, false, 0, columnIndex);
		int headerWidth = comp.getPreferredSize().width;
		return headerWidth;
	}

	/**
	 * Returns the larger of the given running maximum and this cell's preferred renderer width, so
	 * calling it in a loop over the rows yields the column maximum.
	 */
	private int calculateCellWidth(int cellWidth, int columnIndex, int rowIndex) {
		Object lCellValue = mEntryAttributes.getModel().getValueAt(
				rowIndex, columnIndex);
		Component comp = mEntryAttributes.getDefaultRenderer(
				mEntryAttributes.getModel().getColumnClass(columnIndex))
				.getTableCellRendererComponent(mEntryAttributes, lCellValue,
						false, false, rowIndex, columnIndex);
		return (comp.getPreferredSize().width > cellWidth) ? comp
				.getPreferredSize().width : cellWidth;
	}


	/**
	 * Creates the main panel which contains the entry attributes table and
	 * the selected cell pane.
	 * 
	 * @return the main panel
	 */
	public JPanel createPanel() {
		JPanel lMainPanel = new JPanel();
		lMainPanel.setOpaque(false);
		// There are five columns: margin, attribute table, a 20 pixel gap, the growing cell pane,
		// and margin. Of the six rows, the labels sit in row 2 and the panes span rows 4 to 5,
		// with row 5 growing.
		FormLayout lFormLayout = new FormLayout(
				"FILL:8PX:NONE,FILL:DEFAULT:NONE,FILL:20PX:NONE,FILL:DEFAULT:GROW(1.0),FILL:8PX:NONE",
				"CENTER:8PX:NONE,CENTER:DEFAULT:NONE,CENTER:8PX:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:GROW(1.0),CENTER:8PX:NONE");

		JScrollPane lSelectedCellScrollPane = createSelectedCellScrollPane();
		JScrollPane lEntryAttributesScrollPane = createAttributesScrollPane();

		CellConstraints lCc = new CellConstraints();
		lMainPanel.setLayout(lFormLayout);
		lMainPanel.add(lSelectedCellScrollPane, lCc.xywh(4, 4, 1, 2));
		lMainPanel.add(lEntryAttributesScrollPane, lCc.xywh(2, 4, 1, 2));
		lMainPanel.add(new JLabel(OptionsConstants.LOG_VIEWER_ENTRY_PROPERTIES), lCc
				.xywh(2, 2, 1, 1));
		lMainPanel.add(new JLabel(OptionsConstants.LOG_VIEWER_SELECTED_CELL), lCc
				.xywh(4, 2, 1, 1));
		// The indexes fill the spacer columns and rows that no component occupies, so the form
		// keeps its size.
		FormLayoutHelper.addFillComponents(lMainPanel, new int[] { 1, 2, 3, 4,
				5 }, new int[] { 1, 3, 4, 5, 6 });
		return lMainPanel;
	}

	private JScrollPane createSelectedCellScrollPane() {
		JScrollPane lSelectedCellScrollPane = new JScrollPane();
		lSelectedCellScrollPane.setOpaque(false);
		lSelectedCellScrollPane.getViewport().setOpaque(false);
		lSelectedCellScrollPane.setViewportView(mSelectedCell);
		lSelectedCellScrollPane
				.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		lSelectedCellScrollPane
				.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		return lSelectedCellScrollPane;
	}

	private JScrollPane createAttributesScrollPane() {
		JScrollPane lEntryAttributesScrollPane = new JScrollPane();
		lEntryAttributesScrollPane.setOpaque(false);
		lEntryAttributesScrollPane.getViewport().setOpaque(false);
		lEntryAttributesScrollPane.setViewportView(mEntryAttributes);
		lEntryAttributesScrollPane
				.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		lEntryAttributesScrollPane
				.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		return lEntryAttributesScrollPane;
	}

	protected void initializePanel() {
		setLayout(new BorderLayout());
		add(createPanel(), BorderLayout.CENTER);
	}
	

	@Override
	public void valueChanged(ListSelectionEvent event) {
		// Waits for the final selection event, so a drag does not rebuild the model on every
		// intermediate row.
		if (event.getValueIsAdjusting()) {
			return;
		}

		int lViewSelectedColumn = mSourceTable.getSelectedColumn();
		int lViewSelectedRow = mSourceTable.getSelectedRow();
		// A selection of -1 means nothing is selected, for example after the source table is
		// cleared. The previous details are kept.
		if ((lViewSelectedColumn == -1) || (lViewSelectedRow == -1)) {
			return;
		}

		// Because the source table may be sorted or have reordered columns, view indexes are
		// converted to model indexes. The model column index is assumed to match the order of the
		// attribute catalog.
		int lModelColumn = mSourceTable.convertColumnIndexToModel(lViewSelectedColumn);
		int lModelRow = mSourceTable.convertRowIndexToModel(lViewSelectedRow);
		IEntry lEntry = mLogModel.getEntries().get(
				lModelRow);
		IAttributeSpec lAttribute = mLogModel.getAttributeCatalog().list().get(lModelColumn);		
		
		// A new model replaces the old one, which resets the column sizes. That is why
		// initColumnSizes is called again afterwards.
		mEntryAttributes.setModel(new EntryTableModel(lEntry));	
		if (lEntry.containsKey(lAttribute.toString())) {
			IAttributeElement lElement = lEntry.getAttribute(lAttribute.toString());
			mSelectedCell.setText(lElement.toString());
		} else {
			// The selected column's attribute is absent from this entry, so the pane is cleared
			// rather than left showing the previous value.
			mSelectedCell.setText("");
		}
		initColumnSizes();
	}

	
}
