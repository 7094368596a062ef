package com.ralrerix.tools.mcdgnstc.baseobjects.remote.liveupdateclient;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Class <b>GetUpdate</b> is the request wrapper of the getUpdate live update web service operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "token", "fileName" })
@XmlRootElement(name = "getUpdate")
public class GetUpdate
{

    // The propOrder lists token before fileName, so token is always written first in the request.
    @XmlElementRef(name = "token", namespace = "https://licensing.vendor.example/LiveUpdateServer",
        type = JAXBElement.class)
    protected JAXBElement<String> token;

    // Both elements use the same namespace; a different name or namespace would leave the server
    // unable to bind the file name.
    @XmlElementRef(name = "fileName", namespace = "https://licensing.vendor.example/LiveUpdateServer",
        type = JAXBElement.class)
    protected JAXBElement<String> fileName;


    /**
     * Constructs a new GetUpdate class.
     */
    public GetUpdate()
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
        // Null means no token element was set.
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


    /**
     * Returns the 'fileName' property.
     * 
     * @return The JAXBElement<String>.
     */
    public JAXBElement<String> getFileName()
    {
        // Null means no file name element was set.
        return this.fileName;
    }


    /**
     * Sets the 'fileName' property to the given value.
     * 
     * @param value The JAXBElement<String>.
     */
    public void setFileName(JAXBElement<String> value)
    {
        this.fileName = value;
    }

}
