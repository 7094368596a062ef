package com.ralrerix.tools.mcdgnstc.baseobjects.remote.liveupdateclient;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Class <b>IsEligibleResponse</b> is the response wrapper of the IsEligible live update web service operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "isEligibleResult" })
@XmlRootElement(name = "IsEligibleResponse")
public class IsEligibleResponse
{

    // The capitalized element name must match the contract as it stands; the lowercase field name
    // has no effect on the XML.
    @XmlElementRef(name = "IsEligibleResult", namespace = "https://licensing.vendor.example/LiveUpdateServer",
        type = JAXBElement.class)
    protected JAXBElement<String> isEligibleResult;


    /**
     * Constructs a new IsEligibleResponse class.
     */
    public IsEligibleResponse()
    {
        super();
    }


    /**
     * Returns the 'IsEligibleResult' property.
     * 
     * @return The JAXBElement<String>.
     */
    public JAXBElement<String> getIsEligibleResult()
    {
        // Returns null if the response had no IsEligibleResult element.
        return this.isEligibleResult;
    }


    /**
     * Sets the 'IsEligibleResult' property to the given value.
     * 
     * @param value The JAXBElement<String>.
     */
    public void setIsEligibleResult(JAXBElement<String> value)
    {
        this.isEligibleResult = value;
    }

}
