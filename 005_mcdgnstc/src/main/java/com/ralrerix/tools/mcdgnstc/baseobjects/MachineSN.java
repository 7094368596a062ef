/*
 * Wraps a Machine, forwarding most calls to it while caching its product list, its per-check-type
 * product maps and its system check types in an inner CreateNewProductCaches object guarded by a
 * read-write lock. GetAllProducts and GetAllProductsOfType first look in the cache under the read
 * lock; on a miss they fetch the machine's products, wrap each with ProductSN, build the per-type
 * maps, and store both under the write lock. CreateNewProduct and Clean empty these caches, so the
 * next read fetches again. Construction registers the wrapper in the remote object registry, and
 * Clean releases that registration. CopyProducts copies copyable configuration values from this
 * machine's products onto the same-named products of other machines.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionInfo;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.FunctorSNAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteObjectRegistry;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntries;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntry;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.Machine;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverCachesAbstract;
import com.ralrerix.tools.mcdgnstc.pluginapi.Product;
import com.ralrerix.tools.mcdgnstc.pluginapi.Strings;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemFactory;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MachineSN implements Machine, Remotable.SN<Machine> {
	static final long serialVersionUID = 1L;

	private String mROID;
	Machine mMachine;

	//	Holds the registration in the remote object registry and releases it on Clean().
	private final LoggingCleaner mCleaner;
	/**
	 * Per-machine caches plus the lock that guards them; every cache read and write in this class
	 * goes through this object.
	 */
	private final transient CreateNewProductCaches mCreateNewProductCaches;

	public static final transient FunctorSNAbstract<Machine, MachineSN> sFunctor = new FunctorSNAbstract<Machine, MachineSN>("Machine") {
		private static final long serialVersionUID = 1L;

		public MachineSN New(Machine iT) throws RemoteException {
			assert (iT != null);
			return new MachineSN(iT);
		}
	};

	/**
	 * Private, so the factory's New is the only way shown here to get an instance; the
	 * registration happens last, after every field is set.
	 */
	private MachineSN(Machine iMachine) throws RemoteException {
		assert (iMachine != null);
		mROID = null;
		mMachine = iMachine;
		mCleaner = new LoggingCleaner();
		mCreateNewProductCaches = new CreateNewProductCaches(iMachine.GetMachineName());
		mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
	}

	public String GetName() throws ConnectionClosedException, RemoteException, DiagnosticException {
		return mMachine.GetName();
	}

	public String GetGUIName() throws ConnectionClosedException, RemoteException, DiagnosticException {
		return mMachine.GetGUIName();
	}

	public ConnectionInfo GetConnectionInfo() throws ConnectionClosedException, RemoteException, DiagnosticException {
		return mMachine.GetConnectionInfo();
	}

	public String GetNodeName() throws ConnectionClosedException, RemoteException, DiagnosticException {
		return mMachine.GetNodeName();
	}

	public Product CreateNewProduct(String iProductName) throws DiagnosticException {
		assert (iProductName != null);
		// The caches are emptied before the product is created, so the next GetAllProducts or
		// GetAllProductsOfType call fetches a list that includes the new product.
		mCreateNewProductCaches.ClearCaches();
		return ProductSN.sFunctor.Create(iProductName, mMachine.CreateNewProduct(iProductName));
	}

	public Collection<Product> GetAllProducts() throws ConnectionClosedException, RemoteException, DiagnosticException {
		mCreateNewProductCaches.mRWLock.readLock().lock();
		try {
			// A null mProducts means the cache is empty, because ClearCaches sets it to null; a
			// non-null list is returned as is, with no copy.
			if (mCreateNewProductCaches.mProducts != null) {
				return mCreateNewProductCaches.mProducts;
			}
		} finally {
			mCreateNewProductCaches.mRWLock.readLock().unlock();
		}

		// The remote fetch and the map building run with no lock held, so readers are not blocked
		// during the remote call; the results are then stored together under the write lock.
		Collection<Product> lProducts = hGetAllProducts();
		//	SN the given products and then build the caches on top of them.
		HashMap<Integer, HashMap<String, Product>> lProductsByType = mCreateNewProductCaches.BuildCachesOfType(lProducts);
		mCreateNewProductCaches.mRWLock.writeLock().lock();
		try {
			mCreateNewProductCaches.mProducts = lProducts;
			mCreateNewProductCaches.mProductsByType = lProductsByType;
		} finally {
			mCreateNewProductCaches.mRWLock.writeLock().unlock();
		}

		return lProducts;
	}

	/**
	 * Builds a new Vector on each call and does not touch the caches; an empty product list from
	 * the machine gives an empty Vector, never null.
	 */
	public Collection<Product> hGetAllProducts() throws ConnectionClosedException, RemoteException, DiagnosticException {
		Collection<Product> lAllProducts = mMachine.GetAllProducts();
		Collection<Product> lProducts = new Vector<Product>();

		//	Wrap every product of the machine in a Product SN
		for (Product lProduct : lAllProducts) {
			Product lProductSN = ProductSN.sFunctor.Create(lProduct.GetName(), lProduct);
			lProducts.add(lProductSN);
		}
		return lProducts;
	}

	public Collection<Product> GetAllProductsOfType(com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes iSystemCheckTypes)
			throws ConnectionClosedException, RemoteException,
			DiagnosticException {
		mCreateNewProductCaches.mRWLock.readLock().lock();
		try {
			if (mCreateNewProductCaches.mProducts != null) {
				// RetrieveCache merges the maps of each requested check type, keeping one product
				// per GUI name, and returns a new Vector sorted by GUI name ignoring case.
				return mCreateNewProductCaches.RetrieveCache(iSystemCheckTypes);
			}
		} finally {
			mCreateNewProductCaches.mRWLock.readLock().unlock();
		}

		Collection<Product> lProducts = hGetAllProducts();
		//	SN the given products and then build the caches on top of them.
		HashMap<Integer, HashMap<String, Product>> lProductsByType = mCreateNewProductCaches.BuildCachesOfType(lProducts);
		mCreateNewProductCaches.mRWLock.writeLock().lock();
		try {
			mCreateNewProductCaches.mProducts = lProducts;
			mCreateNewProductCaches.mProductsByType = lProductsByType;
			// The result is built while the write lock is still held, so it comes from exactly the
			// maps just stored.
			return mCreateNewProductCaches.RetrieveCache(iSystemCheckTypes);
		} finally {
			mCreateNewProductCaches.mRWLock.writeLock().unlock();
		}
	}

	@Deprecated
	public com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes GetSystemCheckTypes()
			throws ConnectionClosedException, RemoteException, DiagnosticException {
		// Follows the same cache pattern as GetAllProducts, but for the machine's check types;
		// ClearCaches resets this value to null too.
		mCreateNewProductCaches.mRWLock.readLock().lock();
		try {
			if (mCreateNewProductCaches.mSystemCheckTypes != null) {
				return mCreateNewProductCaches.mSystemCheckTypes;
			}
		} finally {
			mCreateNewProductCaches.mRWLock.readLock().unlock();
		}

		com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes lSystemCheckTypes = mMachine.GetSystemCheckTypes();
		mCreateNewProductCaches.mRWLock.writeLock().lock();
		try {
			mCreateNewProductCaches.mSystemCheckTypes = lSystemCheckTypes;
		} finally {
			mCreateNewProductCaches.mRWLock.writeLock().unlock();
		}
		return lSystemCheckTypes;
	}

	public void GetXML(StringBuffer ioSB) throws DiagnosticException {
		// Throws on every call, so callers must not ask this wrapper for XML.
		assert (false);
		throw new DiagnosticException("Illegal call to Machine.GetXML().");
	}

	public com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL GetWarningLevel(
			com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes iSystemCheckTypes) throws DiagnosticException {
		return mMachine.GetWarningLevel(iSystemCheckTypes);
	}

	@Deprecated
	public void SetWarningLevel(com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL iWarningLevel,
			KnowledgeItem.SYSTEM_CHECK_TYPE iSystemCheckType) throws DiagnosticException {
		mMachine.SetWarningLevel(iWarningLevel, iSystemCheckType);
	}

	public void SetWarningLevelEx(com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL iWarningLevel,
			Integer iSystemCheckType) throws DiagnosticException {
		mMachine.SetWarningLevelEx(iWarningLevel, iSystemCheckType);
	}

	public Collection<com.ralrerix.tools.mcdgnstc.pluginapi.System.DiscoveredMachine> DiscoverMachines() throws DiagnosticException {
		return mMachine.DiscoverMachines();
	}

	/**
	 * Does a linear, case-insensitive search; an empty collection gives false.
	 */
	private boolean IsInVector(String iLookingFor, Collection<String> iVector) {
		for (String lItem : iVector) {
			if (lItem.equalsIgnoreCase(iLookingFor)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Keeps the system's machines whose GetName matches one of the requested names, ignoring case.
	 * The system's order is kept, and names that match no machine are simply left out.
	 */
	public Vector<Machine> GetAllMachines(Collection<String> iMachineNameTos) throws DiagnosticException {
		com.ralrerix.tools.mcdgnstc.pluginapi.System lSystem = SystemFactory.GetSystem();
		Collection<Machine> lMachines = lSystem.GetAllMachines();
		Vector<Machine> lFilteredMachines = new Vector<Machine>();
		for (Machine lMachine : lMachines) {
			if (IsInVector(lMachine.GetName(), iMachineNameTos)) {
				lFilteredMachines.add(lMachine);
			}
		}
		return lFilteredMachines;
	}

	enum THROW_OR_NOT {
		THROW,
		DONT_THROW
	}

	/**
	 * Returns the first product whose GetName equals the name, ignoring case. DONT_THROW turns a
	 * miss into a null result instead of an exception.
	 */
	private Product GetProductByName(Machine iMachine, String iProductName, THROW_OR_NOT iThrowOrNot) throws DiagnosticException {
		Collection<Product> lProducts = iMachine.GetAllProducts();
		for (Product lProduct : lProducts) {
			if (lProduct.GetName().equalsIgnoreCase(iProductName)) {
				return lProduct;
			}
		}
		if (iThrowOrNot == THROW_OR_NOT.DONT_THROW) {
			return null;
		}
		throw new DiagnosticException("Could not find product, " + iProductName + ", on the machine, " + iMachine.GetGUIName());
	}

	/**
	 * Matches on GUI name, ignoring case, among the items found for the version the system reports
	 * for the product's machine; a miss throws.
	 */
	private KnowledgeItem GetKIByName(Product iProduct, String iKIName) throws DiagnosticException {
		Integer lVersion = SystemFactory.GetSystem().GetVersion(iProduct.GetMachineName());
		Collection<KnowledgeItem> lKIs = Product.ExMethodsHelper.GetAllKnowledgeItems(lVersion, iProduct);
		for (KnowledgeItem lKI : lKIs) {
			if (lKI.GetGUIName().equalsIgnoreCase(iKIName)) {
				return lKI;
			}
		}
		throw new DiagnosticException("Could not find the KnowledgeItem, " + iKIName + ", in the product, " + iProduct.GetGUIName() +
									  ", on the machine, " + iProduct.GetMachineName());
	}

	/**
	 * Unlike the product and item lookups, this match is exact and case-sensitive on GetName.
	 */
	private ConfigurationEntry GetCEByName(KnowledgeItem iKI, String iCEName) throws DiagnosticException {
		Integer lVersion = SystemFactory.GetSystem().GetVersion(iKI.GetMachineName());
		ConfigurationEntries lCEs = KnowledgeItem.ExMethodsHelper.ConfigurationEntries(lVersion, iKI);
		Collection<ConfigurationEntry> lCE_Collection = lCEs.GetValues();
		for (ConfigurationEntry lCE : lCE_Collection) {
			if (lCE.GetName().equals(iCEName)) {
				return lCE;
			}
		}
		throw new DiagnosticException("Could not find the ConfigurationEntry, " + iCEName + ", in the KnowledgeItem, " +
									  iKI.GetGUIName() + ", on the machine, " + iKI.GetMachineName());
	}

	private static class ProductKeys implements Serializable {
		private static final long serialVersionUID = 1L;
		public final String mMachineName;
		public final String mProductName;

		public ProductKeys(String iMachineName, String iProductName) {
			mMachineName = iMachineName;
			mProductName = iProductName;
		}

		/**
		 * Joins the names with a colon, for example machine "m1" and product "p" give "m1:p", and
		 * an empty product name gives "m1:".
		 */
		public String GetKey() {
			return mMachineName + ":" + mProductName;
		}
	}

	/**
	 * Loops over every target machine and every product name, so two machines and three names give
	 * six passes. The returned map holds error messages keyed by machine:product; an empty map
	 * means no lookup or copy threw.
	 */
	public HashMap<String, String> CopyProducts(Strings iMachineNameTos, Strings iProductNames) throws DiagnosticException {
		HashMap<String, String> lErrorMap = new HashMap<String, String>();
		Vector<Machine> lToMachines = GetAllMachines(iMachineNameTos.GetCollection());

		for (Machine lToMachine : lToMachines) {
			for (String lProductName : iProductNames.GetCollection()) {
				try {
					// Passing this makes the source lookup go through this wrapper's cached
					// GetAllProducts, while the target machine is queried directly.
					Product lFromProduct = GetProductByName(this, lProductName, THROW_OR_NOT.THROW);
					Product lToProduct = GetProductByName(lToMachine, lProductName, THROW_OR_NOT.DONT_THROW);
					if (lFromProduct == null || lToProduct == null) {
						// A target machine without the product is skipped silently and records no
						// error.
						continue;
					}
					for (KnowledgeItem lFromKI : lFromProduct.GetAllKnowledgeItemsEx()) {
						try {
							// Target items are found by the source item's GUI name; if one is
							// missing, the exception ends work on this item only, and the loop
							// moves on to the next item.
							KnowledgeItem lToKI = GetKIByName(lToProduct, lFromKI.GetGUIName());
							Collection<ConfigurationEntry> lFromCEs = null;
							Integer lVersion = SystemFactory.GetSystem().GetVersion(lFromKI.GetMachineName());
							ConfigurationEntries lFromCEsObj = KnowledgeItem.ExMethodsHelper.ConfigurationEntries(lVersion, lFromKI);
							lFromCEs = lFromCEsObj.GetValues();
							for (ConfigurationEntry lFromCE : lFromCEs) {
								ConfigurationEntry lToCE = GetCEByName(lToKI, lFromCE.GetName());
								int lCopyable = lFromCE.GetCrossMachineCopyable();
								//	Only copy the parameter if it is marked as copyable across machines
								if (lCopyable == 1) {
									lToCE.SetValue(lFromCE);
								}
							}
						} catch (DiagnosticException ex) {
							ProductKeys lToProductKeys = new ProductKeys(lToProduct.GetMachineName(), lToProduct.GetName());
							// Errors for the same target product share one key, so a later failure
							// replaces the message of an earlier one.
							lErrorMap.put(lToProductKeys.GetKey(), ex.getLocalizedMessage());
						}
					}
				} catch (DiagnosticException ex) {
					// Failures outside the item loop, such as the source product not being found,
					// use an empty product name, so every such error for one machine lands under
					// the same key.
					ProductKeys lToProductKeys = new ProductKeys(lToMachine.GetMachineName(), "");
					lErrorMap.put(lToProductKeys.GetKey(), ex.getLocalizedMessage());
				}
			}
		}
		return lErrorMap;
	}

	public String ROID() {
		return mROID;
	}

	/**
	 * The ROID stays null until a caller sets it.
	 */
	public void SetROID(String iROID) {
		mROID = iROID;
	}

	@Deprecated
	public void Finalize() {
		Clean();
	}

	public String GetRemotableName() {
		return "Machine";
	}

	public String GetMachineName() {
		return mMachine.GetMachineName();
	}

	/**
	 * The caches are cleared before the registry registration is released.
	 */
	public void Clean() {
		mCreateNewProductCaches.Clean();
		mCleaner.Clean();
	}

	private static class CreateNewProductCaches extends MachineProductCachesBase {
		private com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes mSystemCheckTypes;
		private final ReentrantReadWriteLock mRWLock = new ReentrantReadWriteLock();

		public CreateNewProductCaches(String iMachineName) {
			super(iMachineName, "MachineSN_CreateNewProductCaches", Observer.OBSERVER_TYPE.OBSERVER_NOT_GUI,
					ObserverCachesAbstract.MACHINE_SPECIFIC.MACHINE_SPECIFIC_YES);
			// Field initializers run after super() returns, so mRWLock already exists when this
			// call takes it.
			ClearCaches();
		}

		/**
		 * Takes the write lock so a clear cannot interleave with a reader that is checking or
		 * returning cached values.
		 */
		public void ClearCaches() {
			mRWLock.writeLock().lock();
			try {
				super.ClearCaches();
				mSystemCheckTypes = null;
			} finally {
				mRWLock.writeLock().unlock();
			}
		}
	}

	/**
	 * Replaces the wrapped machine but leaves the caches as they are, so products cached from the
	 * previous machine are still served until the caches are cleared.
	 */
	public void Set(Machine iMachineSN) {
		mMachine = iMachineSN;
	}
}
