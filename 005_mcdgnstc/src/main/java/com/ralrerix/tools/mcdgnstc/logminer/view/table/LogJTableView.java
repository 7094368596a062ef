/*
 * Shows an ILogTableModel in a scrollable JTable. The constructor installs a row sorter that
 * compares attributes in every column. It also installs a highlight renderer and builds a header
 * popup of check boxes that show or hide columns. Column visibility and order are kept in the log
 * model's IHeadersLayout. An empty layout is filled from the table's initial columns. A layout
 * that already has content rearranges the table to match it. After setup, every column move or
 * removal refreshes the layout from the table's column model.
 */
package com.ralrerix.tools.mcdgnstc.logminer.view.table;

import com.ralrerix.tools.mcdgnstc.gui.components.MiscUtilities;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.impl.DefaultAttributeComparator;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IHeadersLayout;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

/**
 * A JTable backed up by a {@link ILogModel}.
 */
public class LogJTableView<K> extends JScrollPane
{
	private static final long serialVersionUID = -8775868547673373079L;

	/**
	 * Hiding removes the TableColumn object from the column model. Showing adds the same object
	 * back, so its settings survive the round trip.
	 */
	protected class ShowHideColumItemListener implements ItemListener
	{
		private TableColumn mColumn;
		private TableColumnModel mColumnModel;
		private IHeadersLayout.IColumnInfo mColumnInfo;

		public ShowHideColumItemListener(
				TableColumnModel iColumnModel, 
				TableColumn iColumn, IHeadersLayout.IColumnInfo correspondingColumnInfo)
		{
			mColumnModel=iColumnModel;
			mColumn=iColumn;
			mColumnInfo= correspondingColumnInfo;
		}

		@Override
		public void itemStateChanged(ItemEvent event)
		{
			// Any change other than DESELECTED counts as a request to show the column.
			if(event.getStateChange()==ItemEvent.DESELECTED)
			{
				hide();
			}
			else
			{
				show();
			}
		}

		private void show()
		{
			mColumnModel.addColumn(mColumn);
			// The column is appended at the end and then moved to its recorded position if that
			// index exists. For example, with 5 columns after the add and position 2, index 4
			// moves to 2. A position of 5 or more leaves the column at the end.
			if(mColumnInfo.getColumnPosition()<mColumnModel.getColumnCount())
			{
				mColumnModel.moveColumn(mColumnModel.getColumnCount()-1, mColumnInfo.getColumnPosition());
			}
		}

		private void hide() {
			// Removal happens only if the column is currently in the model, so hiding an already
			// hidden column does nothing.
			for(int i = 0; i < mColumnModel.getColumnCount(); i++){
				if(mColumnModel.getColumn(i).equals(mColumn)){
					mColumnModel.removeColumn(mColumn);
					break;
				}
			}
		}
	};


	/**
	 * Only moves and removals refresh the layout. A shown column that stays at the end without a
	 * move does not trigger a refresh.
	 */
	protected static class TableColumnModelHeaderLayoutListener implements TableColumnModelListener
	{
		private final IHeadersLayout mHeadersLayout;
		private final TableColumnModel mTableColumnModel;

		public TableColumnModelHeaderLayoutListener(IHeadersLayout iHeaderLayout, TableColumnModel iTableColumnModel)
		{
			mHeadersLayout=iHeaderLayout;
			mTableColumnModel=iTableColumnModel;
		}

		@Override
		public void columnAdded(TableColumnModelEvent event)
		{
		}

		@Override
		public void columnMarginChanged(ChangeEvent event)
		{
		}

		@Override
		public void columnMoved(TableColumnModelEvent event)
		{
			mHeadersLayout.refresh(mTableColumnModel);
		}

		@Override
		public void columnRemoved(TableColumnModelEvent event)
		{
			mHeadersLayout.refresh(mTableColumnModel);
		}

		@Override
		public void columnSelectionChanged(ListSelectionEvent event)
		{
		}
	}

	private JTable mJTable;
	private ILogModel<K> mLogModel;

	/**
	 * The log model above is taken from this table model. The renderer and the headers layout use
	 * that log model, while the JTable uses the table model itself.
	 */
	private ILogTableModel<K> mTableModel;

	public LogJTableView(ILogTableModel<K> iLogTableModel)
	{
		mLogModel=iLogTableModel.getLogModel();
		mTableModel= iLogTableModel;
		// Both the scroll pane and its viewport are made non-opaque so the parent's background
		// shows through.
		setOpaque(false);
		getViewport().setOpaque(false);
		mJTable= new JTable(mTableModel);
		createSortingAndFiltering();

		// The table's current Object renderer is read before the replacement is installed, so the
		// highlight renderer wraps the original one rather than itself.
		mJTable.setDefaultRenderer(Object.class,
				new HighlightCellRenderer(mJTable,mJTable.getDefaultRenderer(Object.class), mLogModel));
		createColumnControl();
		MiscUtilities.createCopyPopupMenu(
				mJTable);

		this.setViewportView(mJTable);
		setAutoscrolls(true);
	}


