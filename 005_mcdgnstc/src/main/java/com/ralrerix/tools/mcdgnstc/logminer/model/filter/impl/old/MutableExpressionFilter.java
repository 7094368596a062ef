package com.ralrerix.tools.mcdgnstc.logminer.model.filter.impl.old;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeNode;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.impl.IgnoreCaseFindFilter;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.old.IMutableExpressionFilter;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.old.IStringExpressionFilter;

import java.util.Observable;
import java.util.Observer;

/**
 * String filter that delegates to a replaceable inner filter: plain find, case-insensitive find,
 * or regular expression. Switching modes rebuilds the inner filter and copies the current
 * expression into it.
 */
public class MutableExpressionFilter
    extends StringFilter
    implements IMutableExpressionFilter, Observer
{
  private boolean mIgnoreCase;

  private boolean mUseRegex;

  private IStringExpressionFilter mCurrentFilter;

  /**
   * Creates a new MutableExpressionFilter object.
   * 
   * @param attributeNode
   *          IAttributeNode
   * @param enabled
   *          boolean
   */
  public MutableExpressionFilter(IAttributeNode attributeNode, boolean enabled)
  {
    super(attributeNode, enabled);
    // The inner filter is always enabled; only this wrapper's own enabled flag and expression
    // apply on top of it.
    mCurrentFilter = new SimpleFindFilter(attributeNode, true);
    mCurrentFilter.addObserver(this);
  }
  
  public MutableExpressionFilter(IAttributeNode attributeNode, boolean enabled, 
      boolean nullFilterExpressionAcceptsAll) 
  {
    super(attributeNode, enabled, nullFilterExpressionAcceptsAll);
    mCurrentFilter = new SimpleFindFilter(attributeNode, true, mNullFilterExpressionAcceptsAll);
    mCurrentFilter.addObserver(this);
  }  

  /**
   * Never called, because accepts is overridden and delegates to the inner filter instead.
   */
  protected boolean acceptsAttribute(IAttributeElement attribute)
  {
    // not used.
    return false;
  }

  /**
   * Delegates to the current filter.
   * 
   * @param entry
   *          entry to be verified
   * 
   * @return boolean result of the verification
   */
  public boolean accepts(final IEntry entry)
  {
    return mCurrentFilter.accepts(entry);
  }

  /**
   * returns whether Find ignorescase
   * 
   * @return boolean
   */
  public boolean getIgnoreCase()
  {
    return mIgnoreCase;
  }

  /**
   * returns whether Find uses regular expressions
   * 
   * @return boolean
   */
  public boolean getUseRegex()
  {
    return mUseRegex;
  }

  /**
   * Sets whether Find ignores case; has no effect while regular expressions
   * are used.
   * 
   * @param ignoreCase
   */
  public void setIgnoreCase(boolean ignoreCase)
  {
    // don't switch filters if useregex is set
    if ((mUseRegex == false) && (ignoreCase != mIgnoreCase))
    {
      mIgnoreCase = ignoreCase;
      mCurrentFilter = (mIgnoreCase) ? (IStringExpressionFilter) new IgnoreCaseFindFilter(mAttributeNode, true, mNullFilterExpressionAcceptsAll)
          : (IStringExpressionFilter) new SimpleFindFilter(mAttributeNode, true, mNullFilterExpressionAcceptsAll);
      // The new filter must be observed and given the expression, otherwise it starts empty and
      // its changes are lost.
      mCurrentFilter.addObserver(this);
      // set the current expression
      mCurrentFilter.setFindExpression( mExpression );
    }
  }

  /**
   * Sets whether Find uses regular expressions
   * 
   * Remarks: resets ignore case
   * 
   * @param useRegex
   */
  public void setUseRegex(boolean useRegex)
  {
    if (useRegex != mUseRegex)
    {
      mUseRegex = useRegex;
      mCurrentFilter = (mUseRegex) ? (IStringExpressionFilter) new SimpleRegexFilter(mAttributeNode, true, mNullFilterExpressionAcceptsAll)
          : (IStringExpressionFilter) new SimpleFindFilter(mAttributeNode, true, mNullFilterExpressionAcceptsAll);
      mCurrentFilter.addObserver(this);
      // Either way, switching regex on or off resets ignore case, so it returns to a
      // case-sensitive find.
      mIgnoreCase = false;
      // set the current expression
      mCurrentFilter.setFindExpression( mExpression );

    }
  }

  /**
   * unimplemented
   * 
   * @param expression
   * 
   * @return always false
   */
  protected boolean acceptString(String expression)
  {
    return false;
  }
  
  /* (non-Javadoc)
   * @see com.ralrerix.tools.mcdgnstc.logminer.model.filter.impl.old.StringFilter#setNotNullExpression 
   * (java.lang.String)
   */
  protected void setNotNullExpression( String expression )
  {
    // The expression is stored here as well, so a later mode switch can pass it on to the new
    // inner filter.
    mExpression = expression;
    mCurrentFilter.setFindExpression( expression );
  }
  /* (non-Javadoc)
   * @see com.ralrerix.tools.mcdgnstc.logminer.model.filter.impl.old.StringFilter#setNullExpression()
   */
  protected void setNullExpression()
    {
      // the current filter decides whether it accepts the null expression
      mExpression = null;
      // The inner filter applies its own null-expression rule, which depends on the
      // nullFilterExpressionAcceptsAll value given at construction.
      mCurrentFilter.setFindExpression( null );
    }


  /**
   * Forwards a change of the current filter.
   * 
   * @param o
   * @param arg
   */
  public void update(Observable o, Object arg)
  {
    // forward the event
    notifyFilterChanged();
  }
}
