package com.ralrerix.tools.mcdgnstc.pluginapi;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;

import java.sql.Timestamp;

/**
 * Gives access to the details of an action stored in the Action History
 */
public interface KnowledgeItemActionHistory {
    /**
     * Get Action Start Time
     */
    public Timestamp GetActionStartTime() throws ConnectionClosedException, RemoteException, DiagnosticException;

    /**
     * Get Action Client Machine Name
     */
    public String GetActionClientMachineName() throws ConnectionClosedException, RemoteException, DiagnosticException;

    /**
     * Get Action Product Name
     */
    public String GetActionProductName() throws ConnectionClosedException, RemoteException, DiagnosticException;

    /**
     * Get Action KI Result
     */
    public String GetActionKIResult() throws ConnectionClosedException, RemoteException, DiagnosticException;

    /**
     * Get Action name
     */
    public String GetActionName() throws ConnectionClosedException, RemoteException, DiagnosticException;

    /**
     * Get Action Parameter value
     */
    public Parameter GetActionParam() throws ConnectionClosedException, RemoteException, DiagnosticException;

    /**
     * Get Action Scheduled or not
     */
    public boolean IsActionScheduled() throws ConnectionClosedException, RemoteException, DiagnosticException;

    /**
     * Get Action Host Machine
     */
    public String GetActionHostMachineName() throws ConnectionClosedException, RemoteException, DiagnosticException;

    /**
     * Get product name of action
     */
    public String GetProductName() throws ConnectionClosedException, RemoteException, DiagnosticException;

    /**
     * Get knowledge item name of action
     */
    public String GetKnowledgeItemName() throws ConnectionClosedException, RemoteException, DiagnosticException;
}
