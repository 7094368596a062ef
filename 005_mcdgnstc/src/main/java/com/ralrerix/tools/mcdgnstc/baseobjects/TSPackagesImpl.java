/*
 * Keeps the in-memory list of TSPackage objects for one system and creates, finds, removes and
 * restores them by name. Every lookup is a linear scan of the Vector that compares names with
 * equals. CreateNew and Remove hold a smart-update callback from CallbackFactory for the levels
 * "all" and "SystemObjectChange" while they change the list, and release it in a finally block.
 * RestoreTSPackagesFromFile fills the list from definitions read through the repository at
 * mRepositoryPath. Each TSPackageImpl built here gets the same storage and repository paths.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteObjectRegistry;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.DiagnosticsRepositoryFactory;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.IDiagnosticsRepository;
import com.ralrerix.tools.mcdgnstc.pluginapi.AlreadyExistsException;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotFoundException;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.TSPackage;
import com.ralrerix.tools.mcdgnstc.pluginapi.TSPackages;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

/** 
 * This class manages all TSPackages.
 **/
public class TSPackagesImpl implements TSPackages
{
	/**
	 *  Automatically generated serialVersionUID
	 */
	static final long serialVersionUID = 1L;

	/**
	 * A collection of all loaded {@link TSPackage}
	 */
	private final Vector<TSPackage> mTSPackages;
	
	/**
	 * A reference to the System Implementation.
	 */
	private final SystemImpl mSystemImpl;
	
	/**
	 * The storage path for TSPackages.
	 */
	private final String mTSPackageStoragePath;
	
	/**
	 * The repository path.
	 */
	private final String mRepositoryPath;

	/**
	 * Holds the remote registry registration added in the constructor; Clean and Finalize release
	 * it through this cleaner.
	 */
	private final LoggingCleaner mCleaner;

	/**
	 * Constructor: Initialize Data Store using repository api
	 * @param iSystemImpl 
	 * @param iRepositoryPath 
	 */
	public TSPackagesImpl(SystemImpl iSystemImpl,String iTSPackageStoragePath,String iRepositoryPath)
	{
		assert iSystemImpl != null;
		assert iTSPackageStoragePath != null;
		assert !iTSPackageStoragePath.equals("");
		assert iRepositoryPath != null;
		assert !iRepositoryPath.equals("");
		
		mTSPackageStoragePath = iTSPackageStoragePath;
		mRepositoryPath = iRepositoryPath;
		mSystemImpl = iSystemImpl;
		mTSPackages = new Vector<TSPackage>();
		mCleaner = new LoggingCleaner();
		
		// Registration happens only when the system reports Register() as true; otherwise nothing
		// is added to mCleaner.
		if (iSystemImpl.Register())
		{
			mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
		}
	} 
	
	@Override
	public Collection<String> GetTSPackageNames() throws DiagnosticException
	{
		// A new Vector is filled on every call, in list order, so a caller that changes the result
		// does not change mTSPackages.
		Vector<String> lStringCollection = new Vector<String>();
		for (TSPackage lTSPackage : mTSPackages)
		{
			lStringCollection.add(lTSPackage.GetName());
		}
		return lStringCollection;
	}

	@Override
	public TSPackage GetTSPackageByName(String iName)throws DiagnosticException, NotFoundException
	{
		assert iName != null;
		// The first entry with an equal name wins; RestoreTSPackagesFromFile does not check names,
		// so with repeated names the earliest added package is returned.
		for (TSPackage lTSPackage : mTSPackages)
		{
			if (iName.equals(lTSPackage.GetName()))
			{
				return lTSPackage;
			}
		}
		throw new NotFoundException("The TSPackage name " + iName + " does not exist");
	}

