/*
 * Implements a tree node with three selection states (0 none, 2 full, 3 partial) and keeps them
 * consistent between a node, its parent and its children. Each node listens to its parent,
 * registered in setParent, and to its children, registered in addChild and populate. A change made
 * through setSelected flows down to children, which follow 0 or 2, and back up to parents, which
 * work out full or partial from all their children. Children come either from addChild when there
 * is no populator or lazily from the NodePopulator. While population runs, prepareForPopulation
 * shows a placeholder child. Equality is by identifier, so parent and child matching depends on
 * identifiers.
 */
package com.ralrerix.tools.mautils.guicontrols.stree;

import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.TreeNode;

public class DefaultSelectableTreeNode implements SelectableTreeNode
{
	private final String type;
	private final Object identifier;
	/**
	 * Null makes the node non-expandable: getChildren throws, isPopulated is always true and
	 * children can only come from addChild.
	 */
	private final NodePopulator populator;
	private SelectableTreeNode parent;
	private String description;
	/**
	 * Null until populated or until the first addChild; cleanChildren sets it back to null, which
	 * makes a populator-backed node unpopulated again.
	 */
	private List<SelectableTreeNode> children;
	private List<NodeSelectionListener> nodeSelectionListeners = new ArrayList<NodeSelectionListener>();
	// Selection states: 0 = not selected, 2 = fully selected, 3 = partially selected
	private int selectionType = 0;
	private String displayName;
	private boolean hidden = false;
	/**
	 * True from prepareForPopulation, or from the start of populate, until populate has installed
	 * the real children; while set, isPopulated reports false and getChildAt and getChildCount
	 * start no further population.
	 */
	private boolean isPopulatingFlag = false;
	private boolean enabled = true;
	/**
	 * True only while setSelectionType walks the listeners, so a partial state pushed back by a
	 * child during that walk is dropped.
	 */
	private boolean notifyingListeners = false;
	
	/**
	 * Passes no populator, so the node stays a leaf until addChild gives it children, and it
	 * copies the parent's state.
	 */
	public DefaultSelectableTreeNode(String type, Object identifier, SelectableTreeNode innerParent)
	{
		this(type, identifier, innerParent, null, true);
	}
	
	public DefaultSelectableTreeNode(String type, Object identifier, SelectableTreeNode innerParent, boolean inheritSelection)
	{
		this(type, identifier, innerParent, null, inheritSelection);
	}
	
	public DefaultSelectableTreeNode(String type, Object identifier, SelectableTreeNode innerParent, NodePopulator populator)
	{
		this.type = type;
		this.identifier = identifier;
		this.populator = populator;
		setParent(innerParent, true);
	}

	public DefaultSelectableTreeNode(String type, Object identifier, SelectableTreeNode innerParent, NodePopulator populator, boolean inheritSelection)
	{
		this.type = type;
		this.identifier = identifier;
		this.populator = populator;
		setParent(innerParent, inheritSelection);
	}
	
	private void setParent(SelectableTreeNode innerParent, boolean inheritSelection)
	{
		parent = innerParent;
		// Set the node as a listener of the parent when not the root
		if (parent == null)
			return;
		
		innerParent.addNodeSelectionListener(this);
		// The node inherits the selection type of the parent
		if (inheritSelection)
		{
			switch (innerParent.getSelection())
			{
			case 0:
				selectionType = 0;
				break;
			case 2:
				selectionType = 2;
				break;
			case 3:
				// A new node starts unselected when the parent is only partially selected
				selectionType = 0;
				break;
			}
		}
	}

	public void addNodeSelectionListener(NodeSelectionListener listener) {
		nodeSelectionListeners.add(listener);
	}
	
	/**
	 * Throws for nodes without a populator, even if addChild gave them children, and for populator
	 * nodes not yet populated; it never triggers population.
	 */
	public List<SelectableTreeNode> getChildren() throws IllegalStateException {
		if (populator == null)
			throw new IllegalStateException("this node is not expandable");
		
		if (children == null)
			throw new IllegalStateException("not yet populated node");
		
		return children;
	}

