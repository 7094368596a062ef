/*
 * Declares the singleton remote service that a diagnostics node exposes, together with the
 * serializable value types that carry its arguments and results across a connection. The interface
 * methods cover machines and agents, topology, knowledge items, live update, census and
 * maintenance-key collection, warning levels, real-time monitoring and alerting, remote executors,
 * product properties and framework updates. ExMethodsHelper sits between callers and the newer
 * methods. It reads GetVersion and then calls the newer method, falls back to an older one,
 * returns a default result or throws DiagnosticException. SystemCheckTypes and
 * MachineLevelAlertPauseStates each keep a deprecated field beside its replacement, and their
 * readObject rebuilds the replacement when a stream lacks it.
 */
package com.ralrerix.tools.mcdgnstc.pluginapi;

import com.ralrerix.macmdmgr.Executor.router.ResultTypeEnum;
import com.ralrerix.tools.mcdgnstc.baseobjects.KnowledgeItemFactory;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionInfo;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.ConnectionManagerClient;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.readerthreads.WorkerThreadClient;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.IPAddress;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.HashMap_StringCaseRetained;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem.SYSTEM_CHECK_TYPE;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTAlert;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTAlertingValue;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTAlertingValues;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTChartDef;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTCounterDef;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTCounterKey;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTCounterKeyToHCHierarchy;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTCounterKeys;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTCounterModes;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTError;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTMonitoringValue;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTMonitoringValues;
import com.ralrerix.tools.mcdgnstc.pluginapi.cmdmgr.RemoteExecutor;
import com.ralrerix.tools.mcdgnstc.pluginapi.cmdmgr.RemoteExecutorException;
import com.ralrerix.tools.mcdgnstc.pluginapi.cmdmgr.RemoteExecutorInternal;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Everything before Initialize is a nested enum, a serializable value type or the static
 * ExMethodsHelper. The declared operations start at Initialize, and almost all of them report
 * failure through DiagnosticException; a few also declare the connection-level
 * ConnectionClosedException and RemoteException.
 */
