package com.ralrerix.tools.mcdgnstc.logminer.utils;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;
import com.ralrerix.tools.mcdgnstc.logminer.model.types.TypeMismatchException;

/**
 * Access to an entry's properties by plain name or by attribute specification. Lookups by name
 * return the stored object, while lookups by specification return the property's value, so the two
 * getters may return different kinds of object for the same property.
 */
public interface IPropertyBag
{

    /**
     * Returns the property with the given name.
     * @param propName the name of the property
     * @return the property, or null if none could be found with the given name.
     */
    public abstract Object getProperty(String propName);

    /**
     * Returns the value of the property associated with the given attribute.
     * @param attributeSpecification the attribute specification
     * @return the property value, or null if no property could be found with the given attribute specification
     */
    public abstract Object getProperty(IAttributeSpec attributeSpecification);

    /**
     * Sets the entry's property value associated with the given attribute.
     * @param propertyValue the property value
     * @param attributeSpecification the corresponding attribute specification
     * @throws TypeMismatchException
     */
    public abstract void setProperty(Object propertyValue, IAttributeSpec attributeSpecification) throws TypeMismatchException;

    /**
     * Removes the property value associated with the given attribute specification 
     * @param attributeSpecification attribute specification corresponding to property to remove
     */
    public abstract void removeProperty(IAttributeSpec attributeSpecification);

}
