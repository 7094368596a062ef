/*
 * A filter condition made of an attribute, an operator and the operator's parameter elements;
 * AttributeFilterPopulator turns these three parts into a filter tree node.
 */
package com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.expression.IAttributeElementOperator;

import java.util.List;

public interface IAttributeCondition
  {
      public abstract IAttributeSpec getAttribute();

      public abstract IAttributeElementOperator getOperator();

      public abstract List<IAttributeElement> getParameters();
  }
