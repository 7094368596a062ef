/*
 * Maintains a boolean filter expression tree over log entries, where operator nodes such as AND
 * hold child conditions and operand nodes hold attribute-based filter operands. Each public
 * mutation edits the tree in place and then calls validateStructuralChange. These mutations are
 * adding a condition, grouping or ungrouping siblings, changing an operator, removing a node,
 * swapping operands, and replacing or clearing the root. validateStructuralChange rebuilds the
 * flattened node list from the serializer and refreshes the operator capture. Later calls depend
 * on that refresh: addNewNode reads the capture to decide where a new condition goes, and the
 * operand swaps index into the flattened list by sequence number.
 */
package com.ralrerix.tools.mcdgnstc.logminer.controller.filter.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.IKeyGenerator;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.INode;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.INode.IterationDirection;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.ITreeSerializer;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.ITreeSerializer.NodeCapture;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.ITreeSerializer.NodeInfo;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.InvalidTreeStructureException;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.InvalidValueException;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.NonExistingKeyException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.IExpressionTreeManipulator;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.IOperator;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.IOperatorProvider;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.ISymbol;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.ISymbol.Type;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidExpressionTreeStructureException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidOperandCountException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.impl.AndOperator;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.impl.Symbol;
import com.ralrerix.tools.mcdgnstc.logminer.controller.filter.IFilterTreeController;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeNode;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModel;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.IFilterOperandProperties;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.IFilterOperandProperties.ConditionType;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.expression.IFilterOperand;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.expression.impl.FilterOperand;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.impl.FilterOperandProperties;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.operators.IAttributeElementOperatorProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * K is the node key type; keys come from mKeyGenerator or are carried over from nodes that are
 * being moved.
 */
public class FilterTreeController<K> implements IFilterTreeController<K> {
	/**
	 * Current root, or null when no condition exists; replaced when the first condition is added,
	 * when the root is wrapped under a new AND, and by removeNode, clearAll and setFilterRootNode.
	 */
	private INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> mFilterRootNode;
	/**
	 * Only stored and handed out by getOperatorProvider; tree building here creates operators
	 * directly.
	 */
	private final IOperatorProvider<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry> mOperatorProvider;
	private final ITreeSerializer<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> mNodeSerializer;
	private final IAttributeElementOperatorProvider mQualifyOperatorProvider;
	private final IAttributeElementOperatorProvider mSelectOperatorProvider;
	/**
	 * Every new root and every new child node in this class is created through this manipulator.
	 */
	private final IExpressionTreeManipulator<K, IEntry, IBooleanOperand<IEntry>> mTreeManipulator;
	/**
	 * Supplies keys for new roots and for every child reinserted by decrementDepth.
	 */
	private final IKeyGenerator<K> mKeyGenerator;
	
	/**
	 * Flattened view of the tree from mNodeSerializer, cleared and refilled in place, so the list
	 * returned by getSerializedNodes is this same object and reflects each rebuild.
	 */
	private List<NodeInfo<K,ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>>> mSerializedNodes = new ArrayList<NodeInfo<K,ISymbol<IBooleanOperand<IEntry>,IBooleanOperand<IEntry>,IEntry>>>();
	/**
	 * May be null, and the shorter constructor passes null; when present, createFilterOperand also
	 * records the matching attribute node from this model.
	 */
	private final ILogModel<K> mFilteredLogModel;
	
	public FilterTreeController(IOperatorProvider<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry> iOperatorProvider,
			INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iFilterRootNode,ITreeSerializer<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iNodeSerializer,
			IAttributeElementOperatorProvider iQualifyOperatorProvider,IAttributeElementOperatorProvider iSelectOperatorProvider,
			IExpressionTreeManipulator<K,IEntry,IBooleanOperand<IEntry>> iTreeManipulator,IKeyGenerator<K> iKeyGenerator)
	{
		// Delegates with no filtered log model, so operands created by this instance carry only
		// their own attribute node.
		this(iOperatorProvider, iFilterRootNode, iNodeSerializer,iQualifyOperatorProvider, iSelectOperatorProvider,iTreeManipulator, iKeyGenerator,null);
	}
	
