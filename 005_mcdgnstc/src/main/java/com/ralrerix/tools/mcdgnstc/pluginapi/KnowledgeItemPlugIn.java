package com.ralrerix.tools.mcdgnstc.pluginapi;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.IPAddress;
import com.ralrerix.tools.mcdgnstc.pluginapi.actionhistory.ActionHistory;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

/**
 * The API definition for a Plugin
 * This must be implemented by the Knowledge Item Plug Ins to the
 * Diagnostics Connector
 */
public interface KnowledgeItemPlugIn extends PlugIn {

    /**
     * Inquire if an object is a top level Knowledge Item.
     *
     * @return true If we want this to be a top level output KnowledgeItem
     **/
    public boolean IsTopLevel();

    /**
     * Set the Plug In Configuration
     *
     * @param iPIC The Plug In Configuration for this plugin
     */
    public void SetPlugInConfiguration(PlugInConfiguration iPIC);

    /**
     * Get the Plug In Configuration
     *
     * @return The Plug In Configuration current for this plugin
     */
    public PlugInConfiguration GetConfiguration();

    /**
     * Perform a System Check for this plug-in and return the result of this
     * check.
     *
     * @param ioStateContainer      The StateContainer to add arguments to
     * @param iConfigurationEntries The configuration options that this plug-in supports
     *                              and the current values of these options
     * @return The result of the check
     */
    public AssessResult Assess(StateContainer ioStateContainer, ConfigurationEntries iConfigurationEntries) throws DiagnosticException;

    /**
     * Set the StateContainer. This is made before a series of Take Action and Assess calls are made
     */
    public void SetStateContainer(StateContainer ioStateContainer) throws DiagnosticException;

    /**
     * Cancel an Assess operation being performed.
     * Null implemented in {@link KnowledgeItemAbstract}.
     **/
    public void CancelAssess() throws DiagnosticException;

    /**
     * Perform the specified Knowledge Item`s action.
     *
     * @param iKnowledgeItemName The Knowledge Item name to take the action on
     * @param iActionName        The action to perform
     * @param iParam             Parameters value
     * @param ioStateContainer   Arguments and State information prepared by previous Assess actions.
     * @return The Result and a String describing the result. See {@link PlugInResult#GetDetails} for additional details
     */
    public PlugInResult Action(String iKnowledgeItemName, String iActionName, Parameter iParam, StateContainer ioStateContainer) throws DiagnosticException;

    /**
     * Check parameters which the user has provided to an action
     */
    public KnowledgeItem.Validation.ValidationEnum ValidateParameter(String iActionName, Parameter iParam, StringBuffer ioErrorMessage) throws DiagnosticException;

    /**
     * Check parameters which the user has provided
     */
    public KnowledgeItem.Validation.ValidationEnum AreParametersValid() throws DiagnosticException;

    /**
     * Get unique internal name to call this plugin
     * Must be unique when compared to all other Plugins an KIs`s.
     */
    public String GetKey();

    /**
     * Get unique name to call this plugin
     *
     * @return A unique name which will be used to refer to this KI
     */
    public String GetGUIName();

    /**
     * Get the help text for this plug-in
     *
     * @return A description of what this plug-in does
     */
    public String GetHelpText();

    /**
     * Set the facts this plug-in will require from the other plug-ins.
     *
     * @param ioFactNames The collection to add each fact this plug-in requires to
     */
    public void Facts(Collection<String> ioFactNames);

    /**
     * Set the Knowledge Items this Knowledge Item requires
     *
     * @param ioKnowledgeItemNames The collection to add each KnowledgeItem required to
     */
    public void KnowledgeItemNames(Collection<String> ioKnowledgeItemNames);

    /**
     * Set the KnowledgeItem collectors which this Knowledge Item requires
     *
     * @param ioTaskNames The collection to add each collector the KnowledgeItem requires to
     */
    public void Tasks(Collection<String> ioTaskNames);

