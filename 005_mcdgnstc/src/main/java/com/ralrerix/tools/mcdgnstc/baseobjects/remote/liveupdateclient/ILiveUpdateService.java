package com.ralrerix.tools.mcdgnstc.baseobjects.remote.liveupdateclient;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * Interface <b>ILiveUpdateService</b> is the service endpoint interface of the live update web service.
 */
@WebService(targetNamespace = "https://licensing.vendor.example/LiveUpdateServer", name = "ILiveUpdateService")
public interface ILiveUpdateService
{

    /**
     * Web service operation.
     * 
     * @param versionOfDiagnosticTool The java.lang.String.
     * @return The java.lang.String.
     */
    @WebMethod(operationName = "StartConnection",
        action = "https://licensing.vendor.example/LiveUpdateServer/ILiveUpdateService/StartConnection")
    @WebResult(name = "StartConnectionResult", targetNamespace = "https://licensing.vendor.example/LiveUpdateServer")
    @RequestWrapper(localName = "StartConnection",
        targetNamespace = "https://licensing.vendor.example/LiveUpdateServer",
        className = "com.ralrerix.tools.mcdgnstc.baseobjects.remote.liveupdateclient.StartConnection")
    @ResponseWrapper(localName = "StartConnectionResponse",
        targetNamespace = "https://licensing.vendor.example/LiveUpdateServer",
        className = "com.ralrerix.tools.mcdgnstc.baseobjects.remote.liveupdateclient.StartConnectionResponse")
    public java.lang.String startConnection(
        @WebParam(name = "versionOfDiagnosticTool",
            targetNamespace = "https://licensing.vendor.example/LiveUpdateServer") java.lang.String versionOfDiagnosticTool);


    /**
     * Web service operation.
     * 
     * @param encryptedRandomString The java.lang.String.
     * @return The java.lang.String.
     */
    @WebMethod(operationName = "GetToken",
        action = "https://licensing.vendor.example/LiveUpdateServer/ILiveUpdateService/GetToken")
    @WebResult(name = "GetTokenResult", targetNamespace = "https://licensing.vendor.example/LiveUpdateServer")
    @RequestWrapper(localName = "GetToken", targetNamespace = "https://licensing.vendor.example/LiveUpdateServer",
        className = "com.ralrerix.tools.mcdgnstc.baseobjects.remote.liveupdateclient.GetToken")
    @ResponseWrapper(localName = "GetTokenResponse",
        targetNamespace = "https://licensing.vendor.example/LiveUpdateServer",
        className = "com.ralrerix.tools.mcdgnstc.baseobjects.remote.liveupdateclient.GetTokenResponse")
    public java.lang.String getToken(
        @WebParam(name = "encryptedRandomString",
            targetNamespace = "https://licensing.vendor.example/LiveUpdateServer") java.lang.String encryptedRandomString);


    /**
     * Is the client eligible for update.
     * 
     * @param token The java.lang.String.
     * @param clientInfo The java.lang.String.
     * @return The java.lang.String.
     */
    @WebMethod(operationName = "IsEligible",
        action = "https://licensing.vendor.example/LiveUpdateServer/ILiveUpdateService/IsEligible")
    @WebResult(name = "IsEligibleResult", targetNamespace = "https://licensing.vendor.example/LiveUpdateServer")
    @RequestWrapper(localName = "IsEligible", targetNamespace = "https://licensing.vendor.example/LiveUpdateServer",
        className = "com.ralrerix.tools.mcdgnstc.baseobjects.remote.liveupdateclient.IsEligible")
    @ResponseWrapper(localName = "IsEligibleResponse",
        targetNamespace = "https://licensing.vendor.example/LiveUpdateServer",
        className = "com.ralrerix.tools.mcdgnstc.baseobjects.remote.liveupdateclient.IsEligibleResponse")
    public java.lang.String isEligible(
        @WebParam(name = "token", targetNamespace = "https://licensing.vendor.example/LiveUpdateServer") java.lang.String token,
        @WebParam(name = "clientInfo", targetNamespace = "https://licensing.vendor.example/LiveUpdateServer") java.lang.String clientInfo);


