/*
 * Stores log entries together with the filters, attribute catalog and header layout that describe
 * them, and is itself an Observable. update takes entries from a log source, keeps the ones the
 * input filter accepts and passes each kept entry on to this model's observers. Every constructor
 * registers the attribute catalog as an observer, so the catalog receives each accepted entry;
 * setAttributeCatalog moves that registration to the new catalog. The view filter, colour filters
 * and header layout are only held and handed out here, never applied by this class.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.consumer.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidExpressionTreeStructureException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.impl.ExpressionSolver;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeCatalog;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.impl.AttributeCatalog;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IHeadersLayout;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModel;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.IColorEntryFilter;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.IEntryFilter;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.impl.ColorEntryFilter;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.impl.EntryFilter;
import com.ralrerix.tools.mcdgnstc.logminer.model.producer.ILogSource;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Observable;

/**
 * 
 * it is observable so that we can keep associated to it
 * 
 * */
public class LogModel<K> extends Observable implements ILogModel<K> {


	private IAttributeCatalog mAttributeCatalog;
	
	private String mEntityName;
	
	/**
	 * The live list that getEntries returns and update appends to; setEntries swaps the reference,
	 * so later entries go into the caller's list.
	 */
	private List<IEntry> mEntries;
	
	/**
	 * filters on view only
	 * */
	private final IEntryFilter<K> mViewFilter;
	
	/**
	 * color filter on the view - works for it's own regardless of the viewFilter 
	 * */
	private final Collection<IColorEntryFilter<K>> mColorEntryFilters = new ArrayList<IColorEntryFilter<K>>();
	
	/**
	 * the input filter filters what rows go to the model
	 */
	private IEntryFilter<K> mInputFilter = new EntryFilter<K>(new ExpressionSolver());
	
	/**
	 * the current layout of headers
	 */
	private IHeadersLayout mHeadersLayout = new HeadersLayout();

	/**
	 * Only this constructor adds a colour filter: one red highlight filter whose inner EntryFilter
	 * gets false as its second argument. The other constructors leave the colour filter collection
	 * empty.
	 */
	public LogModel() {

		mAttributeCatalog = new AttributeCatalog();
		mEntries = new ArrayList<IEntry>();
		
		mViewFilter = new EntryFilter<K>(new ExpressionSolver());

		ColorEntryFilter<K> lColorEntryFilter = new ColorEntryFilter<K>(new EntryFilter<K>(new ExpressionSolver(), false));
		lColorEntryFilter.setHighlightColor(Color.RED);

		mColorEntryFilters.add(lColorEntryFilter);
		
		addObserver(mAttributeCatalog);

	}
	
	/**
	 * Uses the given view filter as it is and creates a fresh catalog; the input filter and header
	 * layout keep their field defaults.
	 */
	public LogModel(IEntryFilter<K> iViewFilter) {
		
		mAttributeCatalog = new AttributeCatalog();
		mEntries = new ArrayList<IEntry>();
		
		mViewFilter = iViewFilter;
		
		addObserver(mAttributeCatalog);

	}
	
	public LogModel(IEntryFilter<K> iViewFilter, IAttributeCatalog iAttributeCatalog) {
		
		mAttributeCatalog = iAttributeCatalog;
		mEntries = new ArrayList<IEntry>();
		
		mViewFilter = iViewFilter;
		
		addObserver(mAttributeCatalog);

	}
	
	public LogModel(IAttributeCatalog iAttributeCatalog) {
		
		mAttributeCatalog = iAttributeCatalog;
		mEntries = new ArrayList<IEntry>();
		
		mViewFilter = new EntryFilter<K>(new ExpressionSolver());
		
		addObserver(mAttributeCatalog);

	}
	
	
	@Override
	public IAttributeCatalog getAttributeCatalog() {
		return mAttributeCatalog;
	}
	
	@Override
	public String getEntityName() {
		return mEntityName;
	}
	
	@Override
	public List<IEntry> getEntries() {
		return mEntries;
	}
	
	@Override
	public void setAttributeCatalog(IAttributeCatalog attributeCatalog) {
		// The new catalog takes the old one's place as observer of the entries this model accepts.
		deleteObserver(mAttributeCatalog);
		mAttributeCatalog = attributeCatalog;
		addObserver(mAttributeCatalog);
	}
	
	@Override
	public void setEntityName(String name) {
		mEntityName = name;
	}
	
	@Override
	public void setEntries(List<IEntry> entries) {
		mEntries = entries;
	}

	/**
	 * adds entries coming from a log source that pass the input filter
	 * and forwards them to the observers
	 * */
	@Override
	public void update(Observable o, Object arg) {
		try {
            // A null argument, or anything other than an IEntry from an ILogSource, is ignored
            // silently. The input filter is asked only after both type checks pass, so the cast
            // passed to accepts cannot fail.
            if (o != null && arg != null &&
                    o instanceof ILogSource && arg instanceof  IEntry &&
                    mInputFilter.accepts((IEntry) arg) ) {
                    getEntries().add((IEntry) arg);
                    // Observable.notifyObservers does nothing unless the changed flag is set, so
                    // this call has to come first; notifyObservers clears the flag again after
                    // delivering the entry.
                    setChanged();
                    notifyObservers(arg);
            }
        } catch (InvalidExpressionTreeStructureException e) {
		    assert false : "There was an invalid filter expression tree, this should never happen";
            // With assertions enabled, the assert above throws AssertionError first. Otherwise the
            // filter error reaches the caller wrapped in an IllegalArgumentException, and no entry
            // has been added.
            throw new IllegalArgumentException(e);
        }
	}

	@Override
	public String toString() {
		return "LogModel";
	}

	@Override
	public IEntryFilter<K> getViewFilter() {
		return mViewFilter;
	}

	@Override
	public Collection<IColorEntryFilter<K>> getColorEntryFilters() {
		return mColorEntryFilters;
	}

	@Override
	public IEntryFilter<K> getInputFilter() {
		return mInputFilter;
	}

	/**
	 * Takes effect from the next update call; entries already in the list are not filtered again.
	 */
	@Override
	public void setInputFilter(IEntryFilter<K> iEntryFilter) {
		mInputFilter = iEntryFilter;
	}

	@Override
	public IHeadersLayout getHeadersLayout() {
		return mHeadersLayout;
	}
	
	@Override
	public void setHeadersLayout(IHeadersLayout headersLayout) {
		mHeadersLayout = headersLayout;
	}

}
