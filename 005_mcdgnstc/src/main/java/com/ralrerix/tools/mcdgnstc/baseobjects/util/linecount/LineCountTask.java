/*
 * Counts a file's lines as a task by reading it line by line. For each line it polls the control
 * poller, sets the argument's defined-progress total to the lines read so far and advances the
 * task's progress, so the total is only final at end of file. Closing the reader is registered
 * with a cleaner that runs in the finally block, whether the loop ends normally or with an
 * exception.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.util.linecount;

import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.cancel.OperationCanceledException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgress;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.task.IControlPoller;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.task.TaskException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.task.impl.TaskTemplate;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * In order to use in progress this example shows different way to user. Instead of stepProgress simple use of advance
 * method of progress object
 */
public class LineCountTask extends TaskTemplate<LineCountContext, LineCountArguments> {

    public LineCountTask(LineCountContext context, IProgress progress, IControlPoller controlPoller,
                         String name, String description) {
        super(context, progress, controlPoller, name, description);
    }

    public LineCountTask(LineCountContext context, IProgress progress, IControlPoller controlPoller, String name) {
        super(context, progress, controlPoller, name);
    }

    public LineCountTask(LineCountContext context, IProgress progress, IControlPoller controlPoller) {
        super(context, progress, controlPoller);
    }

    @Override
    public void executeTaskInternal(LineCountArguments iArgument, LineCountContext context, IProgress iProgress, IControlPoller controlPoller) throws TaskException, OperationCanceledException {

        LoggingCleaner lCleaner = new LoggingCleaner();

        try {
            // If the file cannot be opened, the IOException comes before anything is registered
            // and is wrapped in a TaskException below.
            BufferedReader lBufferedReader = new BufferedReader(new FileReader(iArgument.file));
            lCleaner.Add(lBufferedReader, "close");
            // The total line count is not known up front; it grows with each line read.
            int i = 1;
            while (lBufferedReader.readLine() != null) {

                controlPoller.pollControl();
                // With a three-line file the total is set to 1, 2, then 3 while advance is called
                // once per line, keeping count and total equal.
                iArgument.definedProgress.setTotalCount(i);
                iProgress.advance();

                i++;
            }
        } catch (IOException ex) {
            throw new TaskException(ex);
        } finally {
            lCleaner.Clean();
        }
    }
}
