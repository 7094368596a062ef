package com.ralrerix.tools.mcdgnstc.logminer.controller.model;

import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.IKeyGenerator;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.process.IProcess;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.LogProperties;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModel;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModelDataSet;
import com.ralrerix.tools.mcdgnstc.logminer.model.producer.ILogSource;

/**
 * Object which holds all objects used by a single Log file
 */
public interface IFileLogUnit<K> extends Cleanable {

	/**
	 * @return the source display which uses the contents of the log file
	 */
	ILogModel<K> getLogModel();

	/**
	 * A log source which loads the contents of the log file
	 * @return log source object
	 */
	ILogSource getLogSource();

	/**
	 *
	 * @return transfer object which is responsible for retrieving the log file from the
	 * remote machine
	 */
	ITransfer getTransfer();

	/**
	 *
	 * @return {@link com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.process.IProcess}
	 * which reads the log file and loads the data to the model.
	 */
	IProcess getLoadingProcess();

	/**
	 * Data set holding the base, filtered and highlighted models fed by the log source;
	 * getLogModel returns its base model in the shown implementation.
	 */
	ILogModelDataSet<K> getLogModelDataSet();
    /**
     * @return log properties file which is associated with log file
     */
    LogProperties getLogPropeties();

    /**
     * set new loading process
     * @param loadingProcess the new loading process
     */
    void setLoadingProcess(IProcess loadingProcess);

    /**
     * @return key generator associated with this LogFile
     */
    IKeyGenerator<K> getKeyGenerator();

}
