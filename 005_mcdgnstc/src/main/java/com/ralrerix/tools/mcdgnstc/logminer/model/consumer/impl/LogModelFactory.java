/*
 * Builds a log model, adds one AttributeNode to its attribute catalog for each given spec, then
 * wraps the model in a LogModelHierarchySynchronizer. The wrapper, not the bare model, is what
 * callers receive.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.consumer.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.util.iterables.ArrayIterableAdapter;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeNode;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.impl.AttributeNode;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModel;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModelFactory;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModelHierarchySynchronizer;

import java.util.Observer;

public class LogModelFactory<K> implements ILogModelFactory<K> {

	@Override
	public ILogModel<K> newLogModel(IAttributeSpec[] iAttributeSpecs) {
		
		ILogModel<K> logModel = new LogModel<K>();

		// The catalog is filled before wrapping, so it is complete by the time the wrapper's
		// constructor starts its repeater source.
		populateAttributeSpecs(logModel, getAttributeSpecIterable(iAttributeSpecs));
		
		ILogModelHierarchySynchronizer<K, Observer> lHS = new LogModelHierarchySynchronizer<K>(logModel);
		return lHS;
	}

	/**
	 * Protected so that subclasses can change how specs become catalog nodes or how the array is
	 * iterated.
	 */
	protected void populateAttributeSpecs(
			ILogModel<K> logModel, Iterable<IAttributeSpec> nodes) {
		for (IAttributeSpec lAS : nodes) {
			IAttributeNode lAttrNode = new AttributeNode(lAS);
			logModel.getAttributeCatalog().add(lAttrNode);
		}
	}
	
	protected ArrayIterableAdapter<IAttributeSpec> getAttributeSpecIterable(
			IAttributeSpec[] iAttributeSpecs) {
		return new ArrayIterableAdapter<IAttributeSpec>(
				iAttributeSpecs);
	}

}
