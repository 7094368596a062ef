/*
 * Implements LiveUpdate as a local object that performs no live-update work: every LiveUpdate
 * operation throws DiagnosticException, and with assertions enabled an AssertionError is raised
 * first. What it does carry is the Remotable bookkeeping. It holds a machine name and a remote
 * object id, and it may register itself with RemoteObjectRegistry while it is being constructed.
 * Callers take counted references through GetRef and give them back through Clean or Finalize. The
 * LoggingCleaner, which holds the registration result, runs only when the reference counter's
 * ShouldClean reports true.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.ReferenceCounter;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteObjectRegistry;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.LiveUpdate;
import com.ralrerix.tools.mcdgnstc.pluginapi.LiveUpdateVersionInfo;

import java.util.Collection;

public class LiveUpdateImpl implements LiveUpdate {
    @SuppressWarnings("unused")
    static final long serialVersionUID = 1L;
    private String mMachineName;
    /**
     * Counts the references handed out by GetRef, and decides in Clean whether this call is the
     * one that should release resources.
     */
    private final ReferenceCounter<LiveUpdate> mRefCounter = new ReferenceCounter<LiveUpdate>();
    /**
     * Collects what must be undone when the last reference goes away; here that is only the
     * registry registration, and only if it happened.
     */
    private final LoggingCleaner mCleaner;
    /**
     * Stays null until SetROID is called; ROID returns whatever was last set, without checking it.
     */
    private String mROID;

    public LiveUpdateImpl(String iMachineName, SystemImpl iSystemImpl) throws DiagnosticException {
        // Only an assertion: with assertions disabled, a null iSystemImpl fails with a
        // NullPointerException at the Register call below instead.
        assert iSystemImpl != null;
        // The cleaner and machine name are assigned before registering, because Register receives
        // this object while its constructor is still running and may read GetMachineName.
        mCleaner = new LoggingCleaner();
        mMachineName = iMachineName;
        // binding to remoteobjectregistry
        if (iSystemImpl.Register()) {
            // The registration result goes into the cleaner, so the registration is handled when
            // Clean finally runs the cleaner. If iSystemImpl.Register() is false, the cleaner
            // stays empty and Clean has nothing to undo.
            mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
        }
    }

    public void BeginZipFileChunking() throws DiagnosticException {
        // Each operation below follows the same pattern: the assertion trips when assertions are
        // on, and the throw guarantees a DiagnosticException when they are off, so no call returns
        // normally.
        assert false;
        throw new DiagnosticException("LiveUpdateImpl does not make sense");
    }

    public void ContinueZipFileChunking(byte[] iChunk) throws DiagnosticException {
        assert false;
        throw new DiagnosticException("LiveUpdateImpl does not make sense");
    }

    public void EndZipFileChunking(String iXMLFileContent) throws DiagnosticException {
        assert false;
        throw new DiagnosticException("LiveUpdateImpl does not make sense");
    }

    public void StartSession() throws DiagnosticException {
        assert false;
        throw new DiagnosticException("LiveUpdateImpl does not make sense");

    }

    public LiveUpdateVersionInfo GetCurrentLiveUpdateVersion() throws DiagnosticException {
        assert false;
        throw new DiagnosticException("LiveUpdateImpl does not make sense");
    }

    public LiveUpdateVersionInfo GetLatestLiveUpdateVersion() throws DiagnosticException {
        assert false;
        throw new DiagnosticException("LiveUpdateImpl does not make sense");
    }

    public Boolean IsUpdateNeeded() throws DiagnosticException {
        assert false;
        throw new DiagnosticException("LiveUpdateImpl does not make sense");
    }

    public Collection<LiveUpdateNewSystemCheck> GetNewSystemChecks() throws DiagnosticException {
        assert false;
        throw new DiagnosticException("LiveUpdateImpl does not make sense");
    }

    public void SetNewSystemCheck(LiveUpdateNewSystemCheck iLiveUpdateNewSystemCheck) throws DiagnosticException {
        assert false;
        throw new DiagnosticException("LiveUpdateImpl does not make sense");
    }

    public Collection<LiveUpdateDeletedSystemCheck> GetDeletedSystemChecks() throws DiagnosticException {
        assert false;
        throw new DiagnosticException("LiveUpdateImpl does not make sense");
    }

    public Collection<LiveUpdateChangedSystemCheck> GetChangedSystemChecks() throws DiagnosticException {
        assert false;
        throw new DiagnosticException("LiveUpdateImpl does not make sense");
    }

    public Boolean IsMaintenanceContractEligible() throws DiagnosticException {
        assert false;
        throw new DiagnosticException("LiveUpdateImpl does not make sense");
    }

    public String GetCensusData() throws DiagnosticException {
        assert false;
        throw new DiagnosticException("LiveUpdateImpl does not make sense");
    }

    public Boolean CanSendCensusData() throws DiagnosticException {
        assert false;
        throw new DiagnosticException("LiveUpdateImpl does not make sense");
    }

    public Boolean IsNewCensusCollectorInUpdate() throws DiagnosticException {
        assert false;
        throw new DiagnosticException("LiveUpdateImpl does not make sense");
    }

    public void SetCanSendCensusData(String iMachineName, Boolean iCanSendCensusData) throws DiagnosticException {
        assert false;
        throw new DiagnosticException("LiveUpdateImpl does not make sense");
    }

    public void SendCensusData(String iFileName) throws DiagnosticException {
        assert false;
        throw new DiagnosticException("LiveUpdateImpl does not make sense");

    }

    public void SendAllBackupCensusData(String iArchivePath) throws DiagnosticException {
        assert false;
        // This is the only operation whose message names the method rather than the class; callers
        // matching on message text should note the difference.
        throw new DiagnosticException("SendAllBackupCensusData does not make sense");

    }

    public void DownloadSystemChecks() throws DiagnosticException {
        assert false;
        throw new DiagnosticException("LiveUpdateImpl does not make sense");

    }

    public void RestartSystemNode() throws DiagnosticException {
        assert false;
        throw new DiagnosticException("LiveUpdateImpl does not make sense");

    }

    public void FinishSession() throws DiagnosticException {
        assert false;
        throw new DiagnosticException("LiveUpdateImpl does not make sense");

    }

    public void CollectMaintenanceKeys() throws DiagnosticException {
        assert false;
        throw new DiagnosticException("LiveUpdateImpl does not make sense");
    }

    // Remotable implementation
    @Override
    public String ROID() {
        return mROID;
    }

    @Override
    public void SetROID(String iID) {
        mROID = iID;
    }

    @Deprecated
    @Override
    public void Finalize() {
        // Goes through the same counted Clean path, so it releases only one reference and does not
        // force the cleaner to run.
        Clean();
    }

    @Override
    public String GetRemotableName() {
        return "LiveUpdate";
    }

    @Override
    public String GetMachineName() {
        return mMachineName;
    }

    @Override
    public void Clean() {
        // The cleaner runs only once the counter reports that the last reference is gone; earlier
        // calls just drop one reference.
        if (mRefCounter.ShouldClean()) {
            mCleaner.Clean();
        }
    }

    @Override
    public LiveUpdate GetRef() {
        // The counter records the new reference before returning it, so each GetRef must be
        // matched by one Clean for the cleanup to run.
        return mRefCounter.GetRef(this);
    }
}
