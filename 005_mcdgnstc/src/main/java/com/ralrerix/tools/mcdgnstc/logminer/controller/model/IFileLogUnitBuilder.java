package com.ralrerix.tools.mcdgnstc.logminer.controller.model;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.InvalidValueException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidExpressionTreeStructureException;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.LogProperties;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.FileRetriever;

import java.io.IOException;

/**
 * Builds an IFileLogUnit from a transfer and its log properties.
 */
public interface IFileLogUnitBuilder<K> {
    /**
     * Default chunk size used by ChunkerProviderImpl when none is given.
     */
    int DEFAULT_CHUNK_SIZE = 200000;
    /**
     *
     * @param iFile transfer object containing data needed by the {@link
     * com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.process.IProcess}
     * to load/parse the temprary file.
     * @param iLogProperties log properties as defined by {@link LogProperties}
     * @return log file unit representation
     */
    IFileLogUnit<K> createLogUnit(ITransfer iFile, LogProperties iLogProperties) throws IOException,
                                                                          DiagnosticException, InvalidValueException, InvalidExpressionTreeStructureException;
    /**
     * Supplies a chunker for reading a remote file in pieces, along with the sizes needed to count
     * them.
     */
    interface ChunkerProvider {
        FileRetriever.Chunker getChunker() throws DiagnosticException;
        long getTotalSize() throws DiagnosticException;
        int getChunkSize();
        /**
         * Number of chunks, with a partial last chunk counted as a whole one.
         */
        long getChunkCount() throws DiagnosticException;
    }
}
