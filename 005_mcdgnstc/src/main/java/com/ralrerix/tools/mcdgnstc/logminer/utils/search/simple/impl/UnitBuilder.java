/*
 * Collects an optional result limit, time bound and single attribute condition through chained
 * step calls, then runs the search when get is called. get builds one first-pass search per file
 * on the calling thread and submits each to the executor, where it tags every found entry with its
 * source file. A final task on the same executor waits for those searches in file order and merges
 * their entries into one aggregation model. If a result limit was set, a second search over that
 * merged model applies it. The step fields are shared mutable state read by get, so every step
 * call must come before get.
 */
package com.ralrerix.tools.mcdgnstc.logminer.utils.search.simple.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.impl.NotDecoratorOperator;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElementGenerator;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.impl.AttributeElementGenerator;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModel;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.impl.LogModelFactory;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.expression.IAttributeElementOperator;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.operators.generic.GenericOperator;
import com.ralrerix.tools.mcdgnstc.logminer.model.producer.ILogSource2;
import com.ralrerix.tools.mcdgnstc.logminer.model.producer.impl.LogModelSource;
import com.ralrerix.tools.mcdgnstc.logminer.model.types.TypeMismatchException;
import com.ralrerix.tools.mcdgnstc.logminer.producer.ExtractorType;
import com.ralrerix.tools.mcdgnstc.logminer.producer.FileSourceFactory;
import com.ralrerix.tools.mcdgnstc.logminer.producer.FileSourceFactoryException;
import com.ralrerix.tools.mcdgnstc.logminer.producer.IFileSourceFactory;
import com.ralrerix.tools.mcdgnstc.logminer.utils.impl.EntryPropertyBag;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.IAttributeCondition;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.ILogSourceSearchFactory;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.IResultLimits;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.ISearch;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.impl.AttributeCondition;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.impl.AttributeConditionSearchParameters;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.impl.LogSourceSearchFactory;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.impl.LogSourceSearchParameters;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.impl.ResultLimits;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.impl.TimeBounds;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.simple.ILogFileSearchBuilder;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.simple.ILogFileSearchBuilder.IResultStep;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.simple.ILogFileSearchBuilder.IStepCondition;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.simple.ILogFileSearchBuilder.IStepDefineAttribute;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.simple.ILogFileSearchBuilder.IStepDefineTime;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.simple.ILogFileSearchBuilder.IUnitBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * This class is the heart of this builder. It only exposes specific functionality to enforce the
 * correct builder sequence. It also performs the real work of searching and parsing all files on
 * the given executor.
 */
public class UnitBuilder implements IUnitBuilder
{
    
    /**
     * Returned by where; each condition method stores exactly one condition on the enclosing
     * builder and returns the builder, so only get can follow a condition.
     */
    private class AttributeDefiner implements IStepCondition
    {
        private final IAttributeSpec mAttributeSpec;
        private final IAttributeElementGenerator mParameterGenerator;
        
        public AttributeDefiner(IAttributeSpec iAttributeSpec)
        {
            mAttributeSpec = iAttributeSpec;
            // Parameters are parsed according to the value type of the chosen attribute, using the
            // same separator and date pattern as the builder's date parser.
            mParameterGenerator = new AttributeElementGenerator(mAttributeSpec.getValueType(),
                    ",", "yyyy/MM/dd HH:mm:ss:SSS");
        }
        
        /**
         * Overwrites the outer builder's mAttributeCondition, so calling where again replaces the
         * earlier condition instead of combining with it; a parse failure throws before anything
         * is stored.
         */
        private void setOperator(IAttributeElementOperator iOperator, Object... iParameters)
                throws TypeMismatchException
        {
            mAttributeCondition = new AttributeCondition(mAttributeSpec, iOperator,
                    mParameterGenerator.generateAttributes(iParameters));
        }
        
