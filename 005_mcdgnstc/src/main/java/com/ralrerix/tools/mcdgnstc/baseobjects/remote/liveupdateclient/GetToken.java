package com.ralrerix.tools.mcdgnstc.baseobjects.remote.liveupdateclient;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Class <b>GetToken</b> is the request wrapper of the GetToken live update web service operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "encryptedRandomString" })
@XmlRootElement(name = "GetToken")
public class GetToken
{

    // The element name must match the contract exactly. JAXBElement keeps an absent value apart
    // from an explicitly nil one when the request is marshalled.
    @XmlElementRef(name = "encryptedRandomString",
        namespace = "https://licensing.vendor.example/LiveUpdateServer", type = JAXBElement.class)
    protected JAXBElement<String> encryptedRandomString;


    /**
     * Constructs a new GetToken class.
     */
    public GetToken()
    {
        super();
    }


    /**
     * Returns the 'encryptedRandomString' property.
     * 
     * @return The JAXBElement<String>.
     */
    public JAXBElement<String> getEncryptedRandomString()
    {
        // Null means the element was never set.
        return this.encryptedRandomString;
    }


    /**
     * Sets the 'encryptedRandomString' property to the given value.
     * 
     * @param value The JAXBElement<String>.
     */
    public void setEncryptedRandomString(JAXBElement<String> value)
    {
        this.encryptedRandomString = value;
    }

}
