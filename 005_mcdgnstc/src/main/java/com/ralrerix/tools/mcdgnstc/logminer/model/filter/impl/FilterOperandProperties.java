/*
 * Holds the settings of one filter condition: the attribute node it reads, a condition type, an
 * operator, a list of parameter elements and a filtered attribute node. resetFrom copies all five
 * values from another instance, and the copy constructor relies on it. equals and hashCode compare
 * the same five values through the getters.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.filter.impl;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeNode;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.IFilterOperandProperties;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.expression.IAttributeElementOperator;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.operators.generic.GenericOperator;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FilterOperandProperties
    implements
      IFilterOperandProperties
{
  private IAttributeNode mAttributeNode;
  private ConditionType mConditionType;
  private IAttributeElementOperator mOperation;
  private List<IAttributeElement> mParameters;
  private IAttributeNode mFilteredAttributeNode;

  public FilterOperandProperties()
  {
    // Defaults for a new condition are QUALIFY with the IN_LIST operator, an empty parameter list
    // and no attribute nodes.
    mConditionType = IFilterOperandProperties.ConditionType.QUALIFY;
    mOperation = GenericOperator.IN_LIST;
    mParameters = new ArrayList<IAttributeElement>();
    mAttributeNode = null;
    mFilteredAttributeNode = null;
  }

  public FilterOperandProperties(final IFilterOperandProperties iFilterConditionProperties)
  {
    // Every field is set only by resetFrom here, so any field it skips keeps its Java default of
    // null in a copy.
    resetFrom(iFilterConditionProperties);
  }

  public IAttributeNode getAttributeNode()
  {
    return mAttributeNode;
  }

  public ConditionType getConditionType()
  {
    return mConditionType;
  }

  public IAttributeElementOperator getOperator()
  {
    return mOperation;
  }

  public List<IAttributeElement> getParameters()
  {
    // Returns the live list, so callers that add or remove elements change this condition and its
    // equals and hashCode results.
    return mParameters;
  }

  public void resetFrom(final IFilterOperandProperties iFilterConditionProperties)
  {
    mConditionType = iFilterConditionProperties.getConditionType();
    mOperation = iFilterConditionProperties.getOperator();
    // A new list is built so that later changes to the source's parameter list do not show up in
    // this copy; the elements themselves are shared.
    mParameters = new ArrayList<IAttributeElement>();
    mParameters.addAll(iFilterConditionProperties.getParameters());
    mAttributeNode = iFilterConditionProperties.getAttributeNode();
    mFilteredAttributeNode = iFilterConditionProperties.getFilteredAttributeNode();
  }

  public void setAttributeNode(final IAttributeNode iAttributeSpec)
  {
    mAttributeNode = iAttributeSpec;
  }

  public void setConditionType(final ConditionType iConditionType)
  {
    mConditionType = iConditionType;
  }

  public void setOperator(final IAttributeElementOperator iFilterOperation)
  {
    mOperation = iFilterOperation;
  }

  public void setParameters(final List<IAttributeElement> iNewParameters)
  {
    // The given list is kept as is, not copied, so the caller and this object share it afterwards.
    mParameters = iNewParameters;
  }

  @Override
  public boolean equals(final Object o)
  {
    if (o == null)
    {
      return false;
    }

    if (o == this)
    {
      return true;
    }

    if (!(o instanceof IFilterOperandProperties))
    {
      return false;
    }

    final IFilterOperandProperties lOther = (IFilterOperandProperties) o;
    // Each field is compared only when this side is non-null, so a null field here matches any
    // value on the other side; equals can therefore differ by direction.
    if (this.getAttributeNode() != null && !this.getAttributeNode().equals(lOther.getAttributeNode()))
    {
      return false;
    }

    if (this.getConditionType() != null && !this.getConditionType().equals(lOther.getConditionType()))
    {
      return false;
    }

    if (this.getOperator() != null && !this.getOperator().equals(lOther.getOperator()))
    {
      return false;
    }

    if (this.getParameters() != null && !this.getParameters().equals(lOther.getParameters()))
    {
      return false;
    }

    if (this.getFilteredAttributeNode() != null && !this.getFilteredAttributeNode().equals(lOther.getFilteredAttributeNode()))
    {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode()
  {
    // Uses the same five getters as equals; Objects.hash accepts null fields and gives each a
    // fixed contribution.
    return Objects.hash(this.getAttributeNode(), this.getConditionType(), this.getOperator(), this.getParameters(),
        this.getFilteredAttributeNode());
  }

  public IAttributeNode getFilteredAttributeNode()
  {
    return mFilteredAttributeNode;
  }

  /**
   * Setter for the value returned by getFilteredAttributeNode; resetFrom also copies this value
   * and equals also compares it.
   */
  public void setFilteredAtrributeNode(final IAttributeNode attributeNode)
  {
    mFilteredAttributeNode = attributeNode;
  }
}
