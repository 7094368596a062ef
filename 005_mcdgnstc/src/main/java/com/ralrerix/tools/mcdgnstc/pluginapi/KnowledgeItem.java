/*
 * Declares the contract a knowledge item exposes over the remote layer: synchronous and polled
 * assessment, named actions with parameter validation, configuration entries, XML and key-value
 * persistence, real-time counters and tree browsing. Nested serializable holders (BasicInfo,
 * TreeData, TreeNode) carry data between caller and item, and Hierarchy groups the item with its
 * product, machine and system. BasicInfo keeps the legacy SYSTEM_CHECK_TYPE enum and the newer
 * integer type code side by side. ExMethodsHelper takes an integer agent version and calls either
 * a newer method or its older counterpart, so callers need not check the version themselves.
 */
package com.ralrerix.tools.mcdgnstc.pluginapi;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.TabLevelHelper;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.NodeList;

/**
 * Many methods declare ConnectionClosedException and RemoteException along with
 * DiagnosticException. Both PersistToXML overloads, RestoreFromXML, PersistToStrings,
 * RestoreFromStrings, IsConfigured and the varargs GetActionLastTimestamp declare no checked
 * exceptions at all.
 */
public interface KnowledgeItem extends DiagObject, Remotable.Multiton {

  /**
   * Integer type codes. Codes 1 to 5 correspond one to one with SYSTEM_CHECK_TYPE values. Codes 6
   * and 7 have no enum counterpart, so SystemCheckIntToEnum throws for them and can only be
   * carried as integers.
   */
  static final int TYPE_SYSTEM_CHECK = 1;
  static final int TYPE_DATA_COLLECTOR = 2;
  static final int TYPE_CENSUS_COLLECTOR = 3;
  static final int TYPE_CONTRACT_ID_COLLECTOR = 4;
  static final int TYPE_CRAWLER = 5;
  static final int TYPE_RT_SYSTEM_CHECK = 6;
  static final int TYPE_PRODUCT_PROPERTIES = 7;

  public boolean IsTopLevel() throws ConnectionClosedException, RemoteException, DiagnosticException;

  public AssessResult Assess(StateContainer iCallerSC, ConfigurationEntries iCallerCEs) throws ConnectionClosedException, RemoteException, DiagnosticException;

  public void AssessAsynch(StateContainer iCallerSC, ConfigurationEntries iCallerCEs) throws ConnectionClosedException, RemoteException, DiagnosticException;

  public String AssessStart(StateContainer iCallerSC, ConfigurationEntries iCallerCEs) throws ConnectionClosedException, RemoteException, DiagnosticException;

  public Boolean IsAssessReady(String iAssessID) throws ConnectionClosedException, RemoteException, DiagnosticException;

  @Deprecated
  public AssessResult AssessAsynchWithResult(StateContainer iCallerSC, ConfigurationEntries iCallerCEs) throws ConnectionClosedException, RemoteException, DiagnosticException;

  @Deprecated
  public String hAssessAsynchWithResult(StateContainer iCallerSC, ConfigurationEntries iCallerCEs) throws ConnectionClosedException, RemoteException, DiagnosticException;

  @Deprecated
  public Boolean IsAssessAsynchReady(String iAssessID) throws ConnectionClosedException, RemoteException, DiagnosticException;

  public AssessResult GetAssessResult() throws ConnectionClosedException, RemoteException, DiagnosticException;

  public void CancelAssess() throws ConnectionClosedException, RemoteException, DiagnosticException;

  /**
   * Declares only DiagnosticException, unlike most of the assessment methods around it.
   */
  public void SetStateContainer(StateContainer iStateContainer) throws DiagnosticException;

  /**
   * Unlike Action, this returns the PlugInResult directly and declares neither
   * ConnectionClosedException nor RemoteException.
   */
  public PlugInResult ActionThatThrows(String iActionName, String iFactName, Parameter iParameter, StateContainer iCallerSC) throws DiagnosticException;

  public void Action(String iActionName, String iFactName, Parameter iParameter, StateContainer iCallerSC) throws ConnectionClosedException, RemoteException, DiagnosticException;

  public Validation ValidateParameter(String iActionName, Parameter iParameter) throws ConnectionClosedException, RemoteException, DiagnosticException;

