/*
 * Derives a highlighted model. Its input filter requires the base model's view filter and, when
 * any colour filters exist, at least one of them. The tree has an AND root whose first child wraps
 * the view filter. Two or more colour filters go under an OR child of that root, a single one is
 * attached straight to the root, and with none, nothing besides the view filter is added.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.consumer.derivers;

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
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModel;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModelFactory;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.IColorEntryFilter;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.impl.FilterOperandEntryFilterAdapter;

public class HighlightDeriver< K > extends DeriverTemplate< K > {
    // ---------------------------------------
    // Constructors
    // ---------------------------------------
    public HighlightDeriver( ILogModelFactory< K > logModelFactory, IExpressionTreeManipulator< K, IEntry, IBooleanOperand< IEntry > > treeManipulator, IKeyGenerator< K > keyGenerator ) {
        super( logModelFactory, treeManipulator, keyGenerator );
    }

    // ---------------------------------------
    // Instance interface
    // ---------------------------------------

    /**
     * Creates a new input filter that takes the conjunction of the view filter of the input model with the disjunction of the color entry filters.
     */
    protected INode< K, ISymbol< IBooleanOperand< IEntry >, IBooleanOperand< IEntry >, IEntry > > createCompoundFilterRootNode( ILogModel< K > iOriginalLogModel )
            throws InvalidValueException, InvalidExpressionTreeStructureException {
        // create new root AND node
        INode< K, ISymbol< IBooleanOperand< IEntry >, IBooleanOperand< IEntry >, IEntry > > lRootAndNode = getTreeManipulator().createNewRootNode( getKeyGenerator() );
        // The fresh root gets an AND operator as its value, so its children are combined by
        // conjunction.
        lRootAndNode.setValue( new Symbol< IBooleanOperand< IEntry >, IBooleanOperand< IEntry >, IEntry >( new AndOperator< IEntry >() ) );

        // add base filter to the tree
        getTreeManipulator().add( lRootAndNode, new FilterOperandEntryFilterAdapter( iOriginalLogModel.getViewFilter() ) );

        // add color filters
        INode< K, ISymbol< IBooleanOperand< IEntry >, IBooleanOperand< IEntry >, IEntry > > lOrNode;
        // With three colour filters the result is AND(view, OR(c1, c2, c3)). With one it is
        // AND(view, c1), which avoids an OR node that would have only a single child.
        if ( iOriginalLogModel.getColorEntryFilters().size() > 1 ) {
            // The OR node is added under the AND root and returned, so that each colour filter can
            // be attached beneath it.
            lOrNode = getTreeManipulator().add( lRootAndNode, new OrOperator< IEntry >() );
            for ( IColorEntryFilter< K > lColorEntryFilter : iOriginalLogModel.getColorEntryFilters() ) {
                // Each colour filter's entry filter is wrapped so it can sit in the tree as a
                // boolean operand, in the collection's iteration order.
                getTreeManipulator().add( lOrNode, new FilterOperandEntryFilterAdapter( lColorEntryFilter.getEntryFilter() ) );
            }
        } else if ( iOriginalLogModel.getColorEntryFilters().size() == 1 ) {
            // A single color filter is added directly; with none, only the view filter applies.
            getTreeManipulator().add( lRootAndNode, new FilterOperandEntryFilterAdapter( iOriginalLogModel.getColorEntryFilters().iterator().next().getEntryFilter() ) );
        }
        // With no colour filters the root has only the view filter child, giving AND(view).
        return lRootAndNode;
    }
}