    /**
     * What KnowledgeItems does this KnowledgeItem load
     */
    public void KnowledgeItems(Collection<KnowledgeItem> ioKnowledgeItems);

    /**
     * Get the system product this plug-in will test
     *
     * @return The system product this plug-in will test
     */
    public String SupportedProduct();

    /**
     * What configuration options are available which the administrator
     * can set to control the behavior of a Knowledge Item
     *
     * @param ioConfigurationEntries The Configuration Entries to add options to
     */
    public void ConfigurationEntries(ConfigurationEntries ioConfigurationEntries);


    /**
     * Do we want to allow Dynamic configuration
     */
    public boolean ConfigurationEntriesAreDynamic();

    /**
     * A description of the configuration options.
     */
    public String ConfigurationText();

    /**
     * What to do when a Configuration Entry is changed
     *
     * @param iConfigurationEntry The configuration entry that was changed along with
     *                            its value
     */
    public void ConfigurationEntryValidate(ConfigurationEntry iConfigurationEntry) throws DiagnosticException;

    /**
     * What to do after configuration entries all set.
     */
    public void ConfigurationEntryValidateFinish(ConfigurationEntries iConfigurationEntries) throws DiagnosticException;

    /**
     * What log files does this plug-in require to be collected from any machine.
     * <p/>
     * Return list of {@link LogFileAndExtractor} which define which files to grab and if they need
     * specialized parsing to obtain only the key lines
     * <p/>
     * Return Null if no log files to be collected
     *
     * @return As above
     */
    public Collection<LogFileAndExtractor> LogFileNames();

    /**
     * Return the names of machines connected to this system.
     *
     * @return The names of machines connected to this system
     * @deprecated Use the {@link #DiscoverMachines} call
     */
    @Deprecated
    public Collection<String> ConnectedMachineNames() throws DiagnosticException;

    /**
     * Class to hold the details of a discovered machine including the machine name and
     * the discovered products running on it
     */
    public static class DiscoveredMachine implements Serializable {
    	/**
    	 * Bump this when the serialized fields change, or older serialized instances will be read
    	 * with a mismatched layout.
    	 */
    	static final long serialVersionUID = 1L;
        public final String mMachineName;
        /* The HashMap is keyed by the product name
         **/
        public final HashMap<String, System.DiscoveredProductInfo> mDiscoveredProductInfos;
        public final IPAddress.Octet mOctet;

        /**
         * Store the machine name and products, resolving the IP address from the machine name
         */
        public DiscoveredMachine(String iMachineName, HashMap<String, System.DiscoveredProductInfo> iDiscoveredProductInfos) {
            assert iMachineName != null;
            assert iDiscoveredProductInfos != null;

            mMachineName = iMachineName;
            mDiscoveredProductInfos = iDiscoveredProductInfos;
            // Resolves the name during construction, so this constructor may block on name lookup;
            // mOctet is null if the name cannot be resolved.
            mOctet = ResolveIP(iMachineName);
        }

        /**
         * Store the machine name, products and IP address
         */
        public DiscoveredMachine(String iMachineName, HashMap<String, System.DiscoveredProductInfo> iDiscoveredProductInfos, IPAddress.Octet iOctet) {
            assert iMachineName != null;
            assert iDiscoveredProductInfos != null;

            mMachineName = iMachineName;
            mDiscoveredProductInfos = iDiscoveredProductInfos;
            // Takes the address as given, with no lookup; iOctet may be null.
            mOctet = iOctet;
        }