	/**
	 * Each child is deselected before the list is dropped, so this node and the child's other
	 * listeners, such as the tree's selected-node set, see it go to 0; the recursion clears
	 * grandchildren the same way.
	 */
	public void cleanChildren() {
		if (children == null)
			return;
		
		for (int i = 0; i < children.size(); i++)
		{
			SelectableTreeNode tempChild = children.get(i);
			tempChild.setSelected(false);
			tempChild.cleanChildren();
		}
		
		children = null;
	}

	public String getDescription() {
		return description;
	}
	
	public String getDisplayName() 
	{
		return displayName;
	}

	public Object getIdentifier() {
		return identifier;
	}

	/**
	 * A node with a populator is never a leaf, even before it has children; a node without one
	 * stops being a leaf at its first addChild.
	 */
	public boolean isLeaf() {
		return (populator == null && children == null);
	}
	
	public boolean isHidden()
	{
		return hidden;
	}
	
	public boolean isPopulated() 
	{
		return (populator == null ? true : (!isPopulatingFlag && children != null));
	}
	
	/**
	 * Runs the populator synchronously and makes this node a listener of every returned child;
	 * population listeners run only after the flag is cleared, so a getChildCount call inside them
	 * sees the node as populated.
	 */
	public void populate(PopulationListener... listeners) throws IllegalStateException 
	{
		isPopulatingFlag = true;
		children = populator.populate(this);
		
		for (int i = 0; i < children.size(); i++)
			children.get(i).addNodeSelectionListener(this);
		
		isPopulatingFlag = false;
		for (PopulationListener tempListener : listeners)
			tempListener.nodePopulated(this);
	}

	/**
	 * Only valid without a populator; the child listening to this node comes from the parent
	 * argument of its own constructor, not from here.
	 */
	public void addChild(SelectableTreeNode child) throws IllegalStateException {
		if (populator != null)
			throw new IllegalStateException("adding children this way is only valid when" +
				"there is no populator assigned");
		
		if (children == null) 
			children = new ArrayList<SelectableTreeNode>();

		children.add(child);
		child.addNodeSelectionListener(this);
	}
	
	/**
	 * Checks the enabled field directly, while setSelectionType uses isEnabled; so a disabled node
	 * with children ignores direct selection but still follows its parent and children.
	 */
	public void setSelected(boolean selected) 
	{
		if(!enabled)
			return;
		
		setSelectionType((selected ? 2 : 0));
	}
	
	/**
	 * Example: a parent with children A and B at 0 is set to 2 and notifies A; A goes to 2 and
	 * notifies the parent, which sees B still at 0 and asks for 3. That request is dropped because
	 * the parent is still notifying, and B then follows to 2.
	 */
	private void setSelectionType(int selectionType)
	{
	    // ignore the partially selected state while listeners are being notified
	    if(notifyingListeners && selectionType == 3)
	        return;
	    
	    if(!isEnabled())
	        return;
	    
		// Listeners run only on a real change, which ends the propagation: a node already at the
		// target value notifies nobody.
		if (this.selectionType != selectionType)
		{
			this.selectionType = selectionType;
			
			// notify all the listeners of the new selection state
			notifyingListeners = true;
			for (int i = 0; i < nodeSelectionListeners.size(); i++)
				nodeSelectionListeners.get(i).nodeSelectionChanged(this);
		    notifyingListeners = false;
		}
	}
	
	public String type() {
		return type;
	}