  /**
   * Returns only the severity level. ValidateParameter returns a full Validation, which also
   * carries an error message.
   */
  public Validation.ValidationEnum AreParametersValid() throws ConnectionClosedException, RemoteException, DiagnosticException;

  public PlugInResult GetActionResult() throws ConnectionClosedException, RemoteException, DiagnosticException;

  public String GetLastActionName() throws ConnectionClosedException, RemoteException, DiagnosticException;

  public boolean GetSuccess() throws ConnectionClosedException, RemoteException, DiagnosticException;

  public DiagnosticException GetException() throws ConnectionClosedException, RemoteException, DiagnosticException;

  public Collection<String> GetFactNames() throws ConnectionClosedException, RemoteException, DiagnosticException;

  public Collection<String> GetActionNames() throws ConnectionClosedException, RemoteException, DiagnosticException;

  public Collection<LogFileExtendedPathName> GetLogFileNames() throws ConnectionClosedException, RemoteException, DiagnosticException;

  @Deprecated
  public Collection<String> GetConnectedMachineNames() throws ConnectionClosedException, RemoteException, DiagnosticException;

  /**
   * ExMethodsHelper.DiscoverMachines calls this only for agent versions above 0. Older versions go
   * through the deprecated GetConnectedMachineNames instead.
   */
  public Collection<System.DiscoveredMachine> DiscoverMachines() throws ConnectionClosedException, RemoteException, DiagnosticException;

  /**
   * Persists the KI in XML Format
   * 
   * @param iTextBuffer
   * @param iTabLevel
   */
  public void PersistToXML(StringBuffer iTextBuffer, int iTabLevel);

  /**
   * Restores the KI from an XML Format
   * 
   * @param iChildNodes
   */
  public void RestoreFromXML(NodeList iChildNodes);

  /**
   * Persists the KI in a Key-Value list
   * 
   * @param oStringValues Key-Value list of the persisted content.
   */
  public void PersistToStrings(HashMap<String, String> oStringValues);

  /**
   * Restores the KI from a Key-Value list
   * 
   * @param iStringValues Key-Value list of the content to restore.
   */
  public void RestoreFromStrings(HashMap<String, String> iStringValues);

  /**
   * The ExMethodsHelper.DiscoverMachines fallback uses this value as the product name of every
   * machine it builds from plain machine names.
   */
  public String GetSupportedProductName() throws ConnectionClosedException, RemoteException, DiagnosticException;

  /**
   * @return A hierarchy of all the objects relating to this Knowledge Item.
   */
  public Hierarchy GetHierarchy() throws NotFoundException, ConnectionClosedException, RemoteException, DiagnosticException;

  public void Enable() throws ConnectionClosedException, RemoteException, DiagnosticException;

  public void Disable() throws ConnectionClosedException, RemoteException, DiagnosticException;

  public boolean isEnabled() throws ConnectionClosedException, RemoteException, DiagnosticException;

  /**
   * Retrieves the time the specified Action was last run.
   * 
   * @param iActionName
   */
  public Timestamp GetActionLastTimestamp(String iActionName) throws NotFoundException, ConnectionClosedException, RemoteException, DiagnosticException;

  /**
   * Retrieves the time the Assess Method was last run.
   */
  public Timestamp GetAssessRunTimestamp() throws NotFoundException, DiagnosticException;

  public System.WARNING_LEVEL GetWarningLevel() throws DiagnosticException;

  public void SetWarningLevel(System.WARNING_LEVEL iWarningLevel) throws DiagnosticException;

  @Deprecated
  public ConfigurationEntries ConfigurationEntries() throws DiagnosticException;

  /**
   * Returns a list of all the configuration Entry's that are supported by this knowledge item.
   * 
   * @throws DiagnosticException
   */
  public ConfigurationEntries ConfigurationEntriesEx() throws DiagnosticException;

  /**
   * Set the configuration entries value.
   * 
   * @param iConfigurationEntries
   * @throws ConnectionClosedException
   * @throws RemoteException
   * @throws DiagnosticException
   */
  public void SetConfigurationEntries(ConfigurationEntries iConfigurationEntries) throws ConnectionClosedException, RemoteException, DiagnosticException;

