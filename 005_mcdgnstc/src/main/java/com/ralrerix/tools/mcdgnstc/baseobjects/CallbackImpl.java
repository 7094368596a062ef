/*
 * Fans update notifications out to observers registered in this process and to every connected
 * remote peer. Single updates are only queued on a CallbackThread; the collection overload of
 * Update does the delivery, snapshotting observers and connections under the lock, calling each
 * observer, then sending each set to every connection as an out-of-band remote command. A shared
 * CallbackSmartUpdate accumulates updates separately and is driven through GetSmartUpdate and
 * SmartTimeoutUpdate. One read-write lock guards the observer map and the connection list.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.CallbackSmartUpdate;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.CommandAttributes;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteObjectRegistry;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.SingletonVoidCommands;
import com.ralrerix.tools.mcdgnstc.pluginapi.Callback;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class CallbackImpl implements Callback
{
    private static final long        serialVersionUID         = 1L;
    /**
     * Keyed by the observer itself, so registering an equal observer twice keeps a single entry,
     * and it is notified once per parameter set.
     */
    private final HashMap<Observer, Observer> mObservers;

    /**
     * A Vector allows duplicates: adding the same connection twice sends every update to it twice,
     * and RemoveConnectivity drops only one occurrence.
     */
    private Vector<ConnectionWrapperManaged> mConnectionWrappers;
    private CallbackSmartUpdate mSmartUpdate;

    /**
     * Guards both mObservers and mConnectionWrappers; every access in this class takes the write
     * lock, even the snapshot copy in Update.
     */
    private final ReentrantReadWriteLock mRWLock;
    private final LoggingCleaner      mCleaner;
    private final CallbackThread      mCallbackThread;


    /**
     * The smart-update helper and the callback thread both get a back-reference to this object and
     * the min/max unsuppression intervals. With iRegister, this object is registered as a
     * singleton in the remote object registry and that registration is handed to mCleaner, whose
     * Clean runs in this object's Clean.
     */
    public CallbackImpl( final boolean iRegister, final long iCallbackUnsupressionIntervalMin, final long iCallbackUnsupressionIntervalMax ) throws RemoteException, ConnectionClosedException
    {
        mRWLock = new ReentrantReadWriteLock();
        mConnectionWrappers = new Vector<ConnectionWrapperManaged>();
        mObservers = new HashMap<Observer, Observer>();

        mSmartUpdate = new CallbackSmartUpdate( this, iCallbackUnsupressionIntervalMin, iCallbackUnsupressionIntervalMax );
        mCallbackThread = new CallbackThread( this, iCallbackUnsupressionIntervalMin, iCallbackUnsupressionIntervalMax );

        mCleaner = new LoggingCleaner();

        if ( iRegister )
            mCleaner.Add( RemoteObjectRegistry.GetRemoteObjectRegistry().RegisterSingleton( this ) );
    }


    public void Initialize() throws DiagnosticException
    {
    }


    public void AddConnectivity( final ConnectionWrapperManaged iConnectionWrapper )
    {
        mRWLock.writeLock().lock();
        try
        {
            mConnectionWrappers.add( iConnectionWrapper );
        }
        finally
        {
            mRWLock.writeLock().unlock();
        }
    }


    public void RemoveConnectivity( final ConnectionWrapperManaged iConnectionWrapper )
    {
        mRWLock.writeLock().lock();
        try
        {
            mConnectionWrappers.remove( iConnectionWrapper );
        }
        finally
        {
            mRWLock.writeLock().unlock();
        }
    }


    public void Register( final Observer iObserver )
    {
        mRWLock.writeLock().lock();
        try
        {
            mObservers.put( iObserver, iObserver );
        }
        finally
        {
            mRWLock.writeLock().unlock();
        }
    }


    public void Unregister( final Observer iObserver )
    {
        mRWLock.writeLock().lock();
        try
        {
            mObservers.remove( iObserver );
        }
        finally
        {
            mRWLock.writeLock().unlock();
        }
    }


    public void Update( final ObserverLevels iLevels ) throws DiagnosticException
    {
        // Falls back to the empty string when the global state has no LocalMachineName.
        final String lNodeName = StateContainer.GetGlobalState().GetState( "LocalMachineName", "" );
        Update( lNodeName, iLevels );
    }


    public void Update( final String iNodeName, final ObserverLevels iLevels ) throws DiagnosticException
    {
        // Only queues the node name and levels on the callback thread; this call notifies no
        // observer or connection itself.
        mCallbackThread.Add( iNodeName, iLevels );
    }
    

    public void Update( final Collection<UpdateParameterSet> iUpdateParameterSets ) throws DiagnosticException
    {
        // Copies are taken under the lock and delivery runs outside it, so the lock is not held
        // while observers run or remote sends wait, and registrations made meanwhile only affect
        // later deliveries.
        Vector<ConnectionWrapperManaged> lConnectionWrappers = new Vector<ConnectionWrapperManaged>();
        ArrayList<Observer> lObservers = new ArrayList<Observer>();

        mRWLock.writeLock().lock();
        try
        {
            lConnectionWrappers.addAll( mConnectionWrappers );
            lObservers.addAll( mObservers.values() );
        }
        finally
        {
            mRWLock.writeLock().unlock();
        }
        
        for ( final UpdateParameterSet lUpdateParameterSet : iUpdateParameterSets )
        {
            // The observer name list is built only when verbose tracing is on; observers named A
            // and B give "A, B".
            StringBuffer lObserverNameList = new StringBuffer();
            boolean lFirstTime = true;
            for ( final Observer lObserver : lObservers )
            {
                if ( Logger.GetLogger().IsOn( "CallbackTraceVerbose" ) )
                {
                    if ( lFirstTime )
                    {
                        lFirstTime = false;
                        lObserverNameList.append( lObserver.GetName() );
                    }
                    else
                    {
                        lObserverNameList.append(", " + lObserver.GetName());
                    }
                }
                
                // An exception from an observer is not caught here, so it ends this call before
                // the remote sends for this set and before any remaining parameter sets.
                lObserver.Update( lUpdateParameterSet.mNodeName, lUpdateParameterSet.mLevels );
            }
            
            if ( Logger.GetLogger().IsOn( "CallbackTrace" ) )
            {
                Logger.GetLogger().Log( "CallbackTrace", "Update Observer (" + lObservers.size() + "): NodeName: " + lUpdateParameterSet.mNodeName + ", Levels: " + lUpdateParameterSet.mLevels.GetLoggableString() );
            }
            if ( Logger.GetLogger().IsOn( "CallbackTraceVerbose" ) )
            {
                Logger.GetLogger().Log( "CallbackTraceVerbose", "Update Observer (" + lObservers.size() + "): [" + lObserverNameList.toString() + "], NodeName: " + lUpdateParameterSet.mNodeName + ", Levels: " + lUpdateParameterSet.mLevels.GetLoggableString() );
            }
            
            // Each parameter set reaches all local observers first, then every connection.
            for ( final ConnectionWrapperManaged lConnectionWrapper : lConnectionWrappers )
            {
                if ( Logger.GetLogger().IsOn( "CallbackTrace" ) )
                {
                    Logger.GetLogger().Log( "CallbackTrace", "Sending callback to " + lConnectionWrapper.GetConnectionInfo().GetNodeName() + ", Parameter Set NodeName: " + lUpdateParameterSet.mNodeName + ", Levels: "
                            + lUpdateParameterSet.mLevels.GetLoggableString() );
                }
                try
                {
                    // Sent out of band (OOB_YES), with the node name and levels as typed transient
                    // parameters; the command name is this method's own name and the remotable
                    // name is "Callback".
                    SingletonVoidCommands.Command2TransientParam.RunCommand( lConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_YES, lUpdateParameterSet.mNodeName, String.class, lUpdateParameterSet.mLevels, ObserverLevels.class, StringHelpers.GetCurrentMethodName(), GetRemotableName() );
                }
                catch (final DiagnosticException e)
                {
                    // a failed delivery to one connection does not stop the others
                }
            }
        }
    }


    public SmartUpdate GetSmartUpdate(  final String iNodeName,
                                        final ObserverLevels iObserverLevels )
    {
        // Both overloads add to the one shared CallbackSmartUpdate and return that same instance,
        // so every caller works on the accumulated state.
        mSmartUpdate.Add( iNodeName, iObserverLevels );
        return mSmartUpdate;
    }


    public SmartUpdate GetSmartUpdate( final ObserverLevels iObserverLevels )
    {
        mSmartUpdate.Add( iObserverLevels );
        return mSmartUpdate;
    }


    public boolean SmartTimeoutUpdate()
    {
        return mSmartUpdate.TimeoutUpdate();
    }


    @Deprecated
    public void Finalize()
    {
        Clean();
    }


    public String GetRemotableName()
    {
        return "Callback";
    }


    public String GetMachineName()
    {
        // Reads the local machine name from global state on each call rather than storing it, so
        // it follows later changes to LocalMachineName.
        return StateContainer.GetGlobalState().GetState( "LocalMachineName", "" );
    }


    public void Clean()
    {
        // Cleans the callback thread first, then lets the cleaner release the registry
        // registration made in the constructor.
        mCallbackThread.Clean();
        mCleaner.Clean();
    }
}
