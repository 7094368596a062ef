/*
 * Server-side worker that processes one incoming command on a pool thread: HandleCommand stores
 * the attributes and submits the worker to the ThreadPool, and run either forwards the command to
 * another node when the Router says it needs routing or executes it locally. Any non-empty reply
 * packet is then sent back over the bundle's connection. Read errors, and any exception escaping
 * the main work of run, report the bundle's socket channel as dead to the ConnectionManager. Each
 * Functor call creates a fresh worker, while all share one ReaderServer.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.readerthreads;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.ThreadPool;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.CommandAttributes;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Router;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.Encoder;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.EncoderFactory;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.HexEncoder;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.Packetizer;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;

import java.util.Iterator;

public class WorkerThreadServer implements WorkerThread
{
    private final WorkerThreadFunctor.PacketCommandBundle mPacketCommandBundle;
    /**
     * Null until HandleCommand sets it; run reads it on a pool thread.
     */
    private CommandAttributes<?> mCommandAttributes;
    
    public static class Functor implements WorkerThreadFunctor, Cleanable
    {
        private final ReaderServer mReaderImpl;
        
        public Functor()
        {
            mReaderImpl = new ReaderServer();
        }
        
        @Override
        public WorkerThread GetWorkerThread( PacketCommandBundle iPacketCommandBundle )
        {
            // A new worker is bound to each bundle; only the reader is shared across workers.
            WorkerThreadServer lWorkerThread = new WorkerThreadServer( iPacketCommandBundle );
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
    
    private WorkerThreadServer( WorkerThreadFunctor.PacketCommandBundle iPacketCommandBundle )
    {
        mPacketCommandBundle = iPacketCommandBundle;
        mCommandAttributes = null;
    }

    @Override
    public void HandleCommand( ThreadPool iThreadPool, WorkerThreadFunctor.PacketCommandBundle iCommandBundle, CommandAttributes<?> iCommandAttributes ) throws DiagnosticException
    {
        assert( iCommandAttributes != null );
        
        mCommandAttributes = iCommandAttributes;
        // The command is processed later on a pool thread, so this returns before any reply
        // exists.
        iThreadPool.Execute( this ); 
    }

    @Override
    public void HandleErrorOnRead( WorkerThreadFunctor.PacketCommandBundle iCommandBundle, DiagnosticException ex )
    {
        // Any read error is treated as the connection dying; the exception itself is neither
        // logged nor inspected.
        mPacketCommandBundle.mConnectionManager.ConnectionDied( mPacketCommandBundle.mClientSocketChannel );
    }
    
    @Override
    public void run()
    {
        assert( mCommandAttributes != null );
        
        // Set only after the reply step completes, so every exit through a catch leaves it false
        // and the finally block reports the channel dead.
        boolean lSuccess = false;
        
        try
        {
            // Stays null or becomes empty when nothing should be sent back, for instance when
            // GetConnection returns null without throwing.
            String lPacketString = null;
            
            String lDestinationNodeName = mCommandAttributes.GetDestinationNodeName();
            if( Router.GetRouter().NeedsRouting( lDestinationNodeName ) )
            {
                ConnectionWrapperManaged lConnectionWrapper = null;
                try
                {
                    // A RemoteException here means no route to the destination; lConnectionWrapper
                    // stays null so the forwarding block below is skipped.
                    lConnectionWrapper = mPacketCommandBundle.mConnectionManager.GetConnection( lDestinationNodeName );
                }
                catch( RemoteException ex )
                {
                    // For in-band commands an error reply is built for the sender; out-of-band
                    // ones get an empty packet, so nothing is sent back.
                    if( mCommandAttributes.GetOOB() == CommandAttributes.OOB_ENUM.OOB_NO )
                    {
                        String lLocalMachineName = StateContainer.GetGlobalState().GetState( "LocalMachineName", "" );
                        DiagnosticException lEx = new DiagnosticException( "The command could not be routed to " + 
                            lDestinationNodeName + ". The connection from " + lLocalMachineName + " to " + 
                            Router.GetRouter().GetFirstStep( lDestinationNodeName ) + " is down." );
                        mCommandAttributes.GetCommand().SetError( lEx );
                        
                        // Send the failed command back to its original originator
                        String lOriginalOriginator = null;
                        // The first traversed node, if any, is the reply's target, else the
                        // originator name; for [N1, N2] the reply goes to N1 and the list becomes
                        // just this node.
                        Iterator<String> i = mCommandAttributes.GetTraversedNodeList().iterator();
                        if( i.hasNext() )
                            lOriginalOriginator = i.next();
                        else
                            lOriginalOriginator = mCommandAttributes.GetOriginatorNodeName();
                        mCommandAttributes.GetTraversedNodeList().clear();
                        mCommandAttributes.GetTraversedNodeList().add( mPacketCommandBundle.mNodeName );
                        Encoder lEncoder = EncoderFactory.GetDeaultEncoder();
                        // The error reply is addressed from this node to the original originator
                        // with the same packet ID and OOB_NO, using the default encoder and the
                        // incoming connection's chunking support.
                        lPacketString = Packetizer.CreatePacket( mPacketCommandBundle.mNodeName, lOriginalOriginator, mCommandAttributes.GetPacketID(), CommandAttributes.OOB_ENUM.OOB_NO, mCommandAttributes.GetTraversedNodeList(), mCommandAttributes.GetCommand(), lEncoder, mPacketCommandBundle.mConnectionWrapperManaged.GetConnection().GetSupportsChunking() );
                    }
                    else
                        lPacketString = "";
                }

                if( lConnectionWrapper != null )
                {
                    CommandAttributes<?> lReceivedCommandAttributes = null;
                                        
                    try
                    {
                        // On success the returned attributes are the reply from the forwarding
                        // connection.
                        lReceivedCommandAttributes = lConnectionWrapper.GetConnection().RunCommandRemotely( mCommandAttributes );
                    }
                    catch( DiagnosticException ex )
                    {
                        // On failure a reverse attributes object for this node is built, its
                        // traversal reset to this node, and an error naming the broken next hop
                        // attached, so the sender still gets a reply.
                        lReceivedCommandAttributes = mCommandAttributes.GetReverseCommandAttributes( mPacketCommandBundle.mNodeName );
                        lReceivedCommandAttributes.GetTraversedNodeList().clear();
                        lReceivedCommandAttributes.GetTraversedNodeList().add( mPacketCommandBundle.mNodeName );
                        String lLocalMachineName = StateContainer.GetGlobalState().GetState( "LocalMachineName", "" );
                        DiagnosticException lEx = new DiagnosticException( "The command could not be routed to " + 
                                lDestinationNodeName + ". The connection from " + lLocalMachineName + " to " + 
                                lConnectionWrapper.GetConnection().GetRemoteNodeName() + " is broken: " + ex.getMessage() );
                        lReceivedCommandAttributes.GetCommand().SetError( lEx );
                        
                        // Only RemoteException or ConnectionClosedException kill the forwarding
                        // connection and then notify observers with OnlyOnMachine and
                        // ConnectionStateChange levels keyed by that connection's node name; other
                        // DiagnosticExceptions only produce the error reply.
                        if(ex instanceof RemoteException || ex instanceof ConnectionClosedException)			
                        {
                            // Kill the older connection
                            lConnectionWrapper.KillConnection();
                            // Send an observer notification after killing the older connection
                            ObserverLevels lLevels = new ObserverLevels();
                            lLevels.Add( "OnlyOnMachine", lConnectionWrapper.GetConnectionInfo().GetNodeName() );
                            lLevels.Add("ConnectionStateChange", lConnectionWrapper.GetConnectionInfo().GetNodeName());
                            try
                            {                            
                                // A failing notification is ignored so the error reply is still
                                // sent.
                                CallbackFactory.Get().Update( lLevels );
                            }
                            catch( DiagnosticException e )
                            {
                            }
                        }
                    }

                    // Out-of-band replies are not sent back; others are hex-encoded with the
                    // incoming connection's chunking setting.
                    if( lReceivedCommandAttributes.GetOOB() == CommandAttributes.OOB_ENUM.OOB_YES )
                        lPacketString = "";
                    else
                    {
                        Encoder lEncoder = new HexEncoder();
                        lPacketString = Packetizer.CreatePacket( lReceivedCommandAttributes, lEncoder, mPacketCommandBundle.mConnectionWrapperManaged.GetConnection().GetSupportsChunking() );
                    }
                }
            }
            else
            {
                // Local execution uses the same originator rule and traversal reset; the string
                // returned by ExecuteCommand is the reply packet, discarded for out-of-band
                // commands even though the command still ran.
                String lOriginalOriginator = null;
                Iterator<String> i = mCommandAttributes.GetTraversedNodeList().iterator();
                if( i.hasNext() )
                    lOriginalOriginator = i.next();
                else
                    lOriginalOriginator = mCommandAttributes.GetOriginatorNodeName();
                mCommandAttributes.GetTraversedNodeList().clear();
                mCommandAttributes.GetTraversedNodeList().add( mPacketCommandBundle.mNodeName );
                lPacketString = mPacketCommandBundle.mConnectionWrapperManaged.GetConnection().ExecuteCommand( mCommandAttributes, lOriginalOriginator );
                if( mCommandAttributes.GetOOB() == CommandAttributes.OOB_ENUM.OOB_YES )
                    lPacketString = "";
            }
            
            // Only a non-empty packet goes back, paired with the original command attributes.
            if( lPacketString != null && lPacketString.length() != 0 )
            {
                mPacketCommandBundle.mConnectionWrapperManaged.GetConnection().SendCommandBack( mCommandAttributes, lPacketString );                
            }
            
            lSuccess = true;
        }
        catch( ConnectionClosedException e ) 
        {
            // Returns without logging, yet the finally block still reports the channel dead
            // because lSuccess is false.
            return;
        }
        catch( RemoteException e )
        {
            Logger.GetLogger().Log( "Error", "Could not process commands on connection to " + mPacketCommandBundle.GetRemoteNodeName() + ". " + e.getMessage() );
            return;
        }
        catch( DiagnosticException e )
        {
            Logger.GetLogger().Log( "Error", "Could not process commands on connection to " + mPacketCommandBundle.GetRemoteNodeName() + ". " + e.getMessage() );
            return;
        }
        catch( Exception e )
        {
            Logger.GetLogger().Log( "Error", "Could not process commands on connection to " + mPacketCommandBundle.GetRemoteNodeName() + ". " + e.getMessage() );
            return;
        }
        catch( Throwable e )
        {
            // Throwables that are not Exceptions, such as Errors, are wrapped only to build the
            // log message.
            DiagnosticException lDiagnosticException = new DiagnosticException( "Could not process commands on connection to " + mPacketCommandBundle.GetRemoteNodeName() + ". ", e );
            Logger.GetLogger().Log( "Error", lDiagnosticException.getMessage() );
            return;            
        }
        finally
        {
            if( !lSuccess )
            {
                // If there's a problem report it to the connection manager
                mPacketCommandBundle.mConnectionManager.ConnectionDied( mPacketCommandBundle.mClientSocketChannel );
            }
        }
    }

}
