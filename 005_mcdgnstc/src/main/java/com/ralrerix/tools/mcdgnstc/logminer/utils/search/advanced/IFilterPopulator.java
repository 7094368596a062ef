/*
 * Contract for objects that add their own condition to a filter expression tree through the given
 * tree controller, using the model's attribute catalog, and return a node of the resulting tree.
 */
package com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.INode;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.InvalidValueException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.ISymbol;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidExpressionTreeStructureException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidOperandCountException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;
import com.ralrerix.tools.mcdgnstc.logminer.controller.filter.IFilterTreeController;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModel;

public interface IFilterPopulator
{
    
    /**
     * AttributeFilterPopulator returns the controller's root node here; tree-building errors from
     * the controller or from operand creation surface as the three declared exceptions.
     */
    INode<String,ISymbol<IBooleanOperand<IEntry>,IBooleanOperand<IEntry>,IEntry>> addToExpressionTree(IFilterTreeController<String> iFilterTreeController,
        ILogModel<String> iModelToFilter) throws InvalidValueException, InvalidOperandCountException, InvalidExpressionTreeStructureException;

}
