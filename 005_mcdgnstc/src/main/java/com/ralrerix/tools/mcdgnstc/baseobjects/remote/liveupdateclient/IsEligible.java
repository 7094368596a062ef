package com.ralrerix.tools.mcdgnstc.baseobjects.remote.liveupdateclient;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Class <b>IsEligible</b> is the request wrapper of the IsEligible live update web service operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "token", "clientInfo" })
@XmlRootElement(name = "IsEligible")
public class IsEligible
{

    // The propOrder fixes token before clientInfo in the marshalled request; changing it changes
    // the XML order.
    @XmlElementRef(name = "token", namespace = "https://licensing.vendor.example/LiveUpdateServer",
        type = JAXBElement.class)
    protected JAXBElement<String> token;

    // Like token, it is held as a JAXBElement so that an absent value and a nil value serialize
    // differently.
    @XmlElementRef(name = "clientInfo", namespace = "https://licensing.vendor.example/LiveUpdateServer",
        type = JAXBElement.class)
    protected JAXBElement<String> clientInfo;


    /**
     * Constructs a new IsEligible class.
     */
    public IsEligible()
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
        // Null when the element was not set.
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
     * Returns the 'clientInfo' property.
     * 
     * @return The JAXBElement<String>.
     */
    public JAXBElement<String> getClientInfo()
    {
        // Null when the element was not set.
        return this.clientInfo;
    }


    /**
     * Sets the 'clientInfo' property to the given value.
     * 
     * @param value The JAXBElement<String>.
     */
    public void setClientInfo(JAXBElement<String> value)
    {
        this.clientInfo = value;
    }

}
