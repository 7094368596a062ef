/*
 * Wraps a filter tree controller so that edits to its tree are staged as a transaction, which
 * apply copies into an entry filter and cancel discards by copying the filter's tree back. Each
 * mutating call marks the transaction, delegates to the wrapped controller and then notifies
 * observers through the inherited Subject with an Event carrying an EventType. A small state
 * object makes sure TRANSACTION_STARTED fires only on the first mutation after a transaction ends.
 * Separately, callers can open overlapping editing sessions identified by generated keys, and
 * EDITING and EDITING_ENDING events report changes in that state.
 */
package com.ralrerix.tools.mcdgnstc.logminer.controller.filter.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.INode;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.ITreeSerializer;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.impl.UUIDKeyGenerator;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.IOperator;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.IOperatorProvider;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.ISymbol;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidOperandCountException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe.IObserver;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe.impl.Subject;
import com.ralrerix.tools.mcdgnstc.logminer.controller.filter.IFilterTreeController;
import com.ralrerix.tools.mcdgnstc.logminer.controller.filter.IFilterTreeControllerTransactor;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeNode;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.IEntryFilter;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.IFilterOperandProperties;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.expression.impl.FilterValueCopyStrategy;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.operators.IAttributeElementOperatorProvider;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class FilterTreeControllerTransactor<K> extends Subject<IFilterTreeControllerTransactor.Event<K>, IObserver<IFilterTreeControllerTransactor.Event<K>, IFilterTreeControllerTransactor<K>>> implements IFilterTreeControllerTransactor<K> {

	private final UUIDKeyGenerator mEditingGenerator;
	/**
	 * Keys of the editing sessions still open; isEditing is true while this set holds at least one
	 * key.
	 */
	private final Set<String> mEditingTransactions;
	
	private final IFilterTreeController<K> mDecoratedTreeManipulator;
	private final IEntryFilter<K> mEntryFilter;

	/**
	 * Switched to InTransactionState by the first touch and back to NotInTransactionState by
	 * transactionEnd; protected so subclasses can read or replace it.
	 */
	protected TransactionState mTransactionState;

	public FilterTreeControllerTransactor(IEntryFilter<K> iEntryFilter, IFilterTreeController<K> iDecoratedTreeManipulator) {

		mEditingGenerator = new UUIDKeyGenerator();
		mEditingTransactions = new HashSet<String>();
		mTransactionState = new NotInTransactionState();
		
		mEntryFilter = iEntryFilter;
		mDecoratedTreeManipulator = iDecoratedTreeManipulator;
		// Runs last because it needs both mEntryFilter and mDecoratedTreeManipulator to be set;
		// the controller starts out holding a copy of the filter's current tree, or null.
		setControlRootNodeFromFilter();
	}
	
	protected interface TransactionState {
		public abstract void touchTransaction();
	}
	protected class NotInTransactionState implements TransactionState {
		/**
		 * Fires TRANSACTION_STARTED and then swaps itself out, so later touches hit the no-op
		 * state until apply or cancel ends the transaction.
		 */
		public void touchTransaction() {
			hasChanged();
			notifyChange(new Event<K>(EventType.TRANSACTION_STARTED, null));
			mTransactionState = new InTransactionState();
		}
	}

	protected class InTransactionState implements TransactionState {
		public void touchTransaction() {
		}		
	}

	/**
	 * Commits the edited tree by giving the entry filter the result of copy with
	 * FilterValueCopyStrategy, not the controller's own root, so later edits go to the
	 * controller's tree and not the node given to the filter. A null root clears the filter.
	 */
	public void apply() {
		if (mDecoratedTreeManipulator.getFilterRootNode() != null) {
			INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> lFilterRootNode = 
				mDecoratedTreeManipulator.getFilterRootNode();
			INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> lNew = 
				lFilterRootNode.copy(new FilterValueCopyStrategy());
			mEntryFilter.setFilterRootNode(lNew);
		}
		else {
			mEntryFilter.setFilterRootNode(null);
		}
		transactionEnd();
	}
	
	/**
	 * Restores the controller tree from the filter and ends the transaction;
	 * validateStructuralChange then also fires a STRUCTURAL_CHANGE event after TRANSACTION_ENDED.
	 */
	public void cancel() {
		setControlRootNodeFromFilter();
		transactionEnd();
		validateStructuralChange();
	}

	private void setControlRootNodeFromFilter() {
		if (mEntryFilter.getFilterRootNode() != null) {
			INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> lFilterRootNode = 
				mEntryFilter.getFilterRootNode();
			INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> lNew = 
				lFilterRootNode.copy(new FilterValueCopyStrategy());
			mDecoratedTreeManipulator.setFilterRootNode(lNew);
		}
		else {
			mDecoratedTreeManipulator.setFilterRootNode(null);
		}
	}

	public boolean isEditing() {
		return mEditingTransactions.size() > 0 ? true : false;
	}

	/**
	 * Does not touch the transaction itself. The structural event carries the newly added node,
	 * while the other mutators send a null node.
	 */
	public INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> addCondition(IAttributeNode attributeNode) {
		INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> lAddedCondition = mDecoratedTreeManipulator.addCondition(attributeNode);
		notifyStructuralChange(lAddedCondition);
		return lAddedCondition;
	}	

	private void notifyStructuralChange(INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iAlteredNode) {
		notifyEvent(iAlteredNode, EventType.STRUCTURAL_CHANGE);
	}
	
	/**
	 * Sets the changed flag first, because Subject's notifyChange is guarded by it, and clears it
	 * afterwards so the next event starts from a clean flag.
	 */
	private void notifyEvent(INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iAlteredNode, EventType iEventType) {
		hasChanged();
		notifyChange(new Event<K>(iEventType, iAlteredNode));
		clearChanged();
	}
	
	private void notifyEditing(INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iAlteredNode, boolean iEditing) {
		notifyEvent(iAlteredNode, (iEditing? EventType.EDITING : EventType.EDITING_ENDING));
	}
	
	private void touchTransaction() {
		mTransactionState.touchTransaction();
	}

	/**
	 * Every mutator below follows the same order: mark the transaction first, so
	 * TRANSACTION_STARTED reaches observers before the change; then delegate; then send
	 * STRUCTURAL_CHANGE.
	 */
	public void alterDepth(int iDepthChange, INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iOperatorNode,
			INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iLHSNode,
			INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iRHSNode) {
		touchTransaction();
		mDecoratedTreeManipulator.alterDepth(iDepthChange, iOperatorNode, iLHSNode, iRHSNode);
		notifyStructuralChange(null);
	}

	public void clearAll() {
		touchTransaction();
		mDecoratedTreeManipulator.clearAll();
		notifyStructuralChange(null);
	}

	
	/**
	 * The state is reset before the event is sent, so an observer that mutates the tree while
	 * handling TRANSACTION_ENDED starts a new transaction.
	 */
	private void transactionEnd() {
		mTransactionState = new NotInTransactionState();
		hasChanged();
		notifyChange(new Event<K>(EventType.TRANSACTION_ENDED));
	}
	
	public INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> getFilterRootNode() {
		return mDecoratedTreeManipulator.getFilterRootNode();
	}

	public IOperatorProvider<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry> getOperatorProvider() {
		return mDecoratedTreeManipulator.getOperatorProvider();
	}

	public IAttributeElementOperatorProvider getQualifyOperatorProvider() {
		return mDecoratedTreeManipulator.getQualifyOperatorProvider();
	}

	public IAttributeElementOperatorProvider getSelectOperatorProvider() {
		return mDecoratedTreeManipulator.getSelectOperatorProvider();
	}

	public Collection<ITreeSerializer.NodeInfo<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>>> getSerializedNodes() {
		return mDecoratedTreeManipulator.getSerializedNodes();
	}

	public void removeNode(INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iNodeToRemove) {
		touchTransaction();
		mDecoratedTreeManipulator.removeNode(iNodeToRemove);
		notifyStructuralChange(null);
	}

	/**
	 * Delegates before touching the transaction, so if the wrapped controller throws
	 * InvalidOperandCountException no TRANSACTION_STARTED is fired; no structural event is sent
	 * either way.
	 */
	public void resetOperandProperties(IFilterOperandProperties iDst,
			IFilterOperandProperties iSrc) throws InvalidOperandCountException {
		mDecoratedTreeManipulator.resetOperandProperties(iDst, iSrc);
		touchTransaction();
	}

	public void switchWithNextOperand(ITreeSerializer.NodeInfo<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iOperandNodeInfo) {
		touchTransaction();
		mDecoratedTreeManipulator.switchWithNextOperand(iOperandNodeInfo);
		notifyStructuralChange(null);
	}

	public void switchWithPreviousOperand(ITreeSerializer.NodeInfo<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iOperandNodeInfo) {
		touchTransaction();
		mDecoratedTreeManipulator.switchWithPreviousOperand(iOperandNodeInfo);
		notifyStructuralChange(null);
	}

	public void setFilterRootNode(
			INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iNewRootNode) {
		touchTransaction();
		mDecoratedTreeManipulator.setFilterRootNode(iNewRootNode);
		notifyStructuralChange(null);
	}

	public void changeOperator(
			IOperator<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry> newOperator,
			INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> operatorNode,
			INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> ilhs,
			INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> irhs) {
		touchTransaction();
		mDecoratedTreeManipulator.changeOperator(newOperator, operatorNode, ilhs, irhs);
		notifyStructuralChange(null);
		
	}

	public void validateStructuralChange() {
		mDecoratedTreeManipulator.validateStructuralChange();
		notifyStructuralChange(null);
	}

	/**
	 * Each call adds a fresh key and fires EDITING, even when other sessions are already open; the
	 * caller must keep the key to pass to unsetEditing.
	 */
	public String setEditing() {
		String lKeyForEditing = mEditingGenerator.generateKey();
		mEditingTransactions.add(lKeyForEditing);
		notifyEditing(null, true);
		return lKeyForEditing;
	}

	/**
	 * Fires only when the editing state flips. For example, with two keys open, removing one
	 * leaves isEditing true and sends nothing, and removing the second sends EDITING_ENDING. A
	 * null or unknown key changes nothing.
	 */
	public void unsetEditing(String iKey) {
		if (iKey != null) {
			boolean lPastIsEditing = isEditing();
			mEditingTransactions.remove(iKey);
			if (lPastIsEditing != isEditing() )
				notifyEditing(null, isEditing());
		}
	}
	
}
