/*
 * Builds an ITransfer step by step: each use method returns a builder so calls can be chained, and
 * get produces the transfer.
 */
package com.ralrerix.tools.mcdgnstc.logminer.controller.model;

import com.ralrerix.tools.mcdgnstc.logminer.producer.LogFormat;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Buidls a {@link ITransfer} object. Transferring a file from a remote machine
 */
public interface ITransferBuilder {

    /**
     * Takes chunk data from the provider and also names a local file; may fail if that file cannot
     * be opened.
     */
    ITransferBuilder useChunker(IFileLogUnitBuilder.ChunkerProvider iChunkerProvider, File iFile) throws FileNotFoundException,
                                                                              DiagnosticException;

    ITransferBuilder useChunker(IFileLogUnitBuilder.ChunkerProvider iChunkerProvider) throws DiagnosticException;

    /**
     * Supplies the local file directly instead of a chunker.
     */
    ITransferBuilder useFile(File iFile);
    ITransferBuilder useLogFormat(LogFormat iFormat);

    ITransfer get();
}
