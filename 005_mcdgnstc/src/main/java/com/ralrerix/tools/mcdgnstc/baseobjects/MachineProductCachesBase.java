package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverCachesAbstract;
import com.ralrerix.tools.mcdgnstc.pluginapi.Product;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Vector;

/**
 * Caches the {@link Product}s of a machine, both as a whole list and arranged by system check type.
 * The caller decides which kind of Product objects are put in and gets the same kind back.
 */
public abstract class MachineProductCachesBase extends ObserverCachesAbstract {
	//	The whole list of products of the machine.
	protected Collection<Product> mProducts;

	//	The products by system check type, built with BuildCachesOfType(). Note that both this and
	//	mProducts are protected by mRWLock, which is in the derived class.
	protected HashMap<Integer, HashMap<String, Product>> mProductsByType = new HashMap<Integer, HashMap<String, Product>>();

	public MachineProductCachesBase(String iMachineName, String iObserverName, Observer.OBSERVER_TYPE iObserverType,
			ObserverCachesAbstract.MACHINE_SPECIFIC iMachineSpecific) {
		super(iMachineName, iObserverName, iObserverType, iMachineSpecific);
	}

	/**
	 * Caches are dropped before the base class cleans up, so nothing cached outlives the
	 * observer's own cleanup.
	 */
	public void Clean() {
		ClearCaches();
		super.Clean();
	}

	/**
	 * Resets to the "not built" state: a null mProducts is what callers test to decide whether to
	 * rebuild. Here this takes no lock; a derived class that guards the caches has to take its
	 * lock around this call.
	 */
	public void ClearCaches() {
		mProducts = null;
		mProductsByType.clear();
	}

	/**
	 * Arranges the given products by the extended system check types they support, keyed by GUI name.
	 *
	 * @param iProducts
	 * @return The Product caches arranged by SystemCheckType, or null if iProducts is null
	 * @throws ConnectionClosedException
	 * @throws RemoteException
	 * @throws DiagnosticException
	 */
	public HashMap<Integer, HashMap<String, Product>> BuildCachesOfType(Collection<Product> iProducts) throws ConnectionClosedException,
			RemoteException,
			DiagnosticException {
		// A null input gives a null map, not an empty one, so callers who store the result must
		// cope with null.
		if (iProducts == null) {
			return null;
		}

		// The result is built in a fresh map and never touches mProductsByType, so it can be built
		// with no lock held and installed afterwards.
		HashMap<Integer, HashMap<String, Product>> lProductsByType = new HashMap<Integer, HashMap<String, Product>>();
		// A product that supports several extended types lands in each of those buckets, so one
		// Product may appear under several keys.
		for (Product lProduct : iProducts) {
			com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes lSystemCheckTypes = lProduct.GetSystemCheckTypes();
			if (lSystemCheckTypes.HasEx(3)) {
				PutIntoCache(3, lProduct, lProductsByType);
			}
			if (lSystemCheckTypes.HasEx(4)) {
				PutIntoCache(4, lProduct, lProductsByType);
			}
			if (lSystemCheckTypes.HasEx(5)) {
				PutIntoCache(5, lProduct, lProductsByType);
			}
			if (lSystemCheckTypes.HasEx(2)) {
				PutIntoCache(2, lProduct, lProductsByType);
			}
			if (lSystemCheckTypes.HasEx(1)) {
				PutIntoCache(1, lProduct, lProductsByType);
			}
			if (lSystemCheckTypes.HasEx(6)) {
				PutIntoCache(6, lProduct, lProductsByType);
			}
			if (lSystemCheckTypes.HasEx(7)) {
				PutIntoCache(7, lProduct, lProductsByType);
			}
		}
		return lProductsByType;
	}

	/**
	 * Within one bucket products are keyed by GUI name, so a later product with the same GUI name
	 * replaces an earlier one.
	 */
	private void PutIntoCache(Integer iSystemCheckTypeEx, Product iProduct, HashMap<Integer, HashMap<String, Product>> iProductsByType)
			throws ConnectionClosedException, RemoteException, DiagnosticException {
		HashMap<String, Product> lCachedProducts = iProductsByType.get(iSystemCheckTypeEx);
		if (lCachedProducts == null) {
			lCachedProducts = new HashMap<String, Product>();
		}
		lCachedProducts.put(iProduct.GetGUIName(), iProduct);
		// The put is needed even when the bucket already existed only for the newly created case;
		// for an existing bucket it re-stores the same map.
		iProductsByType.put(iSystemCheckTypeEx, lCachedProducts);
	}

	public Collection<Product> RetrieveCache(com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes iSystemCheckTypes)
			throws ConnectionClosedException, RemoteException,
			DiagnosticException {
		// Merging by GUI name removes products that sit under more than one of the requested
		// types, so each appears once.
		HashMap<String, Product> lAllProducts = new HashMap<String, Product>();
		for (Integer lSCT : iSystemCheckTypes.GetSystemCheckTypesEx()) {
			HashMap<String, Product> lProducts = mProductsByType.get(lSCT);
			if (lProducts != null) {
				for (Product lProduct : lProducts.values()) {
					lAllProducts.put(lProduct.GetGUIName(), lProduct);
				}
			}
		}
		//	Sort the products by GUI name, ignoring case.
		Vector<Product> lSortableProducts = new Vector<Product>();
		lSortableProducts.addAll(lAllProducts.values());
		// A failure to read a GUI name compares as equal, which keeps the sort going instead of
		// aborting it.
		Collections.sort(lSortableProducts, new Comparator<Product>() {
			public int compare(Product o1, Product o2) {
				try {
					return o1.GetGUIName().compareToIgnoreCase(o2.GetGUIName());
				} catch (DiagnosticException e) {
					assert (false);
					return 0;
				}
			}
		});
		// Returns a new list each time; an empty one when none of the requested types is cached.
		return lSortableProducts;
	}
}
