/*
 * Immutable holder that a tree node keeps as its user object, bundling the wrapped domain object
 * with its icon, caption, typed properties and an identifier string, all fixed at construction.
 */
package com.ralrerix.tools.mcdgnstc.gui.navigation.model.impl;

import com.ralrerix.tools.mcdgnstc.gui.navigation.model.TreeNodeContainer;

import javax.swing.Icon;

public class TreeNodeContainerImpl<P> implements TreeNodeContainer<P> {
	
	private final Object mContaindeObject;
	private final Icon mIcon;
	private final String mNodeCaption;
	private final P mProperties;
	private final String mIdentifier;

	public TreeNodeContainerImpl(Object iContaindeObject, Icon iIcon, String iNodeCaption, P iProperties, String iIdentifier) {
		this.mContaindeObject = iContaindeObject;
		this.mIcon = iIcon;
		this.mNodeCaption = iNodeCaption;
		this.mProperties = iProperties;
		this.mIdentifier = iIdentifier;
	}
	
	public Object getContainedObject() {
		return this.mContaindeObject;
	}

	public Icon getIconForNode() {
		return this.mIcon;
	}
	
	/**
	 * Returns the caption, so a tree node that wraps this container shows the caption as its text.
	 */
	@Override
	public String toString() {
		return this.mNodeCaption;
	}

	public String getNodeCaption() {
		return this.mNodeCaption;
	}

	public P getProperties() {
		return mProperties;
	}

	public String getIdentifier() {
		return this.mIdentifier;
	}

}
