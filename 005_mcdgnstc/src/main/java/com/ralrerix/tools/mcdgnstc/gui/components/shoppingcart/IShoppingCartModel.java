package com.ralrerix.tools.mcdgnstc.gui.components.shoppingcart;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.elementcatalog.IElementCatalog;

/**
 * This class represents a model for Shopping Cart
 */
public interface IShoppingCartModel<T>
{

    /**
     * Replaces the catalog the available elements are taken from
     * @param iAttributeElementCatalog
     */
    void updateAttributeCatalog(IElementCatalog<T> iAttributeElementCatalog);

    /**
     * Sets the selected elements
     * @param selectedElements
     */
    void setSelectedElements(IElementCatalog<T> selectedElements);

    /**
     * Returns all selected elements
     * @return
     */
    IElementCatalog<T> getSelectedElements();

    /**
     * Sets the available elements
     * @param availableElements
     */
    void setAvailableElements(IElementCatalog<T> availableElements);

    /**
     * Returns all available elements
     * @return
     */
    IElementCatalog<T> getAvailableElements();

    /**
     * Selects an attribute
     * @param attribute
     */
    void select(T attribute);

    /**
     * Unselects an attribute
     * @param attribute
     */
    void unselect(T attribute);

    /**
     * Selects an attribute from array of T
     * @param values
     */
	void select(Object[] values);

	/**
	 * Unselect an attribute from array of T
	 * @param values
	 */
	void unselect(Object[] values);
}