	public FilterTreeController(IOperatorProvider<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry> iOperatorProvider,
			INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iFilterRootNode,ITreeSerializer<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iNodeSerializer,
			IAttributeElementOperatorProvider iQualifyOperatorProvider,IAttributeElementOperatorProvider iSelectOperatorProvider,
			IExpressionTreeManipulator<K,IEntry,IBooleanOperand<IEntry>> iTreeManipulator,IKeyGenerator<K> iKeyGenerator,ILogModel<K> iFilteredLogModel) {
		mOperatorProvider = iOperatorProvider;
		mFilterRootNode = iFilterRootNode;
		mNodeSerializer= iNodeSerializer;
		mQualifyOperatorProvider = iQualifyOperatorProvider;
		mSelectOperatorProvider = iSelectOperatorProvider;
		mTreeManipulator = iTreeManipulator;
		mKeyGenerator = iKeyGenerator;
		mFilteredLogModel = iFilteredLogModel;
		
		// Builds the initial flattened list for the given root, which may be null;
		// mLastOperatorCapture is declared further down, but field initializers run before this
		// body, so it is already set.
		validateStructuralChange();
	}
	
	@Override
	public void validateStructuralChange() {
		// Cleared first so a node captured from an earlier tree shape cannot survive when this
		// pass captures nothing.
		mLastOperatorCapture.setNode(null);
		mSerializedNodes.clear();
		// The list and the capture are rebuilt from the current root in one pass, so both describe
		// the same tree state.
		mSerializedNodes.addAll(mNodeSerializer.getSerializedNodes(mFilterRootNode, mLastOperatorCapture));
	}
	
	@Override
	public INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> addCondition(IAttributeNode iAttributeInfo)
	{
		// The refresh runs after the node is in place, so the capture and list include the new
		// condition.
		INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> lNewCondition = createConditionInt(iAttributeInfo);
		validateStructuralChange();
		return lNewCondition;
	}
	
	private INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> createConditionInt(IAttributeNode iAttributeInfo)
	{
		// The check is true when no root exists yet; the first condition then becomes the root
		// itself as a lone operand node.
		if (isRootNodeInitialized()) return createNewRootNode(iAttributeInfo);
		return addNewNode(iAttributeInfo);
	}
	
	private boolean isRootNodeInitialized() {
		return mFilterRootNode == null;
	}
	/**
	 * With no operator captured, for example when the root is a single operand, the old root's
	 * operand and the new one are placed under a fresh AND root; otherwise the new operand is
	 * appended to the captured operator node. Example: root a, add b gives AND(a, b); add c with
	 * AND captured gives AND(a, b, c).
	 */
	private INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> addNewNode(IAttributeNode iAttributeInfo) {
		try {
			if (mLastOperatorCapture.getNode() == null)
			{
			
				INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> lNewFilterRootNode = mTreeManipulator.createNewRootNode(mKeyGenerator);
				lNewFilterRootNode.setValue(new Symbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>(new AndOperator()));
				// Only the old root's operand is carried over, re-added as a new child node of the
				// AND.
				mTreeManipulator.add(lNewFilterRootNode, mFilterRootNode.getValue().getOperand());
				mFilterRootNode = lNewFilterRootNode;
				// Returns the node holding the new condition, not the new root.
				return mTreeManipulator.add(lNewFilterRootNode, createNewOperandSymbol(iAttributeInfo).getOperand());
			}
			else return mTreeManipulator.add(mLastOperatorCapture.getNode(), createFilterOperand(iAttributeInfo));
		}
		catch (Exception ex)
		{
			// With assertions enabled this raises an AssertionError; otherwise any failure is
			// rethrown as an unchecked IllegalStateException.
			assert false : "this shouldn't happen";
			throw new IllegalStateException(ex);
		}
	}
	/**
	 * Makes the tree a single operand node and returns it; any previous root reference is
	 * replaced.
	 */
	private INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> createNewRootNode(IAttributeNode iAttributeInfo)
	{	
		INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> lNewFilterRootNode;
		try {
			lNewFilterRootNode = mTreeManipulator.createNewRootNode(mKeyGenerator);
			ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry> lSymbol = createNewOperandSymbol(iAttributeInfo);
			lNewFilterRootNode.setValue(lSymbol);
			mFilterRootNode = lNewFilterRootNode;
			return mFilterRootNode;
		} catch (Exception e) {
			assert false : "this should never happen";
			throw new IllegalStateException(e);
		}
	}
	private ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry> createNewOperandSymbol(IAttributeNode iAttributeInfo) throws InvalidOperandCountException {
		IFilterOperand lOperand = createFilterOperand(iAttributeInfo);
		ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry> lSymbol = new Symbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>(lOperand);
		return lSymbol;
	}
	
