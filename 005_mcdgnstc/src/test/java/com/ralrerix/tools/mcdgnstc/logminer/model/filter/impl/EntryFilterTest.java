package com.ralrerix.tools.mcdgnstc.logminer.model.filter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.INode;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.impl.ExpressionTreeSerializer;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.impl.UUIDKeyGenerator;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.ISymbol;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.impl.BooleanOperatorProvider;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.impl.ExpressionTreeManipulator;
import com.ralrerix.tools.mcdgnstc.logminer.controller.filter.impl.FilterTreeController;
import com.ralrerix.tools.mcdgnstc.logminer.controller.filter.impl.FilterTreeControllerTransactor;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeNode;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.impl.AttributeElementGenerator;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModel;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.impl.LogModelFactory;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.IEntryFilter;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.expression.IAttributeElementOperator;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.expression.IFilterOperand;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.operators.generic.GenericOperator;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.operators.impl.QualifyOperatorProvider;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.operators.impl.SelectOperatorProvider;
import com.ralrerix.tools.mcdgnstc.logminer.model.producer.ILogSource2;
import com.ralrerix.tools.mcdgnstc.logminer.producer.ExtractorType;
import com.ralrerix.tools.mcdgnstc.logminer.producer.FileSourceFactory;
import com.ralrerix.tools.mcdgnstc.logminer.producer.SampleLogs;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The view filter of a loaded DSS log, edited and applied the way the filter editor does it.
 */
public class EntryFilterTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private ILogModel<String> mModel;
	private FilterTreeControllerTransactor<String> mTransactor;

	private void load() throws Exception
	{
		ILogSource2 lSource = new FileSourceFactory().newFileSource(ExtractorType.DSS_LOG_TYPE,
			SampleLogs.write(mFolder.getRoot(), "dss.log", SampleLogs.DSS));
		mModel = new LogModelFactory<String>().newLogModel(lSource.getRecognizedAttributes());
		lSource.addObserver(mModel);
		lSource.run();
		mTransactor = new FilterTreeControllerTransactor<String>(mModel.getViewFilter(), new FilterTreeController<String>(
			new BooleanOperatorProvider(), mModel.getViewFilter().getFilterRootNode(), new ExpressionTreeSerializer(),
			new QualifyOperatorProvider(), new SelectOperatorProvider(), new ExpressionTreeManipulator(),
			new UUIDKeyGenerator(), mModel));
	}

	private void addCondition(String iAttribute, IAttributeElementOperator iOperator, String iArguments) throws Exception
	{
		for (IAttributeNode lNode : mModel.getAttributeCatalog())
		{
			IAttributeSpec lSpec = lNode.getAttributeSpec();
			if (lSpec.getName().equals(iAttribute))
			{
				INode<String, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> lNode2 = mTransactor.addCondition(lNode);
				FilterOperandProperties lEdited = new FilterOperandProperties(((IFilterOperand) lNode2.getValue().getOperand()).getProperties());
				lEdited.setOperator(iOperator);
				lEdited.setParameters(new AttributeElementGenerator(lSpec.getValueType()).generateAttributes(iArguments));
				mTransactor.resetOperandProperties(((IFilterOperand) lNode2.getValue().getOperand()).getProperties(), lEdited);
				return;
			}
		}
		throw new IllegalArgumentException(iAttribute);
	}

	private List<Long> accepted() throws Exception
	{
		IEntryFilter<String> lFilter = mModel.getViewFilter();
		List<Long> lOut = new ArrayList<Long>();
		for (IEntry lEntry : mModel.getEntries())
			if (lFilter.accepts(lEntry))
				lOut.add(lEntry.getSequenceNumber());
		return lOut;
	}

	@Test
	public void equalsAndBetweenConditionsKeepTheRowsMatchingBoth() throws Exception
	{
		load();
		assertEquals("[2, 4, 5]", accepted().toString());

		addCondition("HOST", GenericOperator.IS, "host1");
		addCondition("TIMESTAMP", GenericOperator.BETWEEN, "03/15/2010 14:00:00.000;03/15/2010 14:03:00.000");
		// Nothing changes before the edits are applied.
		assertEquals("[2, 4, 5]", accepted().toString());
		mTransactor.apply();

		assertEquals("[2]", accepted().toString());
	}

	@Test
	public void everyGenericOperatorIsOffered() throws Exception
	{
		List<IAttributeElementOperator> lOffered = new QualifyOperatorProvider().getAvailableOperators(
			ExtractorType.DSS_LOG_TYPE.getTimeAttribute().getValueType());
		for (GenericOperator lOperator : GenericOperator.values())
			assertTrue(lOperator.name(), lOffered.contains(lOperator));
	}
}
