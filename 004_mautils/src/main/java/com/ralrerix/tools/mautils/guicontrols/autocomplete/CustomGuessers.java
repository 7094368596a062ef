/*
 * Two autocomplete guessers built on ScriptGuesser, each turning the repository's current
 * sentence, the entered text and a set of candidate strings into a sorted, duplicate-free array.
 * One keeps candidates that contain every word of the sentence and then the entered text, in that
 * order, ignoring case, and passes them through the approver when one is set; the other returns
 * all candidates unfiltered.
 */
package com.ralrerix.tools.mautils.guicontrols.autocomplete;

import com.ralrerix.tools.mautils.guicontrols.autocomplete.base.GuessApprover;
import com.ralrerix.tools.mautils.guicontrols.autocomplete.base.ScriptGuesser;
import com.ralrerix.tools.mautils.guicontrols.autocomplete.base.TextRepository;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

public interface CustomGuessers {

    /**
     * 
     * very simple one, tries to use all words in the current sentence to guess
     *
     */
    public static final class RandomWordsInSentenceGuesser extends ScriptGuesser {

        public RandomWordsInSentenceGuesser(TextRepository repository,
                GuessApprover runTimeApprover,
                Set possibleGuesses) {

            super(repository, runTimeApprover, possibleGuesses);
        }

        public String[] tryToGuess(String expressionEntered) {

            // The TreeSet sorts matches and drops duplicates.
            Set matchedGuesses = new TreeSet();

            // Splitting on single whitespace characters yields empty strings for repeated spaces;
            // each quotes to an empty pattern and matches anything.
            String[] thisSentenceWords = m_oRepository.getCurrentSentence().split("\\s");

            // Words are quoted before insertion into the regex, so characters such as brackets or
            // dots match literally.
            String regex = ".*";
            for (int i = 0; i < thisSentenceWords.length; i++)
                regex += (Pattern.quote(thisSentenceWords[i].toLowerCase()) + ".*");
            if (expressionEntered.trim().length() > 0)
                regex += (Pattern.quote(expressionEntered.trim().toLowerCase()) + ".*");

            for (Iterator iterator = m_oPossibleGuesses.iterator(); iterator.hasNext();) {
                String guess = (String) iterator.next();

                // Example: sentence "open the" and entry "fi" give a pattern requiring "open",
                // then "the", then "fi", so "Open the file" matches after lowercasing but "the
                // open file" does not.
                if (guess.toLowerCase().matches(regex) 
                        && (m_oApprover == null || m_oApprover.approve(guess))) {
                    matchedGuesses.add(guess);
                }
            }

            return (String[]) matchedGuesses.toArray(new String[0]);
        }
    }

    /**
     * offers every possible guess, regardless of the text entered
     */
    static final class PrevWordGuesser extends ScriptGuesser {

        public PrevWordGuesser(TextRepository repository,
                GuessApprover runTimeApprover,
                Set possibleGuesses) {

            super(repository, runTimeApprover, possibleGuesses);
        }

        public String[] tryToGuess(String expressionEntered) {

            Set matchedGuesses = new TreeSet();

            m_oRepository.getCurrentSentence();

            // A null candidate set gives an empty array; the approver is not consulted here.
            if (m_oPossibleGuesses == null)
                return new String[0];
            
            expressionEntered.trim();

            for (Iterator iterator = m_oPossibleGuesses.iterator(); iterator.hasNext();) {
                String guess = (String) iterator.next();

                matchedGuesses.add(guess);
            }

            return (String[]) matchedGuesses.toArray(new String[0]);
        }
    }   
}
