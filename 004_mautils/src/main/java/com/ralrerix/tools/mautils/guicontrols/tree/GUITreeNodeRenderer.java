/*
 * Draws each JTree row as a check box beside a text label in one panel, which the tree reuses for
 * every row. getTreeCellRendererComponent copies a GUITreeNode's check state, armed flag, bold
 * flag, tooltip and icon into the shared check box and label before each paint. The inner label
 * paints its own selection or plain background band and focus outline behind the text. It uses the
 * selection and focus flags that the renderer sets on it.
 */
package com.ralrerix.tools.mautils.guicontrols.tree;

import com.ralrerix.tools.mautils.utilities.SystemProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.SystemColor;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalIconFactory;
import javax.swing.tree.TreeCellRenderer;

/**
 * This class represents how to draw a particular tree node.  In this case, the 
 * node is drawn as a checkbox and a label side by side.
 * 
 */
public class GUITreeNodeRenderer extends JPanel implements TreeCellRenderer {
	private static final long serialVersionUID = 8952315004145565246L;
	protected JCheckBox oCheckBox;
	/**
	 * Shown instead of the standard check box icon when a node is armed; one instance serves every
	 * row.
	 */
	protected GrayIcon oGrayIcon =new GrayIcon();
	protected GUITreeLabel oLabel;
	/**
	 * Set once in the constructor; on that platform the label's band and focus box are drawn 5
	 * pixels taller while the check box is visible.
	 */
	private boolean bIsAIX = false;
	
	protected class GUITreeLabel extends JLabel {
		private static final long serialVersionUID = 1L;
		boolean _bIsSelected;
		boolean _bHasFocus;
		public void setIcon(Icon icon) {
			super.setIcon(icon);
		}
		/**
		 * Fills a band right of the icon before the normal label paint, so the text sits on it;
		 * nothing is filled when the text is null or empty.
		 */
		public void paint(Graphics g) {
			String str;
			int startPoint=0;
			if ((str = getText()) != null) {
				if (str.length() > 0) {
					if (_bIsSelected) {
						g.setColor(new Color(125));
						setForeground(java.awt.Color.white);
					} else {
						// Unselected rows get a white band; if the system text color is itself
						// white, the text is forced to black so it stays readable.
						g.setColor(Color.white);
						if (SystemColor.textText.getRGB()==Color.white.getRGB())
							setForeground(java.awt.Color.black);
						else
							setForeground(SystemColor.textText);
					}
					Dimension d = getPreferredSize();
					Icon currentI = getIcon();
					// The band starts after the icon, one pixel into the icon-text gap: a 16-pixel
					// icon with a gap of 4 gives x = 19, and no icon gives 0.
					if (currentI!=null)
						startPoint = (currentI.getIconWidth()) + Math.max(0, getIconTextGap() - 1);
					else
						startPoint=0;
					int offset=0;
					if (bIsAIX && oCheckBox.isVisible()) offset = 5;
					g.fillRect(startPoint, 0, d.width + 1 - startPoint, d.height+offset);
					if (_bHasFocus) {
						g.setColor(Color.yellow);
						g.drawRect(startPoint, 0, d.width + 1 - startPoint, d.height - 1+offset);
					}
				}
			}
			super.paint(g);
		}
		void setSelected(boolean b) { _bIsSelected = b; }
		void setFocus(boolean b) { _bHasFocus = b; }
	}

	public GUITreeNodeRenderer() {
		super();

		setBackground(Color.white);
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(oCheckBox = new JCheckBox());
		add(oLabel = new GUITreeLabel());
		
		oCheckBox.setBackground(getBackground());
		oLabel.setBackground(getBackground());
		
		bIsAIX = SystemProperties.isPlatform("AIX");
	}

	/*
	 * This is the only method defined by TreeCellRenderer.  We just
     * reconfigure its subcomponents each time the method is called.
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value,
						  boolean isSelected,
						  boolean expanded,
						  boolean leaf,
						  int row,
						  boolean hasFocus) {
		// The same panel, check box and label serve every row, so each property is set again on
		// every call; a value that is not a GUITreeNode makes this cast throw.
		GUITreeNode node = (GUITreeNode)value;
		String stringValue = tree.convertValueToText(value, isSelected, expanded, leaf, row, hasFocus);
		Font defaultFont = oLabel.getFont();
		oCheckBox.setVisible(node.getUseCheckbox());
		// An armed node shows the gray-filled icon, any other node the standard Metal check box
		// icon.
		oCheckBox.setIcon(node.isArmed()?oGrayIcon:MetalIconFactory.getCheckBoxIcon());
		setEnabled(tree.isEnabled());
		oCheckBox.setSelected(node.isChecked());
		
		// Derives from the label's current font, changing only the style to bold or plain.
		oLabel.setFont(defaultFont.deriveFont(node.isFontBold()? Font.BOLD:Font.PLAIN));
		oLabel.setText(stringValue);
		oLabel.setSelected(isSelected);
		oLabel.setFocus(hasFocus);
		oLabel.setToolTipText(node.getToolTip());
		setToolTipText(node.getToolTip());
		
		// Without a node icon, the look-and-feel leaf, open or closed icon is picked from the leaf
		// and expanded flags.
		if (node.getIcon()==null)
		{
			if (leaf) {
				oLabel.setIcon(UIManager.getIcon("Tree.leafIcon"));
	    	} else if (expanded) {
	    		oLabel.setIcon(UIManager.getIcon("Tree.openIcon"));
	      	} else {
	      		oLabel.setIcon(UIManager.getIcon("Tree.closedIcon"));
	      	}
      	}else
	      	oLabel.setIcon(node.getIcon());
		// Makes the box layout recompute sizes after the text, font and icon changes.
		revalidate();

		return this;
    }
    


}
