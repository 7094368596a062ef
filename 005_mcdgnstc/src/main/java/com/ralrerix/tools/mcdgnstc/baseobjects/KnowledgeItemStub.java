/*
 * Acts as a client-side proxy for a remote knowledge item: every interface call becomes a command
 * sent through the managed connection wrapper. Each command carries the name from
 * StringHelpers.GetCurrentMethodName(), the constant remotable name and mROID, which together
 * address the remote object. Results are memoized in transient fields, some on the stub itself and
 * the rest in four ObserverCachesAbstract groups built with the machine name. Calls that change
 * remote state, such as Assess, Action, Enable, Disable, SetWarningLevel and
 * SetConfigurationEntries, clear their group first so that later getters fetch fresh values.
 * Several getters are derived from one cached BasicInfo fetch, so one remote call can answer
 * GetKey, GetGUIName, isEnabled and others.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.CommandAttributes;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.FunctorAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonMultitonReturnCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonTransientCollectionReturnCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonTransientReturnCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonVoidCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.TabLevelHelper;
import com.ralrerix.tools.mcdgnstc.pluginapi.AssessResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntries;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntry;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.LogFileExtendedPathName;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotFoundException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverCachesAbstract;
import com.ralrerix.tools.mcdgnstc.pluginapi.Parameter;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import org.w3c.dom.NodeList;

/**
 * Stub side of the KnowledgeItem remotable; fetches no state until a getter is first called, and
 * then caches the reply.
 */
public class KnowledgeItemStub implements KnowledgeItem, Remotable.Stub {
   static final long serialVersionUID = 1L;
   // Connection Wrapper
   transient private ConnectionWrapperManaged mConnectionWrapper;
   /**
    * Remote object id sent with every command; it is final and not transient, so it survives
    * serialization along with mMachine.
    */
   final private String mROID;
   /**
    * Machine name handed to each cache group's constructor and returned by GetMachineName.
    */
   final private String mMachine;
   // BasicInfo Caches
   transient private boolean mIsTopLevelSet;
   transient private boolean mIsTopLevel;
   transient private boolean mConfigurationEntriesAreDynamicSet;
   transient private boolean mConfigurationEntriesAreDynamic;
   /**
    * Stub-level caches use null to mean "not fetched yet". No ClearCaches or Clean call in this
    * class resets them; only SetBasicInfo overwrites some of them.
    */
   transient private String mGUIName;
   transient private String mKey;
   transient private String mHelpText;
   transient private Collection<String> mFactNames;
   transient private Collection<String> mActionNames;
   transient private String mSupportedProductName;
   transient private String mGUID;
   transient private String mHelpFile;
   /**
    * Boxed Integer so that null can mark "not fetched"; GetSystemCheckType and
    * GetSystemCheckTypeEx share it.
    */
   transient private Integer mSystemCheckTypeEx;
   transient private SCHEDULE_TYPE mScheduleType;
   transient private RUN_IN_ASSESS_ALL mShouldRunInAssess;
   // Caches
   final private transient ActionCaches mActionCaches;
   final private transient AssessCaches mAssessCaches;
   final private transient EnableAndWarningCaches mEnableAndWarningCaches;
   final private transient RTCaches mRTCaches;
   // Functor
   public final static transient FunctorAbstract<KnowledgeItem, KnowledgeItemStub> sFunctor = new FunctorAbstract<KnowledgeItem, KnowledgeItemStub>() {
      private static final long serialVersionUID = 1L;

      // Factory that command helpers can use to wrap a returned id and machine name in a new stub,
      // in the same way AssessResultStub.sFunctor is passed below when an AssessResult is
      // returned.
      @Override
      public KnowledgeItemStub New(final ConnectionWrapperManaged iConnectionWrapper, final String iROID, final String iMachineName)
              throws RemoteException {
         // These checks run only with assertions enabled; the constructor checks the wrapper again
         // and throws RemoteException if it is missing.
         assert (iConnectionWrapper != null);
         assert (iROID != null);
         return new KnowledgeItemStub(iConnectionWrapper, iROID, iMachineName);
      }
   };

   // Constructor
   public KnowledgeItemStub(final ConnectionWrapperManaged iConnectionWrapper, final String iROID, final String iMachineName)
           throws RemoteException {
      // If there is no connection wrapper throw exception
      if (iConnectionWrapper == null) {
         // With assertions enabled this fails at once; without them, the RemoteException on the
         // next line reports the null wrapper instead.
         assert (false);
         throw new RemoteException("iConnectionWrapper cannot be null");
      }
      // A null ROID is caught only when assertions are on; otherwise the stub is built and every
      // later command carries a null id.
      assert (iROID != null);

      // Create instance 
      mConnectionWrapper = iConnectionWrapper;
      mROID = iROID;
      mMachine = iMachineName;

      // Initialize BasicInfo caches
      mIsTopLevelSet = false;
      // These resets set the same values Java would give by default, so that every cache starts in
      // its "not fetched" state.
      mIsTopLevel = false;
      mConfigurationEntriesAreDynamicSet = false;
      mConfigurationEntriesAreDynamic = false;
      mGUIName = null;
      mKey = null;
      mHelpText = null;
      mFactNames = null;
      mActionNames = null;
      mSupportedProductName = null;
      mHelpFile = null;
      mGUID = null;
      mSystemCheckTypeEx = null;
      mScheduleType = null;
      mShouldRunInAssess = null;

      // Each group's constructor calls its own ClearCaches, so all group caches also start empty.
      mActionCaches = new ActionCaches(iMachineName);
      mAssessCaches = new AssessCaches(iMachineName);
      mEnableAndWarningCaches = new EnableAndWarningCaches(iMachineName);
      mRTCaches = new RTCaches(iMachineName);

   } // KnowledgeItemStub(...)

