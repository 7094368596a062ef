package com.ralrerix.tools.mcdgnstc.logminer.model.consumer.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.InvalidValueException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidExpressionTreeStructureException;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IHeadersLayout;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModel;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModelDataSet;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModelDeriver;

public class LogModelDataSet<K> implements ILogModelDataSet<K> {

    /**
     * used to keep all details about a derived log model together.
     *   it is accessed only by instances of this class
     */
    private class DerivedLogModelHandler {

        private ILogModel<K> mModel;

        private final ILogModelDeriver<K> mDeriver;

        /** constructs a new handler and derives its model from the base model
         */
        @SuppressWarnings("PackageVisibleField")
        DerivedLogModelHandler(final ILogModelDeriver<K> iDeriver)
                throws InvalidValueException, InvalidExpressionTreeStructureException {

            mDeriver = iDeriver;
            assert mDeriver != null;
            mModel = mDeriver.deriveLogModel(mBaseLogModel);
        }


        /**
         * @return returns the resulting model.
         */
        @SuppressWarnings({"AccessingNonPublicFieldOfAnotherObject", "PackageVisibleField"})
        ILogModel<K> get() {
            return mModel;
        }

        /**
         * propagates the changes already made to the mBaseLogModel
         * by regenerating everything from scratch. HeadersLayout is kept
         */
        @SuppressWarnings({"AccessingNonPublicFieldOfAnotherObject", "PackageVisibleField"})
        void deriveAgain() throws InvalidValueException, InvalidExpressionTreeStructureException {
            assert mModel != null;
            IHeadersLayout lHeadersLayout = mModel.getHeadersLayout();
            // Builds a whole new model; any reference to the previous one held elsewhere keeps the
            // old data.
            mModel = mDeriver.deriveLogModel(mBaseLogModel);
            // The headers layout moves to the new model so column order and hidden columns survive
            // a refresh.
            mModel.setHeadersLayout(lHeadersLayout);
        }
    }

    /** the Base model for the data set
     */
    private final ILogModel<K> mBaseLogModel;

    /** the filtered model. Derived from mBaseModel
     */
    private final DerivedLogModelHandler mFilteredModelHandler;

    /** the highlighted model. Derived from mBaseModel
     */
    private final DerivedLogModelHandler mHighLightModelHandler ;


    /** constructs a new Data set
     */
    public LogModelDataSet(final ILogModel<K> iBaseLogModel,
                           final ILogModelDeriver<K> iFilteredModelDeriver,
                           final ILogModelDeriver<K> iHighlightedModelDeriver)
            throws InvalidValueException, InvalidExpressionTreeStructureException {

        mBaseLogModel = iBaseLogModel;
        // Both derivations run at once, so the base model must already hold what they need.
        mFilteredModelHandler = new DerivedLogModelHandler(iFilteredModelDeriver);
        mHighLightModelHandler = new DerivedLogModelHandler(iHighlightedModelDeriver);

    }

    @Override
    public ILogModel<K> getBaseModel() {
        return mBaseLogModel;
    }

    @Override
    public ILogModel<K> getFilteredModel() {
        return mFilteredModelHandler.get();
    }

    @Override
    public ILogModel<K> getHighlightedModel() {
        return mHighLightModelHandler.get();
    }


    @Override
    @SuppressWarnings("AccessingNonPublicFieldOfAnotherObject")
    public void refreshDerivedModels() throws InvalidValueException, InvalidExpressionTreeStructureException {


        // Filtered model is derived before the highlighted one; if the first throws, the second is
        // not refreshed.
        mFilteredModelHandler.deriveAgain();
        mHighLightModelHandler.deriveAgain();

    }
}
