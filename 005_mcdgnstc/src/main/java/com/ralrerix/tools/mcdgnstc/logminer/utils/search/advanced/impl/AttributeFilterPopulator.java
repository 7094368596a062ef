/*
 * Turns one IAttributeCondition into a node of a filter expression tree. The filter tree
 * controller first adds a condition node for the model's attribute node. The inherited
 * createConditionSymbol then builds a filter operand from the same attribute, the operator and the
 * parameters, and stores it as that node's value.
 */
package com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.INode;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.InvalidValueException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.ISymbol;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidExpressionTreeStructureException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidOperandCountException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;
import com.ralrerix.tools.mcdgnstc.logminer.controller.filter.IFilterTreeController;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeNode;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModel;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.IAttributeCondition;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.IFilterPopulator;

class AttributeFilterPopulator extends FilterManipulator implements IFilterPopulator
{
    private final IAttributeCondition mAttributeCondition;

    public AttributeFilterPopulator(IAttributeCondition iAttributeCondition)
    {
        this.mAttributeCondition = iAttributeCondition;
    }
    

    @Override
    public INode<String,ISymbol<IBooleanOperand<IEntry>,IBooleanOperand<IEntry>,IEntry>> addToExpressionTree(IFilterTreeController<String> iFilterTreeController, 
        ILogModel<String> iModelToFilter) throws InvalidValueException, InvalidOperandCountException, InvalidExpressionTreeStructureException
    {
        // Add the node, then create an operand for it
        INode<String,ISymbol<IBooleanOperand<IEntry>,IBooleanOperand<IEntry>,IEntry>> lNewOperandNode = 
            iFilterTreeController.addCondition(iModelToFilter.getAttributeCatalog().getAttributeNodeMap().get(this.mAttributeCondition.getAttribute()));
        
        // The value is set after addCondition so that the node exists first; createConditionSymbol
        // looks the attribute node up again in the model's catalog to fill the operand properties.
        lNewOperandNode.setValue(this.createConditionSymbol(iModelToFilter, mAttributeCondition.getAttribute(), mAttributeCondition.getOperator(), mAttributeCondition.getParameters()));
        
        // Returns the controller's root node rather than the new node, so callers get the whole
        // expression tree, ready to pass to a call such as setFilterRootNode.
        return iFilterTreeController.getFilterRootNode();
    }
}
