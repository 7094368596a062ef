/*
 * Assembles a file log unit for a log file that a transfer brings into a local target file.
 * createLogUnit copies the transfer's runnables and progress subjects, then appends a file source
 * created for the log's extractor type and that source's line-number progress. These are wrapped
 * in a process whose progress steps through the subjects in order. A data set with view and
 * highlight derivers is built around a model made from the source's recognized attributes, and its
 * three models observe the source. The returned unit bundles the data set, source, transfer,
 * process, properties and key generator.
 */
package com.ralrerix.tools.mcdgnstc.logminer.controller.model.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.IKeyGenerator;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.InvalidValueException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.process.IProcess;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgressSubject;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.impl.SequentialProgress;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.IExpressionTreeManipulator;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidExpressionTreeStructureException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.LogProperties;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.IFileLogUnit;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.IFileLogUnitBuilder;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.ITempFileFactory;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.ITransfer;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModel;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModelDataSet;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModelFactory;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.derivers.HighlightDeriver;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.derivers.ViewDeriver;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.impl.LogModelDataSet;
import com.ralrerix.tools.mcdgnstc.logminer.model.producer.ILogSource2;
import com.ralrerix.tools.mcdgnstc.logminer.producer.ExtractorType;
import com.ralrerix.tools.mcdgnstc.logminer.producer.FileSourceFactory;
import com.ralrerix.tools.mcdgnstc.logminer.producer.IFileSourceFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Queue;

public class ChunkerFileLogUnitBuilder<K> implements IFileLogUnitBuilder<K> {

    private final ILogModelFactory<K> mLogModelFactory;
    private final IKeyGenerator<K> mKeyGenerator;
    private final IExpressionTreeManipulator<K, IEntry, IBooleanOperand<IEntry>> mExpressionTreeManipulator;
    private final ITempFileFactory mTempfileFactory;
    private final IFileSourceFactory mSourceFactory;

    public ChunkerFileLogUnitBuilder(ILogModelFactory<K> iLogModelFactory,
                                     IKeyGenerator<K> iKeyGenerator,
                                     IExpressionTreeManipulator<K, IEntry, IBooleanOperand<IEntry>> iExpressionTreeManipulator)
    {
        // Temporary files default to a factory rooted at the JVM working directory, read from the
        // user.dir system property.
        this(iLogModelFactory,iKeyGenerator,iExpressionTreeManipulator,new TempFileFactoryImpl(new File(System.getProperty("user.dir"))));
    }

    public ChunkerFileLogUnitBuilder(ILogModelFactory<K> iLogModelFactory,
                                     IKeyGenerator<K> iKeyGenerator,
                                     IExpressionTreeManipulator<K, IEntry, IBooleanOperand<IEntry>> iExpressionTreeManipulator,
                                     ITempFileFactory iTempFileFactory
    )
    {
        // The file source factory defaults to FileSourceFactory.
        this(iLogModelFactory,iKeyGenerator,iExpressionTreeManipulator,iTempFileFactory,new FileSourceFactory());
    }

