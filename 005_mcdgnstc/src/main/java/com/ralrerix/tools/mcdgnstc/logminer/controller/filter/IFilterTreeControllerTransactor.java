/*
 * Adds an edit transaction to the filter tree controller. It offers apply and cancel, an isEditing
 * flag, and a setEditing call that returns a String tag which unsetEditing takes back. It is also
 * a subject whose observers receive an Event together with the transactor itself. Each Event
 * carries an EventType and, optionally, the node it concerns.
 */
package com.ralrerix.tools.mcdgnstc.logminer.controller.filter;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.INode;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.ISymbol;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe.IObserver;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe.ISubject;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;

public interface IFilterTreeControllerTransactor<K> extends IFilterTreeController<K>,
    ISubject<IFilterTreeControllerTransactor.Event<K>, IObserver<IFilterTreeControllerTransactor.Event<K>, IFilterTreeControllerTransactor<K>>> {

  public static enum EventType {
    APPLY, CANCEL, STRUCTURAL_CHANGE, NODE_CHANGE, TRANSACTION_STARTED, EDITING, EDITING_ENDING, TRANSACTION_ENDED;
  }

  public static class Event<K> {

    private final EventType                                                                       mEventType;
    private final INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> mAlteredNode;

    public Event(EventType iEventType, INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iAlteredNode) {
      mEventType = iEventType;
      mAlteredNode = iAlteredNode;
    }

    /**
     * Events made this way carry no node, so getAltertedNode returns null for them.
     */
    public Event(EventType iEventType) {
      mEventType = iEventType;
      mAlteredNode = null;
    }

    public EventType getEventType() {
      return mEventType;
    }

    public INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> getAltertedNode() {
      return mAlteredNode;
    }

  }

  /**
   * Names the observer pairing of Event and transactor without adding members.
   */
  public static interface ITypeObserver<K> extends IObserver<IFilterTreeControllerTransactor.Event<K>, IFilterTreeControllerTransactor<K>> {

  }

  public boolean isEditing();

  public void apply();

  public void cancel();

  /**
   * The returned tag is the value to hand back to unsetEditing.
   */
  public String setEditing();

  public void unsetEditing(String iTag);

}
