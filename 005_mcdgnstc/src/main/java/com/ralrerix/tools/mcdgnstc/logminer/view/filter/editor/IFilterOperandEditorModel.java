/*
 * Read-only view of an operand editor's collaborators: it adds the operand properties, the filter
 * tree controller typed by K and the attribute element generator to the shared component model.
 */
package com.ralrerix.tools.mcdgnstc.logminer.view.filter.editor;

import com.ralrerix.tools.mcdgnstc.logminer.controller.filter.IFilterTreeController;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElementGenerator;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.IFilterOperandProperties;
import com.ralrerix.tools.mcdgnstc.logminer.view.filter.model.IFilterViewComponentModel;

public interface IFilterOperandEditorModel<K> extends IFilterViewComponentModel
{

	public IFilterOperandProperties getFilterConditionProperties();

	public IFilterTreeController<K> getFilterTreeController();

	public IAttributeElementGenerator getParameterStringParser();

}
