/*
 * Finds knowledge-item plugin classes in a plugins folder, creates one instance of each to read
 * its metadata, and keeps a registry of those that pass the type, TestingBackdoor and
 * installed-product checks. InitializeKnowledgeItemPlugIns calls RegisterKnowledgeItem once per
 * class file. A successful registration registers the plugin's facts and tasks with FactFactory
 * and TaskFactory, then stores a KnowledgeItemPackage in a process-wide map keyed by plugin name.
 * The GetKnowledgeItem methods hand out KnowledgeItemImpl wrappers from that package and build a
 * fresh plugin instance for each configuration name not yet seen. Failed registrations are logged
 * and kept in mRegistrationErrors, and all shared state lives in static fields.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConfigXMLGeneral;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.HashMap_StringCaseRetained;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItemPlugIn;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotFoundException;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInConfiguration;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemAPI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

/**
 * Has no instance state: every public member is static and works through the KnowledgeItemPackages
 * singleton or mRegistrationErrors.
 */
public class KnowledgeItemFactory
{  
    /**
     * Groups one plugin class's root instance with every KnowledgeItemImpl built from it, each
     * reachable by plugin name or by configuration name. The thread pool, multithreading flag,
     * timeout and shutdown flag given at construction are reused for every impl that New builds
     * later.
     */
    private static class KnowledgeItemPackage
    {        
        public final String mKnowledgeItemPlugInName;
        /**
         * Both maps always share their keys, because Add writes the same key to each; a name found
         * in one is found in the other.
         */
        private final HashMap<String, KnowledgeItemImpl> mKnowledgeItemImpls;
        private final HashMap<String, KnowledgeItemPlugIn> mKIPlugIns;
        /**
         * The instance created during registration; it answers the package-wide metadata queries
         * (GUI name, supported product, top-level flag, facts and tasks).
         */
        public final KnowledgeItemPlugIn mRootKIPlugIn;
        private final ThreadPool mAsynchAssessThreadPool;
        private final boolean mAllowMultithreadedAssess;
        private final int mPluginTimeout;
        private final boolean mShutDownOnTimeout;
        
        public KnowledgeItemPackage(KnowledgeItemPlugIn iRootKIPlugIn, String iKnowledgeItemPlugInName, String iHistoryPath, String iSystemCheckConfigurationPath,
                SystemImpl iSystemImpl, ThreadPool iAsynchAssessThreadPool, boolean iAllowMultithreadedAssess, int iPluginTimeout, boolean iShutDownOnTimeout)
                throws DiagnosticException
        { 
            // These checks run only when assertions are enabled; with them off, bad arguments
            // reach the plugin and impl constructors unchecked.
            assert(iKnowledgeItemPlugInName != null);
            assert(!iKnowledgeItemPlugInName.equals(""));
            assert(iRootKIPlugIn != null);
            assert(iHistoryPath != null);
            assert(!iHistoryPath.equals(""));
            assert(iSystemImpl != null);
            assert(iAsynchAssessThreadPool != null);
                        
            mKnowledgeItemPlugInName = iKnowledgeItemPlugInName;
            mKnowledgeItemImpls = new HashMap<>();
            mKIPlugIns = new HashMap<>();
            mAsynchAssessThreadPool = iAsynchAssessThreadPool;
            mAllowMultithreadedAssess = iAllowMultithreadedAssess;
            mPluginTimeout = iPluginTimeout;
            mShutDownOnTimeout = iShutDownOnTimeout;
            
            mRootKIPlugIn = iRootKIPlugIn;
            PlugInConfiguration lPIC = mRootKIPlugIn.GetConfiguration();
            
            // When the global state holds no machine name, the given default is passed on to
            // KnowledgeItemImpl as it is.
            String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
            
            KnowledgeItemImpl lKIImpl = new KnowledgeItemImpl(mRootKIPlugIn, lPIC, lLocalMachineName,
                    iSystemImpl, iHistoryPath, iSystemCheckConfigurationPath, iAsynchAssessThreadPool, iAllowMultithreadedAssess, iPluginTimeout, iShutDownOnTimeout);
            
            // The root impl is stored under both the plugin name and its configuration's name, so
            // a lookup by either key returns it until a later New stores under the same key.
            Add(iKnowledgeItemPlugInName, lKIImpl, mRootKIPlugIn);
            Add(lPIC.mConfigName, lKIImpl, mRootKIPlugIn);
        }
    