        /**
         * Wraps the operator in a not-decorator so each negated condition reuses the plain
         * operator's logic.
         */
        private IAttributeElementOperator negate(final IAttributeElementOperator iOperator)
        {
            
            // The local class joins NotDecoratorOperator with IAttributeElementOperator so the
            // wrapped operator can be passed to setOperator and AttributeCondition, which require
            // the latter type.
            class NotDecoratorOperatorInt
                    extends NotDecoratorOperator<IAttributeElement, IAttributeElement>
                    implements IAttributeElementOperator
            {
                public NotDecoratorOperatorInt(IAttributeElementOperator lOperator)
                {
                    super(lOperator);
                }
            }
            
            return new NotDecoratorOperatorInt(iOperator);
        }
        
        @Override
        public IResultStep between(Object iFrom, Object iTo) throws TypeMismatchException
        {
            setOperator(GenericOperator.BETWEEN, iFrom, iTo);
            // Returns the outer builder as an IResultStep, which exposes only the two get methods.
            return UnitBuilder.this;
        }
        
        @Override
        public IResultStep contains(Object iString) throws TypeMismatchException
        {
            setOperator(GenericOperator.CONTAINS, iString);
            return UnitBuilder.this;
        }
        
        @Override
        public IResultStep greaterThan(Object iString) throws TypeMismatchException
        {
            setOperator(GenericOperator.GREATER_THAN, iString);
            return UnitBuilder.this;
        }
        
        @Override
        public IResultStep greaterThanThanOrEquals(Object iString) throws TypeMismatchException
        {
            setOperator(GenericOperator.GREATER_THAN_OR_EQUAL, iString);
            return UnitBuilder.this;
        }
        
        @Override
        public IResultStep inlist(Object... iString) throws TypeMismatchException
        {
            setOperator(GenericOperator.IN_LIST, iString);
            return UnitBuilder.this;
        }
        
        @Override
        public IResultStep is(Object iString) throws TypeMismatchException
        {
            setOperator(GenericOperator.IS, iString);
            return UnitBuilder.this;
        }
        
        @Override
        public IResultStep lessThan(Object iString) throws TypeMismatchException
        {
            setOperator(GenericOperator.LESS_THAN, iString);
            return UnitBuilder.this;
        }
        
        @Override
        public IResultStep lessThanOrEquals(Object iString) throws TypeMismatchException
        {
            setOperator(GenericOperator.LESS_THAN_OR_EQUAL, iString);
            return UnitBuilder.this;
        }
        
        @Override
        public IResultStep notBetween(Object iFrom, Object iTo) throws TypeMismatchException
        {
            // Both bounds go through the negated BETWEEN operator, so matches are the entries
            // outside the range.
            setOperator(negate(GenericOperator.BETWEEN), iFrom, iTo);
            return UnitBuilder.this;
        }
        
        @Override
        public IResultStep notContains(Object iString) throws TypeMismatchException
        {
            setOperator(negate(GenericOperator.CONTAINS), iString);
            return UnitBuilder.this;
        }
        
        @Override
        public IResultStep notGreaterThan(Object iString) throws TypeMismatchException
        {
            setOperator(negate(GenericOperator.GREATER_THAN), iString);
            return UnitBuilder.this;
        }
        
        @Override
        public IResultStep notGreaterThanOrEquals(Object iString) throws TypeMismatchException
        {
            setOperator(negate(GenericOperator.GREATER_THAN_OR_EQUAL), iString);
            return UnitBuilder.this;
        }
        
        @Override
        public IResultStep notInList(Object... iString) throws TypeMismatchException
        {
            setOperator(negate(GenericOperator.IN_LIST), iString);
            return UnitBuilder.this;
        }
        
        @Override
        public IResultStep notIs(Object iString) throws TypeMismatchException
        {
            setOperator(negate(GenericOperator.IS), iString);
            return UnitBuilder.this;
        }
        
        @Override
        public IResultStep notLessThan(Object iString) throws TypeMismatchException
        {
            setOperator(negate(GenericOperator.LESS_THAN), iString);
            return UnitBuilder.this;
        }
        
