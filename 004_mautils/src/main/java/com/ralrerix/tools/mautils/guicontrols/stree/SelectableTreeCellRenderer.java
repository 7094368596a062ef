/*
 * Renders every tree row with one shared panel that holds a checkbox and a label and is refilled
 * on each call. The label gets the node text, an icon looked up through the constructor's map from
 * node type to icon name, and a tooltip from the node description. The checkbox shows unchecked or
 * checked, and the partial state shows a checked box over a light gray fill.
 */
package com.ralrerix.tools.mautils.guicontrols.stree;

import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mautils.utilities.SystemProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.plaf.metal.MetalIconFactory;
import javax.swing.tree.TreeCellRenderer;

public class SelectableTreeCellRenderer extends JPanel implements TreeCellRenderer 
{
   private Icon childrenSelectedIcon = new GrayIcon();
   /**
    * Used for the population placeholder node, whose type is "-1".
    */
   private final Icon POPULATING_ICON = IconUtilities.getIcon("empty");
   protected JCheckBox check;
   protected JLabel label;
   private final Map<String, String> iconStrings;
  
    public SelectableTreeCellRenderer(Map<String, String> iconStrings) 
    {
        super();
        this.setLayout(new BorderLayout());
        this.setOpaque(false);
        check = new JCheckBox();
        this.iconStrings = iconStrings;
        label = new JLabel();
        check.setOpaque(false);
        add(check, BorderLayout.WEST);
        add(label, BorderLayout.CENTER);
    }
    
    public void setIconForParentsWithSelectedChildern(Icon icon) 
    {
    	this.childrenSelectedIcon = icon;
    }
  
    public Component getTreeCellRendererComponent( JTree tree, 
		Object value, boolean isSelected, boolean expanded, boolean leaf, 
		int row, boolean hasFocus) 
    {
        // A value that is not a SelectableTreeNode gets a new empty panel instead of the shared
        // one.
        if (!(value instanceof SelectableTreeNode)) 
            return new JPanel();
        
        SelectableTreeNode realNode = (SelectableTreeNode) value;
        
        label.setText(value.toString());
        
        // Compared by reference; this matches the placeholder because its "-1" is a string
        // literal, and literals with the same text are the same object; a "-1" built at run time
        // goes to the map branch.
        if(realNode.type() == "-1")
        {
        	label.setIcon(this.POPULATING_ICON);
        }
        else
        {
        	// A type missing from the map passes null to IconUtilities.getIcon.
        	label.setIcon(IconUtilities.getIcon(iconStrings.get(realNode.type())));
        }
        
        // The light gray focus border is not drawn when SystemProperties reports Linux.
        if(hasFocus && (SystemProperties.isPlatform("Linux") == false))
        {
        	label.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        }
        else
        {
        	label.setBorder(BorderFactory.createEmptyBorder());
        }
        
        // isEnabled is true for any node with children or a populator, so only disabled leaves are
        // greyed out.
        label.setEnabled(realNode.isEnabled());
        
        check.setEnabled(realNode.isEnabled());
        
        // 0: not selected, 2: fully selected, 3: partially selected
        switch (realNode.getSelection()) 
        {
        	case 0:
        		check.setIcon(MetalIconFactory.getCheckBoxIcon());
        		check.setSelected(false);
        		break;
        	case 2:
        		check.setIcon(MetalIconFactory.getCheckBoxIcon());
        		check.setSelected(true);
        		break;
        	case 3:
        		check.setIcon(childrenSelectedIcon);
        		check.setSelected(true);
        		break;
        }
        
        if (realNode.getDescription() != null && !realNode.getDescription().equals(""))
        {
        	setToolTipText(realNode.getDescription());
        }
        else
        {
        	// Clearing matters because the panel is shared; otherwise the previous row's tooltip
        	// would remain.
        	this.setToolTipText(null);
        }
        
        return this;
	    }
  
    /**
     * Adds 40 pixels to the label width to make room for the checkbox, and the height comes from
     * the label only; for example, a 120 by 16 label gives 160 by 16.
     */
    public Dimension getPreferredSize() 
    {
         Dimension d = new Dimension(label.getPreferredSize());
         d.width += 40;
         return d;
    }

	/**
	 * Draws the partial state at the size of the Metal checkbox icon: a light gray rectangle one
	 * pixel narrower and shorter than that icon, with the checkbox painted over it.
	 */
	class GrayIcon implements Icon 
	{ 
		private final Icon oNormalIcon = MetalIconFactory.getCheckBoxIcon();
        
		public void paintIcon(Component c, Graphics g, int x, int y) 
        { 
            Color rememberedColor = g.getColor(); 
            g.setColor(Color.LIGHT_GRAY); 
            g.fillRect(x, y, getIconWidth()-1, getIconHeight()-1); 
            
            // The caller's colour is restored before the checkbox paints, so the gray does not
            // carry over to later drawing.
            g.setColor(rememberedColor); 
            
            oNormalIcon.paintIcon(c, g, x, y); 
        } 
        
		public int getIconWidth() 
        { 
            return oNormalIcon.getIconWidth(); 
        } 
        
		public int getIconHeight() 
        { 
            return oNormalIcon.getIconHeight(); 
        } 
	} 
}
