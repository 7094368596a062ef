/*
 * Contract for adding one DSN's elements, or an error element for a failed DSN, under a given
 * parent.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.util.dsninfo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface IDSNDomElementAppender
{
    public void appendElements(DSNInfo info, Document xmlDoc, Element parentElement, String iConnectionString);

    public void appendErrorElements(String iDSN, Document xmlDoc, Throwable t, Element parentElement, String iConnectionString);
}
