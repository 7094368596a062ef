/*
 * Immutable bundle of what ReadFileTask needs: the file to read, the transfer whose line-number
 * progress is advanced per line, and the builder that receives the text.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.util.readfile;

import com.ralrerix.tools.mcdgnstc.logminer.controller.model.ITransfer;
import com.sun.istack.internal.NotNull;

import java.io.File;

public class ReadFileArguments
{
    @NotNull
    public final File file;
    @NotNull
    public final ITransfer transfer;
    @NotNull
    public final StringBuilder stringBuilder;

    public ReadFileArguments(@NotNull final File iFile, @NotNull final ITransfer iTransfer,
                             @NotNull final StringBuilder iStringBuilder)
    {
        file = iFile;
        transfer = iTransfer;
        stringBuilder = iStringBuilder;
    }
}