public interface System
		extends Remotable.Singleton
{
	// Application Type
	public static enum APPLICATION_TYPE
	{
	      /**
	       * The role a process plays, passed as the first argument to Initialize.
	       */
	      AGENT
	    , SYSTEM_NODE
	    , GUI
	}
	
	
	// Live Update State
	public static enum LIVE_UPDATE_STATE
	{
	      /**
	       * Three-state answer returned by IsLiveUpdateNeededEx and stored through
	       * SetIsLiveUpdateNeededEx. Unlike the Boolean used by the deprecated pair, it can also
	       * report CONNECTION_DOWN.
	       */
	      UPDATES_AVAILABLE
	    , NO_UPDATES_AVAILABLE
	    , CONNECTION_DOWN
	}
	
	
	// System Check Types
	// --------------
	public static class SystemCheckTypes
			implements Serializable
	{
		/**
		 * Holds a set of check types twice: once in a deprecated map keyed by enum name, and once
		 * in an integer map. Both Add overloads always write the integer map, while the enum map
		 * only receives types that have an enum form.
		 */
		private static final long serialVersionUID = 1L;
		
		/**
		 * Keyed by the enum's toString, so adding the same type twice leaves one entry. readObject
		 * uses this map as the source when a stream carries no integer map, so it has to keep
		 * being serialized.
		 */
		@Deprecated
		private HashMap<String, SYSTEM_CHECK_TYPE> mSystemCheckTypes = new HashMap<String, SYSTEM_CHECK_TYPE>();
		/**
		 * Each integer is stored as both key and value, so the map works as a set. Field
		 * initializers do not run during deserialization, so this field is null after
		 * defaultReadObject when the stream lacks it, and readObject then fills it.
		 */
		private HashMap<Integer, Integer>          mSystemCheckTypesEx = new HashMap<Integer, Integer>();
		
		
		
		
		/**
		 * Writes the enum map and also the integer map, converting with SystemCheckEnumToInt. That
		 * keeps GetSystemCheckTypesEx, HasEx and GetKeyEx complete for callers that still add
		 * enums.
		 */
		@Deprecated
		public void Add(SYSTEM_CHECK_TYPE iSystemCheckType)
		{
			mSystemCheckTypes.put(iSystemCheckType.toString(), iSystemCheckType);
			
			Integer lSystemCheckTypeEx = KnowledgeItem.BasicInfo.SystemCheckEnumToInt(iSystemCheckType);
			mSystemCheckTypesEx.put(lSystemCheckTypeEx, lSystemCheckTypeEx);
		}
		
		
		
		
		/**
		 * Integer form of Add. The value is recorded in the integer map even when it has no enum
		 * equivalent.
		 */
		public void Add(Integer iSystemCheckTypeEx)
		{
			try
			{
				// When SystemCheckIntToEnum throws, the exception is swallowed and only the enum
				// map is skipped. Such a type is then visible to HasEx and GetKeyEx but not to
				// Has, GetSystemCheckTypes or GetKey.
				SYSTEM_CHECK_TYPE lSystemCheckType = KnowledgeItem.BasicInfo.SystemCheckIntToEnum(iSystemCheckTypeEx);
				mSystemCheckTypes.put(lSystemCheckType.toString(), lSystemCheckType);
			}
			catch (DiagnosticException ex) {}
			
			mSystemCheckTypesEx.put(iSystemCheckTypeEx, iSystemCheckTypeEx);
		}
		
		
		
		
		/**
		 * Returns the map's live values view, not a copy, so later Add calls show through it. It
		 * holds only the types that have an enum form.
		 */
		@Deprecated
		public Collection<SYSTEM_CHECK_TYPE> GetSystemCheckTypes()
		{
			return mSystemCheckTypes.values();
		}
		
		
		
		
		/**
		 * Live values view of the integer set, with one element per distinct integer added.
		 * GetKeyEx reads the set through this method.
		 */
		public Collection<Integer> GetSystemCheckTypesEx()
		{
			return mSystemCheckTypesEx.values();
		}
		
		
		
		
		/**
		 * Linear scan comparing enum constants by identity. It gives the same answer as a key
		 * lookup by name, and false on an empty set.
		 */
		@Deprecated
		public boolean Has(SYSTEM_CHECK_TYPE iSystemCheckType)
		{
			Collection<SYSTEM_CHECK_TYPE> lSystemCheckTypes = mSystemCheckTypes.values();
			
			for (SYSTEM_CHECK_TYPE lSystemCheckType : lSystemCheckTypes)
				if (iSystemCheckType == lSystemCheckType)
					return true;
			
			return false;
		}
		
		
		
		
		/**
		 * Linear scan using equals, so Integer values compare by numeric value rather than by
		 * reference. With an empty set it returns false without touching the argument; otherwise a
		 * null argument throws NullPointerException at the first comparison.
		 */
		public boolean HasEx(Integer iSystemCheckTypeEx)
		{
			Collection<Integer> lSystemCheckTypesEx = mSystemCheckTypesEx.values();
			
			for (Integer lSystemCheckTypeEx : lSystemCheckTypesEx)
				if (iSystemCheckTypeEx.equals(lSystemCheckTypeEx))
					return true;
			
			return false;
		}
		
		
		
		
		/**
		 * Deprecated key built only from the enum map, so integer-only types never appear in it.
		 * Enum constants not listed in the switch add nothing to the key.
		 */
		@Deprecated
		public String GetKey()
		{
			boolean lCensusCollector    = false;
			boolean lContractIDCollector= false;
			boolean lCrawler            = false;
			boolean lDataCollector      = false;
			boolean lSystemCheck        = false;
			
			Collection<SYSTEM_CHECK_TYPE> lSystemCheckTypes = mSystemCheckTypes.values();
			
			for (SYSTEM_CHECK_TYPE lSystemCheckType : lSystemCheckTypes)
				switch (lSystemCheckType)
				{
					case CENSUS_COLLECTOR:     lCensusCollector     = true; break;
					case CONTRACT_ID_COLLECTOR:lContractIDCollector = true; break;
					case CRAWLER:              lCrawler             = true; break;
					case DATA_COLLECTOR:       lDataCollector       = true; break;
					case SYSTEM_CHECK:         lSystemCheck         = true; break;
				}
			
			// Parts are appended in a fixed order, not map iteration order, so two sets with the
			// same members give equal keys. For example, {SYSTEM_CHECK, CRAWLER} gives
			// "CRAWLER:SYSTEM_CHECK:", and an empty set gives "".
			StringBuffer lKey = new StringBuffer();
			
			if (lCensusCollector    ) lKey.append("CENSUS_COLLECTOR:");
			if (lContractIDCollector) lKey.append("CONTRACT_ID_COLLECTOR:");
			if (lCrawler            ) lKey.append("CRAWLER:");
			if (lDataCollector      ) lKey.append("DATA_COLLECTOR:");
			if (lSystemCheck        ) lKey.append("SYSTEM_CHECK:");
			
			return lKey.toString();
		}
		
		
		
		
		/**
		 * Builds a fixed-order key from the integer types, independent of insertion order. Types
		 * TYPE_SYSTEM_CHECK and TYPE_CENSUS_COLLECTOR added in either order give "CENSUS_COLLECTOR:SYSTEM_CHECK:". Integers other than
		 * the KnowledgeItem.TYPE_* values add nothing, and an empty set gives "". Callers comparing keys rely on this
		 * ordering staying the same.
		 */
		public String GetKeyEx()
		{
			boolean lCensusCollector    = false;
			boolean lContractIDCollector= false;
			boolean lCrawler            = false;
			boolean lDataCollector      = false;
			boolean lSystemCheck        = false;
			boolean lRTSystemCheck      = false;
			boolean lProductProperties  = false;
			
			// Reads the set through GetSystemCheckTypesEx. Each Integer is unboxed by the switch,
			// and its case labels must be compile-time constants, so the KnowledgeItem.TYPE_*
			// fields have to stay constants.
			Collection<Integer> lSystemCheckTypes = this.GetSystemCheckTypesEx();
			
			for (Integer lSystemCheckTypeEx : lSystemCheckTypes)
				switch (lSystemCheckTypeEx)
				{
					case KnowledgeItem.TYPE_SYSTEM_CHECK: lSystemCheck         = true; break;
					case KnowledgeItem.TYPE_DATA_COLLECTOR: lDataCollector       = true; break;
					case KnowledgeItem.TYPE_CENSUS_COLLECTOR: lCensusCollector     = true; break;
					case KnowledgeItem.TYPE_CONTRACT_ID_COLLECTOR: lContractIDCollector = true; break;
					case KnowledgeItem.TYPE_CRAWLER: lCrawler             = true; break;
					case KnowledgeItem.TYPE_RT_SYSTEM_CHECK: lRTSystemCheck       = true; break;
					case KnowledgeItem.TYPE_PRODUCT_PROPERTIES: lProductProperties   = true; break;
				}
			
			StringBuffer lKey = new StringBuffer();
			
			// The first five parts use the same order and text as GetKey. For a set whose members
			// all have enum forms, both methods return the same string unless RT_SYSTEM_CHECK or
			// PRODUCT_PROPERTIES is present; those two only ever appear at the end.
			if (lCensusCollector    ) lKey.append("CENSUS_COLLECTOR:");
			if (lContractIDCollector) lKey.append("CONTRACT_ID_COLLECTOR:");
			if (lCrawler            ) lKey.append("CRAWLER:");
			if (lDataCollector      ) lKey.append("DATA_COLLECTOR:");
			if (lSystemCheck        ) lKey.append("SYSTEM_CHECK:");
			if (lRTSystemCheck      ) lKey.append("RT_SYSTEM_CHECK:");
			if (lProductProperties  ) lKey.append("PRODUCT_PROPERTIES:");
			
			return lKey.toString();
		}

		
		
		
		/**
		 * Called by Java serialization in place of plain field reading. defaultReadObject restores
		 * every field present in the stream, and only the integer map is rebuilt when the stream
		 * had none.
		 */
		private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException 
		{
			// Read in other fields
			ois.defaultReadObject();
		
			// Read in newly added fields
			if (mSystemCheckTypesEx == null)
			{
				// Convert SystemCheckTypes to SystemCheckTypesEx
				mSystemCheckTypesEx = new HashMap<Integer, Integer>();
				
				// Each enum entry is converted to its integer and stored as key and value,
				// matching what the enum overload of Add would have written.
				for (Map.Entry<String, SYSTEM_CHECK_TYPE> lEntry : mSystemCheckTypes.entrySet())
				{
					Integer lSystemCheckTypeEx = KnowledgeItem.BasicInfo.SystemCheckEnumToInt(lEntry.getValue());
					mSystemCheckTypesEx.put(lSystemCheckTypeEx, lSystemCheckTypeEx);
				}
			}
		}
		
		
		
		
	}
	
	
	
	// Warning Level
	public static enum WARNING_LEVEL
	{
	      /**
	       * Values reported by GetWarningLevel and written by SetWarningLevel and
	       * SetWarningLevelEx.
	       */
	      WARNING_LEVEL_OK
	    , WARNING_LEVEL_WARNING
	    , WARNING_LEVEL_ERROR
	    , WARNING_LEVEL_NOT_CONFIGURED
	}
	
	
	/**
	 * Per-machine tally of error, warning and not-configured results, returned as map values by
	 * GetWarningCounts. The counters are public plain ints with no synchronization.
	 */
	public static class WarningCounts
			implements Serializable
	{
		private static final long serialVersionUID = 1L;
		
		/**
		 * The name is fixed at construction, and all three counters start at zero.
		 */
		public final String mMachineName;
		
		public int mErrorCount;
		public int mWarningCount;
		public int mNotConfiguredCount;
		
		
		
		
		public WarningCounts(String iMachineName)
		{
			mMachineName         = iMachineName;
			mErrorCount          = 0;
			mWarningCount        = 0;
			mNotConfiguredCount  = 0;
		}




		public void AddError()
		{
			mErrorCount++;
		}




		public void AddWarning()
		{
			mWarningCount++;
		}




		public void AddNotConfigured()
		{
			mNotConfiguredCount++;
		}
		
		
		
		
		/**
		 * Adds another tally into this one field by field and ignores the other tally's machine
		 * name, so several machines can be summed under one name. For example, 2/1/0 plus 1/0/3
		 * gives 3/1/3. int addition wraps silently past Integer.MAX_VALUE.
		 */
		public void Add(WarningCounts iWarningCounts)
		{
			mErrorCount         += iWarningCounts.mErrorCount;
			mWarningCount       += iWarningCounts.mWarningCount;
			mNotConfiguredCount += iWarningCounts.mNotConfiguredCount;
		}
		
	
	}
	
	
	
	
	// Topology
	// --------
	public static class TopologyRelationship
			implements Serializable
	{
		/**
		 * One directed link from a source machine to a target machine, with the connection details
		 * for that link.
		 */
		private static final long serialVersionUID = 1L;
		
		/*
		 *  Relationship - Used in lists of targets. Either :
		 * 
		 *  RELATIONSHIP_CERTIFIED_CONNECTED     
		 *  A new agent is now fully connected nodes (master -> MMO1 -> MMO2)
		 *    i.e. MMO2 is connected up through MMO1
		 * 
		 *  RELATIONSHIP_CERTIFIED_NOT_CONNECTED 
		 *  A new agent is not yet connected (even after a certified handshake)
		 *    For example, MMO2 has been certified connected to 
		 *    MMO1, but MMO1 has not yet been certified connected to Master.
		 */
		public static enum RELATIONSHIP
		{
			  RELATIONSHIP_CERTIFIED_CONNECTED     
			, RELATIONSHIP_CERTIFIED_NOT_CONNECTED 
		}
		
		
		
		
		/**
		 * The source and target names are compared ignoring case by
		 * TopologyRelationships.GetTarget and GetSource.
		 */
		public final String         mSourceMachineName;
		public final String         mTargetMachineName;
		public final ConnectionInfo mConnectionInfo;
		/**
		 * The only mutable field. Every new link starts as RELATIONSHIP_CERTIFIED_NOT_CONNECTED
		 * and changes only when a caller assigns this field.
		 */
		public       RELATIONSHIP   mRelationship;
		
		
		
		
		public TopologyRelationship(
				  String         iSourceMachineName
				, String         iTargetMachineName
				, ConnectionInfo iConnectionInfo
				)
		{
			// These checks run only when assertions are enabled; otherwise null arguments are
			// stored as given.
			assert (iSourceMachineName != null);
			assert (iTargetMachineName != null);
			assert (iConnectionInfo    != null);
			
			mSourceMachineName = iSourceMachineName;
			mTargetMachineName = iTargetMachineName;
			mConnectionInfo    = iConnectionInfo;
			mRelationship      = RELATIONSHIP.RELATIONSHIP_CERTIFIED_NOT_CONNECTED;
		}




	}
	
	
	
	
	/**
	 * Topology returned by GetTopology: groups of links plus the name of the root node. The root
	 * counts as connected without having a link of its own.
	 */
	public static class TopologyRelationships
			implements Serializable
	{
		private static final long serialVersionUID = 1L;
		
		/**
		 * Lookups never use the keys of this map. GetAll, GetTarget, GetSource and the path search
		 * scan every link in every group.
		 */
		public final HashMap<String, Vector<TopologyRelationship>> mTopologyRelationships;
		public final String mRootNodeName;
		
		
		
		
		public TopologyRelationships(String iRootNodeName)
		{
			assert (iRootNodeName != null);
			
			mTopologyRelationships = new HashMap<String, Vector<TopologyRelationship>>(); 
			mRootNodeName          = iRootNodeName;
		}

		
		
		
		/**
		 * Merges another set of groups into this one. When this object lacks a key, the other
		 * object's Vector is inserted by reference, so a later merge into that key also changes
		 * the other object's group. Duplicate links are kept.
		 */
		public void Add(TopologyRelationships iTRs)
		{
			for (String lName : iTRs.mTopologyRelationships.keySet())
			{
				Vector<TopologyRelationship> lTRs      = iTRs.mTopologyRelationships.get(lName);
				Vector<TopologyRelationship> lLocalTRs = mTopologyRelationships.get(lName);
				
				if (lLocalTRs == null)
					mTopologyRelationships.put(lName, lTRs);
				else
					for (TopologyRelationship lTR : lTRs)
						lLocalTRs.add(lTR);
			}
		}
		
		
		
		
		/**
		 * Flattens every group into a new Vector. The order follows HashMap iteration, so it is
		 * not stable across runs.
		 */
		public Collection<TopologyRelationship> GetAll()
		{
			Vector<TopologyRelationship> lReturnTRs = new Vector<TopologyRelationship>();
			
			for (Vector<TopologyRelationship> lTRs : mTopologyRelationships.values())
				lReturnTRs.addAll(lTRs);
			
			return lReturnTRs;
		}
		
		
		
		
		/**
		 * Returns the first link whose target equals the name, ignoring case, in GetAll order. If
		 * a node is the target of more than one link, which link is returned depends on hash
		 * order. No match throws NotFoundException.
		 */
		public TopologyRelationship GetTarget(String iTargetNodeName)
			throws NotFoundException
		{
			for (TopologyRelationship lTR : GetAll())
				if (lTR.mTargetMachineName.equalsIgnoreCase(iTargetNodeName))
					return lTR;

			throw new NotFoundException("Could not find " + iTargetNodeName + " in TopologyRelationships");
		}

		
		
		
		/**
		 * A source can have several targets, but only the first match in GetAll order is returned.
		 */
		public TopologyRelationship GetSource(String iSourceNodeName)
			throws NotFoundException
		{
			for (TopologyRelationship lTR : GetAll())
				if (lTR.mSourceMachineName.equalsIgnoreCase(iSourceNodeName))
					return lTR;

			throw new NotFoundException("Could not find " + iSourceNodeName + " in TopologyRelationships");
		}

		
		
		
		/**
		 * The root name returns true without any lookup. For any other node, only that node's own
		 * incoming link is checked. A node that is neither the root nor a target throws
		 * NotFoundException.
		 */
		public boolean IsConnected(String iNodeName)
			throws NotFoundException
		{
			if (iNodeName.equalsIgnoreCase(mRootNodeName))
				return true;
			
			TopologyRelationship lTR = this.GetTarget(iNodeName);
			
			if (lTR.mRelationship == TopologyRelationship.RELATIONSHIP.RELATIONSHIP_CERTIFIED_CONNECTED)
				return true;
			else
				return false;
		}

		
		
		
		/**
		 * Returns the chain of names from the top down to the node, ending with the node itself.
		 * With links master->A and A->B, asking for B gives [master, A, B]. An unknown node gives
		 * just [node].
		 */
		public Collection<String> GetSequenceFromMasterToNode(String iNode)
		{
			Vector<String> lReturn = new Vector<String>();
			
			rGetSequenceFromMasterToNode(iNode, lReturn);
			
			lReturn.add(iNode);
			
			return lReturn;
		}

		
		
		
		/**
		 * Walks upward through incoming links and records each source after the recursive call, so
		 * the highest node is added first. The walk stops when a name has no incoming link,
		 * normally the root. A cycle of links would recurse without end.
		 */
		private void rGetSequenceFromMasterToNode(String iNode, Vector<String> iReturn)
		{
			try
			{
				TopologyRelationship lTR = this.GetTarget(iNode);
				
				rGetSequenceFromMasterToNode(lTR.mSourceMachineName, iReturn);
				
				iReturn.add(lTR.mSourceMachineName);
			}
			catch (NotFoundException ex) {}
		}
		
		
		
		
	}
	
	
	
	
	/**
	 * Product name plus a RECURSIBLE flag, used as the values of DiscoveredMachine's product map.
	 */
	public static class  DiscoveredProductInfo
			implements Serializable
	{
		static final long serialVersionUID = 1L;
		
		public enum RECURSIBLE
		{
			  IS_RECURSIBLE
			, NOT_RECURSIBLE
		}
		
		public final String      mProductName;
		public final RECURSIBLE  mRecursible;
		
		
		
		
		public DiscoveredProductInfo(
				  String      iProductName
				, RECURSIBLE  iRecursible
				)
		{
			mProductName = iProductName;
			mRecursible  = iRecursible;
		}
		
		
		
		
	}
	
	
	
	
	public static class DiscoveredMachine
			implements Serializable
	{
		static final long serialVersionUID = 1L;
		
		// Topology State
		// --------------
		public enum TOPOLOGY_STATE
		{
			IN_TOPOLOGY,           // ConnectionInfo is Valid and Address Resolvable
			NOT_IN_TOPOLOGY,       // ConnectionInfo is Null and Address Resolvable
			ADDRESS_NOT_RESOLVABLE // ConnectionInfo is Null and Address Not Resolvable
		}
		
		
		
		
		/**
		 * Name of the machine that was found. This is the only constructor argument that is
		 * asserted non-null.
		 */
		public final String                                          mNodeName;
		public final ConnectionInfo                                  mConnectionInfo;
		public final TOPOLOGY_STATE                                  mTopologyState;
		/**
		 * Map of products found on the machine, keyed by a String.
		 */
		public final HashMap<String, DiscoveredProductInfo>          mDiscoveredProductInfos; 
		
		
		
		
		/**
		 * A null product map is replaced by an empty one, so readers never need a null check. A
		 * non-null map is kept as given, so the caller and this object share it.
		 */
		public DiscoveredMachine( 
				  String                                   iNodeName
				, ConnectionInfo                           iConnectionInfo
				, TOPOLOGY_STATE                           iTopologyState
				, HashMap<String, DiscoveredProductInfo>   iDiscoveredProductInfos
				)
		{
			assert (iNodeName != null);
			
			mNodeName               = iNodeName;
			mConnectionInfo         = iConnectionInfo;
			mTopologyState          = iTopologyState;
			
			if (iDiscoveredProductInfos == null)
				mDiscoveredProductInfos = new HashMap<String, DiscoveredProductInfo>();
			else
				mDiscoveredProductInfos = iDiscoveredProductInfos;
		}
		
		
		
		
	}
	
	
	
	
	// Maintenance Keys
	// ----------------
	public static class MaintenanceKey
			implements Serializable
	{
		/**
		 * Machine name with its contract ID and registration ID, grouped for collection by
		 * GetMaintenanceKeys and PreCollectMaintenanceKeys.
		 */
		static final long serialVersionUID = 1L;
		
		public final String mMachineName;
		public final String mContractID;
		public final String mRegistrationID;
		
		
		
		
		public MaintenanceKey(
				String iMachineName,
				String iContractID,
				String iRegistrationID
				)
		{
			mMachineName    = iMachineName;
			mContractID     = iContractID;
			mRegistrationID = iRegistrationID;
		}




	}
	
	
	
	
	public static class MaintenanceKeys
			implements Serializable
	{
		static final long serialVersionUID = 1L;
		
		private final Vector<MaintenanceKey> mMaintenanceKeys = new Vector<MaintenanceKey>();
		




		/**
		 * Returns the internal Vector itself, so callers can change this object's contents through
		 * it.
		 */
		public Collection<MaintenanceKey> GetMaintenanceKeys()
		{
			return mMaintenanceKeys;
		}




		public void Add(MaintenanceKey iMaintenanceKey)
		{
			mMaintenanceKeys.add(iMaintenanceKey);
		}




		/**
		 * Appends the other object's keys in their order, without removing duplicates.
		 */
		public void AddAll(MaintenanceKeys iMaintenanceKeys)
		{
			mMaintenanceKeys.addAll(iMaintenanceKeys.GetMaintenanceKeys());
		}
		
		
		
		
	}
	
	
	
	
	// Census Data
	// -----------
	public static class CensusData
			implements Serializable
	{
		/**
		 * One census XML document and the file name it goes with.
		 */
		static final long serialVersionUID = 1L;
		
		
		public final String    mCensusXML;
		public final String    mFileName;
		
		
		
		
		public CensusData(
				String iCensusXML,
				String iFileName
				)
		{
			mCensusXML    = iCensusXML;
			mFileName     = iFileName;
		}




	}
	
	
	
	
	// Topology Info
	// -------------
	public static class TopologyProductInfo
			implements Serializable
	{
		/**
		 * Product name with its RECURSIBLE flag and a three-way installed state. The flag and the
		 * state can be reassigned after construction.
		 */
		private static final long serialVersionUID = 1L;

		
		public enum PRODUCT_INSTALLED
		{
			  YES
			, NO
			, UNKNOWN
		}
		
		
		
		
		public final String                          mProductName;
		public       DiscoveredProductInfo.RECURSIBLE   mRecursible;
		public       PRODUCT_INSTALLED               mIsProductInstalled;
		
		
		
		
		public TopologyProductInfo(
			  String                             iProductName
			, DiscoveredProductInfo.RECURSIBLE     iRecursible
			, PRODUCT_INSTALLED                  iIsProductInstalled
			)
		{
			mProductName           = iProductName; 
			mRecursible            = iRecursible;
			mIsProductInstalled    = iIsProductInstalled;
		}




	}
	
	
	
	
	// Product Topology
	// ----------------
	public static class ProductTopologyFoundByNode
			implements Serializable
	{
		/**
		 * Records one finding as a node name, a plug-in name and a supported product name.
		 */
		private static final long serialVersionUID = 1L;
		
		
		public final String mNodeName;
		public final String mPlugInName;
		public final String mSupportedProductName;

		
		
		
		public ProductTopologyFoundByNode(
				  String iNodeName
				, String iPlugInName
				, String iSupportedProductName
				)
		{
			mNodeName             = iNodeName;
			mPlugInName           = iPlugInName;
			mSupportedProductName = iSupportedProductName;
		}




	}
	
	
	
	
	/**
	 * Top entry of the result map returned by GetProductTopology.
	 */
	public static class ProductTopologyPrimaryNode 
			implements Serializable
	{
		private static final long serialVersionUID = 1L;
		
		
		public final String                                          mNodeName;
		public final boolean                                         mInHCTopology;
		public final TopologyProductInfo                             mTopologyProductInfo;
		public final HashMap<String, ProductTopologySecondaryNode>   mProductTopologySecondaryNodes;
		public final Collection<ProductTopologyFoundByNode>          mProductTopologyFoundByNodes;
		
		
		/**
		 * Builds its TopologyProductInfo from the three product arguments. The secondary-node map
		 * always starts empty, and a null finder collection is replaced by an empty Vector;
		 * otherwise the given collection is shared.
		 */
		public ProductTopologyPrimaryNode( 
							 String                         iNodeName
						   , boolean                        iInHCTopology
						   , String                         iProductName         
						   , DiscoveredProductInfo.RECURSIBLE iRecursible
						   , TopologyProductInfo.PRODUCT_INSTALLED iIsProductInstalled
						   , Collection<ProductTopologyFoundByNode> iProductTopologyFoundByNodes
						   )
		{
			mNodeName                      = iNodeName;
			mInHCTopology                  = iInHCTopology;
			mTopologyProductInfo           = new TopologyProductInfo(iProductName, iRecursible, iIsProductInstalled);
			mProductTopologySecondaryNodes = new HashMap<String, ProductTopologySecondaryNode>();
			if (iProductTopologyFoundByNodes == null)
				mProductTopologyFoundByNodes   = new Vector<ProductTopologyFoundByNode>();		
			else
				mProductTopologyFoundByNodes   = iProductTopologyFoundByNodes;
		}


				
	}
	
	
	
	
	/**
	 * Entry of the collection returned by MachineDiscovery. Its product-info map can be replaced
	 * or changed after construction.
	 */
	public static class ProductTopologySecondaryNode 
			implements Serializable
	{
		private static final long serialVersionUID = 1L;
		
		
		public final String                              mNodeName;
		public final Collection<ProductTopologyFoundByNode> mProductTopologyFoundByNodes;
		
		public       boolean                             mInHCTopology;
		public       HashMap<String, TopologyProductInfo> mTopologyProductInfos;
		
		
		/**
		 * The finder collection is copied into a new Vector, so a null argument throws
		 * NullPointerException from addAll. The product-info map is stored by reference and is
		 * asserted non-null only when assertions are enabled.
		 */
		public ProductTopologySecondaryNode( 
							  String                         iNodeName
							, Collection<ProductTopologyFoundByNode> iProductTopologyFoundByNode
							, boolean                        iInHCTopology
							, HashMap<String, TopologyProductInfo> iTopologyProductInfos
							)
		{
			assert (iTopologyProductInfos != null);
			
			mNodeName                      = iNodeName;
			mProductTopologyFoundByNodes   = new Vector<ProductTopologyFoundByNode>();
			mProductTopologyFoundByNodes.addAll(iProductTopologyFoundByNode);
			mInHCTopology                  = iInHCTopology;
			mTopologyProductInfos          = iTopologyProductInfos;
		}

		
		
		
		/**
		 * Creates a node under a new name. It gets its own copy of the finder list but shares this
		 * node's product-info map, so changes to product info through either node show in both.
		 */
		public ProductTopologySecondaryNode Copy(String iNodeName)
		{
			ProductTopologySecondaryNode lProductTopologySecondaryNode = new ProductTopologySecondaryNode
					( iNodeName
					, mProductTopologyFoundByNodes
					, mInHCTopology
					, mTopologyProductInfos
					);
			
			return lProductTopologySecondaryNode;
		}
		
		
				
	}
	
	
	
	
	// Machine Level Alert Pause States
	public static class MachineLevelAlertPauseState
			implements Serializable
			         , Comparable<MachineLevelAlertPauseState>
	{
		/**
		 * Pause state of one node's alerts. Identity and hashing depend only on the node name.
		 */
		private static final long serialVersionUID = 1L;
		
		
		public static enum ONOFF
		{
			  On
			, Off
		}
		
		
		public final String              mNodeName;
		public final ONOFF               mOnOff;
		/**
		 * Null when built with the two-argument constructor.
		 */
		public final DiagnosticException mDiagnosticException;
		
		
		public MachineLevelAlertPauseState(
				  String              iNodeName
				, ONOFF               iOnOff
				)
		{
			mNodeName            = iNodeName;
			mOnOff               = iOnOff;
			mDiagnosticException = null;
		}




		public MachineLevelAlertPauseState(
			      String              iNodeName
				, ONOFF               iOnOff
				, DiagnosticException iDiagnosticException
				)
		{
			mNodeName            = iNodeName;
			mOnOff               = iOnOff;
			mDiagnosticException = iDiagnosticException;
		}




		/**
		 * Locale.ROOT keeps the hash independent of the default locale, so the same name hashes
		 * the same on every machine.
		 */
		@Override
		public int hashCode()
		{
			// Case-insensitive, to agree with equals
			return mNodeName.toLowerCase(Locale.ROOT).hashCode();
		}
		
		
		
		
		/**
		 * Only the node name is compared, ignoring case. mOnOff and the exception are ignored, so
		 * "HostA" with On equals "hosta" with Off. The getClass check means a subclass instance is
		 * never equal to this class.
		 */
		@Override
		public boolean equals(Object obj)
		{
		    if (obj == null)
		        return false;
		    if (this == obj)
		        return true;
		    if (getClass() != obj.getClass())
		        return false;
		    final MachineLevelAlertPauseState lMachineLevelAlertPauseState = (MachineLevelAlertPauseState) obj;
		    if (mNodeName.equalsIgnoreCase(lMachineLevelAlertPauseState.mNodeName))
		    	return true;
		    
		    return false; 
		}




		/**
		 * Orders by String.compareTo, which is case-sensitive and goes by UTF-16 code units. For
		 * example, "Zeta" sorts before "alpha". This is the order Collections.sort uses in
		 * MachineLevelAlertPauseStates.
		 */
		@Override
		public int compareTo(MachineLevelAlertPauseState o)
		{
			assert (o != null);
			
			if (this == o)
				return 0;
			
			return mNodeName.compareTo(o.mNodeName);
		}




	}
	
	
	
	
	/**
	 * Holds the result of pause, resume or status calls in three views: a sorted list, a list
	 * grouped by On or Off, and a lookup by node name.
	 */
	public static class MachineLevelAlertPauseStates
			implements Serializable
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Sorted by MachineLevelAlertPauseState.compareTo. It is built once in the constructor,
		 * and put does not update it.
		 */
		public final Vector<MachineLevelAlertPauseState> mMLAPStates;
		/**
		 * A key is present only if at least one state has that value, so get(Off) returns null
		 * when every node is On.
		 */
		public final HashMap<MachineLevelAlertPauseState.ONOFF, Vector<MachineLevelAlertPauseState>> mMLAPStatesByOnOff;
		
		/**
		 * Use mMLAPStateByNodeNameCaseRetained instead. This field is only kept
		 * for backwards compatability in serialization.
		 */
		@Deprecated
		private final HashMap<String, MachineLevelAlertPauseState> mMLAPStateByNodeName = new HashMap<String, MachineLevelAlertPauseState>();
		
		/**
		 * Lookup map that readObject rebuilds from the deprecated map when a stream lacks this
		 * field. The field is not final, so readObject can assign it.
		 */
		public HashMap_StringCaseRetained<MachineLevelAlertPauseState> mMLAPStateByNodeNameCaseRetained = new HashMap_StringCaseRetained<MachineLevelAlertPauseState>();

		

		
		/**
		 * Both lookup maps are filled from iStates, and a later state under the same key replaces
		 * an earlier one. The sorted list is then taken from the case-retained map's values. The
		 * groups are filled in sorted order, so each group Vector is also sorted.
		 */
		public MachineLevelAlertPauseStates(Collection<MachineLevelAlertPauseState> iStates)
		{
			// Lookup by Node Name
			for (MachineLevelAlertPauseState lMLAPState : iStates)
			{
				mMLAPStateByNodeName.put(lMLAPState.mNodeName, lMLAPState);
				mMLAPStateByNodeNameCaseRetained.put(lMLAPState.mNodeName, lMLAPState);
			}
			
			// Sorted Lookup by Node Name 
			mMLAPStates = new Vector<MachineLevelAlertPauseState>();
			mMLAPStates.addAll(mMLAPStateByNodeNameCaseRetained.values());
			Collections.sort(mMLAPStates);
			
			// Grouped by On/Off
			mMLAPStatesByOnOff = new HashMap<MachineLevelAlertPauseState.ONOFF, Vector<MachineLevelAlertPauseState>>();
			for (MachineLevelAlertPauseState lMLAPState : mMLAPStates)
			{
				Vector<MachineLevelAlertPauseState> lMLAPStatesByOnOff = mMLAPStatesByOnOff.get(lMLAPState.mOnOff);
				if (lMLAPStatesByOnOff == null)
				{
					lMLAPStatesByOnOff = new Vector<MachineLevelAlertPauseState>();
					mMLAPStatesByOnOff.put(lMLAPState.mOnOff, lMLAPStatesByOnOff);
				}
				
				lMLAPStatesByOnOff.add(lMLAPState);
			}
		}




		/**
		 * Updates only the two lookup maps. mMLAPStates and mMLAPStatesByOnOff keep reflecting
		 * only the constructor's input.
		 */
		public void put(String iKey, MachineLevelAlertPauseState iValue)
		{
			mMLAPStateByNodeName.put(iKey, iValue);
			mMLAPStateByNodeNameCaseRetained.put(iKey, iValue);
		}




		/**
		 * Field initializers do not run during deserialization, so the case-retained map is null
		 * when the stream lacks it. It is then rebuilt from every entry of the deprecated map.
		 */
		private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException 
		{
			// Read in other fields
			ois.defaultReadObject();
		
			// The map is rebuilt only when the stream did not supply it, so maps that came from
			// the stream are never overwritten.
			if (mMLAPStateByNodeNameCaseRetained == null)
			{
				mMLAPStateByNodeNameCaseRetained = new HashMap_StringCaseRetained<MachineLevelAlertPauseState>();
				
				for (Map.Entry<String, MachineLevelAlertPauseState> lEntry : mMLAPStateByNodeName.entrySet())
					mMLAPStateByNodeNameCaseRetained.put(lEntry.getKey(), lEntry.getValue());
			}
		}
		
		
		
		
	}

	
	
	
	// Real-Time Interfaces
	// --------------------
	// Alert Interest
	public static enum ALERT_READ_INTEREST
	{
		  /**
		   * Filter passed to GetRTAlerts and GetRTUniqueAlertCountByMachine. ALL selects both read
		   * and unread alerts.
		   */
		  READ
		, NOT_READ
		, ALL
	}
	
	
	
	
	/**
	 * State written to each listed alert ID by SetReadRTAlert.
	 */
	public static enum ALERT_READ
	{
		  READ
		, NOT_READ
	}
	
	
	
	
	/**
	 * State written to each listed alert ID by SetActedRTAlert.
	 */
	public static enum ALERT_ACTED
	{
		  ACTED
		, NOT_ACTED
	}

	
	
	
	// Shared Configuration Entries
	// ---------------------------
	public static class SharedConfigurationEntry
			implements Serializable
	{
		/**
		 * Two name lists that start empty and are filled in place, because the fields are final
		 * but the collections can be changed. GetSharedConfigurationEntriesByName and
		 * GetSharedConfigurationEntriesByKI return collections of this type.
		 */
		private static final long serialVersionUID = 1L;
		
		public final Collection<String> mKnowledgeItemNames    = new Vector<String>();
		public final Collection<String> mConfigurationEntryNames = new Vector<String>();
	}
	
	
	
	
	// Product Properties
	// ------------------
	public static class ProductProperty 
			implements Serializable
	{
		private static final long serialVersionUID = 1L;
		
		/**
		 * Stand alone property value
		 * @see mPairs
		 */
		public final String     mName;
		
		/**
		 * Name/value pairs of the property
		 * @see mName
		 */
		public final Collection<Pair>  mPairs;
		
		/**
		 * Names of the knowledge item, product and node the property belongs to.
		 */
		public final String     mKIName;
		public final String     mProductName;
		public final String     mNodeName;
		
		
		
		
		/**
		 * One name/value entry. ProductProperties.Get with four arguments matches on mName
		 * exactly, including case.
		 */
		public static class Pair
				implements Serializable
		{
			private static final long serialVersionUID = 1L;
			
			public final String mName;
			public final String mValue;
			
			
			
			
			public Pair(String iName, String iValue)
			{
				mName  = iName;
				mValue = iValue;
			}
			
			
			
			
		}
		
		
		
		
		/**
		 * ProductProperty is a property of one product with a single name
		 * -and a single value
		 * @param iName - Name of the property
		 * @param iValue - Value of the property
		 * @param iKIName
		 * @param iProductName
		 * @param iNodeName
		 */
		public ProductProperty(
				  String iName
				, String iValue
				, String iKIName
				, String iProductName
				, String iNodeName
				)
		{
			// The property name is also used as the only pair's name. A four-argument Get whose
			// sub-property name equals the property name therefore finds the value:
			// ProductProperty("ver", "x", ...) answers Get(node, product, "ver", "ver") with "x".
			mName        = iName;
			mPairs       = new Vector<ProductProperty.Pair>();
			mPairs.add(new Pair(iName, iValue));
			mKIName      = iKIName;
			mProductName = iProductName;
			mNodeName    = iNodeName;
		}




		/**
		 * ProductProperty is a property of one product with a single name
		 * -and a collection of values
		 * @param iName - Name of the property
		 * @param iPairs - Name Value pairs
		 * @param iKIName
		 * @param iProductName
		 * @param iNodeName
		 */
		public ProductProperty(
				  String iName
				, Collection<Pair> iPairs
				, String iKIName
				, String iProductName
				, String iNodeName
				)
		{
			// Keeps the given collection as is. A null collection makes the four-argument
			// ProductProperties.Get throw NullPointerException when it reaches this property.
			mName        = iName;
			mPairs       = iPairs;
			mKIName      = iKIName;
			mProductName = iProductName;
			mNodeName    = iNodeName;
		}
		
		
		
		
	}
	
	
	
	
	public static class ProductProperties
			implements Serializable
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Three-level map: node, then product, then property name. It is held by reference from
		 * the constructor, and every Get reads the live map.
		 */
		private final HashMap<String, HashMap<String, HashMap<String, ProductProperty>>> mMap;
		
		
		
		
		/**
		 * A map of properties indexed by Node, Product, and Property Name. 
		 * @param iMap
		 */
		public ProductProperties(HashMap<String, HashMap<String, HashMap<String, ProductProperty>>> iMap)
		{
			mMap = iMap;
		}
		
		
		
		
		/**
		 * Exact, case-sensitive HashMap lookups at each level, then a linear scan of the pairs
		 * using equals. A miss at any level throws the same NotFoundException. A null sub-property
		 * name matches nothing. The blank-name assertions run only when assertions are enabled.
		 */
		public String Get(String iNodeName, String iProductName, String iPropertyName, String iSubPropertyName)
				throws NotFoundException
		{
			assert (iNodeName    != null);
			assert (!iNodeName   .trim().isEmpty());
			assert (iProductName != null);
			assert (!iProductName.trim().isEmpty());
			assert (iPropertyName!= null);
			assert (!iPropertyName.trim().isEmpty());
			
			// NodeMap
			HashMap<String, HashMap<String, ProductProperty>> lNodeMap = mMap.get(iNodeName);
			if (lNodeMap != null)
			{
				// ProductMap
				HashMap<String, ProductProperty> lProductMap = lNodeMap.get(iProductName);
				if (lProductMap != null)
				{
					// ProductProperty
					ProductProperty lPP = lProductMap.get(iPropertyName);
					if (lPP != null)
					{
						// SubProperty
						for (ProductProperty.Pair lPair : lPP.mPairs)
							if (lPair.mName.equals(iSubPropertyName))
								return lPair.mValue;
					}
				}
			}
			throw new NotFoundException("Could not find " + iNodeName + ", " + iProductName + ", " + iPropertyName + ", " + iSubPropertyName);
		}
		
		
		
		
		/**
		 * Same three lookups as the four-argument form, but it returns the whole property instead
		 * of one pair's value.
		 */
		public ProductProperty Get(String iNodeName, String iProductName, String iPropertyName)
				throws NotFoundException
		{
			assert (iNodeName    != null);
			assert (!iNodeName   .trim().isEmpty());
			assert (iProductName != null);
			assert (!iProductName.trim().isEmpty());
			assert (iPropertyName!= null);
			assert (!iPropertyName.trim().isEmpty());
			
			// NodeMap
			HashMap<String, HashMap<String, ProductProperty>> lNodeMap = mMap.get(iNodeName);
			if (lNodeMap != null)
			{
				// ProductMap
				HashMap<String, ProductProperty> lProductMap = lNodeMap.get(iProductName);
				if (lProductMap != null)
				{
					// ProductProperty
					ProductProperty lPP = lProductMap.get(iPropertyName);
					if (lPP != null)
						return lPP;
				}
			}
			throw new NotFoundException("Could not find " + iNodeName + ", " + iProductName + ", " + iPropertyName);
		}
		
		
		
		
		/**
		 * Unlike the longer forms it never throws. It returns the stored product map itself, so
		 * changes made through it reach this object, or a new empty map when the node or product
		 * is missing.
		 */
		public HashMap<String, ProductProperty> Get(String iNodeName, String iProductName)
		{
			assert (iNodeName    != null);
			assert (!iNodeName   .trim().isEmpty());
			assert (iProductName != null);
			assert (!iProductName.trim().isEmpty());
			
			// NodeMap
			HashMap<String, HashMap<String, ProductProperty>> lNodeMap = mMap.get(iNodeName);
			if (lNodeMap != null)
			{
				// ProductMap
				HashMap<String, ProductProperty> lProductMap = lNodeMap.get(iProductName);
				if (lProductMap != null)
					return lProductMap;
			}
			
			return new HashMap<String, ProductProperty>();
		}
		
		
		
		
		/**
		 * Collects every property of one node across all its products, in HashMap iteration order.
		 * An unknown node gives an empty Vector.
		 */
		public Vector<ProductProperty> Get(String iNodeName)
		{
			assert (iNodeName    != null);
			assert (!iNodeName   .trim().isEmpty());
			
			Vector<ProductProperty> lPPs = new Vector<ProductProperty>();
			
			// Nodes
			HashMap<String, HashMap<String, ProductProperty>> lNode = mMap.get(iNodeName);
			if (lNode != null)
			{
				// Products
				Collection<HashMap<String, ProductProperty>> lProducts = lNode.values();
				for (HashMap<String, ProductProperty> lProduct : lProducts)
				{
					// Properties
					Collection<ProductProperty> lProperties = lProduct.values();
					for (ProductProperty lProperty : lProperties)
						lPPs.add(lProperty);
				}
			}
			
			return lPPs;
		}
		
		
		
		
		/**
		 * Collects every property of every node into a new Vector. The order follows HashMap
		 * iteration at each level.
		 */
		public Vector<ProductProperty> Get()
		{
			Vector<ProductProperty> lPPs = new Vector<ProductProperty>();
			
			// Nodes
			Collection<HashMap<String, HashMap<String, ProductProperty>>> lNodes = mMap.values();
			for (HashMap<String, HashMap<String, ProductProperty>> lNode : lNodes)
			{
				// Products
				Collection<HashMap<String, ProductProperty>> lProducts = lNode.values();
				for (HashMap<String, ProductProperty> lProduct : lProducts)
				{
					// Properties
					Collection<ProductProperty> lProperties = lProduct.values();
					for (ProductProperty lProperty : lProperties)
						lPPs.add(lProperty);
				}
			}
			
			return lPPs;
		}
		
		
		
		
	}
	
	
	
	
	// Version-dependent helpers
	// -------------------------
	// Calls the newer methods only when the target node's version supports them
	public static class ExMethodsHelper
	{
		/**
		 * Most helpers gate on the version of iSystem's own machine. Here, version 1 or higher
		 * calls SetWarningLevelEx. Lower versions convert to the enum form first; if the integer
		 * has no enum form, the call returns without setting anything and without an error.
		 */
		public static void SetWarningLevel(System iSystem, WARNING_LEVEL iWarningLevel, Integer iSystemCheckType)
				throws DiagnosticException
		{
			if (CanUseExMethods(iSystem.GetVersion(iSystem.GetMachineName())))
			{
				iSystem.SetWarningLevelEx(iWarningLevel, iSystemCheckType);
				return;
			}
			
			SYSTEM_CHECK_TYPE lSystemCheckType;
			try
			{
				lSystemCheckType = KnowledgeItem.BasicInfo.SystemCheckIntToEnum(iSystemCheckType);
			}
			catch (DiagnosticException ex)
			{
				return;
			}
			
			iSystem.SetWarningLevel(iWarningLevel, lSystemCheckType);
		}
		
		
		
		
		/**
		 * Picks the Ex or the deprecated list by version. Callers get the same type either way.
		 */
		public static Collection<KnowledgeItem> GetAllTopLevelKnowledgeItems(System iSystem)
				throws DiagnosticException
		{
			if (CanUseExMethods(iSystem.GetVersion(iSystem.GetMachineName())))
				return iSystem.GetAllTopLevelKnowledgeItemsEx();
			
			return iSystem.GetAllTopLevelKnowledgeItems();
		}
		
		
		
		
		/**
		 * On versions of 0 or lower it does nothing, so no finish step runs there.
		 */
		public static void ValidateConfigurationEntryFinish(System iSystem, ConfigurationEntries iConfigurationEntries)
				throws DiagnosticException
		{
			if (CanUseExMethods(iSystem.GetVersion(iSystem.GetMachineName())))
				iSystem.ValidateConfigurationEntryFinish(iConfigurationEntries);
		}
		
		
		
		
		/**
		 * Older versions cannot match, so the result always has a null ConnectionInfo and
		 * ADDRESS_NOT_RESOLVABLE, whether or not the address would resolve. The discovered product
		 * map is passed through and shared with the result.
		 */
		public static DiscoveredMachine MatchDiscoveryToTopology(System iSystem, KnowledgeItemPlugIn.DiscoveredMachine iDiscoveredMachine)
				throws DiagnosticException
		{
			if (CanUseExMethods(iSystem.GetVersion(iSystem.GetMachineName())))
				return iSystem.MatchDiscoveryToTopology(iDiscoveredMachine);
			
			DiscoveredMachine lDM = new DiscoveredMachine(
					  iDiscoveredMachine.mMachineName
					, null
					, DiscoveredMachine.TOPOLOGY_STATE.ADDRESS_NOT_RESOLVABLE
					, iDiscoveredMachine.mDiscoveredProductInfos
					);
			
			return lDM;
		}
		
		
		
		
		/**
		 * Uses the Ex1 gate, so the newer call needs version 2 or higher. On older versions
		 * iRedirectionMode is dropped.
		 */
		public static FileRetriever GetFileRetriever(System iSystem, String iNodeName, String iFileName, Integer iRedirectionMode)
				throws DiagnosticException
		{
			if (CanUseEx1Methods(iSystem.GetVersion(iSystem.GetMachineName())))
				return iSystem.GetFileRetrieverEx(iNodeName, iFileName, iRedirectionMode);
			
			return iSystem.GetFileRetriever(iNodeName, iFileName);
		}
		
		
		
		
		/**
		 * Unlike most helpers, this checks the version of iNodeName rather than of iSystem's
		 * machine. Any DiagnosticException, including one from GetVersion, gives false.
		 */
		public static boolean CanChangeNodeAccessCode(System iSystem, String iNodeName)
		{
			try
			{
				if (!CanUseEx2Methods(iSystem.GetVersion(iNodeName)))
					return false;
				
				return true;
			}
			catch (DiagnosticException e)
			{
				return false;
			}
		}
		
		
		
		
		/**
		 * The gate reads the version of iSystem's own machine, whereas CanChangeNodeAccessCode
		 * reads the target node's version. Version 3 or higher calls through; anything lower
		 * throws.
		 */
		public static void ChangeNodeAccessCode(System iSystem, String iLowerNodeName, String iAgentAccessCode)
				throws DiagnosticException
		{
			if (CanUseEx2Methods(iSystem.GetVersion(iSystem.GetMachineName())))
			{
				iSystem.ChangeNodeAccessCode(iLowerNodeName, iAgentAccessCode);
				return;
			}
			
			throw new DiagnosticException("Cannot change Access Code on machine: " + iLowerNodeName
					+ ". That machine is running an older version that does not support this feature.");
		}
		
		
		
		
		/**
		 * Needs version 1 or higher. There is no fallback, so older versions throw.
		 */
		public static Topology GetGlobalTopology(System iSystem)
				throws DiagnosticException
		{
			if (CanUseExMethods(iSystem.GetVersion(iSystem.GetMachineName())))
				return iSystem.GetGlobalTopology();
			
			throw new DiagnosticException("Cannot get Global Topology: " + iSystem.GetMachineName()
					+ ". That machine is running an older version that does not support this feature.");
		}
		
		
		
		
		/**
		 * The four pause and resume helpers below all need version 3 or higher and throw
		 * otherwise. The synchronous forms return the resulting states; the Asynch forms return
		 * nothing.
		 */
		public static MachineLevelAlertPauseStates GetMachineLevelAlertPauseStates(System iSystem)
				throws DiagnosticException
		{
			if (CanUseEx2Methods(iSystem.GetVersion(iSystem.GetMachineName())))
				return iSystem.GetMachineLevelAlertPauseStates();
			
			throw new DiagnosticException("Cannot get Machine Level Alert Pause states: " + iSystem.GetMachineName()
					+ ". That machine is running an older version that does not support this feature.");
		}
		
		
		
		
		public static MachineLevelAlertPauseStates MachineLevelAlertPause(System iSystem, Strings iNodeNames)
				throws DiagnosticException
		{
			if (CanUseEx2Methods(iSystem.GetVersion(iSystem.GetMachineName())))
				return iSystem.MachineLevelAlertPause(iNodeNames);
			
			throw new DiagnosticException("Machine Level Alert Pause failed: " + iSystem.GetMachineName()
					+ ". That machine is running an older version that does not support this feature.");
		}
		
		
		
		
		public static MachineLevelAlertPauseStates MachineLevelAlertResume(System iSystem, Strings iNodeNames)
				throws DiagnosticException
		{
			if (CanUseEx2Methods(iSystem.GetVersion(iSystem.GetMachineName())))
				return iSystem.MachineLevelAlertResume(iNodeNames);
			
			throw new DiagnosticException("Machine Level Alert Resume failed: " + iSystem.GetMachineName()
					+ ". That machine is running an older version that does not support this feature.");
		}
		
		
		
		
		public static void MachineLevelAlertPauseAsynch(System iSystem, Strings iNodeNames)
				throws DiagnosticException
		{
			if (CanUseEx2Methods(iSystem.GetVersion(iSystem.GetMachineName())))
			{
				iSystem.MachineLevelAlertPauseAsynch(iNodeNames);
				return;
			}
			
			throw new DiagnosticException("Machine Level Alert Pause failed: " + iSystem.GetMachineName()
					+ ". That machine is running an older version that does not support this feature.");
		}
		
		
		
		
		public static void MachineLevelAlertResumeAsynch(System iSystem, Strings iNodeNames)
				throws DiagnosticException
		{
			if (CanUseEx2Methods(iSystem.GetVersion(iSystem.GetMachineName())))
			{
				iSystem.MachineLevelAlertResumeAsynch(iNodeNames);
				return;
			}
			
			throw new DiagnosticException("Machine Level Alert Resume failed: " + iSystem.GetMachineName()
					+ ". That machine is running an older version that does not support this feature.");
		}
		
		
		
		
		/**
		 * Version 4 or higher passes the level and parameter. Older versions fall back to the
		 * plain ForceCallback, which drops both.
		 */
		public static void ForceCallbackEx(System iSystem, String iNodeName, String iLevel, String iParam)
				throws DiagnosticException
		{
			if (CanUseEx3Methods(iSystem.GetVersion(iSystem.GetMachineName())))
			{
				iSystem.ForceCallbackEx(iNodeName, iLevel, iParam);
				return;
			}
			
			iSystem.ForceCallback(iNodeName);
		}
		
		
		
		
		/**
		 * Older versions get an empty result instead of an exception, so callers cannot tell "no
		 * errors" from "not supported".
		 */
		public static RegistrationErrors GetRegistrationErrorsEx(System iSystem, String iNodeName)
				throws DiagnosticException
		{
			if (CanUseEx3Methods(iSystem.GetVersion(iSystem.GetMachineName())))
				return iSystem.GetRegistrationErrors(iNodeName);
			
			return new RegistrationErrors(new HashMap<String, KnowledgeItemFactory.RegistrationError>());
		}
		
		
		
		
		/**
		 * The four framework-update helpers each need version 4 or higher. Each call checks the
		 * version again on its own, so one can fail even if an earlier one passed.
		 */
		public static void UpdateFrameworkStartEx(System iSystem, String iNodeName)
				throws DiagnosticException
		{
			if (CanUseEx3Methods(iSystem.GetVersion(iSystem.GetMachineName())))
			{
				iSystem.UpdateFrameworkStart(iNodeName);
				return;
			}
			
			throw new DiagnosticException("The framework on that machine cannot be updated: " + iSystem.GetMachineName()
					+ ". That machine is running an older version that does not support this feature.");
		}
		
		
		
		
		public static void UpdateFrameworkChunkEx(System iSystem, String iNodeName, byte[] iFrameworkUpdateZip)
				throws DiagnosticException
		{
			if (CanUseEx3Methods(iSystem.GetVersion(iSystem.GetMachineName())))
			{
				iSystem.UpdateFrameworkChunk(iNodeName, iFrameworkUpdateZip);
				return;
			}
			
			throw new DiagnosticException("The framework on that machine cannot be updated: " + iSystem.GetMachineName()
					+ ". That machine is running an older version that does not support this feature.");
		}
		
		
		
		
		public static void UpdateFrameworkFinishEx(System iSystem, String iNodeName)
				throws DiagnosticException
		{
			if (CanUseEx3Methods(iSystem.GetVersion(iSystem.GetMachineName())))
			{
				iSystem.UpdateFrameworkFinish(iNodeName);
				return;
			}
			
			throw new DiagnosticException("The framework on that machine cannot be updated: " + iSystem.GetMachineName()
					+ ". That machine is running an older version that does not support this feature.");
		}
		
		
		
		
		public static String UpdateFrameworkVersionEx(System iSystem, String iNodeName)
				throws DiagnosticException
		{
			if (CanUseEx3Methods(iSystem.GetVersion(iSystem.GetMachineName())))
				return iSystem.UpdateFrameworkVersion(iNodeName);
			
			throw new DiagnosticException("The framework on that machine cannot be updated: " + iSystem.GetMachineName()
					+ ". That machine is running an older version that does not support this feature.");
		}
		
		
		
		
		/**
		 * The CreateRemoteExecutorEx overloads gate on iNodeName's version, although the error
		 * message names iSystem's machine. Their iNodeName is passed as the interface's
		 * iRequestorNodeName, and iServerName as its iNodeName.
		 */
		public static RemoteExecutor CreateRemoteExecutorEx(
				  System               iSystem
				, String               iNodeName
				, String               iServerName
				, Integer              iPortNumber
				, Integer              iAuthenticationMode
				, String               iLogin
				, String               iPassword
				, Locale               iLocale
				, Integer              iApplicationType
				)
			throws RemoteExecutorException, DiagnosticException
		{
			if (CanUseEx3Methods(iSystem.GetVersion(iNodeName)))
				return iSystem.CreateRemoteExecutor(iNodeName, iServerName, iPortNumber, iAuthenticationMode, iLogin,
						iPassword, iLocale, iApplicationType);
			
			throw new DiagnosticException("Cannot create a remote executor on that machine: " + iSystem.GetMachineName()
					+ ". That machine is running an older version that does not support this feature.");
		}
		
		
		
		
		/**
		 * Same gate and argument mapping as the overload above, but it also forwards
		 * iResultTypeEnum.
		 */
		public static RemoteExecutor CreateRemoteExecutorEx(
				  System               iSystem
				, String               iNodeName
				, String               iServerName
				, Integer              iPortNumber
				, Integer              iAuthenticationMode
				, String               iLogin
				, String               iPassword
				, ResultTypeEnum       iResultTypeEnum
				, Locale               iLocale
				, Integer              iApplicationType
				)
			throws RemoteExecutorException, DiagnosticException
		{
			if (CanUseEx3Methods(iSystem.GetVersion(iNodeName)))
				return iSystem.CreateRemoteExecutor(iNodeName, iServerName, iPortNumber, iAuthenticationMode, iLogin,
						iPassword, iResultTypeEnum, iLocale, iApplicationType);
			
			throw new DiagnosticException("Cannot create a remote executor on that machine: " + iSystem.GetMachineName()
					+ ". That machine is running an older version that does not support this feature.");
		}
		
		
		
		
		/**
		 * Short form forwarding only the requestor name, result type and locale. It needs version
		 * 4 or higher on iNodeName.
		 */
		public static RemoteExecutor CreateRemoteExecutorEx(
				  System               iSystem
				, String               iNodeName
				, ResultTypeEnum       iResultTypeEnum
				, Locale               iLocale
				)
			throws RemoteExecutorException, DiagnosticException
		{
			if (CanUseEx3Methods(iSystem.GetVersion(iNodeName)))
				return iSystem.CreateRemoteExecutor(iNodeName, iResultTypeEnum, iLocale);
			
			throw new DiagnosticException("Cannot create a remote executor on that machine: " + iSystem.GetMachineName()
					+ ". That machine is running an older version that does not support this feature.");
		}
		
		
		
		
		public static RemoteExecutor CreateRemoteExecutorEx(
				  System               iSystem
				, String               iNodeName
				, Locale               iLocale
				)
			throws RemoteExecutorException, DiagnosticException
		{
			// Shortest form, with only the requestor name and locale.
			if (CanUseEx3Methods(iSystem.GetVersion(iNodeName)))
				return iSystem.CreateRemoteExecutor(iNodeName, iLocale);
			
			throw new DiagnosticException("Cannot create a remote executor on that machine: " + iSystem.GetMachineName()
					+ ". That machine is running an older version that does not support this feature.");
		}
		
		
		
		
		public static RemoteExecutor CreateRemoteExecutorEx(
				  System               iSystem
				, String               iNodeName
				, String               iServerName
				, Integer              iPortNumber
				, Integer              iAuthenticationMode
				, String               iLogin
				, String               iPassword
				, Integer              iApplicationType
				)
			throws RemoteExecutorException, DiagnosticException
		{
			// Same as the first overload but without a locale. It needs version 4 or higher on
			// iNodeName.
			if (CanUseEx3Methods(iSystem.GetVersion(iNodeName)))
				return iSystem.CreateRemoteExecutor(iNodeName, iServerName, iPortNumber, iAuthenticationMode, iLogin,
						iPassword, iApplicationType);
			
			throw new DiagnosticException("Cannot create a remote executor on that machine: " + iSystem.GetMachineName()
					+ ". That machine is running an older version that does not support this feature.");
		}
		
		
		
		
		/**
		 * Needs version 4 or higher on iSystem's machine and throws otherwise. There is no older
		 * fallback.
		 */
		public static void PropagateParameters(
				  System                  iSystem
				, String                  iNodeName
				, Strings                 iProducts
				, ConfigurationEntryPairs iConfigurationEntryPairs
				)
			throws DiagnosticException
		{
			if (CanUseEx3Methods(iSystem.GetVersion(iSystem.GetMachineName())))
			{
				iSystem.PropagateParameters(iNodeName, iProducts, iConfigurationEntryPairs);
				return;
			}
			
			throw new DiagnosticException("Parameters cannot be propagated on that machine: " + iSystem.GetMachineName()
					+ ". That machine is running an older version that does not support this feature.");
		}
		
		
		
		
		/**
		 * Version gates that require strictly greater than a threshold. A node at version 3 passes
		 * the Ex, Ex1 and Ex2 gates but not Ex3, and version 0 passes none.
		 */
		private static boolean CanUseExMethods(int iVersion)
		{
			if (iVersion > 0)
				return true;
			
			return false;
		}
		
		
		
		
		/**
		 * Requires version 2 or higher. Only GetFileRetriever uses this gate.
		 */
		private static boolean CanUseEx1Methods(int iVersion)
		{
			if (iVersion > 1)
				return true;
			
			return false;
		}
		
		
		
		
		/**
		 * Requires version 3 or higher. Used by the access-code and machine-level alert pause
		 * helpers.
		 */
		private static boolean CanUseEx2Methods(int iVersion)
		{
			if (iVersion > 2)
				return true;
			
			return false;
		}
		
		
		
		
		/**
		 * Requires version 4 or higher. Used by the callback, registration-error,
		 * framework-update, remote-executor and propagation helpers.
		 */
		private static boolean CanUseEx3Methods(int iVersion)
		{
			if (iVersion > 3)
				return true;
			
			return false;
		}
		
		
		
		
	}
	
	
	
	
	// Registration Errors
	// -------------------
	public static class RegistrationErrors
			implements Serializable
	{
		private static final long serialVersionUID = 1L;
		
		/**
		 * Held by reference from the constructor. GetRegistrationErrorsEx builds an empty map for
		 * older versions.
		 */
		public final HashMap<String, KnowledgeItemFactory.RegistrationError> mRegistrationErrors;
		
		
		
		
		public RegistrationErrors(HashMap<String, KnowledgeItemFactory.RegistrationError> iRegistrationErrors) 
		{
			mRegistrationErrors = iRegistrationErrors;
		}




	}
	
	
	
	
	// Configuration Entry Pairs
	// -------------------------
	public static class ConfigurationEntryPair
	        implements Serializable
	{
		private static final long serialVersionUID = 1L;
		
		
		/**
		 * One name and value sent through PropagateParameters inside ConfigurationEntryPairs.
		 */
		public final String                         mName;
		public final String                         mValue;


		
		
		public ConfigurationEntryPair(String iName, String iValue)
		{
			mName  = iName;
			mValue = iValue;
		}




	}
	
	
	
	
	public static class ConfigurationEntryPairs
	      			implements Serializable
	{
		static final long serialVersionUID = 1L;

		
		/**
		 * Final but changeable Vector that starts empty. Callers add pairs before passing it to
		 * PropagateParameters.
		 */
		public final Vector<ConfigurationEntryPair> mConfigurationEntryPairs = new Vector<ConfigurationEntryPair>();
		
		
		
		
	}
	
	
	
	
	// -----------------------------------------------------------------------
	// Interface starts here.
	// -----------------------------------------------------------------------
	public void Initialize(
			System.APPLICATION_TYPE iApplicationType,
    		String iNodeName,
    		String iGUIName,
    		String iLogPath,
    		WorkerThreadClient.Functor iFunctor,
    		String iProductName
    		)
    	throws DiagnosticException;
	
	
	

	@Override
    @Deprecated
	public void Finalize();
	
	
	
	
	public boolean Register();
	
	
	
	
	public String GetGUIName();

	
	
	
	public String GetSystemNodeName()
		throws ConnectionClosedException, RemoteException, DiagnosticException;
	
	
	
	
	public void AssessAll()
		throws ConnectionClosedException, RemoteException, DiagnosticException;
	
	
	
	
	public Machine CreateNewMachine(String iMachineName, String iAccessCode, ConnectionInfo iConnectionInfo)
		throws ConnectionClosedException, RemoteException, DiagnosticException;
	
	
	
	
	public Machine CreateNewDummyMachine(String iMachineName, ConnectionInfo iConnectionInfo)
			throws ConnectionClosedException, RemoteException, DiagnosticException;
	
	
	
	
	public Collection<String> GetAllMachineNames()
		throws DiagnosticException;
	
	
	
	
	public Collection<Machine> GetAllMachines()
		throws DiagnosticException;
	
	
	
	
	/**
	 * Takes the same SystemCheckTypes set whose GetKey and GetKeyEx strings describe its members.
	 */
	public Collection<Machine> GetAllMachinesOfType(SystemCheckTypes iSystemCheckTypes)
		throws DiagnosticException;
	
	
	
	
	/**
	 * Declares NotFoundException as well as DiagnosticException, unlike GetAllMachines, so an
	 * absent name can be told apart from other failures.
	 */
	public Machine GetMachine(String iMachineName)
		throws DiagnosticException, NotFoundException;
	
	
	
	
	public Boolean IsProductInstalled(String iNodeName, String iProductName)
	    throws DiagnosticException;
	
	
	
	
	public Collection<String> GetRegisteredFactNames(String iProductName)
		throws DiagnosticException;
	
	
	
	
	public Collection<String> GetRegisteredTaskNames(String iProductName)
		throws DiagnosticException;
	
	
	
	
	public Task GetTask(String iProductName, String iTaskName)
		throws DiagnosticException;;
	
	
	
	
	public Collection<String> GetRegisteredKnowledgeItemNames(String iProductName)
		throws DiagnosticException;
	
	
	
	
	public FileRetriever GetActionHistory(String iNodeName, int iDays)
		throws DiagnosticException;
	
	
	
	
	public KnowledgeItem GetKnowledgeItem(String iProductName, String iKIName, PlugInConfiguration iPlugInConfiguration)
		throws DiagnosticException;
	
	
	
	
	/**
	 * Same parameters as GetKnowledgeItem; it is a separate operation.
	 */
	public KnowledgeItem GetNotAddKnowledgeItem(String iProductName, String iKIName, PlugInConfiguration iPlugInConfiguration)
			throws DiagnosticException;;
	


	
	/**
	 * Deprecated form. ExMethodsHelper.GetAllTopLevelKnowledgeItems calls it only when the
	 * machine's version is 0 or lower.
	 */
	@Deprecated
	public Collection<KnowledgeItem> GetAllTopLevelKnowledgeItems()
		throws DiagnosticException;
	
	
	
	
	public Collection<KnowledgeItem> GetAllTopLevelKnowledgeItemsEx()
		throws DiagnosticException;
	
	
	
	
	public Hyperlink GetHyperlink(String iHyperlinkName)
		throws ConnectionClosedException, RemoteException, DiagnosticException;
	
	
	
	
	public Hyperlink GetHyperlink(String iHyperlinkName, KnowledgeItem iKnowledgeItem)
		throws ConnectionClosedException, RemoteException, DiagnosticException;
	

	
	
	@Deprecated
	public LiveUpdate GetLiveUpdate()
		throws DiagnosticException;;
	
	
	
	
	/**
	 * Replaces the deprecated GetLiveUpdate.
	 */
	public LiveUpdate GetLiveUpdateEx()
		throws DiagnosticException;
	
	
	
	
	/**
	 * Paired with SetIsLiveUpdateNeededEx and uses the three-state LIVE_UPDATE_STATE in place of
	 * the deprecated Boolean pair below.
	 */
	public LIVE_UPDATE_STATE IsLiveUpdateNeededEx()
			throws DiagnosticException;

	
	
	
	public void SetIsLiveUpdateNeededEx(LIVE_UPDATE_STATE iLiveUpdateState)
		throws DiagnosticException;
	
	

	
	@Deprecated
	public Boolean IsLiveUpdateNeeded()
			throws DiagnosticException;;
	
	

	
	@Deprecated
	public void SetIsLiveUpdateNeeded(Boolean iIsLiveUpdateNeeded)
		throws DiagnosticException;
	
	
	

	public void RunAutomatedCensusDataAndMaintenanceKeyCollection()
		throws DiagnosticException;
	
	
	
	
	public void RunAutomatedLiveUpdateCheck()
		throws DiagnosticException;
	
	
	
	
	public Integer GetLiveUpdateVersion()
		throws DiagnosticException;
	

	
	
	public TSPackages GetTSPackages()
		throws NotFoundException, DiagnosticException;;
	
	
	
	
	public Destinations GetDestinations()
			throws NotFoundException, DiagnosticException;;




	public void UpdateWarningLevels()
	    throws DiagnosticException;;
	

	
	
	/**
	 * Takes a SystemCheckTypes set and returns one WARNING_LEVEL.
	 */
	public WARNING_LEVEL GetWarningLevel(SystemCheckTypes iSystemCheckTypes)
		throws DiagnosticException;


	
	
	/**
	 * Returns WarningCounts keyed by String; WarningCounts.Add can merge them into a total.
	 */
	public HashMap<String, WarningCounts> GetWarningCounts(SystemCheckTypes iSystemCheckTypes)
            throws DiagnosticException;


	
	
	/**
	 * Enum form, called by ExMethodsHelper.SetWarningLevel only for versions of 0 or lower.
	 */
	@Deprecated
	public void SetWarningLevel(WARNING_LEVEL iWarningLevel, SYSTEM_CHECK_TYPE iSystemCheckType)
		throws DiagnosticException;
	
	
	
	
	/**
	 * Integer form, which also accepts types such as RT_SYSTEM_CHECK that appear only in GetKeyEx.
	 */
	public void SetWarningLevelEx(WARNING_LEVEL iWarningLevel, Integer iSystemCheckType)
        throws DiagnosticException;
	


	
	/**
	 * Deprecated two-argument form, reached through ExMethodsHelper.GetFileRetriever when the
	 * version is below 2.
	 */
	@Deprecated
	public FileRetriever GetFileRetriever(String iNodeName, String iFileName)
		throws DiagnosticException;
	
	
	
	
	public FileRetriever GetFileRetrieverEx(String iNodeName, String iFileName, Integer iRedirectionMode)
			throws DiagnosticException;
	
	
	
	
	public void ValidateConfigurationEntry(ConfigurationEntry iConfigurationEntry)
		throws DiagnosticException;
	
	
	
	
	/**
	 * Reached through ExMethodsHelper only on versions of 1 or higher; the helper skips it on
	 * older ones.
	 */
	public void ValidateConfigurationEntryFinish(ConfigurationEntries iConfigurationEntries)
			throws DiagnosticException;

	
	
	
	public Schedules GetSchedules()
		throws DiagnosticException;
	
	
	
	
	public Subscriptions GetSubscriptions()
		throws DiagnosticException;
	
	
	
	
	/**
	 * The fully qualified return and parameter type is the same ConnectionInfo imported at the
	 * top.
	 */
	public com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionInfo AddAgent(String iNodeName, com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionInfo iConnectionInfo)
		throws IncorrectAccessCodeException, AlreadyExistsException, DiagnosticException;
	
	
	
	
	/**
	 * Unlike AddAgent, it does not declare IncorrectAccessCodeException.
	 */
	public com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionInfo AddAgentOnlyWithProduct(String iNodeName, com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionInfo iConnectionInfo, String iProductName)
			throws AlreadyExistsException, DiagnosticException;
	
	
	
	public void AddAgentFromAgent(String iNodeName, com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionInfo iConnectionInfo)
		throws DiagnosticException;
		
	
	
	
	public void DeleteAgent(String iNodeName)
		throws DiagnosticException;
	
	
	
	
	public Boolean MoveAgent_IsNodeMovable(String iNodeName)
		throws DiagnosticException;
	
	
	
	
	public Collection<String> MoveAgent_GetPossibleNodesForMove(String iNodeName)
		throws DiagnosticException;
	
	
	
	
	/**
	 * Declares AlreadyExistsException in addition to DiagnosticException.
	 */
	public void MoveAgent(String iNodeName, String iTargetNodeName, String iTargetNewNodeName)
			throws AlreadyExistsException, DiagnosticException;

	
	
	
	public void DeleteSubScriptionAndScheduleByMachine(String iMachineName)
		throws DiagnosticException;
	
	
	
	
	/**
	 * Takes an existing managed wrapper, a callback address and the client connection manager.
	 */
	public void AcceptConnectionFromHandshake(
			  String                iNodeName
			, String                iCallbackNodeName
			, ConnectionWrapperManaged iWrapper
			, ConnectionInfo        iCallbackAddress
			, ConnectionManagerClient  iConnectionManager
			)
		throws DiagnosticException;
	
	
	
	
	/**
	 * Boxed Boolean result, like IsProductInstalled.
	 */
	public Boolean GetIsConnected(String iNodeName)
		throws DiagnosticException;

	
	
	
	/**
	 * Returns TopologyRelationships, whose IsConnected and GetSequenceFromMasterToNode work on the
	 * returned copy without further remote calls.
	 */
	public TopologyRelationships GetTopology()
		throws DiagnosticException;
	
	
	
	
	/**
	 * ExMethodsHelper.GetGlobalTopology calls this only for versions of 1 or higher.
	 */
	public Topology GetGlobalTopology()
			throws DiagnosticException;;
	
	
	
	
	public Integer GetConfiguredPort(String iNodeName)
		throws DiagnosticException;
	
	
	
	
	public IPAddress GetIPAddressOfNode(String iNodeName)
		throws DiagnosticException;;
	
	
	
	
	/**
	 * ExMethodsHelper.MatchDiscoveryToTopology calls this only for versions of 1 or higher, and
	 * builds an ADDRESS_NOT_RESOLVABLE result itself otherwise.
	 */
	public DiscoveredMachine MatchDiscoveryToTopology(KnowledgeItemPlugIn.DiscoveredMachine iDiscoveredMachine)
			throws DiagnosticException;;
	
	
	
	
	public void KillAllConnections(String iNodeName)
		throws DiagnosticException;
	
	
	
	
	public void RenewConnection(String iAgentNodeName, String iCallbackNodeName)
		throws DiagnosticException;
	
	
	
	
	public void UpdateAllTopology(String iMachineName, String iTargetMachineName)
		throws DiagnosticException;
	
	
	
	
	public void UpdateTopologyForNode(String iMachineName, Topology iTopology)
		throws DiagnosticException;
	
	
	
	
	public void ShutDown(String iNodeName)
		throws DiagnosticException;
	
	
	
	
	public void ShutDownNotification()
		throws DiagnosticException;
	
	
	
	
	public MaintenanceKeys GetMaintenanceKeys()
		throws DiagnosticException;
	
	
	
	
	/**
	 * Returns MaintenanceKeys, whose AddAll can merge results from several nodes.
	 */
	public MaintenanceKeys PreCollectMaintenanceKeys(String iNodeName)
		throws DiagnosticException;
	
	
	
	
	public byte[] GetZippedCensusData(String iNodeName)
		throws DiagnosticException;
	
	
	
	
	public String[] GetBackupZippedCensusFileNames()
		throws DiagnosticException;
	
	
	
	
	/**
	 * Each CensusData pairs an XML document with a file name.
	 */
	public Collection<CensusData> PreCollectCensusData(String iNodeName)
		throws DiagnosticException;
	
	
	
	
	public String BackupCensusZip(String iPath, String iID)
		throws DiagnosticException;
	
	
	
	
	public String ArchiveCensusData(Boolean iIsZipped, String iCensusBackupID)
		throws DiagnosticException;
	
	
	
	
	public void ForceCallback(String iNodeName)
		throws DiagnosticException;
	
	
	
	
	/**
	 * Version-gated through ExMethodsHelper.ForceCallbackEx, which falls back to ForceCallback
	 * below version 4.
	 */
	public void ForceCallbackEx(String iNodeName, String iLevel, String iParam)
			throws DiagnosticException;
	
	
	
	
	public void Ping(String iNodeName)
		throws DiagnosticException;
	
	
	
	
	public String FunctorCache(String iLogHeader)
		throws DiagnosticException;
	
	
	
	
	public String WorkerThreadCache(String iLogHeader)
			throws DiagnosticException;
	
	
	
	
	public String ConnectionMapMonitor(String iLogHeader)
		throws DiagnosticException;
	
	
	
	
	public String SetLogging(String iLogHeader, String iLoggingType, String iLoggerName, Boolean iLoggingOn)
		throws DiagnosticException;

	
	
	
	public HashMap<String, String> RouterMonitor(String iLogHeader)
		throws DiagnosticException;
	
	
	
	
	/**
	 * Returns ProductTopologyPrimaryNode values keyed by String, each with a secondary-node map.
	 */
	public HashMap<String, ProductTopologyPrimaryNode> GetProductTopology(String iProductName, String iNodeName)
			throws DiagnosticException;;
	
	
	
	
	/**
	 * Returns ProductTopologySecondaryNode entries, whose Copy can reuse one node's product info
	 * under another name.
	 */
	public Collection<ProductTopologySecondaryNode> MachineDiscovery(String iNodeName, String iProductName)
			throws DiagnosticException;;
	
	
	
	
	public void UpdateDiscoveryKIs(String iProductName)
	    throws DiagnosticException;
	
	
	
	
	public void IPATopologySaveXML(String iLogHeader)
		throws DiagnosticException;
	
	
	
	
	public String IPATopologyGetXML()
	    throws DiagnosticException;
	
	
	
	
	public void IPATopologyMergeXML()
	    throws DiagnosticException;;
	
	
	
	
	public void IPATopologyUpdateXML()
	    throws DiagnosticException;
	
	
	
	
	public Boolean SetUpHCHierarchyMap(String iNodeName)
	    throws DiagnosticException;
	
	
	
	
	/**
	 * Looks up a single counter key. GetHCHierarchyMap below returns a TreeMap sorted by its
	 * String keys.
	 */
	public RTCounterKeyToHCHierarchy GetHCHierarchy(RTCounterKey iCounterKeyToFind)
			throws DiagnosticException;
	
	
	
	
	public TreeMap<String, RTCounterKeyToHCHierarchy> GetHCHierarchyMap(String iCounterElementToFind)
			throws DiagnosticException;
	
	
	
	
	public Collection<RTError> StartRTMonitoring(RTCounterKeys iRTCounterKeys)
		throws DiagnosticException;

	
	
	
	public Collection<RTError>StartRTAlerting(RTCounterKeys iRTCounterKeys)
			throws DiagnosticException;	
	

	
	
	public void StopRTAlerting(RTCounterKeys iRTCounterKeys)
		throws DiagnosticException;
	
	
	
	
	public void ResumeAlertsOn(String iInstance)
		throws DiagnosticException;
	
	
	
	
	public void StopAllRTSchedules()
	    throws DiagnosticException;
	
	
	
	
	/**
	 * The four pause and resume operations return MachineLevelAlertPauseStates or nothing.
	 * ExMethodsHelper calls them only for versions of 3 or higher.
	 */
	public MachineLevelAlertPauseStates GetMachineLevelAlertPauseStates()
		throws DiagnosticException;
	
	
	
	
	public MachineLevelAlertPauseStates MachineLevelAlertPause(Strings iNodeNames)
	    throws DiagnosticException;;
	

	
	
	public MachineLevelAlertPauseStates MachineLevelAlertResume(Strings iNodeNames)
			throws DiagnosticException;;
	
	
	
	
	public void MachineLevelAlertPauseAsynch(Strings iNodeNames)
	    throws DiagnosticException;;


	
	
	public void MachineLevelAlertResumeAsynch(Strings iNodeNames)
			throws DiagnosticException;
	
	
	
	
	public void RTSetStateContainer(RTCounterKeys iRTCounterKeys, StateContainer iStateContainer)
			throws DiagnosticException;
	
	
	
	
	/**
	 * Takes a Date along with the counter keys. GetLastRTCounterValues returns one value per key
	 * instead of a collection.
	 */
	public HashMap<RTCounterKey, Collection<RTMonitoringValue>> GetRTCounterValues(Date iDateTime, RTCounterKeys iRTCounterKeys)
			throws DiagnosticException;
		
	
	
	
	public HashMap<RTCounterKey, RTMonitoringValue> GetLastRTCounterValues(RTCounterKeys iRTCounterKeys)
			throws DiagnosticException;;
	
	
	
	
	public void AddToRTSlidingQueue(RTMonitoringValues iRTMonitoringValues)
			throws DiagnosticException;
	
	
	
	
	public void ExtendExpiration(RTCounterKeys iRTCounterKeys)
		throws DiagnosticException;;
	
	
	
	
	public RTCounterDef GetRTCounterDef(RTCounterKey iRTCounterKey)
			throws DiagnosticException;;
	
	
	
	
	public Collection<RTChartDef> GetRTChartDefs(RTCounterKey iRTCounterKey)
			throws DiagnosticException;
	
	
	
	
	public RTCounterKeys EnumerateRTCounterKeys(RTCounterModes iRTCounterModes)
   		throws DiagnosticException;
	
	
	
	
	public RTCounterKeys EnumerateRTCounterKeysOn(RTCounterModes iRTCounterModes)
			throws DiagnosticException;
	
	
	
	
	public void SendRTAlert(RTAlertingValues iRTAlertingValues)
			throws DiagnosticException;
	
	
	
	
	public void SendNodeDownAlert(RTAlertingValue iNodeDownRTAlertingValue)
		throws DiagnosticException;
	
	
	
	
	/**
	 * iAlertReadInterest chooses read, unread or all alerts. The result holds a collection of
	 * alerts per counter key.
	 */
	public HashMap<RTCounterKey, Collection<RTAlert>> GetRTAlerts(Integer iMaxReturnSize, RTCounterKeys iRTCounterKeys, ALERT_READ_INTEREST iAlertReadInterest)
			throws DiagnosticException;
	
	
	
	
	public HashMap<String, Integer> GetRTUniqueAlertCountByMachine(RTCounterKeys iRTCounterKeys, ALERT_READ_INTEREST iAlertReadInterest)
			throws DiagnosticException;	
	
	
	
	
	/**
	 * Applies one ALERT_READ state to all listed alert IDs.
	 */
	public void SetReadRTAlert(Strings iUniqueAlertIDs, ALERT_READ iRead)
		throws DiagnosticException;	
	
	
	
	
	/**
	 * Applies one ALERT_ACTED state to all listed alert IDs.
	 */
	public void SetActedRTAlert(Strings iUniqueAlertIDs, ALERT_ACTED iActed)
		throws DiagnosticException;
	
	
	
	
	/**
	 * The CreateRemoteExecutor overloads differ only in which of port, authentication, login,
	 * password, result type, locale and application type they take. ExMethodsHelper gates each one
	 * on the version of iRequestorNodeName.
	 */
	public RemoteExecutor CreateRemoteExecutor(
			  String               iRequestorNodeName
			, String               iNodeName
		    , Integer              iPort
		    , Integer              iAuthenticationMode
		    , String               iLogin
		    , String               iPassword
		    , ResultTypeEnum       iResultTypeEnum
		    , Locale               iServerLocale
		    , Integer              iApplicationType
		 	)
		throws RemoteExecutorException, DiagnosticException;
	
	
	
	
	public RemoteExecutor CreateRemoteExecutor(
			  String               iRequestorNodeName
			, String               iNodeName
		    , Integer              iPort
		    , Integer              iAuthenticationMode
		    , String               iLogin
		    , String               iPassword
		    , Locale               iServerLocale
		    , Integer              iApplicationType
		)
		throws RemoteExecutorException, DiagnosticException;
	
	
	
	
	public RemoteExecutor CreateRemoteExecutor(
			  String               iRequestorNodeName
			, ResultTypeEnum       iResultTypeEnum
			, Locale               iServerLocale
			)
		throws RemoteExecutorException, DiagnosticException;
	
	
	
	
	public RemoteExecutor CreateRemoteExecutor(
			  String               iRequestorNodeName
			, Locale               iServerLocale
			)
		throws RemoteExecutorException, DiagnosticException;
	
	
	
	
	public RemoteExecutor CreateRemoteExecutor(
			  String               iRequestorNodeName
			, String               iNodeName
		    , Integer              iPort
		    , Integer              iAuthenticationMode
		    , String               iLogin
		    , String               iPassword
		    , Integer              iApplicationType
		)
		throws RemoteExecutorException, DiagnosticException;
	
	
	
	
	/**
	 * The CreateRemoteExecutorInternal overloads mirror the CreateRemoteExecutor set but add a
	 * product name and return RemoteExecutorInternal. No ExMethodsHelper wrapper calls them.
	 */
	public RemoteExecutorInternal CreateRemoteExecutorInternal(
			  String               iRequestorNodeName
		    , String               iNodeName
		    , String               iProductName
		    , Integer              iPort
		    , Integer              iAuthenticationMode
		    , String               iLogin
		    , String               iPassword
		    , ResultTypeEnum       iResultTypeEnum
		    , Locale               iServerLocale
		    , Integer              iApplicationType
		)
		throws RemoteExecutorException, DiagnosticException;
	
	
	
	
	public RemoteExecutorInternal CreateRemoteExecutorInternal(
			  String               iRequestorNodeName
		    , String               iNodeName
		    , String               iProductName
		    , Integer              iPort
		    , Integer              iAuthenticationMode
		    , String               iLogin
		    , String               iPassword
		    , Locale               iServerLocale
		    , Integer              iApplicationType
		)
		throws RemoteExecutorException, DiagnosticException;
	
	
	
	
	public RemoteExecutorInternal CreateRemoteExecutorInternal(
			  String               iRequestorNodeName
			, String               iProductName
			, ResultTypeEnum       iResultTypeEnum
			, Locale               iServerLocale
			)
		throws RemoteExecutorException, DiagnosticException;
	
	
	
	
	public RemoteExecutorInternal CreateRemoteExecutorInternal(
			  String               iRequestorNodeName
			, String               iProductName
			, Locale               iServerLocale
			)
		throws RemoteExecutorException, DiagnosticException;
	
	
	
	
	public RemoteExecutorInternal CreateRemoteExecutorInternal(
			  String               iRequestorNodeName
		    , String               iNodeName
		    , String               iProductName
		    , Integer              iPort
		    , Integer              iAuthenticationMode
		    , String               iLogin
		    , String               iPassword
		    , Integer              iApplicationType
		)
		throws RemoteExecutorException, DiagnosticException;
	
	
	
	
    /**
     * Takes names of configuration entries; the KI form below takes knowledge items.
     */
    public Collection<SharedConfigurationEntry> GetSharedConfigurationEntriesByName(String iNodeName, Collection<String> iConfigurationEntryNames)
    	throws DiagnosticException;
	
	
    
    
    public Collection<SharedConfigurationEntry> GetSharedConfigurationEntriesByKI(Collection<KnowledgeItem> iKnowledgeItems)
    	throws DiagnosticException;

    
    
    
    public String GetProductPropertiesXML()
    	throws DiagnosticException;
    
    
    
    
    public String GetProductPropertiesXML(String iNodeName)
    	throws DiagnosticException;
    
    
    
    
    /**
     * Returns ProductProperties over a node, product and property map, whose Get overloads need no
     * further remote call.
     */
    public ProductProperties GetProductProperties()
    	throws DiagnosticException;
    
    
    
    
    /**
     * Declares NotFoundException for an address that maps to no node.
     */
    public String ResolveNodeFromAddress(String iAddress)
            throws NotFoundException, DiagnosticException;

    
    
    
    public String RORMonitor(String iNodeName)
            throws DiagnosticException;

    
    
    
	public void GarbageCollect(String iNodeName) 
	        throws DiagnosticException;

	
	
	
	/**
	 * Source of every ExMethodsHelper gate. A result of 0 enables no newer method, and each
	 * threshold adds one group.
	 */
	public Integer GetVersion(String iNodeName) 
			throws DiagnosticException;




	public String GetLogFiles(String iNodeName) 
			throws NotFoundException, DiagnosticException;




	public void WriteFile(String iNodeName, String iFilePath, String iFileName) 
			throws DiagnosticException;

	
	
	
	/**
	 * ExMethodsHelper.ChangeNodeAccessCode calls this only when iSystem's machine is at version 3
	 * or higher.
	 */
	public void ChangeNodeAccessCode(String iNodeName, String iAccessCode)
			throws DiagnosticException;




	public RegistrationErrors GetRegistrationErrors(String iNodeName) 
			throws DiagnosticException;




	/**
	 * ExMethodsHelper reaches these four framework-update operations only for versions of 4 or
	 * higher.
	 */
	public void UpdateFrameworkStart(String iNodeName) 
			throws DiagnosticException;
	
	

	
	public void UpdateFrameworkChunk(String iNodeName, byte[] iFrameworkUpdateZip) 
			throws DiagnosticException;




	public void UpdateFrameworkFinish(String iNodeName) 
			throws DiagnosticException;




	public String UpdateFrameworkVersion(String iNodeName) 
			throws DiagnosticException;
	
		
    
	
	/**
	 * ExMethodsHelper passes its ConfigurationEntryPairs argument here as iParameters.
	 */
	public void PropagateParameters(
			  String iNodeName
			, Strings iProducts
			, ConfigurationEntryPairs iParameters
			) 
		throws DiagnosticException;



	
	
	
}
