/*
 * AssessResult that forwards every interface call to a wrapped AssessResult and registers itself
 * in the remote object registry when built. The constructor is private and is called only by
 * sFunctor.New. Set swaps the wrapped object without registering again, and Get returns the
 * wrapped object rather than this one. Clean releases only this wrapper's registration and leaves
 * the wrapped result untouched.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.FunctorSNAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteObjectRegistry;
import com.ralrerix.tools.mcdgnstc.logminer.producer.ExtractorType;
import com.ralrerix.tools.mcdgnstc.pluginapi.Actions;
import com.ralrerix.tools.mcdgnstc.pluginapi.AssessResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotFoundException;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.TSPackageEntry;

import java.util.Collection;

public class AssessResultSN implements AssessResult, Remotable.SN <AssessResult> {


	static final long serialVersionUID = 1L;

	/**
	 * Null until SetROID assigns it.
	 */
	private String mROID;

	private AssessResult mAssessResult;

	private final LoggingCleaner mCleaner;




	/**
	 * Factory named "AssessResult", matching GetRemotableName, that wraps a given result in a new
	 * wrapper, which registers itself on construction.
	 */
	public static final transient FunctorSNAbstract <AssessResult, AssessResultSN> sFunctor = new FunctorSNAbstract <AssessResult, AssessResultSN> ( "AssessResult" ) {

		private static final long serialVersionUID = 1L;

		@Override
		public AssessResultSN New( AssessResult iT ) throws RemoteException {
			assert (iT != null);
			return new AssessResultSN( iT );
		}
	};




	/**
	 * Registration happens inside the constructor, so each New call adds one registry entry that
	 * lasts until Clean.
	 */
	private AssessResultSN( AssessResult iAssessResult ) throws RemoteException {
		super();

		assert (iAssessResult != null);
		mROID        = null;
		mAssessResult = iAssessResult;
		mCleaner     = new LoggingCleaner();
		mCleaner.Add( RemoteObjectRegistry.GetRemoteObjectRegistry().Register( this ) );
	}



	@Override
	public String GetRemotableName() {
		return "AssessResult";
	}



	@Override
	public String ROID() {
		return mROID;
	}



	@Override
	public void SetROID( String iROID ) {
		mROID = iROID;
		
	}



    /**
     * Kept only as an alias for Clean.
     */
    @Deprecated
	@Override
	public void Finalize() {
		Clean();

	}



	@Override
	public String GetMachineName() {
		return mAssessResult.GetMachineName();
	}



	/**
	 * Releases this wrapper's registration only; the wrapped result keeps its data and its own
	 * registration.
	 */
	@Override
	public void Clean() {
		mCleaner.Clean();
	}



	/**
	 * Replaces the delegate used by every later forwarded call, while the registry entry keeps
	 * pointing at this wrapper.
	 */
	@Override
	public void Set( AssessResult iObject ) {
		mAssessResult = iObject;
	}



	@Override
	public String GetPluginIdentifier() throws DiagnosticException {
		return mAssessResult.GetPluginIdentifier();
	}



	@Override
	public void Disable() throws ConnectionClosedException, RemoteException, DiagnosticException {
		mAssessResult.Disable();
	}



	@Override
	public Boolean IsDisabled() throws ConnectionClosedException, RemoteException, DiagnosticException {
		return mAssessResult.IsDisabled();
	}



	/**
	 * Returns the wrapped result's collection as it comes, without copying.
	 */
	@Override
	public Collection<PlugInResult> GetPIRs() throws ConnectionClosedException, RemoteException, DiagnosticException {
		return mAssessResult.GetPIRs();
	}



	@Override
	public Collection<Actions> GetActions() throws ConnectionClosedException, RemoteException, DiagnosticException {
		return mAssessResult.GetActions();
	}



	/**
	 * The null asserts here and in the other forwarders run only with assertions enabled, and the
	 * log-type and Ex overloads further down forward without them.
	 */
	@Override
	public void Add( PlugInResult iPIR, Actions iActions ) throws ConnectionClosedException, RemoteException, DiagnosticException {
		assert (iPIR     != null);
		assert (iActions != null);
		mAssessResult.Add( iPIR, iActions );
	}



	@Override
	public Actions GetActionsByActionName( String iActionName ) throws ConnectionClosedException, RemoteException, DiagnosticException, NotFoundException {
		assert (iActionName != null);
		return mAssessResult.GetActionsByActionName( iActionName );
	}



    @Override
    public void AddFileToTSPackageInfo( String iMachineName, String iName, String iFileName ) throws ConnectionClosedException, RemoteException, DiagnosticException {
        assert (iMachineName != null);
        assert (iName        != null);
        assert (iFileName    != null);
        mAssessResult.AddFileToTSPackageInfo( iMachineName, iName, iFileName );
    }



	@Override
	public void AddContentToTSPackageInfo( String iMachineName, String iName, byte[] iValue ) throws ConnectionClosedException, RemoteException, DiagnosticException {
		assert (iMachineName != null);
		assert (iName        != null);
		assert (iValue       != null);
		mAssessResult.AddContentToTSPackageInfo( iMachineName, iName, iValue );
	}

	@Override
	public void AddContentToTSPackageInfo(String iMachineName, String iName, byte[] iValue,
			ExtractorType iLogType) throws DiagnosticException {
	    mAssessResult.AddContentToTSPackageInfo(iMachineName, iName, iValue, iLogType);
	}

    @Override
    public void AddFileToTSPackageInfo( String iMachineName, String iName, String iFileName, ExtractorType iLogType ) throws DiagnosticException {
        mAssessResult.AddFileToTSPackageInfo( iMachineName, iName, iFileName, iLogType );
    }

    @Override
    public void AddFileToTSPackageInfoEx( String iMachineName, String iName, String iFileName, ExtractorType iLogType, Integer iRedirectionMode ) throws DiagnosticException {
        mAssessResult.AddFileToTSPackageInfoEx( iMachineName, iName, iFileName, iLogType, iRedirectionMode );
    }

	@Override
	public Boolean HasTSPackageInfo() throws ConnectionClosedException, RemoteException, DiagnosticException {
		return mAssessResult.HasTSPackageInfo();
	}



	@Override
	public String GUID() throws DiagnosticException {
		return mAssessResult.GUID();
	}



	@Override
	public Collection<TSPackageEntry> GetTSPackageEntrys() throws DiagnosticException {
		return mAssessResult.GetTSPackageEntrys();
	}



	/**
	 * Chunk handles are tracked by the wrapped result, so after Set replaces it, handles from the
	 * earlier delegate are looked up in the new one.
	 */
	@Override
	public Chunker StartChunk() throws DiagnosticException {
		return mAssessResult.StartChunk();
	}



	@Override
	public Chunker.Chunk hGetChunk( Integer iHandle ) throws DiagnosticException {
		return mAssessResult.hGetChunk(iHandle);
	}



	@Override
	public void ClearCaches() {
		mAssessResult.ClearCaches();
	}



	/**
	 * Unwraps, returning the delegate rather than this wrapper.
	 */
	@Override
	public AssessResult Get() {
		return mAssessResult;
	}

}
