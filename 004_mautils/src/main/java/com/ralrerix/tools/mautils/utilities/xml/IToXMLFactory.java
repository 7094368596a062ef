package com.ralrerix.tools.mautils.utilities.xml;

/**
* This is the interface that the XML generator should implements.
*/

public interface IToXMLFactory {
	/**
	 * Implementations shown here write everything and then close the builder's file, so a builder
	 * serves a single generation.
	 */
	public void generateXML(MyXMLBuilder targetBuilder) throws XMLBuilderException;
}
