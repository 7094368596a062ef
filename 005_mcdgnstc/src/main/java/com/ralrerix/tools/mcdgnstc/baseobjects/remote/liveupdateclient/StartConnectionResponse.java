package com.ralrerix.tools.mcdgnstc.baseobjects.remote.liveupdateclient;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Class <b>StartConnectionResponse</b> is the response wrapper of the StartConnection live update web service operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "startConnectionResult" })
@XmlRootElement(name = "StartConnectionResponse")
public class StartConnectionResponse
{

    // The capitalized element name must stay as it is to match the contract, while the field name
    // stays lowercase.
    @XmlElementRef(name = "StartConnectionResult", namespace = "https://licensing.vendor.example/LiveUpdateServer",
        type = JAXBElement.class)
    protected JAXBElement<String> startConnectionResult;


    /**
     * Constructs a new StartConnectionResponse class.
     */
    public StartConnectionResponse()
    {
        super();
    }


    /**
     * Returns the 'StartConnectionResult' property.
     * 
     * @return The JAXBElement<String>.
     */
    public JAXBElement<String> getStartConnectionResult()
    {
        // Returns null if the response held no StartConnectionResult element.
        return this.startConnectionResult;
    }


    /**
     * Sets the 'StartConnectionResult' property to the given value.
     * 
     * @param value The JAXBElement<String>.
     */
    public void setStartConnectionResult(JAXBElement<String> value)
    {
        this.startConnectionResult = value;
    }

}