        /**
         * Store the machine name, product and recursive
         */
        public DiscoveredMachine(String iMachineName, String iProductName, System.DiscoveredProductInfo.RECURSIBLE iRecursible) {
            // The machine name and the product name must both be non-null; this is checked only
            // when assertions are enabled.
            assert iMachineName != null;
            assert iProductName != null;

            mMachineName = iMachineName;

            // Builds a single-entry map keyed by the product name, matching the keying rule of
            // mDiscoveredProductInfos.
            System.DiscoveredProductInfo lDiscoveredProductInfo = new System.DiscoveredProductInfo(iProductName, iRecursible);
            mDiscoveredProductInfos = new HashMap<String, System.DiscoveredProductInfo>();
            mDiscoveredProductInfos.put(iProductName, lDiscoveredProductInfo);
            mOctet = ResolveIP(iMachineName);
        }

        /**
         * Resolve the IP address of a machine, null if it cannot be resolved
         */
        public static IPAddress.Octet ResolveIP(String iMachineName) {
            try {
                IPAddress lAddress = new IPAddress(iMachineName);
                return lAddress.mOctet;
            } catch (RemoteException e) {
            }
            return null;
        }
    }

    /**
     * Discover the machines connected to this system and the products running on them.
     *
     * @return The machines connected to this system
     */
    public Collection<DiscoveredMachine> DiscoverMachines() throws DiagnosticException;

    /**
     * Persist data of this object to strings
     *
     * @param ioStrings the HashMap to store the data to
     */
    public void PersistToStrings(HashMap<String, String> ioStrings);

    /**
     * Restore data of this object from strings
     * Use the iString object passed in to get the data stored previously by this object
     *
     * @param iString the HashMap to get the data from to restore settings saved previously
     */
    public void RestoreFromStrings(HashMap<String, String> iString);

    /**
     * Get the type of System Check.
     *
     * @return SYSTEM_CHECK_TYPE enum.
     * @deprecated Use the GetSystemCheckTypeEx call
     */
    @Deprecated
    public KnowledgeItem.SYSTEM_CHECK_TYPE GetSystemCheckType() throws DiagnosticException;

    /**
     * Get the type of System Check as an Integer
     * <p/>
     * {@link ExMethodsHelper#GetSystemCheckType} should be used at all points where the system check type is required
     */
    public Integer GetSystemCheckTypeEx() throws DiagnosticException;

    /**
     * Get the type of Schedule.
     *
     * @return SCHEDULE_TYPE enum.
     */
    public KnowledgeItem.SCHEDULE_TYPE GetScheduleType() throws DiagnosticException;

    /**
     * Should a run of all KnowledgeItems include this KnowledgeItem
     *
     * @return YES, OPTIONAL or NO
     */
    public KnowledgeItem.RUN_IN_ASSESS_ALL ShouldRunInAssessAll() throws DiagnosticException;

    /**
     * Set the Action History so Knowledge Items can query on how they are being called
     */
    public void SetActionHistory(ActionHistory iActionHistory);

    /**
     * Return the Help File to display information from on this issue
     */
    public String GetHelpFile();


    // Real Time APIs
    public int GetDefaultRTPeriod() throws DiagnosticException;

    public String GetDefaultRTInstanceName() throws DiagnosticException;

    // The RT Chart and Counters list definitions
    public void GetRTDefinitions(Collection<RTObjects.RTCounterDef> ioRTCounterDefs, Collection<RTObjects.RTChartDef> ioRTChartDefs);

    public int GetRTPeriod() throws DiagnosticException;

    public String GetRTEmailAddresses() throws DiagnosticException;

    // Collect the current values of the counters for the modes that are on and add them to ioRTValues
    public void RTAssess(RTModes iRTModes, RTObjects.RTCounterKeys iRTCounterKeys, Collection<RTValue> ioRTValues) throws DiagnosticException;

    /**
     * Optional call to Pause a collection session.
     *
     * @param iRTModes       The modes that are on
     * @param iRTCounterKeys The counter keys
     * @param ioRTValues     See RTAssess
     * @throws DiagnosticException See RTAssess
     */
    public void RTAssessPause(RTModes iRTModes, RTObjects.RTCounterKeys iRTCounterKeys, Collection<RTValue> ioRTValues) throws DiagnosticException;

