package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverCachesAbstract;
import com.ralrerix.tools.mcdgnstc.pluginapi.Product;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Vector;

/**
 * Caches knowledge items, grouped by system check type. This is meant to be extended, since it is
 * meant to cache a collection of items. This collection has to be built by the user.
 *
 */
public abstract class ProductKnowledgeItemCachesBase extends ObserverCachesAbstract {
	@Deprecated protected Collection<Product.KnowledgeItemAndBasicInfo> mKIandBIs;
	protected Collection<Product.KnowledgeItemAndBasicInfo> mKIandBIsEx;
	@Deprecated protected Collection<KnowledgeItem> mKIs;
	protected Collection<KnowledgeItem> mKIsEx;
	/**
	 * Maps a system check type to the items of that type keyed by GUI name, so two items with the
	 * same GUI name and type keep only the last one put.
	 */
	private HashMap<Integer, HashMap<String, KnowledgeItem>> mKIsByType;
	
	
	public ProductKnowledgeItemCachesBase
				(final String						iMachineName,
				 final String 						iObserverName,
				 final Observer.OBSERVER_TYPE 		iObserverType,
				 final MACHINE_SPECIFIC 			iMachineSpecific)
	{
		super(iMachineName, iObserverName, iObserverType, iMachineSpecific);
		mKIsByType = new HashMap<Integer, HashMap<String, KnowledgeItem>>();
		
		// Starts with every collection null, which callers read as "not loaded yet" and which
		// makes the first getter load from the product.
		ClearCaches();
	}

	/**
	 * @see com.ralrerix.tools.mcdgnstc.pluginapi.Observer#Clean()
	 */
	@Override public void Clean() {
		// Drops the cached items before the base class cleans up, so nothing that was cached
		// survives a clean.
		ClearCaches();
		super.Clean();
	}

	/**
	 * @see com.ralrerix.tools.mcdgnstc.pluginapi.ObserverCachesAbstract#ClearCaches()
	 */
	@Override public synchronized void ClearCaches() {
		mKIandBIs	= null;
		mKIandBIsEx	= null;
		mKIs		= null;
		mKIsEx		= null;
		// The per-type map is emptied rather than set to null, since PutIntoCache and
		// RetrieveCache read it without a null check.
		mKIsByType.clear();
	}
	
	/**
	 * Builds cached values.
	 * @param iKIandBIs
	 */
	public synchronized void BuildCachesOfType(Collection<Product.KnowledgeItemAndBasicInfo> iKIandBIs)
  	throws
  		ConnectionClosedException,
  		RemoteException,
  		DiagnosticException
  	{
		// A null input adds nothing and leaves any earlier entries in place; entries are only ever
		// added here, never removed.
		if (iKIandBIs == null)
			return;
		
		for (Product.KnowledgeItemAndBasicInfo lKIandBI: iKIandBIs) {
			// Only the KnowledgeItem.TYPE_* types are cached; any other value is skipped, so RetrieveCache never
			// returns items of that type.
			switch (lKIandBI.mBasicInfo.GetSystemCheckTypeEx()) {
			case KnowledgeItem.TYPE_SYSTEM_CHECK:
			case KnowledgeItem.TYPE_DATA_COLLECTOR:
			case KnowledgeItem.TYPE_CENSUS_COLLECTOR:
			case KnowledgeItem.TYPE_CONTRACT_ID_COLLECTOR:
			case KnowledgeItem.TYPE_CRAWLER:
			case KnowledgeItem.TYPE_RT_SYSTEM_CHECK:
			case KnowledgeItem.TYPE_PRODUCT_PROPERTIES:
				PutIntoCache(lKIandBI.mBasicInfo.GetSystemCheckTypeEx(), lKIandBI.mKI);
				break;
			
			default:
				break;
			}
		}
	}
	
	private void PutIntoCache(Integer iSystemCheckTypeEx, KnowledgeItem iKI)
	throws
		ConnectionClosedException,
		RemoteException,
		DiagnosticException
	{
		HashMap<String, KnowledgeItem> lCachedKIs = mKIsByType.get(iSystemCheckTypeEx);
		// A missing bucket is created on first use and stored back below, so the put on the outer
		// map must stay.
		if (lCachedKIs == null)
			lCachedKIs = new HashMap<String, KnowledgeItem>();
		
		//the size of lCachedKIs is the number of entries in the map, i.e. the
		//number of key - value pairs.
		lCachedKIs.put(iKI.GetGUIName(), iKI);
		mKIsByType.put(iSystemCheckTypeEx, lCachedKIs);
	}

	/**
	 * @return the cached values.
	 * @param iSystemCheckTypes
	 * @throws ConnectionClosedException 
	 * @throws DiagnosticException 
	 * @throws RemoteException 
	 */
	public Collection<KnowledgeItem> RetrieveCache
			(final com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes		iSystemCheckTypes)
	throws
		ConnectionClosedException,
		RemoteException,
		DiagnosticException
	{
		// Keyed by GUI name, so an item found under several requested types appears once in the
		// result.
		HashMap<String, KnowledgeItem>	lAllKIs			= new HashMap<String, KnowledgeItem>();

		// Types that have no bucket are skipped, so an empty or unknown request gives an empty
		// list, not null.
		for (Integer lSCT: iSystemCheckTypes.GetSystemCheckTypesEx()) {
			HashMap<String, KnowledgeItem>	lKIs =	mKIsByType.get(lSCT);
			if (lKIs != null) {
				for (KnowledgeItem lKI: lKIs.values())
					lAllKIs.put(lKI.GetGUIName(), lKI);
			}
		}
		//sort the KIs by guiname...
		Vector<KnowledgeItem> lSortableKIs = new Vector<KnowledgeItem>();
		lSortableKIs.addAll(lAllKIs.values());
		
		Collections.sort(lSortableKIs, new Comparator<KnowledgeItem>(){
			@Override public int compare(KnowledgeItem o1, KnowledgeItem o2) {
				try {
					return o1.GetGUIName().compareToIgnoreCase(o2.GetGUIName());
				} catch (DiagnosticException e) {
					// A GUI name that throws while sorting compares as equal, and the sort goes on
					// instead of failing.
					assert false;
					return 0;
				}
			}
		});
		
		// The list is new on each call, so callers may change it without touching the cache.
		return lSortableKIs;
	}
}
