/*
 * Template for searches. find creates a Cleaner, runs the subclass's findInt with it, and cleans
 * it in a finally block. Anything findInt registers is therefore released after each search
 * returns or fails, before the caller sees the model, so findInt must not register what the
 * returned model still needs.
 */
package com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.impl;

import com.ralrerix.tools.mautils.utilities.cleaner.Cleaner;
import com.ralrerix.tools.mautils.utilities.cleaner.ICleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.INode;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.ISymbol;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModel;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.impl.LogModelFactory;
import com.ralrerix.tools.mcdgnstc.logminer.model.producer.ILogSource2;
import com.ralrerix.tools.mcdgnstc.logminer.model.producer.SourceException;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.ISearch;

abstract class AbstractSearchTemplate implements ISearch
{
    /**
     * One factory per template instance, for subclasses to create their target models.
     */
    protected final LogModelFactory<String> mLogModelFactory = new LogModelFactory<String>();
    
    @Override
    public ILogModel<String> find() throws Exception
    {
        ICleaner lCleaner = new Cleaner();
        try
        {
            return this.findInt(lCleaner);
        }
        catch (Exception e)
        {
            throw e;
        }
        finally
        {
            lCleaner.Clean();
        }        
    }
    
    protected abstract ILogModel<String> findInt(ICleaner lCleaner) throws Exception;
    
    /**
     * The model is registered as observer and given the filter root before run starts, so every
     * entry the source produces reaches the model and passes through its input filter.
     */
    protected void runSearch(ILogModel<String> iTargetModel, ILogSource2 iLogSource, INode<String,ISymbol<IBooleanOperand<IEntry>,IBooleanOperand<IEntry>,IEntry>> iFilterExpression) throws SourceException {
            iLogSource.addObserver(iTargetModel);
            iTargetModel.getInputFilter().setFilterRootNode(iFilterExpression);
            iLogSource.run();
    }

}
