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
        // The editor kit is set after the document is given to super, so the pane keeps that
        // document while switching to the non-wrapping kit.
        this.setEditorKit(new NoWrapEditorKit());
    }
    
}
