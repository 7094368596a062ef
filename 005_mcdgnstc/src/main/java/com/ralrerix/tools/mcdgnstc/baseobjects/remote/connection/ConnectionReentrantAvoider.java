/*
 * Keeps one ReEntrantAvoider per node name, created on first use under a single lock, so all calls
 * for the same node share one avoider and different nodes never share one. Enter and Exit look up
 * the node's avoider and pass the call to it. The constructor registers the object with the
 * CallbackFactory, and Update uses those notifications to drop the avoiders of nodes that have
 * left the system topology after an agent is deleted.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.ReEntrantAvoider;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * This class is for making sure two threads are not accessing the remote invocation side
 * for the same connection.
 */
public class ConnectionReentrantAvoider implements Observer
{
    /**
     * Touched only while holding mLock; GetReentrantAvoider adds entries and Update removes them.
     */
    private Map<String, ReEntrantAvoider> mMap = new HashMap();
    private final Object mLock = new Object();
    
    public ConnectionReentrantAvoider()
    {
        super();
        CallbackFactory.Get().Register(this);
    }
    
    public boolean Enter(final String iNodeName)
    {
        ReEntrantAvoider lReentrantAvoider = GetReentrantAvoider(iNodeName);
        // Only the lookup is locked; the avoider's own Enter runs outside mLock, so this call is
        // not serialised with lookups for other nodes.
        return lReentrantAvoider.Enter();
    }
    
    public boolean Exit(final String iNodeName)
    {
        // An Exit for a name never entered creates a fresh avoider and calls Exit on it.
        ReEntrantAvoider lReentrantAvoider = GetReentrantAvoider(iNodeName);
        return lReentrantAvoider.Exit();
    }
    
    private ReEntrantAvoider GetReentrantAvoider(final String iNodeName)
    {
        synchronized (mLock)
        {
            if (mMap.containsKey(iNodeName))
                return mMap.get(iNodeName);
            else
            {
                ReEntrantAvoider lReentrantAvoider = new ReEntrantAvoider();
                mMap.put(iNodeName, lReentrantAvoider);
                return lReentrantAvoider;
            }
        }
    }

    public void Clean()
    {
        synchronized (mLock)
        {
            // Calls Exit once on every avoider but keeps them all in the map.
            for (ReEntrantAvoider lReEntrantAvoider : mMap.values())
                lReEntrantAvoider.Exit();
        }
    }

    public String GetMachineName()
    {
        return "";
    }

    public String GetName()
    {
        return "ConnectionReentrantAvoider";
    }

    public OBSERVER_TYPE GetObserverType()
    {
        return OBSERVER_TYPE.OBSERVER_NOT_GUI;
    }

    public void Update(String iNodeName, ObserverLevels iLevels)
    {
        if (iLevels.Contains("AgentDeleted"))
        {
            com.ralrerix.tools.mcdgnstc.pluginapi.System lSystem = SystemFactory.GetSystem();
            try
            {
                // The topology is read before mLock is taken, so the lock is not held during the
                // system call.
                Collection<String> lMachinesInTopology = new HashSet();
                Collection<com.ralrerix.tools.mcdgnstc.pluginapi.System.TopologyRelationship> lTopologyRelationships = lSystem.GetTopology().GetAll();
                for (com.ralrerix.tools.mcdgnstc.pluginapi.System.TopologyRelationship lTR : lTopologyRelationships)
                    lMachinesInTopology.add(lTR.mConnectionInfo.GetUnresolvedNodeName());
                
                synchronized(mLock)
                {
                    // Loops over a copy of the keys so that removing from mMap inside the loop
                    // does not disturb it; for example keys {A, B} with topology {A} leave only A,
                    // and a later Enter for B gets a new avoider.
                    Collection<String> lNodeNamesInMap = new HashSet(mMap.keySet());
                    for (String lNodeName : lNodeNamesInMap)
                    {
                        if (!lMachinesInTopology.contains(lNodeName))
                            mMap.remove(lNodeName);
                    }
                }
            } catch (DiagnosticException e)
            {
                // On failure the map is left unchanged.
                Logger.GetLogger().Log("Error", "Error getting Topology Relationships.", e);
            }
        }
    }
}
