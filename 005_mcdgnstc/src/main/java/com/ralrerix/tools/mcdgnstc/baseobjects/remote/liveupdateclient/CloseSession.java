package com.ralrerix.tools.mcdgnstc.baseobjects.remote.liveupdateclient;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Class <b>CloseSession</b> is the request wrapper of the CloseSession live update web service operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "token" })
@XmlRootElement(name = "CloseSession")
public class CloseSession
{

    // The element name and namespace must match the service contract exactly, or the server will
    // not bind the token. JAXBElement lets a missing element be told apart from one sent as nil.
    @XmlElementRef(name = "token", namespace = "https://licensing.vendor.example/LiveUpdateServer",
        type = JAXBElement.class)
    protected JAXBElement<String> token;


    /**
     * Constructs a new CloseSession class.
     */
    public CloseSession()
    {
        super();
    }


    /**
     * Returns the 'token' property.
     * 
     * @return The JAXBElement<String>.
     */
    public JAXBElement<String> getToken()
    {
        // Returns null when no token element was set or received.
        return this.token;
    }


    /**
     * Sets the 'token' property to the given value.
     * 
     * @param value The JAXBElement<String>.
     */
    public void setToken(JAXBElement<String> value)
    {
        this.token = value;
    }

}
