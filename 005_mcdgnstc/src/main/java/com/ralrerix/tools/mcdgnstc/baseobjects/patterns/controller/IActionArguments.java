package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller;

/**
 * Interface that defines the arguments for an action to be executed. 
 * Classes implementing this interface should also define properties and methods
 * for its management.
 */
public interface IActionArguments {
}
