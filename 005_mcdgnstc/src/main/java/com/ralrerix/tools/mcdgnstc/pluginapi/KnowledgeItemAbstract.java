package com.ralrerix.tools.mcdgnstc.pluginapi;

import com.ralrerix.tools.mcdgnstc.pluginapi.actionhistory.ActionHistory;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Abstract base class to help developers implement their Plug Ins
 * This class does little more than store the plug-in details. The developers should override as
 * many as possible of their superclass methods. The details concerning each of the
 * interfaces methods documented in the interface`s source file
 */
public abstract class KnowledgeItemAbstract implements KnowledgeItemPlugIn, ProductNameConstants {
    /**
     * The action scenarios of this Knowledge Item, keyed by action name
     */
    protected final ActionScenarios mActionScenarios;
    /**
     * The Plug In Configuration, see {@link KnowledgeItemPlugIn#SetPlugInConfiguration}
     * Null until it has been set
     */
    protected PlugInConfiguration mPIC;
    /**
     * The plug-in name passed to the Base class constructor
     * This will be the name returned in a GetKey call
     */
    protected final String mKnowledgeItemName;
    /**
     * The plug-in GUI name passed to the Base class constructor
     * This will be the name returned in a GetGUIName call
     */
    protected String guiName;
    /**
     * The plug-in help text passed to the Base class constructor
     * This will be the help text returned in a GetHelpText call
     */
    protected final String helpText;
    /**
     * The product this plug-in connects to
     * set to the constructor`s supportedProduct parameter
     */
    protected final String supportedProduct;
    /**
     * The SystemAPI to this plug-in
     * Set via the SetSystem call
     **/
    protected SystemAPI mSystem;
    /**
     * Interface to the Action History, see {@link KnowledgeItemPlugIn#SetActionHistory}
     **/
    protected ActionHistory mActionHistory;
    /**
     * The reported Live Update version of this plugin. Set via SetLiveUpdateVersion
     * Null until it has been set
     */
    protected Integer mLiveUpdateVersion;

    /**
     * Base Class xtor Create the plug-in with the appropriate details
     *
     * @param lKnowledgeItemName The internal plug-in name for {@link #GetKey} Keep it simple with no spaces or strange characters
     * @param guiName            The external plug-in GUI name for {@link #GetGUIName} call
     * @param helpText           Some text to describe this plug-in
     * @param supportedProduct   The product this plug-in connects to
     */
    public KnowledgeItemAbstract(String lKnowledgeItemName, String guiName, String helpText, String supportedProduct) {
        this.mKnowledgeItemName = lKnowledgeItemName;
        this.guiName = guiName;
        this.helpText = helpText;
        this.supportedProduct = supportedProduct;
        // The system stays null until SetSystem is called, so subclasses must not use mSystem
        // during construction.
        this.mSystem = null;
        // Starts empty; subclasses register their scenarios with Add, and AreParametersValid on an
        // empty set gives SUCCESS.
        mActionScenarios = new ActionScenarios();

    }

    /**
     * Cancel an Assess operation being performed.
     * Does nothing by default
     */
    public void CancelAssess() throws DiagnosticException {
    }

    /**
     * Set the system which the plug-in will be checking.
     *
     * @param iSystem The current System being checked by this product plug-in
     */
    public void SetSystem(SystemAPI iSystem) throws DiagnosticException {
        // Null is accepted and simply clears the system again.
        this.mSystem = iSystem;
    }

    /**
     * Set the Plug In Configuration
     */
    public void SetPlugInConfiguration(PlugInConfiguration iPIC) {
        mPIC = iPIC;
    }

    /**
     * Get the Plug In Configuration
     */
    public PlugInConfiguration GetConfiguration() {
        // With assertions disabled this returns null when SetPlugInConfiguration has not yet been
        // called, so callers must set the configuration first.
        assert mPIC != null;
        return mPIC;
    }

    /**
     * Call to allow plugins wishing to pass objects from one plugin to another
     * Does nothing by default
     */
    public void SetStateContainer(StateContainer ioStateContainer) throws DiagnosticException {

    }

    /**
     * Get unique name to call to the plugin
     *
     * @return guiName
     */
    public String GetGUIName() {
        return guiName;
    }

    /**
     * Get the help text for this plug-in
     *
     * @return helpText
     */
    public String GetHelpText() {
        return helpText;
    }

    /**
     * Get unique internal name to call this plugin
     */
    public String GetKey() {
        return mKnowledgeItemName;
    }

    /**
     * Get the product supported by this plug-in
     *
     * @return The product supported by this plug-in
     */
    public String SupportedProduct() {
        return supportedProduct;
    }

    /**
     * Inquire if an object is a top level Knowledge Item
     * As default all objects are returned as top level
     */
    public boolean IsTopLevel() {
        return true;
    }

    /**
     * What Facts does this plug-in depend on
     */
    public void Facts(Collection<String> ioFactNames) {
    }

    /**
     * What other Knowledge Items does this plug-in depend on
     */
    public void KnowledgeItemNames(Collection<String> ioKnowledgeItemNames) {
    }

    /**
     * What collectors does this plug-in depend on
     */
    public void Tasks(Collection<String> ioTaskNames) {
    }

    /**
     * What other Knowledge Items does this plug-in depend on
     */
    public void KnowledgeItems(Collection<KnowledgeItem> ioKnowledgeItems) {
    }

    /**
     * What configuration options are available to control the behavior of a Knowledge Item
     * Adds nothing by default
     *
     * @param ioConfigurationEntries The Configuration Entries to add options to
     */
    public void ConfigurationEntries(ConfigurationEntries ioConfigurationEntries) {
    }

    /**
     * Do we want to allow Dynamic configuration
     * Default is NO for all plugins.
     */
    public boolean ConfigurationEntriesAreDynamic() {
        return false;
    }


    /**
     * A description of the configuration options.
     * Default is NO Configure Options.
     */
    public String ConfigurationText() {
        // Subclasses that add configuration entries should override this, as the default text says
        // there are none.
        return "No configuration for this System Check";
    }


    /**
     * What to do when a Configuration Entry is changed
     * Does nothing by default
     *
     * @param iConfigationEntry The configuration entry that was changed along with
     *                          its value
     */
    public void ConfigurationEntryValidate(ConfigurationEntry iConfigationEntry) throws DiagnosticException {
    }

    /**
     * What cross field validation to make once all configuration entries are set
     * Does nothing by default
     *
     * @param iConfigurationEntries The current configuration entries
     */
    public void ConfigurationEntryValidateFinish(ConfigurationEntries iConfigurationEntries) throws DiagnosticException {
    }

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
    public Collection<LogFileAndExtractor> LogFileNames() {
        // Null rather than an empty collection means no log files; callers must check for null.
        return null;
    }

    /**
     * What machines are connected to this system.
     *
     * @return The Collection of names of machines connected to this system, empty by default
     * @deprecated Use {@link #DiscoverMachines}
     */
    @Deprecated
    public Collection<String> ConnectedMachineNames() throws DiagnosticException {
        // A fresh empty Vector on each call, so callers may add to it without affecting the
        // plug-in.
        return new Vector<String>();
    }

    /**
     * Discover connected machines and record any products running against them
     *
     * @return The discovered machines, empty by default
     */
    public Collection<DiscoveredMachine> DiscoverMachines() throws DiagnosticException {
        return new Vector<DiscoveredMachine>();
    }

    /**
     * Persist data of this object to strings
     * Does nothing by default
     */
    public void PersistToStrings(HashMap<String, String> ioStrings) {
    }

    /**
     * Restore data of this object from strings stored previously by PersistToStrings
     * Does nothing by default
     */
    public void RestoreFromStrings(HashMap<String, String> iString) {
    }

    /**
     * Check parameters which the user has provided to an action
     */
    public KnowledgeItem.Validation.ValidationEnum ValidateParameter(String iActionName, Parameter iParam, StringBuffer ioErrorMessage) throws DiagnosticException {
        // Accepts every parameter for every action name; it does not consult mActionScenarios, so
        // subclasses wanting per-action checks must override this.
        return KnowledgeItem.Validation.ValidationEnum.SUCCESS;
    }

    /**
     * Check parameters which the user has provided for all actions
     */
    public KnowledgeItem.Validation.ValidationEnum AreParametersValid() throws DiagnosticException {
        // Reflects the validation stored when each scenario last had SetParameter called, not a
        // fresh check of the current values.
        return mActionScenarios.AreParametersValid();
    }

    /**
     * Get the type of System Check.
     *
     * @return SYSTEM_CHECK_TYPE enum.
     * @deprecated Use GetSystemCheckTypeEx
     */
    @Deprecated
    public KnowledgeItem.SYSTEM_CHECK_TYPE GetSystemCheckType() throws DiagnosticException {
        // Kept for older callers; ExMethodsHelper.GetSystemCheckType falls back to this only when
        // GetSystemCheckTypeEx cannot be called.
        return KnowledgeItem.SYSTEM_CHECK_TYPE.SYSTEM_CHECK;
    }

    /**
     * Get the type of Schedule.
     * <p/>
     * The default is NOT_SCHEDULABLE
     *
     * @return SCHEDULE_TYPE enum.
     **/
    public KnowledgeItem.SCHEDULE_TYPE GetScheduleType() throws DiagnosticException {
        return KnowledgeItem.SCHEDULE_TYPE.NOT_SCHEDULABLE;
    }

    /**
     * Should a KnowledgeItem be included in any run assessing all KnowledgeItems
     * The default is RUN_IN_ASSESS_ALL.YES
     *
     * @return YES, OPTIONAL or NO
     */
    public KnowledgeItem.RUN_IN_ASSESS_ALL ShouldRunInAssessAll() throws DiagnosticException {
        return KnowledgeItem.RUN_IN_ASSESS_ALL.YES;
    }

    /**
     * Store the scenarios of the actions of a Knowledge Item, keyed by action name
     */
    public static class ActionScenarios {
        /**
         * Keyed by action name; adding a second scenario under the same name replaces the first.
         */
        private final HashMap<String, ActionScenario> mActionScenarios;

        public ActionScenarios() {
            mActionScenarios = new HashMap<String, ActionScenario>();
        }

        public void Add(String iActionName, ActionScenario iActionScenario) {
            mActionScenarios.put(iActionName, iActionScenario);
        }

        /**
         * Never returns null: an unknown action name yields a new NullScenario that accepts any
         * value and stores nothing.
         */
        public ActionScenario Get(String iActionName) {
            ActionScenario lActionScenario = mActionScenarios.get(iActionName);
            if (lActionScenario == null) {
                return new NullScenario();
            }
            return lActionScenario;
        }

        /**
         * ERROR wins at once and stops the scan; otherwise any WARNING is kept, so SUCCESS needs
         * every scenario to be SUCCESS. NOT_CONFIGURED falls through and counts as SUCCESS.
         */
        public KnowledgeItem.Validation.ValidationEnum AreParametersValid() {
            KnowledgeItem.Validation.ValidationEnum lReturn = KnowledgeItem.Validation.ValidationEnum.SUCCESS;
            for (Iterator<ActionScenario> i = mActionScenarios.values().iterator(); i.hasNext(); ) {
                ActionScenario lActionScenario = i.next();
                switch (lActionScenario.GetValidation()) {
                    case ERROR:
                        return KnowledgeItem.Validation.ValidationEnum.ERROR;
                    case WARNING:
                        lReturn = KnowledgeItem.Validation.ValidationEnum.WARNING;
                        break;
                }
            }
            return lReturn;
        }

        /**
         * Action names are used directly as keys, so they share the map with anything else the
         * caller stores and can overwrite entries of the same name.
         */
        public void PersistToStrings(HashMap<String, String> ioStrings) {
            for (Iterator<String> i = mActionScenarios.keySet().iterator(); i.hasNext(); ) {
                String lName = i.next();
                ioStrings.put(lName, mActionScenarios.get(lName).GetValue());
            }
        }

        /**
         * Entries whose key matches no registered action are ignored, so scenarios must be added
         * before restoring; each restored value is revalidated through SetParameter.
         */
        public void RestoreFromStrings(HashMap<String, String> iString) {
            Set<Map.Entry<String, String>> lEntrySet = iString.entrySet();
            for (Map.Entry<String, String> lEntry : lEntrySet) {
                String lName = lEntry.getKey();
                ActionScenario lActionScenario = mActionScenarios.get(lName);
                if (lActionScenario != null) {
                    lActionScenario.SetParameter(lEntry.getValue());
                }
            }
        }

    }

    public static class NullScenario implements ActionScenario {
        public KnowledgeItem.Validation.ValidationEnum ValidateParameter(Parameter iParam, StringBuffer ioErrorMessage) {
            return KnowledgeItem.Validation.ValidationEnum.SUCCESS;
        }

        public KnowledgeItem.Validation.ValidationEnum ValidateParameter(String iString, StringBuffer ioErrorMessage) {
            return KnowledgeItem.Validation.ValidationEnum.SUCCESS;
        }

        public void SetParameter(Parameter iParam) {
        }

        public void SetParameter(String iString) {
        }

        public KnowledgeItem.Validation.ValidationEnum GetValidation() {
            return KnowledgeItem.Validation.ValidationEnum.SUCCESS;
        }

        public String GetValue() {
            // The value is empty because SetParameter keeps nothing.
            return "";
        }
    }

    /**
     * Interface for the action scenarios
     * Parameter: The parameter to check
     * ioErrorMessage: An error message if appropriate
     * return: One of the ValidationEnum values
     */
    public static interface ActionScenario {
        public KnowledgeItem.Validation.ValidationEnum ValidateParameter(Parameter iParam, StringBuffer ioErrorMessage);

        public KnowledgeItem.Validation.ValidationEnum ValidateParameter(String iString, StringBuffer ioErrorMessage);

        public void SetParameter(Parameter iParam);

        public void SetParameter(String iString);

        public KnowledgeItem.Validation.ValidationEnum GetValidation();

        public String GetValue();
    }

    /**
     * Base Abstract class for action scenarios
     */
    public static abstract class ActionScenarioAbstract implements ActionScenario {
        protected final String mGUIName;
        private KnowledgeItem.Validation.ValidationEnum mValidationEnum;
        protected String mValue;

        /**
         * Validation starts as SUCCESS without checking iValue, so a bad initial value is reported
         * only after the first SetParameter.
         */
        public ActionScenarioAbstract(String iGUIName, String iValue) {
            mGUIName = iGUIName;
            mValue = iValue;
            mValidationEnum = KnowledgeItem.Validation.ValidationEnum.SUCCESS;
        }

        public KnowledgeItem.Validation.ValidationEnum ValidateParameter(Parameter iParam, StringBuffer ioErrorMessage) {
            return ValidateParameter(iParam.getStringValue(), ioErrorMessage);
        }

        public void SetParameter(Parameter iParam) {
            // Uses GetValue().toString() here, while ValidateParameter uses getStringValue(); a
            // null GetValue() throws NullPointerException.
            SetParameter(iParam.GetValue().toString());
        }

        /**
         * The value is stored even when validation fails; the outcome is kept for GetValidation
         * and the error text is discarded.
         */
        public void SetParameter(String iString) {
            mValue = iString;
            StringBuffer lErrorMessage = new StringBuffer();
            // Calls the subclass's string ValidateParameter, so that method must not depend on
            // fields the subclass constructor has not yet set.
            mValidationEnum = ValidateParameter(iString, lErrorMessage);
        }

        public KnowledgeItem.Validation.ValidationEnum GetValidation() {
            return mValidationEnum;
        }

        public String GetValue() {
            return mValue;
        }
    }

    /**
     * Store the Action History so the plugin can look up previous actions
     */
    public void SetActionHistory(ActionHistory iActionHistory) {
        mActionHistory = iActionHistory;
    }

    /**
     * Return the location of the online help file for the plugin
     * Empty by default
     */
    public String GetHelpFile() {
        return "";
    }

    /**
     * Set the current version of this plugin in the database
     * See {@link KnowledgeItemPlugIn#SetLiveUpdateVersion} for more details
     */
    @Override
    public void SetLiveUpdateVersion(Integer iLiveUpdateVersion) {
        this.mLiveUpdateVersion = iLiveUpdateVersion;
    }

    /**
     * Method to get the current version of this plugin in the database
     * See {@link KnowledgeItemPlugIn#GetLiveUpdateVersion} for more details
     */
    @Override
    public Integer GetLiveUpdateVersion() {
        // Null until SetLiveUpdateVersion is called, unlike ExMethodsHelper.GetLiveUpdateVersion,
        // which gives 0 only when the method is missing.
        return mLiveUpdateVersion;
    }
}
