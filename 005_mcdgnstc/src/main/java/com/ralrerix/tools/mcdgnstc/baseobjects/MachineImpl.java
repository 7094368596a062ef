/*
 * Represents one machine in a diagnostic system. It owns its products keyed by name, holds
 * connection info and a warning-level store, and answers queries by walking its products. The
 * constructor optionally registers the machine with the remote object registry, and Clean undoes
 * this through a LoggingCleaner after cleaning and dropping every product. Product lists come back
 * with a "Configuration" product first and the rest sorted by GUI name.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionInfo;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteObjectRegistry;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.Machine;
import com.ralrerix.tools.mcdgnstc.pluginapi.Product;
import com.ralrerix.tools.mcdgnstc.pluginapi.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class MachineImpl implements Machine {
	
	static final long serialVersionUID = 1L;
	private String mMachineName;
	private final ConnectionInfo mConnectionInfo;
	private SystemImpl mSystemImpl;
	private final HashMap<String, Product> mProducts;
	private WarningLevelHolder mWarningLevelHolder;
	private final LoggingCleaner mCleaner;
	/**
	 * Equal to the machine name; it is returned as the node name.
	 */
	private final String mNodeName;
	/**
	 * The remote object id, set through SetROID; it is null until then.
	 */
	private String mROID;
	
	public MachineImpl(String iMachineName, ConnectionInfo iConnectionInfo, SystemImpl iSystemImpl) {
		
		assert iMachineName != null;
		assert !iMachineName.equals("");
		assert iConnectionInfo != null;
		assert iSystemImpl != null;
		
		mCleaner = new LoggingCleaner();
		mMachineName = iMachineName;
		mConnectionInfo = iConnectionInfo;
		mSystemImpl = iSystemImpl;
		mProducts = new HashMap<String, Product>();
		mWarningLevelHolder = new WarningLevelHolder();
		mNodeName = iMachineName;
		
		assert mNodeName != null;
		
		// Registration happens only when the system asks for it. The registry's result goes to the
		// cleaner, so Clean processes it later.
		if (iSystemImpl.Register()) {
			mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
		}
		
	}
	
	@Override
	public String GetName() {
		return mMachineName;
	}
	
	@Override
	public String GetGUIName() {
		return mMachineName;
	}

	@Override
	public ConnectionInfo GetConnectionInfo() throws ConnectionClosedException, RemoteException, DiagnosticException {
		return mConnectionInfo;
	}
	
	@Override
	public String GetNodeName() throws ConnectionClosedException, RemoteException, DiagnosticException {
		return mNodeName;
	}

	@Override
	public Product CreateNewProduct(String iProductName) throws DiagnosticException {
		assert iProductName != null;
		assert !iProductName.equals("");
		
		// Product names must be unique per machine. A second create with the same name throws
		// DiagnosticException and leaves the first product in place.
		Product lProduct = mProducts.get(iProductName);
		if (lProduct != null) {
			DiagnosticException e = new DiagnosticException();
			e.AddMessage("The product " + iProductName + " already exists.");
			throw e;
		}
		lProduct = new ProductImpl(iProductName, mMachineName, mSystemImpl);
		mProducts.put(iProductName, lProduct);
		return lProduct;
	}
	
	@Override
	public Collection<Product> GetAllProducts() throws DiagnosticException {

		// The product whose GUI name is exactly "Configuration" is held apart while the others are
		// sorted case-insensitively, and it is then inserted at index 0. For example, "b",
		// "Configuration" and "A" come back as Configuration, A, b.
		ArrayList<Product> lProducts = new ArrayList<Product>();
		Product lConfigurationProduct = null;
		
		for (Iterator<Product> i = mProducts.values().iterator(); i.hasNext();) {
			Product lProduct = i.next();
			if (lProduct.GetGUIName().equals("Configuration")) {
				lConfigurationProduct = lProduct;
			}
			else {
				lProducts.add(lProduct);
			}
		}
		
		Collections.sort(lProducts, new Comparator<Product>() {

			@Override
			public int compare(Product o1, Product o2) {
				// GetGUIName declares DiagnosticException. If it is thrown, the assert fails when
				// assertions are on; otherwise the pair compares as equal.
				try {
					return o1.GetGUIName().compareToIgnoreCase(o2.GetGUIName());
				} catch (DiagnosticException e) {
					assert false;
					return 0;
				}
			}
		});
		
		if (lConfigurationProduct != null) {
			lProducts.add(0, lConfigurationProduct);
		}
		
		return lProducts;
	}
	
	@Override
	public Collection<Product> GetAllProductsOfType(com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes iSystemCheckTypes) throws ConnectionClosedException, RemoteException, DiagnosticException {

		// Keeps, in GetAllProducts order, each product that has at least one knowledge item of the
		// requested types. The lookup uses the system version for that product's machine.
		Collection<Product> lAllProducts = GetAllProducts();
		
		Vector<Product> lFilteredProducts = new Vector<Product>();
		
		for (Product lProduct : lAllProducts) {
			Collection<KnowledgeItem> lKIs = Product.ExMethodsHelper.GetAllKnowledgeItemsOfType(mSystemImpl.GetVersion(lProduct.GetMachineName()), lProduct, iSystemCheckTypes);

			if (lKIs.size() > 0) {
				lFilteredProducts.add(lProduct);
			}
		}
		return lFilteredProducts;
	}
	
	@Deprecated
	@Override
	public com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes GetSystemCheckTypes() throws ConnectionClosedException, RemoteException, DiagnosticException {
		// Collects every check type of every product into one SystemCheckTypes.
		com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes lAllSystemCheckTypes = new com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes();
		Collection<Product> lAllProducts = GetAllProducts();
		for (Product lProduct : lAllProducts) {
			com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes lSystemCheckTypes = lProduct.GetSystemCheckTypes();
			for (KnowledgeItem.SYSTEM_CHECK_TYPE lSCT : lSystemCheckTypes.GetSystemCheckTypes()) {
				lAllSystemCheckTypes.Add(lSCT);
			}
		}
		return lAllSystemCheckTypes;
	}

	@Override
	public void GetXML(StringBuffer ioSB) throws DiagnosticException {
		// Writes "Machine" and a tab-indented Name line, then each product's own output in map
		// order, which is not sorted.
		ioSB.append("Machine");
		ioSB.append("\n\tName=" + mMachineName);
		for (Iterator<Product> i = mProducts.values().iterator(); i.hasNext();) {
			Product lProduct = i.next();
			lProduct.GetXML(ioSB);
		}
	}

	@Override
	public com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL GetWarningLevel(com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes iSystemCheckTypes) {
		return mWarningLevelHolder.GetWarningLevel(iSystemCheckTypes);
	}

	@Deprecated
	@Override
	public void SetWarningLevel(com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL iWarningLevel, KnowledgeItem.SYSTEM_CHECK_TYPE iSystemCheckType) {
		mWarningLevelHolder.SetWarningLevel(iWarningLevel, iSystemCheckType);
	}

	@Override
	public void SetWarningLevelEx(com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL iWarningLevel, Integer iSystemCheckType) {
		mWarningLevelHolder.SetWarningLevelEx(iWarningLevel, iSystemCheckType);
	}

	@Override
	public Collection<com.ralrerix.tools.mcdgnstc.pluginapi.System.DiscoveredMachine> DiscoverMachines() throws DiagnosticException {
		// Concatenates the machines discovered by every product.
		Vector<com.ralrerix.tools.mcdgnstc.pluginapi.System.DiscoveredMachine> lDiscoveredMachines = new Vector<com.ralrerix.tools.mcdgnstc.pluginapi.System.DiscoveredMachine>(); 
		for (Product lProduct : mProducts.values()) {
			lDiscoveredMachines.addAll(lProduct.DiscoverMachines());
		}
		
		return lDiscoveredMachines;
	}

	@Override
	public HashMap<String, String> CopyProducts(Strings iMachineNameTos, Strings iProductNames) throws DiagnosticException {
		// Always ends with a DiagnosticException; when assertions are enabled, the assert fails
		// first.
		assert false;
		throw new DiagnosticException("Can't call CopyProducts on the MachineImpl");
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
		// Same as Clean.
		Clean();
	}

	@Override
	public String GetRemotableName() {
		return "Machine";
	}

	@Override
	public String GetMachineName() {
		return mMachineName;
	}

	@Override
	public void Clean() {
		// Products are cleaned before the map is cleared and before the cleaner processes the
		// registry registration; the system reference is dropped last.
		for (Iterator<Product> i = mProducts.values().iterator(); i.hasNext();) {
			Product lProduct = i.next();
			lProduct.Clean();
		}
		mProducts.clear();
		mCleaner.Clean();
		mSystemImpl = null;
	}
	
	
	
}
