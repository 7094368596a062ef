package com.ralrerix.tools.mcdgnstc.baseobjects.util.linecount;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IDefinedProgress;
import com.sun.istack.internal.NotNull;

import java.io.File;

/**
 * In order to use in task execute instead of single parameter List of arguments created. This example show how can do
 * that
 */
public class LineCountArguments {

    public LineCountArguments(@NotNull File iFile, @NotNull IDefinedProgress iDefinedProgress) {
        // Only the references are stored; both the File and the progress object are shared with
        // the caller.
        file = iFile;
        definedProgress = iDefinedProgress;
    }

    @NotNull
    public final File             file;

    @NotNull
    public final IDefinedProgress definedProgress;
}
