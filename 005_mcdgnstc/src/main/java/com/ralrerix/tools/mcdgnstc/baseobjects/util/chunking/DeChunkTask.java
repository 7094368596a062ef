/*
 * Rebuilds a file by writing every chunk from a chunker's iterator, in iteration order, into the
 * output file named in DeChunkArguments. The stream and the iterator are each handed to a
 * LoggingCleaner as soon as they are created, and its Clean call in the finally block runs whether
 * the loop finishes, is canceled or fails. IOException and DiagnosticException are both wrapped in
 * TaskException, while the cancellation exception declared by the control poller passes through
 * unchanged.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.util.chunking;

import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.cancel.OperationCanceledException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgress;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.task.IControlPoller;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.task.TaskException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.task.impl.TaskTemplate;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.FileRetriever;

import java.io.FileOutputStream;
import java.io.IOException;

public class DeChunkTask extends TaskTemplate<DeChunkContext, DeChunkArguments>{

    public DeChunkTask(DeChunkContext iContext, IProgress progress, IControlPoller controlPoller, String name, String description) {
        super(iContext, progress, controlPoller, name, description);
    }

    public DeChunkTask(DeChunkContext iContext, IProgress progress, IControlPoller controlPoller, String name) {
        super(iContext, progress, controlPoller, name);
    }

    public DeChunkTask(DeChunkContext iContext, IProgress progress, IControlPoller controlPoller) {
        super(iContext, progress, controlPoller);
    }

    @Override
    public void executeTaskInternal(DeChunkArguments iArgument, DeChunkContext context, IProgress iProgress,
            IControlPoller controlPoller) throws TaskException, OperationCanceledException
    {
        // Created before the try so that the finally block can still call Clean when opening the
        // output file itself throws.
        LoggingCleaner lCleaner = new LoggingCleaner();
        try
        {
            // Opening a FileOutputStream on a File truncates any existing content, so a run that
            // fails or is canceled partway leaves only the chunks written so far.
            FileOutputStream lFileOutputStream = new FileOutputStream(iArgument.file);
            lCleaner.Add(lFileOutputStream, "close");
            FileRetriever.Chunker.Iterator lChunkIterator = iArgument.chunker.GetIterator();
            lCleaner.Add(lChunkIterator);
            while(lChunkIterator.HasNext())
            {
                // Polled once before each chunk, so a cancel request stops the copy at a chunk
                // boundary rather than in the middle of a write.
                controlPoller.pollControl();
                lFileOutputStream.write(lChunkIterator.GetChunk());
                // Progress advances exactly once per chunk written; a file of 5 chunks yields 5
                // advances.
                iProgress.advance();
            }
        }
        catch(IOException e)
        {
            throw new TaskException("Error excecuting task", e);
        } catch (DiagnosticException e)
        {
            throw new TaskException("Error excecuting task", e);
        } finally
        {
            lCleaner.Clean();
        }
    }

}
