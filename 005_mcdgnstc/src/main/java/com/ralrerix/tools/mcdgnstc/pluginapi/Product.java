package com.ralrerix.tools.mcdgnstc.pluginapi;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;

import java.io.Serializable;
import java.util.Collection;

/**
 * A product as exposed through the remote plug-in API. Every method that crosses the connection
 * may throw ConnectionClosedException or RemoteException along with DiagnosticException.
 */
public interface Product extends Remotable.Multiton
{
	/**
	 * Serializable summary of a product, holding its GUI name and its system check types. Both
	 * fields are final and are set only by the constructor.
	 */
	public static class BasicInfo implements Serializable
	{
		private static final long serialVersionUID = 1L;
		
		public final String						mGUIName;
		public final System.SystemCheckTypes	mSystemCheckTypes;
		
		public BasicInfo( String iGUIName, System.SystemCheckTypes iSystemCheckTypes)
		{
			this.mGUIName = iGUIName;
			this.mSystemCheckTypes = iSystemCheckTypes;
		}		
	}
	
	/*
	 * Pairs a KnowledgeItem with its Basic Info so that a single collection of
	 * pairs can be passed instead of a pair of collections.
	 */
	public static class KnowledgeItemAndBasicInfo implements Serializable
	{
		private static final long serialVersionUID = 1L;
		
		/**
		 * Marked transient, so mKI is not written during Java serialization and comes back null on
		 * the receiving side. Only the ROID, machine name and basic info survive the trip.
		 */
		public final transient KnowledgeItem							mKI;
		/*
		 * A KnowledgeItem could be deployed on one or more machines, so the same
		 * KnowledgeItem is distinguished by its ROID and MachineName.
		 */
		public final String										mROID;
		public final String										mMachineName;
		
		public final KnowledgeItem.BasicInfo	mBasicInfo;
		
		/**
		 * Use this constructor when the item is not tied to a machine. mROID and mMachineName stay
		 * null, so callers must accept null for both.
		 */
		public KnowledgeItemAndBasicInfo( KnowledgeItem iKI, KnowledgeItem.BasicInfo iBasicInfo)
		{
			this.mKI = iKI;
			this.mBasicInfo = iBasicInfo;
			
			// The machine specific fields are left unset by this constructor.
			this.mROID = null;
			this.mMachineName = null; 
		}
		
		/**
		 * Use this constructor when the same item is deployed on several machines. The pair of
		 * ROID and machine name tells the copies apart.
		 */
		public KnowledgeItemAndBasicInfo( KnowledgeItem iKI, String iROID, String iMachineName, KnowledgeItem.BasicInfo iBasicInfo)
		{
			this.mKI = iKI;
			this.mROID = iROID;
			this.mMachineName = iMachineName;
			
			this.mBasicInfo = iBasicInfo;
		}
	}
	
	/*
	 * Calls the "Ex" variant of a method when the given version allows it,
	 * otherwise falls back to the deprecated method without "Ex".
	 */
	@SuppressWarnings( { "deprecation", "dep-ann" })
	class ExMethodsHelper
	{	
		// A version greater than zero selects GetAllKnowledgeItemsEx. Zero or a negative value
		// falls back to the deprecated GetAllKnowledgeItems.
		public static Collection<KnowledgeItem> GetAllKnowledgeItems( int iVersion, Product iProduct) throws ConnectionClosedException, RemoteException, DiagnosticException
		{
			if ( CanUseExMethods( iVersion))
			{
				return iProduct.GetAllKnowledgeItemsEx();
			}
			else
			{
				return iProduct.GetAllKnowledgeItems();
			}
		}
		
		// Chooses between the Ex and deprecated query by the same version rule, passing the type
		// filter through unchanged.
		public static Collection<KnowledgeItem> GetAllKnowledgeItemsOfType( int iVersion, Product iProduct, System.SystemCheckTypes iSystemCheckTypes) throws ConnectionClosedException, RemoteException, DiagnosticException
		{
			if ( CanUseExMethods( iVersion))
			{
				return iProduct.GetAllKnowledgeItemsOfTypeEx( iSystemCheckTypes);
			}
			else
			{
				return iProduct.GetAllKnowledgeItemsOfType( iSystemCheckTypes);
			}
		}
		
		// Chooses between the Ex and deprecated calls for item and basic info pairs by the same
		// version rule.
		public static Collection<KnowledgeItemAndBasicInfo> GetAllKnowledgeItemsAndBasicInfo( int iVersion, Product iProduct) throws ConnectionClosedException, RemoteException, DiagnosticException
		{
			if ( CanUseExMethods( iVersion))
			{
				return iProduct.GetAllKnowledgeItemsAndBasicInfoEx();
			}
			else
			{
				return iProduct.GetAllKnowledgeItemsAndBasicInfo();
			}
		}
				
