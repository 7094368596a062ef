/*
 * Client-side worker: commands marked out-of-band are executed at once on the thread calling
 * HandleCommand, while in-band commands and read errors are handed to a ReaderClient. The Functor
 * creates that ReaderClient once and passes it to every worker it makes, so all of them feed one
 * reader and Clean on the Functor cleans it. The only out-of-band command executed is
 * "Callback_Update_Command", run through the bundle's connection after its traversed node list is
 * reset.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.readerthreads;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.ThreadPool;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.CommandAttributes;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.util.Iterator;

public class WorkerThreadClient implements WorkerThread
{
    private final WorkerThreadFunctor.PacketCommandBundle mPacketCommandBundle;
    private final ReaderClient mReaderImpl;
    /**
     * Null until an out-of-band command arrives; ExecuteCommand reads it, so it must be set first.
     */
    private CommandAttributes<?> mCommandAttributes;
    
    public static class Functor implements WorkerThreadFunctor, Cleanable
    {
        private final ReaderClient mReaderImpl;
        
        public Functor()
        {
            mReaderImpl = new ReaderClient();
        }
        
        @Override
        public WorkerThread GetWorkerThread( PacketCommandBundle iPacketCommandBundle )
        {
            WorkerThreadClient lWorkerThread = new WorkerThreadClient( iPacketCommandBundle, mReaderImpl );
            return lWorkerThread;
        }

        @Override
        public Reader GetReader()
        {
            return mReaderImpl;
        }

        @Override
        public void Clean()
        {
            mReaderImpl.Clean();
        }
        
    }
    
    private WorkerThreadClient( WorkerThreadFunctor.PacketCommandBundle iPacketCommandBundle, ReaderClient iReaderImpl )
    {
        mPacketCommandBundle = iPacketCommandBundle;
        mCommandAttributes = null;
        mReaderImpl = iReaderImpl;
    }

    @Override
    public void HandleCommand( ThreadPool iThreadPool, WorkerThreadFunctor.PacketCommandBundle iCommandBundle, CommandAttributes<?> iCommandAttributes ) 
    {
        assert( iCommandAttributes != null );
        
        if( iCommandAttributes.GetOOB() == CommandAttributes.OOB_ENUM.OOB_YES )
        {
            mCommandAttributes = iCommandAttributes;
            ExecuteCommand(); 
        }
        else
        {
            // In-band commands are queued with their bundle rather than executed here.
            mReaderImpl.Add( iCommandBundle, iCommandAttributes );
        }
    }

    @Override
    public void HandleErrorOnRead( WorkerThreadFunctor.PacketCommandBundle iCommandBundle, DiagnosticException ex )
    {
        mReaderImpl.AddError( iCommandBundle, ex );
    }
    
    private void ExecuteCommand()
    {
        assert( mCommandAttributes != null );
        assert( mCommandAttributes.GetOOB() == CommandAttributes.OOB_ENUM.OOB_YES );
        
        String lCommandName = mCommandAttributes.GetName();
        
        // Other out-of-band names are dropped without running; with assertions enabled this stops
        // with AssertionError.
        if( ! lCommandName.equals( "Callback_Update_Command" ) )
        {
            assert( false );
            return;
        }
        
        try
        {
            String lOriginalOriginator = null;
            // The first traversed node, if any, is taken as the original originator, else the
            // originator node name; for a list [N1, N2] that is N1.
            Iterator<String> i = mCommandAttributes.GetTraversedNodeList().iterator();
            if( i.hasNext() )
                lOriginalOriginator = i.next();
            else
                lOriginalOriginator = mCommandAttributes.GetOriginatorNodeName();
            
            // The list is reset to this bundle's node alone before the command is executed.
            mCommandAttributes.GetTraversedNodeList().clear();
            mCommandAttributes.GetTraversedNodeList().add( mPacketCommandBundle.mNodeName );
            mPacketCommandBundle.mConnectionWrapperManaged.GetConnection().ExecuteCommand( mCommandAttributes, lOriginalOriginator );
        }
        catch( DiagnosticException ex )
        {
            // Failures are only logged; no error goes back to the sender.
            Logger.GetLogger().Log( "Error", "Couldn't execute callback: " + ex.getLocalizedMessage() );
        }
        catch( Throwable ex )
        {
            assert( false );
            Logger.GetLogger().Log( "Error", "Couldn't execute callback: " + ex.getLocalizedMessage() );
        }
    }

    @Override
    public void run()
    {
        // Reached only when scheduled as a Runnable; it executes whatever attributes HandleCommand
        // stored earlier.
        assert( false );
        ExecuteCommand();
    }
}
