/*
 * Presents a single IEntry as an IPropertyBag, matching each attribute specification to the entry
 * attribute of the same name; every read and write goes straight to the wrapped entry.
 */
package com.ralrerix.tools.mcdgnstc.logminer.utils.impl;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.impl.AttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.types.TypeMismatchException;
import com.ralrerix.tools.mcdgnstc.logminer.utils.IPropertyBag;

public class EntryPropertyBag implements IPropertyBag
{
    private IEntry mEntry;

    public EntryPropertyBag(IEntry entry)
    {
        mEntry = entry;
    }
    @Override
    public Object getProperty(String PropName)
    {
        // Returns the attribute object itself, not its value, unlike the specification-based
        // overload.
        return mEntry.getAttribute(PropName);
    }

    @Override
    public Object getProperty(IAttributeSpec attributeSpecification)
    {
        // Returns null for a missing attribute, as the interface describes.
        if (mEntry.getAttribute(attributeSpecification.getName()) == null)
        {
            return null;
        }
        return mEntry.getAttribute(attributeSpecification.getName()).getValue();
    }

    @Override
    public void setProperty(Object propertyValue, IAttributeSpec attributeSpecification) throws TypeMismatchException
    {
        // Wraps the value in an AttributeElement typed by the specification's value type; any
        // TypeMismatchException is passed on to the caller.
        mEntry.setAttribute(attributeSpecification.getName(), new AttributeElement(propertyValue, attributeSpecification.getValueType()));  
    }

    @Override
    public void removeProperty(IAttributeSpec attributeSpecification)
    {
        // Removal goes by name only, so the specification's value type plays no part.
        mEntry.remove(attributeSpecification.getName());
    }

}
