package com.ralrerix.tools.mautils.guicontrols;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

/**
 * A tabbed pane with a close mark on every tab. Clicking the mark asks every
 * CloseableTabbedPaneListener whether the tab may close and removes the tab unless one of them
 * returns false.
 * <p>
 * The mark is painted as the tab's icon, so it survives a change of UI, and no tab components
 * are used, so child index and tab index stay the same.
 */
public class CloseableTabbedPane extends JTabbedPane {

	private static final long serialVersionUID = 1L;

	public CloseableTabbedPane() {
		super();
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int lTabIndex = indexAtLocation(e.getX(), e.getY());
				if (lTabIndex < 0 || !(getIconAt(lTabIndex) instanceof CloseTabIcon)) {
					return;
				}
				if (((CloseTabIcon) getIconAt(lTabIndex)).getCloseBounds().contains(e.getX(), e.getY())) {
					closeTab(lTabIndex);
				}
			}
		});
	}

	/**
	 * Every addTab ends here, so every tab gets the close mark, after the icon given, if any.
	 */
	@Override
	public void insertTab(String title, Icon icon, Component component, String tip, int index) {
		super.insertTab(title, new CloseTabIcon(icon), component, tip, index);
	}

	public void addCloseableTabbedPaneListener(CloseableTabbedPaneListener l) {
		listenerList.add(CloseableTabbedPaneListener.class, l);
	}

	public void removeCloseableTabbedPaneListener(CloseableTabbedPaneListener l) {
		listenerList.remove(CloseableTabbedPaneListener.class, l);
	}

	/**
	 * Asks every listener, even after a veto; listeners may remove themselves while asked.
	 */
	private void closeTab(int tabIndex) {
		boolean lClose = true;
		for (CloseableTabbedPaneListener lListener : listenerList.getListeners(CloseableTabbedPaneListener.class)) {
			lClose &= lListener.closeTab(tabIndex);
		}
		if (lClose) {
			remove(tabIndex);
		}
	}

	/**
	 * Paints the wrapped icon followed by a small cross, and remembers where the cross was
	 * painted.
	 */
	static class CloseTabIcon implements Icon {
		private static final int SIZE = 8;
		private static final int GAP = 4;
		private final Icon mIcon;
		private final Rectangle mCloseBounds = new Rectangle(-1, -1, 0, 0);

		CloseTabIcon(Icon icon) {
			mIcon = icon;
		}

		Rectangle getCloseBounds() {
			return mCloseBounds;
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			int lX = x;
			if (mIcon != null) {
				mIcon.paintIcon(c, g, x, y + (getIconHeight() - mIcon.getIconHeight()) / 2);
				lX += mIcon.getIconWidth() + GAP;
			}
			int lY = y + (getIconHeight() - SIZE) / 2;
			mCloseBounds.setBounds(lX, lY, SIZE + 1, SIZE + 1);

			Color lColor = g.getColor();
			g.setColor(c.getForeground());
			g.drawLine(lX, lY, lX + SIZE, lY + SIZE);
			g.drawLine(lX + 1, lY, lX + SIZE, lY + SIZE - 1);
			g.drawLine(lX + SIZE, lY, lX, lY + SIZE);
			g.drawLine(lX + SIZE - 1, lY, lX, lY + SIZE - 1);
			g.setColor(lColor);
		}

		public int getIconWidth() {
			return (mIcon == null ? 0 : mIcon.getIconWidth() + GAP) + SIZE + 1;
		}

		public int getIconHeight() {
			return Math.max(mIcon == null ? 0 : mIcon.getIconHeight(), SIZE + 1);
		}
	}
}
