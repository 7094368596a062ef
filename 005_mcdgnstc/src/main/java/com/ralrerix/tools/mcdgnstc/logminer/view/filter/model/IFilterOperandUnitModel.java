/*
 * Exposes to one operand row of the filter view the operand's properties, its position among
 * siblings, the node info it came from, the tree controller and whether the operand is new.
 */
package com.ralrerix.tools.mcdgnstc.logminer.view.filter.model;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.ITreeSerializer;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.ISymbol;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;
import com.ralrerix.tools.mcdgnstc.logminer.controller.filter.IFilterTreeControllerTransactor;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.IFilterOperandProperties;

public interface IFilterOperandUnitModel <K>
extends
	IFilterViewComponentModel
{
	public IFilterOperandProperties getFilterConditionProperties ();
	/**
	 * In FilterOperandUnitModel, down is true unless the node is last, and up is true unless it is
	 * first.
	 */
	public boolean getShowDown ();
	public boolean getShowUp ();
	public IFilterTreeControllerTransactor <K> getFilterTreeController ();
	public ITreeSerializer.NodeInfo <K, ISymbol <IBooleanOperand <IEntry>, IBooleanOperand <IEntry>, IEntry>> getNodeInfo();
	public boolean isNewOperand ();
}