        public String GetName()
        {
            return(mKnowledgeItemPlugInName);
        }
        
        public String GetGUIName()
        {
            return(mRootKIPlugIn.GetGUIName());
        }
        
        public String SupportedProduct()
        {
            return(mRootKIPlugIn.SupportedProduct());
        }
        
        public boolean IsTopLevel()
        {
            return(mRootKIPlugIn.IsTopLevel());
        }
            
        /**
         * Each call asks the root plugin to fill a new Vector, so every caller gets its own
         * collection.
         */
        public Collection<String> GetFactNames()
        {
            Collection<String> lFactNames = new Vector<>();
            mRootKIPlugIn.Facts(lFactNames);
            return(lFactNames);
        }
        
        public Collection<String> GetTaskNames()
        {
            Collection<String> lTaskNames = new Vector<>();
            mRootKIPlugIn.Tasks(lTaskNames);
            return(lTaskNames);
        }
        
        /**
         * Writing a name that already exists replaces the earlier impl and plugin in both maps.
         */
        private void Add(String iPlugInConfigurationName, KnowledgeItemImpl iKIImpl, KnowledgeItemPlugIn iKIPI)
        {
            assert(iPlugInConfigurationName != null);
            assert(iKIImpl != null);
            assert(iKIPI != null);
            
            mKnowledgeItemImpls.put(iPlugInConfigurationName, iKIImpl);
            mKIPlugIns.put(iPlugInConfigurationName, iKIPI);
        }
        
        /**
         * Creates a separate plugin instance configured with iPIC and wraps it in a new impl.
         * Because the result is also stored under iKnowledgeItemPlugInName, GetKI on the plugin
         * name afterwards returns this newest impl rather than the root.
         */
        public KnowledgeItemImpl New(String iKnowledgeItemPlugInName, PlugInConfiguration iPIC, String iHistoryPath,
                String iSystemCheckConfigurationPath, SystemImpl iSystemImpl)
                throws DiagnosticException, NotFoundException
        {
            assert(iKnowledgeItemPlugInName != null);
            assert(!iKnowledgeItemPlugInName.equals(""));
            assert(iPIC != null);
            assert(iHistoryPath != null);
            assert(!iHistoryPath.equals(""));
            assert(iSystemImpl != null);
            
            KnowledgeItemPlugIn lKIPI = CreateKnowledgeItemPlugIn(iKnowledgeItemPlugInName, iPIC, iSystemImpl);
            
            KnowledgeItemImpl lKIImpl = null;  
            
            String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
                        
            // The thread pool, timeout and shutdown settings come from the package fields, not
            // from the caller, so all impls in one package share them.
            lKIImpl = new KnowledgeItemImpl(lKIPI, iPIC, lLocalMachineName,
                    iSystemImpl, iHistoryPath, iSystemCheckConfigurationPath, mAsynchAssessThreadPool, mAllowMultithreadedAssess, mPluginTimeout, mShutDownOnTimeout);
            
            Add(iKnowledgeItemPlugInName, lKIImpl, lKIPI);
            Add(iPIC.mConfigName, lKIImpl, lKIPI);
                                
            return(lKIImpl);
        }
        
        /**
         * Creates the plugin by class name through ClassInstantiator and applies the configuration
         * before the instance is returned. Failures from ClassInstantiator propagate to the
         * caller.
         */
        private static KnowledgeItemPlugIn CreateKnowledgeItemPlugIn(String iKnowledgeItemPlugInName, PlugInConfiguration iPIC, SystemAPI iSystem)
            throws DiagnosticException, NotFoundException
        {
            assert(iKnowledgeItemPlugInName != null);
            assert(!iKnowledgeItemPlugInName.equals(""));
            assert(iPIC != null);
            assert(iSystem != null);
            
            KnowledgeItemPlugIn lKnowledgeItemPlugIn = ClassInstantiator.InstantiateSystemCheck(iKnowledgeItemPlugInName, iSystem);
            lKnowledgeItemPlugIn.SetPlugInConfiguration(iPIC);
            
            return(lKnowledgeItemPlugIn);
        }
               
        /**
         * Returns null when nothing is stored under the name; callers test for null to decide
         * whether to build a new impl.
         */
        public KnowledgeItemImpl GetKI(String iPlugInConfigurationName)
        {            
            assert(iPlugInConfigurationName != null);
            
            return(mKnowledgeItemImpls.get(iPlugInConfigurationName));
        }
        