   // IsTopLevel
   // Commands: 
   //    1 quick direct call
   @Override
   public boolean IsTopLevel() throws ConnectionClosedException,RemoteException,DiagnosticException {
      // Cached for the stub's lifetime after the first successful fetch, because nothing resets
      // mIsTopLevelSet.
      if (mIsTopLevelSet) {
         return mIsTopLevel;
      }
      // The reply is cast to Boolean and auto-unboxed into the primitive field on the next line.
      Boolean lReturn = (Boolean) MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper,
              CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(),
              GetRemotableName(), mROID);
      mIsTopLevel = lReturn;
      mIsTopLevelSet = true;
      return mIsTopLevel;
   }

   // Assess
   // Commands:
   //    1 input and output
   @Override
   public AssessResult Assess(final StateContainer ioStateContainer, final ConfigurationEntries iConfigurationEntries)
           throws ConnectionClosedException,RemoteException,DiagnosticException {
      assert (ioStateContainer != null);
      // The assess group is cleared before sending, so the validation state, log file names,
      // configuration entries and the run timestamp are fetched again after this assess.
      mAssessCaches.ClearCaches();
      // The reply comes back as a new AssessResultStub built by its functor; it is not stored in
      // mAssessCaches, so a later GetAssessResult makes its own remote call.
      AssessResult lAssessResult = MultitonMultitonReturnCommands.Command2TransientParam.RunCommand(mConnectionWrapper,
              CommandAttributes.OOB_ENUM.OOB_NO, ioStateContainer, StateContainer.class, iConfigurationEntries,
              ConfigurationEntries.class, StringHelpers.GetCurrentMethodName(),
              GetRemotableName(), mROID, AssessResultStub.sFunctor);
      // The returned stub's caches are emptied before it is handed back, so its getters ask the
      // remote side rather than use any state it was built with.
      lAssessResult.ClearCaches();
      return lAssessResult;
   }

   /**
    * Only call in this class that sends OOB_ENUM.OOB_YES. It returns nothing and leaves the local
    * assess caches as they are.
    */
   @Override
   public void AssessAsynch(final StateContainer ioStateContainer, final ConfigurationEntries iConfigurationEntries)
           throws ConnectionClosedException,RemoteException,DiagnosticException {
      assert (ioStateContainer != null);
      MultitonVoidCommands.Command2TransientParam.RunCommand(mConnectionWrapper,
              CommandAttributes.OOB_ENUM.OOB_YES, ioStateContainer, StateContainer.class, iConfigurationEntries,
              ConfigurationEntries.class, StringHelpers.GetCurrentMethodName(),
              GetRemotableName(), mROID);
   }

   /**
    * Starts an assess and returns the string reply from the remote side; IsAssessReady takes a
    * string id and is the matching poll.
    */
   @Override
   public String AssessStart(final StateContainer ioStateContainer, final ConfigurationEntries iConfigurationEntries)
           throws ConnectionClosedException,RemoteException,DiagnosticException {
      assert (ioStateContainer != null);
      return (String) MultitonTransientReturnCommands.Command2TransientParam.RunCommand(mConnectionWrapper,
              CommandAttributes.OOB_ENUM.OOB_NO, ioStateContainer, StateContainer.class, iConfigurationEntries,
              ConfigurationEntries.class, StringHelpers.GetCurrentMethodName(),
              GetRemotableName(), mROID);
   }

   /**
    * Not cached, because readiness changes over time; each call is a remote round trip.
    */
   @Override
   public Boolean IsAssessReady(final String iGUID) throws ConnectionClosedException,RemoteException,DiagnosticException {
      return (Boolean) MultitonTransientReturnCommands.Command1TransientParam.RunCommand(mConnectionWrapper,
              CommandAttributes.OOB_ENUM.OOB_NO, iGUID, String.class, StringHelpers.GetCurrentMethodName(),
              GetRemotableName(), mROID);
   }

   /**
    * Always fails: the assertion trips first when enabled, and otherwise a DiagnosticException is
    * thrown without contacting the remote side.
    */
   @SuppressWarnings("deprecation")
   @Override
   @Deprecated
   public AssessResult AssessAsynchWithResult(StateContainer ioStateContainer, ConfigurationEntries iConfigurationEntries)
           throws ConnectionClosedException,RemoteException,DiagnosticException {
      assert (false);
      throw new DiagnosticException("AssessAsynchWithResult does not make sense at the Stub level");
   }

   /**
    * Sends the same command shape as AssessStart under its own method name and returns the remote
    * string reply.
    */
   @SuppressWarnings("deprecation")
   @Override
   @Deprecated
   public String hAssessAsynchWithResult(final StateContainer ioStateContainer, final ConfigurationEntries iConfigurationEntries)
           throws ConnectionClosedException,RemoteException,DiagnosticException {
      assert (ioStateContainer != null);
      return (String) MultitonTransientReturnCommands.Command2TransientParam.RunCommand(mConnectionWrapper,
              CommandAttributes.OOB_ENUM.OOB_NO, ioStateContainer, StateContainer.class, iConfigurationEntries,
              ConfigurationEntries.class, StringHelpers.GetCurrentMethodName(),
              GetRemotableName(), mROID);
   }

   /**
    * Uncached poll, like IsAssessReady, sent under its own method name.
    */
   @SuppressWarnings("deprecation")
   @Override
   @Deprecated
   public Boolean IsAssessAsynchReady(String iGUID) throws ConnectionClosedException,RemoteException,DiagnosticException {
      return (Boolean) MultitonTransientReturnCommands.Command1TransientParam.RunCommand(mConnectionWrapper,
              CommandAttributes.OOB_ENUM.OOB_NO, iGUID, String.class, StringHelpers.GetCurrentMethodName(),
              GetRemotableName(), mROID);
   }

   /**
    * Touches no local cache, so values cached from an earlier assess stay until something clears
    * them.
    */
   @Override
   public void CancelAssess() throws ConnectionClosedException,RemoteException,DiagnosticException {
      MultitonVoidCommands.CommandNoParam.RunCommand(mConnectionWrapper,
              CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(),
              GetRemotableName(), mROID);
   }

   /**
    * A null reply is not remembered, so each call repeats the remote fetch until a non-null result
    * arrives. Assess, SetConfigurationEntries and AssessCaches.ClearCaches drop the cached result.
    */
   @Override
   public AssessResult GetAssessResult() throws ConnectionClosedException,RemoteException,DiagnosticException {
      // If the assess result has been retrieved locally it will already be
      // there. else go grab it
      if (mAssessCaches.mAssessResult != null) {
         return mAssessCaches.mAssessResult;
      }
      mAssessCaches.mAssessResult = MultitonMultitonReturnCommands.CommandNoParam.RunCommand(
              mConnectionWrapper,
              CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(),
              GetRemotableName(), mROID, AssessResultStub.sFunctor);
      return mAssessCaches.mAssessResult;
   }

   /**
    * Forwarded as is, with no null check and no cache change.
    */
   @Override
   public void SetStateContainer(final StateContainer ioStateContainer) throws DiagnosticException {
      MultitonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapper,
              CommandAttributes.OOB_ENUM.OOB_NO, ioStateContainer, StateContainer.class, StringHelpers.GetCurrentMethodName(),
              GetRemotableName(), mROID);
   }

   // Action
   // Commands:
   //    1 quick no brainer
   @Override
   public void Action(final String iClientMachineName, final String iActionName, final Parameter iParam, final StateContainer ioStateContainer)
           throws ConnectionClosedException,RemoteException,DiagnosticException {
      // The action group is cleared before sending, so GetSuccess, GetException, GetActionResult,
      // the gather dates, the last action name and the per-action timestamps all reflect this
      // action when they are next read.
      mActionCaches.ClearCaches();
      MultitonVoidCommands.Command4TransientParam.RunCommand(mConnectionWrapper,
              CommandAttributes.OOB_ENUM.OOB_NO, iClientMachineName, String.class, iActionName, String.class, iParam,
              Parameter.class, ioStateContainer, StateContainer.class, StringHelpers.GetCurrentMethodName(),
              GetRemotableName(), mROID);
   }

   /**
    * Runs the action and then reads its outcome through the cached getters; this costs at least
    * two more remote calls, GetSuccess and then either GetException or GetActionResult.
    */
   @Override
   public PlugInResult ActionThatThrows(final String iClientMachineName, final String iActionName, final Parameter iParam, final StateContainer ioStateContainer)
           throws DiagnosticException {
      Action(iClientMachineName, iActionName, iParam, ioStateContainer);
      // GetSuccess is read after Action has cleared the group, so it describes this action and not
      // an earlier one.
      if (!GetSuccess()) {
         DiagnosticException e = GetException();
         throw e;
      }

      return GetActionResult();
   }

   /**
    * Validation of a single parameter is not cached; each call goes to the remote side.
    */
   @Override
   public KnowledgeItem.Validation ValidateParameter(final String iActionName, final Parameter iParam)
           throws ConnectionClosedException,RemoteException,DiagnosticException {
      assert (iActionName != null);
      assert (iParam != null);
      return (KnowledgeItem.Validation) MultitonTransientReturnCommands.Command2TransientParam.RunCommand(
              mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, iActionName, String.class, iParam,
              Parameter.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(),
              mROID);
   }

   /**
    * Uses the flag pair in the assess group; AssessCaches.ClearCaches and
    * ClearConfigurationEntriesCache both reset the value to ERROR and mark it unset.
    */
   @Override
   public KnowledgeItem.Validation.ValidationEnum AreParametersValid() throws ConnectionClosedException,RemoteException,DiagnosticException {
      if (mAssessCaches.mIsValidationEnumSet) {
         return mAssessCaches.mValidationEnum;
      }
      mAssessCaches.mValidationEnum = (KnowledgeItem.Validation.ValidationEnum) MultitonTransientReturnCommands.CommandNoParam.RunCommand(
              mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(),
              GetRemotableName(), mROID);
      mAssessCaches.mIsValidationEnumSet = true;
      return mAssessCaches.mValidationEnum;
   }

   /**
    * Derived from BasicInfo: the first call may fetch BasicInfo, and later calls reuse mKey even
    * after the BasicInfo cache is dropped. If BasicInfo holds a null key, every call consults
    * GetBasicInfo again.
    */
   @Override
   public String GetKey() throws ConnectionClosedException,RemoteException,DiagnosticException {
      if (mKey != null) {
         return mKey;
      }
      BasicInfo lBasicInfo = GetBasicInfo();
      mKey = lBasicInfo.mKey;
      return mKey;
   }

   // GetActionResult
   // Commands:
   //    1 quick direct call
   @Override
   public PlugInResult GetActionResult() throws ConnectionClosedException,RemoteException,DiagnosticException {
      // Same null-means-unfetched pattern as the other getters: a null reply is fetched again on
      // every call, and Action clears the cached result.
      if (mActionCaches.mPIR != null) {
         return mActionCaches.mPIR;
      }
      mActionCaches.mPIR = (PlugInResult) MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper,
              CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(),
              GetRemotableName(), mROID);
      return mActionCaches.mPIR;
   } // GetActionResult()

   // GetPreDate
   // Commands: 
   //    1 quick direct call
   @Override
   public Timestamp GetPreDate() throws ConnectionClosedException,RemoteException,DiagnosticException {
      // Cached in the action group, so Action drops it; GetPostDate works the same way with its
      // own field.
      if (mActionCaches.mPreGatherDate != null) {
         return mActionCaches.mPreGatherDate;
      }
      mActionCaches.mPreGatherDate = (Timestamp) MultitonTransientReturnCommands.CommandNoParam.RunCommand(
              mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(),
              mROID);
      return mActionCaches.mPreGatherDate;
   } // GetPreDate()

   // GetPostDate
   // Commands:
   //    1 quick direct call
   @Override
   public Timestamp GetPostDate() throws ConnectionClosedException,RemoteException,DiagnosticException {
      if (mActionCaches.mPostGatherDate != null) {
         return mActionCaches.mPostGatherDate;
      }
      mActionCaches.mPostGatherDate = (Timestamp) MultitonTransientReturnCommands.CommandNoParam.RunCommand(
              mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(),
              GetRemotableName(), mROID);
      return mActionCaches.mPostGatherDate;
   } // GetPostDate()

   /**
    * Filled from BasicInfo on the first call, or earlier by SetBasicInfo, and then kept on the
    * stub.
    */
   @Override
   public String GetGUIName() throws ConnectionClosedException,RemoteException,DiagnosticException {
      if (mGUIName != null) {
         return mGUIName;
      }
      BasicInfo lBasicInfo = GetBasicInfo();
      mGUIName = lBasicInfo.mGUIName;
      return mGUIName;
   }

   // GetHelpText
   // Commands: 
   //    1 quick direct call
   @Override
   public String GetHelpText() throws ConnectionClosedException,RemoteException,DiagnosticException {
      // Fetched by its own command rather than from BasicInfo, and kept on the stub for its whole
      // lifetime.
      if (mHelpText != null) {
         return mHelpText;
      }
      mHelpText = (String) MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper,
              CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(),
              GetRemotableName(), mROID);
      return mHelpText;
   }

   /**
    * Kept in the action group, so the next Action clears it.
    */
   @Override
   public String GetLastActionName() throws ConnectionClosedException,RemoteException,DiagnosticException {
      if (mActionCaches.mLastActionName != null) {
         return mActionCaches.mLastActionName;
      }

      mActionCaches.mLastActionName = (String) MultitonTransientReturnCommands.CommandNoParam.RunCommand(
              mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(),
              GetRemotableName(), mROID);
      return mActionCaches.mLastActionName;

   }

   // GetFactNames
   // Commands: 
   //    1 quick direct call
   @Override
   public Collection<String> GetFactNames() throws ConnectionClosedException,RemoteException,DiagnosticException {
      // Kept on the stub and never reset; GetActionNames behaves the same way with its own field.
      if (mFactNames != null) {
         return mFactNames;
      }
      mFactNames = MultitonTransientCollectionReturnCommands.CommandNoParam.RunCommand(
              mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(),
              GetRemotableName(), mROID);
      return mFactNames;
   } // GetFactNames()

   // GetActionNames
   // Commands: 
   //    1 quick direct call
   @Override
   public Collection<String> GetActionNames() throws ConnectionClosedException,RemoteException,DiagnosticException {
      if (mActionNames != null) {
         return mActionNames;
      }
      mActionNames = MultitonTransientCollectionReturnCommands.CommandNoParam.RunCommand(
              mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(),
              GetRemotableName(), mROID);
      return mActionNames;
   } // GetActionNames()

   // GetSupportedProductName
   // Commands: 
   //    1 quick direct call
   @Override
   public String GetSupportedProductName() throws ConnectionClosedException,RemoteException,DiagnosticException {
      // Derived from BasicInfo like GetKey; SetBasicInfo can also fill it without any remote call.
      if (mSupportedProductName != null) {
         return mSupportedProductName;
      }
      BasicInfo lBasicInfo = GetBasicInfo();
      mSupportedProductName = lBasicInfo.mSupportedProductName;
      return mSupportedProductName;
   } // GetSupportedProductName()

   /**
    * Kept in the assess group, so Assess and SetConfigurationEntries clear it.
    */
   @Override
   public Collection<LogFileExtendedPathName> GetLogFileNames() throws ConnectionClosedException,RemoteException,DiagnosticException {
      if (mAssessCaches.mLogFileExtendedPathNames != null) {
         return mAssessCaches.mLogFileExtendedPathNames;
      }
      mAssessCaches.mLogFileExtendedPathNames = MultitonTransientCollectionReturnCommands.CommandNoParam.RunCommand(
              mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(),
              GetRemotableName(), mROID);
      return mAssessCaches.mLogFileExtendedPathNames;
   }

   /**
    * Uses the assess group like GetLogFileNames, so it is fetched again after each Assess.
    */
   @SuppressWarnings("deprecation")
   @Override
   @Deprecated
   public Collection<String> GetConnectedMachineNames() throws ConnectionClosedException,RemoteException,DiagnosticException {
      if (mAssessCaches.mConnectedMachineNames != null) {
         return mAssessCaches.mConnectedMachineNames;
      }
      mAssessCaches.mConnectedMachineNames = MultitonTransientCollectionReturnCommands.CommandNoParam.RunCommand(
              mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(),
              GetRemotableName(), mROID);
      return mAssessCaches.mConnectedMachineNames;
   } // GetConnectedMachineNames()

   /**
    * Discovery results are held until the next assess-group clear; calls in between return the
    * same collection without asking again.
    */
   @Override
   public Collection<com.ralrerix.tools.mcdgnstc.pluginapi.System.DiscoveredMachine> DiscoverMachines()
           throws ConnectionClosedException,RemoteException,DiagnosticException {
      if (mAssessCaches.mDiscoveredMachines != null) {
         return mAssessCaches.mDiscoveredMachines;
      }
      mAssessCaches.mDiscoveredMachines = MultitonTransientCollectionReturnCommands.CommandNoParam.RunCommand(
              mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(),
              GetRemotableName(), mROID);
      return mAssessCaches.mDiscoveredMachines;
   }

   // GetSuccess
   // Commands: 
   //    1 quick direct call
   @Override
   public boolean GetSuccess() throws ConnectionClosedException,RemoteException,DiagnosticException {
      // Boolean flag pair in the action group; the first call after Action fetches and caches the
      // reply.
      if (mActionCaches.mIsSuccessSet) {
         return mActionCaches.mSuccess;
      }
      Boolean lReturn = (Boolean) MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper,
              CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(),
              GetRemotableName(), mROID);
      mActionCaches.mSuccess = lReturn;
      mActionCaches.mIsSuccessSet = true;
      return mActionCaches.mSuccess;
   } // GetSuccess()

   // GetException
   // Commands:
   //    1 quick direct call
   @Override
   public DiagnosticException GetException() throws ConnectionClosedException,RemoteException,DiagnosticException {
      // Returns the remote exception object rather than throwing it; ActionThatThrows is the
      // caller that throws it.
      if (mActionCaches.mException != null) {
         return mActionCaches.mException;
      }
      mActionCaches.mException = (DiagnosticException) MultitonTransientReturnCommands.CommandNoParam.RunCommand(
              mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(),
              GetRemotableName(), mROID);
      return mActionCaches.mException;
   } // GetException()

   /**
    * Persistence is not supported on the stub: with assertions enabled this fails, and otherwise
    * it returns without writing anything. The three methods that follow behave the same way.
    */
   @Override
   public void PersistToXML(StringBuffer ioSB, int iLevel) {
      assert (false);
   }

   @Override
   public void RestoreFromXML(NodeList lNodes) {
      assert (false);
   }

   @Override
   public void PersistToStrings(HashMap<String, String> ioStrings) {
      assert (false);
   }

   @Override
   public void RestoreFromStrings(HashMap<String, String> iString) {
      assert (false);
   }

   /**
    * Kept on the stub after the first non-null reply and never cleared.
    */
   @Override
   public String GetGUID() throws ConnectionClosedException,RemoteException,DiagnosticException {
      if (mGUID != null) {
         return mGUID;
      }
      mGUID = (String) MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper,
              CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(),
              GetRemotableName(), mROID);
      return mGUID;
   } // GetGUID()

   /**
    * Clearing first drops the cached BasicInfo and warning level as well, so GetWarningLevel
    * refetches after this; the enabled flag is set locally only once the remote command returns.
    */
   @Override
   public void Enable() throws ConnectionClosedException,RemoteException,DiagnosticException {
      mEnableAndWarningCaches.ClearCaches();
      MultitonVoidCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO,
              StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
      // The local flag lets isEnabled answer without a remote call. If the command throws, this
      // step is skipped and the next isEnabled reads BasicInfo again.
      mEnableAndWarningCaches.mIsEnabledSet = true;
      mEnableAndWarningCaches.mEnabled = true;
   } // Enable()

   /**
    * Mirror of Enable, except that the locally cached state is false.
    */
   @Override
   public void Disable() throws ConnectionClosedException,RemoteException,DiagnosticException {
      mEnableAndWarningCaches.ClearCaches();
      MultitonVoidCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO,
              StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
      mEnableAndWarningCaches.mIsEnabledSet = true;
      mEnableAndWarningCaches.mEnabled = false;
   } // Disable()

   /**
    * Reads mIsEnabled from BasicInfo unless Enable, Disable or SetBasicInfo has already set the
    * flag.
    */
   @Override
   public boolean isEnabled() throws ConnectionClosedException,RemoteException,DiagnosticException {
      if (mEnableAndWarningCaches.mIsEnabledSet) {
         return mEnableAndWarningCaches.mEnabled;
      }
      BasicInfo lBasicInfo = GetBasicInfo();
      mEnableAndWarningCaches.mEnabled = lBasicInfo.mIsEnabled;
      mEnableAndWarningCaches.mIsEnabledSet = true;
      return mEnableAndWarningCaches.mEnabled;
   }

   /**
    * Per-action cache in mLastActionDate; a Timestamp(0) entry stands for a "not found" result
    * that has already been seen.
    */
   @Override
   public Timestamp GetActionLastTimestamp(final String iActionName) throws NotFoundException, ConnectionClosedException,
           RemoteException, DiagnosticException {
      assert iActionName != null;
      Timestamp lTimestamp = null;
      // Example: the first call for action "X" gets NotFoundException from the remote side and
      // stores Timestamp(0); the second call finds that entry and throws a new NotFoundException
      // with no remote call. Action resets the whole map.
      lTimestamp = mActionCaches.mLastActionDate.get(iActionName);
      if (lTimestamp != null) {
         // A zero timestamp marks an action known to have no last timestamp
         if (lTimestamp.equals(new Timestamp(0))) {
            throw new NotFoundException("There is no action last timestamp");
         }
         return lTimestamp;
      }
      try {
         lTimestamp = (Timestamp) MultitonTransientReturnCommands.Command1TransientParam.RunCommand(
                 mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, iActionName, String.class,
                 StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
         // A successful reply is stored under the action name, so repeat calls for the same action
         // skip the remote round trip.
         mActionCaches.mLastActionDate.put(iActionName, lTimestamp);
         return lTimestamp;
      } catch (NotFoundException ex) {
         // The negative result is cached before the exception is rethrown to the caller.
         lTimestamp = new Timestamp(0);
         mActionCaches.mLastActionDate.put(iActionName, lTimestamp);
         throw ex;
      }
   }

   /**
    * Single-slot version of the same scheme, kept in the assess group, so Assess and
    * SetConfigurationEntries forget both found and not-found results.
    */
   @Override
   public Timestamp GetAssessRunTimestamp() throws NotFoundException, DiagnosticException {
      Timestamp lTimestamp = null;
      lTimestamp = mAssessCaches.mAssessDate;
      if (lTimestamp != null) {
         if (lTimestamp.equals(new Timestamp(0))) {
            throw new NotFoundException("There is no action last timestamp");
         }
         return lTimestamp;
      }
      try {
         lTimestamp = (Timestamp) MultitonTransientReturnCommands.CommandNoParam.RunCommand(
                 mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO,
                 StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
         mAssessCaches.mAssessDate = lTimestamp;
         return lTimestamp;
      } catch (NotFoundException ex) {
         lTimestamp = new Timestamp(0);
         mAssessCaches.mAssessDate = lTimestamp;
         throw ex;
      }
   }

   /**
    * Taken from BasicInfo unless SetWarningLevel or SetBasicInfo has already set the flag.
    */
   @Override
   public com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL GetWarningLevel() throws DiagnosticException {
      if (mEnableAndWarningCaches.mIsWarningLevelSet) {
         return mEnableAndWarningCaches.mWarningLevel;
      }
      BasicInfo lBasicInfo = GetBasicInfo();
      mEnableAndWarningCaches.mWarningLevel = lBasicInfo.mWarningLevel;
      mEnableAndWarningCaches.mIsWarningLevelSet = true;
      return mEnableAndWarningCaches.mWarningLevel;
   }

   /**
    * The whole enable-and-warning group is cleared first, including the enabled flag and
    * BasicInfo; only the warning level is restored locally after the command succeeds.
    */
   @Override
   public void SetWarningLevel(final com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL iWarningLevel) throws DiagnosticException {
      mEnableAndWarningCaches.ClearCaches();
      MultitonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO,
              iWarningLevel, com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL.class, StringHelpers.GetCurrentMethodName(),
              GetRemotableName(), mROID);
      mEnableAndWarningCaches.mIsWarningLevelSet = true;
      mEnableAndWarningCaches.mWarningLevel = iWarningLevel;
   }

   /**
    * Shares mConfigurationEntries with ConfigurationEntriesEx, so whichever runs first fills the
    * slot and the other returns it without sending its own command.
    */
   @SuppressWarnings("deprecation")
   @Override
   @Deprecated
   public ConfigurationEntries ConfigurationEntries() throws DiagnosticException {
      if (mAssessCaches.mConfigurationEntries != null) {
         return mAssessCaches.mConfigurationEntries;
      }
      mAssessCaches.mConfigurationEntries = (ConfigurationEntries) MultitonTransientReturnCommands.CommandNoParam.RunCommand(
              mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(),
              GetRemotableName(), mROID);
      return mAssessCaches.mConfigurationEntries;
   }

   /**
    * Fills the same slot as ConfigurationEntries, under its own command name.
    */
   @Override
   public ConfigurationEntries ConfigurationEntriesEx() throws DiagnosticException {
      if (mAssessCaches.mConfigurationEntries != null) {
         return mAssessCaches.mConfigurationEntries;
      }
      mAssessCaches.mConfigurationEntries = (ConfigurationEntries) MultitonTransientReturnCommands.CommandNoParam.RunCommand(
              mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(),
              GetRemotableName(), mROID);
      return mAssessCaches.mConfigurationEntries;
   }

   /**
    * Clearing the assess group also drops the cached assess result, log names and run timestamp,
    * because new configuration can change them.
    */
   @Override
   public void SetConfigurationEntries(ConfigurationEntries iConfigurationEntries) throws ConnectionClosedException,RemoteException,DiagnosticException {
      mAssessCaches.ClearCaches();
      MultitonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapper,
              CommandAttributes.OOB_ENUM.OOB_NO, iConfigurationEntries, ConfigurationEntries.class, StringHelpers.GetCurrentMethodName(),
              GetRemotableName(), mROID);
      // The passed object itself is cached, so a later ConfigurationEntriesEx returns this same
      // reference without a remote call.
      mAssessCaches.mConfigurationEntries = iConfigurationEntries;
   }

   /**
    * Resets only the configuration entries and the validation state locally, matching ClearCaches
    * for those fields, and then asks the remote side to clear its own cache; the other assess
    * values stay cached.
    */
   @Override
   public void ClearConfigurationEntriesCache() throws ConnectionClosedException,RemoteException,DiagnosticException {
      mAssessCaches.mConfigurationEntries = null;
      mAssessCaches.mIsValidationEnumSet = false;
      mAssessCaches.mValidationEnum = KnowledgeItem.Validation.ValidationEnum.ERROR;
      MultitonVoidCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO,
              StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
   }

   /**
    * Flag pair on the stub; once fetched it is never reset.
    */
   @Override
   public Boolean ConfigurationEntriesAreDynamic() throws ConnectionClosedException,RemoteException,DiagnosticException {
      if (mConfigurationEntriesAreDynamicSet) {
         return mConfigurationEntriesAreDynamic;
      }
      Boolean lReturn = (Boolean) MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper,
              CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(),
              GetRemotableName(), mROID);
      mConfigurationEntriesAreDynamic = lReturn;
      mConfigurationEntriesAreDynamicSet = true;
      return mConfigurationEntriesAreDynamic;
   }

   /**
    * Kept in the assess group alongside the configuration entries, so it is dropped on the same
    * clears.
    */
   @Override
   public String ConfigurationText() throws DiagnosticException {
      if (mAssessCaches.mConfigurationText != null) {
         return mAssessCaches.mConfigurationText;
      }
      mAssessCaches.mConfigurationText = (String) MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO,
              StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
      return mAssessCaches.mConfigurationText;
   }

   /**
    * Stub-level cache, fetched by its own command and never reset.
    */
   @Override
   public String GetHelpFile() throws DiagnosticException {
      if (mHelpFile != null) {
         return mHelpFile;
      }
      mHelpFile = (String) MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO,
              StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
      return mHelpFile;
   }

   /**
    * Validation of a single entry is sent without caching; ConfigurationEntryValidateFinish sends
    * the whole set in the same way.
    */
   @Override
   public void ConfigurationEntryValidate(final ConfigurationEntry iConfigationEntry) throws DiagnosticException {
      assert (iConfigationEntry != null);
      MultitonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO,
              iConfigationEntry, ConfigurationEntry.class, StringHelpers.GetCurrentMethodName(),
              GetRemotableName(), mROID);
   }

   @Override
   public void ConfigurationEntryValidateFinish(ConfigurationEntries iConfigurationEntries) throws DiagnosticException {
      MultitonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO,
              iConfigurationEntries, ConfigurationEntries.class, StringHelpers.GetCurrentMethodName(),
              GetRemotableName(), mROID);
   }

   /**
    * Always fails: the assertion trips first when enabled, and otherwise a DiagnosticException is
    * thrown.
    */
   @Override
   public Hierarchy GetHierarchy() throws NotFoundException, DiagnosticException {
      assert (false);
      throw new DiagnosticException("Cannot call GetHierarchy from the GUI");
   }

   /**
    * When the integer is cached, it is converted with BasicInfo.SystemCheckIntToEnum; on the first
    * call the enum comes straight from the fetched BasicInfo while the integer is kept for later
    * calls.
    */
   @SuppressWarnings("deprecation")
   @Override
   @Deprecated
   public SYSTEM_CHECK_TYPE GetSystemCheckType() throws DiagnosticException {
      if (mSystemCheckTypeEx != null) {
         return BasicInfo.SystemCheckIntToEnum(mSystemCheckTypeEx);
      }
      BasicInfo lBasicInfo = GetBasicInfo();
      mSystemCheckTypeEx = lBasicInfo.GetSystemCheckTypeEx();
      return lBasicInfo.mSystemCheckType;
   }

   /**
    * Shares mSystemCheckTypeEx with GetSystemCheckType, so either call fills it for both.
    */
   @Override
   public Integer GetSystemCheckTypeEx() throws DiagnosticException {
      if (mSystemCheckTypeEx != null) {
         return mSystemCheckTypeEx;
      }
      BasicInfo lBasicInfo = GetBasicInfo();
      mSystemCheckTypeEx = lBasicInfo.GetSystemCheckTypeEx();
      return mSystemCheckTypeEx;
   }

   /**
    * Taken from BasicInfo on the first call and then kept on the stub.
    */
   @Override
   public SCHEDULE_TYPE GetScheduleType() throws DiagnosticException {
      if (mScheduleType != null) {
         return mScheduleType;
      }
      BasicInfo lBasicInfo = GetBasicInfo();
      mScheduleType = lBasicInfo.mScheduleType;
      return mScheduleType;
   }

   /**
    * Fetched by its own command rather than from BasicInfo, and kept for the stub's lifetime.
    */
   @Override
   public RUN_IN_ASSESS_ALL ShouldRunInAssessAll() throws DiagnosticException {
      if (mShouldRunInAssess != null) {
         return mShouldRunInAssess;
      }
      mShouldRunInAssess = (RUN_IN_ASSESS_ALL) MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO,
              StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
      return mShouldRunInAssess;
   }

   /**
    * Held in the enable-and-warning group, so Enable, Disable and SetWarningLevel drop it, while
    * values already copied out of it into stub fields stay.
    */
   @Override
   public BasicInfo GetBasicInfo() throws DiagnosticException {
      if (mEnableAndWarningCaches.mBasicInfo != null) {
         return mEnableAndWarningCaches.mBasicInfo;
      }
      mEnableAndWarningCaches.mBasicInfo = (BasicInfo) MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO,
              StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
      return mEnableAndWarningCaches.mBasicInfo;
   }

   /**
    * Fills the caches from a BasicInfo the caller already has, with no remote call; a null
    * argument throws NullPointerException on the first field read.
    */
   @Override
   public void SetBasicInfo(BasicInfo iBasicInfo) throws DiagnosticException {
      mGUIName = iBasicInfo.mGUIName;
      mSystemCheckTypeEx = iBasicInfo.GetSystemCheckTypeEx();
      mEnableAndWarningCaches.mIsEnabledSet = true;
      mEnableAndWarningCaches.mEnabled = iBasicInfo.mIsEnabled;
      mEnableAndWarningCaches.mIsWarningLevelSet = true;
      mEnableAndWarningCaches.mWarningLevel = iBasicInfo.mWarningLevel;
      mScheduleType = iBasicInfo.mScheduleType;
      mSupportedProductName = iBasicInfo.mSupportedProductName;
      mKey = iBasicInfo.mKey;
      mEnableAndWarningCaches.mBasicInfo = iBasicInfo;
   }

   /**
    * Not cached; every call asks the remote side.
    */
   @Override
   public Integer GetLiveUpdateVersion() throws DiagnosticException {
      return (Integer) MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO,
              StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
   }

   /**
    * Held in the RT group until that group is cleared; RT counter definitions below follow the
    * same pattern.
    */
   @Override
   public RTObjects.RTCapabilities GetRTCapabilities() throws DiagnosticException {
      if (mRTCaches.mRTCapabilitiesCaches != null) {
         return mRTCaches.mRTCapabilitiesCaches;
      }
      mRTCaches.mRTCapabilitiesCaches = (RTObjects.RTCapabilities) MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO,
              StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
      return mRTCaches.mRTCapabilitiesCaches;
   }

   @Override
   public Collection<RTObjects.RTCounterDef> GetRTCounterDefs() throws DiagnosticException {
      if (mRTCaches.mRTCounterDefsCaches != null) {
         return mRTCaches.mRTCounterDefsCaches;
      }
      mRTCaches.mRTCounterDefsCaches = MultitonTransientCollectionReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO,
              StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
      return mRTCaches.mRTCounterDefsCaches;
   }

   /**
    * Example: key A is fetched and cached; A again returns the cache; B replaces both the key and
    * the definitions; A then fetches again. A null key is never served from the cache.
    */
   @Override
   public Collection<RTObjects.RTChartDef> GetRTChartDefs(final RTObjects.RTCounterKey iRTCounterKey) throws DiagnosticException {
      // This cache holds the chart definitions of the last key fetched; another key refetches.
      if (mRTCaches.mRTChartDefsCaches != null && iRTCounterKey != null && iRTCounterKey.equals(mRTCaches.mRTChartDefsKey)) {
         return mRTCaches.mRTChartDefsCaches;
      }
      mRTCaches.mRTChartDefsCaches = MultitonTransientCollectionReturnCommands.Command1TransientParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO,
              iRTCounterKey, RTObjects.RTCounterKey.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
      // The key is recorded only after the remote call returns, so a failed fetch leaves the
      // cached pair for the previous key intact.
      mRTCaches.mRTChartDefsKey = iRTCounterKey;
      return mRTCaches.mRTChartDefsCaches;
   }

   /**
    * The RT commands in this group and the next three are uncached and do not touch the RT caches.
    */
   @Override
   public void RTAssess(final RTObjects.RTCounterModes iRTCounterModes) throws DiagnosticException {
      MultitonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO,
              iRTCounterModes, RTObjects.RTCounterModes.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
   }

   @Override
   public void RTAssessPause(final RTObjects.RTCounterModes iRTCounterModes) throws DiagnosticException {
      MultitonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO,
              iRTCounterModes, RTObjects.RTCounterModes.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
   }

   @Override
   public void StartRTAssess(final RTObjects.RTCounterModes iRTCounterModes) throws DiagnosticException {
      MultitonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO,
              iRTCounterModes, RTObjects.RTCounterModes.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
   }

   @Override
   public void StopRTAssess(final RTObjects.RTCounterModes iRTCounterModes) throws DiagnosticException {
      MultitonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO,
              iRTCounterModes, RTObjects.RTCounterModes.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
   }

   /**
    * Returns the id that addresses the remote object in every command.
    */
   @Override
   public String ROID() {
      return mROID;
   }

   /**
    * Intentionally inert: mROID is final, so this only trips an assertion when assertions are
    * enabled.
    */
   @Override
   public void SetROID(final String iID) {
      assert (false);
   }

   /**
    * Delegates to Clean.
    */
   @SuppressWarnings("deprecation")
   @Override
   @Deprecated
   public void Finalize() {
      Clean();
   }

   /**
    * Constant sent with every command, together with mROID, to say which kind of remotable the
    * command targets.
    */
   @Override
   public String GetRemotableName() {
      return "KnowledgeItem";
   }

   @Override
   public String GetMachineName() {
      return mMachine;
   }

   /**
    * Calls Clean on each cache group; the stub-level fields such as mGUIName and mHelpText are not
    * touched here.
    */
   @Override
   public void Clean() {
      mActionCaches.Clean();
      mAssessCaches.Clean();
      mEnableAndWarningCaches.Clean();
      mRTCaches.Clean();
   }

   /**
    * Per-action results; the stub clears this group at the start of each Action.
    */
   private static class ActionCaches extends ObserverCachesAbstract {

      private PlugInResult mPIR;
      private Timestamp mPreGatherDate;
      private Timestamp mPostGatherDate;
      private String mLastActionName;
      /**
       * Maps action names to their last timestamps, using Timestamp(0) for a cached "not found".
       */
      private HashMap<String, Timestamp> mLastActionDate;
      private boolean mIsSuccessSet;
      private boolean mSuccess;
      private DiagnosticException mException;

      public ActionCaches(String iMachineName) {
         // Registers with the base class under its own name, as a non-GUI, machine-specific
         // observer for the given machine.
         super(iMachineName, "KnowledgeItemStub_ActionCaches", Observer.OBSERVER_TYPE.OBSERVER_NOT_GUI, MACHINE_SPECIFIC.MACHINE_SPECIFIC_YES);
         ClearCaches();
      }

      /**
       * Resets every field; the stub's constructor path and Action both rely on this to start from
       * "not fetched".
       */
      @Override
      public void ClearCaches() {
         mPIR = null;
         mPreGatherDate = null;
         mPostGatherDate = null;
         mLastActionName = null;
         // A fresh map rather than clear(), so every earlier per-action entry, including cached
         // negatives, is gone.
         mLastActionDate = new HashMap<String, Timestamp>();
         mIsSuccessSet = false;
         mSuccess = false;
         mException = null;
      }
   }

   /**
    * Results tied to an assess run and its configuration; cleared by Assess and
    * SetConfigurationEntries.
    */
   private static class AssessCaches extends ObserverCachesAbstract {

      private AssessResult mAssessResult;
      private boolean mIsValidationEnumSet;
      private KnowledgeItem.Validation.ValidationEnum mValidationEnum;
      private Collection<LogFileExtendedPathName> mLogFileExtendedPathNames;
      private Collection<String> mConnectedMachineNames;
      private Collection<com.ralrerix.tools.mcdgnstc.pluginapi.System.DiscoveredMachine> mDiscoveredMachines;
      private ConfigurationEntries mConfigurationEntries;
      private String mConfigurationText;
      private Timestamp mAssessDate;

      public AssessCaches(String iMachineName) {
         super(iMachineName, "KnowledgeItemStub_AssessCaches", Observer.OBSERVER_TYPE.OBSERVER_NOT_GUI, MACHINE_SPECIFIC.MACHINE_SPECIFIC_YES);
         ClearCaches();
      }

      @Override
      public void ClearCaches() {
         mAssessResult = null;
         mIsValidationEnumSet = false;
         // ERROR is the reset value; because mIsValidationEnumSet is false, AreParametersValid
         // fetches instead of returning it.
         mValidationEnum = KnowledgeItem.Validation.ValidationEnum.ERROR;
         mLogFileExtendedPathNames = null;
         mConnectedMachineNames = null;
         mDiscoveredMachines = null;
         mConfigurationEntries = null;
         mConfigurationText = null;
         mAssessDate = null;
      }
   }

   /**
    * Enabled state, warning level and BasicInfo; cleared by Enable, Disable and SetWarningLevel.
    */
   private static class EnableAndWarningCaches extends ObserverCachesAbstract {

      private boolean mIsEnabledSet;
      private boolean mEnabled;
      private boolean mIsWarningLevelSet;
      private com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL mWarningLevel;
      /**
       * Shared source for the values derived in GetKey, GetGUIName, isEnabled, GetWarningLevel and
       * similar getters.
       */
      private BasicInfo mBasicInfo;

      public EnableAndWarningCaches(String iMachineName) {
         super(iMachineName, "KnowledgeItemStub_EnableDisableCaches", Observer.OBSERVER_TYPE.OBSERVER_NOT_GUI, MACHINE_SPECIFIC.MACHINE_SPECIFIC_YES);
         ClearCaches();
      }

      @Override
      public void ClearCaches() {
         mIsEnabledSet = false;
         mEnabled = false;
         mIsWarningLevelSet = false;
         mWarningLevel = null;
         mBasicInfo = null;

      }
   }

   /**
    * Real-time capabilities, counter definitions and the single-key chart definition cache.
    */
   private static class RTCaches extends ObserverCachesAbstract {

      private Collection<RTObjects.RTCounterDef> mRTCounterDefsCaches;
      private Collection<RTObjects.RTChartDef> mRTChartDefsCaches;
      /**
       * The key that mRTChartDefsCaches belongs to; both are set and cleared together.
       */
      private RTObjects.RTCounterKey mRTChartDefsKey;
      private RTObjects.RTCapabilities mRTCapabilitiesCaches;

      public RTCaches(String iMachineName) {
         super(iMachineName, "KnowledgeItemStub_RTCaches", Observer.OBSERVER_TYPE.OBSERVER_NOT_GUI, MACHINE_SPECIFIC.MACHINE_SPECIFIC_YES);
         ClearCaches();
      }

      @Override
      public void ClearCaches() {
         mRTCounterDefsCaches = null;
         mRTChartDefsCaches = null;
         mRTChartDefsKey = null;
         mRTCapabilitiesCaches = null;

      }
   }

   /**
    * Always throws UnsupportedOperationException, after an assertion failure when assertions are
    * enabled.
    */
   @Override
   public void PersistToXML(TabLevelHelper iTabLevelHelper) {
      assert (false) : "Shouldn't call this remotely";
      throw new UnsupportedOperationException();
   }

   /**
    * The varargs form is never sent remotely and always throws; the single-name form above is the
    * remote one.
    */
   @Override
   public Date[] GetActionLastTimestamp(String... iActionName) {
      throw new UnsupportedOperationException("GetActionLastTimestamp is not supported remotely");
   }

   /**
    * Because mConnectionWrapper is transient, a deserialized stub has none until this sets it; the
    * caches are left as they are.
    */
   @Override
   public void SetConnectionWrapper(ConnectionWrapperManaged iConnectionWrapper) {
      mConnectionWrapper = iConnectionWrapper;
   }

   /**
    * Always throws, after an assertion failure when assertions are enabled.
    */
   @Override
   public Boolean IsConfigured() {
      assert (false) : "shouldn't call this remotely";
      throw new UnsupportedOperationException();
   }

   /**
    * Sends all four arguments in one command and does not cache the tree data, since it depends on
    * every argument.
    */
   @Override
   public TreeData GetTreeData(final ConfigurationEntry iCE, final ConfigurationEntries iCEs,
           final KnowledgeItem.TreeData.RETRIEVAL_TYPE iRetrievalType, final String iHiddenData) throws DiagnosticException {
      return (TreeData) MultitonTransientReturnCommands.Command4TransientParam.RunCommand(mConnectionWrapper,
              CommandAttributes.OOB_ENUM.OOB_NO, iCE, ConfigurationEntry.class, iCEs, ConfigurationEntries.class,
              iRetrievalType, KnowledgeItem.TreeData.RETRIEVAL_TYPE.class, iHiddenData, String.class, StringHelpers.GetCurrentMethodName(),
              GetRemotableName(), mROID);
   }

}
