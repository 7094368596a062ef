/*
 * Reads a text file into a caller-supplied StringBuilder as a cancelable task, advancing a line
 * counter on the arguments' transfer for each line read. The constructors only forward to
 * TaskTemplate; executeTaskInternal does the work and wraps I/O failures in TaskException.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.util.readfile;

import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.cancel.OperationCanceledException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgress;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.ProgressUtils;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.task.IControlPoller;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.task.TaskException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.task.impl.TaskTemplate;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class ReadFileTask extends TaskTemplate<Void, ReadFileArguments>
{

    public ReadFileTask(final Void iContext, final IProgress iProgress, final IControlPoller iControlPoller,
                        final String iName, final String iDescription)
    {
        super(iContext, iProgress, iControlPoller, iName, iDescription);
    }

    public ReadFileTask(final Void iContext, final IProgress iProgress, final IControlPoller iControlPoller,
                        final String iName)
    {
        super(iContext, iProgress, iControlPoller, iName);
    }

    public ReadFileTask(final IProgress iProgress)
    {
        // With no poller given, one is built from the progress by ProgressUtils, and the context
        // is null since this task uses none.
        super(null, iProgress, ProgressUtils.createDefaultControllPoller(iProgress));
    }

    public ReadFileTask(final IProgress iProgress, final String iName, final String iDescription)
    {
        super(null, iProgress, ProgressUtils.createDefaultControllPoller(iProgress), iName, iDescription);
    }

    /**
     * Reads the file line by line into the argument's string builder, advancing the line progress per line.
     */
    @Override
    public void executeTaskInternal(final ReadFileArguments iArgument, final Void iContext, final IProgress iProgress,
                                    final IControlPoller iControlPoller)
        throws TaskException, OperationCanceledException
    {
        final LoggingCleaner lCleaner = new LoggingCleaner();
        try
        {
            // A missing or unreadable file fails here with an IOException, before anything is
            // registered for cleanup, and surfaces as a TaskException.
            final BufferedReader lBufferedReader = new BufferedReader(new FileReader(iArgument.file));
            // The reader is handed to the cleaner with the method name close, and Clean in the
            // finally block then runs after a normal end, an I/O failure or a cancellation alike.
            lCleaner.Add(lBufferedReader, "close");
            String lLine;
            while ( (lLine = lBufferedReader.readLine()) != null)
            {
                // Polled before appending, so a cancel signalled through the poller stops the read
                // before the current line is added.
                iControlPoller.pollControl();
                // readLine drops each line terminator, and a single \n is appended in its place.
                iArgument.stringBuilder.append(lLine).append("\n");
                iArgument.transfer.getLineNumberProgress().advance();
            }
        }
        catch (final IOException e)
        {
            throw new TaskException(e);
        }
        finally
        {
            lCleaner.Clean();
        }

    }

}
