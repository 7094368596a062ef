package com.ralrerix.tools.mautils.guicontrols;

import java.awt.Color;

import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.Utilities;

/**
 * Class that highlights the paragraph containing the text caret.
 */
public class CurrentLineHighlighter implements CaretListener
{
    /**
     * Highlight color.
     */
    private final static Color DEFAULT_HIGHLIGHT_COLOR = new Color(206, 238, 255);
    
    /**
     * Selection color. 
     */
    private final static Color DEFAULT_SELECTION_COLOR = UIManager.getColor("TextPane.selectionBackground");
    /**
     * Selection foreground color.
     */
    private final static Color DEFAULT_SELECTION_FOREGROUND = UIManager.getColor("TextPane.selectionForeground");
    /**
     * Highlight text painter.
     */
    private Highlighter.HighlightPainter painter;

    /**
     * Highlighing object.
     */
    private Object highlight;

    /**
     * Constructs the current line highlighting object.
     * 
     * @param textComponent The text component to highlight the current line.
     */
    public CurrentLineHighlighter( JTextComponent textComponent)
    {
        // Null colors fall back to the class defaults.
        this(textComponent, null, null, null);
    }
    /**
     * Constructs the current line highlighting object.
     * 
     * @param textComponent The text component to highlight the current line.
     * @param highlight The Color used for text highlighting.
     * @param selection The color used for text selection.
     * @param selectionFgColor The color used for selection foreground.  
     */
    public CurrentLineHighlighter(JTextComponent textComponent, Color highlight, Color selection, Color selectionFgColor) 
    {
        final Color HIGHLIGHT_COLOR  = highlight != null ? highlight : DEFAULT_HIGHLIGHT_COLOR;
        final Color SELCTION_COLOR   = selection != null ? selection : DEFAULT_SELECTION_COLOR;
        final Color SELECTION_FG_COLOR  = selectionFgColor != null ? selectionFgColor : DEFAULT_SELECTION_FOREGROUND;
   
        DefaultHighlighter highlighter = (DefaultHighlighter) textComponent.getHighlighter();
        // Non-layered highlights are painted under the text as whole regions, so the line
        // highlight spans the full paragraph width.
        highlighter.setDrawsLayeredHighlights(false);
        // The selection colors are set explicitly so the selection stays distinct from the line
        // highlight.
        textComponent.setSelectionColor(SELCTION_COLOR);
        textComponent.setSelectedTextColor(SELECTION_FG_COLOR);
        
        painter = new DefaultHighlighter.DefaultHighlightPainter(HIGHLIGHT_COLOR);
    }

    /**
     * Called when the caret position is updated.
     */
    @Override
    public void caretUpdate(CaretEvent e)
    {
        JTextComponent textComponent = (JTextComponent) e.getSource();

        // Only one highlight is kept; the previous one is removed before a new one is added.
        if(textComponent != null && highlight != null)
        {
            textComponent.getHighlighter().removeHighlight(highlight);
            highlight = null;
        }
        // The paragraph element, not the visual line, sets the range, so a wrapped paragraph is
        // highlighted as a whole.
        Element paragraph = Utilities.getParagraphElement(textComponent, textComponent.getCaretPosition());
        int start = paragraph.getStartOffset();
        int end = paragraph.getEndOffset();

        try
        {
            // The returned tag is kept so the next caret move can remove this highlight.
            highlight = ((DefaultHighlighter) textComponent.getHighlighter()).addHighlight(start, end, painter);
        }
        catch(BadLocationException ex)
        {
            ex.printStackTrace();
        }
    }
}
