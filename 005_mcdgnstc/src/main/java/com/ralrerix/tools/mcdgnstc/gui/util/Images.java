package com.ralrerix.tools.mcdgnstc.gui.util;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * This class is responsible for creating icons
 * 
 */

public class Images {

	private Images() {

	}

	/**
	 * Returns an ImageIcon from the specified file name
	 * 
	 * @param iCallingClass
	 *            the class whose class loader finds the image
	 * @param imageName
	 *            the name of the data file
	 * @return an ImageIcon from the image's data file
	 */
	public static ImageIcon loadImage(Class<?> iCallingClass, String imageName) {
		// Resolves the image through the given class's loader, which can find resources that the
		// system loader cannot see.
		ClassLoader classloader = iCallingClass.getClassLoader();
		return loadImage(imageName, classloader);

	}

	// helper method for loading images
	private static ImageIcon loadImage(String imageName, ClassLoader classloader) {
		try {

			// A missing resource gives a null URL and falls through to the exception below instead
			// of returning null.
			URL url = classloader.getResource(imageName);
			if (url != null) {
				ImageIcon icon = new ImageIcon(url);
				return icon;
			}

		} catch (Exception ex) {
			Logger.GetLogger().Log("GUIDisplayError", "Images loadImage: " + ex.getLocalizedMessage());
		}

		// Reached both when the resource is missing and when loading failed, so callers never
		// receive null.
		throw new IllegalArgumentException("Unable to load image: " + imageName);
	}

	/**
	 * Uses the system class loader, so the path must be visible on the application class path.
	 */
	public static ImageIcon loadImage(String imageName) {
		return loadImage(imageName, ClassLoader.getSystemClassLoader());
	}

}