	/**
	 * Always builds fresh properties; the filtered attribute node is set only when a filtered log
	 * model was supplied.
	 */
	private IFilterOperand createFilterOperand(IAttributeNode iAttributeInfo) throws InvalidOperandCountException {
		IFilterOperandProperties lFilterOperandProperties = new FilterOperandProperties();
		lFilterOperandProperties.setAttributeNode(iAttributeInfo);
		if (hasFilterLogModel()) lFilterOperandProperties.setFilteredAtrributeNode(getFilteredAttributeNode(iAttributeInfo));
		IFilterOperand lOperand = new FilterOperand(lFilterOperandProperties);
		return lOperand;
	}

	private boolean hasFilterLogModel() {
		return mFilteredLogModel != null;
	}

	/**
	 * Matches on the identical attribute spec reference, not equals, and returns the first hit in
	 * catalog order; no match ends in IllegalArgumentException, or an AssertionError first with
	 * assertions on.
	 */
	private IAttributeNode getFilteredAttributeNode(IAttributeNode iAttributeNode) {
		for (IAttributeNode lFilteredAttributeNode: mFilteredLogModel.getAttributeCatalog()) {
			if (lFilteredAttributeNode.getAttributeSpec() == iAttributeNode.getAttributeSpec()) return lFilteredAttributeNode;
		}
		assert false : "The attributenode " + iAttributeNode.getAttributeSpec().toString() + " doesn't exist in the filtered model";
		throw new IllegalArgumentException();
	}

	/**
	 * The value 1 groups and -1 ungroups; any other value changes nothing but still refreshes the
	 * serialized state.
	 */
	@Override
	public void alterDepth(int iIncorementValue,INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> operatorNode,
			INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iLHS,
			INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iRHS)
	{
		if (iIncorementValue == 1) incrementDepth(operatorNode, iLHS, iRHS);
		else if (iIncorementValue == -1) decrementDepth(operatorNode, iLHS, iRHS);
		validateStructuralChange();
	}


