/*
 * Keeps a process-wide table of remotable objects so they can be found by key: multitons under a
 * generated ROID and singletons under their remotable name. Register and RegisterSingleton add
 * entries and return Cleanable handles whose Clean removes that same entry. Removal is private, so
 * it can only happen through those handles. One read-write lock guards both maps: lookups and
 * reports take the read lock, and changes take the write lock. RORMonitor and LogContents walk
 * both maps to give an HTML table or a console listing of what is registered.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote;

import com.ralrerix.tools.mautils.utilities.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.StringHelpers;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable.Multiton;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable.Singleton;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable.Stub;
import com.ralrerix.tools.mcdgnstc.pluginapi.AssessResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.Destinations;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Fact;
import com.ralrerix.tools.mcdgnstc.pluginapi.FileRetriever;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.LiveUpdate;
import com.ralrerix.tools.mcdgnstc.pluginapi.Machine;
import com.ralrerix.tools.mcdgnstc.pluginapi.Product;
import com.ralrerix.tools.mcdgnstc.pluginapi.Schedules;
import com.ralrerix.tools.mcdgnstc.pluginapi.Subscription;
import com.ralrerix.tools.mcdgnstc.pluginapi.Subscriptions;
import com.ralrerix.tools.mcdgnstc.pluginapi.TSPackage;
import com.ralrerix.tools.mcdgnstc.pluginapi.TSPackages;
import com.ralrerix.tools.mcdgnstc.pluginapi.Task;
import com.ralrerix.tools.mcdgnstc.pluginapi.cmdmgr.RemoteExecutorInternal;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class RemoteObjectRegistry {
    /**
     * Lazily creates the shared instance on first call; the constructor is private, so this is the
     * only way to obtain a registry.
     */
    public static RemoteObjectRegistry GetRemoteObjectRegistry() {
        if (sRemoteObjectRegistry == null) sRemoteObjectRegistry = new RemoteObjectRegistry();
        return sRemoteObjectRegistry;
    }

    //multithreading control
    private final ReentrantReadWriteLock mRWLock = new ReentrantReadWriteLock();

    /**
     * maps remotable ROIDs to objects
     */
    private final HashMap<String, Multiton> mMultitons = new HashMap<String, Multiton>();

    /**
     * maps remotable elements names to objects
     */
    private final HashMap<String, Singleton> mSingletons = new HashMap<String, Singleton>();

    /**
     * Set once by GetRemoteObjectRegistry and never reset, so every caller shares the same two
     * maps.
     */
    private static RemoteObjectRegistry sRemoteObjectRegistry;

    private RemoteObjectRegistry() {
    }

    /**
     * Builds a label used only in trace log lines, e.g. "MULT:Foo:hostA:cpu:r1" for an object of
     * class Foo named cpu on hostA with ROID r1. The ROID must already be set, which is why
     * Register calls this after SetROID.
     */
    private String MakeMultitonName(Multiton iMultiton) {
        return "MULT:" +
                iMultiton.getClass().getSimpleName() +
                ":" +
                iMultiton.GetMachineName() +
                ":" +
                iMultiton.GetRemotableName() +
                ":" +
                iMultiton.ROID();
    }

    /**
     * Handle returned by Register that remembers the registry and the object, so that Clean can
     * remove the entry later; its constructor is private, so only Register creates one.
     */
    public static class DeRegisterMultiton implements Cleanable {
        private final RemoteObjectRegistry mROR;
        private final Multiton mMultiton;

        private DeRegisterMultiton(RemoteObjectRegistry iROR, Multiton iMultiton) {
            mROR = iROR;
            mMultiton = iMultiton;
        }

        /**
         * Delegates to the private DeRegister, which removes by the object's current ROID.
         */
        public void Clean() {
            mROR.DeRegister(mMultiton);
        }
    }

    /**
     * Registers a Multiton in this factory
     */
    public DeRegisterMultiton Register(Multiton iMultiton) {
        // These checks run only when the JVM has assertions enabled; without them a null argument
        // fails with a NullPointerException at SetROID instead.
        assert (iMultiton != null);
        assert (iMultiton.GetMachineName() != null);

        // Each registration gets a fresh GUID as its key, so registering the same object twice
        // sets a new ROID and leaves the earlier entry under its old key.
        String lROID = StringHelpers.GenerateGUID();
        // The ROID is stored on the object before insertion because DeRegister and the log label
        // read it back from the object; changing it while registered would make removal miss the
        // entry.
        iMultiton.SetROID(lROID);

        Logger.GetLogger().Log("ObjectCacheTrace", "Register: " + MakeMultitonName(iMultiton));

        // lock on write
        mRWLock.writeLock().lock();
        try {
            mMultitons.put(lROID, iMultiton);
        } finally {
            mRWLock.writeLock().unlock();
        }

        return new DeRegisterMultiton(this, iMultiton);
    }

    /**
     * Reached only through DeRegisterMultiton.Clean. Removing an ROID that is already gone leaves
     * the map unchanged, so a second Clean only adds another log line.
     */
    private void DeRegister(Multiton iMultiton) {
        assert (iMultiton != null);
        assert (iMultiton.GetMachineName() != null);

        Logger.GetLogger().Log("ObjectCacheTrace", "DeRegister: " + MakeMultitonName(iMultiton));

        // lock on write
        mRWLock.writeLock().lock();
        try {
        mMultitons.remove(iMultiton.ROID());
        } finally {
            mRWLock.writeLock().unlock();
        }
    }

    /**
     * Looks up multitons only; singletons are not found here and need GetSingletonRemoteObject.
     * Returns null for an unknown ROID.
     */
    public Remotable GetRemoteObject(String iROID) {
        // lock on read
        mRWLock.readLock().lock();
        try {
            return mMultitons.get(iROID);
        } finally {
            mRWLock.readLock().unlock();
        }
    }

    /**
     * Like MakeMultitonName but without an ROID, since singletons are keyed by remotable name,
     * e.g. "SING:Foo:hostA:svc".
     */
    private String MakeSingletonName(Singleton iSingleton) {
        return "SING:" +
                iSingleton.getClass().getSimpleName() +
                ":" +
                iSingleton.GetMachineName() +
                ":" +
                iSingleton.GetRemotableName();
    }

    /**
     * Handle returned by RegisterSingleton; its Clean removes the entry keyed by the singleton's
     * remotable name.
     */
    public static class DeRegisterSingleton implements Cleanable {
        private final RemoteObjectRegistry mROR;
        private final Singleton mSingleton;

        private DeRegisterSingleton(RemoteObjectRegistry iROR, Singleton iSingleton) {
            mROR = iROR;
            mSingleton = iSingleton;
        }

        public void Clean() {
            mROR.DeRegisterSingleton(mSingleton);
        }
    }

    /**
     * Registers a Singleton in this factory
     *
     * @throws RemoteException if a singleton with the same name is already registered
     */
    public DeRegisterSingleton RegisterSingleton(Singleton iSingleton) throws RemoteException {
        assert (iSingleton != null);
        assert (iSingleton.GetMachineName() != null);

        // lock on read
        mRWLock.readLock().lock();
        // The duplicate check looks only at the remotable name, so two singletons with the same
        // name on different machines also clash and the second one throws.
        try {
            if (mSingletons.get(iSingleton.GetRemotableName()) != null)
                throw new RemoteException("Name already exists in RemoteObjectRegistry");
        } finally {
            mRWLock.readLock().unlock();
        }

        // Logging happens only after the name check passes, so a rejected duplicate leaves no
        // Register trace.
        Logger.GetLogger().Log("ObjectCacheTrace", "Register: " + MakeSingletonName(iSingleton));

        // lock on write
        mRWLock.writeLock().lock();
        try {
            // The key is read from the object here and again at removal, so the remotable name
            // must stay unchanged while the entry is registered.
            mSingletons.put(iSingleton.GetRemotableName(), iSingleton);
        } finally {
            mRWLock.writeLock().unlock();
        }

        return new DeRegisterSingleton(this, iSingleton);
    }

    /**
     * Removal is by name alone; the value stored under that name is not compared with iSingleton.
     */
    private void DeRegisterSingleton(Singleton iSingleton) {
        assert (iSingleton != null);
        assert (iSingleton.GetMachineName() != null);

        Logger.GetLogger().Log("ObjectCacheTrace", "DeRegister: " + MakeSingletonName(iSingleton));

        // lock on write
        mRWLock.writeLock().lock();
        try {
            mSingletons.remove(iSingleton.GetRemotableName());
        } finally {
            mRWLock.writeLock().unlock();
        }
    }

    /**
     * Returns null when no singleton is registered under exactly this name.
     */
    public Singleton GetSingletonRemoteObject(String iName) {
        // lock on read
        mRWLock.readLock().lock();
        try {
            return mSingletons.get(iName);
        } finally {
            mRWLock.readLock().unlock();
        }
    }

    /**
     * Writes to standard output rather than through the Logger. The read lock is held throughout,
     * so registrations and removals wait until printing ends, and entries appear in HashMap
     * iteration order, not registration order.
     */
    public void LogContents() {
        // lock on read
        mRWLock.readLock().lock();
        try {
            Collection<Multiton> lMultitonCol = mMultitons.values();
            Iterator<Multiton> i = lMultitonCol.iterator();
            System.out.println("All Registered Objects\r\n");
            while (i.hasNext()) {
                Multiton lMultiton = i.next();
                System.out.println("\tROID = " + lMultiton.ROID());
            }
            Collection<Singleton> lSingletonCol = mSingletons.values();
            Iterator<Singleton> i1 = lSingletonCol.iterator();
            System.out.println("Singleton Objects\r\n");
            while (i1.hasNext()) {
                Singleton lSingleton = i1.next();
                System.out.println("\tName = " + lSingleton.GetRemotableName());
            }
        } finally {
            mRWLock.readLock().unlock();
        }
    }

    /**
     * Appends exactly one table cell describing the object, chosen by the first matching
     * instanceof test in this chain, so an object implementing several of these types is described
     * by the earliest one. Getters that throw DiagnosticException put the exception's localized
     * message in the cell instead. A type not listed gives "Unknown". RORMonitor relies on this
     * single cell to keep its six-column rows aligned.
     */
    private void AddSpecificData(StringBuffer iSB, Multiton lMultiton) {
        if (lMultiton instanceof AssessResult) {
            AssessResult lAssessResult = (AssessResult) lMultiton;
            String lGUIName = "";
            try {
                lGUIName = lAssessResult.GetPluginIdentifier();
            } catch (DiagnosticException e) {
                lGUIName = e.getLocalizedMessage();
            }
            iSB.append("<td>" + lGUIName + "</td>");
        } else if (lMultiton instanceof AssessResult.Chunker) {
            // Chunker, Destinations and Iterator objects get only a dash, so their row still has
            // the same number of cells.
            iSB.append("<td>-</td>");
        } else if (lMultiton instanceof Logger.Destination) {
            Logger.Destination lDestination = (Logger.Destination) lMultiton;
            iSB.append("<td>" + lDestination.GetName() + "</td>");
        } else if (lMultiton instanceof Destinations) {
            iSB.append("<td>-</td>");
        } else if (lMultiton instanceof Fact) {
            Fact lFact = (Fact) lMultiton;
            String lGUIName = "";
            try {
                lGUIName = lFact.GetGUIName();
            } catch (DiagnosticException e) {
                lGUIName = e.getLocalizedMessage();
            }
            iSB.append("<td>" + lGUIName + "</td>");
        } else if (lMultiton instanceof FileRetriever) {
            FileRetriever lFileRetriever = (FileRetriever) lMultiton;
            String lGUIName = "";
            try {
                lGUIName = lFileRetriever.GetFileName();
            } catch (DiagnosticException e) {
                lGUIName = e.getLocalizedMessage();
            }
            iSB.append("<td>" + lGUIName + "</td>");
        } else if (lMultiton instanceof java.util.Iterator) {
            iSB.append("<td>-</td>");
        } else if (lMultiton instanceof KnowledgeItem) {
            KnowledgeItem lKnowledgeItem = (KnowledgeItem) lMultiton;
            String lGUIName = "";
            try {
                lGUIName = lKnowledgeItem.GetGUIName();
            } catch (DiagnosticException e) {
                lGUIName = e.getLocalizedMessage();
            }
            iSB.append("<td>" + lGUIName + "</td>");
        } else if (lMultiton instanceof LiveUpdate) {
            LiveUpdate lLiveUpdate = (LiveUpdate) lMultiton;
            iSB.append("<td>" + lLiveUpdate.GetMachineName() + "</td>");
        } else if (lMultiton instanceof Machine) {
            Machine lMachine = (Machine) lMultiton;
            String lGUIName = "";
            try {
                lGUIName = lMachine.GetGUIName();
            } catch (DiagnosticException e) {
                lGUIName = e.getLocalizedMessage();
            }
            iSB.append("<td>" + lGUIName + "</td>");
        } else if (lMultiton instanceof Product) {
            Product lProduct = (Product) lMultiton;
            String lGUIName = "";
            try {
                lGUIName = lProduct.GetGUIName();
            } catch (DiagnosticException e) {
                lGUIName = e.getLocalizedMessage();
            }
            iSB.append("<td>" + lGUIName + "</td>");
        }
        else if (lMultiton instanceof RemoteExecutorInternal) {
            RemoteExecutorInternal lRemoteExecutorInternal = (RemoteExecutorInternal) lMultiton;
            iSB.append("<td>" + lRemoteExecutorInternal.GetMachineName() + "</td>");
        } else if (lMultiton instanceof Schedules) {
            Schedules lSchedules = (Schedules) lMultiton;
            iSB.append("<td>" + lSchedules.GetMachineName() + "</td>");
        } else if (lMultiton instanceof Remotable.SN) {
            Remotable.SN lSN = (Remotable.SN) lMultiton;
            iSB.append("<td>" + lSN.GetMachineName() + "</td>");
        } else if (lMultiton instanceof Stub) {
            Stub lStub = (Stub) lMultiton;
            iSB.append("<td>" + lStub.GetMachineName() + "</td>");
        } else if (lMultiton instanceof Subscription) {
            Subscription lSubscription = (Subscription) lMultiton;
            iSB.append("<td>" + lSubscription.GetMachineName() + "</td>");
        } else if (lMultiton instanceof Subscriptions) {
            Subscriptions lSubscriptions = (Subscriptions) lMultiton;
            iSB.append("<td>" + lSubscriptions.GetMachineName() + "</td>");
        } else if (lMultiton instanceof Task) {
            Task lTask = (Task) lMultiton;
            String lGUIName = "";
            try {
                lGUIName = lTask.GetGUIName();
            } catch (DiagnosticException e) {
                lGUIName = e.getLocalizedMessage();
            }
            iSB.append("<td>" + lGUIName + "</td>");
        }
        else if (lMultiton instanceof TSPackage) {
            TSPackage lTSPackage = (TSPackage) lMultiton;
            String lGUIName = "";
            try {
                lGUIName = lTSPackage.GetName();
            } catch (DiagnosticException e) {
                lGUIName = e.getLocalizedMessage();
            }
            iSB.append("<td>" + lGUIName + "</td>");
        } else if (lMultiton instanceof TSPackages) {
            TSPackages lTSPackages = (TSPackages) lMultiton;
            iSB.append("<td>" + lTSPackages.GetMachineName() + "</td>");
        } else {
            iSB.append("<td>Unknown</td>");
        }
    }

    /**
     * Builds the whole HTML report under one read lock, so both tables come from the same moment.
     * Each multiton row has six cells: a running number, machine name, remotable name, ROID, full
     * class name and the cell from AddSpecificData; singleton rows have three. The counter
     * restarts for the second table, so two multitons and one singleton are numbered 1, 2 and then
     * 1.
     */
    public String RORMonitor() {
        StringBuffer lSB = new StringBuffer();
        // lock on read
        mRWLock.readLock().lock();
        try {
            Collection<Multiton> lMultitonCol = mMultitons.values();
            Iterator<Multiton> i = lMultitonCol.iterator();

            lSB.append("<u>Multiton Objects</u><br>");
            lSB.append("<table border=\"1\">");
            int lCount = 0;
            while (i.hasNext()) {
                lCount++;
                Multiton lMultiton = i.next();
                lSB.append("<tr>");
                lSB.append("<td>" + String.valueOf(lCount) + "</td>");
                lSB.append("<td>" + lMultiton.GetMachineName() + "</td>");
                lSB.append("<td>" + lMultiton.GetRemotableName() + "</td>");
                lSB.append("<td>" + lMultiton.ROID() + "</td>");
                lSB.append("<td>" + lMultiton.getClass().getName() + "</td>");
                AddSpecificData(lSB, lMultiton);
                lSB.append("</tr>");
            }
            lSB.append("</table>");

            Collection<Singleton> lSingletonCol = mSingletons.values();
            Iterator<Singleton> i1 = lSingletonCol.iterator();

            lSB.append("<br><br><u>Singleton Objects</u><br>");
            lSB.append("<table border=\"1\">");
            lCount = 0;
            while (i1.hasNext()) {
                lCount++;
                Singleton lSingleton = i1.next();
                lSB.append("<tr>");
                lSB.append("<td>" + String.valueOf(lCount) + "</td>");
                lSB.append("<td>" + lSingleton.GetMachineName() + "</td>");
                lSB.append("<td>" + lSingleton.GetRemotableName() + "</td>");
                lSB.append("</tr>");
            }
            lSB.append("</table>");
        } finally {
            mRWLock.readLock().unlock();
        }
        return lSB.toString();
    }
}
