/*
 * Derives a filtered model whose input filter is the base model's view filter alone. The tree it
 * builds is a single root node whose value is the wrapped view filter, with no AND or OR
 * operators. The template around it copies the attribute specs and colour filters.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.consumer.derivers;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.IKeyGenerator;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.INode;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.InvalidValueException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.IExpressionTreeManipulator;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.ISymbol;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidExpressionTreeStructureException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.impl.Symbol;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModel;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModelFactory;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.impl.FilterOperandEntryFilterAdapter;

public class ViewDeriver< K > extends DeriverTemplate< K > {
    // ---------------------------------------
    // Constructors
    // ---------------------------------------
    public ViewDeriver( ILogModelFactory< K > logModelFactory, IExpressionTreeManipulator< K, IEntry, IBooleanOperand< IEntry > > treeManipulator, IKeyGenerator< K > keyGenerator ) {
        super( logModelFactory, treeManipulator, keyGenerator );
    }

    // ---------------------------------------
    // Instance interface
    // ---------------------------------------
    protected INode< K, ISymbol< IBooleanOperand< IEntry >, IBooleanOperand< IEntry >, IEntry > > createCompoundFilterRootNode( ILogModel< K > iOriginalLogModel )
            throws InvalidValueException, InvalidExpressionTreeStructureException {
        // The new root comes from the template's tree manipulator and is keyed through the
        // template's key generator, in the same way as the root HighlightDeriver builds.
        INode< K, ISymbol< IBooleanOperand< IEntry >, IBooleanOperand< IEntry >, IEntry > > lRootNode = getTreeManipulator().createNewRootNode( getKeyGenerator() );
        // Wrapping lets the view filter itself serve as the boolean operand stored in the root, so
        // the tree needs no children.
        lRootNode.setValue( new Symbol< IBooleanOperand< IEntry >, IBooleanOperand< IEntry >, IEntry >( new FilterOperandEntryFilterAdapter( iOriginalLogModel.getViewFilter() ) ) );
        // Returns a tree with no children, unlike the AND(view, ...) tree that HighlightDeriver
        // builds.
        return lRootNode;
    }
}
