/*
 * Represents one product on one machine as a container of knowledge items, keyed by GUI name. Most
 * queries gather, sort or filter those items, and warning levels are delegated to a
 * WarningLevelHolder. When SystemImpl.Register() is true, the constructor registers the object
 * remotely and keeps that registration in a LoggingCleaner, so Clean must run to release it along
 * with every item. The deprecated non-Ex methods drop items whose GetSystemCheckType throws, while
 * the Ex methods use all items.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteObjectRegistry;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem.SYSTEM_CHECK_TYPE;
import com.ralrerix.tools.mcdgnstc.pluginapi.LogFileExtendedPathName;
import com.ralrerix.tools.mcdgnstc.pluginapi.Product;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.DiscoveredMachine;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class ProductImpl implements Product
{
	static final long serialVersionUID = 1L;

	final private String mProductName;
	private final String mMachineName;
	/**
	 * Not final because Clean sets it to null, so methods that use it must not run after Clean.
	 */
	private SystemImpl mSystemImpl;
	final private HashMap<String, KnowledgeItem> mKnowledgeItems;
	private WarningLevelHolder mWarningLevelHolder;
	private final LoggingCleaner mCleaner;
	/**
	 * Remains null until SetROID is called.
	 */
	private String mROID;

	public ProductImpl(String iProductName, String iMachineName, SystemImpl iSystemImpl)
	{
		assert iProductName != null;
		assert !iProductName.equals("");
		assert iSystemImpl != null;
		
		mCleaner = new LoggingCleaner();
		
		mProductName = iProductName;
		mSystemImpl = iSystemImpl;
		mKnowledgeItems = new HashMap<String, KnowledgeItem>();
		mWarningLevelHolder = new WarningLevelHolder();
		mMachineName = iMachineName;
		
		// The handle returned by the registry is held in mCleaner so that Clean releases the
		// registration.
		if (iSystemImpl.Register())
		{
			mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
		}
	}
	
	@Override
	public String GetName()
	{
		return mProductName;
	}

	@Override
	public String GetGUIName()
	{
		return mProductName;
	}
	
	@Override
	public void InsertKnowledgeItem(KnowledgeItem iKnowledgeItem) throws DiagnosticException
	{
		assert iKnowledgeItem != null;
		
		// Items are keyed by GUI name, so inserting a second item with the same name replaces the
		// first.
		mKnowledgeItems.put(iKnowledgeItem.GetGUIName(), iKnowledgeItem);
	}
	
	@Override
	@Deprecated
	public Collection<KnowledgeItem> GetAllKnowledgeItems()
	{
		ArrayList<KnowledgeItem> lKIs = new ArrayList<KnowledgeItem>();
		
		for (KnowledgeItem lKI : mKnowledgeItems.values())
		{
			try
			{
				// Called only as a test: an exception means the item uses an Ex check type and is
				// left out of this list.
				lKI.GetSystemCheckType();
				lKIs.add(lKI);
			}
			catch (DiagnosticException ex)
			{
				//This KI has an ex SystemCheckType and should thus
				//not be returned here, just ignore it.
				continue;
			}
		}
		
		// Sorts case-insensitively by GUI name, e.g. "alpha", "Beta", "gamma"; if a name lookup
		// throws, the pair compares equal, and with assertions enabled it fails.
		Collections.sort(lKIs, 
			new Comparator<KnowledgeItem>()
			{
				@Override
				public int compare(KnowledgeItem o1, KnowledgeItem o2)
				{
					try
					{
						return o1.GetGUIName().compareToIgnoreCase(o2.GetGUIName());
					}
					catch (DiagnosticException e)
					{
						assert false;
					}
					
					return 0;
				}
			}
		);
		
		return lKIs;		
	}
	
	@Override
	public Collection<KnowledgeItem> GetAllKnowledgeItemsEx()
	{
		ArrayList<KnowledgeItem> lKIs = new ArrayList<KnowledgeItem>();
		
		for (KnowledgeItem lKI : mKnowledgeItems.values())
		{
			lKIs.add(lKI);
		}
		
		Collections.sort(lKIs, 
			new Comparator<KnowledgeItem>()
			{
				@Override
				public int compare(KnowledgeItem o1, KnowledgeItem o2)
				{
					try
					{
						return o1.GetGUIName().compareToIgnoreCase(o2.GetGUIName());
					}
					catch (DiagnosticException e)
					{
						assert false;
					}
					
					return 0;
				}
			}
		);
		
		return lKIs;
	}

	@Override
	@Deprecated
	public Collection<KnowledgeItem> GetAllKnowledgeItemsOfType(SystemCheckTypes iSystemCheckTypes) throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		// Filtering starts from the deprecated list, so items that have only an Ex check type can
		// never match here.
		Collection<KnowledgeItem> lKIs = GetAllKnowledgeItems();
				
		Collection<KnowledgeItem> lFilteredKIs = new Vector<KnowledgeItem>();
		
		for (KnowledgeItem lKI : lKIs)
		{
			if (iSystemCheckTypes.Has(lKI.GetSystemCheckType()))
			{
				lFilteredKIs.add(lKI);
			}
		}
		
		return lFilteredKIs;
	}

	@Override
	public Collection<KnowledgeItem> GetAllKnowledgeItemsOfTypeEx(SystemCheckTypes iSystemCheckTypes) throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		Collection<KnowledgeItem> lKIs = GetAllKnowledgeItemsEx();
				
		Collection<KnowledgeItem> lFilteredKIs = new Vector<KnowledgeItem>();
		
		for (KnowledgeItem lKI : lKIs)
		{
			// Uses the Ex type and HasEx on every item, including those the deprecated path drops.
			if (iSystemCheckTypes.HasEx(lKI.GetSystemCheckTypeEx()))
			{
				lFilteredKIs.add(lKI);
			}
		}
		
		return lFilteredKIs;
	}
	
	@Override
	@Deprecated
	public Collection<KnowledgeItemAndBasicInfo> GetAllKnowledgeItemsAndBasicInfo() throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		Vector<KnowledgeItemAndBasicInfo> lKIandBIs = new Vector<KnowledgeItemAndBasicInfo>();
		
		Collection<KnowledgeItem> lKIs = GetAllKnowledgeItems();
		
		for (KnowledgeItem lKI : lKIs)
		{
			KnowledgeItemAndBasicInfo lKIandBI = new KnowledgeItemAndBasicInfo(lKI, lKI.ROID(), lKI.GetMachineName(), lKI.GetBasicInfo());
			lKIandBIs.add(lKIandBI);
		}
		
		return lKIandBIs;				
	}
	
	@Override
	public Collection<KnowledgeItemAndBasicInfo> GetAllKnowledgeItemsAndBasicInfoEx() throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		Vector<KnowledgeItemAndBasicInfo> lKIandBIs = new Vector<KnowledgeItemAndBasicInfo>();
		
		Collection<KnowledgeItem> lKIs = GetAllKnowledgeItemsEx();
		
		for (KnowledgeItem lKI : lKIs)
		{
			KnowledgeItemAndBasicInfo lKIandBI = new KnowledgeItemAndBasicInfo(lKI, lKI.ROID(), lKI.GetMachineName(), lKI.GetBasicInfo());
			lKIandBIs.add(lKIandBI);
		}
		
		return lKIandBIs;				
	}

	@Override
	public SystemCheckTypes GetSystemCheckTypes() throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		// Accumulates the Ex check type of every item into one set; GetBasicInfo relies on this.
		SystemCheckTypes lSystemCheckTypes = new SystemCheckTypes();
		
		Collection<KnowledgeItem> lKIs = GetAllKnowledgeItemsEx();
		for (KnowledgeItem lKI : lKIs)
		{
			lSystemCheckTypes.Add(lKI.GetSystemCheckTypeEx());
		}
		
		return lSystemCheckTypes;
	}

	@Override
	public void GetXML(StringBuffer ioSB)
	{
		// Writes a product header and an indented name line, then lets each item append itself at
		// indent level 2.
		ioSB.append("\n\tProduct");
		
		ioSB.append("\n\t\tName=" + mProductName);
		
		for (KnowledgeItem lKI : mKnowledgeItems.values())
		{
			lKI.PersistToXML(ioSB, 2);
		}
	}
	
	@Override
	public WARNING_LEVEL GetWarningLevel(SystemCheckTypes iSystemCheckTypes)
	{
		return mWarningLevelHolder.GetWarningLevel(iSystemCheckTypes);
	}

	@Override
	@Deprecated
	public void SetWarningLevel(WARNING_LEVEL iWarningLevel, SYSTEM_CHECK_TYPE iSystemCheckType)
	{
		mWarningLevelHolder.SetWarningLevel(iWarningLevel, iSystemCheckType);
	}
	
	@Override
	public void SetWarningLevelEx(WARNING_LEVEL iWarningLevel, Integer iSystemCheckType)
	{
		mWarningLevelHolder.SetWarningLevelEx(iWarningLevel, iSystemCheckType);
	}
	
	@Override
	public Collection<LogFileExtendedPathName> GetLogFileNames() throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		Vector<LogFileExtendedPathName> lLFEPNs = new Vector<LogFileExtendedPathName>();
		
		for (KnowledgeItem lKI : mKnowledgeItems.values())
		{
			Collection<LogFileExtendedPathName> lKILFEPNs = lKI.GetLogFileNames();
			
			for (LogFileExtendedPathName lLFEPN : lKILFEPNs)
			{
				lLFEPNs.add(lLFEPN);
			}
		}
		
		return lLFEPNs;
	}
	
	@Override
	public Collection<DiscoveredMachine> DiscoverMachines() throws DiagnosticException
	{
		Vector<DiscoveredMachine> lDiscoveredMachines = new Vector<DiscoveredMachine>();
		
		// Items are asked only when SystemImpl reports the product installed on this machine;
		// otherwise the result is empty.
		if (mSystemImpl.IsProductInstalled(GetMachineName(), GetName()))
		{
			for (KnowledgeItem lKI : mKnowledgeItems.values())
			{
				try
				{
					// A failing item is logged under Error and skipped, so one bad check does not
					// hide machines found by the others.
					lDiscoveredMachines.addAll(lKI.DiscoverMachines());
				}
				catch (DiagnosticException ex)
				{
					Logger.GetLogger().Log("Error", "Could not Discover Machines for System Check: " + lKI.GetGUIName() + ": " + ex.getLocalizedMessage());							
				}				
			}
		}
		
		return lDiscoveredMachines;
	}
	
	@Override
	public BasicInfo GetBasicInfo() throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		return new Product.BasicInfo(GetGUIName(), GetSystemCheckTypes());
	}

	@Override
	public String ROID()
	{
		return mROID;
	}

	@Override
	public void SetROID(String iID)
	{
		mROID = iID;
	}
	
	/**
	 * Kept for older callers; it does exactly what Clean does.
	 */
	@Override
	@Deprecated
	public void Finalize()
	{
		Clean();
	}

	@Override
	public String GetRemotableName()
	{
		return "Product";
	}

	@Override
	public String GetMachineName()
	{
		return mMachineName;
	}

	/**
	 * Each item is cleaned before the map is emptied; after that, the remote registration is
	 * released and the SystemImpl reference is dropped, which leaves the object unusable.
	 */
	@Override
	public void Clean()
	{
		Iterator<KnowledgeItem> i = mKnowledgeItems.values().iterator();
		
		while (i.hasNext())
		{
			KnowledgeItem lKI = i.next();
			
			lKI.Clean();
		}
		
		mKnowledgeItems.clear();
		mCleaner.Clean();
		mSystemImpl = null;		
	}
	
}
