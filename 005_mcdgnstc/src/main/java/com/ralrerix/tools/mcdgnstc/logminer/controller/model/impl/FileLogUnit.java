/*
 * Holds everything used by one loaded log file: the model data set, source, transfer, loading
 * process, properties and key generator. The constructor passes each part through a
 * SelectiveCleanerHelper bound to this unit's cleaner and stores the returned value, so Clean
 * releases them together. The properties' load progress is kept pointing at the current loading
 * process, both at construction and whenever the process is replaced.
 */
package com.ralrerix.tools.mcdgnstc.logminer.controller.model.impl;

import com.ralrerix.tools.mautils.utilities.cleaner.Cleaner;
import com.ralrerix.tools.mautils.utilities.cleaner.ICleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.IKeyGenerator;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.process.IProcess;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.SelectiveCleanerHelper;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.LogProperties;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.IFileLogUnit;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.ITransfer;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModel;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModelDataSet;
import com.ralrerix.tools.mcdgnstc.logminer.model.producer.ILogSource;
import com.sun.istack.internal.NotNull;

public class FileLogUnit<K> implements IFileLogUnit<K> {

    private final ILogModelDataSet<K> mLogModelDataSet;


    @NotNull
    private final ILogSource mLogSource;
    @NotNull
    private final ITransfer mTransfer;
    /**
     * Not final because setLoadingProcess can replace it.
     */
    @NotNull
    private IProcess mLoadingContext;
    private final LogProperties mLogProperties;

    private final IKeyGenerator<K> mKeyGenerator;

    /**
     * Private cleaner that collects the parts registered in the constructor; Clean delegates to
     * it.
     */
    private final ICleaner mCleaner = new Cleaner();

    public FileLogUnit(@NotNull ILogModelDataSet<K> iLogModelDataSet,
                       @NotNull ILogSource iLogSource,
                       @NotNull ITransfer iTransfer,
                       @NotNull IProcess iLoadingContext, @NotNull LogProperties iLogProperties, @NotNull IKeyGenerator<K> iKeyGenerator) {

        // Registration happens before any field is read, so every part given at construction is
        // known to the cleaner.
        SelectiveCleanerHelper lCleanerHelper = new SelectiveCleanerHelper(mCleaner);


        mLogModelDataSet = lCleanerHelper.add(iLogModelDataSet);
        mLogSource = lCleanerHelper.add(iLogSource);
        mTransfer = lCleanerHelper.add(iTransfer);
        mLoadingContext = lCleanerHelper.add(iLoadingContext);
        mLogProperties = lCleanerHelper.add(iLogProperties);
        mKeyGenerator = lCleanerHelper.add(iKeyGenerator);

        // The process must not be null here, because its progress is read at once.
        mLogProperties.setLoadProgress(mLoadingContext.getProgress());
    }

    @Override
    public ILogModel<K> getLogModel() {
        // The log model exposed here is the data set's base model, not its filtered or highlighted
        // one.
        return mLogModelDataSet.getBaseModel();
    }

    @Override
    public ILogSource getLogSource() {
        return mLogSource;
    }

    @Override
    public ITransfer getTransfer() {
        return mTransfer;
    }

    @Override
    public IProcess getLoadingProcess() {
        return mLoadingContext;
    }

    @Override
    public ILogModelDataSet<K> getLogModelDataSet() {
        return mLogModelDataSet;
    }

    @Override
    public LogProperties getLogPropeties() {
        return mLogProperties;
    }

    @Override
    public void setLoadingProcess(IProcess loadingProcess) {
        // A process set here is only stored; it is not added to the cleaner, which still holds the
        // one given at construction.
        mLoadingContext = loadingProcess;
        // Keeps the properties reporting progress of the process now in use.
        mLogProperties.setLoadProgress(mLoadingContext.getProgress());
    }

    @Override
    public IKeyGenerator<K> getKeyGenerator() {
        return mKeyGenerator;
    }

    @Override
    public void Clean() {
        mCleaner.Clean();
    }
}
