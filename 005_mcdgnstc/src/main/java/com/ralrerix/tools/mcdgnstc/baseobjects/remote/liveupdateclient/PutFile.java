package com.ralrerix.tools.mcdgnstc.baseobjects.remote.liveupdateclient;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Class <b>PutFile</b> is the request wrapper of the PutFile live update web service operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "token", "buffer", "path" })
@XmlRootElement(name = "PutFile")
public class PutFile
{

    // The propOrder fixes token, buffer and path in that order in the request.
    @XmlElementRef(name = "token", namespace = "https://licensing.vendor.example/LiveUpdateServer",
        type = JAXBElement.class)
    protected JAXBElement<String> token;

    // The buffer travels as base64 text in the XML, so the encoded message is about a third larger
    // than the raw bytes; 300 bytes become 400 characters.
    @XmlElementRef(name = "buffer", namespace = "https://licensing.vendor.example/LiveUpdateServer",
        type = JAXBElement.class)
    protected JAXBElement<byte[]> buffer;

    // Sent last, after the buffer.
    @XmlElementRef(name = "path", namespace = "https://licensing.vendor.example/LiveUpdateServer",
        type = JAXBElement.class)
    protected JAXBElement<String> path;


    /**
     * Constructs a new PutFile class.
     */
    public PutFile()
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
     * Returns the 'buffer' property.
     * 
     * @return The JAXBElement<byte[]>.
     */
    public JAXBElement<byte[]> getBuffer()
    {
        // Null when no buffer element was set.
        return this.buffer;
    }


    /**
     * Sets the 'buffer' property to the given value.
     * 
     * @param value The JAXBElement<byte[]>.
     */
    public void setBuffer(JAXBElement<byte[]> value)
    {
        this.buffer = value;
    }


    /**
     * Returns the 'path' property.
     * 
     * @return The JAXBElement<String>.
     */
    public JAXBElement<String> getPath()
    {
        return this.path;
    }


    /**
     * Sets the 'path' property to the given value.
     * 
     * @param value The JAXBElement<String>.
     */
    public void setPath(JAXBElement<String> value)
    {
        this.path = value;
    }

}
