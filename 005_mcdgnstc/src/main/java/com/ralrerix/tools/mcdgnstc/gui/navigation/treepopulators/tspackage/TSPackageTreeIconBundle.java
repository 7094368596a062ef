/*
 * Serves the two TS package tree icons as a ListResourceBundle keyed by the TSPackageConstants
 * strings.
 */
package com.ralrerix.tools.mcdgnstc.gui.navigation.treepopulators.tspackage;

import com.ralrerix.tools.mcdgnstc.gui.util.Images;

import java.util.ListResourceBundle;

public class TSPackageTreeIconBundle extends ListResourceBundle {
	/**
	 * Both images load during static initialization through the system class loader, and
	 * Images.loadImage throws IllegalArgumentException for a missing path, so a bad path makes
	 * this class fail to load.
	 */
	private static final Object[][] S_CONTENTS = {
			{ TSPackageConstants.TS_PACKAGE_SENT_IDS, Images.loadImage("com/ralrerix/tools/mcdgnstc/gui/icons/tsPackage.gif") },
			{
					TSPackageConstants.TS_PACKAGE_NOT_SENT_IDS,
					Images.loadImage("com/ralrerix/tools/mcdgnstc/gui/icons/tsPackage_notSent.gif") } };

	@Override
	protected Object[][] getContents() {
		return S_CONTENTS;
	}

}
