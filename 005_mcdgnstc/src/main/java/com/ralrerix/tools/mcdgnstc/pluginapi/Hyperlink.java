/*
 * Declares a link together with its action name, parameter type and knowledge item name.
 */
package com.ralrerix.tools.mcdgnstc.pluginapi;

public interface Hyperlink
{
	String GetHyperlink();
	
	String GetActionName();
	
	String GetParamType();
	
	String GetKnowledgeItemName();
}
