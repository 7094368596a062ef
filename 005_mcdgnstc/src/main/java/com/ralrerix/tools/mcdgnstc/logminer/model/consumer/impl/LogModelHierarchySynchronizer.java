/*
 * Wraps a log model in a tree node so that a hierarchy of models can hang below it, and presents
 * both as one ILogModelHierarchySynchronizer. ILogModel and Observable calls go to the model, and
 * tree calls go to the node. The constructor builds a RepeaterLogModelSource on the model and
 * starts it. Each child value attached through setChild, and each value later added to a watched
 * child, is registered as an observer of that source; this is how children are tied to the parent
 * model.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.consumer.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.INode;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree.impl.Node;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.nontypesafe.IEvent;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeCatalog;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IHeadersLayout;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModel;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModelHierarchySynchronizer;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.IColorEntryFilter;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.IEntryFilter;
import com.ralrerix.tools.mcdgnstc.logminer.model.producer.ILogSource;
import com.ralrerix.tools.mcdgnstc.logminer.model.producer.SourceException;
import com.ralrerix.tools.mcdgnstc.logminer.model.producer.impl.RepeaterLogModelSource;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * 
 * synchronizes parent and children to send same events to each one
 * 
 * */
public class LogModelHierarchySynchronizer<K> implements ILogModelHierarchySynchronizer<K, Observer> {

	private INode<K, Observer> mNode;
	
	private ILogModel<K> mLogModel;
	
	/**
	 * resetRepeater replaces this whole source; observers added to an earlier source are not
	 * re-registered by this class.
	 */
	protected ILogSource mRepeaterSource;
	
	public LogModelHierarchySynchronizer(ILogModel<K> logModel) {
		mLogModel = logModel;
		
		mNode = new Node<K, Observer>();
		// The node's value is fixed to the model here. setValue below ignores its argument, so
		// this class never changes the value afterwards.
		mNode.setValue(mLogModel);
		
		resetRepeater();
	}

	protected void resetRepeater() {
		mRepeaterSource = new RepeaterLogModelSource(mLogModel);
		try {
			mRepeaterSource.start();
		} catch (SourceException lE) {
			// A start failure is only printed; the constructor still completes and keeps the
			// source as built.
			lE.printStackTrace();
		}
	}
	
	public IAttributeCatalog getAttributeCatalog() {
		return mLogModel.getAttributeCatalog();
	}

	public String getEntityName() {
		return mLogModel.getEntityName();
	}

	public List<IEntry> getEntries() {
		return mLogModel.getEntries();
	}
	
	public void setAttributeCatalog(IAttributeCatalog attributeCatalog) {
		mLogModel.setAttributeCatalog(attributeCatalog);
	}

	public void setEntityName(String name) {
		mLogModel.setEntityName(name);
	}

	public void setEntries(List<IEntry> entries) {
		mLogModel.setEntries(entries);
	}

	public void addObserver(Observer o) {
		mLogModel.addObserver(o);
	}

	public int countObservers() {
		return mLogModel.countObservers();
	}

	public void deleteObserver(Observer o) {
		mLogModel.deleteObserver(o);
	}

	public void deleteObservers() {
		mLogModel.deleteObservers();
	}

	public boolean hasChanged() {
		return mLogModel.hasChanged();
	}

	public void notifyObservers() {
		mLogModel.notifyObservers();
	}

	public void notifyObservers(Object arg) {
		mLogModel.notifyObservers(arg);
	}

	public void update(Observable o, Object arg) {
		mLogModel.update(o, arg);
	}

	public Iterator<INode<K, Observer>> childrenIterator() {
		return mNode.childrenIterator();
	}

	public INode<K, Observer> getChild(K key) {
		return mNode.getChild(key);
	}

	public Collection<INode<K, Observer>> getChildren() {
		return mNode.getChildren();
	}

	public Set<K> getKeys() {
		return mNode.getKeys();
	}

	/**
	 * Every call attaches a new NodeValueChangeObserver, even when the child already existed. The
	 * child's current value is not registered with the repeater source; only values added to the
	 * child afterwards are.
	 */
	public INode<K, Observer> getOrCreateChild(K key) {
		INode<K, Observer> lNode = mNode.getOrCreateChild(key);
		lNode.addObserver( new NodeValueChangeObserver(lNode) );
		return lNode;
	}

	public INode<K, Observer> getParent() {
		return mNode.getParent();
	}

	public Observer getValue() {
		return mNode.getValue();
	}

	public void setChild(INode<K, Observer> child, K key) {
		
		mNode.setChild(child, key);
		// A child without a value is still attached to the node, but it is neither registered with
		// the repeater source nor watched for later values.
		if (child.getValue() != null) {
			mRepeaterSource.addObserver(child.getValue());
		
			child.addObserver(new NodeValueChangeObserver(child));
		}
	}

	public void setParent(INode<K, Observer> parent, K key) {
		mNode.setParent(parent, key);
	}

	public void setValue(Observer t) {
		/* do nothing */
	}

	public Iterator<Map.Entry<K, INode<K, Observer>>> iterator() {
		return mNode.iterator();
	}

	/**
	 * Watches one child node and registers each value added to it as an observer of whichever
	 * repeater source is current when the event arrives.
	 */
	private class NodeValueChangeObserver implements Observer {
		
		private INode<K, Observer> mObservedNode;
		
		public NodeValueChangeObserver(INode<K, Observer> node) {
			mObservedNode = node;
		}

		public void update(Observable o, Object arg) {
			// Events from other observables, null arguments and arguments that are not IEvents are
			// ignored. For example, a code 1 event whose first argument is a model gets that model
			// registered, while a code 1 event with no arguments does nothing.
			if (o ==  mObservedNode && arg != null && arg instanceof IEvent) {
				IEvent lEvent = (IEvent)arg;
				// event code 1 is the value added event
				if (lEvent.getCode() == 1) {
					// The first argument is cast to Observer, so a non-null value of another type
					// throws ClassCastException here.
					if (lEvent.getArgs().length != 0 && lEvent.getArgs()[0] != null) {
						// add value driven by the new node to be driven by the source
						mRepeaterSource.addObserver((Observer)lEvent.getArgs()[0]);
					}
				}
			}
		}
	}



	@Override
	public IEntryFilter<K> getViewFilter() {
		return mLogModel.getViewFilter();
	}



	@Override
	public Collection<IColorEntryFilter<K>> getColorEntryFilters() {
		return mLogModel.getColorEntryFilters();
	}

	@Override
	public IEntryFilter<K> getInputFilter() {
		return mLogModel.getInputFilter();
	}

	public void setInputFilter(IEntryFilter<K> iEntryFilter) {
		mLogModel.setInputFilter(iEntryFilter);
	}

	@Override
	public IHeadersLayout getHeadersLayout() {
		return mLogModel.getHeadersLayout();
	}

	@Override
	public void setHeadersLayout(IHeadersLayout headersLayout) {
		mLogModel.setHeadersLayout(headersLayout);
	}

}
