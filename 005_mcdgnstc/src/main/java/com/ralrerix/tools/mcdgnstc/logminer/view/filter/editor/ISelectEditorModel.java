/*
 * State behind an editor where values are picked rather than typed. It holds the operators offered
 * for the attribute's value type and a shopping-cart selection model. It also holds two attribute
 * nodes, a base one and a filtered one, and the using-filter flag chooses between them.
 */
package com.ralrerix.tools.mcdgnstc.logminer.view.filter.editor;

import com.ralrerix.tools.mcdgnstc.gui.components.shoppingcart.IShoppingCartModel;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeNode;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.operators.IAttributeElementOperatorProvider;

public interface ISelectEditorModel
{
	IAttributeElementOperatorProvider getFilterOperationProvider();

	IAttributeSpec getAttributeSpec();

	IShoppingCartModel<IAttributeElement> getElementSelectModel();

	IAttributeNode getBaseAttributeNode();

	IAttributeNode getFilteredAttributeNode();

	boolean isUsingFilter();

	void setUsingFilter(boolean iUseFilter);
}
