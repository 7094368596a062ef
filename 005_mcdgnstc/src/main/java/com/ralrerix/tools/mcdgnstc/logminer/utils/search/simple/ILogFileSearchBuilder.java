package com.ralrerix.tools.mcdgnstc.logminer.utils.search.simple;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.impl.AttributeSpec;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.types.TypeMismatchException;
import com.ralrerix.tools.mcdgnstc.logminer.producer.ExtractorType;
import com.ralrerix.tools.mcdgnstc.logminer.producer.FileSourceFactoryException;

import java.io.File;
import java.util.Date;
import java.util.concurrent.ExecutorService;

/**
 * Interface to a System that provides a simple way to search for log files which: 1) Contain
 * attribute values within a certain date range, if a timestamp attribute is present in the source
 * of the log 2) Have attribute values that pass filtering criteria.
 */
public interface ILogFileSearchBuilder
{
    /**
     * General interface to all steps for this search builder.
     */
    public static interface IResultStep
    {
        /**
         * Run the search on a single worker thread.
         * @return an array of all results in the search.
         */
        IEntry[] get() throws Exception;

        /**
         * Run the search in the provided ExecutorService.
         * @param iExecutor
         * @return an array of all results in the search.
         */
        IEntry[] get(ExecutorService iExecutor) throws FileSourceFactoryException, Exception;
    }

    /**
     * Final builder step: sets the single attribute filter for the search. Calling it again on the
     * same builder replaces any earlier filter rather than combining with it.
     */
    public static interface IStepDefineAttribute extends IResultStep
    {
        /**
         * Create a filter attribute and apply matching criteria.
         * @param iAttributeSpec
         */
        IStepCondition where(IAttributeSpec iAttributeSpec);
    }

    /**
     * Time step of the builder. Each call replaces the previous time bound, so after followed by
     * before keeps only the before bound; use between for a range.
     */
    public static interface IStepDefineTime extends IStepDefineAttribute
    {
        /**
         * Add a condition to include only events after a specific time.
         * @param iDateString
         */
        IStepDefineAttribute after(String iDateString) throws TypeMismatchException;

        /**
         * Add a condition to include only events after a specific time.
         * @param iDate
         */
        IStepDefineAttribute after(Date iDate);

        /**
         * Add a condition to include only events before a specific time.
         * @param iDateString
         * @throws TypeMismatchException
         */
        IStepDefineAttribute before(String iDateString) throws TypeMismatchException;

        /**
         * Add a condition to include only events before a specific time.
         * @param iDate
         */
        IStepDefineAttribute before(Date iDate);

        /**
         * Add a condition to include only events between two times.
         * @param iFromDate
         * @param iToDate
         */
        IStepDefineAttribute between(String iFromDate, String iToDate) throws TypeMismatchException;

        /**
         * Add a condition to include only events between two times.
         * @param iFromDate
         * @param iToDate
         */
        IStepDefineAttribute between(Date iFromDate, Date iToDate);
    }

    /**
     * Entry step returned by newSearch. Optionally sets a result limit before any time or
     * attribute conditions.
     */
    public static interface IUnitBuilder extends IStepDefineTime
    {
        /**
         * Limit each search to the iResultLimit newest entries that meet the search criteria
         * @param iResultLimit
         */
        IStepDefineTime limitToNewest(int iResultLimit);

        /**
         * Limit each search to the iResultLimit oldest (first) entries that meet the search
         * criteria
         * @param iResultLimit
         */
        IStepDefineTime limitToOldest(int iResultLimit);
    }

    /**
     * Comparison applied to the attribute chosen in where. Each method returns the result step, so
     * only one condition can be set per attribute definition. The not variants wrap the matching
     * operator in a negation.
     */
    public static interface IStepCondition
    {
        IResultStep contains(Object iString) throws TypeMismatchException;

        IResultStep notContains(Object iString) throws TypeMismatchException;

        IResultStep inlist(Object... iString) throws TypeMismatchException;

        IResultStep notInList(Object... iString) throws TypeMismatchException;

        IResultStep lessThan(Object iString) throws TypeMismatchException;

        IResultStep notLessThan(Object iString) throws TypeMismatchException;

        IResultStep lessThanOrEquals(Object iString) throws TypeMismatchException;

        IResultStep notLessThanOrEquals(Object iString) throws TypeMismatchException;

        IResultStep greaterThan(Object iString) throws TypeMismatchException;

        IResultStep notGreaterThan(Object iString) throws TypeMismatchException;

        /**
         * The doubled "Than" is part of the method name and is kept as is.
         */
        IResultStep greaterThanThanOrEquals(Object iString) throws TypeMismatchException;

        IResultStep notGreaterThanOrEquals(Object iString) throws TypeMismatchException;

        IResultStep is(Object iString) throws TypeMismatchException;

        IResultStep notIs(Object iString) throws TypeMismatchException;

        IResultStep between(Object iFrom, Object iTo) throws TypeMismatchException;

        IResultStep notBetween(Object iFrom, Object iTo) throws TypeMismatchException;

    }

    /**
     * Create a newSearch based on multiple files
     * @param iFiles
     * @param iExtractorType Used to extract log entries from the file
     * @return The first steps to carry out after initializing a new search
     */
    public IUnitBuilder newSearch(File[] iFiles, ExtractorType iExtractorType);

    /**
     * Create a newSearch based on a single file
     * @param iFile
     * @param iExtractorType Used to extract log entries from the file
     * @return The first steps to carry out after initializing a new search
     */
    public IUnitBuilder newSearch(File iFile, ExtractorType iExtractorType);

    /**
     * Name of the attribute under which each result entry records the file it came from.
     */
    public static final String PARENT_FILE_ATTRIBUTE_NAME = "PARENT_FILE_ATTRIBUTE";

    /**
     * STRING-typed spec used as the key when tagging results with their source file.
     */
    public static final IAttributeSpec PARENT_FILE_ATTRIBUTE = new AttributeSpec(
            IAttributeElement.ValueType.STRING,
            PARENT_FILE_ATTRIBUTE_NAME);
}
