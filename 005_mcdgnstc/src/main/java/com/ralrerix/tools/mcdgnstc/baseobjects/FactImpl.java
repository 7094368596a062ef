/*
 * Wraps a fact plug-in that is created by name, and records the time before and after each gather.
 * The constructor builds the plug-in and gives it its configuration. It then copies the plug-in's
 * key, GUI name and help text and makes a GUID for this wrapper. When the owning system asks for
 * it, the constructor also registers the wrapper with the remote object registry. Gather stores
 * the plug-in result and both timestamps, which the getters then return. Clean releases whatever
 * the registration handed back and drops the system reference.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteObjectRegistry;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Fact;
import com.ralrerix.tools.mcdgnstc.pluginapi.FactPlugIn;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInConfiguration;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;

import java.sql.Timestamp;

/**
 * FactImpl - implementation of the Fact wrapping a fact plug-in
 */
public class FactImpl implements Fact {
   static final long serialVersionUID = 1L;
   /**
    * Marked transient, so the plug-in instance is left out when this object is serialized.
    */
   private final transient FactPlugIn mInnerFact;
   private final String mFactPlugInName;
   @SuppressWarnings("serial")
   private SystemImpl mSystemImpl;
   private final String mKey;
   private final String mGUIName;
   private final String mHelpText;
   private PlugInResult mPIR;
   private Timestamp mPreGatherDate;
   private Timestamp mPostGatherDate;
   private final String mGUID;
   /**
    * Holds what the registry returns from Register, so that Clean can release it later.
    */
   private final LoggingCleaner mCleaner;
   private String mROID;

   public FactImpl(String iFactPlugInName, PlugInConfiguration iPIC, SystemImpl iSystemImpl)
      throws DiagnosticException
   {
      mSystemImpl = iSystemImpl;
      mCleaner = new LoggingCleaner();
      mFactPlugInName = iFactPlugInName;
      mInnerFact = ClassInstantiator.InstantiateFact(mFactPlugInName, mSystemImpl);
      // The configuration is set before the key, GUI name and help text are read, so those values
      // come from the configured plug-in.
      mInnerFact.SetPlugInConfiguration(iPIC);
      mKey = mInnerFact.GetKey();
      mGUIName = mInnerFact.GetGUIName();
      mHelpText = mInnerFact.GetHelpText();
      mGUID = StringHelpers.GenerateGUID();
      
      // The registry is used only when the system's Register returns true; otherwise the cleaner
      // stays empty and Clean releases nothing.
      if (iSystemImpl.Register()) {
         mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
      }
   }

   @Deprecated
   public void Gather(StateContainer ioStateContainer) throws DiagnosticException {
      // The pre-date is stamped before the call. If Gather throws, this date is new while the
      // result and post-date keep the values of the last successful gather, or null.
      mPreGatherDate = new Timestamp(System.currentTimeMillis()); 
      try
      {
         mPIR = mInnerFact.Gather(ioStateContainer);
      }
      catch (DiagnosticException e)
      {
         // The same exception is rethrown after a message naming this fact's key is added to it.
         e.AddMessage("Failed " + mInnerFact.GetKey() + ".Gather()"); 
         throw e;
      }
      
      mPostGatherDate = new Timestamp(System.currentTimeMillis());
   }

   /**
    * Null until a Gather has completed.
    */
   public PlugInResult GetResult() {
      return mPIR;
   }

   public Timestamp GetPreDate() {
      return mPreGatherDate;
   }

   public Timestamp GetPostDate() {
      return mPostGatherDate;
   }

   public String GetKey() {
      return mKey;
   }

   public String GetGUIName() {
      return mGUIName;
   }

   public String GetHelpText() {
      return mHelpText;
   }

   public String GetGUID() {
      return mGUID;
   }

   public String ROID() {
      return mROID;
   }

   public void SetROID(String iID) {
      mROID = iID;
   }

   @Deprecated
   public void Finalize() {
      Clean();
   }

   public String GetRemotableName() {
      return "Fact";
   }

   public String GetMachineName() {
      // Read from the global state, falling back to an empty string when "LocalMachineName" is
      // unset.
      return StateContainer.GetGlobalState().GetState("LocalMachineName", "");
   }

   public void Clean() {
      mCleaner.Clean();
      // The system reference is dropped only after the cleaner has run.
      mSystemImpl = null;
   }

}
