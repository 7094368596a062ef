/*
 * Gives the whole filter tree view its transacting tree controller alongside the inherited view
 * event channel.
 */
package com.ralrerix.tools.mcdgnstc.logminer.view.filter.model;

import com.ralrerix.tools.mcdgnstc.logminer.controller.filter.IFilterTreeControllerTransactor;

public interface IFilterTreeViewModel <K>
extends
	IFilterViewComponentModel
{
	public IFilterTreeControllerTransactor <K> getFilterTreeController ();
}