		// The Ex path passes the raw Integer check type straight through. The deprecated path
		// first converts it to SYSTEM_CHECK_TYPE. If that conversion throws, no level is set and
		// no exception reaches the caller.
		public static void SetWarningLevel( int iVersion, Product iProduct, System.WARNING_LEVEL iWarningLevel, Integer iSystemCheckType) throws DiagnosticException
		{
			if ( CanUseExMethods( iVersion))
			{
				iProduct.SetWarningLevelEx( iWarningLevel, iSystemCheckType);
				// This return is required, because without it the deprecated setter would also run
				// after the Ex call.
				return;
			}
					
			KnowledgeItem.SYSTEM_CHECK_TYPE lSystemCheckType;
			try
			{
				lSystemCheckType = KnowledgeItem.BasicInfo.SystemCheckIntToEnum( iSystemCheckType);
			}
			catch ( DiagnosticException lEx)
			{
				// An unknown system check type is silently ignored
				return;
			}
			
			iProduct.SetWarningLevel( iWarningLevel, lSystemCheckType);
		}
		
		// The only rule is iVersion > 0. For example, 1 enables the Ex methods, while 0 or -1 does
		// not.
		private static boolean CanUseExMethods( int iVersion)
		{
			if ( iVersion > 0)
			{
				return true;
			}
			return false;
		}
	}
	
	/**
	 * Internal name of the product 
	 */
	public String GetName() throws ConnectionClosedException, RemoteException, DiagnosticException;
	
	/**
	 * Administrator friendly name of the product. 
	 */
	public String GetGUIName() throws ConnectionClosedException, RemoteException, DiagnosticException;
	
	/**
	 * Insert a knowledge item into the product. 
	 */
	public void InsertKnowledgeItem( KnowledgeItem iKnowledgeItem) throws ConnectionClosedException, RemoteException, DiagnosticException;
	
	/**
	 * Get all knowledge items stored on the product.
	 */
	@Deprecated
	public Collection<KnowledgeItem> GetAllKnowledgeItems() throws ConnectionClosedException, RemoteException, DiagnosticException;
	public Collection<KnowledgeItem> GetAllKnowledgeItemsEx() throws ConnectionClosedException, RemoteException, DiagnosticException;
	
	/**
	 * Get all knowledge items stored in the product of a given type.
	 */
	@Deprecated
	public Collection<KnowledgeItem> GetAllKnowledgeItemsOfType( System.SystemCheckTypes iSystemCheckTypes) throws ConnectionClosedException, RemoteException, DiagnosticException;
	public Collection<KnowledgeItem> GetAllKnowledgeItemsOfTypeEx( System.SystemCheckTypes iSystemCheckTypes) throws ConnectionClosedException, RemoteException, DiagnosticException;
	
	/**
	 * Get all Knowledge Items and Basic Info stored on the product. 
	 */
	@Deprecated
	public Collection<KnowledgeItemAndBasicInfo> GetAllKnowledgeItemsAndBasicInfo() throws ConnectionClosedException, RemoteException, DiagnosticException;
	public Collection<KnowledgeItemAndBasicInfo> GetAllKnowledgeItemsAndBasicInfoEx() throws ConnectionClosedException, RemoteException, DiagnosticException;
	
	/** 
	 * Returns the type of system checks the product performs.
	 */
	public System.SystemCheckTypes GetSystemCheckTypes() throws ConnectionClosedException, RemoteException, DiagnosticException;
	
	/**
	 * Appends the XML of the product to the given buffer.
	 */
	public void GetXML( StringBuffer iBuffer) throws DiagnosticException;
	
	/**
	 * Get the warning level of the given system check type.  
	 */
	public System.WARNING_LEVEL GetWarningLevel( System.SystemCheckTypes iSystemCheckTypes) throws DiagnosticException;
	
	/**
	 * Set the warning level of the given system check type.
	 */
	@Deprecated
	public void SetWarningLevel( System.WARNING_LEVEL iWarningLevel, KnowledgeItem.SYSTEM_CHECK_TYPE iSystemCheckType) throws DiagnosticException;
	/**
	 * Takes the system check type as an Integer rather than an enum, so the value reaches the
	 * product unconverted. See ExMethodsHelper.SetWarningLevel for the older path.
	 */
	public void SetWarningLevelEx( System.WARNING_LEVEL iWarningLevel, Integer iSystemCheckType) throws DiagnosticException;
	
	/**
	 * Returns the log file names of the product.
	 */
	public Collection<LogFileExtendedPathName> GetLogFileNames() throws ConnectionClosedException, RemoteException, DiagnosticException;
	
	public Collection<System.DiscoveredMachine> DiscoverMachines() throws DiagnosticException;
		
	public BasicInfo GetBasicInfo() throws DiagnosticException;
}
