package com.ralrerix.tools.mcdgnstc.baseobjects.remote.liveupdateclient;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Class <b>StartConnection</b> is the request wrapper of the StartConnection live update web service operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "versionOfDiagnosticTool" })
@XmlRootElement(name = "StartConnection")
public class StartConnection
{

    // The element name and namespace must match the contract exactly. JAXBElement keeps an absent
    // value apart from a nil one.
    @XmlElementRef(name = "versionOfDiagnosticTool",
        namespace = "https://licensing.vendor.example/LiveUpdateServer", type = JAXBElement.class)
    protected JAXBElement<String> versionOfDiagnosticTool;


    /**
     * Constructs a new StartConnection class.
     */
    public StartConnection()
    {
        super();
    }


    /**
     * Returns the 'versionOfDiagnosticTool' property.
     * 
     * @return The JAXBElement<String>.
     */
    public JAXBElement<String> getVersionOfDiagnosticTool()
    {
        // Null when the element was not set.
        return this.versionOfDiagnosticTool;
    }


    /**
     * Sets the 'versionOfDiagnosticTool' property to the given value.
     * 
     * @param value The JAXBElement<String>.
     */
    public void setVersionOfDiagnosticTool(JAXBElement<String> value)
    {
        this.versionOfDiagnosticTool = value;
    }

}