    // Perform setup before the RTAssess calls
    public void StartRTAssess(RTModes iRTModes, RTObjects.RTCounterKeys iRTCounterKeys) throws DiagnosticException;

    // Perform cleanup after the RTAssess calls
    public void StopRTAssess(RTModes iRTModes, RTObjects.RTCounterKeys iRTCounterKeys) throws DiagnosticException;

    /**
     * Set the current version of this plugin in the database
     *
     * @param iLiveUpdateVersion The Live Update version of the plugin
     */
    public void SetLiveUpdateVersion(Integer iLiveUpdateVersion);

    /**
     * Method to get the current version of this plugin in the database
     *
     * @see #SetLiveUpdateVersion
     */
    public Integer GetLiveUpdateVersion();

    /**
     * Get the tree data of values to select from for a specific configuration entry
     *
     * @param iConfigurationEntry          The configuration entry selected to return details for
     * @param iCurrentConfigurationEntries The list of current values that the user has selected
     * @param iRetrievalType               The type of retrieval
     * @param iValue                       The value selected
     */
    public KnowledgeItem.TreeData GetTreeData(ConfigurationEntry iConfigurationEntry, ConfigurationEntries iCurrentConfigurationEntries, KnowledgeItem.TreeData.RETRIEVAL_TYPE iRetrievalType, String iValue) throws DiagnosticException;

    /**
     * Separate from KnowledgeItem.Validation.ValidationEnum, which the validation methods here
     * actually return; values of the two are not interchangeable.
     */
    public static enum ValidationEnum {
        SUCCESS,            // Checked and everything is fine
        WARNING,            // Warning
        ERROR,              // Invalid
        NOT_CONFIGURED      // Not Configured
    }

    /**
     * Which of the real time modes monitoring, alerting and logging are on
     */
    public static class RTModes {
        public final boolean mRTMonitoringOn;
        public final boolean mRTAlertingOn;
        public final boolean mRTLoggingOn;

        public RTModes(boolean iRTMonitoringOn, boolean iRTAlertingOn, boolean iRTLoggingOn) {
            mRTMonitoringOn = iRTMonitoringOn;
            mRTAlertingOn = iRTAlertingOn;
            mRTLoggingOn = iRTLoggingOn;
        }

        /**
         * False only when all three modes are off.
         */
        public boolean AreAnyOn() {
            return mRTMonitoringOn || mRTAlertingOn || mRTLoggingOn;
        }
    }

    /**
     * Used to return values for counters
     */
    public static class RTValue {
        public enum RT_MODE {
            RT_MONITORING, RT_ALERTING, RT_LOGGING
        }

        public final RT_MODE mRTMode;
        public final RTObjects.RTCounterKey mRTCounterKey;
        public final String mValue;

        /**
         * Collect up the individual values to return to RTAssess
         */
        public RTValue(RT_MODE iRTMode, RTObjects.RTCounterKey iRTCounterKey, String iValue) {
            mRTMode = iRTMode;
            mRTCounterKey = iRTCounterKey;
            mValue = iValue;
        }
    }

    /**
     * Wrappers around the newer calls which fall back when a plugin doesn't implement them
     */
    public static class ExMethodsHelper {
        /**
         * What type of system check is this.. If GetSystemCheckTypeEx is implemented then the values returned there are returned. Otherwise system check enum to int mapping occurs
         */
        public static Integer GetSystemCheckType(KnowledgeItemPlugIn iKIPI) throws DiagnosticException {
            try {
                return iKIPI.GetSystemCheckTypeEx();
            } catch (java.lang.AbstractMethodError ex) {
            } catch (java.lang.NoSuchMethodError ex) {
            }
            // Only reached when the Ex method is absent; the enum is then mapped to an integer by
            // SystemCheckEnumToInt.
            KnowledgeItem.SYSTEM_CHECK_TYPE lSystemCheckType = iKIPI.GetSystemCheckType();
            return KnowledgeItem.BasicInfo.SystemCheckEnumToInt(lSystemCheckType);
        }