        public KnowledgeItemPlugIn GetKIPI(String iPlugInConfigurationName)
        {            
            assert(iPlugInConfigurationName != null);
            
            return(mKIPlugIns.get(iPlugInConfigurationName));
        }
    }
    
    /**
     * Process-wide registry of packages keyed by plugin name and reached through GetSingleton.
     * RegisterKnowledgeItem always writes into the singleton, not into the instance it is called
     * from.
     */
    private static class KnowledgeItemPackages
    {
        private final HashMap<String, KnowledgeItemPackage> mKnowledgeItemPackages;    
        private static KnowledgeItemPackages mKnowledgeItemPackagesSingleton;
        
        /**
         * Creates the instance lazily on the first call and returns that same instance on every
         * later call.
         */
        public static KnowledgeItemPackages GetSingleton()
        {
            if(mKnowledgeItemPackagesSingleton == null)
                mKnowledgeItemPackagesSingleton = new KnowledgeItemPackages();
            
            return(mKnowledgeItemPackagesSingleton);
        }
        
        public KnowledgeItemPackages()
        {
            mKnowledgeItemPackages = new HashMap<>();
        }
        
        /**
         * Returns the existing package when the name is already registered; otherwise it runs the
         * full registration and reads the result back. Registration failures throw, so the second
         * lookup runs only after a successful Put into the singleton's map. For that reason this
         * must be called on the singleton.
         */
        public KnowledgeItemPackage Add(String iKnowledgeItemPlugInName, String iHistoryPath, String iSystemCheckConfigurationPath,
                SystemImpl iSystemImpl, ConfigXMLGeneral.TestingBackdoor iTestingBackdoor, ThreadPool iAsynchAssessThreadPool,
                boolean iAllowMultithreadedAssess, int iPluginTimeout, boolean iShutDownOnTimeout)
                throws DiagnosticException
        {
            assert(iKnowledgeItemPlugInName != null);
            assert(!iKnowledgeItemPlugInName.equals(""));
            assert(iHistoryPath != null);
            assert(!iHistoryPath.equals(""));
            assert(iSystemImpl != null);
            assert(iTestingBackdoor != null);
            
            KnowledgeItemPackage lKIPackage = mKnowledgeItemPackages.get(iKnowledgeItemPlugInName);
            if(lKIPackage != null)       
                return(lKIPackage);
            
            RegisterKnowledgeItem(iKnowledgeItemPlugInName, iHistoryPath, iSystemCheckConfigurationPath, iSystemImpl, iTestingBackdoor, iAsynchAssessThreadPool,
                    iAllowMultithreadedAssess, iPluginTimeout, iShutDownOnTimeout);
            lKIPackage = mKnowledgeItemPackages.get(iKnowledgeItemPlugInName);
            assert(lKIPackage != null);
            
            return(lKIPackage);
        }

        /**
         * Unlike Add, this never registers anything; an unknown name is an error.
         */
        public KnowledgeItemPackage Get(String iKnowledgeItemPlugInName)
            throws DiagnosticException
        {
            assert(iKnowledgeItemPlugInName != null);
            assert(!iKnowledgeItemPlugInName.equals(""));
        
            KnowledgeItemPackage lKIPackage = mKnowledgeItemPackages.get(iKnowledgeItemPlugInName);
            if(lKIPackage == null)
                throw new DiagnosticException("The Knowledge Item Package " + iKnowledgeItemPlugInName + " does not exist.");
            
            return(lKIPackage);
        }
        
        public boolean ContainsKey(String iKey)
        {
            assert(iKey != null);
            assert(!iKey.equals(""));
            
            return(mKnowledgeItemPackages.containsKey(iKey));
        }
        
        public void Put(KnowledgeItemPackage iKIPackage)
        {
            assert(iKIPackage != null);
            mKnowledgeItemPackages.put(iKIPackage.GetName(), iKIPackage);
        }
        
        /**
         * Each package's name is also its map key, so the list has no duplicates and follows the
         * map's iteration order.
         */
        private Collection<String> GetRegisteredKnowledgeItemNames()
        {
            ArrayList<String> lKnowledgeItemNames = new ArrayList<>();
            for(KnowledgeItemPackage lKIPackage : mKnowledgeItemPackages.values())
            {
                lKnowledgeItemNames.add(lKIPackage.GetName());
            }
            return(lKnowledgeItemNames);
        }
        
