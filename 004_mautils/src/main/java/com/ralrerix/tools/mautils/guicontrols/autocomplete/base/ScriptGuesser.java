package com.ralrerix.tools.mautils.guicontrols.autocomplete.base;

import java.util.Set;

/**
 * A ScriptGuesser object tries to guess a string completion for a given string.
 * The guesses are returned as a string array.
 *
 */
public abstract class ScriptGuesser {

	protected TextRepository m_oRepository;
	protected Set m_oPossibleGuesses;

	protected GuessApprover m_oApprover;

	/**
	 * The strategies set becomes the possible guesses; it is held as passed in, so later changes
	 * to it are seen here.
	 */
	public ScriptGuesser(TextRepository repo, GuessApprover approver, Set strategies) {
		m_oRepository = repo;
		m_oApprover = approver;
		m_oPossibleGuesses = strategies;
	}

	public void setPossibleGuesses(Set set) {
		m_oPossibleGuesses = set;
	}

	/**
	 * Returns the candidate completions for the given string.
	 */
	public abstract String[] tryToGuess(String str);

}
