/*
 * Wraps a Product as a remotable object that answers repeated queries from local caches instead of
 * asking the wrapped product each time. Construction registers the wrapper with the remote object
 * registry and keeps the registration in a cleaner that Clean later runs. GUI name, system check
 * types and basic info are each fetched lazily on first use and kept in their own fields.
 * Knowledge item lists are fetched from the wrapped product, and each item is wrapped through
 * KnowledgeItemSN's functor. The results go into a nested cache object whose by-type map serves
 * the OfType queries. Inserting a knowledge item clears those caches first, so the next query
 * reloads them.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.FunctorSNAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteObjectRegistry;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.LogFileExtendedPathName;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverCachesAbstract;
import com.ralrerix.tools.mcdgnstc.pluginapi.Product;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemFactory;

import java.util.Collection;
import java.util.Vector;

/**
 * Wrapper around a Product that caches its knowledge items, GUI name, system check types and basic info.
 *
 */
public class ProductSN implements Product, Remotable.SN<Product> {
	static final long serialVersionUID = 1L;
	private String mROID;
	private Product mProduct;
	private final LoggingCleaner mCleaner;
	/**
	 * Holds the plain and Ex knowledge item lists plus the by-type map; a null list means not
	 * loaded yet, which every knowledge item getter below tests before loading.
	 */
	private final transient CreateNewKnowledgeItemCaches mCreateNewKnowledgeItemCaches;
	
	private com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes		mSystemCheckTypes;
	private String					mGUIName;
	private BasicInfo				mBasicInfo;

	/**
	 * @param iProduct
	 */
	private ProductSN(final Product iProduct)
	throws RemoteException
	{
		assert iProduct != null;
		
		mROID = null;
		mProduct = iProduct;
		mCleaner = new LoggingCleaner();
		mCreateNewKnowledgeItemCaches = new CreateNewKnowledgeItemCaches(iProduct.GetMachineName());

		mSystemCheckTypes	= null;
		mBasicInfo			= null;
		mGUIName			= null;
		// Registration runs last, after every field is set, and the value Register returns is kept
		// in mCleaner so that Clean passes it through mCleaner.Clean().
		mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
	}
	
	@Override public String GetName() throws ConnectionClosedException, RemoteException, DiagnosticException {
		return mProduct.GetName();
	}
		
	@Override public String GetGUIName() throws ConnectionClosedException, RemoteException, DiagnosticException {
		if (mGUIName != null)
			return mGUIName;
		
		// A null GUI name is never cached, so if the wrapped product's basic info carries null,
		// each call asks it again; this fetch neither fills nor reads mBasicInfo.
		BasicInfo lBasicInfo = mProduct.GetBasicInfo();
		mGUIName = lBasicInfo.mGUIName;
		return mGUIName;
	}