    /**
     * Dependencies are stored as given; the model factory, manipulator and key generator are
     * shared by every data set, deriver and unit this builder creates.
     */
    public ChunkerFileLogUnitBuilder(ILogModelFactory<K> iLogModelFactory,
                                     IKeyGenerator<K> iKeyGenerator,
                                     IExpressionTreeManipulator<K, IEntry, IBooleanOperand<IEntry>> iExpressionTreeManipulator,
                                     ITempFileFactory iTempFileFactory,
                                     IFileSourceFactory iSourceFactory

    ){
        mLogModelFactory = iLogModelFactory;
        mKeyGenerator = iKeyGenerator;
        mExpressionTreeManipulator = iExpressionTreeManipulator;
        mSourceFactory = iSourceFactory;
        mTempfileFactory = iTempFileFactory;
    }
    /**
     * Creates the source that reads the transfer's target file, reporting through the transfer's
     * line-number subject and using this builder's temp-file factory; any exception is rethrown
     * wrapped in a DiagnosticException.
     */
    private ILogSource2 createLogSource(ExtractorType iExtractorType, ITransfer iTransfer) throws DiagnosticException {
        try {
            return mSourceFactory      .newFileSource(iExtractorType,iTransfer.getTargetFile(), iTransfer.getLineNumberProgress(),mTempfileFactory);

        } catch (Exception e) {
            assert false : "Error creating ILogSource2 object";
            e.printStackTrace();
            throw new DiagnosticException(e);
        }
    }
    /**
     *
     * @param iTransfer
     *            transfer object holding the remote file and related progres and running
     *            operations
     * @param iLogProperties
     *            log properties as defined by the tree
     * @return a file log unit holding the log file.
     * @throws java.io.IOException
     * @throws com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException
     * @throws com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException
     * @throws com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException
     */
    @Override
    public IFileLogUnit<K> createLogUnit(ITransfer iTransfer,
                                         LogProperties iLogProperties) throws FileNotFoundException,
                                                                              IOException,
                                                                              ConnectionClosedException,
                                                                              RemoteException,
                                                                              DiagnosticException, InvalidValueException, InvalidExpressionTreeStructureException {
        // A fresh queue and list are filled so that the later additions go into copies and leave
        // the transfer's own lists unchanged.
        Queue<Runnable> lRunnableQueue = new ArrayDeque<Runnable>();
        ArrayList<IProgressSubject> lProgressList = new ArrayList<IProgressSubject>();

        // Transfer runnables come first in the FIFO queue and the source is appended last, so the
        // source follows the steps that fill its target file.
        lRunnableQueue.addAll(iTransfer.getRunnableList());
        lProgressList.addAll(iTransfer.getProgressList());

        // The line-number subject goes after the transfer's subjects, mirroring the runnable
        // order; with a DeChunkTransfer the queue is the dechunk runnable then the source, and the
        // progress list is the chunk progress then the line-number progress.
        lProgressList.add(iTransfer.getLineNumberProgress());

        ILogSource2 lLogSource = createLogSource(iLogProperties.getExtractorType(), iTransfer);
        lRunnableQueue.add(lLogSource);


        // The model is built from the source's recognized attributes, so the source must exist
        // before the model is created.
        ILogModel<K> lLogModel = mLogModelFactory.newLogModel(lLogSource.getRecognizedAttributes());

        // Overall load progress moves through the listed subjects in order, and its observers are
        // detached once it finishes.
        SequentialProgress lLoadingSeqProgress = new SequentialProgress(lProgressList);
        lLoadingSeqProgress.setDetachObserversOnFinish(true);

        IProcess ILoadingProcess = new com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.process.impl.Process(
                lRunnableQueue,
                lLoadingSeqProgress

        );

        // The base model is wrapped together with a view deriver and a highlight deriver that
        // share this builder's factory, manipulator and key generator.
        ILogModelDataSet<K> lLogModelDataSet = new LogModelDataSet<K>(
                lLogModel,
                new ViewDeriver<K>(mLogModelFactory,mExpressionTreeManipulator,mKeyGenerator),

                new HighlightDeriver<K>(mLogModelFactory,mExpressionTreeManipulator,mKeyGenerator)
        );


        // All three models of the data set observe the source, so its notifications reach the
        // base, filtered and highlighted models.
        lLogSource.addObserver(lLogModelDataSet.getBaseModel());
        lLogSource.addObserver(lLogModelDataSet.getFilteredModel());
        lLogSource.addObserver(lLogModelDataSet.getHighlightedModel());

        // The properties report the loading process's progress; the FileLogUnit constructor sets
        // this same value again.
        iLogProperties.setLoadProgress(ILoadingProcess.getProgress());

        return new FileLogUnit<K>(
                lLogModelDataSet,
                lLogSource,
                iTransfer,
                ILoadingProcess,iLogProperties,mKeyGenerator);
    }
}
