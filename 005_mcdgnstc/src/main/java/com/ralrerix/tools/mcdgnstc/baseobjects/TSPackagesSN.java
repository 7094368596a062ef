package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.FunctorSNAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteObjectRegistry;
import com.ralrerix.tools.mcdgnstc.pluginapi.AlreadyExistsException;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.TSPackage;
import com.ralrerix.tools.mcdgnstc.pluginapi.TSPackages;

import java.util.Collection;

/**
 * Serializable wrapper sent in place of a TSPackages; each call is forwarded to the wrapped
 * instance.
 */
public class TSPackagesSN implements TSPackages, Remotable.SN<TSPackages>
{
	/**
	 *  Automatically generated serial version uid.
	 */
	static final long serialVersionUID = 1L;

	/**
	 * A wrapper for packaging a call to the 
	 * non remote implementation of {@link TSPackages}
	 */
	TSPackages mTSPackages;
	
	/**
	 * Holds the registry handle taken in the constructor so Clean can unregister this wrapper.
	 */
	private final LoggingCleaner mCleaner;

	/**
	 * This is a singleton object that defines to SN for TSPackages.
	 */
	public static transient final FunctorSNAbstract<TSPackages, TSPackagesSN> sFunctor = 
		new FunctorSNAbstract<TSPackages, TSPackagesSN>("TSPackages"){
		/**
		 *  Automatically generated serialVersionUID
		 */
		private static final long serialVersionUID = 1L;

		@Override
		public TSPackagesSN New(TSPackages iT) throws RemoteException{
			assert iT != null;
			return new TSPackagesSN(iT);
		}
	};
	
	/**
	 * Constructor:  Wraps the passed in {@link TSPackages} instance
	 * with its serializable equivalent.
	 * @param iTSPackages A instance to wrap for remote access.
	 * @throws RemoteException 
	 */
	private TSPackagesSN(TSPackages iTSPackages) throws RemoteException{
		
		assert iTSPackages != null;
		mROID = null;
		mTSPackages = iTSPackages;
		mCleaner = new LoggingCleaner();
		// Unlike TSPackagesImpl, the wrapper always registers itself, so remote calls can reach it
		// by its ROID.
		mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
	}

	// DESCRIPTION Get all TSPackage names.
	@Override
	public Collection<String> GetTSPackageNames() throws DiagnosticException
	{
		return mTSPackages.GetTSPackageNames();
	}

	// DESCRIPTION Get a TSPackage via its name.
	@Override
	public TSPackage GetTSPackageByName(String iName)throws DiagnosticException
	{
		assert iName != null;
		// The package that comes back is wrapped in its own serializable form before it is
		// returned to the remote caller.
		TSPackage lTSP = mTSPackages.GetTSPackageByName(iName);
		return TSPackageSN.sFunctor.Create(iName, lTSP);
	}

	@Override
	public TSPackage CreateNew(String iTSPackageName) throws DiagnosticException, AlreadyExistsException
	{
		assert iTSPackageName != null;

		return TSPackageSN.sFunctor.Create(iTSPackageName, mTSPackages.CreateNew(iTSPackageName));
	}

	// DESCRIPTION Remove a TSPackage via its name.
	@Override
	public void Remove(String iName) throws DiagnosticException
	{
		assert iName != null;
		
		LoggingCleaner lCleaner = new LoggingCleaner();
		
		try {
			ObserverLevels lLevels = new ObserverLevels();
			lLevels.Add("all");
			lLevels.Add("SystemObjectChange");
			
			// This opens a second smart-update scope around the one TSPackagesImpl.Remove opens
			// for the same levels.
			lCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels));

			mTSPackages.Remove(iName);
		}
		finally
		{
			lCleaner.Clean();
		}
	}

	@Override
	public Boolean CheckIfNameExists(String iName) throws DiagnosticException, AlreadyExistsException
	{
		return mTSPackages.CheckIfNameExists(iName);
	}
	
	/*
	 * The following block encapsulates Diagnostics System Remote Object functionality.
	 */
	private String mROID;
	@Override
	public String ROID(){
		return mROID;
	}
	@Override
	public void SetROID(String iROID){
		mROID = iROID;
	}
	@Override
	@Deprecated
	public void Finalize(){
		Clean();
	}
	
	@Override
	public String GetRemotableName(){
		// Returns "TSPackages", the same name used by the impl and the stub.
		return "TSPackages";
	}
	
	@Override
	public String GetMachineName(){
		// Reports the wrapped object's machine rather than storing its own.
		String retVal = mTSPackages.GetMachineName();
		return retVal;
	}
	
	@Override
	public void Clean(){
		mCleaner.Clean();
	}
	@Override
	public void Set(TSPackages iTSPackages){
		mTSPackages = iTSPackages;
	}
}
