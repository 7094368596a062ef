/*
 * Builds searches, with every public overload ending in the filter-populator one. That overload
 * looks at the basic parameters. If time bounds are set, it wraps the populator so a time
 * condition is added to the expression tree before the caller's own. It then creates a
 * SimpleSearch. If a result limit is set, it decorates that search with LimitResultsSearch, which
 * runs the first pass and then filters the resulting model again. The attribute-condition overload
 * turns its condition into an AttributeFilterPopulator. The log-source overload uses a populator
 * that adds no condition.
 */
package com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.INode;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.InvalidValueException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.ISymbol;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidExpressionTreeStructureException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidOperandCountException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;
import com.ralrerix.tools.mcdgnstc.logminer.controller.filter.IFilterTreeController;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModel;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.IAttributeConditionSearchParameters;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.IFilterPopulator;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.IFilterPopulatorSearchParameters;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.ILogSourceSearchFactory;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.ILogSourceSearchParameters;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.ISearch;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.ITimeBounds;

public class LogSourceSearchFactory implements ILogSourceSearchFactory 
{
	/* (non-Javadoc)
	 * @see com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.ILogSourceSearchFactory#newSearch(com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.IAttributeConditionSearchParameters)
	 */
	@Override
	public ISearch newSearch(IAttributeConditionSearchParameters iSearchParameters) {
	    // Only the condition is converted. The basic parameters are reused unchanged, so their
	    // time bounds and result limit still take effect in the next overload.
	    IFilterPopulatorSearchParameters lFilterPopulatorSearchParameters = 
	        new FilterPopulatorSearchParameters(
	            new AttributeFilterPopulator(iSearchParameters.getAttributeCondition()), 
                iSearchParameters.getBasicParameters());
	    
        return newSearch(lFilterPopulatorSearchParameters);
	}
	
    /* (non-Javadoc)
     * @see com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.ILogSourceSearchFactory#newSearch(com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.IFilterPopulatorSearchParameters)
     */
    @Override
    public ISearch newSearch(IFilterPopulatorSearchParameters iSearchParameters) {
        // A null time bounds means no time constraint, and the caller's parameters are then used
        // as they are.
        ITimeBounds lTimeBounds = iSearchParameters.getBasicParameters().getTimeBounds();

        IFilterPopulatorSearchParameters lFirstPassSearchParameters = 
            (lTimeBounds == null) ? 
                iSearchParameters :
                createTimeConstraintsFilterPopulator(iSearchParameters, lTimeBounds);
        
        // First pass: filters the log source with the populator, which may carry the time
        // condition.
        SimpleSearch lSimpleSearch  = new SimpleSearch(lFirstPassSearchParameters);

        // With a result limit, LimitResultsSearch runs the first pass and wraps its model as a
        // LogModelSource. It then filters that source with a TopBottom operator on the time
        // attribute. For example, limit 50 with useNewest true gives TopBottom the values 50 and
        // true over the time-filtered entries.
        ISearch lLimitResultsSearch = 
            (lFirstPassSearchParameters.getBasicParameters().getResultLimit() == null) ? 
                lSimpleSearch :
                new LimitResultsSearch(lSimpleSearch);

        return lLimitResultsSearch;

    }


    /**
     * Returns new parameters that share the original basic parameters. Their populator first adds
     * the time-bounds condition to the controller, then delegates to the original populator and
     * returns the node that populator returns.
     */
    private IFilterPopulatorSearchParameters createTimeConstraintsFilterPopulator(
            IFilterPopulatorSearchParameters iSearchParameters, final ITimeBounds lTimeBounds) {
        
        // Held in a final local so the anonymous populator can call it later, when SimpleSearch
        // runs, rather than now.
        final IFilterPopulator lFilterPopulator = iSearchParameters.getFilterPopulator();
            
        IFilterPopulatorSearchParameters lFirstPassSearchParameters = 
                        new FilterPopulatorSearchParameters(
                                new IFilterPopulator() {

                        @Override
                        public INode<String, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> addToExpressionTree(
                                IFilterTreeController<String> lFilterTreeController, ILogModel<String> iModelToFilter)
                                throws InvalidValueException, InvalidOperandCountException,
                                InvalidExpressionTreeStructureException {
                        
                            // Build time attribute filter
                            new AttributeFilterPopulator(lTimeBounds).addToExpressionTree(lFilterTreeController, iModelToFilter);
                        
                            // Process original filter
                            return lFilterPopulator.addToExpressionTree(lFilterTreeController, iModelToFilter);
                        }

                    }, iSearchParameters.getBasicParameters());
        return lFirstPassSearchParameters;
    }

    /**
     * Searches a log source with no attribute condition. The populator changes nothing and returns
     * the existing filter root node, so only the time bounds and result limit in the parameters
     * can narrow the result.
     */
    @Override
    public ISearch newSearch(ILogSourceSearchParameters iParameters) 
    {
        IFilterPopulatorSearchParameters lParameters = new FilterPopulatorSearchParameters( 
            new IFilterPopulator() 
            {
                @Override
                public INode<String, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> addToExpressionTree(
                        IFilterTreeController<String> lFilterTreeController, ILogModel<String> iModelToFilter)
                        throws InvalidValueException, InvalidOperandCountException, InvalidExpressionTreeStructureException 
                {
                    return lFilterTreeController.getFilterRootNode();
                }            
            }, 
            iParameters
        );
        
        return newSearch(lParameters);
    }


}
