/*
 * Holds a replaceable log model reference and, when the object is finalized, prints the model's
 * entity name and this object's runtime class.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.consumer.impl;

import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModel;

public class LogModelContainer {

	protected ILogModel<?> mLogModel;

	public LogModelContainer(ILogModel<?> logModel) {
		mLogModel = logModel;
	}

	public ILogModel<?> getLogModel(){
		return mLogModel;
	}

	public void setLogModel(ILogModel<?> logModel){
		mLogModel = logModel;
	}

	// prints a trace when the container is garbage collected
	@Override
	public void finalize() {
		// If mLogModel is null this throws a NullPointerException, which the JVM ignores during
		// finalization, so no trace is printed.
		System.out.println(
			new StringBuilder()
				.append("[").append(mLogModel.getEntityName()).append("]")
				.append("finalizing ")
				.append(this.getClass().toString())
		.toString());
	}




}
