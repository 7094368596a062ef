/*
 * Loads ImageIcons from class-path resources, resolved relative to IconHelper's class or, in the
 * second form, to the given object's class.
 */
package com.ralrerix.tools.mcdgnstc.gui;

import javax.swing.ImageIcon;

public class IconHelper
{
    public static ImageIcon getIcon(final String sIcon)
    {
        return new ImageIcon(IconHelper.class.getResource(sIcon));
    }

    public static ImageIcon getIcon(final Object sSource, final String sIcon)
    {
        return new ImageIcon(sSource.getClass().getResource(sIcon));
    }
}
