/*
 * Contract for building, without attaching, the element for one DSN or for a failed DSN.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.util.dsninfo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface IDSNDomElementGenerator
{
    public Element createElements(DSNInfo info, Document xmlDoc, String iConnectionString);

    public Element createErrorElements(String iDSN, Document xmlDoc, Throwable t, String iConnectionString);
}