	/**
	 * Ungroups by lifting the chosen children of operatorNode into operatorNode's parent, at
	 * operatorNode's position. operatorNode must have a parent, and the given nodes may be deeper
	 * descendants, since they are first resolved to the direct children that contain them.
	 */
	private void decrementDepth(
			INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> operatorNode,
			INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> ilhs,
			INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> irhs) {

		try{	
			INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iRealLHS = getImmediateChildNode(ilhs,operatorNode);
			INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iRealRHS = getImmediateChildNode(irhs,operatorNode);
			ArrayList<INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>>> lNodesToMoveUp = processNodesToMoveUp(operatorNode,iRealLHS,iRealRHS);
			ArrayList<INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>>> lParentNodeChildren = new ArrayList<INode<K,ISymbol<IBooleanOperand<IEntry>,IBooleanOperand<IEntry>,IEntry>>>();
	
			INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> lParent = operatorNode.getParent(); 
			for (INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> lCurrentNode:lParent.getNodeIterable(IterationDirection.CHILDREN)) {
				// Lifted nodes take operatorNode's slot, and operatorNode follows them only if it
				// still has children, so an emptied operator disappears. Example: parent [A, Op(w,
				// x, y, z), B] with x and y chosen gives [A, x, y, Op(w, z), B].
				if (lCurrentNode == operatorNode) {
					lParentNodeChildren.addAll(lNodesToMoveUp);
					if (operatorNode.getChildCount() != 0) lParentNodeChildren.add(operatorNode);
				}
				else lParentNodeChildren.add(lCurrentNode);
			}
			// The parent is emptied and refilled so the new order holds; every child, including
			// untouched siblings, gets a new key from mKeyGenerator.
			lParent.removeAll();
			for (INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> lCurrentNode: lParentNodeChildren)
			{
				lParent.setChild(mKeyGenerator.generateKey(), lCurrentNode);
			}
		}
		catch (Exception ex)
		{
			assert false : "This should never happen";
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * With exactly three children, taking two would leave an operator over one child, so all three
	 * are lifted and the operator is emptied: [A, Op(x, y, z)] becomes [A, x, y, z]. Otherwise
	 * only iLHS and iRHS are detached, in that order.
	 */
	private ArrayList<INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>>> processNodesToMoveUp(
			INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> operatorNode,
			INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iLHS,
			INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iRHS) throws NonExistingKeyException {
		ArrayList<INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>>> lNodesToMoveUp = new ArrayList<INode<K,ISymbol<IBooleanOperand<IEntry>,IBooleanOperand<IEntry>,IEntry>>>();
		if (operatorNode.getChildCount() == 3) {
			for (INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> lCurrentNode: operatorNode.getNodeIterable(IterationDirection.CHILDREN))
			{
				lNodesToMoveUp.add(lCurrentNode);
			}
			
			operatorNode.removeAll();
			return lNodesToMoveUp;
		}
		
		lNodesToMoveUp.add(iLHS);
		lNodesToMoveUp.add(iRHS);
		operatorNode.removeChild(iLHS);
		operatorNode.removeChild(iRHS);
		return lNodesToMoveUp;
	}

	private INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> incrementDepth(INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> operatorNode,
			INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iLHS,
			INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iRHS) {
		try {
			INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> lRealRHS = getImmediateChildNode(iRHS,operatorNode);
			INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> lRealLHS = getImmediateChildNode(iLHS,operatorNode);
			return incrementDepthInt(operatorNode, lRealLHS, lRealRHS);
		} catch (Exception e) {
			assert false : "This should never happen";
			throw new IllegalStateException(e);
		}
	}
	/**
	 * Walks up parent links until reaching a node whose parent is iExpecteParent, comparing
	 * references, so a selection deep inside a subgroup maps to the sibling containing it; iFrom
	 * must lie under iExpecteParent.
	 */
	private INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> getImmediateChildNode(INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iFrom, INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iExpecteParent) {
		if (iFrom.getParent() == iExpecteParent) return iFrom;
		return getImmediateChildNode(iFrom.getParent(), iExpecteParent);
	}

	/**
	 * Groups two siblings under a new operator of the same kind, reusing the iLHS node as the
	 * group so it keeps its key and position. Example: AND(a, b, c) with a and b chosen gives
	 * AND(AND(a, b), c).
	 */
	private INode<K,ISymbol<IBooleanOperand<IEntry>,IBooleanOperand<IEntry>,IEntry>> incrementDepthInt(INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> operatorNode,
			INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iLHS,
			INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iRHS) 
	throws NonExistingKeyException, InvalidValueException, InvalidExpressionTreeStructureException, InvalidTreeStructureException {
		// The removed key is kept so RHS is reattached under the same key in its new parent.
		K lRemovedKey = iRHS.getParent().removeChild(iRHS);
		
		// Saved before setValue below overwrites the LHS symbol.
		ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry> lLHSymbol = iLHS.getValue();
		
		// Children are copied with their keys before removeAll, which would otherwise drop them.
		ArrayList<Map.Entry<K,INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>>>> lLHSDetachedChildren = new ArrayList<Entry<K,INode<K,ISymbol<IBooleanOperand<IEntry>,IBooleanOperand<IEntry>,IEntry>>>>();
		for (Map.Entry<K, INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>>> lChild: iLHS.getEntryIterable(IterationDirection.CHILDREN)) {
			lLHSDetachedChildren.add(lChild);
		}
		iLHS.removeAll();
		// The group uses the same operator as operatorNode, wrapped in a new Symbol.
		iLHS.setValue(new Symbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>(operatorNode.getValue().getOperator()));
		INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> lNewOperatorNode = iLHS;
		
		
		// An operand LHS is re-added as a leaf; an operator LHS is recreated as a child operator
		// that takes back all its old children under their original keys, so a whole subgroup
		// moves down one level intact.
		if (lLHSymbol.getType() == Type.OPERAND) mTreeManipulator.add(iLHS, lLHSymbol.getOperand());
		else {
			INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> lAddedLevelNode = mTreeManipulator.add(iLHS, lLHSymbol.getOperator());
			for (Map.Entry<K, INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>>> lChild: lLHSDetachedChildren) {
				lAddedLevelNode.setChild(lChild.getKey(), lChild.getValue());
			}
		}
		// RHS is attached after the rebuilt LHS child, giving the order LHS then RHS.
		iLHS.setChild(lRemovedKey, iRHS);
		return lNewOperatorNode;
		
	}

	@Override
	public void clearAll() {
		// The following refresh also empties the serialized list and capture for the now empty
		// tree.
		mFilterRootNode = null;
		validateStructuralChange();
	}

	@Override
	public INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> getFilterRootNode() {
		return mFilterRootNode;
	}

	@Override
	public IOperatorProvider<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry> getOperatorProvider() {
		return mOperatorProvider;
	}
	
	/**
	 * The serializer fills this during validateStructuralChange; addNewNode uses the node it holds
	 * as the parent for new conditions, and null there means a new AND root is built.
	 */
	private NodeCapture<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> mLastOperatorCapture = new NodeCapture<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>>() {

		@Override
		protected boolean isWantedNode(
				INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> node)
		{
			// Only operator nodes qualify, so operand leaves are never captured.
			return node.getValue().getType() == Type.OPERATOR;
		}
		
	};

	@Override
	public Collection<NodeInfo<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>>> getSerializedNodes() {
		return mSerializedNodes;
	}

	/**
	 * Removes a node and collapses a parent left with one child, letting that child take the
	 * parent's place. Example: root AND(a, b), removing b makes a the root; AND(x, OR(a, b))
	 * removing b gives AND(x, a).
	 */
	@Override
	public void removeNode(
			INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> nodeToRemove) {
		// A null argument is ignored without refreshing.
		if (nodeToRemove == null) return;
		try{
			INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> lParent = nodeToRemove.getParent();
			// A node without a parent is taken as the root, so the whole tree is cleared.
			if (lParent == null) {
				mFilterRootNode = null;
				validateStructuralChange();
				return;
			}
			lParent.removeChild(nodeToRemove);
			// Parents left with two or more children, or with none, stay as they are.
			if (lParent.getChildCount() == 1) {
				for (INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> lCurrentNode: lParent.getNodeIterable(IterationDirection.CHILDREN)) {
					// The lone remaining child is detached first, keeping its key.
					K lCurrentKey = lParent.removeChild(lCurrentNode);
					INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> lGrandPa = lParent.getParent();
					// If the collapsing parent is the root, its lone child becomes the new root
					// and the method refreshes and returns here.
					if (lGrandPa == null) {
						mFilterRootNode = lCurrentNode;
						validateStructuralChange();
						return;
					}
					lGrandPa.removeChild(lParent);
					// The lifted child is re-added under the key it had in the collapsed parent,
					// not under the parent's own key.
					lGrandPa.setChild(lCurrentKey, lCurrentNode);
				}
			
			}
		} catch (Exception e) {
			assert false : "This should never happen";
			throw new IllegalStateException(e);
		}
		validateStructuralChange();
	}

	/**
	 * Validates the source before copying: QUALIFY needs a parameter count its operator accepts,
	 * SELECT needs at least one parameter, and other condition types are not checked. On failure
	 * dst is left unchanged and the message carries the count, such as [0].
	 */
	@Override
	public void resetOperandProperties(IFilterOperandProperties dst,IFilterOperandProperties src) throws InvalidOperandCountException {
		
		if ((src.getConditionType() == ConditionType.QUALIFY && !src.getOperator().isOperandNumberValid(src.getParameters()))
				||(src.getConditionType() == ConditionType.SELECT && src.getParameters().size() < 1)) 
			throw new InvalidOperandCountException("Invalid number of parameters [" +src.getParameters().size() + "]");

		dst.resetFrom(src);
	}

	/**
	 * Swaps symbols with the nearest operand after this one in serialized order, skipping operator
	 * entries; nodes, keys and tree shape stay put, and IllegalArgumentException is thrown when no
	 * later operand exists.
	 */
	@Override
	public void switchWithNextOperand(
			NodeInfo<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iOperandNodeInfo) {
		NodeInfo<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> lPreviousNodeOperand = getNextOperand(iOperandNodeInfo);
		switchNodeSymbols(iOperandNodeInfo, lPreviousNodeOperand);
	}

	/**
	 * Mirror of switchWithNextOperand, searching backward instead.
	 */
	@Override
	public void switchWithPreviousOperand(
			NodeInfo<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iOperandNodeInfo) {
		NodeInfo<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> lPreviousNodeOperand = getPreviousOperand(iOperandNodeInfo);
		switchNodeSymbols(iOperandNodeInfo, lPreviousNodeOperand);
	}

	/**
	 * Only node values move, so the refresh afterwards makes the list's entries show the new
	 * symbols.
	 */
	private void switchNodeSymbols(NodeInfo<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iOperandNodeInfo,
			NodeInfo<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> lPreviousNodeOperand) {
		try
		{
			ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry> lTempSymbol = lPreviousNodeOperand.getNode().getValue();
			lPreviousNodeOperand.getNode().setValue(iOperandNodeInfo.getNode().getValue());
			iOperandNodeInfo.getNode().setValue(lTempSymbol);
			validateStructuralChange();
		}
		catch (Exception ex)
		{
			assert false : "this shouldn't happen";
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * The sequence number is used as an index into mSerializedNodes, so the NodeInfo must come
	 * from the current list. Example: with entries 0 to 2 being operator, operand, operand, the
	 * previous operand of index 2 is index 1, while index 1 has none and throws.
	 */
	private NodeInfo<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> getPreviousOperand(
			NodeInfo<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iOperandNodeInfo) {
		for (int i = iOperandNodeInfo.getNodeSequenceNumber()-1;i>=0;i--)
		{
			NodeInfo<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> lNodeInfo = mSerializedNodes.get(i);
			if ((lNodeInfo.getNode().getValue()).getType() == Type.OPERAND) return lNodeInfo;
		}
		throw new IllegalArgumentException();
	}

	/**
	 * Same scan run forward to the end of the list, so the last operand has no next one.
	 */
	private NodeInfo<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> getNextOperand(
			NodeInfo<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iOperandNodeInfo) {
		for (int i = iOperandNodeInfo.getNodeSequenceNumber()+1;i<mSerializedNodes.size();i++)
		{
			NodeInfo<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> lNodeInfo = mSerializedNodes.get(i);
			if ((lNodeInfo.getNode().getValue()).getType() == Type.OPERAND) return lNodeInfo;
		}
		throw new IllegalArgumentException();
	}

	@Override
	public IAttributeElementOperatorProvider getQualifyOperatorProvider() {
		return mQualifyOperatorProvider;
	}

	@Override
	public IAttributeElementOperatorProvider getSelectOperatorProvider() {
		return mSelectOperatorProvider;
	}

	/**
	 * Replaces the whole tree with the given root, where null clears it, and refreshes.
	 */
	@Override
	public void setFilterRootNode(
			INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iRootNode) {
		mFilterRootNode = iRootNode;
		validateStructuralChange();
		
	}

	/**
	 * Applies a new operator to the two given operands. With exactly two children the symbol is
	 * replaced in place; with more, iLHS and iRHS are first grouped and only the new group gets
	 * the operator. Example: OR(a, b, c) with AND for a and b gives OR(AND(a, b), c).
	 */
	@Override
	public void changeOperator(IOperator<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry> iNewOperator,INode<K,
			ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> operatorNode,
			INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iLHS,
			INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iRHS) {
		// An equal operator returns early without any refresh.
		if (operatorNode.getValue().getOperator().equals(iNewOperator)) return;
		try {
			if (operatorNode.getChildCount() == 2) {
				ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry> lSymbol = new Symbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>(iNewOperator);
				operatorNode.setValue(lSymbol);
			}
			else if (operatorNode.getChildCount() > 2) {
				INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> lNewOperatorNode = incrementDepth(operatorNode, iLHS, iRHS);
				// The new group has exactly two children, so the recursive call takes the in-place
				// branch; it refreshes once itself and again below.
				changeOperator(iNewOperator, lNewOperatorNode, iLHS, iRHS);
			}
		} catch (Exception e) {
			assert false : "This should never happen";
			throw new IllegalStateException(e);
		}
		validateStructuralChange();
		
	}
}
