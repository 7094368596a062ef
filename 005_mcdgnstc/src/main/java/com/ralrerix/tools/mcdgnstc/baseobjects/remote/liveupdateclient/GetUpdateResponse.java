package com.ralrerix.tools.mcdgnstc.baseobjects.remote.liveupdateclient;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Class <b>GetUpdateResponse</b> is the response wrapper of the getUpdate live update web service operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "getUpdateResult" })
@XmlRootElement(name = "getUpdateResponse")
public class GetUpdateResponse
{

    // The update content arrives as base64 text in the XML and is decoded into a byte array.
    @XmlElementRef(name = "getUpdateResult", namespace = "https://licensing.vendor.example/LiveUpdateServer",
        type = JAXBElement.class)
    protected JAXBElement<byte[]> getUpdateResult;


    /**
     * Constructs a new GetUpdateResponse class.
     */
    public GetUpdateResponse()
    {
        super();
    }


    /**
     * Returns the 'getUpdateResult' property.
     * 
     * @return The JAXBElement<byte[]>.
     */
    public JAXBElement<byte[]> getGetUpdateResult()
    {
        // Returns null if no result element was present; callers must check before using the
        // bytes.
        return this.getUpdateResult;
    }


    /**
     * Sets the 'getUpdateResult' property to the given value.
     * 
     * @param value The JAXBElement<byte[]>.
     */
    public void setGetUpdateResult(JAXBElement<byte[]> value)
    {
        this.getUpdateResult = value;
    }

}
