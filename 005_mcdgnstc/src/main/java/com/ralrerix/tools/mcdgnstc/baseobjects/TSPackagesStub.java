/*
 * Stands in for TSPackages on the client side and sends each call as a remote command through
 * mConnectionWrapper to the object identified by mROID. Each command carries the calling method's
 * name, taken from StringHelpers.GetCurrentMethodName(), and the remotable name "TSPackages". The
 * name list and packages fetched by name are kept in an AddCaches observer until ClearCaches
 * empties it. CreateNew and Remove clear those caches before they send their command;
 * CheckIfNameExists always goes remote. The machine name and ROID are fixed at construction, while
 * the connection can be replaced later.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.CommandAttributes;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.FunctorAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonMultitonReturnCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonTransientCollectionReturnCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonTransientReturnCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonVoidCommands;
import com.ralrerix.tools.mcdgnstc.pluginapi.AlreadyExistsException;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverCachesAbstract;
import com.ralrerix.tools.mcdgnstc.pluginapi.TSPackage;
import com.ralrerix.tools.mcdgnstc.pluginapi.TSPackages;

import java.util.Collection;
import java.util.HashMap;

/**
 * A stub of {@link TSPackages} for remote invocation.
 */
public class TSPackagesStub implements TSPackages, Remotable.Stub
{
	/**
	 *  Automatically generated serialVersionUID
	 */
	static final long serialVersionUID = 1L;

	/**
	 * Transient, so it is not serialized; SetConnectionWrapper replaces it.
	 */
	private transient ConnectionWrapperManaged mConnectionWrapper;
	
	private final String mROID;
	
	private final String mMachine;
	
	/**
	 * One cache observer per stub, created for the machine this stub represents.
	 */
	private final transient AddCaches mAddCaches;

	/**
	 * Indicates how to create a new instance of this stub.
	 */
	public static transient final FunctorAbstract<TSPackages, TSPackagesStub> sFunctor = 
		new FunctorAbstract<TSPackages, TSPackagesStub>(){

		/**
		 *  Automatically generated serialVersionUID 
		 */
		private static final long serialVersionUID = 1L;

		// The machine name is not asserted and may be passed through as null.
		@Override
		public TSPackagesStub New(ConnectionWrapperManaged iConnectionWrapper, String iROID, String iMachineName) throws RemoteException{
			assert iConnectionWrapper != null;
			assert iROID != null;
			return new TSPackagesStub(iConnectionWrapper, iROID, iMachineName);
		}
	};
	/**
	 * Constructor:  Sets up the stub.
	 * @param iConnectionWrapper A handler for remote communications.
	 * @param iROID A pointer to the identity of the non-remote instance.
	 * @param iMachineName The name of the machine that this stub represents.
	 * @throws RemoteException 
	 */
	private TSPackagesStub(ConnectionWrapperManaged iConnectionWrapper, String iROID, String iMachineName) throws RemoteException
	{
		// An explicit check, so a null wrapper is still rejected with RemoteException when
		// assertions are disabled; with assertions on, assert false raises AssertionError first.
		if (iConnectionWrapper == null)
		{
			assert false;
			throw new RemoteException("iConnectionWrapper cannot be null");
		}
		assert iROID != null;
		mConnectionWrapper = iConnectionWrapper;
		mROID = iROID;
		mMachine = iMachineName;
		mAddCaches = new AddCaches(iMachineName);
	}
	
	// DESCRIPTION Get all TSPackages names.
	@Override
	public Collection<String> GetTSPackageNames() throws DiagnosticException
	{
		// The same cached collection object is returned on every call until the caches are
		// cleared, so changes a caller makes to it show up in later results.
		if (mAddCaches.mTSPackageNames != null)
		{
			return mAddCaches.mTSPackageNames;
		}
		
		// Only the ROID identifies the target; no other argument is sent, and the command is
		// marked OOB_NO.
		mAddCaches.mTSPackageNames = MultitonTransientCollectionReturnCommands.CommandNoParam.RunCommand(
				mConnectionWrapper,CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(),GetRemotableName(), mROID);
		return mAddCaches.mTSPackageNames;
	}

