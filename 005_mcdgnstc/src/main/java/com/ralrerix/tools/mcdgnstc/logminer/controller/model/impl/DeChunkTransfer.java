/*
 * Transfers a file by rebuilding it from chunks with a DeChunkTask. The constructor creates a
 * progress subject sized to the chunk count, builds the task's runnable from the same arguments,
 * and registers the target file with the inherited cleaner. Each getter returns a new one-element
 * list, so callers may change it without affecting this object.
 */
package com.ralrerix.tools.mcdgnstc.logminer.controller.model.impl;

import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgressSubject;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.ProgressUtils;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.impl.DefinedProgress;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.impl.UnDefinedProgress;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.chunking.DeChunkArguments;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.chunking.DeChunkTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Transferring a file using {@link DeChunkTask}
 */
public class DeChunkTransfer extends TransferTemplate {

    private final DefinedProgress mTransferProgress;
    private final Runnable mRunnable;

    /**
     * Step names come from localized strings, while the descriptions are fixed English text.
     */
    public DeChunkTransfer(DeChunkArguments iArguments) {
        this(iArguments,
             LocalizedStrings.getString("IDS_MFHEALTHCENTER_TRANSFERRING"),
             "transfering file from remote machine",
             LocalizedStrings.getString("IDS_MFHEALTHCENTER_VIEW_PARSING"),
             "Analyzing log file");
    }

    public DeChunkTransfer(DeChunkArguments iArguments,
                           String iStepName,
                           String iStepDescription,
                           String iParseStepName,
                           String iParseStepDescription) {
        // The base transfer receives the target file and a progress subject of undefined length
        // labelled with the parse step.
        super(iArguments.file, new UnDefinedProgress(iParseStepName, iParseStepDescription));

        // One progress unit per chunk; the long chunk count is cast to int.
        mTransferProgress = new DefinedProgress((int) iArguments.numberOfChunks);
        mTransferProgress.setDetachObserversOnFinish(true);

        DeChunkTask lDeChunk = new DeChunkTask(null,
                                               mTransferProgress,
                                               ProgressUtils.createDefaultControllPoller(mTransferProgress),
                                               iStepName, iStepDescription);
        // The runnable is created once here and the same instance is returned on every call to
        // getRunnableList.
        mRunnable = lDeChunk.createTaskRunnable(iArguments);

        // Registers the target file with the inherited cleaner, paired with the string "delete".
        mCleaner.Add(mFile, "delete");
    }

    @Override
    public List<IProgressSubject> getProgressList() {
        ArrayList<IProgressSubject> lList = new ArrayList<IProgressSubject>();
        lList.add(mTransferProgress);
        return lList;
    }

    @Override
    public List<Runnable> getRunnableList() {
        ArrayList<Runnable> lList = new ArrayList<Runnable>();
        lList.add(mRunnable);
        return lList;
    }
}
