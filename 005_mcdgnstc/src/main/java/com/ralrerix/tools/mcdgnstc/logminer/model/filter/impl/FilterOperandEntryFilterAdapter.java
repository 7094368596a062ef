/*
 * Wraps an entry filter as a boolean operand, so a whole filter can stand as one leaf in another
 * expression tree and is evaluated by calling its accepts method.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.filter.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidExpressionTreeStructureException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.IEntryFilter;

public class FilterOperandEntryFilterAdapter
    implements IBooleanOperand<IEntry>
{
  private IEntryFilter<?> mEntryFilter;

  public FilterOperandEntryFilterAdapter(final IEntryFilter<?> iEntryFilter)
  {
    mEntryFilter = iEntryFilter;
  }

  public boolean getValue(final IEntry argument)
  {
    try
    {
      return mEntryFilter.accepts(argument);
    }
    catch (final InvalidExpressionTreeStructureException e)
    {
      // With assertions enabled this throws AssertionError; otherwise the checked exception is
      // rethrown unchecked, because getValue cannot declare it.
      assert false: "This should never happen"; 
      throw new IllegalStateException(e);
    }
  }
}
