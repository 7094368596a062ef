/*
 * Builds a log source for a given log model; creation may fail with any Exception.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.producer;

import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModel;

public interface ILogSourceFactory {
	ILogSource createLogSource(ILogModel<?> iModel) throws Exception;
}
