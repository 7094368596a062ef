/*
 * Groups a base log model with a filtered and a highlighted model. refreshDerivedModels can throw
 * on an invalid value or an invalid expression tree structure.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.consumer;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.InvalidValueException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidExpressionTreeStructureException;

public interface ILogModelDataSet< K > {
    public ILogModel< K > getBaseModel();

    public ILogModel< K > getFilteredModel();

    public ILogModel< K > getHighlightedModel();

    public void refreshDerivedModels() throws InvalidValueException, InvalidExpressionTreeStructureException;
}
