package com.ralrerix.tools.mautils.guicontrols.autocomplete;

import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;
import java.util.HashSet;

import javax.swing.JTextArea;

import org.junit.Test;

public class CustomGuessersTest {

    @Test
    public void matchesSentenceWordsLiterally() {
        JTextArea lText = new JTextArea("select count(");
        lText.setCaretPosition(lText.getDocument().getLength());
        CustomGuessers.RandomWordsInSentenceGuesser lGuesser = new CustomGuessers.RandomWordsInSentenceGuesser(
            new GraphicTextRepository(lText), null,
            new HashSet<String>(Arrays.asList("select count(*) from t", "select countx from t")));

        assertArrayEquals(new String[] {"select count(*) from t"}, lGuesser.tryToGuess(""));
    }
}
