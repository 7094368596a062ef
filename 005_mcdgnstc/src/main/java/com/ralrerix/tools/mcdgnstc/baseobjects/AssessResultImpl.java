/*
 * In-memory assessment result holding plugin results with their actions, TS package entries and
 * chunked readers over those entries. Add keeps mPIRs and mActions parallel, and the AddFile and
 * AddContent overloads each end in one method that builds a TSPackageEntryImpl entry. StartChunk
 * and hGetChunk let a caller pull the entries in pieces through a handle. When asked, the
 * constructor registers the object in the remote object registry. That registration is held in
 * mCleaner and released by Clean, which also empties the collections.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteObjectRegistry;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.FileUtilities;
import com.ralrerix.tools.mcdgnstc.logminer.producer.ExtractorType;
import com.ralrerix.tools.mcdgnstc.pluginapi.Actions;
import com.ralrerix.tools.mcdgnstc.pluginapi.AssessResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotFoundException;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.TSPackageEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

public class AssessResultImpl implements AssessResult {

	static final long serialVersionUID = 1L;
	private SystemImpl mSystemImpl;
	private final Vector<PlugInResult> mPIRs;
	private final Vector<Actions> mActions;
	private final Vector<TSPackageEntry> mTSPackageEntrys; 
	private boolean mDisabled;
	private String mGUID;
	private final LoggingCleaner mCleaner;
	private final HashMap<Integer, AssessResult.Chunker> mChunkers;
	
	private final String mPluginIdentifier;
	
	private String mROID;

	/**
	 * iRegister is unboxed, so a null Boolean throws NullPointerException; each instance gets a
	 * freshly generated GUID.
	 */
	public AssessResultImpl(SystemImpl iSystem, String iPluginIdentifier, Boolean iRegister) {

		assert(iSystem != null);
		
		mPIRs              = new Vector<PlugInResult>();
		mActions           = new Vector<Actions>();
		mTSPackageEntrys   = new Vector<TSPackageEntry>();
		mDisabled          = false;
		mGUID              = StringHelpers.GenerateGUID();
		mPluginIdentifier  = iPluginIdentifier;
		mSystemImpl        = iSystem;
		mCleaner  = new LoggingCleaner();
		mChunkers = new HashMap<Integer, Chunker>();
		
		if (iRegister) {
			mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
		}

	}
	
	
	@Override
	public String GetPluginIdentifier() throws DiagnosticException {
		return mPluginIdentifier;
	}


	@Override
	public void Disable() {
		mDisabled = true;
	}


	@Override
	public Boolean IsDisabled() {
		return mDisabled;
	}


	/**
	 * Returns the live vector, so callers see, and can change, the stored results.
	 */
	@Override
	public Collection<PlugInResult> GetPIRs() {
		return mPIRs;
	}


	@Override
	public Collection<Actions> GetActions() {
		return mActions;
	}


	/**
	 * Appends both values, keeping each result at the same index as its actions.
	 */
	@Override
	public void Add(PlugInResult iPIR, Actions iActions) {
		
		assert(iPIR != null); 
		assert(iActions != null);

		mPIRs.add(iPIR);
		mActions.add(iActions);
	}


	/**
	 * Scans actions in insertion order and returns the first non-null set whose Contains accepts
	 * the name; with no match it throws NotFoundException.
	 */
	@Override
	public Actions GetActionsByActionName(String iActionName) throws NotFoundException {
		
		assert(iActionName != null);
		assert(iActionName.length() > 0);
		
		Collection<Actions> lActionCollection = GetActions();
		for (Actions lActions: lActionCollection) {
			
			if (lActions != null && lActions.Contains(iActionName)) {
				return lActions;
			}
		}
		
		throw new NotFoundException("The ActionName " + iActionName + " was not found"); 		
	}
	


	@Override
	public void AddFileToTSPackageInfo(String iMachineName, String iName,
			String iFileName, ExtractorType iLogType)
		throws DiagnosticException {
		// REDIRECTION_MODE_DO_NOT_REDIRECT is the default for this overload.
		AddFileToTSPackageInfoEx(iMachineName, iName, iFileName, iLogType, FileUtilities.WOWRedirector.REDIRECTION_MODE_DO_NOT_REDIRECT);
	}

	/**
	 * Defaults the log type to UNKNOWN_LOG_TYPE and, through the four-argument overload, the
	 * redirection mode to no redirect.
	 */
	@Override
	public void AddFileToTSPackageInfo(String iMachineName, String iName,
			String iFileName) throws DiagnosticException {
		AddFileToTSPackageInfo(iMachineName, iName, iFileName, ExtractorType.UNKNOWN_LOG_TYPE);
	}

	/**
	 * The object from GetSmartUpdate, requested for observer levels scoped to the given machine
	 * plus PlugInChange, is held only while the file entry is built and stored. The finally block
	 * releases it even if the entry constructor throws.
	 */
	@Override
	public void AddFileToTSPackageInfoEx(String iMachineName, String iName,
			String iFileName, ExtractorType iLogType, Integer iRedirectionMode)
		throws DiagnosticException {
		
		assert(iMachineName != null);
		assert(iName != null);
		assert(iFileName != null);
		
		LoggingCleaner lCleaner = new LoggingCleaner();
		
		try {
			ObserverLevels lLevels = new ObserverLevels();
			lLevels.Add("OnlyOnMachine", iMachineName);
			lLevels.Add("PlugInChange");
			lCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels));
		
			TSPackageEntry lTSPackageEntry = new TSPackageEntryImpl.TSPackageEntryFile(iMachineName, iName, iFileName, mSystemImpl, iLogType, iRedirectionMode);
			
			mTSPackageEntrys.add(lTSPackageEntry);
			
		} finally {
			lCleaner.Clean();
		}
	}
	
	/**
	 * Follows the same pattern as AddFileToTSPackageInfoEx, but builds a TSPackageEntryContent
	 * from the bytes instead of a TSPackageEntryFile.
	 */
	@Override
	public void AddContentToTSPackageInfo(String iMachineName, String iName, byte[] iValue, ExtractorType iLogType)
			throws DiagnosticException {

		assert(iMachineName != null);
		assert(iName != null);
		assert(iValue != null);

		LoggingCleaner lCleaner = new LoggingCleaner();

		try {
			ObserverLevels lLevels = new ObserverLevels();
			lLevels.Add("OnlyOnMachine", iMachineName);
			lLevels.Add("PlugInChange");
			lCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels));

			TSPackageEntry lTSPackageEntry = new TSPackageEntryImpl.TSPackageEntryContent(iMachineName, iName, iValue, mSystemImpl, iLogType);

			mTSPackageEntrys.add(lTSPackageEntry);

		} finally {
			lCleaner.Clean();
		}

	}

	@Override
	public void AddContentToTSPackageInfo(String iMachineName, String iName,
			byte[] iValue) throws DiagnosticException {
		AddContentToTSPackageInfo(iMachineName, iName, iValue, ExtractorType.UNKNOWN_LOG_TYPE);
	}

	@Override
	public Boolean HasTSPackageInfo() {
		return mTSPackageEntrys.size() > 0;
	}
	

	@Override
	public String GUID() throws DiagnosticException {
		return mGUID;
	}


	/**
	 * Returns a fresh ArrayList copy, so entries added later do not appear in it.
	 */
	@Override
	public ArrayList<TSPackageEntry> GetTSPackageEntrys() {
		ArrayList<TSPackageEntry> tsPackageEntrys = new ArrayList<TSPackageEntry>();
		for (int i = 0; i < mTSPackageEntrys.size(); i++) {
			tsPackageEntrys.add(mTSPackageEntrys.get(i));
		}
		return tsPackageEntrys;
	}
	

	/**
	 * The chunker works on a snapshot of the current entries and is stored under its mUniqueID,
	 * which the caller passes back to hGetChunk as the handle.
	 */
	@Override
	public Chunker StartChunk() throws DiagnosticException {
		
		Collection<TSPackageEntry> lTSPackageEntrys = this.GetTSPackageEntrys();
		
		Chunker lChunker = new Chunker(lTSPackageEntrys);
		mChunkers.put(lChunker.mUniqueID, lChunker);
		
		return lChunker;
	}

	@Override
	public Chunker.Chunk hGetChunk(Integer iHandle) throws DiagnosticException {
		
		Chunker lChunker = mChunkers.get(iHandle);
		
		// An unknown handle yields an empty chunk, the same answer an exhausted chunker gives.
		if (lChunker == null) {
			return new Chunker.Chunk(null);
		}
		
		Chunker.PrivateChunkIterator lPrivateChunkIterator = lChunker.GetPrivateChunkIterator();
		
		byte[] lChunk = lPrivateChunkIterator.GetChunk();
		
		// A null chunk means the chunker is exhausted
		if (lChunk == null) {
			// Dropping the handle frees the chunker; later calls with the same handle take the
			// unknown-handle path and keep returning an empty chunk.
			mChunkers.remove(iHandle);
		}
		
		return new Chunker.Chunk(lChunk);
	}

	

	@Override
	public void ClearCaches() {
		// NOOP
	}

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
		Clean();
	}

	@Override
	public String GetRemotableName() {
		return "AssessResult";
	}

	@Override
	public String GetMachineName() {
		return StateContainer.GetGlobalState().GetState( "LocalMachineName", "" );
	}

	/**
	 * Leaves the plugin identifier, ROID and disabled flag as they are, while the GUID becomes
	 * null.
	 */
	@Override
	public void Clean() {
		mPIRs.clear();
		mActions.clear();
		mTSPackageEntrys.clear();
		mGUID = null;
		mCleaner.Clean();
	}

	@Override
	public AssessResult Get() {
		return this;
	}

	
	
	/**
	 * Takes over another result's plugin results, actions, entries, disabled flag, GUID and
	 * system, then cleans the source. addAll copies the elements before the source is cleared, so
	 * clearing the source does not empty these vectors. The plugin identifier, ROID and chunkers
	 * stay this object's own.
	 */
	public void Fill(AssessResultImpl iAssessResultImpl) throws DiagnosticException {
		mPIRs.clear();
		mPIRs.addAll(iAssessResultImpl.mPIRs);
		mActions.clear();
		mActions.addAll(iAssessResultImpl.mActions);
		mTSPackageEntrys.clear();
		mTSPackageEntrys.addAll(iAssessResultImpl.mTSPackageEntrys);
		mDisabled = iAssessResultImpl.mDisabled;
		mGUID = iAssessResultImpl.mGUID;
		mSystemImpl = iAssessResultImpl.mSystemImpl;
		iAssessResultImpl.Clean();
	}
}
