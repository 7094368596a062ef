/*
 * Server-side Reader that buffers nothing: reading a reply by ID is refused, the set of viable
 * channels is ignored, cleaning has no work and the queue dump is a fixed message.
 * WorkerThreadServer.Functor creates one and returns it from GetReader.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.readerthreads;

import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Command;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.CommandAttributes;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.ClientSocketChannel;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.util.Set;

class ReaderServer implements WorkerThreadFunctor.Reader, Cleanable
{
    @Override
    public <T extends Command> CommandAttributes<T> ReadXMLByID( CommandAttributes<T> iCommandAttributes, ClientSocketChannel iClientSocketChannel )
            throws ConnectionClosedException, DiagnosticException
    {
        // With assertions enabled this fails with AssertionError; otherwise every call ends in
        // RemoteException, so no reply can be read through this reader.
        assert false;
        throw new RemoteException( "ReadXMLByID is not implmented for the ReaderServer" );
    }

    @Override
    public void SetViableChannels( Set<ClientSocketChannel> iSocketChannels )
    {
        return;
    }
    
    @Override
    public void Clean()
    {
        // Nothing to clean
    }

    @Override
    public String CollectPacketQueueDumpHTML()
    {
        return "No information";
    }
}
