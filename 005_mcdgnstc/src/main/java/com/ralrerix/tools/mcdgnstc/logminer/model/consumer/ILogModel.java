/*
 * Defines a log model made of a list of entries, an attribute catalog, an entity name, input and
 * view filters, a collection of colour filters and a column layout. It is both observable and a
 * java.util.Observer, so it can listen to other objects and notify its own observers. The view
 * filter and the colour filter collection have getters only.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.consumer;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.nontypesafe.IObservable;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeCatalog;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.IColorEntryFilter;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.IEntryFilter;

import java.util.Collection;
import java.util.List;
import java.util.Observer;

public interface ILogModel<K> extends IObservable, Observer {
    public IAttributeCatalog getAttributeCatalog();

    public void setAttributeCatalog(IAttributeCatalog attributeCatalog);

    public List<IEntry> getEntries();

    public void setEntries(List<IEntry> entries);

    public String getEntityName();

    public void setEntityName(String entityName);

    public IEntryFilter<K> getViewFilter();

    public Collection<IColorEntryFilter<K>> getColorEntryFilters();

    public IEntryFilter<K> getInputFilter();

    public void setInputFilter(IEntryFilter<K> inputFilter);

    public IHeadersLayout getHeadersLayout();

    public void setHeadersLayout(IHeadersLayout iHeadersLayout);
}
