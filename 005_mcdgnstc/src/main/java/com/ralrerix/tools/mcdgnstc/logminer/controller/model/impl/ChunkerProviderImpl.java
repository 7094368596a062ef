/*
 * Supplies chunk size and chunk count for a chunked file; subclasses supply the chunker and the
 * total size.
 */
package com.ralrerix.tools.mcdgnstc.logminer.controller.model.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.IFileLogUnitBuilder;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

public abstract class ChunkerProviderImpl implements IFileLogUnitBuilder.ChunkerProvider {
    private final int mChnkSize;

    public ChunkerProviderImpl(int iChunkSize) {
        mChnkSize = iChunkSize;
    }

    public ChunkerProviderImpl() {
        mChnkSize = IFileLogUnitBuilder.DEFAULT_CHUNK_SIZE;
    }

    @Override
    public int getChunkSize() {
        return mChnkSize;
    }

    @Override
    public long getChunkCount() throws ConnectionClosedException, RemoteException, DiagnosticException {
        // Ceiling division: a total of 450000 with chunk size 200000 gives 2 + 1 = 3 chunks,
        // 400000 gives exactly 2, and 0 gives 0; a chunk size of 0 throws ArithmeticException.
        return getTotalSize() / getChunkSize() + (getTotalSize() % getChunkSize() > 0 ? 1 : 0);
    }
}
