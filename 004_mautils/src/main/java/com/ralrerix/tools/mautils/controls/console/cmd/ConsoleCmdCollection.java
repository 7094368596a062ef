package com.ralrerix.tools.mautils.controls.console.cmd;

import java.util.HashMap;
import java.util.Iterator;

/**
 * This class holds a collection of console commands
 */
public class ConsoleCmdCollection {

	/**
	 * Keys are identifiers in upper case, so lookups are case-insensitive and a later command with
	 * the same identifier replaces the earlier one.
	 */
	private HashMap m_oCmds;

	/**
	 * constructor
	 */
	public ConsoleCmdCollection() {
		m_oCmds = new HashMap();
	}

	/**
	 * Adds a ConsoleCmd to the collection
	 * 
	 * @param cmd
	 */
	public void addConsoleCmd(ConsoleCmd cmd) {
		if (cmd != null && cmd.getIdentifier() != null) {
			m_oCmds.put(cmd.getIdentifier().toUpperCase(), cmd);
		}
	}

	/**
	 * Returns the corresponding ConsoleCmd for an identifier
	 * 
	 * @param sIdentifier
	 *            - the identifier
	 * @return - the corresponding ConsoleCmd if present otherwise null
	 */
	public ConsoleCmd getConsoleCmd(String sIdentifier) {
		return (ConsoleCmd) m_oCmds.get(sIdentifier.toUpperCase());
	}

	/**
	 * Returns the corresponding ConsoleCmd for a command string e. g.
	 * "compress -a xx".
	 * 
	 * @param sCommand
	 *            - the command string for which the ConsoleCmd should be
	 *            returned
	 * @return - the first ConsoleCmd which suits to the command string if
	 *         present otherwise null
	 */
	public ConsoleCmd getConsoleCmdFor(String sCommand) {
		// The first whitespace-separated token is tried as an exact key before falling back to the
		// prefix scan.
		String[] sarrCommand = sCommand.trim().split("\\s");
		ConsoleCmd oReturn = (ConsoleCmd) m_oCmds.get(sarrCommand[0]
				.toUpperCase());

		// Even an exact key hit must still pass suits, which also sets the command string.
		if (oReturn != null && oReturn.suits(sCommand.trim())) {
			oReturn.setCommandString(sCommand.trim());
			return oReturn;
		}

		// The fallback scan follows HashMap order, so when several commands suit, which one wins
		// is unspecified.
		Iterator it = m_oCmds.keySet().iterator();
		oReturn = null;

		while(it.hasNext()) {
			oReturn = (ConsoleCmd) m_oCmds.get(it.next());

			if (oReturn.suits(sCommand.trim())) {
				oReturn.setCommandString(sCommand.trim());
				return oReturn;
			}
		}

		return null;
	}
}