        private Collection<KnowledgeItemPackage> GetKnowledgeItemPackages()
        {
            return(mKnowledgeItemPackages.values());
        }
    
        /**
         * Groups the root plugins of top-level packages by supported product. Example: two
         * top-level packages with the same product string plus one package that is not top-level
         * give one key whose list holds two plugins.
         */
        private HashMap_StringCaseRetained<Collection<KnowledgeItemPlugIn>> GetTopLevelKnowledgeItemPlugIns()
        {
            HashMap_StringCaseRetained<Collection<KnowledgeItemPlugIn>> lMap = new HashMap_StringCaseRetained<>();
            
            for(KnowledgeItemPackage lKIPackage : mKnowledgeItemPackages.values())
            {
                if(lKIPackage.IsTopLevel())
                {
                    String lSupportedProduct = lKIPackage.mRootKIPlugIn.SupportedProduct();
                    Collection<KnowledgeItemPlugIn> lCollection = lMap.get(lSupportedProduct);
                    if(lCollection == null)
                    {
                        lCollection = new ArrayList<>();
                        lMap.put(lSupportedProduct, lCollection);
                    }
                    lCollection.add(lKIPackage.mRootKIPlugIn);
                }
            }
            return(lMap);
        }
        
        /**
         * Does nothing more for a name that is already in the map, and does not repeat the checks.
         * Any failure is logged, recorded in mRegistrationErrors and rethrown as
         * DiagnosticException, and the package is then not added.
         */
        public static void RegisterKnowledgeItem(String iKnowledgeItemPlugInName, String iHistoryPath, String iSystemCheckConfigurationPath,
                                                    SystemImpl iSystemImpl, ConfigXMLGeneral.TestingBackdoor iTestingBackdoor,
                                                    ThreadPool iAsynchAssessThreadPool, boolean iAllowMultithreadedAssess, int iPluginTimeout, boolean iShutDownOnTimeout)
                throws DiagnosticException
        {
            assert(iKnowledgeItemPlugInName != null);
            assert(!iKnowledgeItemPlugInName.equals(""));
            assert(iHistoryPath != null);
            assert(!iHistoryPath.equals(""));
            assert(iSystemImpl != null);
            assert(iTestingBackdoor != null);
            assert(iAsynchAssessThreadPool != null);
            
            try
            {
                if(KnowledgeItemPackages.GetSingleton().ContainsKey(iKnowledgeItemPlugInName))
                    return;   
                
                // let's get an instance of the plugin just to get it's metadata.
                // Let's just use it to enumerate it's facts and tasks to register with their factories
                PlugInConfiguration lPIC = new PlugInConfiguration("");
                // If every check below passes, this probe instance becomes the package's root
                // plugin.
                KnowledgeItemPlugIn lRootKIPlugIn = KnowledgeItemPackage.CreateKnowledgeItemPlugIn(iKnowledgeItemPlugInName, lPIC, iSystemImpl);
                 
                Integer lSystemCheckTypeEx = KnowledgeItemPlugIn.ExMethodsHelper.GetSystemCheckType(lRootKIPlugIn);
                // Only the KnowledgeItem.TYPE_* system-check types are accepted; any other value fails
                // registration, and the plugin is not added to the package map.
                switch(lSystemCheckTypeEx)
                {
                    case KnowledgeItem.TYPE_SYSTEM_CHECK:
                    case KnowledgeItem.TYPE_DATA_COLLECTOR:
                    case KnowledgeItem.TYPE_CENSUS_COLLECTOR:
                    case KnowledgeItem.TYPE_CONTRACT_ID_COLLECTOR:
                    case KnowledgeItem.TYPE_CRAWLER:
                    case KnowledgeItem.TYPE_RT_SYSTEM_CHECK:
                    case KnowledgeItem.TYPE_PRODUCT_PROPERTIES:
                    break;
                    default:
                    throw new DiagnosticException("KnowlegeItem: " + iKnowledgeItemPlugInName + " not registered because it is not supported by this version of Health Center backend.");
                }
                
                // The TestingBackdoor answer is looked up by supported product, GUI name and key.
                // OFF rejects the plugin, DEFAULT requires the product to be installed for
                // top-level plugins, and any other answer skips the install check.
                ConfigXMLGeneral.TestingBackdoor.OPTION_ENUM lKIOptionEnum = iTestingBackdoor.IsKIInstalled(lRootKIPlugIn.SupportedProduct(), lRootKIPlugIn.GetGUIName(), lRootKIPlugIn.GetKey());
                if(lKIOptionEnum == ConfigXMLGeneral.TestingBackdoor.OPTION_ENUM.OPTION_ENUM_OFF)
                    throw new DiagnosticException("KnowlegeItem: " + iKnowledgeItemPlugInName + " not registered because TestingBackdoor is configured to skip it.");
                else if(lKIOptionEnum == ConfigXMLGeneral.TestingBackdoor.OPTION_ENUM.OPTION_ENUM_DEFAULT)
                {
                    boolean lIsProductInstalled = false;
                    if(!lRootKIPlugIn.IsTopLevel())
                    {
                        lIsProductInstalled = true; // if it isn't top level then it doesn't matter if the product is installed
                    }
                    else
                    {
                        String lProduct = lRootKIPlugIn.SupportedProduct();
                        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
                        // Only top-level plugins ask the system whether their product is
                        // installed, using the machine name held in global state.
                        lIsProductInstalled = iSystemImpl.IsProductInstalled(lLocalMachineName, lProduct);
                    }

                    if(!lIsProductInstalled)
                        throw new DiagnosticException("KnowlegeItem: " + iKnowledgeItemPlugInName + " not registered because its supported product is not installed.");
                }
                
                Logger.GetLogger().Log("RegisterTrace", "Registering KnowlegeItem: " + iKnowledgeItemPlugInName);
                
                // Each fact name and then each task name the plugin reports is passed to its
                // factory with the same SystemImpl.
                Collection<String> lFactNames = new Vector<>();
                lRootKIPlugIn.Facts(lFactNames);
                for(String lFactName : lFactNames)
                {
                    FactFactory.RegisterFact(lFactName, iSystemImpl);
                }
                
                Collection<String> lTaskNames = new Vector<>();
                lRootKIPlugIn.Tasks(lTaskNames);
                for(String lTaskName : lTaskNames)
                {
                    TaskFactory.RegisterTask(lTaskName, iSystemImpl);
                }
 
                KnowledgeItemPackage lKIPackage = new KnowledgeItemPackage(lRootKIPlugIn, iKnowledgeItemPlugInName, iHistoryPath, iSystemCheckConfigurationPath, iSystemImpl, iAsynchAssessThreadPool, iAllowMultithreadedAssess, iPluginTimeout, iShutDownOnTimeout);
                
                // Put keys the package by GetName, which equals iKnowledgeItemPlugInName, so it
                // matches the ContainsKey check at the start.
                KnowledgeItemPackages.GetSingleton().Put(lKIPackage);
            }
            catch(DiagnosticException e)
            {
                // The same exception object gets the context message and is rethrown, so callers
                // see the plugin name in it. A later failure for the same name replaces the
                // earlier record.
                e.AddMessage("Error registering KnowledgeItem: " + iKnowledgeItemPlugInName);
                Logger.GetLogger().Log("RegisterTrace", e.getLocalizedMessage());
                KnowledgeItemFactory.mRegistrationErrors.put(iKnowledgeItemPlugInName, new KnowledgeItemFactory.RegistrationError(iKnowledgeItemPlugInName, e)); 
                throw e;
            }
            catch(Throwable t)
            {
                // Any other Throwable, including runtime exceptions and Errors, is wrapped, so
                // callers only ever receive a DiagnosticException.
                DiagnosticException lDiagnosticException = new DiagnosticException(t);
                lDiagnosticException.AddMessage("Error registering KnowledgeItem: " + iKnowledgeItemPlugInName);
                Logger.GetLogger().Log("RegisterTrace", lDiagnosticException.getLocalizedMessage());
                KnowledgeItemFactory.mRegistrationErrors.put(iKnowledgeItemPlugInName, new KnowledgeItemFactory.RegistrationError(iKnowledgeItemPlugInName, lDiagnosticException));
                throw lDiagnosticException;
            }
         }
    }
    
