package com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.impl;

import com.ralrerix.tools.mautils.utilities.cleaner.ICleaner;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeNode;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModel;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.operators.generic.TopBottom;
import com.ralrerix.tools.mcdgnstc.logminer.model.producer.impl.LogModelSource;
import com.ralrerix.tools.mcdgnstc.logminer.producer.ExtractorType;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.IFilterPopulatorSearchParameters;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.ILogSourceSearchParameters;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.IResultLimits;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.ISearch;

/**
 * Decorator that runs the wrapped search and then applies the result limit. It keeps only the top
 * or bottom N records by time, so the limit counts matching records rather than raw input.
 */
public class LimitResultsSearch extends AbstractSearchTemplate {
    private final ISearch mDecoratedSearch;

    public LimitResultsSearch(ISearch iSearch) {
        mDecoratedSearch = iSearch;
    }

    @Override
    protected ILogModel<String> findInt(ICleaner iCleaner) throws Exception {
        // We first execute the decorated search on the filter populator search parameters that were passed in
        // by the search factory.
        ILogModel<String> lFirstPassResultsModel = mDecoratedSearch.find();
              
        // Now we create a log source pointing to the log model we just created.        
        LogModelSource lFirstPassLogSource = new LogModelSource(lFirstPassResultsModel);
        
        // We use the same log source search parameters we were passed in by the search factory.
        ILogSourceSearchParameters lBasicSearchParameters = 
            mDecoratedSearch.getSearchParameters().getBasicParameters();
        ExtractorType lExtractorType = lBasicSearchParameters.getExtractorType();
        // This is non-null here, because the factory wraps a search in this class only when a
        // result limit is set.
        IResultLimits lResultLimits = lBasicSearchParameters.getResultLimit();
        
        // Get the time attribute and its node in the first pass results.
        IAttributeSpec lTimeAttribute = lExtractorType.getTimeAttribute();
        // The lookup assumes the first pass model has a node for the time attribute. If no node is
        // found, the element catalog call below throws a NullPointerException.
        IAttributeNode lFirstPassTimeAttributeNode = 
            lFirstPassResultsModel.getAttributeCatalog().getAttributeNodeMap().get(lTimeAttribute);
        
        // We create the quals to get the top or bottom records from the time attribute based on the
        // specifications the user passed in.
        SimpleSearch lSecondPassSearch = new SimpleSearch(
            new FilterPopulatorSearchParameters(
                new AttributeFilterPopulator(
                    new AttributeCondition(
                        lTimeAttribute, 
                        new TopBottom(lFirstPassTimeAttributeNode.getElementCatalog(), 
                            lResultLimits.getResultLimit(), lResultLimits.getUseNewest()),
                        new IAttributeElement[0]
                    )
                ), 
                new LogSourceSearchParameters(lFirstPassLogSource, lExtractorType)
            )
        );
         
        // The second pass reads only the first pass model, so the limit applies after every other
        // filter. Doing it the other way round would cut the records down before they were
        // filtered.
        ILogModel<String> lSecondPassResultsModel = lSecondPassSearch.find();

        return lSecondPassResultsModel;
    }

    /**
     * Reports the wrapped search's parameters, so callers see the original filter and not the
     * internal second pass filter.
     */
    @Override
    public IFilterPopulatorSearchParameters getSearchParameters() {
        return mDecoratedSearch.getSearchParameters();
    }


}
