package com.ralrerix.tools.mcdgnstc.baseobjects.remote.liveupdateclient;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Class <b>GetTokenResponse</b> is the response wrapper of the GetToken live update web service operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "getTokenResult" })
@XmlRootElement(name = "GetTokenResponse")
public class GetTokenResponse
{

    // The element name is capitalized while the Java field is not; the annotation name, not the
    // field name, decides the XML element, so both must stay as they are.
    @XmlElementRef(name = "GetTokenResult", namespace = "https://licensing.vendor.example/LiveUpdateServer",
        type = JAXBElement.class)
    protected JAXBElement<String> getTokenResult;


    /**
     * Constructs a new GetTokenResponse class.
     */
    public GetTokenResponse()
    {
        super();
    }


    /**
     * Returns the 'GetTokenResult' property.
     * 
     * @return The JAXBElement<String>.
     */
    public JAXBElement<String> getGetTokenResult()
    {
        // Returns null when the response held no GetTokenResult element.
        return this.getTokenResult;
    }


    /**
     * Sets the 'GetTokenResult' property to the given value.
     * 
     * @param value The JAXBElement<String>.
     */
    public void setGetTokenResult(JAXBElement<String> value)
    {
        this.getTokenResult = value;
    }

}
