package com.ralrerix.tools.mautils.utilities;

import static org.junit.Assert.assertEquals;

import javax.swing.JTextPane;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.Test;

public class GUIUtilitiesTest {

    private static float indentAt(StyledDocument pDoc, int pPos) {
        return StyleConstants.getLeftIndent(pDoc.getParagraphElement(pPos).getAttributes());
    }

    @Test
    public void indentsTheSelectedParagraphs() {
        JTextPane lPane = new JTextPane();
        lPane.setText("one\ntwo\nthree");
        lPane.select(0, 5);

        GUIUtilities.processIndentAction(lPane, 20);

        StyledDocument lDoc = lPane.getStyledDocument();
        assertEquals(20f, indentAt(lDoc, 0), 0f);
        assertEquals(20f, indentAt(lDoc, 4), 0f);
        assertEquals(0f, indentAt(lDoc, 8), 0f);
    }
}
