package com.ralrerix.tools.mautils.guicontrols;

import com.ralrerix.tools.mautils.guicontrols.text.NoWrapEditorKit;

import javax.swing.JTextPane;
import javax.swing.text.StyledDocument;

public class NoWrapJTextPane extends JTextPane
{
    public NoWrapJTextPane()
    {
        this.setEditorKit(new NoWrapEditorKit());
    }

    public NoWrapJTextPane(StyledDocument doc)
    {
        super(doc);
        // Setting the editor kit gives the pane a new empty document, so the document given is
        // set again after switching to the non-wrapping kit.
        this.setEditorKit(new NoWrapEditorKit());
        this.setStyledDocument(doc);
    }
    
}