	private void createColumnControl()
	{
		// create the column show/hide popup menu
		TableColumnModel lTableColumnModel= mJTable.getColumnModel();
		final JPopupMenu lPopUp = new JPopupMenu();
		IHeadersLayout lHeadersLayout= mLogModel.getHeadersLayout();
		// The layout is filled from the fresh JTable's column order only when it is empty. In that
		// case the table is left as it was created.
		boolean lIsNewHeadersLayout= !lHeadersLayout.isPopulated();
		if(lIsNewHeadersLayout){
			lHeadersLayout.setLayoutFromModel(lTableColumnModel); 
		}
		// Menu items are built while every model column is still in the column model, so hidden
		// columns get an item too. This happens before the table is rearranged from the saved
		// layout.
		for(int i = 0; i < lTableColumnModel.getColumnCount(); i++){
			createMenuItem(lTableColumnModel, lPopUp, i, lHeadersLayout);
		}
		if(!lIsNewHeadersLayout){
			setTableColumnModelFromHeadersLayout(lTableColumnModel, lHeadersLayout);
		}
		mJTable.getTableHeader().addMouseListener(new MouseAdapter(){
			private void maybeShowPopup(MouseEvent e){
				// The popup trigger is checked on both press and release because platforms differ
				// in which event carries it.
				if(e.isPopupTrigger()){
					lPopUp.show(e.getComponent(), e.getX(), e.getY());
				}
			}

			@Override
			public void mousePressed(MouseEvent e){
				maybeShowPopup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				maybeShowPopup(e);
			}
		});

		// The listener is added last, so removing and re-adding columns during setup does not
		// refresh and overwrite the saved layout.
		lTableColumnModel.addColumnModelListener(new TableColumnModelHeaderLayoutListener(lHeadersLayout, lTableColumnModel));


	}

	/**
	 * Sets the table columns based on the headersLayout, which might have been saved previously when saving a log model.
	 */
	private void setTableColumnModelFromHeadersLayout(TableColumnModel iTableColumnModel, IHeadersLayout iHeadersLayout)
	{
		Map<String,TableColumn> lTableColumnMap = new HashMap<String, TableColumn>();
		for(int i=0;i<iTableColumnModel.getColumnCount();i++)
		{
			TableColumn lTableColumn= iTableColumnModel.getColumn(i);
			// Columns are keyed by their identifier string. The layout's visible columns are
			// looked up by that same string, so each one must match a current column.
			lTableColumnMap.put(lTableColumn.getIdentifier().toString(), lTableColumn);
		}

		// remove all columns from the table.
		for(TableColumn lTableColumn: lTableColumnMap.values()){
			// All columns are removed first so the ones added back take exactly the layout's
			// order. Columns the layout does not list as visible stay out.
			iTableColumnModel.removeColumn(lTableColumn);
		}

		// and add them in the order specified by the headersLayout
		for(IHeadersLayout.IColumnInfo lColumnInfo:iHeadersLayout.getVisibleColumns())
		{
			TableColumn lTableColumn= lTableColumnMap.get(lColumnInfo.getIdentifier());
			iTableColumnModel.addColumn(lTableColumn);
		}
	}


	/**
	 * Creates a new {@link JCheckBoxMenuItem} with its correct default value selected.
	 * It adds is as well to the {@link JPopupMenu}.
	 * Links {@link ShowHideColumItemListener} to the new item.
	 */
	private JCheckBoxMenuItem createMenuItem(
			TableColumnModel iTableColumnModel, 
			JPopupMenu lPopUp, int iColumnIndex, 
			IHeadersLayout headersLayout) 
	{
		TableColumn lColumn = iTableColumnModel.getColumn(iColumnIndex);
		String lColumnName = lColumn.getHeaderValue().toString();
		JCheckBoxMenuItem lCheckBoxMenuItem = new JCheckBoxMenuItem(lColumnName);
		IHeadersLayout.IColumnInfo lCorrespondingColumnInfo= headersLayout.getColumn(lColumn.getIdentifier().toString());
		// The initial selection is set before the listener is attached, so it does not fire a show
		// or hide.
		lCheckBoxMenuItem.setSelected(lCorrespondingColumnInfo.isShown());
		ShowHideColumItemListener lShowHideColumnListener = new ShowHideColumItemListener(iTableColumnModel,lColumn, lCorrespondingColumnInfo);
		lCheckBoxMenuItem.addItemListener(lShowHideColumnListener);
		lPopUp.add(lCheckBoxMenuItem);
		return lCheckBoxMenuItem;
	}

	private void createSortingAndFiltering()
	{
		TableRowSorter<ILogTableModel<K>> lRowSorter= new TableRowSorter<ILogTableModel<K>>(mTableModel);

		DefaultAttributeComparator lAttributeComparator= new DefaultAttributeComparator();

		// Comparators are set by model column index, so hiding or moving view columns does not
		// change which comparator a column uses.
		for(int i=0;i<mTableModel.getColumnCount(); i++){
			lRowSorter.setComparator(i, lAttributeComparator);
		}

		mJTable.setRowSorter(lRowSorter);
	}

	/**
	 * The interactive table
	 */	
	public JTable getJTable() 
	{
		return mJTable;
	}

	/**
	 * The model used to show data
	 */	
	public ILogModel<K> getLogModel() 
	{
		return mLogModel;
	}

}
