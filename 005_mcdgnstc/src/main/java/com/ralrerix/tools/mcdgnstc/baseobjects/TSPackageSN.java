/*
 * Wraps a TSPackage and forwards almost every call to it unchanged, adding assertion checks on the
 * arguments. On construction it registers itself with the remote object registry and keeps what
 * that registration returns in a cleaner, which Clean (or the deprecated Finalize) later runs. New
 * instances come only through the static functor. SetName is the one call that does more than
 * forward: it holds a smart-update callback open while the rename runs. The wrapped package can be
 * swapped with Set, and the ROID is stored apart from it and is assigned from outside.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.FunctorSNAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteObjectRegistry;
import com.ralrerix.tools.mcdgnstc.pluginapi.AssessResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.TSPackage;
import com.ralrerix.tools.mcdgnstc.pluginapi.TSPackageEntry;

import java.sql.Timestamp;
import java.util.Collection;

public class TSPackageSN implements TSPackage, Remotable.SN<TSPackage>
{
    static final long serialVersionUID = 1L;

    /**
     * Not final because Set can replace it, and each forwarding method reads it at call time, so a
     * swap affects every later call.
     */
    private TSPackage mTSPackage;

    /**
     * Holds what the registry registration returned; created once in the constructor and run by
     * Clean.
     */
    private final LoggingCleaner mCleaner;

    /**
     * Stays null until SetROID is called; ROID returns it as stored.
     */
    private String mROID;

    /**
     * The factory is keyed by "TSPackage", the same string GetRemotableName returns, and it
     * asserts a non-null package before building the wrapper.
     */
    public static final transient FunctorSNAbstract<TSPackage, TSPackageSN> sFunctor = new FunctorSNAbstract<TSPackage, TSPackageSN>(
            "TSPackage")
    {
        private static final long serialVersionUID = 1L;

        public TSPackageSN New(TSPackage iT) throws RemoteException
        {
            assert iT != null;
            return new TSPackageSN(iT);
        }
    };

    /**
     * Private, so instances come from sFunctor. The cleaner is built before registering because
     * the registration result goes straight into it, and registering last means the fields are
     * already set when this object is handed to the registry.
     */
    private TSPackageSN(TSPackage iTSPackage) throws RemoteException
    {
        assert iTSPackage != null;

        mROID = null;
        mTSPackage = iTSPackage;
        mCleaner = new LoggingCleaner();
        mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
    }

    public String GetName() throws ConnectionClosedException, RemoteException, DiagnosticException
    {
        return mTSPackage.GetName();
    }

    public Collection<TSPackageEntry.Key> GetTSPackageEntryNames() throws ConnectionClosedException, RemoteException,
            DiagnosticException
    {
        return mTSPackage.GetTSPackageEntryNames();
    }

    public Collection<TSPackageEntry> GetMissingTSPackageEntry() throws DiagnosticException
    {
        return mTSPackage.GetMissingTSPackageEntry();
    }

    public Boolean IsTSPackageExists() throws DiagnosticException
    {
        return mTSPackage.IsTSPackageExists();
    }

    public TSPackageEntry.File GetTSPackageEntryByName(TSPackageEntry.Key iKey) throws ConnectionClosedException,
            RemoteException, DiagnosticException
    {
        assert iKey != null;
        return mTSPackage.GetTSPackageEntryByName(iKey);
    }

    public Boolean ContainsKey(TSPackageEntry.Key iKey) throws DiagnosticException
    {
        assert iKey != null;
        return mTSPackage.ContainsKey(iKey);
    }

    @Deprecated
    public void Add(TSPackageEntry iTSPackageEntry) throws ConnectionClosedException, RemoteException,
            DiagnosticException
    {
        assert iTSPackageEntry != null;

        mTSPackage.Add(iTSPackageEntry);
    }

    public void Add(AssessResult iAssessResult) throws DiagnosticException
    {
        // Looks up the system version for the result's machine name, then lets the helper add the
        // result's content to the wrapped package directly, not through this wrapper's own Add
        // methods.
        TSPackage.ExMethodsHelper.Add( SystemFactory.GetSystem().GetVersion(iAssessResult.GetMachineName()),
                mTSPackage, iAssessResult.Get());
    }

    public Integer AddStart(TSPackageEntry iTSPackageEntry) throws DiagnosticException
    {
        assert iTSPackageEntry != null;

        return mTSPackage.AddStart(iTSPackageEntry);
    }

    public void AddFinish(Integer iHandle) throws DiagnosticException
    {
        // The handle is meant to come from AddStart; with assertions enabled, a zero handle is
        // rejected here before it reaches the package.
        assert iHandle != 0;

        mTSPackage.AddFinish(iHandle);
    }

    public void AddCancel(Integer iHandle) throws DiagnosticException
    {
        assert iHandle != 0;

        mTSPackage.AddCancel(iHandle);
    }

    public void Remove(TSPackageEntry.Key iKey) throws ConnectionClosedException, RemoteException, DiagnosticException
    {
        assert iKey != null;

        mTSPackage.Remove(iKey);
    }

    public void RemoveRaw(TSPackageEntry.File iTSPackageEntry) throws DiagnosticException
    {
        assert iTSPackageEntry != null;

        mTSPackage.RemoveRaw(iTSPackageEntry);
    }

    public void Move(TSPackageEntry.Key iKey, TSPackage iFromTSPackage) throws DiagnosticException
    {
        assert iKey != null;
        assert iFromTSPackage != null;

        mTSPackage.Move(iKey, iFromTSPackage);
    }

    public void Send(String iDestinationName) throws ConnectionClosedException, RemoteException, DiagnosticException
    {
        assert iDestinationName != null;
        // Rejects an empty destination; comparing to "" ignoring case is just an emptiness test.
        assert !iDestinationName.equalsIgnoreCase("");

        mTSPackage.Send(iDestinationName);
    }

    public void SetName(String iName) throws DiagnosticException
    {
        // A local cleaner, separate from mCleaner, so the smart update lasts only for this call.
        final LoggingCleaner lCleaner = new LoggingCleaner();
        try
        {
            // Subscribes at the "all" and "SystemObjectChange" levels so that the rename below
            // happens inside that update.
            ObserverLevels lLevels = new ObserverLevels();
            lLevels.Add("all");
            lLevels.Add("SystemObjectChange");
            lCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels));

            mTSPackage.SetName(iName);
        }
        finally
        {
            // Runs even when SetName throws, so the callback is not left open after a failure.
            lCleaner.Clean();
        }
    }

    public void DeletePackage() throws DiagnosticException
    {
        mTSPackage.DeletePackage();
    }

    public void Save() throws DiagnosticException
    {
        mTSPackage.Save();
    }

    public String GetAuthor() throws DiagnosticException
    {
        return mTSPackage.GetAuthor();
    }

    public Timestamp GetCreatedDate() throws DiagnosticException
    {
        return mTSPackage.GetCreatedDate();
    }

    public String GetLastEditor() throws DiagnosticException
    {
        return mTSPackage.GetLastEditor();
    }

    public Timestamp GetLastModificationDate() throws DiagnosticException
    {
        return mTSPackage.GetLastModificationDate();
    }

    public Timestamp GetLastSentDate() throws DiagnosticException
    {
        return mTSPackage.GetLastSentDate();
    }

    public String GetNotes() throws DiagnosticException
    {
        return mTSPackage.GetNotes();
    }

    public void SetNotes(String iNotes) throws DiagnosticException
    {
        mTSPackage.SetNotes(iNotes);
    }

    public String ROID()
    {
        return mROID;
    }

    public void SetROID(String iROID)
    {
        mROID = iROID;
    }

    @Deprecated
    public void Finalize()
    {
        // Just calls Clean, so it runs the same cleaner as a direct Clean call.
        this.Clean();
    }

    public String GetRemotableName()
    {
        // Fixed string, matching the name the functor was created with.
        return "TSPackage";
    }

    public String GetMachineName()
    {
        return mTSPackage.GetMachineName();
    }

    public void Clean()
    {
        mCleaner.Clean();
    }

    public void Set(TSPackage iTSPackage)
    {
        // Unlike the constructor, there is no assertion on the argument here, and the registry
        // registration made at construction is kept as it is.
        mTSPackage = iTSPackage;
    }
}
