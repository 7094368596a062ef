/*
 * Acts as a client-side Fact by sending each call as a command over a managed connection. Each
 * command is named by this wrapper's remotable name "Fact", the calling method's own name and the
 * remote object id. The key, GUI name, help text and GUID are fetched once and then cached. The
 * result and the two dates are fetched on every call, because a Gather can change them. The
 * connection and the caches are transient. After deserialization they are null, so
 * SetConnectionWrapper must be called before the next remote call, and the cached strings are
 * fetched again.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.CommandAttributes;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.FunctorAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonTransientReturnCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonVoidCommands;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Fact;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;

import java.sql.Timestamp;

public class FactStub implements Fact, Remotable.Stub {
   static final long serialVersionUID = 1L;
   /**
    * Not final, so SetConnectionWrapper can attach a connection again after deserialization.
    */
   private transient ConnectionWrapperManaged mConnectionWrapper;
   /**
    * Fixed at construction and serialized; SetROID cannot change it.
    */
   private final String mROID;
   private final String mMachine;
   private transient String mKey;
   private transient String mGUIName;
   private transient String mHelpText;
   private transient String mGUID;
   
   /**
    * The factory used to build stubs from a connection, a remote object id and a machine name.
    */
   public static final transient FunctorAbstract<Fact, FactStub> sFunctor = new FunctorAbstract<Fact, FactStub>() {
      private static final long serialVersionUID = 1L;

      public FactStub New(ConnectionWrapperManaged iConnectionWrapper, String iROID, String iMachineName)
         throws RemoteException
      {
         assert iConnectionWrapper != null;
         assert iROID != null;
         return new FactStub(iConnectionWrapper, iROID, iMachineName);
      }
   };

   
   public FactStub(ConnectionWrapperManaged iConnectionWrapper, String iROID, String iMachineName)
      throws RemoteException
   {
      // A null connection fails the assert when assertions are enabled. Otherwise it is turned
      // into a RemoteException, so no stub is built without a connection.
      if (iConnectionWrapper == null) {
         assert false;
         throw new RemoteException("iConnectionWrapper cannot be null");
      }
      
      assert (iROID != null);
      mConnectionWrapper = iConnectionWrapper;
      mROID = iROID;
      mMachine = iMachineName;
      mKey = null;
      mGUIName = null;
      mHelpText = null;
      // The caches start empty; null means that value has not been fetched yet.
      mGUID = null;
   }

   @Deprecated
   @SuppressWarnings("unchecked")
   public void Gather(StateContainer ioStateContainer) throws DiagnosticException {
      assert (ioStateContainer != null);
      // The state container is sent as a transient parameter declared as StateContainer.class. The
      // command carries this method's own name as the operation to run, so renaming the method
      // changes what is requested.
      MultitonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, ioStateContainer, StateContainer.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
   }

   public PlugInResult GetResult() throws DiagnosticException {
      // Not cached, since the result is replaced by each Gather on the remote side.
      return (PlugInResult)MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
   }

   public Timestamp GetPreDate() throws DiagnosticException {
      // Fetched on each call for the same reason as the result: every Gather stamps it again.
      return (Timestamp)MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
   }

   public Timestamp GetPostDate() throws DiagnosticException {
      return (Timestamp)MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
   }

   public String GetKey() throws DiagnosticException {
      // A cached value is returned without a round trip. If the remote side returns null, nothing
      // is cached and every call asks again.
      if (mKey != null) {
         return mKey;
      }
      mKey = (String)MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
      return mKey;
   }

   public String GetGUIName() throws DiagnosticException {
      if (mGUIName != null) {
         return mGUIName;
      }
      // Same fetch-once pattern as GetKey.
      mGUIName = (String)MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
      return mGUIName;
   }

   public String GetHelpText() throws DiagnosticException {
      if (mHelpText != null) {
         return mHelpText;
      }
      mHelpText = (String)MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
      return mHelpText;
   }

   public String GetGUID() throws DiagnosticException {
      if (mGUID != null) {
         return mGUID;
      }
      // The GUID belongs to the remote object, so it is fetched from that object instead of being
      // generated here.
      mGUID = (String)MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
      return mGUID;
   }

   public String ROID() { return mROID; }
   /**
    * The id is fixed when the stub is built. With assertions enabled this call fails; without them
    * it does nothing.
    */
   public void SetROID(String iID) { assert ( false); }

   @Deprecated
   public void Finalize() { Clean(); }
   public String GetRemotableName() { return "Fact"; }
   public String GetMachineName() { return mMachine; }
   /**
    * Nothing is held locally to release, so Clean and Finalize do nothing.
    */
   public void Clean() { }


   /**
    * Restores the connection, for example after deserialization has left it null.
    */
   public void SetConnectionWrapper(ConnectionWrapperManaged iConnectionWrapperManaged) {
      mConnectionWrapper = iConnectionWrapperManaged;
   }

}
