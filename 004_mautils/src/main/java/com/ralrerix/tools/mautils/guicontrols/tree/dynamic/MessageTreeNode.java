/*
 * Holds a node's message text, a content object of any kind, a type tag of type T and an optional
 * display size; toString returns the message, which a JTree shows by default.
 */
package com.ralrerix.tools.mautils.guicontrols.tree.dynamic;

import java.awt.Dimension;

import javax.swing.tree.DefaultMutableTreeNode;

@SuppressWarnings("serial")
public class MessageTreeNode<T> extends DefaultMutableTreeNode
{
	private String mMessage;
	private Object mContent;
	private T mType;
	/**
	 * Null until setNodeSize is called; neither constructor sets it.
	 */
	private Dimension mNodeSize;
	
	/**
	 * Gives an empty message and null content.
	 */
	public MessageTreeNode(T type)
	{
		this("", null, type);
	}
	
	public MessageTreeNode(String command, Object content, T nodeType)
	{
		mMessage = command;
		mContent = content;
		mType = nodeType;
	}
	
	public String getMessage()
	{
		return mMessage;
	}
	
	public void setMessage(String message)
	{
		mMessage = message;
	}
	
	public Object getContent()
	{
		return mContent;
	}
	
	public void setContent(Object content)
	{
		mContent = content;
	}
	
	public Dimension getNodeSize()
	{
		return mNodeSize;
	}
	
	public void setNodeSize(Dimension size)
	{
		mNodeSize = size;
	}
	
	public T getType()
	{
		return mType;
	}
	
	public void setType(T type)
	{
		mType = type;
	}
	
	@Override
	public String toString()
	{
		return mMessage;
	}
}
