/*
 * Keeps the selection state for a value-picking editor over two views of one attribute, a base
 * node and a filtered node. The shopping-cart model is built from the element catalog of whichever
 * node the flag picks. Switching the flag rebuilds that model and carries the current selection
 * over. Callers must fetch getElementSelectModel again after setUsingFilter, since the earlier
 * instance is replaced.
 */
package com.ralrerix.tools.mcdgnstc.logminer.view.filter.editor;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.elementcatalog.IElementCatalog;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.elementcatalog.impl.ElementCatalog;
import com.ralrerix.tools.mcdgnstc.gui.components.shoppingcart.DefaultShoppingCartModel;
import com.ralrerix.tools.mcdgnstc.gui.components.shoppingcart.IShoppingCartModel;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeNode;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.impl.DefaultAttributeComparator;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.operators.IAttributeElementOperatorProvider;

public class SelectEditorModel implements ISelectEditorModel
{
	private final IAttributeElementOperatorProvider mFilterOperationProvider;
	private final IAttributeNode mBaseAttributeNode;
	private final IAttributeNode mFilteredAttributeNode;
	private IShoppingCartModel<IAttributeElement> mShoppingCartModel;
	private boolean mUseFilter;

	public SelectEditorModel(
			IAttributeNode iBaseAttributeNode,
			IAttributeNode iFilteredAttributeNode,
			IAttributeElementOperatorProvider iFilterOperationProvider)
	{
		// Both nodes must share one attribute spec, since getAttributeSpec reads only the base
		// node.
		assert iBaseAttributeNode.getAttributeSpec() == iFilteredAttributeNode
				.getAttributeSpec() : "The attributeNodes should correspond to the same attributespec";
		mBaseAttributeNode = iBaseAttributeNode;
		mFilteredAttributeNode = iFilteredAttributeNode;

		mFilterOperationProvider = iFilterOperationProvider;
		mUseFilter = false;

		// Runs while the cart model is still null, so the first cart starts with an empty
		// selection over the base node's catalog.
		resetUseFilter(mUseFilter);
	}

	@Override
	public IAttributeSpec getAttributeSpec()
	{
		return mBaseAttributeNode.getAttributeSpec();
	}

	@Override
	public IShoppingCartModel<IAttributeElement> getElementSelectModel()
	{
		return mShoppingCartModel;
	}

	@Override
	public IAttributeElementOperatorProvider getFilterOperationProvider()
	{
		return mFilterOperationProvider;
	}

	@Override
	public IAttributeNode getBaseAttributeNode()
	{
		return mBaseAttributeNode;
	}

	@Override
	public IAttributeNode getFilteredAttributeNode()
	{
		return mFilteredAttributeNode;
	}

	@Override
	public boolean isUsingFilter()
	{
		return mUseFilter;
	}

	@Override
	public void setUsingFilter(boolean iUseFilter)
	{
		// An unchanged flag returns early, so the cart model and its selection are not replaced
		// for nothing.
		if (iUseFilter == mUseFilter)
			return;
		resetUseFilter(iUseFilter);

	}

	private void resetUseFilter(boolean iUseFilter)
	{
		// get data from current shopping cart
		IAttributeNode lSelectedAttributeNode = iUseFilter ? mFilteredAttributeNode
				: mBaseAttributeNode;

		// On the first call there is no previous cart, so an empty catalog with the same
		// comparator stands in for the selection.
		IElementCatalog<IAttributeElement> lSelectedElements = mShoppingCartModel != null ? mShoppingCartModel
				.getSelectedElements() : new ElementCatalog<IAttributeElement>(
				new DefaultAttributeComparator());
		assert (lSelectedAttributeNode != null) : "The selected attribute node shouldn't be null";

		// rebuild shopping cart
		mShoppingCartModel = new DefaultShoppingCartModel<>(
				lSelectedAttributeNode.getElementCatalog(),
				new DefaultAttributeComparator());

		setShoppingCartFromPreviousState(lSelectedElements);

		// The flag is updated only after the new cart is in place.
		mUseFilter = iUseFilter;
	}

	/**
	 * The available elements become the union of the new node's catalog and the previous
	 * selection, so picks from one view stay selectable in the other. For example, with base
	 * {a,b,c}, c selected and filtered {a}, the cart offers a and c, with c still selected.
	 */
	private void setShoppingCartFromPreviousState(
			IElementCatalog<IAttributeElement> lSelectedElements)
	{
		// make sure selected elements are available in the cart:
		IElementCatalog<IAttributeElement> lUnion = new ElementCatalog<>(
				new DefaultAttributeComparator());
		lUnion.addAll(mShoppingCartModel.getAvailableElements());
		lUnion.addAll(lSelectedElements);

		mShoppingCartModel.setAvailableElements(lUnion);

		mShoppingCartModel.select(lSelectedElements.toArray());
	}
}
