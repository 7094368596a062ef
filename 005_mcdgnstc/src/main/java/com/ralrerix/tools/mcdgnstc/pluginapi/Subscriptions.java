package com.ralrerix.tools.mcdgnstc.pluginapi;

import com.ralrerix.tools.mcdgnstc.baseobjects.ScheduleDef;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;

import java.util.Collection;

/**
 * Encapsulates methods to manage subscriptions in the system.
 */
public interface Subscriptions extends Remotable.Multiton
{
    /**
     * Create a new subscription in the system.
     * 
     * @param iSD The schedule the subscription will run.
     * @param iNP The notification parameters of the subscription.
     * @param iKI The knowledge item that will associated with the subscription.
     * @return creates and returns a subscription.
     * @throws DiagnosticException
     */
    public Subscription createNewSubscription(ScheduleDef iSD, NotificationParams iNP, KnowledgeItem iKI) throws DiagnosticException;

    /**
     * Updating a subscription.
     * 
     * @param iSubscription the subscription to be updated
     * @throws DiagnosticException
     */
    public void update(Subscription iSubscription) throws DiagnosticException;

    /**
     * Remove this subscription throughout the system.
     * 
     * @param iSubscription to be removed.
     * @throws DiagnosticException
     */
    public void delete(Subscription iSubscription) throws DiagnosticException;

    /**
     * Retrieves all subscriptions in the system.
     * 
     * @return a collection of all subscriptions
     * @throws DiagnosticException
     */
    public Collection<Subscription> getAll() throws DiagnosticException;

    /**
     * Retrieves subscriptions based on a schedule definition.
     * 
     * @param iSDef to be used for the search.
     * @return The collection of subscriptions meeting the search criteria.
     * @throws DiagnosticException
     */
    public Collection<Subscription> getBySchedule(ScheduleDef iSDef) throws DiagnosticException;

    /**
     * Retrieves subscriptions based on a knowledge item.
     * 
     * @param iKI to be used in the search.
     * @return The collection of subscriptions meeting the search criteria.
     * @throws DiagnosticException
     */
    public Collection<Subscription> getByKnowledgeItem(KnowledgeItem iKI) throws DiagnosticException;
}
