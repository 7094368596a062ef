package com.ralrerix.tools.mcdgnstc.logminer.controller.model;

import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgressSubject;

import java.io.File;
import java.util.List;

/**
 * Transfer a file from a remote to a local machine
 */
public interface ITransfer extends Cleanable{
    /**
     * @return temprary file which the remote content should be loaded to
     */
    File getTargetFile();

    /**
     * @return list of all Runnable objects which are required to be run in order to
     * transfer the file to the local machine
     */
    List<Runnable> getRunnableList();

    /**
     * @return list of all {@link IProgressSubject} used by this transfer. As such,
     * used to monitor progress of this transfer.
     */
    List<IProgressSubject> getProgressList();

    /**
     * Progress of the line-numbering or parsing step, kept apart from the transfer progress list.
     */
    IProgressSubject getLineNumberProgress();
}
