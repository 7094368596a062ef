/*
 * Runs a batch of actions with one argument set, using the caller's arguments or, when those are
 * null, the stored defaults.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.IAction;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.IActionArguments;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.IGenericController;
import com.sun.istack.internal.NotNull;

import java.util.Collection;

/**
 * It is a generic controller. It has input arguments and default
 * argument.
 * 
 * @around pattern command
 */
public class GenericController<A extends IActionArguments>
		implements IGenericController<A> {

	protected A mDefaultArguments;

	public GenericController() {
		this.mDefaultArguments = null;
	}

	public GenericController(A elements) {
		this.mDefaultArguments = elements;
	}

	@Override
	public A getDefaultArguments() {
		return this.mDefaultArguments;
	}

	@Override
	public void setDefaultArguments(A elements) {
		this.mDefaultArguments = elements;
	}

	@Override
	public void execute(@NotNull Collection<? extends IAction<A>> actions) {
		this.execute(actions, null); // null means using the default arguments
	}

	@Override
	public void execute(@NotNull Collection<? extends IAction<A>> actions,
			A arguments) {
		if (actions == null) {
			return;
		}
		// Passing null selects the defaults, which may themselves be null if the no-argument
		// constructor was used and nothing was set.
		A lArgs = (arguments == null) ? this.mDefaultArguments : arguments;
		// Every action gets the same argument instance in the collection's iteration order, and an
		// exception from one action stops the remaining ones.
		for (IAction<A> lAction : actions) {
                lAction.execute(lArgs);
		}
	}
}
