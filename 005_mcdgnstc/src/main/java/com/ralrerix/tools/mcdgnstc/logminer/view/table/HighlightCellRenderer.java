package com.ralrerix.tools.mcdgnstc.logminer.view.table;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidExpressionTreeStructureException;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModel;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.IColorEntryFilter;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * A CellRenderer that changes the color of a row depending on the user's selected {@link IColorEntryFilter}s
 */
public class HighlightCellRenderer implements TableCellRenderer
{
	/**
	 * Wraps another renderer and only recolours its foreground by the first matching colour
	 * filter.
	 */
	private TableCellRenderer mDecoratedCellRenderer;
	private Color mOriginalColor;
	private ILogModel<?> mLogModel;
	private JTable mTable;


	public HighlightCellRenderer(JTable iTable, TableCellRenderer defaultRenderer, ILogModel<?> iLogModel)
	{
		mDecoratedCellRenderer=defaultRenderer;
		mLogModel=iLogModel;
		mTable=iTable;
	}

	public Component getTableCellRendererComponent(
			JTable table , Object value, boolean isSelected,boolean hasFocus, int row, int column)
	{
		// to get the entry associated to the clicked cell
		// first we need to get the correct index of the
		// entry. The "row" index is related to the
		// column view index, because the table can
		// have a different sorting order than the
		// log model.
		int lRowNumber = mTable.convertRowIndexToModel(row);
		// Uses the model index, so with the table sorted, view row 0 may map to model entry 5, for
		// example.
		IEntry lEntry= mLogModel.getEntries().get(lRowNumber);

		// The decorated renderer gets the element's toString, or null for an empty cell.
		assert value== null || value instanceof IAttributeElement: "The value should be an attribute element or null";
		IAttributeElement lElement= (IAttributeElement) value;
		String lToDisplay= lElement==null? null : lElement.toString();

		Component lTableCellRenderer = mDecoratedCellRenderer.getTableCellRendererComponent(table, lToDisplay, isSelected, hasFocus, row, column);
		// mOriginalColor starts null and is only reassigned while already non-null, so it stays
		// null; unmatched rows get a null foreground.
		if(mOriginalColor!=null)
			mOriginalColor= lTableCellRenderer.getForeground();	

		// Filters are tried in list order and the first one accepting the entry decides the
		// colour.
		for (IColorEntryFilter<?> lColorEntryFilter: mLogModel.getColorEntryFilters()){
			try
			{
				if(lColorEntryFilter.getEntryFilter().accepts(lEntry)){
					lTableCellRenderer.setForeground(lColorEntryFilter.getHighlightColor());
					return lTableCellRenderer;
				}
			} catch (InvalidExpressionTreeStructureException e)
			{
				assert false: "This should never happen";
				throw new IllegalStateException(e);
			}
		}
		lTableCellRenderer.setForeground(mOriginalColor);
		return lTableCellRenderer;
	}
}
