package com.ralrerix.tools.mcdgnstc.logminer.model.filter.impl.old;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeNode;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.impl.DefaultAttributeComparator;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.old.IRangeFilter;

import java.util.Comparator;
import java.util.Observable;
import java.util.Observer;

/**
 * Accepts attribute values within the selected bounds, inclusive at both ends, using the
 * comparator. The available bounds are only stored and are not used for filtering.
 */
public class RangeFilter
    extends AbstractAttrFilter
    implements IRangeFilter, Observer
{
  private IAttributeElement mSelUBound;

  private IAttributeElement mSelLBound;

  private IAttributeElement mAvLBound;

  private IAttributeElement mAvUBound;

  private Comparator<IAttributeElement> mComparator;

  public RangeFilter(Comparator<IAttributeElement> comparator, IAttributeNode attributeNode, boolean enabled)
  {
    super(attributeNode, enabled);
    mComparator = comparator;
  }

  public RangeFilter(IAttributeNode attributeNode, boolean enabled)
  {
    super(attributeNode, enabled);
    // Without a comparator argument, ordering comes from DefaultAttributeComparator.
    mComparator = new DefaultAttributeComparator();
  }

  protected boolean acceptsAttribute(final IAttributeElement attribute)
  {
    // Both selected bounds must be set, unless the comparator accepts null. For bounds 3 to 7, the
    // values 3 and 7 pass and 8 fails.
    if ((mComparator.compare(attribute, mSelLBound) >= 0) && (mComparator.compare(attribute, mSelUBound) <= 0))
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * @return Returns the available lower bound.
   */
  public IAttributeElement getAvailableLowerBound()
  {
    return mAvLBound;
  }

  /**
   * @return Returns the available upper bound.
   */
  public IAttributeElement getAvailableUpperBound()
  {
    return mAvUBound;
  }

  /**
   * Get the value of the selected lower bound
   * 
   * @return the value of the selected lower bound
   */
  public IAttributeElement getSelectedLowerBound()
  {
    return mSelLBound;
  }

  /**
   * @return Returns the selected upper bound.
   */
  public IAttributeElement getSelectedUpperBound()
  {
    return mSelUBound;
  }

  // ********************************************************************************************
  // internal methods
  // ********************************************************************************************

  /**
   * Sets the value of the available lower bound
   * 
   * @param lowerBound
   *          The value to assign.
   */
  public void setAvailableLowerBound(final IAttributeElement lowerBound)
  {
    mAvLBound = lowerBound;
  }

  /**
   * Sets the value of the available upper bound
   * 
   * @param upperBound
   *          The value to assign.
   */
  public void setAvailableUpperBound(final IAttributeElement upperBound)
  {
    mAvUBound = upperBound;
  }

  /**
   * Sets the value of the selected upper bound
   * 
   * @param upperBound
   *          The value to assign.
   */
  public void setSelecetdUpperBound(final IAttributeElement upperBound)
  {
    mSelUBound = upperBound;
  }

  /**
   * Sets the value of the selected lower bound
   * 
   * @param lowerBound
   *          The value to assign.
   */
  public void setSelectedLowerBound(final IAttributeElement lowerBound)
  {
    mSelLBound = lowerBound;
  }

  /**
   * Ignores changes of observed objects.
   * 
   * @param o
   * @param arg
   */
  public void update(Observable o, Object arg)
  {

  }

}