        @Override
        public IResultStep notLessThanOrEquals(Object iString) throws TypeMismatchException
        {
            setOperator(negate(GenericOperator.LESS_THAN_OR_EQUAL), iString);
            return UnitBuilder.this;
        }
    }
    
    private final File[] mFiles;
    private final ExtractorType mExtractorType;
    /**
     * Parses time-bound values as DATE attributes; string dates given to after, before or between
     * must follow the pattern "yyyy/MM/dd HH:mm:ss:SSS".
     */
    private final AttributeElementGenerator mDatesParser = new AttributeElementGenerator(
            IAttributeElement.ValueType.DATE, ",", "yyyy/MM/dd HH:mm:ss:SSS");
    
    private final ILogSourceSearchFactory mLogSourceSearchFactory = new LogSourceSearchFactory();
    /**
     * Null until limitToNewest or limitToOldest is called; get skips the second, limiting search
     * when it is null.
     */
    private IResultLimits mResultLimits;
    /**
     * Null until one of the after, before or between steps is called, and passed to every file's
     * search as is.
     */
    private TimeBounds mTimeBounds;
    /**
     * Set by AttributeDefiner; when null, the first-pass searches use only the file source and
     * time bounds.
     */
    private IAttributeCondition mAttributeCondition;
    private final IFileSourceFactory mFileSourceFactory = new FileSourceFactory();
    /**
     * Filled lazily from the first file source created and never reset, so the aggregation model
     * uses that file's attributes for all files.
     */
    private IAttributeSpec[] mRecognizedAttributes;
    private final LogModelFactory<String> mLogModelFactory = new LogModelFactory<String>();
    
    public UnitBuilder(File[] iFiles, final ExtractorType iExtractorType)
    {
        mFiles = iFiles;
        mExtractorType = iExtractorType;
    }
    
    /**
     * Used for Date arguments; the parse exception is caught and turned into an
     * IllegalStateException because these calls declare no checked exception.
     */
    private void setTimeLimits(IAttributeElementOperator iOperator, Object... iDate)
    {
        try
        {
            this.mTimeBounds = new TimeBounds(mExtractorType, iOperator,
                    mDatesParser.generateAttributes(iDate));
        }
        catch (TypeMismatchException e)
        {
            assert (false) : "This should never happen";
            throw new IllegalStateException();
        }
    }
    
    /**
     * Used by between with two strings; each string becomes one parse parameter, so the bound gets
     * two values.
     */
    private void setTimeLimits(IAttributeElementOperator iOperator, String... iDateString)
            throws TypeMismatchException
    {
        final Object[] lTemp = toObjectArray(iDateString);
        mTimeBounds = new TimeBounds(mExtractorType, iOperator,
                mDatesParser.generateAttributes(lTemp));
    }
    
    private Object[] toObjectArray(String... iStrings)
    {
        final Object[] lTemp = new Object[iStrings.length];
        for (int i = 0; i < iStrings.length; i++)
        {
            lTemp[i] = iStrings[i];
        }
        return lTemp;
    }
    
    /**
     * Single-string overload used by after and before; unlike the Date overload, a string that
     * fails to parse propagates TypeMismatchException to the caller.
     */
    private void setTimeLimits(IAttributeElementOperator iOperator, String iDate)
            throws TypeMismatchException
    {
        this.mTimeBounds = new TimeBounds(mExtractorType, iOperator,
                mDatesParser.generateAttributes(iDate));
    }
    
    /**
     * The boolean true selects the newest entries; the limit is applied once to the entries merged
     * from all files, not to each file separately.
     */
    public IStepDefineTime limitToNewest(int iResultLimit)
    {
        mResultLimits = new ResultLimits(iResultLimit, true);
        return this;
    }
    
