package com.sun.java.swing.plaf.windows;

// Stand-in for the tree expand/collapse icons of com.sun.java.swing.plaf.windows.WindowsTreeUI,
// which only Windows JDKs ship: a small plain box holding a minus (expanded) or a plus (collapsed).

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.Icon;

public class WindowsTreeUI {

    private static final int SIZE = 9;

    /**
     * A box with a minus sign, shown beside an expanded tree node.
     */
    public static class ExpandedIcon implements Icon, Serializable {
        private static final long serialVersionUID = 1L;

        public void paintIcon(Component c, Graphics g, int x, int y) {
            paintBox(g, x, y);
            g.drawLine(x + 2, y + SIZE / 2, x + SIZE - 3, y + SIZE / 2);
        }

        public int getIconWidth() {
            return SIZE;
        }

        public int getIconHeight() {
            return SIZE;
        }

        void paintBox(Graphics g, int x, int y) {
            g.setColor(Color.WHITE);
            g.fillRect(x, y, SIZE - 1, SIZE - 1);
            g.setColor(Color.GRAY);
            g.drawRect(x, y, SIZE - 1, SIZE - 1);
            g.setColor(Color.BLACK);
        }
    }

    /**
     * A box with a plus sign, shown beside a collapsed tree node.
     */
    public static class CollapsedIcon extends ExpandedIcon {
        private static final long serialVersionUID = 1L;

        public void paintIcon(Component c, Graphics g, int x, int y) {
            super.paintIcon(c, g, x, y);
            g.drawLine(x + SIZE / 2, y + 2, x + SIZE / 2, y + SIZE - 3);
        }
    }
}
