package com.ralrerix.tools.mcdgnstc.baseobjects.util.dsninfo.html;

import com.ralrerix.tools.mcdgnstc.baseobjects.util.dsninfo.DSNArrayFormatter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Sets the HTML 'border' attribute of the prologue element to '1'.
 *
 */
public class BorderProloguePolicy implements DSNArrayFormatter.IProloguePolicy {

	public Element processPrologue(Document driverXMLDoc,
			Element lProloug) {
		
		// The element passed in is modified in place and also returned, so the caller's reference
		// and the return value are the same node.
		lProloug.setAttribute("border", "1");
		return lProloug;
	}

}
