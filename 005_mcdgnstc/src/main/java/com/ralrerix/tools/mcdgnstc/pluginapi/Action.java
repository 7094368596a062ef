/*
 * Describes one plugin action, made up of a name, GUI text, a parameter and a type code, none of
 * which change after construction; the constructor overload chosen sets both the parameter kind
 * and the matching ACTION_WITH_* type.
 */
package com.ralrerix.tools.mcdgnstc.pluginapi;

import java.io.Serializable;

public class Action implements Serializable {
	/**
	 * Type codes returned by getActionType, one for each constructor overload.
	 */
	public static final int ACTION_WITH_NO_PARAM = 0;
	public static final int ACTION_WITH_STRING_PARAM = 1;
	public static final int ACTION_WITH_OPTIONS_PARAM = 2;
	public static final int ACTION_WITH_TABLE_PARAM = 3;
	private final String mActionName;
	private final String mGUIText;
	private final Parameter mParameter;
	private final int mType;
	static final long serialVersionUID = 1;

	public Action(String iActionName, String iGUIText) {
		assert iActionName != null;
		assert iGUIText != null;

		mActionName = iActionName;
		mGUIText = iGUIText;
		// Gives the parameterless form a NullParameter, so GetParameter returns an object rather
		// than null for this overload as well.
		mParameter = new NullParameter();
		mType = ACTION_WITH_NO_PARAM;
	}

	public Action(String iActionName, String iGUIText, StringParameter iParameter) {
		assert iActionName != null;
		assert iGUIText != null;
		assert iParameter != null;

		mActionName = iActionName;
		mGUIText = iGUIText;
		mParameter = iParameter;
		mType = ACTION_WITH_STRING_PARAM;
	}

	public Action(String iActionName, String iGUIText, OptionsParameter iParameter) {
		assert iActionName != null;
		assert iGUIText != null;
		assert iParameter != null;

		mActionName = iActionName;
		mGUIText = iGUIText;
		mParameter = iParameter;
		mType = ACTION_WITH_OPTIONS_PARAM;
	}

	public Action(String iActionName, String iGUIText, TableParameter iParameter) {
		assert iActionName != null;
		assert iGUIText != null;
		assert iParameter != null;

		mActionName = iActionName;
		mGUIText = iGUIText;
		mParameter = iParameter;
		mType = ACTION_WITH_TABLE_PARAM;
	}

	public String GetActionName() {
		return mActionName;
	}

	public String GetGUIText() {
		return mGUIText;
	}

	public Parameter GetParameter() {
		assert mParameter != null;
		return mParameter;
	}

	/**
	 * One of the ACTION_WITH_* codes, which tells callers which Parameter subclass GetParameter
	 * holds.
	 */
	public int getActionType()
	{
		return mType;
	}

}
