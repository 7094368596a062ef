/*
 * Client-side proxy for a remote package object: each TSPackage call becomes a command sent over
 * the managed connection. Every command carries the remote type name from GetRemotableName, the
 * calling method's name and this stub's ROID. Some read results are cached locally in three groups
 * of fields, all guarded by one read/write lock. A getter checks its cache under the read lock,
 * calls the remote side on a miss, then stores the result under the write lock. Methods that
 * change entries or send the package empty the matching group, so the next getter fetches fresh
 * values.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.CommandAttributes;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.FunctorAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonTransientCollectionReturnCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonTransientReturnCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonVoidCommands;
import com.ralrerix.tools.mcdgnstc.pluginapi.AssessResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverCachesAbstract;
import com.ralrerix.tools.mcdgnstc.pluginapi.TSPackage;
import com.ralrerix.tools.mcdgnstc.pluginapi.TSPackageEntry;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class TSPackageStub implements TSPackage, Remotable.Stub {
    static final long serialVersionUID = 1L;
    /**
     * Machine name handed to each cache group's constructor and returned by GetMachineName; final
     * and not transient, so it is kept when the stub is serialized.
     */
    private final String mMachine;
    /**
     * Transient, so it is not serialized with the stub; SetConnectionWrapper is the only way to
     * replace it after construction.
     */
    private transient ConnectionWrapperManaged mConnectionWrapper;
    /**
     * Remote object id sent with every command to select the server-side package; fixed by the
     * constructor and never changed afterwards.
     */
    private final String mROID;
    /**
     * Cached directly on the stub rather than in a cache group, read and written without the lock,
     * and not reset by Clean or any ClearCaches, so once fetched the value stays for the stub's
     * lifetime.
     */
    private transient String mAuthor;
    private transient Timestamp mCreationDate;
    // Shared by all three cache groups below
    private final ReentrantReadWriteLock mCachesLock = new ReentrantReadWriteLock();
    /**
     * The three groups share one lock instance, so a writer in one group also blocks readers of
     * the other two.
     */
    private final transient BasicCaches mBasicCaches;
    private final transient AddCaches mAddCaches;
    private final transient SendCaches mSendCaches;

    /**
     * Holds name and notes. No method here calls its ClearCaches after construction; SetName and
     * SetNotes overwrite the cached values instead.
     */
    private static class BasicCaches extends ObserverCachesAbstract {
        /*
         * Members
         */
        private String mName;
        private String mNotes;

        private final ReentrantReadWriteLock mCachesLock;

        /*
         * Methods
         */
        public BasicCaches(String iMachineName, ReentrantReadWriteLock iCachesLock) {
            // The base constructor receives the machine name, a label for this cache group and two
            // enum flags; what it does with them is defined in ObserverCachesAbstract.
            super(iMachineName, "TSPackageStub_BasicCaches",
                    Observer.OBSERVER_TYPE.OBSERVER_NOT_GUI,
                    ObserverCachesAbstract.MACHINE_SPECIFIC.MACHINE_SPECIFIC_NO);
            mCachesLock = iCachesLock;
            // The lock field is assigned first because ClearCaches takes the write lock and would
            // fail on a null lock.
            ClearCaches();
        }

        @Override
        public void ClearCaches() {
            // The write lock keeps any getter from seeing some fields cleared and others still
            // set.
            mCachesLock.writeLock().lock();
            try {
                mName = null;
                mNotes = null;
            } finally {
                mCachesLock.writeLock().unlock();
            }
        }
    }

    /**
     * Caches that an entry change makes stale: the key list, fetched entries keyed by string, the
     * last editor and the last modification date. Add, AddStart, AddFinish, Remove, RemoveRaw and
     * Move clear all four together.
     */
    private static class AddCaches extends ObserverCachesAbstract {
        private Collection<TSPackageEntry.Key> mKeys;
        private HashMap<String, TSPackageEntry.File> mTSPEs;
        private String mLastEditor;
        private Timestamp mLastModifDate;

        private final ReentrantReadWriteLock mCachesLock;

        /*
         * Methods
         */
        public AddCaches(String iMachineName, ReentrantReadWriteLock iCachesLock) {
            super(iMachineName, "TSPackageStub_AddCaches",
                    Observer.OBSERVER_TYPE.OBSERVER_NOT_GUI,
                    ObserverCachesAbstract.MACHINE_SPECIFIC.MACHINE_SPECIFIC_NO);
            mCachesLock = iCachesLock;
            ClearCaches();
        }

        @Override
        public void ClearCaches() {
            mCachesLock.writeLock().lock();
            try {
                mKeys = null;
                mTSPEs = null;
                mLastEditor = null;
                mLastModifDate = null;
            } finally {
                mCachesLock.writeLock().unlock();
            }
        }
    }

    /**
     * Holds only the last-sent date; Send clears it so the next GetLastSentDate fetches the new
     * value.
     */
    private static class SendCaches extends ObserverCachesAbstract {
        private Timestamp mLastSentDate;
        /**
         * True once a fetch has stored a result, even a null one, so a null date is not fetched
         * again.
         */
        private boolean mLastSentDateGotten;

        private final ReentrantReadWriteLock mCachesLock;

        /*
         * Methods
         */
        public SendCaches(String iMachineName, ReentrantReadWriteLock iCachesLock) {
            super(iMachineName, "TSPackageStub_SendCaches",
                    Observer.OBSERVER_TYPE.OBSERVER_NOT_GUI,
                    ObserverCachesAbstract.MACHINE_SPECIFIC.MACHINE_SPECIFIC_NO);
            mCachesLock = iCachesLock;
            ClearCaches();
        }

        @Override
        public void ClearCaches() {
            mCachesLock.writeLock().lock();
            try {
                mLastSentDate = null;
                mLastSentDateGotten = false;
            } finally {
                mCachesLock.writeLock().unlock();
            }
        }
    }

    /**
     * Factory the remoting layer can use to build a stub from a connection, a ROID and a machine
     * name. Its assertions reject a null connection or ROID only when assertions are enabled.
     */
    public static final transient FunctorAbstract<TSPackage, TSPackageStub> sFunctor = new FunctorAbstract<TSPackage, TSPackageStub>() {
        private static final long serialVersionUID = 1L;

        @Override
        public TSPackageStub New(ConnectionWrapperManaged iConnectionWrapper, String iROID,
                String iMachineName) throws RemoteException {
            assert iConnectionWrapper != null;
            assert iROID != null;
            return new TSPackageStub(iConnectionWrapper, iROID, iMachineName);
        }

    };

    public TSPackageStub(ConnectionWrapperManaged iConnectionWrapper, String iROID,
            String iMachineName) throws RemoteException {
        // With assertions enabled the assert fails first; otherwise a RemoteException is thrown,
        // so no stub exists without a connection.
        if (iConnectionWrapper == null) {
            assert false;
            throw new RemoteException("iConnectionWrapper cannot be null");
        }
        mConnectionWrapper = iConnectionWrapper;
        mROID = iROID;
        mMachine = iMachineName;
        mAuthor = null;
        mCreationDate = null;

        // All groups get the same lock as the stub's getters, so their ClearCaches and the getters
        // exclude each other.
        mBasicCaches = new BasicCaches(iMachineName, mCachesLock);
        mAddCaches = new AddCaches(iMachineName, mCachesLock);
        mSendCaches = new SendCaches(iMachineName, mCachesLock);

    }

    @Override
    public String GetName() throws DiagnosticException {
        // A null cached name counts as a miss, so if the server returns null every call goes
        // remote again.
        mCachesLock.readLock().lock();
        try {
            if (mBasicCaches.mName != null)
                return mBasicCaches.mName;
        } finally {
            mCachesLock.readLock().unlock();
        }
        // The remote call happens with no lock held. ReentrantReadWriteLock cannot upgrade a read
        // lock to a write lock, so the read lock must be released before the write lock is taken.
        final String lName = (String) MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper,
                CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(),
                GetRemotableName(), mROID);

        mCachesLock.writeLock().lock();
        try {
            // If two threads miss at once, both call the remote side and the later store wins;
            // both still return a value they fetched themselves.
            mBasicCaches.mName = lName;
        } finally {
            mCachesLock.writeLock().unlock();
        }
        return lName;
    }

    @Override
    public Collection<TSPackageEntry.Key> GetTSPackageEntryNames()
            throws DiagnosticException {
        mCachesLock.readLock().lock();
        try {
            if (mAddCaches.mKeys != null)
                return mAddCaches.mKeys;
        } finally {
            mCachesLock.readLock().unlock();
        }
        // The collection returned by the remote side is cached and returned as is to every later
        // caller until an entry change clears mKeys.
        final Collection<TSPackageEntry.Key> lKeys = MultitonTransientCollectionReturnCommands.CommandNoParam.RunCommand(
                mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO,
                StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
        mCachesLock.writeLock().lock();
        try {
            mAddCaches.mKeys = lKeys;
        } finally {
            mCachesLock.writeLock().unlock();
        }
        return lKeys;
    }

    @Override
    public Collection<TSPackageEntry> GetMissingTSPackageEntry()
            throws DiagnosticException {
        // Not cached: the set of missing entries is fetched on every call.
        return MultitonTransientCollectionReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper,
                CommandAttributes.OOB_ENUM.OOB_NO,
                StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
    }

    @Override
    public Boolean IsTSPackageExists() throws DiagnosticException {
        // Also uncached, so each call checks existence on the remote side.
        return (Boolean) MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper,
                CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(),
                GetRemotableName(), mROID);
    }

    @Override
    public TSPackageEntry.File GetTSPackageEntryByName(TSPackageEntry.Key iKey)
            throws DiagnosticException {
        assert iKey != null;
        TSPackageEntry.File lTSPE = null;
        // Entries are cached by the key's string form. Two Key objects with the same string share
        // one cache slot.
        final String lKey = iKey.GetKeyAsString();
        mCachesLock.readLock().lock();
        try {
            // mTSPEs stays null until the first fetch, and becomes null again after ClearCaches,
            // so a null map simply means a miss.
            if (mAddCaches.mTSPEs != null) {
                lTSPE = mAddCaches.mTSPEs.get(lKey);
                if (lTSPE != null)
                    return lTSPE;
            }
        } finally {
            mCachesLock.readLock().unlock();
        }

        lTSPE = (TSPackageEntry.File) MultitonTransientReturnCommands.Command1TransientParam.RunCommand(
                mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, iKey, TSPackageEntry.Key.class,
                StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
        mCachesLock.writeLock().lock();
        try {
            // The map is created under the write lock only when needed. Example: fetching keys "a"
            // then "b" makes two remote calls and leaves a map of size 2. A later Remove sets the
            // map to null, so both keys are fetched again.
            if (mAddCaches.mTSPEs == null)
                mAddCaches.mTSPEs = new HashMap<String, TSPackageEntry.File>();
            // A null result is stored, but get then returns null, which is read as a miss, so that
            // key is fetched again on the next call.
            mAddCaches.mTSPEs.put(lKey, lTSPE);
        } finally {
            mCachesLock.writeLock().unlock();
        }
        return lTSPE;
    }

    @Override
    public Boolean ContainsKey(TSPackageEntry.Key iKey)
            throws DiagnosticException {
        assert iKey != null;
        // Answered remotely each time; it does not consult mKeys or mTSPEs.
        return (Boolean) MultitonTransientReturnCommands.Command1TransientParam.RunCommand(
                mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, iKey, TSPackageEntry.Key.class,
                StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
    }

    @Deprecated
    @Override
    public void Add(TSPackageEntry iTSPackageEntry) throws DiagnosticException {
        assert iTSPackageEntry != null;
        // The cache is cleared before the command is sent, so it is already empty even if the
        // remote call then throws.
        mAddCaches.ClearCaches();
        MultitonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO,
                iTSPackageEntry, TSPackageEntry.class,
                StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
    }

    @Override
    public Integer AddStart(TSPackageEntry iTSPackageEntry)
            throws DiagnosticException {
        assert iTSPackageEntry != null;
        mAddCaches.ClearCaches();
        // Returns the handle that identifies this add on the remote side; AddFinish or AddCancel
        // take it back.
        return (Integer) MultitonTransientReturnCommands.Command1TransientParam.RunCommand(
                mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, iTSPackageEntry,
                TSPackageEntry.class, StringHelpers.GetCurrentMethodName(),
                GetRemotableName(), mROID);
    }

    @Override
    public void AddFinish(Integer iHandle) throws DiagnosticException {
        // The add caches are cleared both at AddStart and here, so a getter run between the two
        // calls cannot leave pre-finish data cached.
        assert iHandle != 0;
        mAddCaches.ClearCaches();
        MultitonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO,
                iHandle, Integer.class, StringHelpers.GetCurrentMethodName(),
                GetRemotableName(), mROID);
    }

    @Override
    public void AddCancel(Integer iHandle) throws DiagnosticException {
        assert iHandle != 0;
        // The only command in this stub sent with OOB_YES. It clears no cache, since a cancelled
        // add leaves the entries unchanged.
        MultitonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_YES,
                iHandle, Integer.class, StringHelpers.GetCurrentMethodName(),
                GetRemotableName(), mROID);
    }

    @Override
    public void Add(AssessResult iAssessResult) throws DiagnosticException {
        // The result is passed as a multiton parameter, unlike the transient parameters elsewhere,
        // and no cache is cleared.
        MultitonVoidCommands.Command1MultitonParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO,
                iAssessResult, AssessResult.class, StringHelpers.GetCurrentMethodName(),
                GetRemotableName(), mROID);
    }

    @Override
    public void Remove(TSPackageEntry.Key iKey) throws DiagnosticException {
        assert iKey != null;
        // The whole add group is cleared, not just the removed key, so the last editor and
        // modification date are fetched again too.
        mAddCaches.ClearCaches();
        MultitonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO,
                iKey, TSPackageEntry.Key.class, StringHelpers.GetCurrentMethodName(),
                GetRemotableName(), mROID);
    }

    @Override
    public void RemoveRaw(TSPackageEntry.File iTSPackageEntry) throws DiagnosticException {
        assert false;
        assert iTSPackageEntry != null;
        mAddCaches.ClearCaches();
        MultitonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO,
                iTSPackageEntry, TSPackageEntry.File.class, StringHelpers.GetCurrentMethodName(),
                GetRemotableName(), mROID);
    }

    @Override
    public void Move(TSPackageEntry.Key iKey, TSPackage iFromTSPackage)
            throws DiagnosticException {
        assert iKey != null;
        assert iFromTSPackage != null;
        mAddCaches.ClearCaches();
        // The key goes as a transient parameter and the source package as a multiton parameter.
        // Only this package's caches are cleared; a stub for the source package keeps its own
        // cached values.
        MultitonVoidCommands.Command1Transient1MultitonParam.RunCommand(mConnectionWrapper,
                CommandAttributes.OOB_ENUM.OOB_NO,
                iKey, TSPackageEntry.Key.class, iFromTSPackage, TSPackage.class,
                StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);

    }

    @Override
    public void Send(String iDestinationName) throws DiagnosticException {
        assert iDestinationName != null;
        assert !iDestinationName.equalsIgnoreCase("");
        // The assertions before this reject a null or empty destination only when assertions are
        // enabled.
        mSendCaches.ClearCaches();
        MultitonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO,
                iDestinationName, String.class, StringHelpers.GetCurrentMethodName(),
                GetRemotableName(), mROID);
    }

    @Override
    public void SetName(String iName) throws DiagnosticException {
        if (iName == null) {
            assert false;
            throw new RemoteException("iName cannot be null");
        }
        MultitonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO,
                iName, String.class, StringHelpers.GetCurrentMethodName(),
                GetRemotableName(), mROID);
        // The name is cached only after the remote call returns normally, so a failed rename
        // leaves the old cached name in place.
        mBasicCaches.mName = iName;
    }

    @Override
    public void DeletePackage() throws DiagnosticException {
        // No cache is cleared here, so getters on this stub can still return values cached before
        // the delete.
        MultitonVoidCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO,
                StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
    }

    @Override
    public void Save() throws DiagnosticException {
        // Saving clears no cache, so cached values are still returned after the save.
        MultitonVoidCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO,
                StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
    }

    @Override
    public String GetAuthor() throws DiagnosticException {
        // Example: a first call fetches the author and stores it; every later call returns it with
        // no remote call. A null result is not remembered and is fetched each time.
        if (mAuthor != null)
            return mAuthor;
        mAuthor = (String) MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper,
                CommandAttributes.OOB_ENUM.OOB_NO,
                StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
        return mAuthor;
    }

    @Override
    public Timestamp GetCreatedDate() throws DiagnosticException {
        if (mCreationDate != null)
            return mCreationDate;
        mCreationDate = (Timestamp) MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper,
                CommandAttributes.OOB_ENUM.OOB_NO,
                StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
        return mCreationDate;
    }

    @Override
    public String GetLastEditor() throws DiagnosticException {
        mCachesLock.readLock().lock();
        try {
            // Same read-then-fetch-then-store pattern as GetName, but in the add group, so any
            // entry change forces a refetch.
            if (mAddCaches.mLastEditor != null)
                return mAddCaches.mLastEditor;
        } finally {
            mCachesLock.readLock().unlock();
        }
        final String lLastEditor = (String) MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper,
                CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(),
                GetRemotableName(), mROID);
        mCachesLock.writeLock().lock();
        try {
            mAddCaches.mLastEditor = lLastEditor;
        } finally {
            mCachesLock.writeLock().unlock();
        }
        return lLastEditor;
    }

    @Override
    public Timestamp GetLastModificationDate() throws DiagnosticException {
        mCachesLock.readLock().lock();
        try {
            // As with the last editor, an entry add, remove or move empties this value, so the new
            // date is fetched.
            if (mAddCaches.mLastModifDate != null)
                return mAddCaches.mLastModifDate;
        } finally {
            mCachesLock.readLock().unlock();
        }
        final Timestamp lLastModifDate = (Timestamp) MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper,
                CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(),
                GetRemotableName(), mROID);
        mCachesLock.writeLock().lock();
        try {
            mAddCaches.mLastModifDate = lLastModifDate;
        } finally {
            mCachesLock.writeLock().unlock();
        }
        return lLastModifDate;
    }

    @Override
    public Timestamp GetLastSentDate() throws DiagnosticException {
        mCachesLock.readLock().lock();
        try {
            // A null sent date is a valid cached value, hence the separate flag
            if (mSendCaches.mLastSentDateGotten)
                return mSendCaches.mLastSentDate;
        } finally {
            mCachesLock.readLock().unlock();
        }
        // Example: the server returns null for a package never sent. It is stored with the flag
        // set, so later calls return null locally until Send clears the group.
        final Timestamp lLastSentDate = (Timestamp) MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper,
                CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(),
                GetRemotableName(), mROID);
        mCachesLock.writeLock().lock();
        try {
            mSendCaches.mLastSentDate = lLastSentDate;
            mSendCaches.mLastSentDateGotten = true;
        } finally {
            mCachesLock.writeLock().unlock();
        }
        return lLastSentDate;
    }

    @Override
    public String GetNotes() throws DiagnosticException {
        mCachesLock.readLock().lock();
        try {
            // A null note is not remembered, so a package without notes queries the remote side on
            // every call.
            if (mBasicCaches.mNotes != null)
                return mBasicCaches.mNotes;
        } finally {
            mCachesLock.readLock().unlock();
        }
        final String lNotes = (String) MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper,
                CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(),
                GetRemotableName(), mROID);
        mCachesLock.writeLock().lock();
        try {
            mBasicCaches.mNotes = lNotes;
        } finally {
            mCachesLock.writeLock().unlock();
        }
        return lNotes;
    }

    @Override
    public void SetNotes(String iNotes) throws DiagnosticException {
        if (iNotes == null) {
            assert false;
            throw new RemoteException("iNotes cannot be null");
        }
        MultitonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO,
                iNotes, String.class, StringHelpers.GetCurrentMethodName(),
                GetRemotableName(), mROID);
        // Taken after the remote call, so the cache changes only once the server has accepted the
        // notes.
        mCachesLock.writeLock().lock();
        try {
            mBasicCaches.mNotes = iNotes;
        } finally {
            mCachesLock.writeLock().unlock();
        }
    }

    @Override
    public String ROID() {
        // Returns the id fixed at construction without a remote call.
        return mROID;
    }

    @Override
    public void SetROID(String iID) {
        // The ROID is final, so this changes nothing; with assertions enabled it fails.
        assert false;
    }

    @Override
    @Deprecated
    public void Finalize() {
        // Same effect as Clean.
        Clean();
    }

    @Override
    public String GetRemotableName() {
        // Sent as the target type name in every command this stub issues.
        return "TSPackage";
    }

    @Override
    public String GetMachineName() {
        return mMachine;
    }

    @Override
    public void Clean() {
        // Calls the base-class Clean of each group; what that does is defined in
        // ObserverCachesAbstract, and mAuthor and mCreationDate are not touched.
        mBasicCaches.Clean();
        mAddCaches.Clean();
        mSendCaches.Clean();
    }

    @Override
    public void SetConnectionWrapper(
            ConnectionWrapperManaged iConnectionWrapperManaged) {
        // Later commands go through the new connection; cached values are kept, because no cache
        // is cleared here.
        mConnectionWrapper = iConnectionWrapperManaged;
    }

}
