/*
 * Keeps a table from each final destination to the next node a message must pass through, plus the
 * local node name that Init reads from global state. NeedsRouting decides whether a destination is
 * local by comparing it with that name, and GetFirstStep gives the next hop for one that is not. A
 * read-write lock guards the table, and each change logs a full topology dump under "RoutingDump".
 * Init must run before NeedsRouting can recognise the local node.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote;

import com.ralrerix.tools.mautils.utilities.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.HashMap_StringCaseRetained;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class Router implements Cleanable {
    /**
     * Lazily creates the shared router; the constructor is public, so other instances with their
     * own tables can also exist.
     */
    public static Router GetRouter() {
        if (sRouter == null) {
            sRouter = new Router();
        }
        return sRouter;
    }

    // the key is the final destination, value is the immediate next step
    private final Map<String, String> mDestinations = new HashMap_StringCaseRetained<String>();
    //multithreading control
    private final ReentrantReadWriteLock mDestinationsRWLock = new ReentrantReadWriteLock();
    // this contains the name of the node that represents the router
    private String mNodeName = null;
    // static reference to the shared router
    private static Router sRouter;

    public Router() {
    }

    /**
     * Until this runs mNodeName is null; "" is used when the global state has no LocalMachineName.
     */
    public void Init() {
        StateContainer lGSC = StateContainer.GetGlobalState();
        mNodeName = lGSC.GetState("LocalMachineName", "");
        Logger.GetLogger().Log("RoutingDump", DisplayTopology());
    }

    // adds a route unless one already exists; an existing null route is replaced
    public void Set(String iFinalDestination, String iFirstStep) {
        // a route to this node itself is not rejected
        if (iFinalDestination.equalsIgnoreCase(mNodeName)) {
        }

        // lock on write
        mDestinationsRWLock.writeLock().lock();
        try {
            // Example: Set("B","A") then Set("B","C") keeps A; the second call replaces the route
            // only if B was stored with a null first step.
            if (!mDestinations.containsKey(iFinalDestination)) {
                mDestinations.put(iFinalDestination, iFirstStep);
            } else {
                String lFirstStep = mDestinations.get(iFinalDestination);
                if (lFirstStep == null) { // replace a null route
                    mDestinations.remove(iFinalDestination);
                    mDestinations.put(iFinalDestination, iFirstStep);
                }
            }
            // The dump runs while the write lock is held; on the shared router its nested read
            // locks succeed because ReentrantReadWriteLock lets the write-lock holder also take
            // the read lock.
            Logger.GetLogger().Log("RoutingDump", DisplayTopology());
        } finally {
            mDestinationsRWLock.writeLock().unlock();
        }
    }

    public void Remove(String iFinalDestination) {
        // lock on write
        mDestinationsRWLock.writeLock().lock();
        try {
            mDestinations.remove(iFinalDestination);
            Logger.GetLogger().Log("RoutingDump", DisplayTopology());
        } finally {
            mDestinationsRWLock.writeLock().unlock();
        }
    }

    public void Clear() {
        // lock on write
        mDestinationsRWLock.writeLock().lock();
        try {
            mDestinations.clear();
            Logger.GetLogger().Log("RoutingDump", DisplayTopology());
        } finally {
            mDestinationsRWLock.writeLock().unlock();
        }
    }

    public String GetFirstStep(String iFinalDestination) {
        // lock on read
        mDestinationsRWLock.readLock().lock();
        try {
            return mDestinations.get(iFinalDestination);
        } finally {
            mDestinationsRWLock.readLock().unlock();
        }
    }

    public Collection<String> GetAllSubNodes() {
        // lock on read
        mDestinationsRWLock.readLock().lock();
        try {
            // Keys are copied into a new Vector so callers can iterate after the lock is released.
            Vector<String> lSubNodes = new Vector<String>();
            for (String lSubNode : mDestinations.keySet()) {
                lSubNodes.add(lSubNode);
            }
            return lSubNodes;
        } finally {
            mDestinationsRWLock.readLock().unlock();
        }
    }

    // decides if the package/command is for this node or needs to be routed,
    // by comparing the destination with this node's name only
    public boolean NeedsRouting(String iFinalDestination) {
        // Before Init mNodeName is null, and equalsIgnoreCase(null) is false, so every destination
        // is reported as needing routing.
        if (iFinalDestination.equalsIgnoreCase(mNodeName)) {
            return false;
        }
        return true;
    }

    /**
     * Copies the destinations first, then reads each first step under a separate lock, so a route
     * removed in between, or stored as null, shows as "<unknown>".
     */
    public String DisplayTopology() {
        StringBuffer lSB = new StringBuffer();
        lSB.append("Routing: " + mNodeName + "\r\n");
        Collection<String> lSubNodes = GetAllSubNodes();
        Iterator<String> k = lSubNodes.iterator();
        while (k.hasNext()) {
            String lSubNode = k.next();
            String lVia = Router.GetRouter().GetFirstStep(lSubNode);
            if (lVia == null) {
                lSB.append("\t" + lSubNode + " via " + "<unknown>" + "\r\n");
            } else {
                lSB.append("\t" + lSubNode + " via " + lVia + "\r\n");
            }
        }
        lSB.append("\r\n");
        return lSB.toString();
    }

    /**
     * Same walk as DisplayTopology but into a new map, with missing first steps given as "<unknown
     * by router>".
     */
    public HashMap<String, String> GetTopology() {
        HashMap<String, String> lTopology = new HashMap<String, String>();
        Collection<String> lSubNodes = GetAllSubNodes();
        Iterator<String> k = lSubNodes.iterator();
        while (k.hasNext()) {
            String lSubNode = k.next();
            String lVia = Router.GetRouter().GetFirstStep(lSubNode);
            if (lVia == null) {
                lTopology.put(lSubNode, "<unknown by router>");
            } else {
                lTopology.put(lSubNode, lVia);
            }
        }
        return lTopology;
    }

    /**
     * Does nothing; routes stay until Remove or Clear is called.
     */
    public void Clean() {

    }
}
