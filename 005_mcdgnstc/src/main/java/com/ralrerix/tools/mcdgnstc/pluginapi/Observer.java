package com.ralrerix.tools.mcdgnstc.pluginapi;

import com.ralrerix.tools.mautils.utilities.cleaner.Cleanable;

/**
 * For observer
 * 
 */
public interface Observer extends Cleanable
{

    /**
     * Type of the observer
     */
    public enum OBSERVER_TYPE
    {
        /**
         * Marks an observer that serves a GUI. The alternative is a non-GUI observer.
         */
        OBSERVER_GUI,
        OBSERVER_NOT_GUI
    }

    /**
     * Updates observers and then let the observer to do its stuff
     * 
     * @param iNodeName
     *            the name of the node
     * @param iLevels
     *            the levels the update applies to
     */
    public void Update(String iNodeName, ObserverLevels iLevels);

    /**
     * @return the type of the Observer
     */
    public OBSERVER_TYPE GetObserverType();

    /**
     * @return the name of the Observer
     */
    public String GetName();
    
    /**
     * @return the machine name the observer belongs to
     */
    public String GetMachineName();
}
