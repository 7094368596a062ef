/*
 * Decides whether a log entry passes a boolean expression tree. The tree's root is set from
 * outside, and each accepts call solves a fresh copy of it against the entry through the injected
 * solver. Observers get a CHANGE event whenever the root is replaced, and a filter without a root
 * answers with a fixed default.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.filter.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.INode;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.IExpressionSolver;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.ISymbol;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidExpressionTreeStructureException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe.IObserver;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe.impl.Subject;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.IEntryFilter;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.expression.impl.FilterValueCopyStrategy;

public class EntryFilter<K>
    extends
      Subject<IEntryFilter.Event, IObserver<IEntryFilter.Event, IEntryFilter<K>>>
    implements
      IEntryFilter<K>
{

  private INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> mRootNode;
  private IExpressionSolver<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry> mSolver;
  /**
   * Result of accepts while no root node is set; the single-argument constructor makes it true, so
   * an empty filter lets every entry through.
   */
  private boolean mEmptyFilterValue;

  public EntryFilter(
      final IExpressionSolver<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry> iSolver)
  {
    mEmptyFilterValue = true;
    mSolver = iSolver;
  }

  public EntryFilter(
      final IExpressionSolver<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry> iSolver,
      final boolean iEmptyFilterValue)
  {
    mEmptyFilterValue = iEmptyFilterValue;
    mSolver = iSolver;
  }

  public boolean accepts(final IEntry entry)
      throws InvalidExpressionTreeStructureException
  {
    if (mRootNode == null)
    {
      // an empty filter answers with the configured default
      return mEmptyFilterValue;
    }
    else
    {
      // Solving runs on a copy made with FilterValueCopyStrategy, so the stored tree itself is
      // never passed to the solver and the same root is reused for each entry.
      final IBooleanOperand<IEntry> lResult = mSolver.solveExpression(mRootNode.copy(new FilterValueCopyStrategy()), entry);
      return lResult.getValue(entry);
    }
  }

  public INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> getFilterRootNode()
  {
    return mRootNode;
  }

  public void setFilterRootNode(
      INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> filterRootNode)
  {
    mRootNode = filterRootNode;
    hasChanged();
    // Setting null also notifies; afterwards isEmpty is true and accepts falls back to the default
    // value.
    notifyChange(new IEntryFilter.Event(IEntryFilter.EventType.CHANGE));

  }

  public boolean isEmpty()
  {
    return mRootNode == null;
  }
}