	/**
	 * @see com.ralrerix.tools.mcdgnstc.pluginapi.Product#InsertKnowledgeItem(com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem)
	 */
	@Override public void InsertKnowledgeItem(final KnowledgeItem iKnowledgeItem)
	throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		assert iKnowledgeItem != null;
		// Clearing before the insert means no later query returns a list built without the new
		// item; if the insert throws, the caches stay empty and are rebuilt on the next query.
		mCreateNewKnowledgeItemCaches.ClearCaches();
		mProduct.InsertKnowledgeItem(iKnowledgeItem);
	}

	@Override @Deprecated public Collection<KnowledgeItem> GetAllKnowledgeItems()
	throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		// A cache hit returns the same collection object each time, so all callers share it.
		if (mCreateNewKnowledgeItemCaches.mKIs != null)
			return mCreateNewKnowledgeItemCaches.mKIs;
		// Called only for its side effect of filling mKIs; its own return value is not used.
		GetAllKnowledgeItemsAndBasicInfo();
		return mCreateNewKnowledgeItemCaches.mKIs;
	}
	
	@Override public Collection<KnowledgeItem> GetAllKnowledgeItemsEx()
	throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		if (mCreateNewKnowledgeItemCaches.mKIsEx != null)
			return mCreateNewKnowledgeItemCaches.mKIsEx;
		GetAllKnowledgeItemsAndBasicInfoEx();
		return mCreateNewKnowledgeItemCaches.mKIsEx;
	}

	@Override @Deprecated public Collection<KnowledgeItem> GetAllKnowledgeItemsOfType(final com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes iSystemCheckTypes)
	throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		// Only mKIs is tested, so if just the Ex list was loaded, this still runs the deprecated
		// loader, which adds its items to the same by-type map. RetrieveCache then merges the
		// requested types keyed by GUI name and sorts case-insensitively: asking for types {A, B}
		// where an item named "Disk" sits under both gives one "Disk".
		if (mCreateNewKnowledgeItemCaches.mKIs != null) {
			return mCreateNewKnowledgeItemCaches.RetrieveCache(iSystemCheckTypes);
		}
		GetAllKnowledgeItemsAndBasicInfo();//load the cache
		return mCreateNewKnowledgeItemCaches.RetrieveCache(iSystemCheckTypes);
	}
	
	@Override public Collection<KnowledgeItem> GetAllKnowledgeItemsOfTypeEx(final com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes iSystemCheckTypes)
	throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		// Mirrors the deprecated variant but tests and loads the Ex list; both variants read the
		// one shared by-type map.
		if (mCreateNewKnowledgeItemCaches.mKIsEx != null) {
			return mCreateNewKnowledgeItemCaches.RetrieveCache(iSystemCheckTypes);
		}
		GetAllKnowledgeItemsAndBasicInfoEx();//load the cache
		return mCreateNewKnowledgeItemCaches.RetrieveCache(iSystemCheckTypes);
	}

	/**
	 * @see com.ralrerix.tools.mcdgnstc.pluginapi.Product#GetAllKnowledgeItemsAndBasicInfo()
	 */
	@Override @Deprecated public Collection<KnowledgeItemAndBasicInfo> GetAllKnowledgeItemsAndBasicInfo()
	throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		if (mCreateNewKnowledgeItemCaches.mKIandBIs != null)
			return mCreateNewKnowledgeItemCaches.mKIandBIs;
		
		// The wrapped product is asked only when the deprecated cache is empty.
		Collection<KnowledgeItemAndBasicInfo> lKIandBIs = mProduct.GetAllKnowledgeItemsAndBasicInfo();
		Collection<KnowledgeItemAndBasicInfo> lKIandBISNs = new Vector<Product.KnowledgeItemAndBasicInfo>();
		
		for (Product.KnowledgeItemAndBasicInfo lKIandBI: lKIandBIs) {
			// Each raw item is wrapped using its basic info key, and the basic info is set on the
			// wrapper, so each returned pair carries the wrapper, its ROID and machine name next
			// to the original basic info.
			KnowledgeItem	lKISN = KnowledgeItemSN.sFunctor.Create(lKIandBI.mBasicInfo.mKey, lKIandBI.mKI);
			lKISN.SetBasicInfo(lKIandBI.mBasicInfo);
			KnowledgeItemAndBasicInfo lKIandBISN =
				new KnowledgeItemAndBasicInfo(lKISN, lKISN.ROID(), lKISN.GetMachineName(), lKIandBI.mBasicInfo);
			lKIandBISNs.add(lKIandBISN);
		}
		// If the fetch or the wrapping loop throws, no cache field has been set yet and the next
		// call starts over.
		mCreateNewKnowledgeItemCaches.mKIandBIs = lKIandBISNs;
		mCreateNewKnowledgeItemCaches.mKIs = new Vector<KnowledgeItem>();
		for (Product.KnowledgeItemAndBasicInfo lKIandBI: lKIandBISNs)
			mCreateNewKnowledgeItemCaches.mKIs.add(lKIandBI.mKI);
		// Items whose system check type is not one of the cached KnowledgeItem types stay in both
		// lists but are left out of the by-type map.
		mCreateNewKnowledgeItemCaches.BuildCachesOfType(lKIandBISNs);
		return lKIandBISNs;
	}
	
	/**
	 * @see com.ralrerix.tools.mcdgnstc.pluginapi.Product#GetAllKnowledgeItemsAndBasicInfoEx()
	 */
	@Override public Collection<KnowledgeItemAndBasicInfo> GetAllKnowledgeItemsAndBasicInfoEx()
	throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		if (mCreateNewKnowledgeItemCaches.mKIandBIsEx != null)
			return mCreateNewKnowledgeItemCaches.mKIandBIsEx;
		
		// Instead of calling the product directly, passes the version SystemFactory reports for
		// this product's machine together with the wrapped product to the helper.
		Collection<KnowledgeItemAndBasicInfo> lKIandBIs =
				Product.ExMethodsHelper.GetAllKnowledgeItemsAndBasicInfo(
						SystemFactory.GetSystem().GetVersion(mProduct.GetMachineName()), mProduct);
		Collection<KnowledgeItemAndBasicInfo> lKIandBISNs = new Vector<Product.KnowledgeItemAndBasicInfo>();
		
		for (Product.KnowledgeItemAndBasicInfo lKIandBI: lKIandBIs) {
			KnowledgeItem	lKISN = KnowledgeItemSN.sFunctor.Create(lKIandBI.mBasicInfo.mKey, lKIandBI.mKI);
			lKISN.SetBasicInfo(lKIandBI.mBasicInfo);
			KnowledgeItemAndBasicInfo lKIandBISN =
				new KnowledgeItemAndBasicInfo(lKISN, lKISN.ROID(), lKISN.GetMachineName(), lKIandBI.mBasicInfo);
			lKIandBISNs.add(lKIandBISN);
		}
		// Ex results go to their own fields, so the deprecated and Ex lists are cached
		// independently and neither load fills the other.
		mCreateNewKnowledgeItemCaches.mKIandBIsEx = lKIandBISNs;
		mCreateNewKnowledgeItemCaches.mKIsEx = new Vector<KnowledgeItem>();
		for (Product.KnowledgeItemAndBasicInfo lKIandBI: lKIandBISNs)
			mCreateNewKnowledgeItemCaches.mKIsEx.add(lKIandBI.mKI);
		mCreateNewKnowledgeItemCaches.BuildCachesOfType(lKIandBISNs);
		return lKIandBISNs;
	}

	/**
	 * @see com.ralrerix.tools.mcdgnstc.pluginapi.Product#GetSystemCheckTypes()
	 */
	@Override public com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes GetSystemCheckTypes()
	throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		if (mSystemCheckTypes != null)
			return mSystemCheckTypes;
		
		// As with the GUI name, a null value is not kept, and this fetch is separate from
		// mBasicInfo.
		BasicInfo	lBasicInfo	= mProduct.GetBasicInfo();
		mSystemCheckTypes		= lBasicInfo.mSystemCheckTypes;
		return mSystemCheckTypes;
	}

	/**
	 * @see com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable#GetXML(java.lang.StringBuffer)
	 */
	@Override public void GetXML(StringBuffer ioSB) throws DiagnosticException {
		assert false;
		// Every call throws; with assertions enabled the assert fails first.
		throw new DiagnosticException("Illegal call to Product.GetXML().");
	}

	/**
	 * @see com.ralrerix.tools.mcdgnstc.pluginapi.Product#GetWarningLevel(com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes)
	 */
	@Override public com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL GetWarningLevel
			(final com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes		iSystemCheckTypes)
	throws 
		DiagnosticException
	{
		return mProduct.GetWarningLevel(iSystemCheckTypes);
	}

	/**
	 * @see com.ralrerix.tools.mcdgnstc.pluginapi.Product#SetWarningLevel(com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL, com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem.SYSTEM_CHECK_TYPE)
	 */
	@Override @Deprecated public void SetWarningLevel
			(com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL					iWarningLevel,
			 KnowledgeItem.SYSTEM_CHECK_TYPE				iSystemCheckType)
	throws DiagnosticException
	{
		mProduct.SetWarningLevel(iWarningLevel, iSystemCheckType);
	}

	/**
	 * @param iWarningLevel
	 * @param iSystemCheckTypeEx
	 */
	@Override public void SetWarningLevelEx(com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL iWarningLevel,
			Integer iSystemCheckTypeEx)
	throws DiagnosticException
	{
		// Uses the same version-based helper call as the Ex loader; nothing cached in this wrapper
		// is cleared or updated.
		Product.ExMethodsHelper.SetWarningLevel(
			SystemFactory.GetSystem().GetVersion(mProduct.GetMachineName()), mProduct, iWarningLevel, iSystemCheckTypeEx);
	}

	/**
	 * @see com.ralrerix.tools.mcdgnstc.pluginapi.Product#GetLogFileNames()
	 */
	@Override public Collection<LogFileExtendedPathName> GetLogFileNames()
	throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		return mProduct.GetLogFileNames();
	}

	/**
	 * @see com.ralrerix.tools.mcdgnstc.pluginapi.Product#DiscoverMachines()
	 */
	@Override public Collection<com.ralrerix.tools.mcdgnstc.pluginapi.System.DiscoveredMachine> DiscoverMachines()
	throws DiagnosticException
	{
		return mProduct.DiscoverMachines();
	}

	/**
	 * @see com.ralrerix.tools.mcdgnstc.pluginapi.Product#GetBasicInfo()
	 */
	@Override public BasicInfo GetBasicInfo()
	throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		if (mBasicInfo != null)
			return mBasicInfo;
		
		// Cached separately from the basic info fetches made by GetGUIName and
		// GetSystemCheckTypes.
		mBasicInfo = mProduct.GetBasicInfo();
		return mBasicInfo;
	}

	/**
	 * @see com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable#ROID()
	 */
	@Override public String ROID() {
		return mROID;
	}

	/**
	 * @see com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable#SetROID(java.lang.String)
	 */
	@Override public void SetROID(String iROID) {
		mROID = iROID;
	}

	/**
	 * @see com.ralrerix.tools.mcdgnstc.pluginapi.Observer#Finalize()
	 */
	@Override @Deprecated public void Finalize() {
		// Same effect as Clean.
		Clean();
	}

	/**
	 * @see com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable#GetRemotableName()
	 */
	@Override public String GetRemotableName() {
		// Matches the name given to sFunctor.
		return "Product";
	}

	/**
	 * @see com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable#GetMachineName()
	 */
	@Override public String GetMachineName() {
		return mProduct.GetMachineName();
	}

	/**
	 * @see com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable#Clean()
	 */
	@Override public void Clean() {
		// The cache object is cleaned first, which through ProductKnowledgeItemCachesBase.Clean
		// empties every knowledge item cache, then the cleaner holding the registration; the GUI
		// name, basic info and system check type fields are not reset.
		mCreateNewKnowledgeItemCaches.Clean();
		mCleaner.Clean();
	}

	/**
	 * Factory for wrappers: New asserts a non-null product and runs the private constructor, so
	 * each wrapper it makes is registered.
	 */
	public static final transient FunctorSNAbstract<Product, ProductSN>
			sFunctor =
			new FunctorSNAbstract<Product, ProductSN>("Product") {
				private static final long serialVersionUID = 1L;

				@Override public ProductSN New(final Product iT)
				throws RemoteException {
					assert iT != null;
					return new ProductSN(iT);
				}
			};
	
	/**
	 * Knowledge item caches owned by this product wrapper.
	 * 
	 *
	 */
	private static class CreateNewKnowledgeItemCaches extends ProductKnowledgeItemCachesBase {
		public CreateNewKnowledgeItemCaches
				(final String						iMachineName)
		{
			// Marks the cache as machine specific and not a GUI observer, using the machine name
			// the wrapped product reported at construction.
			super	(iMachineName, "ProductSN_CreateNewKnowledgeItemCaches", Observer.OBSERVER_TYPE.OBSERVER_NOT_GUI, ObserverCachesAbstract.MACHINE_SPECIFIC.MACHINE_SPECIFIC_YES);
			ClearCaches();
		}
	}
	
	/**
	 * @see com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable.SN#Set(java.lang.Object)
	 */
	@Override public void Set(final Product iProduct) {
		// Only the wrapped product is replaced; the cached GUI name, basic info, system check
		// types and knowledge item caches are kept.
		mProduct = iProduct;
	}
}