    /**
     * Serializable record pairing the name of a rejected plugin with the exception that explains
     * the rejection.
     */
    public static class RegistrationError implements Serializable
    {
        private static final long serialVersionUID = 1L;
        public final String mKnowledgeItemPlugInName;
        public final DiagnosticException mEx;
        
        public RegistrationError(String iKnowledgeItemPlugInName, DiagnosticException iEx)
        {
            mKnowledgeItemPlugInName = iKnowledgeItemPlugInName;
            mEx = iEx;
        }
    }
    
    /**
     * Public and mutable. It is keyed by plugin name and filled only from RegisterKnowledgeItem's
     * catch blocks.
     */
    public static final HashMap<String, RegistrationError> mRegistrationErrors = new HashMap<>();
    
    /**
     * Registers the plugin's class under its GetKey name if needed, then returns the impl stored
     * under the plugin's own configuration name. Unlike the overload below, it never creates a
     * missing impl; it throws instead.
     */
    public static KnowledgeItem GetKnowledgeItem(KnowledgeItemPlugIn iKIPI, String iHistoryPath, String iSystemCheckConfigurationPath,
                                                SystemImpl iSystemImpl, ConfigXMLGeneral.TestingBackdoor iTestingBackdoor, ThreadPool iAsynchAssessThreadPool,
                                                boolean iAllowMultithreadedAssess, int iPluginTimeout, boolean iShutDownOnTimeout)
                                                