  /**
   * Clear the local cache of configuration entries.
   * 
   * @throws RemoteException
   * @throws ConnectionClosedException
   */
  public void ClearConfigurationEntriesCache() throws ConnectionClosedException, RemoteException, DiagnosticException;

  /**
   * Tells if this KI has dynamic configuration entries.
   * 
   * @throws DiagnosticException
   */
  public Boolean ConfigurationEntriesAreDynamic() throws ConnectionClosedException, RemoteException, DiagnosticException;

  /**
   * Returns the configuration file text
   * 
   * @throws DiagnosticException
   */
  public String ConfigurationText() throws DiagnosticException;

  /**
   * Validates the value of the passed in ConfigurationEntry.
   * 
   * @param iConfigurationEntry
   * @throws DiagnosticException
   */
  public void ConfigurationEntryValidate(ConfigurationEntry iConfigurationEntry) throws DiagnosticException;

  /**
   * When reached through ExMethodsHelper.ConfigurationEntryValidateFinish, this is called only for
   * agent versions above 0. Older versions skip it silently.
   */
  public void ConfigurationEntryValidateFinish(ConfigurationEntries iConfigurationEntries) throws DiagnosticException;

  @Deprecated
  public SYSTEM_CHECK_TYPE GetSystemCheckType() throws DiagnosticException;

  /**
   * Can return codes 6 and 7, which the deprecated GetSystemCheckType cannot express.
   */
  public Integer GetSystemCheckTypeEx() throws DiagnosticException;

  public SCHEDULE_TYPE GetScheduleType() throws DiagnosticException;

  public RTObjects.RTCapabilities GetRTCapabilities() throws DiagnosticException;

  public Collection<RTObjects.RTCounterDef> GetRTCounterDefs() throws DiagnosticException;

  public Collection<RTObjects.RTChartDef> GetRTChartDefs(RTObjects.RTCounterKey iRTCounterKey) throws DiagnosticException;

  public void RTAssess(RTObjects.RTCounterModes iRTCounterModes) throws DiagnosticException;

  public void RTAssessPause(RTObjects.RTCounterModes iRTCounterModes) throws DiagnosticException;

  public void StartRTAssess(RTObjects.RTCounterModes iRTCounterModes) throws DiagnosticException;

  public void StopRTAssess(RTObjects.RTCounterModes iRTCounterModes) throws DiagnosticException;

  public RUN_IN_ASSESS_ALL ShouldRunInAssessAll() throws DiagnosticException;

  /**
   * Persists the KI in XML Format
   * 
   * @param iTabLevel
   */
  public void PersistToXML(TabLevelHelper iTabLevel);

  /**
   * Multi-name overload returns plain Dates rather than Timestamps and declares no checked
   * exceptions, unlike the single-name form above it.
   */
  public Date[] GetActionLastTimestamp(String... iActionNames);

  public String GetHelpFile() throws DiagnosticException;

  public BasicInfo GetBasicInfo() throws DiagnosticException;

  public void SetBasicInfo(BasicInfo iBasicInfo) throws DiagnosticException;

  public Integer GetLiveUpdateVersion() throws DiagnosticException;

  public Boolean IsConfigured();

  /**
   * iRetrievalType chooses between fetching the root and fetching below a node. The result pairs a
   * top node name with its TreeNode collection.
   */
  public TreeData GetTreeData(ConfigurationEntry iConfigurationEntry, ConfigurationEntries iConfigurationEntries, TreeData.RETRIEVAL_TYPE iRetrievalType, String iNodeData) throws DiagnosticException;

  /**
   * Serializable so a validation outcome can be returned across the remote layer.
   */
  public interface Validation extends Serializable {
    public static enum ValidationEnum {
      SUCCESS, WARNING, ERROR
    }

    public ValidationEnum GetValidationEnum() throws ConnectionClosedException, RemoteException, DiagnosticException;

    public StringBuffer GetErrorMessage() throws ConnectionClosedException, RemoteException, DiagnosticException;
  }

  /**
   * Immutable grouping of a knowledge item with its product, machine and system. Each reference is
   * set once in the constructor and never replaced.
   */
  public static class Hierarchy {

    public final KnowledgeItem mKnowledgeItem;
    public final Product mProduct;
    public final Machine mMachine;
    public final System mSystem;

