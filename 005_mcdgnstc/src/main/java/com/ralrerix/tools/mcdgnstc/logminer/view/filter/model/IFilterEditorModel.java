/*
 * Gives an editor view the unfiltered log model, the filtered log model and the transacting tree
 * controller, along with the inherited event channel.
 */
package com.ralrerix.tools.mcdgnstc.logminer.view.filter.model;

import com.ralrerix.tools.mcdgnstc.logminer.controller.filter.IFilterTreeControllerTransactor;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModel;

public interface IFilterEditorModel <K>
extends
	IFilterViewComponentModel
{
	public ILogModel <K> getFilteredLogModel();
	public ILogModel <K> getLogModel();
	public IFilterTreeControllerTransactor <K> getFilterTreeController();
}
