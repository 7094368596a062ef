/*
 * Bundles what an operand editor needs with an event channel that is handed to the superclass. The
 * three collaborators are the operand properties to fill, the filter tree controller typed by K,
 * and an attribute element generator. The generator is of the type QualifyEditor uses to turn
 * argument text into elements. Every field is fixed at construction and only read back through
 * getters, so each caller sees the same instances for the model's whole life.
 */
package com.ralrerix.tools.mcdgnstc.logminer.view.filter.editor;

import com.ralrerix.tools.mcdgnstc.logminer.controller.filter.IFilterTreeController;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElementGenerator;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.IFilterOperandProperties;
import com.ralrerix.tools.mcdgnstc.logminer.view.filter.model.IFilterViewEventChannel;
import com.ralrerix.tools.mcdgnstc.logminer.view.filter.model.impl.FilterViewComponentModel;
import com.ralrerix.tools.mcdgnstc.logminer.view.filter.model.impl.FilterViewEventChannel;

public class FilterOperandEditorModel<K> extends
		FilterViewComponentModel implements IFilterOperandEditorModel<K>
{
	private final IFilterOperandProperties mFilterConditionProperties;
	private final IFilterTreeController<K> mFilterTreeController;
	private final IAttributeElementGenerator mParameterStringParser;

	public FilterOperandEditorModel(
			IFilterOperandProperties iFilterConditionProperties,
			IFilterTreeController<K> iFilterTreeController,
			IAttributeElementGenerator iParameterStringParser,
			IFilterViewEventChannel iEventChannel)
	{
		super(iEventChannel);
		mFilterConditionProperties = iFilterConditionProperties;
		mFilterTreeController = iFilterTreeController;
		mParameterStringParser = iParameterStringParser;
	}

	/**
	 * Creates a new FilterViewEventChannel for this model instead of taking one from the caller,
	 * then delegates to the full constructor.
	 */
	public FilterOperandEditorModel(
			IFilterOperandProperties iFilterConditionProperties,
			IFilterTreeController<K> iFilterTreeController,
			IAttributeElementGenerator iParameterStringParser)
	{
		this(iFilterConditionProperties,
				iFilterTreeController,
				iParameterStringParser,
				new FilterViewEventChannel());
	}

	@Override
	public IFilterOperandProperties getFilterConditionProperties()
	{
		return mFilterConditionProperties;
	}

	@Override
	public IFilterTreeController<K> getFilterTreeController()
	{
		return mFilterTreeController;
	}

	@Override
	public IAttributeElementGenerator getParameterStringParser()
	{
		return mParameterStringParser;
	}
}
