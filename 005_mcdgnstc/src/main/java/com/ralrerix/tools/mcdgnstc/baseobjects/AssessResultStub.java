/*
 * Acts as the client-side proxy for an AssessResult held on another machine. Each interface call
 * becomes a remote command carrying the calling method's name, the remotable name "AssessResult"
 * and the remote object id, sent over the managed connection. Read-only answers are cached lazily
 * in plain fields or in two nested cache holders, where null means not fetched yet; Add and
 * Disable empty those holders before sending, so later reads go back to the remote side.
 * Operations that add files or content to package info fail locally with a DiagnosticException.
 * Only the object id and machine name survive serialization.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.CommandAttributes;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.FunctorAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonTransientCollectionReturnCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonTransientReturnCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonVoidCommands;
import com.ralrerix.tools.mcdgnstc.logminer.producer.ExtractorType;
import com.ralrerix.tools.mcdgnstc.pluginapi.Actions;
import com.ralrerix.tools.mcdgnstc.pluginapi.AssessResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotFoundException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverCachesAbstract;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.TSPackage;
import com.ralrerix.tools.mcdgnstc.pluginapi.TSPackageEntry;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Collection;
import java.util.HashMap;

public class AssessResultStub implements AssessResult, Remotable.Stub
{
    static final long                  serialVersionUID = 1L;


    /**
     * Not serialized, so a deserialized stub holds null here until SetConnectionWrapper is called;
     * every remote call in this class passes it through.
     */
    private transient ConnectionWrapperManaged mConnectionWrapper;
    
    
    /**
     * Identifies the remote object on the far side and is sent with every command; together with
     * mMachine it is the only state kept across serialization.
     */
    private final String               mROID;
    private final String               mMachine;
    /**
     * Fetched on first request and then reused; neither ClearCaches nor Disable resets these two,
     * so once fetched they stay cached for the stub's lifetime, and they come back null after
     * deserialization because they are transient.
     */
    private transient String           mGUID;
    private transient String           mPluginIdentifier;

    /**
     * Kept as two holders so Add can drop just the results-and-actions answers while the
     * package-info answers survive; ClearCaches and Disable empty both.
     */
    private transient AddCaches             mAddCaches;
    private transient TSPackageCaches       mTSPackageCaches;
    

    /**
     * Factory that builds a stub of this type from a connection, object id and machine name; its
     * null checks are asserts, so they apply only when assertions are enabled.
     */
    public static final transient FunctorAbstract<AssessResult, AssessResultStub> sFunctor = new FunctorAbstract<AssessResult, AssessResultStub>()
                               {
                                   private static final long serialVersionUID = 1L;

                                   public AssessResultStub New(  final ConnectionWrapperManaged iConnectionWrapper,
                                                                 final String iROID,
                                                                 final String iMachineName ) throws RemoteException
                                   {
                                       assert iConnectionWrapper != null;
                                       assert iROID != null;
                                       return new AssessResultStub(iConnectionWrapper, iROID, iMachineName);
                                   }
                               };
    
    
    /**
     * A null connection is rejected even with assertions disabled (assert false, then
     * RemoteException), whereas a null id is caught only by the assert. Both cache holders start
     * empty for the given machine.
     */
    public AssessResultStub( final ConnectionWrapperManaged iConnectionWrapper, final String iROID, final String iMachineName ) throws RemoteException
    {
        if ( iConnectionWrapper == null )
        {
            assert false;
            throw new RemoteException( "iConnectionWrapper cannot be null" ); 
        }
        assert iROID != null;
        
        mConnectionWrapper = iConnectionWrapper;
        mROID = iROID;
        mMachine = iMachineName;
        mGUID = null;
        mPluginIdentifier = null;
        
        mAddCaches = new AddCaches(iMachineName);
        mTSPackageCaches = new TSPackageCaches(iMachineName);
    }

    
    public String GetPluginIdentifier() throws DiagnosticException
    {
        if ( mPluginIdentifier != null )
            return mPluginIdentifier;
        
        // The command name comes from StringHelpers.GetCurrentMethodName, so the remote side is
        // addressed by this method's own name; renaming the method changes which command is sent.
        mPluginIdentifier = MultitonTransientReturnCommands.CommandNoParam.RunCommand( mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID );
        return mPluginIdentifier;
    }


    public void Disable() throws DiagnosticException
    {
        // Caches are emptied before the command is sent, so even if the remote call throws, the
        // next reads query the remote object again.
        mAddCaches.ClearCaches();
        mTSPackageCaches.ClearCaches();
        MultitonVoidCommands.CommandNoParam.RunCommand( mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID );
    }


    public Boolean IsDisabled() throws DiagnosticException
    {
        // Not cached: the disabled state is asked of the remote object on every call.
        return MultitonTransientReturnCommands.CommandNoParam.RunCommand( mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID );
    }


    public Collection<PlugInResult> GetPIRs() throws DiagnosticException
    {
        // null marks an answer not yet fetched; an empty collection returned by the remote side is
        // cached like any other result.
        if ( mAddCaches.mPIRs != null )
            return mAddCaches.mPIRs;
        
        mAddCaches.mPIRs = MultitonTransientCollectionReturnCommands.CommandNoParam.RunCommand( mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID );
        return mAddCaches.mPIRs;
    }
    

    public Collection<Actions> GetActions() throws DiagnosticException
    {
        if ( mAddCaches.mActions != null )
            return mAddCaches.mActions;
        
        mAddCaches.mActions = MultitonTransientCollectionReturnCommands.CommandNoParam.RunCommand( mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID );
        return mAddCaches.mActions;
    }
    
    
    public void Add( final PlugInResult iPIR, final Actions iActions ) throws DiagnosticException
    {
        assert iPIR != null;
        assert iActions != null;

        // The new result can change what GetPIRs, GetActions and GetActionsByActionName return, so
        // their caches are dropped first; the package-info caches are left alone.
        mAddCaches.ClearCaches();
        // Both arguments are sent as transient values, each paired with its class so the remote
        // side receives them typed.
        MultitonVoidCommands.Command2TransientParam.RunCommand( mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, iPIR, PlugInResult.class, iActions, Actions.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID );
    }
    

    public Actions GetActionsByActionName( final String iActionName ) throws DiagnosticException, NotFoundException
    {
        assert iActionName != null;
        
        // Lookup is per action name. A null answer from the remote side is stored, but get returns
        // null for it again, so that name is fetched anew on each call.
        Actions lActions = mAddCaches.mActionsByName.get(iActionName);
        if ( lActions != null )
            return lActions;
        
        lActions = MultitonTransientReturnCommands.Command1TransientParam.RunCommand( mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, iActionName, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID );
        mAddCaches.mActionsByName.put( iActionName, lActions );
        return lActions;
    }
    

    public void AddFileToTSPackageInfo( final String iMachineName, final String iName, final String iFileName ) throws DiagnosticException
    {
        assert iMachineName != null;
        assert iName != null;
        assert iFileName != null;

        // assert false makes the call fail loudly when assertions are on; without them the
        // exception below still rejects the call, so this operation is never forwarded.
        assert false;
        throw new DiagnosticException( "Cannot call AddFileToTSPackageInfo remotely" );
    }
    

    public void AddContentToTSPackageInfo( final String iMachineName, final String iName, final byte[] iValue ) throws DiagnosticException
    {
        assert iMachineName != null;
        assert iName != null;
        assert iValue != null;
        
        assert false;
        throw new DiagnosticException( "Cannot call AddContentToTSPackageInfo remotely" );
    }
    

    public void AddTSPackageInfoToTSPackage( final TSPackage iTSPackage ) throws DiagnosticException
    {
        assert iTSPackage != null;

        // The package goes through the multiton-parameter command variant rather than the
        // transient-value variants used for plain arguments elsewhere in this class.
        MultitonVoidCommands.Command1MultitonParam.RunCommand( mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, iTSPackage, TSPackage.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID );
    }


    public void AddContentToTSPackageInfo( final String iMachineName, final String iName, final byte[] iValue, final ExtractorType iLogType ) throws DiagnosticException
    {
        // Same local-only rule as the shorter overload; the assert carries the message so the
        // failure reads the same with or without assertions.
        assert false : "Cannot call AddContentToTSPackageInfo remotely";
        throw new DiagnosticException( "Cannot call AddContentToTSPackageInfo remotely" );
    }


    public void AddFileToTSPackageInfo( final String iMachineName, final String iName, final String iFileName, final ExtractorType iLogType ) throws DiagnosticException
    {
        assert false : "Cannot call AddFileToTSPackageInfo remotely";
        throw new DiagnosticException( "Cannot call AddFileToTSPackageInfo remotely" );
    }

    
    public void AddFileToTSPackageInfoEx( final String iMachineName, final String iName, final String iFileName, final ExtractorType iLogType, final Integer iRedirectionMode ) throws DiagnosticException
    {
        assert false : "Cannot call AddFileToTSPackageInfoEx remotely";
        throw new DiagnosticException( "Cannot call AddFileToTSPackageInfoEx remotely" );
    }


    public Boolean HasTSPackageInfo() throws DiagnosticException
    {
        // Cached in the package-info holder, which Add does not clear; only ClearCaches and
        // Disable reset it.
        if ( mTSPackageCaches.mHasTSPackageInfo != null )
            return mTSPackageCaches.mHasTSPackageInfo;
        
        mTSPackageCaches.mHasTSPackageInfo = MultitonTransientReturnCommands.CommandNoParam.RunCommand( mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID );
        return mTSPackageCaches.mHasTSPackageInfo;
    }
    

    public String GUID() throws DiagnosticException
    {
        if ( mGUID != null )
            return mGUID;
        
        mGUID = MultitonTransientReturnCommands.CommandNoParam.RunCommand( mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID );
        return mGUID;
    }


    public Collection<TSPackageEntry> GetTSPackageEntrys() throws DiagnosticException
    {
        if ( mTSPackageCaches.mTSPackageEntrys != null )
            return mTSPackageCaches.mTSPackageEntrys;
        
        mTSPackageCaches.mTSPackageEntrys = MultitonTransientCollectionReturnCommands.CommandNoParam.RunCommand( mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID );
        return mTSPackageCaches.mTSPackageEntrys;
    }
    

    public Chunker StartChunk() throws DiagnosticException
    {
        // The Chunker comes back from the remote side, and this stub is attached to it through
        // AddAssessResult before it is handed to the caller.
        final Chunker lChunker = MultitonTransientReturnCommands.CommandNoParam.RunCommand( mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID );
        lChunker.AddAssessResult(this);
        return lChunker; 
    }


    public Chunker.Chunk hGetChunk( final Integer iHandle ) throws DiagnosticException
    {
        // Each chunk is fetched fresh by its integer handle; nothing here is cached.
        return MultitonTransientReturnCommands.Command1TransientParam.RunCommand( mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, iHandle, Integer.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID );
    }


    /**
     * Drops every cached answer except the plugin identifier and GUID, so the next reads of those
     * answers query the remote object.
     */
    public void ClearCaches()
    {
        mAddCaches.ClearCaches();
        mTSPackageCaches.ClearCaches();
    }

    
    public String ROID()
    {
        return mROID;
    }
    
    
    public void SetROID( final String iID )
    {
        assert false;
    }

    
    @Deprecated
    public void Finalize()
    {
        Clean();
    }


    public String GetRemotableName()
    {
        // Sent with every command alongside mROID to name the kind of remote object addressed.
        return "AssessResult";
    }


    public String GetMachineName()
    {
        return mMachine;
    }


    public void Clean()
    {
        // Hands cleanup to each cache holder's inherited Clean, unlike ClearCaches, which only
        // resets their fields.
        mAddCaches.Clean();
        mTSPackageCaches.Clean();
    }
    
    
    /**
     * Holds the answers that Add invalidates, created for this stub's machine with a non-GUI
     * observer type and marked machine specific.
     */
    private static class AddCaches extends ObserverCachesAbstract
    {
        private Collection<PlugInResult> mPIRs;
        private Collection<Actions> mActions;
        private HashMap<String, Actions> mActionsByName;
        
        
        public AddCaches( final String iMachineName )
        {
            super( iMachineName, "AssessResultStub_AddCaches", Observer.OBSERVER_TYPE.OBSERVER_NOT_GUI, MACHINE_SPECIFIC.MACHINE_SPECIFIC_YES );
            // Ensures mActionsByName starts as an empty map rather than null, since
            // GetActionsByActionName reads it without a null check.
            ClearCaches();
        }
        

        public void ClearCaches()
        {
            mPIRs = null;
            mActions = null;
            // Replaced with a new empty map, which also forgets names whose stored Actions were
            // null.
            mActionsByName = new HashMap<String, Actions>();
        }
    }
    

    /**
     * Holds the package-info answers, which only ClearCaches and Disable invalidate.
     */
    private static class TSPackageCaches extends ObserverCachesAbstract
    {
        private Boolean                  mHasTSPackageInfo;
        private Collection<TSPackageEntry> mTSPackageEntrys;
        
        
        public TSPackageCaches( final String iMachineName )
        {
            super( iMachineName, "AssessResultStub_TSPackageCaches", Observer.OBSERVER_TYPE.OBSERVER_NOT_GUI, MACHINE_SPECIFIC.MACHINE_SPECIFIC_YES );
            ClearCaches();
        }
        
        
        public void ClearCaches()
        {
            mHasTSPackageInfo = null;
            mTSPackageEntrys = null;
        }
    }


    /**
     * Swaps the connection without touching any cache, so answers fetched over the old connection
     * keep being served.
     */
    public void SetConnectionWrapper( final ConnectionWrapperManaged iConnectionWrapperManaged )
    {
        mConnectionWrapper = iConnectionWrapperManaged;
    }


    private void readObject( final ObjectInputStream iIn ) throws IOException, ClassNotFoundException
    {
        // Default deserialization restores only mROID and mMachine; the cache holders are rebuilt
        // from mMachine because transient fields come back null and the getters dereference them
        // directly, while mGUID and mPluginIdentifier stay null and are fetched again on demand.
        iIn.defaultReadObject();
        mAddCaches = new AddCaches(mMachine);
        mTSPackageCaches = new TSPackageCaches(mMachine);
    }


    public AssessResult Get()
    {
        // The stub itself implements AssessResult, so it is returned as its own target.
        return this;
    }
}