    /**
     * Web service operation.
     * 
     * @param token The java.lang.String.
     * @return The byte[].
     */
    @WebMethod(action = "https://licensing.vendor.example/LiveUpdateServer/ILiveUpdateService/getTheListOfUpdates")
    @WebResult(name = "getTheListOfUpdatesResult",
        targetNamespace = "https://licensing.vendor.example/LiveUpdateServer")
    @RequestWrapper(localName = "getTheListOfUpdates",
        targetNamespace = "https://licensing.vendor.example/LiveUpdateServer",
        className = "com.ralrerix.tools.mcdgnstc.baseobjects.remote.liveupdateclient.GetTheListOfUpdates")
    @ResponseWrapper(localName = "getTheListOfUpdatesResponse",
        targetNamespace = "https://licensing.vendor.example/LiveUpdateServer",
        className = "com.ralrerix.tools.mcdgnstc.baseobjects.remote.liveupdateclient.GetTheListOfUpdatesResponse")
    public byte[] getTheListOfUpdates(
        @WebParam(name = "token", targetNamespace = "https://licensing.vendor.example/LiveUpdateServer") java.lang.String token);


    /**
     * Web service operation.
     * 
     * @param token The java.lang.String.
     * @param fileName The java.lang.String.
     * @return The byte[].
     */
    @WebMethod(action = "https://licensing.vendor.example/LiveUpdateServer/ILiveUpdateService/getUpdate")
    @WebResult(name = "getUpdateResult", targetNamespace = "https://licensing.vendor.example/LiveUpdateServer")
    @RequestWrapper(localName = "getUpdate",
        targetNamespace = "https://licensing.vendor.example/LiveUpdateServer",
        className = "com.ralrerix.tools.mcdgnstc.baseobjects.remote.liveupdateclient.GetUpdate")
    @ResponseWrapper(localName = "getUpdateResponse",
        targetNamespace = "https://licensing.vendor.example/LiveUpdateServer",
        className = "com.ralrerix.tools.mcdgnstc.baseobjects.remote.liveupdateclient.GetUpdateResponse")
    public byte[] getUpdate(
        @WebParam(name = "token", targetNamespace = "https://licensing.vendor.example/LiveUpdateServer") java.lang.String token,
        @WebParam(name = "fileName",
            targetNamespace = "https://licensing.vendor.example/LiveUpdateServer") java.lang.String fileName);


    /**
     * Web service operation.
     * 
     * @param token The java.lang.String.
     * @param buffer The byte[].
     * @param path The java.lang.String.
     */
    @WebMethod(operationName = "PutFile",
        action = "https://licensing.vendor.example/LiveUpdateServer/ILiveUpdateService/PutFile")
    @RequestWrapper(localName = "PutFile", targetNamespace = "https://licensing.vendor.example/LiveUpdateServer",
        className = "com.ralrerix.tools.mcdgnstc.baseobjects.remote.liveupdateclient.PutFile")
    @ResponseWrapper(localName = "PutFileResponse",
        targetNamespace = "https://licensing.vendor.example/LiveUpdateServer",
        className = "com.ralrerix.tools.mcdgnstc.baseobjects.remote.liveupdateclient.PutFileResponse")
    public void putFile(
        @WebParam(name = "token", targetNamespace = "https://licensing.vendor.example/LiveUpdateServer") java.lang.String token,
        @WebParam(name = "buffer", targetNamespace = "https://licensing.vendor.example/LiveUpdateServer") byte[] buffer,
        @WebParam(name = "path", targetNamespace = "https://licensing.vendor.example/LiveUpdateServer") java.lang.String path);


    /**
     * Web service operation.
     * 
     * @param token The java.lang.String.
     */
    @WebMethod(operationName = "CloseSession",
        action = "https://licensing.vendor.example/LiveUpdateServer/ILiveUpdateService/CloseSession")
    @RequestWrapper(localName = "CloseSession", targetNamespace = "https://licensing.vendor.example/LiveUpdateServer",
        className = "com.ralrerix.tools.mcdgnstc.baseobjects.remote.liveupdateclient.CloseSession")
    @ResponseWrapper(localName = "CloseSessionResponse",
        targetNamespace = "https://licensing.vendor.example/LiveUpdateServer",
        className = "com.ralrerix.tools.mcdgnstc.baseobjects.remote.liveupdateclient.CloseSessionResponse")
    public void closeSession(
        @WebParam(name = "token", targetNamespace = "https://licensing.vendor.example/LiveUpdateServer") java.lang.String token);

}
