package com.ralrerix.tools.mautils.guicontrols.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.plaf.metal.MetalIconFactory;

/**
 * A gray box icon used to show that a node is armed
 * Implement a checkbox icon bicolor
 *
 * 
 */
class GrayIcon implements Icon {
    /**
     * Draws a light gray box under the standard checkbox so an armed node looks partly checked.
     */
    private static final Icon oNormalIcon = MetalIconFactory.getCheckBoxIcon();

    /**
     * Draw the icon at the specified location.
     */
    public void paintIcon(Component c, Graphics g, int x, int y) {
        g.setColor(Color.LIGHT_GRAY);

        // One pixel smaller in each direction so the fill stays inside the checkbox outline drawn
        // on top.
        g.fillRect(x, y, getIconWidth() - 1, getIconHeight() - 1);

        // Painted after the fill so the border and any check mark sit over the gray.
        oNormalIcon.paintIcon(c, g, x, y); 
    }

    /** 
     * Report the width of the checkbox icon.
     */
    public int getIconWidth() { 
        return oNormalIcon.getIconWidth();
    }

    /** 
     * Report the height of the checkbox icon.
     */
    public int getIconHeight() { 
        return oNormalIcon.getIconHeight();
    }    
}
