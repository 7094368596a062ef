/*
 * Base for filter view models, each of which exposes one view event channel.
 */
package com.ralrerix.tools.mcdgnstc.logminer.view.filter.model;

public interface IFilterViewComponentModel
{
	IFilterViewEventChannel getEventChannel ();
}
