package com.ralrerix.tools.mcdgnstc.baseobjects.remote.liveupdateclient;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Class <b>CloseSessionResponse</b> is the response wrapper of the CloseSession live update web service operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "CloseSessionResponse")
public class CloseSessionResponse
{

    /**
     * Constructs a new CloseSessionResponse class.
     */
    public CloseSessionResponse()
    {
        // The response carries no elements, so only the empty wrapper is unmarshalled and nothing
        // is returned to the caller.
        super();
    }
}
