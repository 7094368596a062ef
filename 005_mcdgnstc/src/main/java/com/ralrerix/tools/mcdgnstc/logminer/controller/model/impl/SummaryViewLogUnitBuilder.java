package com.ralrerix.tools.mcdgnstc.logminer.controller.model.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.IKeyGenerator;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.INode;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.InvalidValueException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.IExpressionTreeManipulator;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.ISymbol;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidExpressionTreeStructureException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.impl.AndOperator;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.impl.OrOperator;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.impl.Symbol;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.IFileLogUnit;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.ILogModelSourceBundle;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.ISummaryViewLogUnitBuilder;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeCatalog;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeNode;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModel;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModelDataSet;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModelFactory;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.derivers.HighlightDeriver;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.derivers.ViewDeriver;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.impl.LogModelDataSet;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.IColorEntryFilter;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.impl.FilterOperandEntryFilterAdapter;
import com.ralrerix.tools.mcdgnstc.logminer.model.producer.ILogSource;

import java.util.ArrayList;

public class SummaryViewLogUnitBuilder<K>  implements
		ISummaryViewLogUnitBuilder<K>
{
	private final ILogModelFactory<K> mLogModelFactory;
	private final IExpressionTreeManipulator<K, IEntry, IBooleanOperand<IEntry>> mTreeManipulator;
	private final IKeyGenerator<K> mKeyGenerator;
	
	public SummaryViewLogUnitBuilder(
			ILogModelFactory<K> iLogModelFactory,
			IExpressionTreeManipulator<K, IEntry, IBooleanOperand<IEntry>> iTreeManipulator,
			IKeyGenerator<K> iKeyGenerator)
	{
		mLogModelFactory = iLogModelFactory;
		mTreeManipulator = iTreeManipulator;
		mKeyGenerator = iKeyGenerator;

	}

	/**
	 * Builds a new unit whose model holds only entries that pass both the source view filter and
	 * its color filters. The old model acts as the source for the new one.
	 */
	public IFileLogUnit<K> createLogUnit(IFileLogUnit<K> iSourceLogUnit)
	{
		try
		{
			ILogModel<K> lOriginalLogModel = iSourceLogUnit.getLogModel();

			// setup context for model and source creation
			ILogModelSourceBundle<K> lSourceBundle = new LogModelSourceBundle<K>(
					lOriginalLogModel, "Applying filter");

			// construct model from setup context
			ILogModel<K> lNewLogModel = createLogModel(lOriginalLogModel,
					lSourceBundle.getLogSource());

			ILogModelDataSet<K> lLogModelDataSet = new LogModelDataSet<K>(
					lNewLogModel, new ViewDeriver<K>(mLogModelFactory,
							mTreeManipulator, mKeyGenerator),
					new HighlightDeriver<K>(mLogModelFactory,
							mTreeManipulator, mKeyGenerator));

			// This unit has no transfer. Its data arrives only when the bundle's loading process
			// is run.
			return new FileLogUnit<K>(lLogModelDataSet, lSourceBundle
					.getLogSource(), null, lSourceBundle.getLoadingProcess(),
					iSourceLogUnit.getLogPropeties(), mKeyGenerator);
		} catch (Exception e)
		{
			// Any checked failure from building the model or filter is wrapped as unchecked, so
			// the interface signature stays free of it.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * creates a new log model and associates a filter made from view and
	 * colored entries. also adds the log model as observer into the log source
	 */
	private ILogModel<K> createLogModel(ILogModel<K> iOriginalLogModel,
			ILogSource logSource) throws InvalidValueException, InvalidExpressionTreeStructureException
	{
		// get all the attributes in original model
		ArrayList<IAttributeSpec> lAttributeSpecs = getAttributeSpecsFromModel(iOriginalLogModel);
		// The new model gets the same attribute specs in catalog order, so entries copied from the
		// original fit its layout.
		ILogModel<K> lNewLogModel = mLogModelFactory
				.newLogModel(lAttributeSpecs
						.toArray(new IAttributeSpec[] {}));
		// and set colored entries as colored entries into the new model
		lNewLogModel.getColorEntryFilters().addAll(
				iOriginalLogModel.getColorEntryFilters());

		// and create filter from view and color entries for view
		INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> lFilterRootNode = createCompoundFilterRootNode(iOriginalLogModel);
		lNewLogModel.getViewFilter().setFilterRootNode(lFilterRootNode);
		// Registering the model as an observer is what lets it receive entries when the source
		// runs.
		logSource.addObserver(lNewLogModel);
		return lNewLogModel;
	}

	private INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> createCompoundFilterRootNode(
			ILogModel<K> iOriginalLogModel) throws InvalidValueException, InvalidExpressionTreeStructureException
	{
		// The root is an AND of the view filter and the color part. An entry must pass the view
		// and match some color.
		INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> lRootAndNode = mTreeManipulator
				.createNewRootNode(mKeyGenerator);
		lRootAndNode.setValue(new Symbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>(
				new AndOperator()));

		// sets view filter as first argument to AND operator
		mTreeManipulator.add(lRootAndNode, new FilterOperandEntryFilterAdapter(iOriginalLogModel.getViewFilter()));

		// With several colors an OR node groups them, so matching any single color is enough.
		if (iOriginalLogModel.getColorEntryFilters().size() > 1)
		{
			// if there is more than one color as a filter result
			// we group them using OR operator and set these as
			// second operand to the AND operator

			// create OR and set as second operand
			INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> lOrNode = mTreeManipulator
					.add(lRootAndNode, new OrOperator());

			// add each color entry filter to the OR node
			for (IColorEntryFilter<K> lColorEntryFilter : iOriginalLogModel
					.getColorEntryFilters())
			{
				// Each color's entry filter is adapted into a boolean operand under the OR node.
				mTreeManipulator.add(lOrNode, new FilterOperandEntryFilterAdapter(
								lColorEntryFilter.getEntryFilter()));
			}
		} else if (iOriginalLogModel.getColorEntryFilters().size() == 1)
		{
			// exactly one color entry is in the set - set the filter
			// belonging to this coloring filter directly as second operand
			// to the AND operator
			mTreeManipulator.add(lRootAndNode, new FilterOperandEntryFilterAdapter(iOriginalLogModel
					.getColorEntryFilters().iterator().next()
					.getEntryFilter()));
		}
		return lRootAndNode;
	}

	private ArrayList<IAttributeSpec> getAttributeSpecsFromModel(
			ILogModel<K> iOriginalLogModel)
	{
		IAttributeCatalog lCatalog = iOriginalLogModel.getAttributeCatalog();
		ArrayList<IAttributeSpec> lAttributeSpecs = new ArrayList<IAttributeSpec>();
		// Iterating the catalog yields its nodes; only their specs are kept.
		for (IAttributeNode lAttributeNode : lCatalog)
		{
			lAttributeSpecs.add(lAttributeNode.getAttributeSpec());
		}
		return lAttributeSpecs;
	}

}
