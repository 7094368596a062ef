package com.ralrerix.tools.mcdgnstc.baseobjects.remote.liveupdateclient;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Class <b>GetTheListOfUpdates</b> is the request wrapper of the getTheListOfUpdates live update web service operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "token" })
@XmlRootElement(name = "getTheListOfUpdates")
public class GetTheListOfUpdates
{

    // Wrapped in JAXBElement so that an absent token and an explicitly nil token serialize
    // differently; the name and namespace must match the contract.
    @XmlElementRef(name = "token", namespace = "https://licensing.vendor.example/LiveUpdateServer",
        type = JAXBElement.class)
    protected JAXBElement<String> token;


    /**
     * Constructs a new GetTheListOfUpdates class.
     */
    public GetTheListOfUpdates()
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
        // Null means no token element was set or received.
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
