package com.ralrerix.tools.mcdgnstc.logminer.model.filter.impl.old;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeNode;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.old.IAttrEntryFilter;

/**
 * Base class for filters looking at one attribute of an entry
 */
public abstract class AbstractAttrFilter
    extends AbstractFilter
    implements IAttrEntryFilter
{
  protected IAttributeNode mAttributeNode;

  public AbstractAttrFilter(final IAttributeNode attributeNode, final boolean enabled)
  {
    mAttributeNode = attributeNode;
    mEnabled = enabled;
  }

  @Override
  protected boolean acceptsInternal(final IEntry entry)
  {
    // The attribute is looked up by the node's spec name, and mAttributeNode must be set before
    // this is called.
    final IAttributeElement lAttribute = entry.getAttribute(mAttributeNode.getAttributeSpec().getName());
    return acceptsAttributeTemplate(lAttribute);
  }

  /**
   * Filter specific check of a non-null attribute known to the catalog
   * 
   * @param attribute
   * @return boolean
   */
  protected abstract boolean acceptsAttribute(IAttributeElement attribute);

  /**
   * @return Returns the mAttributeNode.
   */
  public IAttributeNode getAttributeNode()
  {
    return mAttributeNode;
  }

  /**
   * Sets an attribute node for this filter
   * 
   * @param attributeNode
   */
  public void setAttributeNode(final IAttributeNode attributeNode)
  {
    mAttributeNode = attributeNode;
  }

  /**
   * Template method to catch cases determined here to avoid repetitive code
   * downstream
   * 
   * @param attribute
   * @return boolean
   */
  protected boolean acceptsAttributeTemplate(final IAttributeElement attribute)
  {
    // An entry that lacks the attribute is rejected and never reaches the subclass check.
    if (attribute == null)
    {
      return false;
    }

    if (mAttributeNode.getElementCatalog().contains(attribute))
    {
      return acceptsAttribute(attribute);
    }
    else
    {
      // An element missing from the catalog throws instead of being rejected, so callers must keep
      // the catalog complete for every value they filter.
      throw new IllegalArgumentException(attribute + " does not exist in catalog"); //$NON-NLS-1$
    }
  }
}
