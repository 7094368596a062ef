/*
 * Client-side proxy for a remote "Destinations" object: each call is sent through a
 * ConnectionWrapperManaged as a command carrying the current method name, the remotable name
 * "Destinations" and this stub's ROID. Destination results come back wrapped by the matching stub
 * type's sFunctor. Destination names, looked-up destination stubs and the default name are cached
 * in a private Caches object. Any call that creates, deletes or restores destinations clears all
 * three caches before it runs, so later reads ask the remote side again.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.CommandAttributes;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.FunctorAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonMultitonReturnCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonTransientCollectionReturnCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonTransientReturnCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonVoidCommands;
import com.ralrerix.tools.mcdgnstc.pluginapi.Destination;
import com.ralrerix.tools.mcdgnstc.pluginapi.DestinationEmail;
import com.ralrerix.tools.mcdgnstc.pluginapi.DestinationFile;
import com.ralrerix.tools.mcdgnstc.pluginapi.DestinationFtp;
import com.ralrerix.tools.mcdgnstc.pluginapi.DestinationFtps;
import com.ralrerix.tools.mcdgnstc.pluginapi.DestinationHttp;
import com.ralrerix.tools.mcdgnstc.pluginapi.Destinations;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverCachesAbstract;

import java.util.Collection;
import java.util.HashMap;

/**
 * Read methods are answered from mCaches when they can; every other method always goes to the
 * remote side.
 */
