package com.ralrerix.tools.mcdgnstc.baseobjects.remote.liveupdateclient;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Class <b>PutFileResponse</b> is the response wrapper of the PutFile live update web service operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "PutFileResponse")
public class PutFileResponse
{

    /**
     * Constructs a new PutFileResponse class.
     */
    public PutFileResponse()
    {
        // The response has no elements, so only the empty wrapper is unmarshalled and nothing is
        // returned to the caller.
        super();
    }
}
