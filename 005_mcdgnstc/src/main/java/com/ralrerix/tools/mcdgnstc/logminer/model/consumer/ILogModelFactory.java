/*
 * Creates a log model from an array of attribute specs.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.consumer;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;

public interface ILogModelFactory< K > {
    public ILogModel< K > newLogModel( IAttributeSpec[] attributeSpecs );
}