    public Hierarchy(KnowledgeItem iKnowledgeItem, Product iProduct, Machine iMachine, System iSystem) {
      mKnowledgeItem = iKnowledgeItem;
      mProduct = iProduct;
      mMachine = iMachine;
      mSystem = iSystem;
    }
  }

  @Deprecated
  public static enum SYSTEM_CHECK_TYPE {
    /**
     * Five values that match TYPE_SYSTEM_CHECK through TYPE_CRAWLER (codes 1 to 5). There is no
     * value for codes 6 or 7.
     */
    SYSTEM_CHECK, DATA_COLLECTOR, CENSUS_COLLECTOR, CONTRACT_ID_COLLECTOR, CRAWLER
  }

  public static enum SCHEDULE_TYPE {
    NOT_SCHEDULABLE, DAILY, WEEKLY
  }

  public static enum RUN_IN_ASSESS_ALL {
    YES, NO
  }

  /**
   * Serializable snapshot of an item's display name, type, enabled flag, warning level, schedule
   * type, product name and key. Both constructors keep the enum type and the integer type
   * consistent whenever a mapping between them exists.
   */
  public static class BasicInfo implements Serializable {
    
    /**
     * A fixed UID keeps older serialized forms readable after fields change. readObject relies on
     * this to fill in mSystemCheckTypeEx when it is absent from the stream.
     */
    private static final long serialVersionUID = 1L;
    
    public final String mGUIName;
    @Deprecated
    public final SYSTEM_CHECK_TYPE mSystemCheckType;
    // Filled in by the constructors, and by readObject when missing from the serialized form
    private Integer mSystemCheckTypeEx;
    /**
     * Boxed from the primitive constructor argument, so neither constructor can leave it null.
     */
    public final Boolean mIsEnabled;
    public final System.WARNING_LEVEL mWarningLevel;
    public final SCHEDULE_TYPE mScheduleType;
    public final String mSupportedProductName;
    public final String mKey;

    @Deprecated
    public BasicInfo(String iGUIName, SYSTEM_CHECK_TYPE iSystemCheckType, boolean iIsEnabled, System.WARNING_LEVEL iWarningLevel, SCHEDULE_TYPE iScheduleType, String iSupportedProductName, String iKey) {
      mGUIName = iGUIName;
      mSystemCheckType = iSystemCheckType;
      mSystemCheckTypeEx = SystemCheckEnumToInt(iSystemCheckType);
      mIsEnabled = iIsEnabled;
      mWarningLevel = iWarningLevel;
      mScheduleType = iScheduleType;
      mSupportedProductName = iSupportedProductName;
      mKey = iKey;
    }

    /**
     * Derives the enum from the integer where one exists. For example, 3 yields CENSUS_COLLECTOR.
     * A code of 6 makes SystemCheckIntToEnum throw, which is caught, leaving mSystemCheckType null
     * while mSystemCheckTypeEx stays 6. A null code throws NullPointerException during unboxing,
     * which the DiagnosticException catch does not handle.
     */
    public BasicInfo(String iGUIName, Integer iSystemCheckTypeEx, boolean iIsEnabled, System.WARNING_LEVEL iWarningLevel, SCHEDULE_TYPE iScheduleType, String iSupportedProductName, String iKey) {
      mGUIName = iGUIName;
      SYSTEM_CHECK_TYPE lSystemCheckType = null;
      try {
        lSystemCheckType = SystemCheckIntToEnum(iSystemCheckTypeEx);
      }
      catch (DiagnosticException ex) {
        // Types without a legacy enum value keep a null mSystemCheckType.
      }
      // The enum field is assigned through a local variable because a final field must be assigned
      // exactly once, and the try block might not complete.
      mSystemCheckType = lSystemCheckType;
      mSystemCheckTypeEx = iSystemCheckTypeEx;
      mIsEnabled = iIsEnabled;
      mWarningLevel = iWarningLevel;
      mScheduleType = iScheduleType;
      mSupportedProductName = iSupportedProductName;
      mKey = iKey;
    }

    /**
     * The field is private and non-final so that readObject can assign it after deserialization,
     * and this getter is the only way to read it.
     */
    public Integer GetSystemCheckTypeEx() {
      return mSystemCheckTypeEx;
    }

