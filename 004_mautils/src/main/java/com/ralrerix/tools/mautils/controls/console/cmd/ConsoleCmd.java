package com.ralrerix.tools.mautils.controls.console.cmd;

/**
 * This class presents a console command like ls, vi, date etc. and can execute
 * corresponding method.
 */

public interface ConsoleCmd {

	/**
	 * executes the command
	 */
	public abstract void execute();

	/**
	 * 
	 * Returns the identifier of the Command. e. g "ls" for ConsoleLsCmd
	 * 
	 * @return the identifier
	 */
	public abstract String getIdentifier();

	/**
	 * Sets the command string meaning the string that will be executed
	 * (usually entered in shell). The command string contains the identifier, optional flags and 
         * optional parameters. e. g "ls -a ."
	 * 
	 * @param command
	 */
	public abstract void setCommandString(String command);

	/**
	 * Determines whether this ConsoleCmd can process the passed command string
	 * 
	 * @param command
	 * @return whether the command string can be processed
	 */
	public abstract boolean suits(String command);

	/**
	 * 
	 * @return help message of the command
	 */
	public abstract String getHelp();
}
