package com.ralrerix.tools.mcdgnstc.gui.navigation;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;

/**
 * A machine of the topology graph. Its user object is the machine name, so toString gives that
 * name; the label is drawn below the icon.
 */
public class TopologyCell extends DefaultGraphCell {

	private static final long serialVersionUID = 1L;

	private final ImageIcon mIcon;

	public TopologyCell(String iMachineName, ImageIcon iIcon) {
		super(iMachineName);
		mIcon = iIcon;
		GraphConstants.setVerticalTextPosition(getAttributes(), SwingConstants.BOTTOM);
		GraphConstants.setHorizontalTextPosition(getAttributes(), SwingConstants.CENTER);
	}

	/**
	 * The icon chosen for the machine's status when the cell was created.
	 */
	public ImageIcon getIcon() {
		return mIcon;
	}
}