    /**
     * Total for non-null input, since each of the five enum values has a case. For example,
     * CRAWLER returns 5.
     */
    public static Integer SystemCheckEnumToInt(KnowledgeItem.SYSTEM_CHECK_TYPE iSystemCheckType) {
      // The initial 0 would survive only if an enum value had no case, and currently every value
      // has one.
      Integer lReturn = 0;
      switch (iSystemCheckType) {
        case SYSTEM_CHECK:
          lReturn = KnowledgeItem.TYPE_SYSTEM_CHECK;
          break;
        case DATA_COLLECTOR:
          lReturn = KnowledgeItem.TYPE_DATA_COLLECTOR;
          break;
        case CENSUS_COLLECTOR:
          lReturn = KnowledgeItem.TYPE_CENSUS_COLLECTOR;
          break;
        case CONTRACT_ID_COLLECTOR:
          lReturn = KnowledgeItem.TYPE_CONTRACT_ID_COLLECTOR;
          break;
        case CRAWLER:
          lReturn = KnowledgeItem.TYPE_CRAWLER;
          break;
      }
      return lReturn;
    }

    /**
     * Inverse of SystemCheckEnumToInt for codes 1 to 5. Any other code, including 6
     * (TYPE_RT_SYSTEM_CHECK) and 7 (TYPE_PRODUCT_PROPERTIES), throws DiagnosticException.
     */
    public static KnowledgeItem.SYSTEM_CHECK_TYPE SystemCheckIntToEnum(Integer iSystemCheckType) throws DiagnosticException {
      KnowledgeItem.SYSTEM_CHECK_TYPE lReturn = null;
      // Switching on the Integer unboxes it, so a null argument throws NullPointerException rather
      // than DiagnosticException.
      switch (iSystemCheckType) {
        case KnowledgeItem.TYPE_SYSTEM_CHECK:
          lReturn = KnowledgeItem.SYSTEM_CHECK_TYPE.SYSTEM_CHECK;
          break;
        case KnowledgeItem.TYPE_DATA_COLLECTOR:
          lReturn = KnowledgeItem.SYSTEM_CHECK_TYPE.DATA_COLLECTOR;
          break;
        case KnowledgeItem.TYPE_CENSUS_COLLECTOR:
          lReturn = KnowledgeItem.SYSTEM_CHECK_TYPE.CENSUS_COLLECTOR;
          break;
        case KnowledgeItem.TYPE_CONTRACT_ID_COLLECTOR:
          lReturn = KnowledgeItem.SYSTEM_CHECK_TYPE.CONTRACT_ID_COLLECTOR;
          break;
        case KnowledgeItem.TYPE_CRAWLER:
          lReturn = KnowledgeItem.SYSTEM_CHECK_TYPE.CRAWLER;
          break;
        default:
          throw new DiagnosticException("Unknown System Check Type");
      }
      return lReturn;
    }

    /**
     * defaultReadObject restores the fields that are present in the stream. A stream written
     * before mSystemCheckTypeEx existed leaves it null, so it is rebuilt from the legacy enum. For
     * example, a stored CRAWLER becomes 5.
     */
    private void readObject(ObjectInputStream iOIS) throws IOException, ClassNotFoundException {
      iOIS.defaultReadObject();
      if (mSystemCheckTypeEx == null) {
        mSystemCheckTypeEx = SystemCheckEnumToInt(mSystemCheckType);
      }
    }
  }

  /**
   * Reply to GetTreeData. It holds the name of the top node and the nodes returned, storing the
   * passed collection reference as given.
   */
  public static class TreeData implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    public static enum RETRIEVAL_TYPE {
      GET_ROOT, GET_UNDER_SPECIFIED_NODE
    }

    public final String mTopNodeName;
    public final Collection<TreeNode> mTreeNodes;

