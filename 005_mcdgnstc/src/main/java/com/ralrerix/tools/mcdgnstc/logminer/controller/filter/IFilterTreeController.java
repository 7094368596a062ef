/*
 * Declares the operations a controller offers on a tree of INode<K, ...> nodes whose values are
 * ISymbol instances over IBooleanOperand<IEntry> operands and IEntry input. Callers can add
 * conditions from attribute nodes, change a node's depth or operator, swap operands, remove nodes
 * or clear everything. They can also read the tree back either from its root node or as a
 * collection of serialized NodeInfo records. It also hands out the general operator provider and
 * two IAttributeElementOperatorProvider instances, one for qualify and one for select.
 */
package com.ralrerix.tools.mcdgnstc.logminer.controller.filter;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.INode;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.ITreeSerializer;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.IOperator;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.IOperatorProvider;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.ISymbol;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidOperandCountException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeNode;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.IFilterOperandProperties;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.operators.IAttributeElementOperatorProvider;

import java.util.Collection;

public interface IFilterTreeController<K> {

  /**
   * Takes an attribute node and returns a node typed like every other node of this tree.
   */
  public INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> addCondition(IAttributeNode iAttNode);

  /**
   * Receives the target depth together with the node, its parent and its sibling. changeOperator
   * takes the same three nodes.
   */
  public void alterDepth(int iDepth, INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iNode,
      INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iParentNode, INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iSiblingNode);

  public void clearAll();

  public INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> getFilterRootNode();

  public IOperatorProvider<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry> getOperatorProvider();

  public IAttributeElementOperatorProvider getQualifyOperatorProvider();

  public IAttributeElementOperatorProvider getSelectOperatorProvider();

  /**
   * NodeInfo records of this kind are what switchWithNextOperand and switchWithPreviousOperand
   * accept.
   */
  public Collection<ITreeSerializer.NodeInfo<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>>> getSerializedNodes();

  public void removeNode(INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iNode);

  /**
   * Declares InvalidOperandCountException, the only checked exception in this interface.
   */
  public void resetOperandProperties(IFilterOperandProperties iOldProperties, IFilterOperandProperties iNewProperties) throws InvalidOperandCountException;

  public void switchWithNextOperand(ITreeSerializer.NodeInfo<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iNodeInfo);

  public void switchWithPreviousOperand(ITreeSerializer.NodeInfo<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iNodeInfo);

  /**
   * Together with getFilterRootNode, reads and replaces the root as a whole.
   */
  public void setFilterRootNode(INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iRootNode);

  public void changeOperator(IOperator<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry> iOperator,
      INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iNode,
      INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iParentNode, INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iSiblingNode);

  public void validateStructuralChange();
}
