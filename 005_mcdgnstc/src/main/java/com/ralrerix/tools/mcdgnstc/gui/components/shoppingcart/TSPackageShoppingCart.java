/*
 * Extends the shopping cart so that entries in its selected list that the model does not treat as
 * movable are drawn in gray and cannot be removed with the Remove button. Both behaviours apply
 * only when the cart's model is a TSPackageShoppingCartModel; with any other model the cart acts
 * like its base class.
 */
package com.ralrerix.tools.mcdgnstc.gui.components.shoppingcart;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TSPackageShoppingCart<T> extends MCShoppingCart<T> {

  /**
   * Renders with the default renderer first and then overrides only the foreground, so the default
   * selection background and focus border stay intact.
   */
  private class TSPackageListCellRenderer extends DefaultListCellRenderer {
    private static final long serialVersionUID = 1L;

    @SuppressWarnings({ "unchecked" })
    @Override public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      if (mElementSelectModel instanceof TSPackageShoppingCartModel<?>) {
        TSPackageShoppingCartModel<T> l_tspackageSCmodel = (TSPackageShoppingCartModel<T>) mElementSelectModel;
        if (!l_tspackageSCmodel.isMovableElement(value)) {
          setForeground(Color.GRAY);
        }
      }
      return this;
    }
  }

  private static final long serialVersionUID = 1L;

  public TSPackageShoppingCart(IShoppingCartModel<T> iElementSelectModel) {
    super(iElementSelectModel);

    mLstSelected.setCellRenderer(new TSPackageListCellRenderer());

    // Runs on each selection change. A cleared selection (null value) leaves the Remove button in
    // whatever state it had. An IllegalArgumentException from the movable check is ignored, which
    // also leaves the button unchanged.
    mLstSelected.addListSelectionListener(new ListSelectionListener() {

      @SuppressWarnings("unchecked") @Override public void valueChanged(ListSelectionEvent e) {
        if (mElementSelectModel instanceof TSPackageShoppingCartModel<?>) {
          try {

            TSPackageShoppingCartModel<T> l_tspackageSCmodel = (TSPackageShoppingCartModel<T>) mElementSelectModel;
            Object l_object = mLstSelected.getSelectedValue();
            if (l_object != null) {
              boolean lEnabled = l_tspackageSCmodel.isMovableElement(l_object);
              mCmdRemove.setEnabled(lEnabled);
            }
          } catch (IllegalArgumentException ex) {
          }
        }
      }
    });
  }

}
