/*
 * Client-side proxy for a remote LiveUpdate object. Each operation is sent as a command over the
 * connection wrapper. The command carries the calling method's name, the remotable name
 * "LiveUpdate" and this stub's ROID, so the far side can find the target object and method. Which
 * Multiton helper is used depends on the result shape. Void commands are used for no result,
 * transient-return commands for one value that is cast here, and transient-collection commands for
 * collections. Each argument is sent together with its Class. sFunctor lets the remote layer build
 * stubs from a connection, ROID and machine name. Reference counting mirrors LiveUpdateImpl, but
 * Clean has nothing local to release.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.ReferenceCounter;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.CommandAttributes;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.FunctorAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonTransientCollectionReturnCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonTransientReturnCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonVoidCommands;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.LiveUpdate;
import com.ralrerix.tools.mcdgnstc.pluginapi.LiveUpdateVersionInfo;

import java.util.Collection;

public class LiveUpdateStub implements LiveUpdate, Remotable.Stub {
    @SuppressWarnings("unused")
    static final long serialVersionUID = 1L;
    /**
     * Same counting scheme as the local implementation, so holders use GetRef and Clean the same
     * way whether they hold a stub or a local object.
     */
    private final ReferenceCounter<LiveUpdate> mRefCounter = new ReferenceCounter<LiveUpdate>();
    /**
     * Fixed at construction; every command sends it to address the remote object, and SetROID
     * cannot change it.
     */
    private final String mROID;
    private final String mMachine;
    /**
     * Transient, so a deserialized stub holds null here until SetConnectionWrapper supplies a live
     * connection; any command sent before that uses the null wrapper.
     */
    private transient ConnectionWrapperManaged mConnectionWrapper;


    public LiveUpdateStub(ConnectionWrapperManaged iConnectionWrapper, String iROID, String iMachineName) throws RemoteException {
        // A null connection is rejected with RemoteException even with assertions off, while a
        // null ROID below is checked only by assertion.
        if (iConnectionWrapper == null) {
            assert false;
            throw new RemoteException("iConnectionWrapper cannot be null");
        }

        assert iROID != null;
        mConnectionWrapper = iConnectionWrapper;
        mROID = iROID;
        mMachine = iMachineName;
    }

    public void BeginZipFileChunking() throws DiagnosticException {
        // The command name is taken from the running method's name, so renaming any method here
        // changes the name sent to the remote side.
        MultitonVoidCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
    }

    public void ContinueZipFileChunking(byte[] iChunk) throws DiagnosticException {
        // The argument travels with its Class object, byte[].class here, so the receiving side has
        // an explicit type for the transient parameter.
        MultitonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, iChunk, byte[].class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);

    }

    public void EndZipFileChunking(String iXMLFileContent) throws DiagnosticException {
        MultitonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, iXMLFileContent, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);        
        
    }

    public void StartSession() throws DiagnosticException {
        MultitonVoidCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);

    }

    public LiveUpdateVersionInfo GetCurrentLiveUpdateVersion() throws DiagnosticException {
        // The remote result comes back untyped and is cast here; a result of another type fails
        // with ClassCastException at this line.
        return (LiveUpdateVersionInfo) MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
    }

    public LiveUpdateVersionInfo GetLatestLiveUpdateVersion() throws DiagnosticException {
        return (LiveUpdateVersionInfo) MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
    }

    public Boolean IsUpdateNeeded() throws DiagnosticException {
        return (Boolean) MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
    }

    public Collection<LiveUpdateNewSystemCheck> GetNewSystemChecks() throws DiagnosticException {
        // The collection helper returns the element type directly, so no cast is written for
        // collection results.
        return MultitonTransientCollectionReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
    }

    public void SetNewSystemCheck(LiveUpdateNewSystemCheck iLiveUpdateNewSystemCheck) throws DiagnosticException {
        MultitonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, iLiveUpdateNewSystemCheck, LiveUpdateNewSystemCheck.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
    }

    public Collection<LiveUpdateDeletedSystemCheck> GetDeletedSystemChecks() throws DiagnosticException {
        return MultitonTransientCollectionReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
    }

    public Collection<LiveUpdateChangedSystemCheck> GetChangedSystemChecks() throws DiagnosticException {
        return MultitonTransientCollectionReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
    }

    public Boolean IsMaintenanceContractEligible() throws DiagnosticException {
        return (Boolean) MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
    }

    public String GetCensusData() throws DiagnosticException {
        return (String) MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
    }

    public Boolean CanSendCensusData() throws DiagnosticException {
        return (Boolean) MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
    }

    public Boolean IsNewCensusCollectorInUpdate() throws DiagnosticException {
        return (Boolean) MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
    }

    public void SetCanSendCensusData(String iMachineName, Boolean iCanSendCensusData) throws DiagnosticException {
        // The two arguments are sent in declaration order, each followed by its own Class.
        MultitonVoidCommands.Command2TransientParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, iMachineName, String.class, iCanSendCensusData, Boolean.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);       
    }

    public void SendCensusData(String iFileName) throws DiagnosticException {
        MultitonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, iFileName, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
    }

    public void SendAllBackupCensusData(String iArchivePath) throws DiagnosticException {
        MultitonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, iArchivePath, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
        
    }

    public void DownloadSystemChecks() throws DiagnosticException {
        MultitonVoidCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
    }

    public void RestartSystemNode() throws DiagnosticException {
    	// This is the only command sent with OOB_YES; every other operation in this class uses
    	// OOB_NO.
    	MultitonVoidCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_YES, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
    }

    public void FinishSession() throws DiagnosticException {
        MultitonVoidCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
        
    }

    public void CollectMaintenanceKeys() throws DiagnosticException {
        MultitonVoidCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
    }

    // Remotable implementation
    @Override
    public String ROID() {
        return mROID;
    }

    @Override
    public void SetROID(String iID) {
        // ROID is final and set only by the constructor, so this asserts when assertions are on
        // and otherwise does nothing.
        assert false;
    }

    @Deprecated
    @Override
    public void Finalize() {
        // Routes to Clean, so it counts as releasing one reference, as in the local
        // implementation.
        Clean();
    }

    @Override
    public String GetRemotableName() {
        return "LiveUpdate";
    }

    @Override
    public String GetMachineName() {
        return mMachine;
    }

    @Override
    public void Clean() {
        // A stub owns no registration or cleaner, so even when ShouldClean reports the last
        // reference gone, nothing further is released.
        if (mRefCounter.ShouldClean()) {
        }
    }

    @Override
    public void SetConnectionWrapper(ConnectionWrapperManaged iConnectionWrapper) {
        // The way to restore or replace the transient connection, for example on a deserialized
        // stub, without changing ROID or machine name.
        mConnectionWrapper = iConnectionWrapper;
    }

    @Override
    public LiveUpdate GetRef() {
        return mRefCounter.GetRef(this);
    }
    
    /**
     * Factory the remote layer can use to create stubs of this type; it carries its own
     * serialVersionUID because the anonymous class is serializable.
     */
    public static final transient FunctorAbstract<LiveUpdate, LiveUpdateStub> sFunctor = new FunctorAbstract<LiveUpdate, LiveUpdateStub>() {
        private static final long serialVersionUID = 1L;

        @Override
        public LiveUpdateStub New(ConnectionWrapperManaged iConnectionWrapper, String iROID, String iMachineName) throws RemoteException {
            // These assertions duplicate the constructor's checks; without assertions, a null
            // connection still fails inside the constructor with RemoteException.
            assert iConnectionWrapper != null;
            assert iROID != null;
            return new LiveUpdateStub(iConnectionWrapper, iROID, iMachineName);
        }
    };

}
