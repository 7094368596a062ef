/*
 * Holds state for a view of one boolean operator in the filter tree: the operator node, the
 * operand nodes on either side of it, the chosen operator and two indent flags. The side nodes and
 * the selected operator have setters, while the operator node has none, so a view can change them
 * while the operator node stays fixed.
 */
package com.ralrerix.tools.mcdgnstc.logminer.view.filter.model;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.INode;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.IOperator;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.ISymbol;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;
import com.ralrerix.tools.mcdgnstc.logminer.controller.filter.IFilterTreeController;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;

public interface IFilterOperatorUnitModel <K>
extends
	IFilterViewComponentModel
{
	public IFilterTreeController <K> getFilterTreeController ();
	
	public INode <K, ISymbol <IBooleanOperand <IEntry>, IBooleanOperand <IEntry>, IEntry>> getLHSNode ();
	public INode <K, ISymbol <IBooleanOperand <IEntry>, IBooleanOperand <IEntry>, IEntry>> getRHSNode ();
	public INode <K, ISymbol <IBooleanOperand <IEntry>, IBooleanOperand <IEntry>, IEntry>> getOperatorNode ();
	public IOperator <IBooleanOperand <IEntry>, IBooleanOperand <IEntry>, IEntry> getSelectedOperator ();
	
	/**
	 * In FilterOperatorUnitModel both flags are fixed at construction: left when the node is not
	 * at minimum depth, right when it has more than two children.
	 */
	public boolean getShowIndentLeft ();
	public boolean getShowIndentRight ();
	
	public void setLHSNode (INode <K, ISymbol <IBooleanOperand <IEntry>, IBooleanOperand <IEntry>, IEntry>> iNode);
	public void setRHSNode (INode <K, ISymbol <IBooleanOperand <IEntry>, IBooleanOperand <IEntry>, IEntry>> iNode);
	public void setSelectedOperator (IOperator <IBooleanOperand <IEntry>, IBooleanOperand <IEntry>, IEntry> iOperator);
}
