package com.ralrerix.tools.mautils.guicontrols;

import com.ralrerix.tools.mautils.icons.IconUtilities;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * A swing JPanel with an image, "stretched to fit".
 */
public class ImagePanel extends JPanel
{
    private static final long serialVersionUID = -45311101327841004L;
    
    /**
     * Constructor
     * @param icon the image.
     */
    public ImagePanel(ImageIcon icon)
    {
        super();
        m_oIcon = icon;
        setOpaque(false);
        adjustSizeToImage();
    }

    /**
     * Constructor
     * @param icon the name of the image.
     */
    public ImagePanel(String icon)
    {
        // The icon returned is cast to ImageIcon, so any other Icon type fails here with
        // ClassCastException.
        this((ImageIcon) IconUtilities.getIcon(icon));
    }

    /**
     * Paints the image panel.
     * 
     * @param graphics
     *            the graphics to paint onto.
     */
    protected void paintComponent(Graphics graphics)
    {
         // This unscaled draw is fully covered by the stretched draw that follows.
         graphics.drawImage(m_oIcon.getImage(), 0, 0, null);
         
        //make sure that the image we draw is stretched to the size of the panel
        Dimension size = getSize();
        graphics.drawImage(m_oIcon.getImage(), 0, 0, size.width, size.height, null);
        // The panel is not opaque, so super draws no background over the image.
        super.paintComponent(graphics);
    }

    /**
     * Adjusts the preferred size of this image panel to the image we're
     * displaying.
     */
    public void adjustSizeToImage()
    {
        // Preferred size is the image's natural size; painting still stretches to whatever size
        // the layout gives.
        setPreferredSize(new Dimension(m_oIcon.getIconWidth(), m_oIcon
                .getIconHeight()));
    }

    /**
     * Icon.
     */
    private ImageIcon m_oIcon;
}
