/*
 * Joins the log model contract with a generic tree node contract.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.consumer;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.INode;

public interface ILogModelHierarchySynchronizer< K, T > extends ILogModel< K >, INode< K, T > {}
