/*
 * Client-side proxy for one remote Product, named by the ROID string and machine name it is built
 * with. Each method that reads remote state first checks a local field or one of two cache
 * objects. Only on a miss does it run a command over the connection wrapper, carrying the name
 * from StringHelpers.GetCurrentMethodName(), the remotable name and mROID, and then keep the
 * result. Writers clear the matching cache before sending, so the next read refetches. The
 * connection and caches are transient: after deserialization readObject rebuilds the caches, and
 * SetConnectionWrapper must supply a connection before any remote call.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.CommandAttributes;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.FunctorAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonTransientCollectionReturnCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonTransientReturnCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonVoidCommands;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.LogFileExtendedPathName;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverCachesAbstract;
import com.ralrerix.tools.mcdgnstc.pluginapi.Product;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

public class ProductStub implements Product, Remotable.Stub {
    static final long serialVersionUID = 1L;

    /**
     * Transient, so null after deserialization until SetConnectionWrapper is called; the same
     * reference is handed to every KnowledgeItemStub this stub creates.
     */
    private transient ConnectionWrapperManaged mConnectionWrapper;
    /**
     * Serialized and final; sent with every command so the remote side knows which Product is
     * meant.
     */
    private final String mROID;
    /**
     * Serialized and final; the machine name also feeds both cache objects, here and again in
     * readObject.
     */
    private final String mMachine;
    /**
     * Filled once by GetBasicInfo and shared by GetGUIName and GetSystemCheckTypes, so one remote
     * call serves both; transient, so it is fetched again after deserialization.
     */
    private transient BasicInfo mBasicInfo;
    /**
     * Unlike mBasicInfo this copy is not transient, so a deserialized stub still returns it
     * without a remote call.
     */
    private com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes mSystemCheckTypes;
    /**
     * Null means not fetched yet; mName comes from its own command, mGUIName from BasicInfo.
     */
    private transient String mName;
    private transient String mGUIName;

    /**
     * Holds the knowledge-item lists, the per-type lists, log file names and discovered machines;
     * InsertKnowledgeItem clears all of them at once.
     */
    private transient CreateNewKnowledgeItemCaches mCreateNewKnowledgeItemCaches;
    /**
     * Warning levels per check-type key; any SetWarningLevel call empties the whole map, not a
     * single key.
     */
    private transient WarningLevelCaches mWarningLevelCaches;

    /**
     * Factory that builds a ProductStub from a connection, ROID and machine name; its own checks
     * are asserts only, and the hard null check on the connection sits in the constructor.
     */
    public static final transient FunctorAbstract<Product, ProductStub> sFunctor = new FunctorAbstract<Product, ProductStub>() {
        private static final long serialVersionUID = 1L;

        public ProductStub New(final ConnectionWrapperManaged iConnectionWrapper, final String iROID, final String iMachineName) throws RemoteException {
            assert iConnectionWrapper != null;
            assert iROID != null;
            return new ProductStub(iConnectionWrapper, iROID, iMachineName);
        }
    };

    public ProductStub(final ConnectionWrapperManaged iConnectionWrapper, final String iROID, final String iMachineName) throws RemoteException {
        // With assertions enabled the assert below fires first and the caller gets an
        // AssertionError; without them a null connection yields RemoteException.
        if (iConnectionWrapper == null) {
            assert false;
            throw new RemoteException("iConnectionWrapper cannot be null");
        }

        // A null ROID passes silently when assertions are off.
        assert iROID != null;

        mConnectionWrapper = iConnectionWrapper;
        mROID = iROID;
        mMachine = iMachineName;
        mName = null;
        mGUIName = null;
        mBasicInfo = null;
        mSystemCheckTypes = null;

        // The machine name is not checked, so both caches may be built with null.
        mCreateNewKnowledgeItemCaches = new CreateNewKnowledgeItemCaches(iMachineName);
        mWarningLevelCaches = new WarningLevelCaches(iMachineName);
    }

    /**
     * Rebuilds the transient caches from the serialized mMachine; mName, mGUIName and mBasicInfo
     * come back null and are refetched on demand, while mConnectionWrapper stays null until
     * SetConnectionWrapper.
     */
    private void readObject(final ObjectInputStream iIn) throws IOException, ClassNotFoundException {
        iIn.defaultReadObject();
        mCreateNewKnowledgeItemCaches = new CreateNewKnowledgeItemCaches(mMachine);
        mWarningLevelCaches = new WarningLevelCaches(mMachine);
    }

    /**
     * After the first successful call the name is served locally; a null reply is not kept, so the
     * command is sent again next time.
     */
    public String GetName() throws ConnectionClosedException, RemoteException, DiagnosticException {
        if (mName != null) {
            return mName;
        }

        mName = (String) MultitonTransientReturnCommands.CommandNoParam.RunCommand(
                mConnectionWrapper,
                CommandAttributes.OOB_ENUM.OOB_NO,
                StringHelpers.GetCurrentMethodName(),
                GetRemotableName(),
                mROID);
        return mName;
    }

    public String GetGUIName() throws ConnectionClosedException, RemoteException, DiagnosticException {

        if (mGUIName != null) {
            return mGUIName;
        }

        // If GetSystemCheckTypes already ran, GetBasicInfo returns its cached object and no
        // command is sent.
        final BasicInfo lBasicInfo = GetBasicInfo();
        mGUIName = lBasicInfo.mGUIName;
        return mGUIName;
    }

    public void InsertKnowledgeItem(final KnowledgeItem iKnowledgeItem)throws ConnectionClosedException, RemoteException, DiagnosticException {
        assert iKnowledgeItem != null;
        // Clearing comes before the command, so even if the command throws, the next list read
        // goes back to the remote side.
        mCreateNewKnowledgeItemCaches.ClearCaches();
        MultitonVoidCommands.Command1MultitonParam.RunCommand(
                mConnectionWrapper,
                CommandAttributes.OOB_ENUM.OOB_NO,
                iKnowledgeItem,
                KnowledgeItem.class,
                StringHelpers.GetCurrentMethodName(),
                GetRemotableName(),
                mROID);
    }

    /**
     * Deprecated list of all knowledge items, served from mKIs, which the non-Ex bulk fetch fills
     * in the same order as its pair list.
     */
    @Deprecated
    public Collection<KnowledgeItem> GetAllKnowledgeItems() throws ConnectionClosedException, RemoteException, DiagnosticException {

        if (mCreateNewKnowledgeItemCaches.mKIs!=null)
            return mCreateNewKnowledgeItemCaches.mKIs;

        GetAllKnowledgeItemsAndBasicInfo();
        // The following statement must be after we call the above statement because if the knowledge items from the caches are invalidated by the above statement.
        return mCreateNewKnowledgeItemCaches.mKIs;
    }

    /**
     * Builds a fresh Vector on each miss, but returns the cached mKIsEx on a hit; it fills from
     * the Ex fetch, which sets mKIsEx.
     */
    public Collection<KnowledgeItem> GetAllKnowledgeItemsEx() throws ConnectionClosedException, RemoteException, DiagnosticException {
        if (mCreateNewKnowledgeItemCaches.mKIsEx!=null)
            return mCreateNewKnowledgeItemCaches.mKIsEx;

        final Collection<KnowledgeItemAndBasicInfo> lAllKnowledgeItemsAndBasicInfo = GetAllKnowledgeItemsAndBasicInfoEx();
        final Collection<KnowledgeItem> lKIsEx = new Vector<KnowledgeItem>();

        // Copies only the KnowledgeItem half of each pair, keeping order; the Ex fetch has already
        // stored the same items in mKIsEx, so the next call is a hit.
        for (final KnowledgeItemAndBasicInfo lKnowledgeItemAndBasicInfo : lAllKnowledgeItemsAndBasicInfo) {
            lKIsEx.add(lKnowledgeItemAndBasicInfo.mKI);
        }
        return lKIsEx;
    }

    /**
     * The hit test looks at mKIs, but the answer comes from RetrieveCache, which reads the
     * per-type caches; both bulk fetches rebuild those through BuildCachesOfType on the same cache
     * object.
     */
    @Deprecated
    public Collection<KnowledgeItem> GetAllKnowledgeItemsOfType(final com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes iSystemCheckTypes) throws DiagnosticException {

        if (mCreateNewKnowledgeItemCaches.mKIs!=null)
            return mCreateNewKnowledgeItemCaches.RetrieveCache(iSystemCheckTypes);

        GetAllKnowledgeItemsAndBasicInfo();
        // The following statement must be after we call the above statement because if the knowledge items from the caches are invalidated by the above statement.
        return mCreateNewKnowledgeItemCaches.RetrieveCache(iSystemCheckTypes);
    }

    /**
     * Same scheme keyed on mKIsEx; a miss runs the Ex fetch, which rebuilds the per-type caches
     * before RetrieveCache is read.
     */
    public Collection<KnowledgeItem> GetAllKnowledgeItemsOfTypeEx(final com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes iSystemCheckTypes) throws DiagnosticException {

        if (mCreateNewKnowledgeItemCaches.mKIsEx!=null)
            return mCreateNewKnowledgeItemCaches.RetrieveCache(iSystemCheckTypes);

        GetAllKnowledgeItemsAndBasicInfoEx();
        // The following statement must be after we call the above statement because if the knowledge items from the caches are invalidated by the above statement.
        return mCreateNewKnowledgeItemCaches.RetrieveCache(iSystemCheckTypes);
    }

    /**
     * Deprecated bulk fetch. On a miss it sends one command, wraps each returned entry in a
     * KnowledgeItemStub on this stub's connection, and fills mKIandBIs, mKIs and the per-type
     * caches. For example three returned entries give three stubs, and mKIandBIs and mKIs each
     * hold three in the same order. An empty reply still stores empty, non-null vectors, so later
     * calls are hits and send nothing.
     */
    @Deprecated
    public Collection<KnowledgeItemAndBasicInfo> GetAllKnowledgeItemsAndBasicInfo()
    throws ConnectionClosedException, RemoteException, DiagnosticException {

        if (mCreateNewKnowledgeItemCaches.mKIandBIs!=null)
            return mCreateNewKnowledgeItemCaches.mKIandBIs;


        final Collection<KnowledgeItemAndBasicInfo> lKIandBIs = MultitonTransientCollectionReturnCommands.CommandNoParam.RunCommand(
                mConnectionWrapper,
                CommandAttributes.OOB_ENUM.OOB_NO,
                StringHelpers.GetCurrentMethodName(),
                GetRemotableName(),
                mROID);

        final Collection<KnowledgeItemAndBasicInfo> lKIandBIStubs = new Vector<KnowledgeItemAndBasicInfo>();
        for (final KnowledgeItemAndBasicInfo lKIandBI : lKIandBIs) {

            // Each stub is built from the returned ROID and machine name and shares this stub's
            // connection; the returned object itself is not kept.
            final KnowledgeItem lKIStub = KnowledgeItemStub.sFunctor.Create(mConnectionWrapper, lKIandBI.mROID, lKIandBI.mMachineName);
            lKIStub.SetBasicInfo(lKIandBI.mBasicInfo);

            final KnowledgeItemAndBasicInfo lKIandBISN = new KnowledgeItemAndBasicInfo(lKIStub, lKIandBI.mBasicInfo);
            lKIandBIStubs.add(lKIandBISN);
        }

        // The caches are assigned only after every stub is built, so an exception inside the loop
        // leaves them null and the next call retries.
        mCreateNewKnowledgeItemCaches.mKIandBIs = lKIandBIStubs;
        mCreateNewKnowledgeItemCaches.mKIs = new Vector<KnowledgeItem>();
        for (final KnowledgeItemAndBasicInfo lKIandBI : lKIandBIStubs) {
            mCreateNewKnowledgeItemCaches.mKIs.add(lKIandBI.mKI);
        }

        // The per-type caches are built from the stub pairs, the same item objects that mKIs
        // holds.
        mCreateNewKnowledgeItemCaches.BuildCachesOfType(lKIandBIStubs);

        return lKIandBIStubs;
    }

   /**
    * Ex counterpart of the method above, with the same command pattern and stub wrapping; it fills
    * mKIandBIsEx and mKIsEx, leaves the non-Ex lists untouched, and rebuilds the shared per-type
    * caches.
    */
   public Collection<KnowledgeItemAndBasicInfo> GetAllKnowledgeItemsAndBasicInfoEx()
        throws ConnectionClosedException, RemoteException, DiagnosticException {

        if (mCreateNewKnowledgeItemCaches.mKIandBIsEx!=null)
            return mCreateNewKnowledgeItemCaches.mKIandBIsEx;

        final Collection<KnowledgeItemAndBasicInfo> lKIandBIs = MultitonTransientCollectionReturnCommands.CommandNoParam.RunCommand(
                mConnectionWrapper,
                CommandAttributes.OOB_ENUM.OOB_NO,
                StringHelpers.GetCurrentMethodName(),
                GetRemotableName(),
                mROID);

        final Collection<KnowledgeItemAndBasicInfo> lKIandBIStubs = new Vector<KnowledgeItemAndBasicInfo>();
        for (final KnowledgeItemAndBasicInfo lKIandBI : lKIandBIs) {

            final KnowledgeItem lKIStub = KnowledgeItemStub.sFunctor.Create(mConnectionWrapper, lKIandBI.mROID, lKIandBI.mMachineName);
            lKIStub.SetBasicInfo(lKIandBI.mBasicInfo);

            final KnowledgeItemAndBasicInfo lKIandBISN = new KnowledgeItemAndBasicInfo(lKIStub, lKIandBI.mBasicInfo);
            lKIandBIStubs.add(lKIandBISN);
        }

        mCreateNewKnowledgeItemCaches.mKIandBIsEx = lKIandBIStubs;
        mCreateNewKnowledgeItemCaches.mKIsEx = new Vector<KnowledgeItem>();
        for (final KnowledgeItemAndBasicInfo lKIandBI : lKIandBIStubs) {
            mCreateNewKnowledgeItemCaches.mKIsEx.add(lKIandBI.mKI);
        }

        mCreateNewKnowledgeItemCaches.BuildCachesOfType(lKIandBIStubs);

        return lKIandBIStubs;
    }





    /**
     * Takes the check types from BasicInfo on first use; later calls, even after deserialization,
     * return the kept value.
     */
    public com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes GetSystemCheckTypes() throws ConnectionClosedException, RemoteException, DiagnosticException {
        if (mSystemCheckTypes != null) {
            return mSystemCheckTypes;
        }

        final BasicInfo lBasicInfo = GetBasicInfo();
        mSystemCheckTypes = lBasicInfo.mSystemCheckTypes;
        return mSystemCheckTypes;
    }

    public void GetXML(final StringBuffer ioSB) throws DiagnosticException {
        // Every call throws; with assertions enabled the caller sees an AssertionError instead of
        // the DiagnosticException.
        assert false; // Should never get here.
        throw new DiagnosticException("Illegal call to Product.GetXML().");
    }

    public com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL GetWarningLevel(final com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes iSystemCheckTypes) throws DiagnosticException {

        // Check-type objects with equal GetKeyEx() keys share one entry; a null argument throws
        // NullPointerException before any command is sent.
        com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL lWarningLevel = mWarningLevelCaches.mWarningLevels.get(iSystemCheckTypes.GetKeyEx());
        // A null reply is stored under its key, but get then yields null again, so that key is
        // refetched on every call.
        if (lWarningLevel != null) {
            return lWarningLevel;
        }

        lWarningLevel = (com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL) MultitonTransientReturnCommands.Command1TransientParam.RunCommand(
                mConnectionWrapper,
                CommandAttributes.OOB_ENUM.OOB_NO,
                iSystemCheckTypes,
                com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes.class,
                StringHelpers.GetCurrentMethodName(),
                GetRemotableName(),
                mROID);
        mWarningLevelCaches.mWarningLevels.put(iSystemCheckTypes.GetKeyEx(), lWarningLevel);
        return lWarningLevel;
    }

    @SuppressWarnings("deprecation")
    @Deprecated
    public void SetWarningLevel(final com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL iWarningLevel,
            final KnowledgeItem.SYSTEM_CHECK_TYPE iSystemCheckType) throws DiagnosticException {
        // Empties the whole warning-level map before sending, not only one key; if the command
        // throws, the map stays empty and later reads refetch.
        mWarningLevelCaches.ClearCaches();
        MultitonVoidCommands.Command2TransientParam.RunCommand(
                mConnectionWrapper,
                CommandAttributes.OOB_ENUM.OOB_NO,
                iWarningLevel,
                com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL.class,
                iSystemCheckType,
                KnowledgeItem.SYSTEM_CHECK_TYPE.class,
                StringHelpers.GetCurrentMethodName(),
                GetRemotableName(),
                mROID);
    }

    public void SetWarningLevelEx(final com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL iWarningLevel, final Integer iSystemCheckType) throws DiagnosticException {
        // Same clearing as SetWarningLevel; the check type is sent as an Integer typed by
        // Integer.class.
        mWarningLevelCaches.ClearCaches();
        MultitonVoidCommands.Command2TransientParam.RunCommand(
                mConnectionWrapper,
                CommandAttributes.OOB_ENUM.OOB_NO,
                iWarningLevel,
                com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL.class,
                iSystemCheckType,
                Integer.class,
                StringHelpers.GetCurrentMethodName(),
                GetRemotableName(),
                mROID);
    }

    /**
     * Log file names live in the knowledge-item cache object, so InsertKnowledgeItem drops them
     * too; an empty collection is kept and not refetched.
     */
    public Collection<LogFileExtendedPathName> GetLogFileNames() throws ConnectionClosedException, RemoteException, DiagnosticException {

        if (mCreateNewKnowledgeItemCaches.mLogFileExtendedPathNames !=null)
            return mCreateNewKnowledgeItemCaches.mLogFileExtendedPathNames;

        mCreateNewKnowledgeItemCaches.mLogFileExtendedPathNames = MultitonTransientCollectionReturnCommands.CommandNoParam.RunCommand(
                mConnectionWrapper,
                CommandAttributes.OOB_ENUM.OOB_NO,
                StringHelpers.GetCurrentMethodName(),
                GetRemotableName(),
                mROID);
        return mCreateNewKnowledgeItemCaches.mLogFileExtendedPathNames ;
    }

    /**
     * Same caching as GetLogFileNames, and also dropped by InsertKnowledgeItem.
     */
    public Collection<com.ralrerix.tools.mcdgnstc.pluginapi.System.DiscoveredMachine> DiscoverMachines() throws DiagnosticException {

        if (mCreateNewKnowledgeItemCaches.mDiscoveredMachines !=null)
            return mCreateNewKnowledgeItemCaches.mDiscoveredMachines;

        mCreateNewKnowledgeItemCaches.mDiscoveredMachines = MultitonTransientCollectionReturnCommands.CommandNoParam.RunCommand(
                mConnectionWrapper,
                CommandAttributes.OOB_ENUM.OOB_NO,
                StringHelpers.GetCurrentMethodName(),
                GetRemotableName(),
                mROID);

        return mCreateNewKnowledgeItemCaches.mDiscoveredMachines;
    }


    /**
     * Keeps the whole BasicInfo after one command; GetGUIName and GetSystemCheckTypes copy their
     * fields from it.
     */
    public BasicInfo GetBasicInfo() throws DiagnosticException {

        if (mBasicInfo != null) {
            return mBasicInfo;
        }

        mBasicInfo = (BasicInfo) MultitonTransientReturnCommands.CommandNoParam.RunCommand(
                mConnectionWrapper,
                CommandAttributes.OOB_ENUM.OOB_NO,
                StringHelpers.GetCurrentMethodName(),
                GetRemotableName(),
                mROID);
        return mBasicInfo;
    }

    public String ROID() {
        return mROID;
    }

    public void SetROID(final String iID) {
        assert false;
    }

    @Deprecated
    public void Finalize() {
        Clean();
    }

    // -------------------------------------
    // Remotable Stub
    // -------------------------------------
    public String GetRemotableName() {
        // Sent with every command together with mROID to name the remote type.
        return "Product";
    }

    public void SetConnectionWrapper(final ConnectionWrapperManaged iConnectionWrapper) {
        // Replaces the connection of this stub only; KnowledgeItemStubs created earlier keep the
        // reference they were given.
        mConnectionWrapper = iConnectionWrapper;
    }

    public String GetMachineName() {
        return mMachine;
    }

    public void Clean() {
        // Passes clean-up to both cache objects; mName, mGUIName, mBasicInfo and mSystemCheckTypes
        // are left as they are.
        mCreateNewKnowledgeItemCaches.Clean();
        mWarningLevelCaches.Clean();
    }

    private static class CreateNewKnowledgeItemCaches extends ProductKnowledgeItemCachesBase {
        private Collection<LogFileExtendedPathName> mLogFileExtendedPathNames;
        private Collection<com.ralrerix.tools.mcdgnstc.pluginapi.System.DiscoveredMachine> mDiscoveredMachines;

        public CreateNewKnowledgeItemCaches(final String iMachineName) {
            // Built as a non-GUI, machine-specific observer cache under its own label and machine
            // name.
            super(iMachineName, "ProductStub_CreateNewKnowledgeItemCaches", Observer.OBSERVER_TYPE.OBSERVER_NOT_GUI, ObserverCachesAbstract.MACHINE_SPECIFIC.MACHINE_SPECIFIC_YES);
            // Sets the two fields this class adds to null, so the first read of each goes remote.
            ClearCaches();
        }

        // -------------------------------------
        // ObserverCachesAbstract
        // -------------------------------------
        @Override
        public void ClearCaches() {
            // Runs the base clear first, then nulls the two fields this class adds.
            super.ClearCaches();

            mLogFileExtendedPathNames = null;
            mDiscoveredMachines = null;
        }
    }

    /**
     * Warning-level cache keyed by GetKeyEx() strings.
     */
    private static class WarningLevelCaches extends ObserverCachesAbstract {
        HashMap<String, com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL> mWarningLevels;

        public WarningLevelCaches(final String iMachineName) {
            super(iMachineName, "ProductStub_WarningLevelCaches", Observer.OBSERVER_TYPE.OBSERVER_NOT_GUI, MACHINE_SPECIFIC.MACHINE_SPECIFIC_YES);
            // The map must exist before ClearCaches runs below, because that method clears it in
            // place.
            mWarningLevels = new HashMap<String, com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL>();
            ClearCaches();
        }

        // -------------------------------------
        // ObserverCachesAbstract
        // -------------------------------------
        @Override
        public void ClearCaches() {
            // Clears the existing map in place instead of replacing it.
            mWarningLevels.clear();
        }
    }
}