    /**
     * Same as limitToNewest but with false, selecting the oldest entries from the merged results.
     */
    public IStepDefineTime limitToOldest(int iResultLimit)
    {
        mResultLimits = new ResultLimits(iResultLimit, false);
        return this;
    }
    
    @Override
    public IEntry[] get() throws Exception
    {
        // Runs the search on a private one-thread pool; because per-file tasks are queued before
        // the aggregation task, that single worker finishes them before the aggregation task waits
        // on them.
        final LoggingCleaner lCleaner = new LoggingCleaner();
        
        try
        {
            final ExecutorService lThreadPool = Executors.newFixedThreadPool(1);
            lCleaner.Add(lThreadPool, "shutdown");
            return get(lThreadPool);
        }
        finally
        {
            // Runs in finally so the cleanup registered for the pool happens whether the search
            // returns or throws.
            lCleaner.Clean();
        }
    }
    
    @Override
    public IEntry[] get(final ExecutorService iExecutor) throws Exception
    {
        final ArrayList<Future<ILogModel<String>>> lFutureList = new ArrayList<Future<ILogModel<String>>>();
        
        // Returning early here also keeps mRecognizedAttributes from being read while still null,
        // which the aggregation task asserts against.
        if (mFiles.length < 1)
        {
            return new IEntry[0];
        }
        
        for (final File lFile : mFiles)
        {
            // Built on the calling thread, so file-source creation errors surface here before that
            // file's task is submitted, and mRecognizedAttributes is set before the aggregation
            // task is submitted.
            final ISearch lSearch = generateFirstPassSearch(lFile);
            lFutureList.add(iExecutor.submit(new Callable<ILogModel<String>>()
            {
                @Override
                public ILogModel<String> call() throws Exception
                {
                    // Runs the per-file search inside the executor; an exception here reaches the
                    // caller later through the aggregation task's lFuture.get.
                    final ILogModel<String> lResults = lSearch.find();
                    
                    for (IEntry lEntry : lResults.getEntries())
                    {
                        // Stores the source File on each entry under PARENT_FILE_ATTRIBUTE so
                        // entries stay traceable to their file after merging.
                        new EntryPropertyBag(lEntry).setProperty(lFile,
                                ILogFileSearchBuilder.PARENT_FILE_ATTRIBUTE);
                    }
                    
                    return lResults;
                }
            }));
        }
        
        // Aggregation also runs on the executor and blocks on the per-file futures; the caller
        // then blocks on this one future.
        Future<IEntry[]> lResultFuture = iExecutor.submit(new Callable<IEntry[]>()
        {
            @Override
            public IEntry[] call() throws Exception
            {
                assert mRecognizedAttributes != null;
                final ILogModel<String> lAggregationModel = mLogModelFactory
                        .newLogModel(mRecognizedAttributes);
                
                // Futures are read in submission order, so merged entries follow the order of
                // mFiles, and each get waits for that file's search to finish.
                for (final Future<ILogModel<String>> lFuture : lFutureList)
                {
                    // Any exception from a per-file task is rethrown here wrapped by Future.get,
                    // ending the aggregation task.
                    addEntriesFromPass1ToAggregationModel(lAggregationModel, lFuture.get());
                }
                
                Logger.GetLogger().Log("LogminerTrace",
                        "UnitBuilder search found [" + lAggregationModel.getEntries().size()
                                + "] entries before limiting results");
                
                if (mResultLimits == null)
                {
                    return lAggregationModel.getEntries().toArray(new IEntry[0]);
                }
                else
                {
                    // For example, three files with ten matches each give thirty merged entries;
                    // with limitToNewest(5) this second search over the merged model returns the
                    // five entries that limit selects.
                    final ILogSource2 lModelSource = new LogModelSource(lAggregationModel);
                    final ISearch lSearch = mLogSourceSearchFactory
                            .newSearch(new LogSourceSearchParameters(lModelSource, mExtractorType,
                                    mResultLimits));
                    
                    return lSearch.find().getEntries().toArray(new IEntry[0]);
                }
            }
            
        });
        
        // Exceptions from the aggregation task reach the caller wrapped as thrown by Future.get.
        return lResultFuture.get();
    }
    