        // The RT Chart and Counters list definitions
        public static void GetRTDefinitions(KnowledgeItemPlugIn iKIPI, Collection<RTObjects.RTCounterDef> iRTCounterDefs, Collection<RTObjects.RTChartDef> iRTChartDefs) {
            try {
                // If the method is absent the collections are left unchanged, so the caller sees
                // no definitions.
                iKIPI.GetRTDefinitions(iRTCounterDefs, iRTChartDefs);
            } catch (java.lang.AbstractMethodError ex) {
            } catch (java.lang.NoSuchMethodError ex) {
            }
        }

        // 0 if not implemented
        public static int GetRTPeriod(KnowledgeItemPlugIn iKIPI) throws DiagnosticException {
            try {
                // 0 stands for "not implemented", so callers cannot tell it apart from a plug-in
                // that really returns 0.
                return iKIPI.GetRTPeriod();
            } catch (java.lang.AbstractMethodError ex) {
            } catch (java.lang.NoSuchMethodError ex) {
            }
            return 0;
        }

        /**
         * What to do after configuration entries all set.
         */
        public static void ConfigurationEntryValidateFinish(KnowledgeItemPlugIn iKIPI, ConfigurationEntries iConfigurationEntries) throws DiagnosticException {
            try {
                // An absent method is treated as passing the cross-field check.
                iKIPI.ConfigurationEntryValidateFinish(iConfigurationEntries);
            } catch (java.lang.AbstractMethodError ex) {
            } catch (java.lang.NoSuchMethodError ex) {
            }
        }

        /**
         * Return the machines connected to this system.
         * Falls back to ConnectedMachineNames when DiscoverMachines is not implemented
         */
        public static Collection<DiscoveredMachine> DiscoverMachines(KnowledgeItemPlugIn iKIPI) throws DiagnosticException {
            try {
                return iKIPI.DiscoverMachines();
            } catch (java.lang.AbstractMethodError ex) {
            } catch (java.lang.NoSuchMethodError ex) {
            }
            Vector<DiscoveredMachine> lDiscoveredMachines = new Vector<DiscoveredMachine>();
            // Each legacy name becomes one machine carrying only this plug-in's SupportedProduct,
            // marked NOT_RECURSIBLE, and an IP lookup runs for every name. A null result from
            // ConnectedMachineNames throws NullPointerException here.
            Collection<String> lConnectedMachineNames = iKIPI.ConnectedMachineNames();
            for (String lMachineName : lConnectedMachineNames) {
                DiscoveredMachine lDiscoveredMachine = new DiscoveredMachine(lMachineName, iKIPI.SupportedProduct(), System.DiscoveredProductInfo.RECURSIBLE.NOT_RECURSIBLE);
                lDiscoveredMachines.add(lDiscoveredMachine);
            }
            return lDiscoveredMachines;
        }

        /**
         * Set Live Update Version.
         */
        public static void SetLiveUpdateVersion(KnowledgeItemPlugIn iKIPI, Integer iVersion) {
            try {
                // With an older plug-in the version is silently dropped.
                iKIPI.SetLiveUpdateVersion(iVersion);
            } catch (java.lang.AbstractMethodError ex) {
            } catch (java.lang.NoSuchMethodError ex) {
            }
        }

        /**
         * Get Live Update Version, 0 if not implemented.
         */
        public static Integer GetLiveUpdateVersion(KnowledgeItemPlugIn iKIPI) {
            try {
                return iKIPI.GetLiveUpdateVersion();
            } catch (java.lang.AbstractMethodError ex) {
            } catch (java.lang.NoSuchMethodError ex) {
            }
            // The integer 0 is autoboxed to Integer. It is not null, so callers treat a missing
            // method as version 0.
            return 0;
        }
    }
}