	// DESCRIPTION Get a TSPackages.
	@Override
	public TSPackage GetTSPackageByName(String iName)throws DiagnosticException
	{
		TSPackage lTSP = null;
		
		// A null map means no package has been cached yet, and a miss falls through to the remote
		// call.
		if (mAddCaches.mTSPackages != null)
		{
			lTSP = mAddCaches.mTSPackages.get(iName);
			if (lTSP != null)
			{
				return lTSP;
			}
		}
		
		// The returned package is built through TSPackageStub.sFunctor. An exception here
		// propagates and nothing is cached.
		lTSP =
			MultitonMultitonReturnCommands.Command1TransientParam.RunCommand(mConnectionWrapper,
					CommandAttributes.OOB_ENUM.OOB_NO, iName, String.class,
					StringHelpers.GetCurrentMethodName(),GetRemotableName(),
					mROID, TSPackageStub.sFunctor);
		
		// Created here, after the call, since a callback may also clear the caches while it runs.
		if (mAddCaches.mTSPackages == null)
		{
			mAddCaches.mTSPackages = new HashMap<String, TSPackage>();
		}
		// Caching by the requested name means that calling GetTSPackageByName("A") twice makes one
		// remote call, as long as nothing clears the caches in between.
		mAddCaches.mTSPackages.put(iName, lTSP);
		
		return lTSP;
	}

	@Override
	public TSPackage CreateNew(String iTSPackageName) throws DiagnosticException, AlreadyExistsException
	{
		// Clearing before the call makes the next GetTSPackageNames fetch a list that includes the
		// new package; the caches are cleared even if the remote call fails.
		mAddCaches.ClearCaches();
		return MultitonMultitonReturnCommands.Command1TransientParam.RunCommand(mConnectionWrapper,
				CommandAttributes.OOB_ENUM.OOB_NO, iTSPackageName, String.class,
					StringHelpers.GetCurrentMethodName(),GetRemotableName(), mROID,
					TSPackageStub.sFunctor);
	}

	// DESCRIPTION Remove a TSPackages.
	@Override
	public void Remove(String iName) throws DiagnosticException
	{
		// Cleared first, so a later lookup of the removed name goes remote instead of returning a
		// cached package.
		mAddCaches.ClearCaches();
		MultitonVoidCommands.Command1TransientParam.
		RunCommand(mConnectionWrapper,CommandAttributes.OOB_ENUM.OOB_NO,
				iName,String.class,StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
	}

	@Override
	public Boolean CheckIfNameExists(String iName) throws DiagnosticException, AlreadyExistsException
	{
		// Never cached; the remote result arrives untyped and is cast to Boolean.
		return (Boolean) MultitonTransientReturnCommands.Command1TransientParam.
		RunCommand(mConnectionWrapper,CommandAttributes.OOB_ENUM.OOB_NO,
				iName,String.class,StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
	}
	
	/*
	 * The following block encapsulates Diagnostics System Remote Object functionality.
	 */
	@Override
	public String ROID(){
		return mROID;
	}
	
	@Override
	public void SetROID(String iID){
		// A stub's ROID is fixed at construction; this only trips an assertion and otherwise does
		// nothing.
		assert false;
	}
	
	@Override
	@Deprecated
	public void Finalize(){
		Clean();
	}
	
	@Override
	public String GetRemotableName(){
		return "TSPackages";
	}
	
	/**
	 * @return the name of the machine that this stub represents
	 */
	@Override
	public String GetMachineName(){
		// Returns the name given at construction rather than reading global state as the local
		// implementation does.
		return mMachine;
	}
	
	@Override
	public void Clean(){
		// Only the cache observer is cleaned; the connection wrapper and ROID are left as they
		// are.
		mAddCaches.Clean();
	}
	private static class AddCaches extends ObserverCachesAbstract
	{
		private Collection<String> mTSPackageNames;
		private HashMap<String, TSPackage> mTSPackages;
		public AddCaches(String iMachineName)
		{
			// Registered as a non-GUI observer that is not machine specific.
			super(iMachineName, "TSPackagesStub_AddCaches", Observer.OBSERVER_TYPE.OBSERVER_NOT_GUI, MACHINE_SPECIFIC.MACHINE_SPECIFIC_NO);
			ClearCaches();
		}
		@Override
		public void ClearCaches()
		{
			// Null means "not fetched", which keeps it distinct from a fetched empty collection.
			mTSPackageNames = null;
			mTSPackages = null;
		}
	}
	@Override
	public void SetConnectionWrapper(ConnectionWrapperManaged iConnectionWrapperManaged){
		mConnectionWrapper = iConnectionWrapperManaged;
	}
}
