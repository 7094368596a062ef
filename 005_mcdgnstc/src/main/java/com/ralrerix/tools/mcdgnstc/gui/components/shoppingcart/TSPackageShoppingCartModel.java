/*
 * Cart model that keeps a second catalog of movable elements and refuses to unselect anything
 * outside it, so fixed entries stay in the selection.
 */
package com.ralrerix.tools.mcdgnstc.gui.components.shoppingcart;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.elementcatalog.IElementCatalog;

public class TSPackageShoppingCartModel<T> extends DefaultShoppingCartModel<T> {

  private IElementCatalog<T> mMovableElements;

  public TSPackageShoppingCartModel(IElementCatalog<T> attributeElementCatalog, IElementCatalog<T> iMovableElements) {
    super(attributeElementCatalog);
    mMovableElements = iMovableElements;
  }

  public IElementCatalog<T> getMovableElements() {
    return mMovableElements;
  }

  public void setMovableElements(IElementCatalog<T> iMovableElements) {
    mMovableElements = iMovableElements;
  }

  /**
   * Delegates to the movable catalog's contains, so the catalog must be non-null by then or a
   * NullPointerException follows.
   */
  public boolean isMovableElement(Object iValue) {
    return mMovableElements.contains(iValue);
  }

  @Override public void unselectInternal(T iAttribute) {
    if (isMovableElement(iAttribute)) {
      super.unselectInternal(iAttribute);
    }
  }
}
