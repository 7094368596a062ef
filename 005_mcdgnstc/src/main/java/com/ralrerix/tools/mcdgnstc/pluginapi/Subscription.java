package com.ralrerix.tools.mcdgnstc.pluginapi;

import com.ralrerix.tools.mcdgnstc.baseobjects.ScheduleDef;
import com.ralrerix.tools.mcdgnstc.baseobjects.SubscriptionDef;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;

/**
 * Encapsulates a subscription object.
 */
public interface Subscription extends Remotable.Multiton
{
    /**
     * Method to get a Schedule object for this subscription.
     * 
     * @return The Schedule object defined for that subscription.
     * @throws DiagnosticException
     */
    public ScheduleDef getScheduleDef() throws DiagnosticException;
    
    /**
     * @return the subdef describing this subscription
     * @throws DiagnosticException
     */
    public SubscriptionDef getSubscriptionDef() throws DiagnosticException;

    /**
     * Method to set up a Schedule object for this subscription.
     * 
     * @param iScheduleDef The Schedule object to define for that subscription.
     * @throws DiagnosticException
     */
    public void setScheduleDef(ScheduleDef iScheduleDef) throws DiagnosticException;

    /**
     * @return the knowledge item associated with this subscription.
     * @throws ConnectionClosedException
     * @throws RemoteException
     * @throws DiagnosticException
     */
    public KnowledgeItem getKnowledgeItem() throws ConnectionClosedException, RemoteException, DiagnosticException;

    /**
     * @param iKnowledgeItem to be set.
     * @throws DiagnosticException
     */
    public void setKnowledgeItem(KnowledgeItem iKnowledgeItem) throws DiagnosticException;

    /**
     * @return the notification parameters
     * @throws DiagnosticException
     */
    public NotificationParams getNotification() throws DiagnosticException;

    /**
     * @param iNotificationParams to be set.
     */
    public void setNotificationParams(NotificationParams iNotificationParams) throws DiagnosticException;

    /**
     * Save this subscription to the repository and create any necessary subscriptions for this.
     * 
     * @throws DiagnosticException
     */
    public void save() throws DiagnosticException;

    /**
     * Delete this subscription throughout the system.
     * 
     * @throws DiagnosticException
     */
    public void delete() throws DiagnosticException;

    /**
     * Retrieves the id of this subscription.
     * 
     * @return the id of this subscription
     * @throws DiagnosticException
     */
    public String getID() throws DiagnosticException;
}