    public TreeData(String iTopNodeName, Collection<TreeNode> iTreeNodes) {
      mTopNodeName = iTopNodeName;
      mTreeNodes = iTreeNodes;
    }
  }

  /**
   * One entry in a TreeData. mDisplayData and mHiddenData are kept as separate strings, and
   * mIsFolder marks whether the node is a folder.
   */
  public static class TreeNode implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    public final String mDisplayData;
    public final String mHiddenData;
    public final boolean mIsFolder;

    public TreeNode(String iDisplayData, String iHiddenData, boolean iIsFolder) {
      mDisplayData = iDisplayData;
      mHiddenData = iHiddenData;
      mIsFolder = iIsFolder;
    }
  }

  /**
   * Falls back to the older KI methods when the Health Agent version does not support the newer ones.
   * 
   */
  public static class ExMethodsHelper {

    /**
     * Versions above 0 get the integer code directly. Older versions go through the enum and are
     * converted, so they can only ever yield codes 1 to 5. A null iVersion throws
     * NullPointerException when CanUseExMethods unboxes it.
     */
    public static Integer GetSystemCheckType(Integer iVersion, KnowledgeItem iKI) throws DiagnosticException {
      if (CanUseExMethods(iVersion)) {
        return iKI.GetSystemCheckTypeEx();
      }
      else {
        // If new methods are not supported, fall back to the original/old methods.
        KnowledgeItem.SYSTEM_CHECK_TYPE lSystemCheckType = iKI.GetSystemCheckType();
        Integer lReturn = BasicInfo.SystemCheckEnumToInt(lSystemCheckType);
        return lReturn;
      }
    }

    /**
     * For version 0 or below this returns without calling the item, so no final validation step
     * happens at all.
     */
    public static void ConfigurationEntryValidateFinish(int iVersion, KnowledgeItem iKI, ConfigurationEntries iConfigurationEntries) throws DiagnosticException {
      if (CanUseExMethods(iVersion)) {
        iKI.ConfigurationEntryValidateFinish(iConfigurationEntries);
      }
      else {
        return;
      }
    }

    /**
     * For older agents, plain machine names are wrapped as raw discoveries and then passed through
     * the same conversion a newer plug-in's raw results would use.
     */
    public static Collection<System.DiscoveredMachine> DiscoverMachines(int iVersion, System iSystem, KnowledgeItem iKI) throws ConnectionClosedException, RemoteException, DiagnosticException {
      if (CanUseExMethods(iVersion)) {
        return iKI.DiscoverMachines();
      }
      else {
        // If new methods are not supported, fall back to the original/old methods.
        Collection<String> lRawMachineNames = iKI.GetConnectedMachineNames();
        Vector<KnowledgeItemPlugIn.DiscoveredMachine> lDiscoveredMachines = new Vector<KnowledgeItemPlugIn.DiscoveredMachine>();
        for (String lMachineName : lRawMachineNames) {
          // Every fallback entry uses the item's supported product name and NOT_RECURSIBLE. A
          // later recursible discovery for the same product can therefore replace it during
          // conversion.
          KnowledgeItemPlugIn.DiscoveredMachine lDiscoveredMachine = new KnowledgeItemPlugIn.DiscoveredMachine(lMachineName, iKI.GetSupportedProductName(),
              System.DiscoveredProductInfo.RECURSIBLE.NOT_RECURSIBLE);
          lDiscoveredMachines.add(lDiscoveredMachine);
        }
        // Passes true, so each name is matched against the system topology rather than being
        // marked NOT_IN_TOPOLOGY.
        return ConvertRawDiscoveredMachines(iSystem, lDiscoveredMachines, true);
      }
    }

    /**
     * Merges raw discoveries into one DiscoveredMachine per node name, combining their product
     * infos. For example, given two raw entries for the same node that both report product P,
     * first NOT_RECURSIBLE and then IS_RECURSIBLE, the result has one machine whose P entry is the
     * recursible one. In the reverse order the first entry is kept. Any entry whose topology match
     * throws DiagnosticException is dropped without error.
     */
    public static Collection<System.DiscoveredMachine> ConvertRawDiscoveredMachines(System iSystem, Collection<KnowledgeItemPlugIn.DiscoveredMachine> iRawDiscoveredMachines,
        boolean iIsTopLevel) {
      HashMap<String, System.DiscoveredMachine> lDiscoveredMachines = new HashMap<String, System.DiscoveredMachine>();
      for (KnowledgeItemPlugIn.DiscoveredMachine lRawDiscoveredMachine : iRawDiscoveredMachines) {
        try {
          System.DiscoveredMachine lNewDiscoveredMachine = null;
          if (iIsTopLevel) {
            lNewDiscoveredMachine = System.ExMethodsHelper.MatchDiscoveryToTopology(iSystem, lRawDiscoveredMachine);
          }
          else {
            // Outside top level, no topology lookup is made. The machine is marked NOT_IN_TOPOLOGY
            // and keeps the raw product infos.
            lNewDiscoveredMachine = new System.DiscoveredMachine(lRawDiscoveredMachine.mMachineName, null, System.DiscoveredMachine.TOPOLOGY_STATE.NOT_IN_TOPOLOGY,
                lRawDiscoveredMachine.mDiscoveredProductInfos);
          }
          // Merging modifies the product-info map of the machine stored first. Later machines with
          // the same node name are never added themselves.
          System.DiscoveredMachine lDiscoveredMachine = lDiscoveredMachines.get(lNewDiscoveredMachine.mNodeName);
          if (lDiscoveredMachine == null)
            lDiscoveredMachines.put(lNewDiscoveredMachine.mNodeName, lNewDiscoveredMachine);
          else {
            for (System.DiscoveredProductInfo lNewDiscoveredProductInfo : lNewDiscoveredMachine.mDiscoveredProductInfos.values()) {
              System.DiscoveredProductInfo lDiscoveredProductInfo = lDiscoveredMachine.mDiscoveredProductInfos.get(lNewDiscoveredProductInfo.mProductName);
              if (lDiscoveredProductInfo == null)
                // New discovery, pretty much just plop it in.
                lDiscoveredMachine.mDiscoveredProductInfos.put(lNewDiscoveredProductInfo.mProductName, lNewDiscoveredProductInfo);
              else {
                // Discovery already exists; replace it if the new one is recursible.
                if (lNewDiscoveredProductInfo.mRecursible == System.DiscoveredProductInfo.RECURSIBLE.IS_RECURSIBLE) {
                  lDiscoveredMachine.mDiscoveredProductInfos.remove(lNewDiscoveredProductInfo.mProductName);
                  lDiscoveredMachine.mDiscoveredProductInfos.put(lNewDiscoveredProductInfo.mProductName, lNewDiscoveredProductInfo);
                }
              }
            }
          }
        }
        catch (DiagnosticException lEx) {
          // The discovered Machine could not be matched, ignore it.
        }
      }
      // Values are copied out of the HashMap, so the order of the returned machines is not tied to
      // the input order.
      Vector<System.DiscoveredMachine> lReturn = new Vector<System.DiscoveredMachine>();
      for (System.DiscoveredMachine lDiscoveredMachine : lDiscoveredMachines.values()) {
        lReturn.add(lDiscoveredMachine);
      }
      return lReturn;
    }

    /**
     * Version above 0 selects ConfigurationEntriesEx, and anything else falls back to the
     * deprecated ConfigurationEntries.
     */
    public static ConfigurationEntries ConfigurationEntries(Integer iVersion, KnowledgeItem iKI) throws DiagnosticException {
      if (CanUseExMethods(iVersion)) {
        return iKI.ConfigurationEntriesEx();
      }
      else {
        return iKI.ConfigurationEntries();
      }
    }

    /**
     * This needs a higher version than the other helpers. For example, version 3 throws
     * NotFoundException and version 4 calls the item.
     */
    public static Timestamp GetAssessRunTimestamp(Integer iVersion, KnowledgeItem iKI) throws NotFoundException, DiagnosticException {
      if (CanUseEx3Methods(iVersion)) {
        return iKI.GetAssessRunTimestamp();
      }
      else {
        throw new NotFoundException("Cannot get the time the Assess was run because the (Master) Health Agent is too old.");
      }
    }

    /**
     * Any positive version qualifies. Callers passing an int are autoboxed, while a null Integer
     * throws NullPointerException on unboxing.
     */
    private static boolean CanUseExMethods(Integer iVersion) {
      if (iVersion > 0) {
        return true;
      }
      else {
        return false;
      }
    }

    /**
     * Takes a primitive int, so a null Integer from GetAssessRunTimestamp is unboxed at the call
     * and throws NullPointerException.
     */
    private static boolean CanUseEx3Methods(int iVersion) {
      if (iVersion > 3) {
        return true;
      }
      else {
        return false;
      }
    }
  }
}
