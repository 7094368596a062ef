package com.ralrerix.tools.mautils.guicontrols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.swing.text.DefaultStyledDocument;

import org.junit.Test;

public class NoWrapJTextPaneTest {

    @Test
    public void keepsTheDocumentGiven() throws Exception {
        DefaultStyledDocument lDoc = new DefaultStyledDocument();
        lDoc.insertString(0, "first line", null);

        NoWrapJTextPane lPane = new NoWrapJTextPane(lDoc);

        assertSame(lDoc, lPane.getStyledDocument());
        assertEquals("first line", lPane.getText());
    }
}