	/**
	 * Handles two sources: the parent, whose 0 or 2 is copied (a partial parent is ignored), and a
	 * child, whose new value is combined with its siblings' values.
	 */
	public void nodeSelectionChanged(SelectableTreeNode node) 
	{
	    // Parent's selection is changed: follow it
	    if (node.equals(parent))
	    {
	        switch (node.getSelection()) 
	        {
	            case 0:
	                setSelectionType(0);
	                break;
	            case 2:
	                setSelectionType(2);
	                break;
	        }
	    }
	    else if(isPopulated() && children.contains(node))
	    {
    	    switch (node.getSelection()) 
    		{
    			case 0:
    			    // Example: this node at 2 with children A and B, and A goes to 0: B is still
    			    // non-zero, so the node becomes 3; if B were also 0 it would become 0.
    			    switch(selectionType) 
    			    {
    			        case 0 : break;// nothing to do
    			        case 2:
    			        case 3: 
    			        
    			        	// if no child is selected then deselect this node, otherwise mark it partially selected
    			        	boolean allChildrenNotSelected = true;
    			        	for (Iterator<SelectableTreeNode> iter = children.iterator(); iter.hasNext();) 
    			        	{
    							SelectableTreeNode tempNode = iter.next();
    							if(tempNode.getSelection() != 0) 
    							{
    								allChildrenNotSelected = false;
    								break;
    							}
    						}
    			        	if(allChildrenNotSelected) 
    			        	{
    			        		setSelectionType(0);
    			        		break;
    			        	}
    			        	else
    			        	{
    			        		setSelectionType(3);
    			        		break;	
    			        	}
    				}
    				break;
    			case 2:
    			    
    			    // if all children are selected then select this node, otherwise mark it partially selected
    			    boolean allChildrenSelected = true;
    				// Example: this node at 0 with children A and B, A goes to 2 while B is 0: the
    				// node becomes 3; once B also goes to 2 no child is 0 and the node becomes 2.
    				// A child at 3 counts as selected in this check.
    				for (int i = 0; i < children.size(); i++) 
    				{
    					if (children.get(i).getSelection() == 0) 
    					{
    						allChildrenSelected = false;
    						setSelectionType(3);
    						break;
    					}
    				}
    				
    				if(allChildrenSelected)
    				    setSelectionType(2);
    				
    				break;
    			case 3:
    				setSelectionType(3);
    		}
	    }
	}

	public int getSelection() {
		return selectionType;
	}

	/**
	 * Falls back to the identifier, so a node needs a non-null identifier unless it has a display
	 * name.
	 */
	public String toString() {
		if (displayName == null)
			return identifier.toString();
		else
			return displayName;
	}

	/**
	 * Compares identifiers only, which is what the parent check in nodeSelectionChanged,
	 * children.contains and the indexOf in getIndex rely on.
	 */
	public boolean equals(Object node) {
		if (node instanceof SelectableTreeNode)
			return ((SelectableTreeNode)node).getIdentifier().
				equals(this.getIdentifier());
		else
			return false;
	}
	
	/**
	 * Wraps the live list and needs children to be non-null.
	 */
	public Enumeration<SelectableTreeNode> children() {
		return Collections.enumeration(children);
	}
	
	public boolean getAllowsChildren() 
	{
		return !isLeaf();
	}
	
	/**
	 * Populates synchronously on first access unless a population is under way; then it reads the
	 * current list, which after prepareForPopulation holds only the placeholder.
	 */
	public TreeNode getChildAt(int childIndex) {
		if (!isPopulatingFlag && !isPopulated()) 
			populate();
		return children.get(childIndex);
	}

	public int getChildCount() {
		if (!isPopulatingFlag && !isPopulated()) 
			populate();
		// Gives 0 for a node without a populator and without added children.
		return children == null ? 0 : children.size();
	}

	public int getIndex(TreeNode node) {
		// if there are no children, return -1
		if (children == null)
			return -1;
		else
			return children.indexOf(node);
	}

	public TreeNode getParent() {
		return parent;
	}

	public void setDisplayName(String iDisplayName) {
		displayName = iDisplayName;
	}

	public void setDescription(String iDescription) {
		description = iDescription;
	}

	public void setEnabled(boolean isEnabled) {
		enabled = isEnabled;
	}

	
	/**
	 * Any node with children or a populator reports enabled; only leaves are affected by
	 * setEnabled(false).
	 */
	public boolean isEnabled() {
		return enabled || !isLeaf();
	}

	/**
	 * Called before a background populate starts; the flag keeps isPopulated false and stops
	 * getChildCount from populating again on the calling thread, while the single placeholder
	 * child gives the view a row to show.
	 */
	public void prepareForPopulation() 
	{
		isPopulatingFlag = true;
		if (this.isPopulatingFlag)
		{
			children = new ArrayList<SelectableTreeNode>();
			// The placeholder has type "-1", which the cell renderer matches to show its
			// populating icon, and the localized message as identifier; passing this as parent
			// makes it listen to this node and copy its state.
			children.add(new DefaultSelectableTreeNode("-1", LocalizedStrings.getString("IDS_UTILS_POPULATING"), this)
			{
				public boolean isLeaf()
				{
					return true;
				}
			});
		}
	}
}
