/*
 * A FilterTreeController whose IFilterTreeControllerTransactor methods all do nothing. Tree
 * editing is inherited unchanged from the superclass, but there is no transaction or editing state
 * and no observer support. apply and cancel leave the tree as it is, isEditing and getChanged
 * always report false, and getObserverCount reports 0. addObserver and setEditing return null
 * instead of a handle or key.
 */
package com.ralrerix.tools.mcdgnstc.logminer.controller.filter.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.IKeyGenerator;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.INode;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.ITreeSerializer;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.IExpressionTreeManipulator;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.IOperatorProvider;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.ISymbol;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe.IObserver;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe.ISubject;
import com.ralrerix.tools.mcdgnstc.logminer.controller.filter.IFilterTreeControllerTransactor;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModel;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.operators.IAttributeElementOperatorProvider;

public class DummyFilterTreeControllerTransactor<K> extends FilterTreeController<K> implements IFilterTreeControllerTransactor<K>{

	/**
	 * Passes all arguments, including the filtered log model, straight to the matching superclass
	 * constructor and adds no state of its own.
	 */
	public DummyFilterTreeControllerTransactor(
			IOperatorProvider<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry> iOperatorProvider,
			INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iFilterRootNode,
			ITreeSerializer<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iNodeSerializer,
			IAttributeElementOperatorProvider iQualifyOperatorProvider,
			IAttributeElementOperatorProvider iSelectOperatorProvider,
			IExpressionTreeManipulator<K, IEntry, IBooleanOperand<IEntry>> iTreeManipulator,
			IKeyGenerator<K> iKeyGenerator, ILogModel<K> iFilteredLogModel) {
		super(iOperatorProvider, iFilterRootNode, iNodeSerializer, iQualifyOperatorProvider, iSelectOperatorProvider,
				iTreeManipulator, iKeyGenerator, iFilteredLogModel);
	}

	/**
	 * Same as the other constructor but with no filtered log model; whatever default that implies
	 * is decided by the superclass.
	 */
	public DummyFilterTreeControllerTransactor(
			IOperatorProvider<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry> iOperatorProvider,
			INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iFilterRootNode,
			ITreeSerializer<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iNodeSerializer,
			IAttributeElementOperatorProvider iQualifyOperatorProvider,
			IAttributeElementOperatorProvider iSelectOperatorProvider,
			IExpressionTreeManipulator<K, IEntry, IBooleanOperand<IEntry>> iTreeManipulator,
			IKeyGenerator<K> iKeyGenerator) {
		super(iOperatorProvider, iFilterRootNode, iNodeSerializer, iQualifyOperatorProvider, iSelectOperatorProvider,
				iTreeManipulator, iKeyGenerator);
	}

	/**
	 * Commits nothing: edits made through the inherited methods stay only in this controller's
	 * tree.
	 */
	public void apply() { 
		
	}
	public void cancel() { 
		
	}
	/**
	 * Always false, so callers that wait for editing to finish never block on this object.
	 */
	public boolean isEditing() {
		return false;
	}

	/**
	 * The observer is not stored and the returned value is null, so a caller must not call
	 * anything on the result.
	 */
	public ISubject.IRelationCleanable addObserver(IObserver<Event<K>, IFilterTreeControllerTransactor<K>> iObserver) {
		return null;
	}

	public void clearChanged() { 
		
	}

	public void clearObservers() { 
		
	}

	public boolean getChanged() {
		return false;
	}

	public int getObserverCount() {
		return 0;
	}

	public void hasChanged() {

		
	}

	public void notifyChange(Event<K> iEvent) {

		
	}

	public void notifyChange() {

		
	}

	public void removeObserver(IObserver<Event<K>, IFilterTreeControllerTransactor<K>> iObserver) {

		
	}

	public void Clean() {

		
	}

	/**
	 * Returns null rather than a key; passing that back to unsetEditing is accepted and does
	 * nothing here.
	 */
	public String setEditing() {
		return null;
	}

	public void unsetEditing(String iKey) {

		
	}
	
}
