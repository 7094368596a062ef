package com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.impl.UUIDKeyGenerator;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.IExpressionTreeManipulator;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.ISymbol;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidOperandCountException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.impl.ExpressionTreeManipulator;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.impl.Symbol;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeNode;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModel;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.expression.IAttributeElementOperator;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.expression.impl.FilterOperand;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.impl.FilterOperandProperties;

import java.util.List;

/**
 * Builds filter operands and symbols for expression trees.
 */
public class FilterManipulator
{
    protected final IExpressionTreeManipulator<String, IEntry, IBooleanOperand<IEntry>> mTreeManipulator =
        new ExpressionTreeManipulator<String, IEntry, IBooleanOperand<IEntry>>();
    protected final UUIDKeyGenerator mKeyGenerator = new UUIDKeyGenerator();
    
    /**
     * Creates a condition as a new symbol for attaching to an expression tree.
     * @param iModelToFilter
     * @param lSearchAttribute
     * @param lSearchFilterOperator
     * @param lSearchFilterOperatorParameters
     * @return
     * @throws InvalidOperandCountException
     */
    public ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry> createConditionSymbol(ILogModel<String> iModelToFilter, IAttributeSpec lSearchAttribute,
        IAttributeElementOperator lSearchFilterOperator,  List<IAttributeElement> lSearchFilterOperatorParameters) throws InvalidOperandCountException
    {
        // Wraps the operand so it can be set as the value of a tree node.
        ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry> lSymbol =
            new Symbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>(this.createFilterOperand(iModelToFilter, lSearchAttribute, lSearchFilterOperator, lSearchFilterOperatorParameters));
        return lSymbol;
    }

    /**
     * Creates a filter operand for a given attribute, operator and parameters. 
     * @param iModelToFilter The log Model which is under consideration
     * @param lSearchAttribute The attribute to filter on
     * @param lSearchFilterOperator The operator for the filter
     * @param lSearchFilterOperatorParameters The parameters for the operation
     * @return
     * @throws InvalidOperandCountException
     */
    public FilterOperand createFilterOperand(ILogModel<String> iModelToFilter, IAttributeSpec lSearchAttribute,
        IAttributeElementOperator lSearchFilterOperator, List<IAttributeElement> lSearchFilterOperatorParameters)
        throws InvalidOperandCountException
    {
        // Create operand for filter condition
        FilterOperandProperties lFilterConditionProperties =
            new FilterOperandProperties();
        // The attribute is looked up in the target model's catalog; an attribute not in the
        // catalog yields a null node.
        lFilterConditionProperties.setAttributeNode(
            iModelToFilter.getAttributeCatalog().getAttributeNodeMap()
                .get(lSearchAttribute));
        lFilterConditionProperties.setOperator(lSearchFilterOperator);
        lFilterConditionProperties.setParameters(lSearchFilterOperatorParameters);

        return new FilterOperand(lFilterConditionProperties);
    }


}