    /**
     * Copies entries by replaying the per-file model through a LogModelSource.
     */
    private void addEntriesFromPass1ToAggregationModel(final ILogModel<String> lAggregationModel,
            final ILogModel<String> iLogModel)
    {
        final LogModelSource lModelSource = new LogModelSource(iLogModel);
        // The aggregation model must be registered as an observer before run, or it would receive
        // none of the entries that run emits.
        lModelSource.addObserver(lAggregationModel);
        lModelSource.run();
    }
    
    /**
     * Builds a new search, and so a new file source, on every call, so repeated get calls reread
     * the files.
     */
    private ISearch generateFirstPassSearch(final File iFile) throws FileSourceFactoryException
    {
        if (mAttributeCondition != null)
        {
            // Wraps the file's source parameters with the attribute condition, so time bounds and
            // condition both apply in the first pass.
            return mLogSourceSearchFactory.newSearch(new AttributeConditionSearchParameters(
                    mAttributeCondition, createLogSourceParameters(iFile)));
        }
        else
        {
            return mLogSourceSearchFactory.newSearch(createLogSourceParameters(iFile));
        }
    }
    
    private LogSourceSearchParameters createLogSourceParameters(final File lFile)
            throws FileSourceFactoryException
    {
        // Opens a source for the file with the configured extractor type; failures throw
        // FileSourceFactoryException to the caller of get.
        final ILogSource2 lFileSource = mFileSourceFactory.newFileSource(mExtractorType, lFile);
        
        // Only the first file's recognized attributes are kept; later files never change this
        // value.
        if (mRecognizedAttributes == null)
        {
            mRecognizedAttributes = lFileSource.getRecognizedAttributes();
        }
        
        return new LogSourceSearchParameters(lFileSource, mExtractorType, mTimeBounds);
    }
    
    @Override
    public IStepDefineAttribute after(String iDateString) throws TypeMismatchException
    {
        // GREATER_THAN makes the bound exclusive, so an entry stamped exactly at the given time is
        // not included.
        setTimeLimits(GenericOperator.GREATER_THAN, iDateString);
        return this;
    }
    
    @Override
    public IStepDefineAttribute after(Date iDate)
    {
        // Date arguments go through the Object overload, which wraps parse failures as
        // IllegalStateException.
        setTimeLimits(GenericOperator.GREATER_THAN, iDate);
        return this;
    }
    
    @Override
    public IStepDefineAttribute before(String iDateString) throws TypeMismatchException
    {
        // LESS_THAN likewise excludes an entry stamped exactly at the given time.
        setTimeLimits(GenericOperator.LESS_THAN, iDateString);
        return this;
    }
    
    @Override
    public IStepDefineAttribute before(Date iDate)
    {
        setTimeLimits(GenericOperator.LESS_THAN, iDate);
        return this;
    }
    
    @Override
    public IStepDefineAttribute between(String iFromDateString, String iToDateString)
            throws TypeMismatchException
    {
        // The explicit String array selects the String varargs overload, which lets
        // TypeMismatchException reach the caller.
        setTimeLimits(GenericOperator.BETWEEN, new String[]
        { iFromDateString, iToDateString });
        return this;
    }
    
    @Override
    public IStepDefineAttribute between(Date iFromDate, Date iToDate)
    {
        // Both dates go through the Object overload as two BETWEEN parameters.
        setTimeLimits(GenericOperator.BETWEEN, iFromDate, iToDate);
        return this;
    }
    
    /**
     * Each call creates a fresh AttributeDefiner; no condition is stored until one of its
     * condition methods is called.
     */
    @Override
    public IStepCondition where(IAttributeSpec iAttributeSpec)
    {
        return new AttributeDefiner(iAttributeSpec);
    }
}
