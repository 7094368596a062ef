package com.ralrerix.tools.mautils.guicontrols.tree;

import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * GUITreeNode - Extends DefaultMutableTreeNode
 *
 */
public class GUITreeNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 2621634775579562589L;
	/**
	 * Instance constants picking how setChecked treats children: 0 affects only this node, 1
	 * cascades down.
	 */
	public final int enumCheckBoxSelectSingle = 0;
	public final int enumCheckBoxSelectChildren = 1;
	
	private boolean _bUseCheckBox = false;
	private int _nCheckSelectionMode = enumCheckBoxSelectSingle;
	private String _sKey = "";
	private Object _oItem;
	private String _sTag = "";
	private String _sTooltip = "";
	private Icon _oIcon = null;
	private boolean _bFontBold = false;
	private boolean _bArmed = false;
	private boolean _bIsChecked = false;
	
	/**
	 * Constructor, initializes a GUI TreeNode.
	 * @param	oKey	String
	 * @param	oItem	Object
	 */
	public GUITreeNode(String oKey, Object oItem) {
		Initialize(oKey, oItem, "", null);
	}

	/**
	 * Constructor, initializes a GUI TreeNode.
	 * @param	oKey	String
	 * @param	oItem	Object
	 * @param	oIcon	Icon
	 */
	public GUITreeNode(String oKey, Object oItem, Icon oIcon) {
		Initialize(oKey, oItem, "", oIcon);
	}

	/**
	 * Constructor, initializes a GUI TreeNode.
	 * @param	oKey	String
	 * @param	oItem	Object
	 * @param	oTag	String
	 * @param	oIcon	Icon
	 */
	public GUITreeNode(String oKey, Object oItem, String oTag, Icon oIcon) {
		Initialize(oKey, oItem, oTag, oIcon);
	}
	
	/**
	 * Initialize method.
	 * @param	oKey	String
	 * @param	oItem	Object
	 * @param	oTag	String
	 * @param	oIcon	Icon
	 */
	private void Initialize(String oKey, Object oItem, String oTag, Icon oIcon) {
		_sKey = oKey;
		_oItem = oItem;
		_oIcon = oIcon;
		_sTag = oTag;
	}

	/**
	 * getID.
	 * @return	String
	 */
	public String getID() {
		return _sKey;
	}

	/**
	 * getObject.
	 * @return	Object
	 */
	public Object getObject() {
		return _oItem;
	}

	/**
	 * getIcon.
	 * @return	Icon
	 */
	public Icon getIcon() {
		return _oIcon;
	}

	/**
	 * toString.
	 * @return	String
	 */
	public String toString() {
		// Tree text, sorting and name searches all use the item's string form, so a null item
		// throws here.
		return _oItem.toString();
	}
	
	/**
	 * getUseCheckbox.
	 * @return	boolean
	 */
	public boolean getUseCheckbox(){
		return _bUseCheckBox;
	}
	
	/**
	 * setUseCheckbox.
	 * @param	bUseCheckBox	boolean
	 */
	public void setUseCheckbox(boolean bUseCheckBox){
		_bUseCheckBox = bUseCheckBox;
	}

	/**
	 * getCheckboxSelectionMode;
	 * @return int
	 */
	public int getCheckboxSelectionMode(){
		return _nCheckSelectionMode;
	}
	
	/**
	 * setUseCheckboxSelectionMode
	 * @param nSelectionMode
	 */
	public void setUseCheckboxSelectionMode(int nSelectionMode){
		_nCheckSelectionMode = nSelectionMode;
	}
	
	/**
	 * isArmed.
	 * @return	boolean
	 */
	public boolean isArmed() {
		return _bArmed;
	}

	/**
	 * setArmed.
	 * @param	bArm	boolean
	 */
	public void setArmed(boolean bArm) {
		_bArmed = bArm;
	}

	/**
	 * setToolTip.
	 * @param	oToolTip	String
	 */
	public void setToolTip(String oToolTip) {
		_sTooltip = oToolTip;
	}

	/**
	 * getToolTip.
	 * @return	String
	 */
	public String getToolTip() {
		return _sTooltip;
	}

	/**
	 * getTag.
	 * @return	String
	 */
	public String getTag() {
		return _sTag;
	}
	
	/**
	 * isChecked.
	 * @return	boolean
	 */
	public boolean isChecked(){
		return _bIsChecked;
	}
	
	/**
	 * setChecked.
	 * @param	bCheck	boolean
	 */
	public void setChecked(boolean bCheck){
		_bIsChecked = bCheck;
		
		//if it was unchecked, always disarm
		if(!bCheck){
			// Unchecking always disarms first, so an uncheck always reaches the children in
			// children mode.
			_bArmed = false;
		}
		
		// In children mode the check state spreads down the subtree, but an armed node keeps its
		// children as they are.
		if(_nCheckSelectionMode == enumCheckBoxSelectChildren){
			if(this.children != null && !_bArmed){
				Enumeration<?> oChildEnum = this.children.elements();
				while(oChildEnum.hasMoreElements()){
					// Every child must be a GUITreeNode, or this cast throws.
					GUITreeNode oChild = (GUITreeNode)oChildEnum.nextElement();
					oChild.setChecked(bCheck);
				}
			}
		}
	}

	
	/**
	 * isFontBold.
	 * @return	boolean
	 */
	public boolean isFontBold(){
		return _bFontBold;
	}
	
	/**
	 * setFontBold.
	 * @param	bBold	boolean
	 */
	public void setFontBold(boolean bBold){
		_bFontBold = bBold;
	}
}
