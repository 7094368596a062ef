/*
 * Declares remote access to one file on a machine: existence, size, deletion, a read of the whole
 * content, or a chunked read. A chunked read calls GetChunker with a chunk size, then GetIterator,
 * then loops on HasNext and GetChunk.
 */
package com.ralrerix.tools.mcdgnstc.pluginapi;

import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;

public interface FileRetriever extends Remotable.Multiton
{
    public interface Chunker extends Remotable.Multiton
    {
        Iterator GetIterator() throws DiagnosticException;
        
        /**
         * Also Cleanable, so the iterator has a Clean step for releasing it once the loop is done.
         */
        public interface Iterator extends Remotable.Multiton, Cleanable
        {
            Long GetTotalChunks() throws DiagnosticException;

            Boolean HasNext() throws ConnectionClosedException, RemoteException, DiagnosticException;

            byte[] GetChunk() throws ConnectionClosedException, RemoteException, DiagnosticException;
        }
        
    }

    String GetMachine() throws ConnectionClosedException, RemoteException, DiagnosticException;

    String GetFileName() throws ConnectionClosedException, RemoteException, DiagnosticException;

    Boolean DoesFileExist() throws ConnectionClosedException, RemoteException, DiagnosticException;

    void DeleteFile() throws ConnectionClosedException, RemoteException, DiagnosticException;

    Long GetFileSize() throws ConnectionClosedException, RemoteException, DiagnosticException;

    /**
     * Returns the whole file in one array. GetChunker instead splits the transfer into pieces of
     * the requested size.
     */
    byte[] GetContents() throws ConnectionClosedException, RemoteException, DiagnosticException;

    Chunker GetChunker(Integer iChunkSize) throws ConnectionClosedException, RemoteException, DiagnosticException;
}
