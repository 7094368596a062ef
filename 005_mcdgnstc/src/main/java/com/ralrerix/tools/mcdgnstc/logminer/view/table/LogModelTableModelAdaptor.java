/*
 * Presents a log model as a Swing table, with one row for each entry in the model's entry list and
 * one column for each attribute spec in its catalog. Each cell is looked up on its entry by the
 * column spec's string form. Apart from the table methods, every accessor, filter and observer
 * call is passed straight to the wrapped model. The column spec list is cached and reloaded only
 * when the model or catalog is replaced through this adaptor's setters. Row reads lock the model's
 * entry list.
 */
package com.ralrerix.tools.mcdgnstc.logminer.view.table;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe.IObserver;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeCatalog;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IHeadersLayout;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModel;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.IColorEntryFilter;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.IEntryFilter;

import java.util.Collection;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.table.AbstractTableModel;

public class LogModelTableModelAdaptor<K> extends AbstractTableModel implements ILogTableModel<K> {
	private static final long serialVersionUID = -1369782200626367209L;





	/**
	 * Responds only to CHANGE events from an entry filter by telling every table listener that all
	 * rows may differ; all other event types are ignored.
	 */
	protected final class EntryFilterChangeListener implements IObserver<IEntryFilter.Event, IEntryFilter<K>>
	{
		@Override
		public void update(IEntryFilter<K> subject, IEntryFilter.Event event)
		{
			if(event.getEventType()==IEntryFilter.EventType.CHANGE)
				fireTableDataChanged();
		}

	}







	protected ILogModel<K> mLogModel;
	/**
	 * Cached column order, where index i is column i, taken from the catalog when the model or
	 * catalog is set through this class and kept as list() returned it.
	 */
	protected List<IAttributeSpec> mAttributeSpecs;

	public LogModelTableModelAdaptor(ILogModel<K> logModel)
	{
		mLogModel = logModel;
		mAttributeSpecs = logModel.getAttributeCatalog().list();
	}






	@Override
	public void update(Observable o, Object arg)
	{

	}






	@Override
	public int getColumnCount()
	{
		// The count comes from the live catalog, while names and values come from the cached spec
		// list, so the two agree only while that cache reflects the current catalog.
		return mLogModel.getAttributeCatalog().size();
	}

	@Override
	public String getColumnName(int col)
	{
		return getAttributeSpecInCatalog(col).getName();
	}

	@Override
	public int getRowCount()
	{
		// Locks the list object the model returns, so the size is not read while another thread
		// holding the same lock changes the list.
		synchronized (mLogModel.getEntries())
		{
			return mLogModel.getEntries().size();
		}
	}

	@Override
	public Object getValueAt(int row, int col)
	{
		// The row lookup and the attribute read share one lock, so the entry at this row cannot
		// shift between them for code that locks the same list.
		synchronized (mLogModel.getEntries())
		{
			IEntry lEntry = mLogModel.getEntries().get(row);
			// The key is the spec's toString(), not getName(), so the header text and the lookup
			// key can differ.
			IAttributeElement lAtr = lEntry.getAttribute(mAttributeSpecs.get(col).toString());
			return lAtr;
		}
	}

	public IAttributeSpec getAttributeSpecInCatalog(int col)
	{
		return mAttributeSpecs.get(col);
	}





	@Override
	public ILogModel<K> getLogModel()
	{
		return mLogModel;
	}

	@Override
	public void setLogModel(ILogModel<K> logModel)
	{
		// The spec cache must be reloaded with the model; otherwise column names would still come
		// from the old catalog.
		mLogModel = logModel;
		mAttributeSpecs = logModel.getAttributeCatalog().list();
	}

	@Override
	public IAttributeCatalog getAttributeCatalog()
	{
		return mLogModel.getAttributeCatalog();
	}

	@Override
	public String getEntityName()
	{
		return mLogModel.getEntityName();
	}

	@Override
	public List<IEntry> getEntries()
	{
		return mLogModel.getEntries();
	}

	@Override
	public void setAttributeCatalog(IAttributeCatalog attributeCatalog)
	{
		mLogModel.setAttributeCatalog(attributeCatalog);
		// The list is reread from the model after the set, so it reflects whatever catalog the
		// model holds once it has accepted the new one.
		mAttributeSpecs = mLogModel.getAttributeCatalog().list();
	}

	@Override
	public void setEntityName(String name)
	{
		mLogModel.setEntityName(name);
	}

	@Override
	public void setEntries(List<IEntry> entries)
	{
		mLogModel.setEntries(entries);
	}

	@Override
	public void addObserver(Observer o)
	{
		// Observers attach to the wrapped model, not to this adaptor, and setLogModel does not
		// move them to a new model.
		mLogModel.addObserver(o);
	}

	@Override
	public int countObservers()
	{
		return mLogModel.countObservers();
	}

	@Override
	public void deleteObserver(Observer o)
	{
		mLogModel.deleteObserver(o);
	}

	@Override
	public void deleteObservers()
	{
		mLogModel.deleteObservers();
	}

	@Override
	public boolean hasChanged()
	{
		return mLogModel.hasChanged();
	}

	@Override
	public void notifyObservers()
	{
		mLogModel.notifyObservers();
	}

	@Override
	public void notifyObservers(Object arg)
	{
		mLogModel.notifyObservers(arg);
	}

	@Override
	public IEntryFilter<K> getViewFilter()
	{
		return mLogModel.getViewFilter();
	}

	@Override
	public Collection<IColorEntryFilter<K>> getColorEntryFilters()
	{
		return mLogModel.getColorEntryFilters();
	}

	@Override
	public IEntryFilter<K> getInputFilter()
	{
		return mLogModel.getInputFilter();
	}

	@Override
	public void setInputFilter(IEntryFilter<K> iEntryFilter)
	{
		mLogModel.setInputFilter(iEntryFilter);
	}

	@Override
	public IHeadersLayout getHeadersLayout()
	{
		return mLogModel.getHeadersLayout();
	}

	@Override
	public void setHeadersLayout(IHeadersLayout headersLayout)
	{
		mLogModel.setHeadersLayout(headersLayout);
	}
}