            throws DiagnosticException
    {
        assert(iKIPI != null);
        assert(iHistoryPath != null);
        assert(!iHistoryPath.equals(""));
        assert(iSystemImpl != null); 
        assert(iTestingBackdoor != null);

        KnowledgeItemPackage lKIPackage = KnowledgeItemPackages.GetSingleton().Add(iKIPI.GetKey(), iHistoryPath, iSystemCheckConfigurationPath,
                iSystemImpl, iTestingBackdoor, iAsynchAssessThreadPool, iAllowMultithreadedAssess, iPluginTimeout, iShutDownOnTimeout);
        
        PlugInConfiguration lPIC = iKIPI.GetConfiguration();
        assert(lPIC != null);
        KnowledgeItemImpl lKIImpl = lKIPackage.GetKI(lPIC.mConfigName);
        
        if(lKIImpl != null)
            return(lKIImpl);
        
        assert(false);
        
        throw new DiagnosticException("Could not find KnowledgeItem: " + iKIPI.GetKey());
    }
    
    /**
     * Registers the named plugin class if needed, then reuses the impl stored for iPIC's
     * configuration name or builds one with New. Example: calls with configurations named A, then
     * B, then A again create impls for A and B, and the third call returns the first impl, unless
     * the root's configuration already had one of those names.
     */
    public static KnowledgeItem GetKnowledgeItem(String iKnowledgeItemName, PlugInConfiguration iPIC, SystemImpl iSystemImpl, 
                                                String iHistoryPath, String iSystemCheckConfigurationPath,
                                                ConfigXMLGeneral.TestingBackdoor iTestingBackdoor, ThreadPool iAsynchAssessThreadPool,
                                                boolean iAllowMultithreadedAssess, int iPluginTimeout, boolean iShutDownOnTimeout)
            throws DiagnosticException
    {
        assert(iKnowledgeItemName != null);
        assert(!iKnowledgeItemName.equals(""));
        assert(iSystemImpl != null);
        assert(iPIC != null);
        assert(iHistoryPath != null);
        assert(!iHistoryPath.equals(""));
        assert(iTestingBackdoor != null);
        
        KnowledgeItemPackage lKIPackage = KnowledgeItemPackages.GetSingleton().Add(iKnowledgeItemName, iHistoryPath, iSystemCheckConfigurationPath,
                iSystemImpl, iTestingBackdoor, iAsynchAssessThreadPool, iAllowMultithreadedAssess, iPluginTimeout, iShutDownOnTimeout);

        KnowledgeItemImpl lKIImpl = lKIPackage.GetKI(iPIC.mConfigName);
        if(lKIImpl != null)
            return(lKIImpl);
        
        return(lKIPackage.New(iKnowledgeItemName, iPIC, iHistoryPath, iSystemCheckConfigurationPath, iSystemImpl));
    }
    