public class DestinationsStub implements Destinations, Remotable.Stub{
static final long serialVersionUID = 1;

/**
 * Private, so stubs are built only through sFunctor. A null wrapper trips the assert when
 * assertions are enabled and otherwise throws RemoteException. A null ROID is only asserted.
 */
private DestinationsStub(
  ConnectionWrapperManaged iConnectionWrapper
  , final String iROID
  , final String iMachineName
)throws RemoteException{
  if(iConnectionWrapper == null){
    assert false;
    throw new RemoteException("iConnectionWrapper cannot be null");
  }
  assert iROID != null;
  mConnectionWrapper = iConnectionWrapper;
  mROID = iROID;
  mMachine = iMachineName;
  mCaches = new Caches(iMachineName);
}

/**
 * Transient and non-final so that SetConnectionWrapper can attach a new connection to an existing
 * stub.
 */
private transient ConnectionWrapperManaged mConnectionWrapper;
private final String mROID;
private final String mMachine;
/**
 * Holds the cached names, stubs and default name for this stub only; it starts empty.
 */
private final transient Caches mCaches;

/**
 * Factory that the command layer is handed to wrap a returned remote reference as a
 * DestinationsStub; New forwards its arguments to the private constructor.
 */
static public final transient FunctorAbstract<Destinations,DestinationsStub> sFunctor = new FunctorAbstract<Destinations,DestinationsStub>(){
  private static final long serialVersionUID = 1;
  @Override
  public DestinationsStub New(
    ConnectionWrapperManaged iConnectionWrapper
    , final String iROID
    , final String iMachineName
  )throws RemoteException{
    assert iConnectionWrapper != null;
    assert iROID != null;
    return new DestinationsStub(iConnectionWrapper, iROID, iMachineName);
  }
};

@Override
public DestinationFtps CreateNewFtpsDestination(
  final java.lang.String iDestinationName
  , final java.lang.String iAddress
  , final java.lang.String iUserId
  , final java.lang.String iPassword
) throws DiagnosticException{
  // All caches are dropped before the call because a new destination makes the cached name list
  // and default name possibly stale. Each String argument is sent paired with its class.
  mCaches.ClearCaches();
  return MultitonMultitonReturnCommands.Command4TransientParam
    .RunCommand(
      mConnectionWrapper
      , CommandAttributes.OOB_ENUM.OOB_NO
      , iDestinationName, java.lang.String.class
      , iAddress, java.lang.String.class
      , iUserId, java.lang.String.class
      , iPassword, java.lang.String.class
      , StringHelpers.GetCurrentMethodName()
      , GetRemotableName()
      , mROID
      , DestinationFtpsStub.sFunctor
    );
}

@Override
public DestinationFtp CreateNewFtpDestination(
  final java.lang.String iDestinationName
  , final java.lang.String iAddress
  , final java.lang.String iUserId
  , final java.lang.String iPassword
) throws DiagnosticException{
  // Same flow as the FTPS case, but the result is wrapped by DestinationFtpStub.sFunctor.
  mCaches.ClearCaches();
  return MultitonMultitonReturnCommands.Command4TransientParam
    .RunCommand(
      mConnectionWrapper
      , CommandAttributes.OOB_ENUM.OOB_NO
      , iDestinationName, java.lang.String.class
      , iAddress, java.lang.String.class
      , iUserId, java.lang.String.class
      , iPassword, java.lang.String.class
      , StringHelpers.GetCurrentMethodName()
      , GetRemotableName()
      , mROID
      , DestinationFtpStub.sFunctor
    );
}

@Override
public DestinationEmail CreateNewEmailDestination(
  final java.lang.String iDestinationName
  , final java.lang.String iAddress
  , final java.lang.String iUserId
  , final java.lang.String iPassword
) throws DiagnosticException{
  // Same flow as the FTPS case, but the result is wrapped by DestinationEmailStub.sFunctor.
  mCaches.ClearCaches();
  return MultitonMultitonReturnCommands.Command4TransientParam
    .RunCommand(
      mConnectionWrapper
      , CommandAttributes.OOB_ENUM.OOB_NO
      , iDestinationName, java.lang.String.class
      , iAddress, java.lang.String.class
      , iUserId, java.lang.String.class
      , iPassword, java.lang.String.class
      , StringHelpers.GetCurrentMethodName()
      , GetRemotableName()
      , mROID
      , DestinationEmailStub.sFunctor
    );
}

@Override
public DestinationHttp CreateNewHttpDestination(
  final java.lang.String iDestinationName
  , final java.lang.String iAddress
  , final java.lang.String iUserId
  , final java.lang.String iPassword
) throws DiagnosticException{
  // Same flow as the FTPS case, but the result is wrapped by DestinationHttpStub.sFunctor.
  mCaches.ClearCaches();
  return MultitonMultitonReturnCommands.Command4TransientParam
    .RunCommand(
      mConnectionWrapper
      , CommandAttributes.OOB_ENUM.OOB_NO
      , iDestinationName, java.lang.String.class
      , iAddress, java.lang.String.class
      , iUserId, java.lang.String.class
      , iPassword, java.lang.String.class
      , StringHelpers.GetCurrentMethodName()
      , GetRemotableName()
      , mROID
      , DestinationHttpStub.sFunctor
    );
}

@Override
public DestinationFile CreateNewFileDestination(
  final java.lang.String iDestinationName
) throws DiagnosticException{
  // A file destination takes only a name, so the one-parameter command form is used.
  mCaches.ClearCaches();
  return MultitonMultitonReturnCommands.Command1TransientParam
    .RunCommand(
      mConnectionWrapper
      , CommandAttributes.OOB_ENUM.OOB_NO
      , iDestinationName, java.lang.String.class
      , StringHelpers.GetCurrentMethodName()
      , GetRemotableName()
      , mROID
      , DestinationFileStub.sFunctor
    );
}

@Override
public void DeleteDestination(
  final java.lang.String iDestinationName
) throws DiagnosticException{
  // Clearing first means a stub for the deleted name cached by GetByName is not handed out again.
  mCaches.ClearCaches();
  MultitonVoidCommands.Command1TransientParam
    .RunCommand(
      mConnectionWrapper
      , CommandAttributes.OOB_ENUM.OOB_NO
      , iDestinationName, java.lang.String.class
      , StringHelpers.GetCurrentMethodName()
      , GetRemotableName()
      , mROID
    );
}

@Override
public java.util.Collection<String> EnumerateAllNames() throws DiagnosticException{
  // The same collection object is returned to every caller until the caches are cleared. If the
  // remote side returns null, nothing is cached and the next call asks again.
  if (mCaches.mDestinationNames != null) return mCaches.mDestinationNames;
  mCaches.mDestinationNames = MultitonTransientCollectionReturnCommands.CommandNoParam
    .RunCommand(
      mConnectionWrapper
      , CommandAttributes.OOB_ENUM.OOB_NO
      , StringHelpers.GetCurrentMethodName()
      , GetRemotableName()
      , mROID
    );
  return mCaches.mDestinationNames;
}

@Override
public Destination GetByName(
  final java.lang.String iDestinationName
) throws DiagnosticException{
  // The map is created lazily. On a hit, for example a second GetByName("a"), the cached stub is
  // returned with no remote call.
  Destination lDestination = null;
  if(mCaches.mDestinations != null){
    lDestination = mCaches.mDestinations.get(iDestinationName);
    if(lDestination != null){
      return lDestination;
    }
  }else{
    mCaches.mDestinations = new HashMap<String, Destination>();
  }
  // The remote side is first wrapped as a generic DestinationStub only so that its type, ROID and
  // machine name can be read.
  lDestination = MultitonMultitonReturnCommands.Command1TransientParam
    .RunCommand(
      mConnectionWrapper
      , CommandAttributes.OOB_ENUM.OOB_NO
      , iDestinationName, java.lang.String.class
      , StringHelpers.GetCurrentMethodName()
      , GetRemotableName()
      , mROID
      , DestinationStub.sDestinationFunctor
    );
  // replace the generic stub with the stub matching the destination type
  switch(lDestination.GetType()){
  case FTPS:
    lDestination = DestinationFtpsStub.sFunctor.Create(mConnectionWrapper, lDestination.ROID(), lDestination.GetMachineName());
    break;
  case FTP:
    lDestination = DestinationFtpStub.sFunctor.Create(mConnectionWrapper, lDestination.ROID(), lDestination.GetMachineName());
    break;
  case EMAIL:
    lDestination = DestinationEmailStub.sFunctor.Create(mConnectionWrapper, lDestination.ROID(), lDestination.GetMachineName());
    break;
  case HTTP:
    lDestination = DestinationHttpStub.sFunctor.Create(mConnectionWrapper, lDestination.ROID(), lDestination.GetMachineName());
    break;
  case FILE:
    lDestination = DestinationFileStub.sFunctor.Create(mConnectionWrapper, lDestination.ROID(), lDestination.GetMachineName());
    break;
  // For any other type the generic stub is kept and cached as it is.
  default:
    //DO Nothing
  }
  // The stub is cached under the name the caller asked for, so different spellings of one
  // destination get separate entries.
  mCaches.mDestinations.put(iDestinationName, lDestination);
  return lDestination;
}

@Override
public java.lang.String GetDefaultDestinationName() throws DiagnosticException{
  // A null cached value means not fetched yet, so a remote default of null is fetched again on
  // every call.
  if(mCaches.mDefaultDestinationName != null) return mCaches.mDefaultDestinationName;
  mCaches.mDefaultDestinationName = MultitonTransientReturnCommands.CommandNoParam
    .RunCommand(
      mConnectionWrapper
      , CommandAttributes.OOB_ENUM.OOB_NO
      , StringHelpers.GetCurrentMethodName()
      , GetRemotableName()
      , mROID
    );
  return mCaches.mDefaultDestinationName;
}

@Override
public void SetDefaultDestinationName(
  final java.lang.String iDestinationName
) throws DiagnosticException{
  // The cache is updated only after the remote call returns without throwing. The name list and
  // stub map are left alone because they do not change.
  MultitonVoidCommands.Command1TransientParam
    .RunCommand(
      mConnectionWrapper
      , CommandAttributes.OOB_ENUM.OOB_NO
      , iDestinationName, java.lang.String.class
      , StringHelpers.GetCurrentMethodName()
      , GetRemotableName()
      , mROID
    );
  mCaches.mDefaultDestinationName = iDestinationName;
}

@Override
public void RestoreDestinationsFromFile() throws DiagnosticException{
  // The caches are cleared first, so names, stubs and the default are fetched again after the
  // restore.
  mCaches.ClearCaches();
  MultitonVoidCommands.CommandNoParam
  .RunCommand(
    mConnectionWrapper
    , CommandAttributes.OOB_ENUM.OOB_NO
    , StringHelpers.GetCurrentMethodName()
    , GetRemotableName()
    , mROID
    );
}

@Override
public String ROID() {
  return mROID;
}

@Override
public void SetROID(String iID) {
  // The ROID is final, so this only fails an assertion when assertions are enabled and otherwise
  // does nothing.
  assert false;
}

@Override
@Deprecated
public void Finalize() {
  // Delegates to Clean, which releases the cache observer.
  Clean();
}

@Override
public String GetRemotableName() {
  // Sent with every command as the name of the remote object to address.
  return "Destinations";
}

@Override
public String GetMachineName() {
  return mMachine;
}

@Override
public void Clean() {
  mCaches.Clean();
}

/**
 * Each field is null until first fetched, and ClearCaches sets all three back to null. It extends
 * ObserverCachesAbstract and registers as a non-GUI, non-machine-specific observer for the given
 * machine.
 */
private static class Caches extends ObserverCachesAbstract{

  public Caches(String iMachineName) {
    super(
      iMachineName
      , "DestinationsStub_Caches"
      , Observer.OBSERVER_TYPE.OBSERVER_NOT_GUI
      , ObserverCachesAbstract.MACHINE_SPECIFIC.MACHINE_SPECIFIC_NO
    );
    // Leaves all three caches unfetched before the first call.
    ClearCaches();
  }

  private HashMap<String, Destination> mDestinations;
  private Collection<String>           mDestinationNames;
  private String                       mDefaultDestinationName;

  @Override
  public void ClearCaches() {
    mDestinationNames = null;
    mDestinations = null;
    mDefaultDestinationName = null;
  }
}

@Override
public void SetConnectionWrapper(
  ConnectionWrapperManaged iConnectionWrapperManaged) {
  // Later commands use the new wrapper; the caches are left as they are.
  mConnectionWrapper = iConnectionWrapperManaged;
}


}
