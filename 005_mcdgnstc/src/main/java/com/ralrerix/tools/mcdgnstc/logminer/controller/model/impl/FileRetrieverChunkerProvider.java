/*
 * Provides chunks of a file through a FileRetriever. The chunker is requested with this provider's
 * chunk size, and the total size is the retriever's reported file size, so the inherited chunk
 * count uses both.
 */
package com.ralrerix.tools.mcdgnstc.logminer.controller.model.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.FileRetriever;

public class FileRetrieverChunkerProvider extends ChunkerProviderImpl {
    private final FileRetriever mFileRetriever;

    public FileRetrieverChunkerProvider(FileRetriever iFileRetriever, int iChunkSize) {
        super(iChunkSize);
        mFileRetriever = iFileRetriever;
    }

    /**
     * The implicit super() call uses the default chunk size of 200000.
     */
    public FileRetrieverChunkerProvider(FileRetriever iFileRetriever) {
        mFileRetriever = iFileRetriever;
    }

    @Override
    public FileRetriever.Chunker getChunker() throws ConnectionClosedException, RemoteException,
                                              DiagnosticException {
        // Asks the retriever for a chunker cut to the configured size, so chunks match the count
        // given by getChunkCount.
        return mFileRetriever.GetChunker(getChunkSize());
    }

    @Override
    public long getTotalSize() throws ConnectionClosedException, RemoteException, DiagnosticException {
        return mFileRetriever.GetFileSize();
    }
}
