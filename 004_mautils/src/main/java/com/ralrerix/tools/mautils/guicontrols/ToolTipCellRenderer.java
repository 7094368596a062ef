/*
 * List and combo cell renderer that sets each cell's tooltip to the item's toString(), drawing the
 * cell itself either with the basic combo renderer or with a wrapped renderer.
 */
package com.ralrerix.tools.mautils.guicontrols;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class ToolTipCellRenderer extends BasicComboBoxRenderer {

	private ListCellRenderer mDelegateRenderer = null;

	public ToolTipCellRenderer() {

	}

	public ToolTipCellRenderer(final ListCellRenderer renderer) {
		mDelegateRenderer = renderer;
	}

	@Override
	public Component getListCellRendererComponent(final JList list, final Object value, final int index,
			final boolean isSelected, final boolean cellHasFocus) {

		// The cast to JComponent means the delegate must return a Swing component.
		JComponent component = null;
		if (mDelegateRenderer == null) {
			component = (JComponent) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		} else {
			// A delegate that throws NullPointerException falls back to the basic rendering
			// instead of breaking the list.
			try {
				component = (JComponent) mDelegateRenderer.getListCellRendererComponent(list, value, index, isSelected,
						cellHasFocus);
			} catch (NullPointerException nex) {
				component = (JComponent) super.getListCellRendererComponent(list, value, index, isSelected,
						cellHasFocus);
			}
		}

		// uses the item's toString() as the tooltip
		if (component != null && value != null) {
			component.setToolTipText(value.toString());
		}

		return component;
	}

	@Override
	public void setIcon(final Icon icon) {
		if (mDelegateRenderer == null) {
			super.setIcon(icon);
		} else {
			// Icons reach a delegate only if it is a JLabel; otherwise they are dropped.
			if (mDelegateRenderer instanceof JLabel) {
				((JLabel) mDelegateRenderer).setIcon(icon);
			}
		}
	}
}
