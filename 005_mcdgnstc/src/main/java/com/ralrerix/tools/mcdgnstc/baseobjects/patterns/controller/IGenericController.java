package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller;

import com.sun.istack.internal.NotNull;

import java.util.Collection;

/** 
 * Controller that generically manages actions.
 */
public interface IGenericController <A extends IActionArguments> {

	/**
	 * Retrieves the arguments that will be used to execute any action.
	 * This is useful for setting default arguments to all actions.
	 * @return the base arguments.
	 */
	A getDefaultArguments();
	
	/**
	 * Sets the arguments that will be used to execute any action.
	 * This is useful for setting default arguments to all actions.
	 */
	void setDefaultArguments(A args);
	
	/**
	 * Executes the collection of actions with its default arguments.
	 */
	void execute(@NotNull Collection<? extends IAction<A>> actions);
	
	/**
	 * Executes the collection of actions with specified specific arguments.
	 * This doesn't modify the current default arguments.
	 */
	void execute(@NotNull Collection<? extends IAction<A>> actions, A args);
}
