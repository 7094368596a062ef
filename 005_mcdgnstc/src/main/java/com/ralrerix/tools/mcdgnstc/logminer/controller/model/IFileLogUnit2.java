package com.ralrerix.tools.mcdgnstc.logminer.controller.model;

/**
 * Object which holds all objects used by a single Log file
 */
public interface IFileLogUnit2<K> extends IFileLogUnit<K> {
	
	/**
	 * Text of the log file as held by this unit.
	 */
	String getFileText();
	

}