    /**
     * Does the same lookup as the overload above, but the plugin class must already be registered:
     * an unknown name throws from Get instead of starting registration. A configuration not seen
     * before still adds an impl through New.
     */
    public static KnowledgeItem GetNotAddKnowledgeItem(String iKnowledgeItemName, PlugInConfiguration iPIC, SystemImpl iSystemImpl, 
                                                String iHistoryPath, String iSystemCheckConfigurationPath,
                                                ConfigXMLGeneral.TestingBackdoor iTestingBackdoor)
            throws DiagnosticException
    {
        assert(iKnowledgeItemName != null);
        assert(!iKnowledgeItemName.equals(""));
        assert(iSystemImpl != null);
        assert(iPIC != null);
        assert(iHistoryPath != null);
        assert(!iHistoryPath.equals(""));
        assert(iTestingBackdoor != null);
        
        KnowledgeItemPackage lKIPackage = KnowledgeItemPackages.GetSingleton().Get(iKnowledgeItemName);

        KnowledgeItemImpl lKIImpl = lKIPackage.GetKI(iPIC.mConfigName);
        if(lKIImpl != null)
            return(lKIImpl);
        
        return(lKIPackage.New(iKnowledgeItemName, iPIC, iHistoryPath, iSystemCheckConfigurationPath, iSystemImpl));
    }
            
    /**
     * Returns one name per registered package, in the registry map's order.
     */
    public static Collection<String> GetRegisteredKnowledgeItemNames()
    {
        return(KnowledgeItemPackages.GetSingleton().GetRegisteredKnowledgeItemNames());
    }
    
    @Deprecated 
    public static Collection<KnowledgeItem> GetAllTopLevelKnowledgeItems()
    {
       // Keeps only top-level impls whose GetSystemCheckType call succeeds; an impl whose call
       // throws is left out without any error reaching the caller.
       Vector<KnowledgeItem> lKIs = new Vector<>();
       
       Collection<KnowledgeItemPackage> lKnowledgeItemPackages = KnowledgeItemPackages.GetSingleton().GetKnowledgeItemPackages();
       for(KnowledgeItemPackage lKIPackage : lKnowledgeItemPackages)
       {
           // Items stored under both plugin name and configuration name appear twice in this map's
           // values; each is taken once.
           for(KnowledgeItemImpl lKIImpl : lKIPackage.mKnowledgeItemImpls.values())
           {
               if(lKIImpl.IsTopLevel() && !lKIs.contains(lKIImpl))
               {
                   try
                   {
                       // Called only as a filter; the returned type is discarded.
                       lKIImpl.GetSystemCheckType();
                       lKIs.add(lKIImpl);
                   }
                   catch(DiagnosticException ex)
                   {
                       
                   }
               }            
           }
       }
       return(lKIs);
    }
    
    /**
     * Works like the deprecated variant but without the GetSystemCheckType filter. Vector.contains
     * scans the list using equals, so the work grows with the square of the number of items.
     */
    public static Collection<KnowledgeItem> GetAllTopLevelKnowledgeItemsEx()
    {
       Vector<KnowledgeItem> lKIs = new Vector<>();
       
       Collection<KnowledgeItemPackage> lKnowledgeItemPackages = KnowledgeItemPackages.GetSingleton().GetKnowledgeItemPackages();
       for(KnowledgeItemPackage lKIPackage : lKnowledgeItemPackages)
       {
           // Includes every top-level item regardless of system-check type, each once as above.
           for(KnowledgeItemImpl lKIImpl : lKIPackage.mKnowledgeItemImpls.values())
           {
               if(lKIImpl.IsTopLevel() && !lKIs.contains(lKIImpl))
                   lKIs.add(lKIImpl);      
           }
       }
       return(lKIs);
    }
    
    public static void RestoreKnowledgeItemHistory(String iHistoryPath) 
        throws DiagnosticException
    {
        assert(iHistoryPath != null);
        assert(!iHistoryPath.equalsIgnoreCase(""));
        
        try
        {
            // Lists the files ending in .KIH in the history folder; a null listing means there is
            // nothing to restore, and the method returns without error.
            String[] lKIHistoryFileNames = StringHelpers.EnumerateFileNames(iHistoryPath, ".KIH");
            
            if(lKIHistoryFileNames == null)
                return;  // no history to restore
            
            for(int i = 0; i < lKIHistoryFileNames.length; ++i)
            {
            }
        }
        catch(DiagnosticException ex)
        {
            // Listing failures get a context message and are rethrown as the same exception.
            ex.AddMessage("Could not restore Knowledge Item history.");
            throw ex;
        }
    }
    
