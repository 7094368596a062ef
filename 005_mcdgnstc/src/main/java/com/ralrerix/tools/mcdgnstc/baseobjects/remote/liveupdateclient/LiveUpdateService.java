package com.ralrerix.tools.mcdgnstc.baseobjects.remote.liveupdateclient;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

/**
 * Class <b>LiveUpdateService</b> is the client of the live update web service.
 */
@WebServiceClient(name = "LiveUpdateService",
    targetNamespace = "https://licensing.vendor.example/LiveUpdateServer")
public class LiveUpdateService extends Service
{

    /**
     * Constructs a new LiveUpdateService class.
     * 
     * @param wsdlLocation The java.net.URL.
     * @param serviceName The javax.xml.namespace.QName.
     */
    public LiveUpdateService(URL wsdlLocation, QName serviceName)
    {
        // The WSDL location and service name are passed straight to the JAX-WS Service, which
        // reads the WSDL when it is constructed.
        super(wsdlLocation, serviceName);
    }


    /**
     * Returns the port of the 'BasicHttpBinding_ILiveUpdateService' endpoint.
     * 
     * @return The com.ralrerix.tools.mcdgnstc.baseobjects.remote.liveupdateclient.ILiveUpdateService.
     */
    @WebEndpoint(name = "BasicHttpBinding_ILiveUpdateService")
    public ILiveUpdateService getBasicHttpBindingILiveUpdateService()
    {
        // The port QName must name an endpoint in the WSDL, or JAX-WS cannot build the proxy. Each
        // call builds a new proxy.
        return super.getPort(new QName("https://licensing.vendor.example/LiveUpdateServer",
            "BasicHttpBinding_ILiveUpdateService"), ILiveUpdateService.class);
    }

}
