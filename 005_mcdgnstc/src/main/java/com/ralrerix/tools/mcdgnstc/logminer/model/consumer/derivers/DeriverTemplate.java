/*
 * Builds a derived log model from a base one. deriveLogModel copies the base model's attribute
 * specs into a new model obtained from the factory and adds the base model's colour filters to it.
 * It then installs a boolean expression tree as the root of the new model's input filter. Only the
 * shape of that tree varies: each subclass supplies it through createCompoundFilterRootNode, using
 * the tree manipulator and key generator held here.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.consumer.derivers;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.IKeyGenerator;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.INode;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.InvalidValueException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.IExpressionTreeManipulator;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.ISymbol;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidExpressionTreeStructureException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeCatalog;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeNode;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModel;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModelDeriver;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModelFactory;

import java.util.ArrayList;

public abstract class DeriverTemplate< K > implements ILogModelDeriver< K > {
    /**
     * Source of every model that deriveLogModel returns.
     */
    private final ILogModelFactory< K > mLogModelFactory;
    /**
     * Creates and extends the filter expression trees; subclasses reach it through
     * getTreeManipulator.
     */
    private final IExpressionTreeManipulator< K, IEntry, IBooleanOperand< IEntry > > mTreeManipulator;
    /**
     * Passed to createNewRootNode so that new trees get keys of type K.
     */
    private final IKeyGenerator< K > mKeyGenerator;

    public DeriverTemplate( ILogModelFactory< K > iLogModelFactory,
                            IExpressionTreeManipulator< K, IEntry, IBooleanOperand< IEntry > > iTreeManipulator,
                            IKeyGenerator< K > iKeyGenerator ) {
        mLogModelFactory = iLogModelFactory;
        mTreeManipulator = iTreeManipulator;
        mKeyGenerator = iKeyGenerator;
    }

    protected ILogModelFactory< K > getLogModelFactory() {
        return mLogModelFactory;
    }

    protected IExpressionTreeManipulator< K, IEntry, IBooleanOperand< IEntry > > getTreeManipulator() {
        return mTreeManipulator;
    }

    protected IKeyGenerator< K > getKeyGenerator() {
        return mKeyGenerator;
    }

    public ILogModel< K > deriveLogModel( ILogModel< K > iBaseLogModel ) throws InvalidValueException, InvalidExpressionTreeStructureException {
        // create attribute specs
        ArrayList< IAttributeSpec > lAttributeSpecs = getAttributeSpecsFromModel( iBaseLogModel );

        // create new model and its input filter tree
        ILogModel< K > lNewLogModel = getLogModelFactory().newLogModel( lAttributeSpecs.toArray( new IAttributeSpec[ 0 ] ) );
        // Adds the base model's colour filter objects themselves, making no copies here, so a
        // change to one of these filters affects both models.
        lNewLogModel.getColorEntryFilters().addAll( iBaseLogModel.getColorEntryFilters() );

        INode< K, ISymbol< IBooleanOperand< IEntry >, IBooleanOperand< IEntry >, IEntry > > lFilterRootNode = createCompoundFilterRootNode( iBaseLogModel );
        // The tree built by the subclass becomes the root of the new model's input filter; any
        // exception from building it reaches the caller before the model is returned.
        lNewLogModel.getInputFilter().setFilterRootNode( lFilterRootNode );

        return lNewLogModel;
    }

    /**
     * Subclass hook that returns the root of a boolean expression tree over entries. Its
     * exceptions pass straight out of deriveLogModel.
     */
    protected abstract INode< K, ISymbol< IBooleanOperand< IEntry >, IBooleanOperand< IEntry >, IEntry > > createCompoundFilterRootNode( ILogModel< K > iOriginalLogModel )
            throws InvalidValueException, InvalidExpressionTreeStructureException;

    private ArrayList< IAttributeSpec > getAttributeSpecsFromModel( ILogModel< K > iOriginalLogModel ) {
        IAttributeCatalog lCatalog = iOriginalLogModel.getAttributeCatalog();
        ArrayList< IAttributeSpec > lAttributeSpecs = new ArrayList< IAttributeSpec >();
        // Adds one spec per catalog node, in the catalog's iteration order, so a catalog of three
        // attributes yields an array of three specs for the factory.
        for ( IAttributeNode lAttributeNode : lCatalog ) {
            lAttributeSpecs.add( lAttributeNode.getAttributeSpec() );
        }

        return lAttributeSpecs;
    }
}