    /**
     * Guards InitializeKnowledgeItemPlugIns. The check is an assert, so it stops a second call
     * only when assertions are enabled.
     */
    private static boolean sCalled = false;
    
    /**
     * Scans the plugins folder and its explugins subfolder for class files, registers each outer
     * class by name, and returns the top-level root plugins grouped by supported product. Failures
     * for a single plugin are caught so the remaining plugins still register; only a failure to
     * list the main folder aborts the scan.
     */
    public static HashMap_StringCaseRetained<Collection<KnowledgeItemPlugIn>> InitializeKnowledgeItemPlugIns(SystemImpl iSystemImpl, String iHistoryPath, 
                                            String iSystemCheckConfigurationPath, String iPlugInsPath, ConfigXMLGeneral.TestingBackdoor iTestingBackdoor,
                                            ThreadPool iAsynchAssessThreadPool, boolean iAllowMultithreadedAssess, int iPluginTimeout, boolean iShutDownOnTimeout)
            throws DiagnosticException
    {
        assert(iSystemImpl != null);
        assert(iHistoryPath != null);
        assert(!iHistoryPath.equals(""));
        assert(iTestingBackdoor != null);
        assert(!sCalled);
        
        // Set before any work, so a run that fails still counts as the one call.
        sCalled = true;
       
        try
        {          
            // get auto plugins
            ArrayList<String> lPluginNames = new ArrayList<>();
            String[] lFileNames = StringHelpers.EnumerateFileNames(iPlugInsPath, ".class");
            lPluginNames.addAll(Arrays.asList(lFileNames));
 
            // get explugins
            try
            {
                // A failure to list the explugins folder is ignored; only the main folder listing
                // is required.
                String lExPluginsPath = StringHelpers.CombinePaths(iPlugInsPath, "explugins");
                String[] lExPluginsFileNames = StringHelpers.EnumerateFileNames(lExPluginsPath, ".class");
                lPluginNames.addAll(Arrays.asList(lExPluginsFileNames));                
            }
            catch(DiagnosticException ex)
            {
                // explugins folder doesn't exist, just ignore
            }
            
            // Sorting by file name gives one registration order across both folders, whatever
            // order the listings come back in.
            Collections.sort(lPluginNames);
            
            for(String lUnSplit : lPluginNames)
            {
                String lKnowledgeItemName = null;
                try
                {     
                    lKnowledgeItemName = "";
                    // Takes the text before the first dot: "DiskCheck.class" gives "DiskCheck",
                    // while "Outer$Inner.class" gives "Outer$Inner", which the next check skips. A
                    // name with no dot makes indexOf return -1 and substring throw, and the
                    // generic catch below logs that.
                    int j = lUnSplit.indexOf(".");
                    lKnowledgeItemName = lUnSplit.substring(0, j);

                    // skip inner classes
                    if(lKnowledgeItemName.indexOf("$") >= 0)
                        continue;
                    
                    // Names that are already registered return at once inside
                    // RegisterKnowledgeItem, so a file name that appears in both folders is
                    // registered only once.
                    KnowledgeItemPackages.RegisterKnowledgeItem(lKnowledgeItemName, iHistoryPath, iSystemCheckConfigurationPath, iSystemImpl, iTestingBackdoor,
                            iAsynchAssessThreadPool, iAllowMultithreadedAssess, iPluginTimeout, iShutDownOnTimeout);
                }
                catch(NotFoundException ex)
                {
                    //TODO: Log this
                }
                catch(DiagnosticException ex)
                {
                    // registration already recorded and logged.  Just need to prevent blow-up
                }
                catch(Exception e)
                {
                    // These exceptions are not recorded in mRegistrationErrors; only their message
                    // is logged together with the plugin name.
                    String lMessage = e.getMessage();
                    Logger.GetLogger().Log("Error", "Unknown exception registering Knowledge Item " + lKnowledgeItemName + " : " + lMessage);
                }
            }            
        }
        catch(DiagnosticException ex)
        {
            // Reached when the main plugins folder cannot be listed; the message is added and the
            // exception is rethrown with sCalled still set.
            ex.AddMessage("Could not enumerate Knowledge Item plug-ins.");
            throw ex;
        }
               
        // Covers every top-level package registered so far, including any added earlier through
        // GetKnowledgeItem.
        return(KnowledgeItemPackages.GetSingleton().GetTopLevelKnowledgeItemPlugIns());
    }
}
