/*
 * Groups a log source, a base log model and the loading process, each exposed through its own
 * getter.
 */
package com.ralrerix.tools.mcdgnstc.logminer.controller.model;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.process.IProcess;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModel;
import com.ralrerix.tools.mcdgnstc.logminer.model.producer.ILogSource;

public interface ILogModelSourceBundle<K> {
    ILogSource getLogSource();

    ILogModel<K> getBaseLogModel();

    IProcess getLoadingProcess();
}
