package com.ralrerix.tools.mcdgnstc.baseobjects.remote.liveupdateclient;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Class <b>GetTheListOfUpdatesResponse</b> is the response wrapper of the getTheListOfUpdates live update web service operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "getTheListOfUpdatesResult" })
@XmlRootElement(name = "getTheListOfUpdatesResponse")
public class GetTheListOfUpdatesResponse
{

    // The result is a byte array, which JAXB carries as base64 text in the XML. Keeping it in a
    // JAXBElement keeps an absent result apart from a nil one.
    @XmlElementRef(name = "getTheListOfUpdatesResult",
        namespace = "https://licensing.vendor.example/LiveUpdateServer", type = JAXBElement.class)
    protected JAXBElement<byte[]> getTheListOfUpdatesResult;


    /**
     * Constructs a new GetTheListOfUpdatesResponse class.
     */
    public GetTheListOfUpdatesResponse()
    {
        super();
    }


    /**
     * Returns the 'getTheListOfUpdatesResult' property.
     * 
     * @return The JAXBElement<byte[]>.
     */
    public JAXBElement<byte[]> getGetTheListOfUpdatesResult()
    {
        // Returns null if the response held no result element; the caller must check before
        // reading the bytes.
        return this.getTheListOfUpdatesResult;
    }


    /**
     * Sets the 'getTheListOfUpdatesResult' property to the given value.
     * 
     * @param value The JAXBElement<byte[]>.
     */
    public void setGetTheListOfUpdatesResult(JAXBElement<byte[]> value)
    {
        this.getTheListOfUpdatesResult = value;
    }

}
