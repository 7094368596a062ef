/*
 * Collects attribute elements through chainable append calls and joins their toString forms into
 * one string with a configurable delimiter, ";" unless another is given. The delimiter is read
 * only when the string is built, so it can be changed after elements are appended.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.filter.impl;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.IParameterStringGenerator;

import java.util.ArrayList;
import java.util.Collection;

public class ParameterStringGenerator
    implements
      IParameterStringGenerator
{

  private String mDelimiter;
  /**
   * Grows with each append and is never cleared, so repeated appends and getParametersString calls
   * build on all earlier elements; duplicates are kept.
   */
  private ArrayList<IAttributeElement> mAttributeElements = new ArrayList<IAttributeElement>();

  public ParameterStringGenerator(final String iDelimiter)
  {
    super();
    mDelimiter = iDelimiter;
  }

  public ParameterStringGenerator()
  {
    super();
    mDelimiter = ";"; //$NON-NLS-1$
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralrerix.tools.mcdgnstc.logminer.model.filter.IParameterStringGenerator#append(java.util.Collection)
   */
  public IParameterStringGenerator append(final Collection<IAttributeElement> attributeElements)
  {
    mAttributeElements.addAll(attributeElements);
    return this;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralrerix.tools.mcdgnstc.logminer.model.filter.IParameterStringGenerator#append(com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement)
   */
  public IParameterStringGenerator append(final IAttributeElement attributeElement)
  {
    mAttributeElements.add(attributeElement);
    return this;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralrerix.tools.mcdgnstc.logminer.model.filter.IParameterStringGenerator#append(com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement[])
   */
  public IParameterStringGenerator append(final IAttributeElement[] attributeElements)
  {
    // Each array element goes through the single-element append, so the result matches appending
    // them one by one in array order.
    for (final IAttributeElement lAttributeElement : attributeElements)
    {
      this.append(lAttributeElement);
    }
    return this;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralrerix.tools.mcdgnstc.logminer.model.filter.IParameterStringGenerator#getDelimiter()
   */
  public String getDelimiter()
  {
    return mDelimiter;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralrerix.tools.mcdgnstc.logminer.model.filter.IParameterStringGenerator#getParametersString()
   */
  public String getParametersString()
  {
    final StringBuffer lStringBuffer = new StringBuffer();
    boolean lFirst = true;
    for (final IAttributeElement lElement : mAttributeElements)
    {
      // The delimiter goes before every element except the first: A, B and C with ";" give
      // "A;B;C", one element gives "A", and no elements give an empty string.
      if (!lFirst)
      {
        lStringBuffer.append(mDelimiter);
      }
      lFirst = false;
      lStringBuffer.append(lElement.toString());
    }
    return lStringBuffer.toString();
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralrerix.tools.mcdgnstc.logminer.model.filter.IParameterStringGenerator#setDelimiter(java.lang.String)
   */
  public void setDelimiter(final String newDelimiter)
  {
    // Affects only strings built after this call; strings already returned keep the old delimiter.
    mDelimiter = newDelimiter;
  }
}
