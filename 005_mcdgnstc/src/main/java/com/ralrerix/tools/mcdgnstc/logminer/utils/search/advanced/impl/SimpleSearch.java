/*
 * Runs one filtering pass. It opens the parameters' log source and creates an empty result model
 * from the source's recognized attributes. It builds a filter tree controller rooted at that
 * model's input filter and lets the filter populator add its conditions. Finally it hands the
 * model, the source and the returned node to runSearch. The factory uses it as the first pass, and
 * LimitResultsSearch uses it as the second pass over a LogModelSource.
 */
package com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.impl;

import com.ralrerix.tools.mautils.utilities.cleaner.ICleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.impl.ExpressionTreeSerializer;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.impl.UUIDKeyGenerator;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.impl.BooleanOperatorProvider;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.impl.ExpressionTreeManipulator;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.SelectiveCleanerHelper;
import com.ralrerix.tools.mcdgnstc.logminer.controller.filter.IFilterTreeController;
import com.ralrerix.tools.mcdgnstc.logminer.controller.filter.impl.FilterTreeController;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModel;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.operators.impl.QualifyOperatorProvider;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.operators.impl.SelectOperatorProvider;
import com.ralrerix.tools.mcdgnstc.logminer.model.producer.ILogSource2;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.IFilterPopulatorSearchParameters;

class SimpleSearch extends AbstractSearchTemplate  
{
    protected final IFilterPopulatorSearchParameters mParameters;

    /**
     * @param iParameters
     */
    public SimpleSearch(
        IFilterPopulatorSearchParameters iParameters) 
    {
        mParameters = iParameters;
    }

    @Override
    protected ILogModel<String> findInt(ICleaner iCleaner) throws Exception 
    {
        SelectiveCleanerHelper lSelectiveCleaner = new SelectiveCleanerHelper(iCleaner);
        
        // The source goes through the selective cleaner helper together with the ICleaner given to
        // findInt, and the value returned is the source read below.
        ILogSource2 lLogSource = lSelectiveCleaner.add(mParameters.getBasicParameters().getLogSource());
        
        ILogModel<String> lResultLogModel = mLogModelFactory.newLogModel(lLogSource.getRecognizedAttributes());
        
        // The controller works on the result model's own input filter tree, so the conditions the
        // populator adds become that model's filter.
        IFilterTreeController<String> lFilterTreeController = 
            new FilterTreeController<String>(
                new BooleanOperatorProvider(),
                lResultLogModel.getInputFilter().getFilterRootNode(),
                new ExpressionTreeSerializer(),
                new QualifyOperatorProvider(),
                new SelectOperatorProvider(),
                new ExpressionTreeManipulator(),
                new UUIDKeyGenerator()
            );
        
        // The populator must run before runSearch, because the node it returns is the filter root
        // handed to runSearch.
        runSearch(lResultLogModel, lLogSource,
            mParameters.getFilterPopulator().addToExpressionTree(lFilterTreeController, lResultLogModel));
        
        return lResultLogModel;
    }

    @Override
    public IFilterPopulatorSearchParameters getSearchParameters() 
    {
        return mParameters;
    }
}
