package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.CommandAttributes;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionInfo;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.FunctorAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonMultitonCollectionReturnCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonTransientCollectionReturnCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonTransientReturnCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonVoidCommands;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.Machine;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverCachesAbstract;
import com.ralrerix.tools.mcdgnstc.pluginapi.Product;
import com.ralrerix.tools.mcdgnstc.pluginapi.Strings;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.DiscoveredMachine;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MachineStub implements Machine, Remotable.Stub
{
	static final long serialVersionUID = 1;
	/**
	 * Transient, so a deserialized stub has no connection until SetConnectionWrapper is called;
	 * the cache fields below are rebuilt empty during deserialization.
	 */
	private transient ConnectionWrapperManaged mConnectionWrapper;
	/**
	 * Passed with every remote command to pick the server-side object; final and serialized, so it
	 * survives deserialization.
	 */
	private final String mROID;
	/**
	 * Serialized machine name, used to build each cache object and returned by GetMachineName.
	 */
	private final String mMachine;
	/**
	 * Held apart from NodeNameCaches, so no ClearCaches or Clean call shown here resets it; it
	 * stays until the stub is deserialized again.
	 */
	private transient String mNodeName;
	
	private transient CreateNewProductCaches mCreateNewProductCaches;
	private transient WarningLevelCaches mWarningLevelCaches;
	private transient NodeNameCaches mNodeNameCaches;
	
	/**
	 * The constructor is private, so stubs come from this factory; remote commands that return
	 * machines can be handed it, as hGetAllProducts hands ProductStub.sFunctor for products.
	 */
	public static final transient FunctorAbstract<Machine, MachineStub> sFunctor = new FunctorAbstract<Machine, MachineStub>()
	{
		private static final long serialVersionUID = 1;
		@Override
		public MachineStub New(ConnectionWrapperManaged iConnectionWrapper, String iROID, String iMachineName) throws RemoteException
		{
			assert iConnectionWrapper != null;
			assert iROID != null;
			return new MachineStub(iConnectionWrapper, iROID, iMachineName);
		}
	};
	
	/**
	 * A null wrapper throws RemoteException even with assertions off, while a null ROID is caught
	 * only by the assert.
	 */
	private MachineStub(ConnectionWrapperManaged iConnectionWrapper, final String iROID, final String iMachineName) throws RemoteException
	{
		if(iConnectionWrapper == null)
		{
			assert false;
			throw new RemoteException("iConnectionWrapper cannot be null");
		}
		assert iROID != null;
		mConnectionWrapper = iConnectionWrapper;
		mROID = iROID;
		mMachine = iMachineName;
		mNodeName = null;
		mCreateNewProductCaches = new CreateNewProductCaches(iMachineName);
		mWarningLevelCaches = new WarningLevelCaches(iMachineName);
		mNodeNameCaches = new NodeNameCaches(iMachineName);
	}

	/**
	 * defaultReadObject restores mROID and mMachine; the caches are then rebuilt from mMachine,
	 * mNodeName stays null and mConnectionWrapper stays null.
	 */
	private void readObject(ObjectInputStream iIn) throws IOException, ClassNotFoundException
	{
		iIn.defaultReadObject();
		mCreateNewProductCaches = new CreateNewProductCaches(mMachine);
		mWarningLevelCaches = new WarningLevelCaches(mMachine);
		mNodeNameCaches = new NodeNameCaches(mMachine);
	}

	@Override
	public String GetName() throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		// GetName and GetGUIName use separate cache slots, each kept until the cache is cleared.
		if(mNodeNameCaches.mNodeName != null)
		{
			return(mNodeNameCaches.mNodeName);
		}
		mNodeNameCaches.mNodeName = (String) MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
		return(mNodeNameCaches.mNodeName);
	}

	@Override
	public String GetGUIName() throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		// Uses its own cache slot, separate from the one used by GetName.
		if(mNodeNameCaches.mGUIName != null)
		{
			return(mNodeNameCaches.mGUIName);
		}
		mNodeNameCaches.mGUIName = (String) MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
		return(mNodeNameCaches.mGUIName);
	}

	@Override
	public ConnectionInfo GetConnectionInfo() throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		// Not cached: every call is a round trip to the server.
		return((ConnectionInfo) MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID));
	}

	@Override
	public String GetNodeName() throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		// Fetched once per stub; a null reply is not cached, so it is asked for again on the next
		// call.
		if(mNodeName != null)
		{
			return(mNodeName);
		}
		mNodeName = (String) MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
		return(mNodeName);
	}

	@Override
	public Product CreateNewProduct(String iProductName) throws DiagnosticException
	{
		// Empties the product caches before rejecting the call; with assertions on, the assert
		// fails first.
		mCreateNewProductCaches.ClearCaches();
		assert false;
		throw new DiagnosticException("Illegal call to Machine.CreateNewProduct().");
	}

	@Override
	public Collection<Product> GetAllProducts() throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		// The products are fetched outside the lock, so concurrent first calls may each query the server.
		mCreateNewProductCaches.mRWLock.readLock().lock();
		try
		{
			if(mCreateNewProductCaches.mProducts != null)
			{
				return(mCreateNewProductCaches.mProducts);
			}
		}
		finally
		{
			mCreateNewProductCaches.mRWLock.readLock().unlock();
		}

		// The per-type map is built before taking the write lock, so the lock is held only while
		// the two fields are assigned.
		Collection<Product>lProducts = hGetAllProducts();
		HashMap<Integer, HashMap<String, Product>> lProductsByType = mCreateNewProductCaches.BuildCachesOfType(lProducts);
		
		mCreateNewProductCaches.mRWLock.writeLock().lock();
		try
		{
			// Both fields are set under one write lock, so a reader never sees products without
			// their per-type map.
			mCreateNewProductCaches.mProducts = lProducts;
			mCreateNewProductCaches.mProductsByType = lProductsByType;
		}
		finally
		{
			mCreateNewProductCaches.mRWLock.writeLock().unlock();
		}
		return(lProducts);
	}
	
	/**
	 * Fetches all products of this machine from the server.
	 */
	private Collection<Product> hGetAllProducts() throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		// Passes the literal "GetAllProducts" where other calls pass
		// StringHelpers.GetCurrentMethodName(), so the request names the public method whichever
		// caller reaches it.
		return(MultitonMultitonCollectionReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, "GetAllProducts", GetRemotableName(), mROID, ProductStub.sFunctor));
	}

	@Override
	public Collection<Product> GetAllProductsOfType(SystemCheckTypes iSystemCheckTypes) throws DiagnosticException
	{
		// The products are fetched outside the lock, so concurrent first calls may each query the server.
		mCreateNewProductCaches.mRWLock.readLock().lock();
		try
		{
			// mProducts serves as the marker for both fields, since they are always assigned and
			// cleared together.
			if(mCreateNewProductCaches.mProducts != null)
			{
				return(mCreateNewProductCaches.RetrieveCache(iSystemCheckTypes));
			}
		}
		finally
		{
			mCreateNewProductCaches.mRWLock.readLock().unlock();
		}

		Collection<Product>lProducts = hGetAllProducts();
		HashMap<Integer, HashMap<String, Product>> lProductsByType = mCreateNewProductCaches.BuildCachesOfType(lProducts);
		
		mCreateNewProductCaches.mRWLock.writeLock().lock();
		try
		{
			mCreateNewProductCaches.mProducts = lProducts;
			mCreateNewProductCaches.mProductsByType = lProductsByType;
			// The lookup runs while the write lock is still held, so it reads the maps just stored
			// even if ClearCaches runs right after.
			return(mCreateNewProductCaches.RetrieveCache(iSystemCheckTypes));
		}
		finally
		{
			mCreateNewProductCaches.mRWLock.writeLock().unlock();
		}
		
	}
	
	@Override
	@Deprecated
	public SystemCheckTypes GetSystemCheckTypes() throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		mCreateNewProductCaches.mRWLock.readLock().lock();
		try
		{
			if(mCreateNewProductCaches.mSystemCheckTypes != null)
			{
				return(mCreateNewProductCaches.mSystemCheckTypes);
			}
		}
		finally
		{
			mCreateNewProductCaches.mRWLock.readLock().unlock();
		}
		// Same pattern as GetAllProducts: fetched outside the lock, then stored under the write
		// lock.
		SystemCheckTypes lSystemCheckTypes = (SystemCheckTypes) MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
		mCreateNewProductCaches.mRWLock.writeLock().lock();
		try
		{
			mCreateNewProductCaches.mSystemCheckTypes = lSystemCheckTypes;
		}
		finally
		{
			mCreateNewProductCaches.mRWLock.writeLock().unlock();
		}
		return(lSystemCheckTypes);
	}

	@Override
	public void GetXML(StringBuffer ioSB) throws DiagnosticException
	{
		assert false;
		throw new DiagnosticException("Illegal call to Machine.GetXML().");
	}

	@Override
	public WARNING_LEVEL GetWarningLevel(SystemCheckTypes iSystemCheckTypes) throws DiagnosticException
	{
		// Keyed by GetKeyEx(); a miss returns null and falls through to the server, and a null
		// reply is stored but still counts as a miss.
		WARNING_LEVEL lWarningLevel = mWarningLevelCaches.mWarningLevels.get(iSystemCheckTypes.GetKeyEx());
		if(lWarningLevel != null)
		{
			return (lWarningLevel);
		}
		lWarningLevel = (WARNING_LEVEL) MultitonTransientReturnCommands.Command1TransientParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, iSystemCheckTypes,
				SystemCheckTypes.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
		mWarningLevelCaches.mWarningLevels.put(iSystemCheckTypes.GetKeyEx(), lWarningLevel);
		return (lWarningLevel);
	}

	@Override
	@Deprecated
	public void SetWarningLevel(WARNING_LEVEL iWarningLevel, KnowledgeItem.SYSTEM_CHECK_TYPE iSystemCheckType) throws DiagnosticException
	{
		// The whole map is emptied, not just this type, so every later GetWarningLevel call asks
		// the server again.
		mWarningLevelCaches.ClearCaches();
		MultitonVoidCommands.Command2TransientParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, iWarningLevel, WARNING_LEVEL.class, iSystemCheckType, KnowledgeItem.SYSTEM_CHECK_TYPE.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
		return;
	}

	@Override
	public void SetWarningLevelEx(WARNING_LEVEL iWarningLevel, Integer iSystemCheckType) throws DiagnosticException
	{
		mWarningLevelCaches.ClearCaches();
		// Same as SetWarningLevel, but the check type travels as an Integer with Integer.class as
		// its declared type.
		MultitonVoidCommands.Command2TransientParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, iWarningLevel, WARNING_LEVEL.class, iSystemCheckType, Integer.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
		return;
	}

	@Override
	public Collection<DiscoveredMachine> DiscoverMachines() throws DiagnosticException
	{
		// Kept in the product caches, so ClearCaches there (including a call to CreateNewProduct)
		// forces a new discovery; these reads take no lock.
		if(mCreateNewProductCaches.mDiscoveredMachines != null)
		{
			return(mCreateNewProductCaches.mDiscoveredMachines);
		}
		mCreateNewProductCaches.mDiscoveredMachines = MultitonTransientCollectionReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
		return(mCreateNewProductCaches.mDiscoveredMachines);
	}

	@Override
	public String ROID()
	{
		return (mROID);
	}

	@Override
	public void SetROID(String iID)
	{
		// mROID is final, so the call changes nothing; with assertions on it fails.
		assert false;
	}

	@Override
	@Deprecated
	public void Finalize()
	{
		// Kept only as a deprecated alias of Clean.
		Clean();
	}
	
	@Override
	public String GetRemotableName()
	{
		// Sent as the object-type name with every command, next to the method name and mROID.
		return "Machine";
	}

	@Override
	public String GetMachineName()
	{
		return (mMachine);
	}
	
	@Override
	public void Clean()
	{
		// Each cache object's Clean is inherited from its base class.
		mCreateNewProductCaches.Clean();
		mWarningLevelCaches.Clean();
		mNodeNameCaches.Clean();
	}
	
	/**
	 * Adds discovered machines and system check types to the product caches of its base class;
	 * mRWLock guards the products, the per-type map and the check types.
	 */
	private static class CreateNewProductCaches extends MachineProductCachesBase
	{
		private Collection<DiscoveredMachine> mDiscoveredMachines;
		private SystemCheckTypes mSystemCheckTypes;
		
		private final ReentrantReadWriteLock mRWLock = new ReentrantReadWriteLock();
		
		public CreateNewProductCaches(String iMachineName)
		{
			super(iMachineName, "MachineStub_CreateNewProductCaches", Observer.OBSERVER_TYPE.OBSERVER_NOT_GUI, ObserverCachesAbstract.MACHINE_SPECIFIC.MACHINE_SPECIFIC_YES);
			// The lock's field initializer runs before this line, so ClearCaches can take it.
			ClearCaches();
		}

		@Override
		public void ClearCaches()
		{
			// Cleared under the write lock, so a reader holding the read lock never sees
			// half-cleared products.
			mRWLock.writeLock().lock();
			try
			{
				super.ClearCaches();
				mDiscoveredMachines = null;
				mSystemCheckTypes = null;
			}
			finally
			{
				mRWLock.writeLock().unlock();
			}
		}
	}
	
	private static class WarningLevelCaches extends ObserverCachesAbstract
	{
		/**
		 * Map from SystemCheckTypes.GetKeyEx() to the level the server returned; accessed without
		 * a lock.
		 */
		HashMap<String, WARNING_LEVEL> mWarningLevels;
		
		public WarningLevelCaches(String iMachineName)
		{
			super(iMachineName, "MachineStub_WarningLevelCaches", Observer.OBSERVER_TYPE.OBSERVER_NOT_GUI, ObserverCachesAbstract.MACHINE_SPECIFIC.MACHINE_SPECIFIC_YES);
			// The map must exist before ClearCaches on the next line, which calls clear() on it.
			this.mWarningLevels = new HashMap<String, WARNING_LEVEL>();
			ClearCaches();
		}

		@Override
		public void ClearCaches()
		{
			mWarningLevels.clear();
		}
	}
	
	private static class NodeNameCaches extends ObserverCachesAbstract
	{
		private String mNodeName;
		private String mGUIName;
		
		public NodeNameCaches(String iMachineName)
		{
			super(iMachineName, "MachineStub_NodeNameCaches", Observer.OBSERVER_TYPE.OBSERVER_NOT_GUI, ObserverCachesAbstract.MACHINE_SPECIFIC.MACHINE_SPECIFIC_YES);
			ClearCaches();
		}

		@Override
		public void ClearCaches()
		{
			// Both slots are reset together, so GetName and GetGUIName each fetch again on their
			// next call.
			mNodeName = null;
			mGUIName = null;
		}
	}

	@Override
	public void SetConnectionWrapper(ConnectionWrapperManaged iConnectionWrapper)
	{
		// Replaces the connection used by all later commands; the caches are not touched.
		mConnectionWrapper = iConnectionWrapper;
	}

	@Override
	@SuppressWarnings("unchecked")
	public HashMap<String, String> CopyProducts(Strings iMachineNameTos, Strings iProductNames) throws DiagnosticException
	{
		// The reply is cast unchecked to a String-to-String map; nothing is cached and no product
		// cache is cleared, so GetAllProducts may return products fetched before the copy.
		return (HashMap<String, String>) MultitonTransientReturnCommands.Command2TransientParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, iMachineNameTos,
				Strings.class, iProductNames, Strings.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
	}
}
