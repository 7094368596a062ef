/*
 * Immutable argument bundle for DeChunkTask: the chunker whose iterator supplies the chunk bytes,
 * the file those bytes are written to, and a count of chunks.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.util.chunking;

import com.ralrerix.tools.mcdgnstc.pluginapi.FileRetriever;

import java.io.File;
import java.io.FileNotFoundException;

public class DeChunkArguments
{
    public final FileRetriever.Chunker chunker;
    public final long numberOfChunks;
    public final File file;
    
    public DeChunkArguments(final FileRetriever.Chunker iChunker, final File iFile, final long iNumberOfChunks) throws FileNotFoundException
    {
        chunker  = iChunker;
        numberOfChunks = iNumberOfChunks;
        file = iFile;
    }
    
}
