package com.ralrerix.tools.mcdgnstc.logminer.model.filter;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeNode;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IValueType;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.expression.IAttributeElementOperator;

import java.util.List;

/**
 * Describes one filter condition: which attribute, which operator and which parameter elements it
 * is compared against.
 */
public interface IFilterOperandProperties
{
    enum ConditionType
    {
        QUALIFY, SELECT
    }

    IAttributeNode getAttributeNode(); // node in the tree corresponding to attribute

    /**
     * Null when the condition type is internal; only the external condition type uses a separate
     * filtered node.
     */
    IAttributeNode getFilteredAttributeNode(); // filtered node in the tree for external condition type, null for internal condition type

    ConditionType getConditionType();

    IAttributeElementOperator getOperator();

    List<IAttributeElement> getParameters();

    /**
     * Overwrites this object's state with the values held by the given properties.
     */
    void resetFrom(IFilterOperandProperties iFilterOperandProperties);

    void setAttributeNode(IAttributeNode iFilteredNode); // should be node in the tree

    /**
     * The name is spelled as declared, so implementations and callers must keep this exact
     * spelling.
     */
    void setFilteredAtrributeNode(IAttributeNode iFilteredNode); // should be node in the tree corresponding to attribute

    void setConditionType(ConditionType iConditionType);

    void setOperator(IAttributeElementOperator iOperator);

    void setParameters(List<IAttributeElement> iParameters);

    /**
     * Used to split and join parameter values held in a single string.
     */
    String DEFAULT_PARAMETER_DELIMITER = ";";

    /**
     * Parameter values are treated as LONG unless another value type is chosen.
     */
    IValueType DEFAULT_VALUE_TYPE = IAttributeElement.ValueType.LONG;
}
