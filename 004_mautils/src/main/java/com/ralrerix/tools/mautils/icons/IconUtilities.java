package com.ralrerix.tools.mautils.icons;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;

/**
 * This Class is for retrieving icons stored in the .jar.
 */
public class IconUtilities {

	/**
	 * Keyed by icon name and file extension, so ".gif" and ".png" of the same name are kept apart.
	 * Missing icons are stored as null and are not looked up again.
	 */
	private static HashMap<String, Icon> m_oIconCache = new HashMap<String, Icon>();
	
	/**
	 * Sets the icon of the frame to the one specified by the name of the image
	 * icon file.
	 * 
	 * @param frame
	 *            A frame object
	 * @param name
	 *            The name of the icon file (without the .gif extension)
	 */
	public static void setIconForFrame(Frame frame, String name) {
		// The cast requires getIcon to return an ImageIcon. A missing icon returns null and makes
		// this line throw NullPointerException.
		frame.setIconImage(((ImageIcon)getIcon(name)).getImage());
	}

	/**
	 * Sets the icon of the frame to the one specified by the name of the image
	 * icon file.
	 * 
	 * @param frame
	 *            A frame object
	 * @param name
	 *            The name of the icon file (without the .gif extension)
	 */
	public static void setIconForInternalFrame(JInternalFrame frame, String name) {
		frame.setFrameIcon(getIcon(name));
	}

	/**
	 * Retrieve an icon from the jar that was built with this project.
	 * 
	 * @param iconName
	 *            The name of the icon, e.g., export_icon, without the .gif
	 *            extension
	 * 
	 * @return Returns null if icon was not found, or the Icon if found.
	 */
	public static Icon getIcon(String iconName) {
		// Defaults to the ".gif" extension.
		return getIcon(iconName, ".gif");
	}	

	/**
	 * Retrieve an icon of JPG type from the jar that was built with this project.
	 * 
	 * @param iconName
	 *            The name of the icon, e.g., export_icon, without the file extension
	 * 
	 * @return Returns null if icon was not found, or the Icon if found.
	 */
	public static Icon getIconJPG(String iconName) {
		return getIcon(iconName, ".jpg");
	}

	/**
	 * Retrieve an icon of PNG type from the jar that was built with this project.
	 * 
	 * @param iconName
	 *            The name of the icon, e.g., export_icon, without the file extension
	 * 
	 * @return Returns null if icon was not found, or the Icon if found.
	 */
	public static Icon getIconPNG(String iconName) {
		return getIcon(iconName, ".png");
	}

	/**
	 * Retrieve an icon from the jar that was built with this project.
	 * 
	 * @param iconName
	 *            The name of the icon, e.g., export_icon, without the file extension
	 * @param fileExtension file extension
	 *            
	 * @return Returns null if icon was not found, or the Icon if found.
	 */
	public static Icon getIcon(String iconName, String fileExtension) {

		//retrieve from cache is faster
		if(m_oIconCache.containsKey(iconName + fileExtension))
			return m_oIconCache.get(iconName + fileExtension);
		
		// The path has no leading slash, so it resolves relative to this class's package: an icon
		// named "a" is looked up as com/ralrerix/tools/mautils/icons/images/a.gif.
		String iconPath = "images/" + iconName + fileExtension;
		URL iconUrl = IconUtilities.class.getResource(iconPath);

		ImageIcon icon = null;
		if (null != iconUrl) {
			// Toolkit.createImage loads the image lazily. The ImageIcon constructor then waits for
			// it to load, so width and height are known when this returns.
			icon = new ImageIcon(Toolkit.getDefaultToolkit().createImage(
					iconUrl));
		}

		//also cache returned result(including null)
		m_oIconCache.put(iconName + fileExtension, icon);
		
		return icon;
	}
	
	/**
	 * converts to Shaded Icon, works only for ImageIcon
	 * @param icon Icon
	 * @param alpha alpha value between 0 (transparent) and 1 (opaque)
	 * @param lIsTextOpacity true if need to be opaque, false otherwise
	 * @return Shaded Icon
	 */
	public static Icon convertToShadedIcon(Icon icon, float alpha, final boolean lIsTextOpacity) {
		if(icon instanceof ImageIcon) {
			Image img = ((ImageIcon)icon).getImage();
			// Alpha must lie in 0..1; AlphaComposite.getInstance throws IllegalArgumentException
			// for values outside that range.
			final AlphaComposite lAc = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
			// Returns an anonymous ImageIcon subclass that wraps the same Image, so the original
			// icon is left unchanged.
			return new ImageIcon(img) {

				private static final long serialVersionUID = -8861148726055037213L;

				/* Changes the way the icon paints so that it renders with the
				* new alpha amount.
				*/
				@Override
				public synchronized void paintIcon(Component c,
				                                   Graphics g,
				                                   int x, int y) {
					// Save the old composite
					Graphics2D g2 = (Graphics2D)g;
					// The old composite is saved so the Graphics can be restored after painting
					// the image.
					Composite oldComposite = g2.getComposite();

					// Change the composite to have the new transparency level,
					// and paint the image.
					g2.setComposite(lAc);
					// The cast above assumes the Graphics passed in is a Graphics2D, which holds
					// for Swing painting.
					super.paintIcon(c, g, x, y);
					// When lIsTextOpacity is true, the alpha composite stays set on the Graphics,
					// so whatever is painted next with it is also drawn translucent.
					if(!lIsTextOpacity)
						g2.setComposite(oldComposite);
				}
			};
		} else {
			// Icons that are not ImageIcons are returned as they are, without shading.
			return icon;
		}
		
	}
	
	
	/**
	 * Returns the named .gif icon scaled to the given size.
	 */
	public static Icon getScaledIcon(String iconName, int scaledWidth, int scaledHeight) {
		// The scaled image goes into a new icon, so the cached one stays as it is for later getIcon
		// calls. A missing icon throws NullPointerException here.
		ImageIcon icon = (ImageIcon)getIcon(iconName);
		return new ImageIcon(icon.getImage().getScaledInstance(scaledWidth, scaledHeight, Image.SCALE_DEFAULT));
	}
	
    public static ImageIcon scale(Image src, int percent) { 
        // Sizes are truncated toward zero: a 33-pixel width at 50 percent becomes 16.
        // getWidth(null) returns -1 if the image is not loaded yet, which makes the width
        // negative.
        int w = (int) (src.getWidth(null) * percent / 100.0); 
        int h = (int) (src.getHeight(null) * percent / 100.0); 
        // SCALE_FAST favours speed over smoothing, unlike the SCALE_DEFAULT used in getScaledIcon.
        Image image = src.getScaledInstance(w, h, Image.SCALE_FAST); 

        return new ImageIcon(image);
}
    
}
