/*
 * Serves one Fact to remote callers by forwarding every Fact method to a wrapped instance. Set can
 * swap that instance at any time. Each instance registers itself with the remote object registry
 * as it is built, and keeps the registration result in a cleaner for Clean to release. Instances
 * are built only through sFunctor, because the constructor is private. The remote object id starts
 * as null and is held here, apart from the wrapped Fact. Clean releases the registration but keeps
 * the wrapped Fact.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.FunctorSNAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteObjectRegistry;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Fact;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;

import java.sql.Timestamp;

public class FactSN implements Fact, Remotable.SN<Fact> {
   static final long serialVersionUID = 1L;
   private String mROID;
   private Fact mFact;
   private final LoggingCleaner mCleaner;

   /**
    * The factory for server-side wrappers. It is built with the same "Fact" name that
    * GetRemotableName returns.
    */
   public static final transient FunctorSNAbstract<Fact, FactSN> sFunctor = new FunctorSNAbstract<Fact, FactSN>("Fact") {
      private static final long serialVersionUID = 1L;

      public FactSN New(Fact iT) throws RemoteException {
         // With assertions enabled, a null Fact fails here; otherwise it reaches the constructor.
         assert iT != null;
         return new FactSN(iT);
      }
   };

   private FactSN(Fact iFact) throws RemoteException {
      assert (iFact != null);
      // Null until SetROID is called. The wrapped Fact's own ROID is never consulted.
      mROID = null;
      mFact = iFact;
      mCleaner = new LoggingCleaner();
      // Registration happens inside the constructor, so every instance is registered before
      // sFunctor returns it.
      mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
   }

   @Deprecated
   public void Gather(StateContainer ioStateContainer) throws ConnectionClosedException,
      RemoteException, DiagnosticException
   {
      assert (ioStateContainer != null);
      // Forwards to the wrapped Fact's Gather; any exception from it reaches the caller unchanged.
      mFact.Gather(ioStateContainer);
   }

   public PlugInResult GetResult() throws ConnectionClosedException, RemoteException,
      DiagnosticException
   {
      return mFact.GetResult();
   }

   public Timestamp GetPreDate() throws ConnectionClosedException, RemoteException,
      DiagnosticException
   {
      return mFact.GetPreDate();
   }

   public Timestamp GetPostDate() throws ConnectionClosedException, RemoteException,
      DiagnosticException
   {
      return mFact.GetPostDate();
   }

   public String GetKey() throws ConnectionClosedException, RemoteException, DiagnosticException {
      return mFact.GetKey();
   }

   public String GetGUIName() throws ConnectionClosedException, RemoteException,
      DiagnosticException
   {
      return mFact.GetGUIName();
   }

   public String GetHelpText() throws ConnectionClosedException, RemoteException,
      DiagnosticException
   {
      return mFact.GetHelpText();
   }

   public String GetGUID() throws ConnectionClosedException, RemoteException, DiagnosticException {
      return mFact.GetGUID();
   }

   public String ROID() {
      return mROID;
   }

   public void SetROID(String iROID) {
      mROID = iROID;
   }

   @Deprecated
   public void Finalize() {
      Clean();
   }

   public String GetRemotableName() {
      return "Fact";
   }

   public String GetMachineName() {
      // Unlike ROID, the machine name is taken from the wrapped Fact rather than from this
      // wrapper.
      return mFact.GetMachineName();
   }

   public void Clean() {
      // Releases only the registry registration; the wrapped Fact is neither cleaned nor cleared.
      mCleaner.Clean();
   }

   public void Set(Fact iFact) {
      // Replaces the target of every later forwarded call without registering again.
      mFact = iFact;
   }

}
