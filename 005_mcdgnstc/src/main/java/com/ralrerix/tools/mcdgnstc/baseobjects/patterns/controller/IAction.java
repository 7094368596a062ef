/*
 * Contract for an action run with a typed arguments object, returning nothing.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller;

public interface IAction<A extends IActionArguments>{
   public void execute(A args);
}