	@Override
	public TSPackage CreateNew(String iTSPackageName) throws DiagnosticException, AlreadyExistsException
	{
		assert iTSPackageName != null;

		// The check runs before any package is built, so creating "A" twice throws
		// AlreadyExistsException on the second call and leaves the list unchanged.
		if (CheckIfNameExists(iTSPackageName))
		{
			throw new AlreadyExistsException("TSPackagesImpl.CreateNew: Cannot create new TSPackage because " + iTSPackageName + " already exists");
		}

		LoggingCleaner lCleaner = new LoggingCleaner();
		
		try {
			ObserverLevels lLevels = new ObserverLevels();
			lLevels.Add("all");
			lLevels.Add("SystemObjectChange");
			
			// The update handle is kept while the package is constructed, added and saved, and the
			// finally block releases it even when the constructor or Save throws.
			lCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels));

			TSPackage lTSP = new TSPackageImpl(iTSPackageName, mSystemImpl,mTSPackageStoragePath,mRepositoryPath);
			mTSPackages.add(lTSP);
			lTSP.Save();
			return lTSP;
		}
		finally
		{
			lCleaner.Clean();
		}
	}
	
	@Override
	public Boolean CheckIfNameExists(String iName) throws DiagnosticException
	{
		for (TSPackage lTSPackage : mTSPackages)
		{
			// There is no null assert here. A null name throws NullPointerException when the list
			// has entries, and returns false when it is empty.
			if (iName.equals(lTSPackage.GetName()))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public void Remove(String iName) throws DiagnosticException
	{
		assert iName != null;
		
		LoggingCleaner lCleaner = new LoggingCleaner();
		
		try {
			ObserverLevels lLevels = new ObserverLevels();
			lLevels.Add("all");
			lLevels.Add("SystemObjectChange");
			
			lCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels));
			// An unknown name throws NotFoundException from the lookup before the list is touched,
			// and the finally block still releases the update handle.
			TSPackage lTSP = GetTSPackageByName(iName);

			mTSPackages.remove(lTSP);

			// The package is taken out of the list before DeletePackage is called on it.
			lTSP.DeletePackage();
		}
		finally
		{
			lCleaner.Clean();
		}
	}

	/**
	 * Restore TSPackages from disk using the repository api.  
	 * Errors for specific TSPackages are logged.
	 */
	public void RestoreTSPackagesFromFile() throws DiagnosticException{
		try{
			// A failure to open or query the repository reaches the outer catch and is rethrown. A
			// failure on one definition is only logged, so if the second of three definitions
			// fails, the first and third are still added.
			IDiagnosticsRepository repositoryAPI = DiagnosticsRepositoryFactory.getDiagnosticsRepository(mRepositoryPath);
			List<TSPackageImpl.TSPackageDef> lTSPackageDefs = repositoryAPI.findObjectsBySubType(TSPackageImpl.sFactory);
			for (TSPackageImpl.TSPackageDef lTSPackageDef : lTSPackageDefs)
			{
				try{
					TSPackage lTSPackage = new TSPackageImpl(lTSPackageDef, mSystemImpl,mTSPackageStoragePath,mRepositoryPath);
					mTSPackages.add(lTSPackage);
				}
				catch (DiagnosticException ex)
				{
					Logger.GetLogger().Log("SystemTrace", "RestoreTSPackagesFromFile: Cannot restore TS Package: " + lTSPackageDef.getID() + ". Error: " + ex.getLocalizedMessage());
				}
			}
		}
		catch (DiagnosticException ex)
		{
			ex.AddMessage("Could not restore any TSPackages.");
			throw ex;
		}
	}
	
	/*
	 * The following block encapsulates Diagnostics System Remote Object functionality.
	 */
	@Override
	public String ROID(){
		// This is null until SetROID is called.
		return mROID;
	}
	
	@Override
	public void SetROID(String iID){
		mROID = iID;
	}
	
	@Override
	@Deprecated
	public void Finalize(){
		Clean();
	}
	
	/**
	 * @see RemoteObjectRegistry#Register(Remotable)
	 */
	private String mROID;
	
	@Override
	public String GetRemotableName(){
		return "TSPackages";
	}
	
	@Override
	public String GetMachineName(){
		StateContainer lGlobalState = StateContainer.GetGlobalState();
		// Returns the empty string when "LocalMachineName" is not set in the global state.
		String retVal = lGlobalState.GetState("LocalMachineName", "");
		return retVal;
	}
	
	@Override
	public void Clean(){
		mCleaner.Clean();
	}
}
