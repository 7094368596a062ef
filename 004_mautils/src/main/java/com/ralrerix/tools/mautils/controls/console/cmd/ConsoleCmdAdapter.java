package com.ralrerix.tools.mautils.controls.console.cmd;

import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

/**
 * 
 *   This is adapter of {@link ConsoleCmd} An instance of one subclass
 *        should be able to handle one command mechanism of console.
 */
public abstract class ConsoleCmdAdapter implements ConsoleCmd {

	/**
	 * Holds the last command string accepted by setCommandString; unset until then.
	 */
	protected String m_sCommandToExecute;

	protected String m_sHelp;

	/**
	 * constructor
	 */
	public ConsoleCmdAdapter(String sHelpKey){
	    m_sHelp = LocalizedStrings.getString(sHelpKey);
	}

	/**
	 * set the ConsoleCmd to the given command string, e. g. compress [-a]
	 * inputFiles outputFile, cut [-a] inputFile, date etc.
	 * 
	 * @param input
	 *            input of command
	 * 
	 */
	public void setCommandString(String input) {
		// Rejects strings this command cannot handle, so the stored command always starts with the
		// identifier.
		if (!suits(input)) {
			throw new IllegalArgumentException("must suite");
		}
		this.m_sCommandToExecute = input;
	}

	/**
	 * 
	 * @param sCommand
	 * @return whether the command string can suits this consoleCmd.
	 */
	public boolean suits(String sCommand) {
		// A case-insensitive prefix test: "lsx" also suits a command whose identifier is "ls".
		if (sCommand.toUpperCase().startsWith(getIdentifier().toUpperCase())) {
			return true;
		}
		return false;

	}
	
	/**
	 * the returned String instance is read from resource bundle.
	 */
	public String getHelp() {
		return m_sHelp;
	}
	
}
