/*
 * Builds a new log model from a given base model. This can fail with an invalid value or an
 * invalid expression tree structure.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.consumer;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.InvalidValueException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidExpressionTreeStructureException;

public interface ILogModelDeriver< K > {
    public ILogModel< K > deriveLogModel( ILogModel< K > iBaseLogModel ) throws InvalidValueException, InvalidExpressionTreeStructureException;
}
