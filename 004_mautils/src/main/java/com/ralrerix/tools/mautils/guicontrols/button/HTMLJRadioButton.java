/*
 * Radio button that wraps its label in HTML so the label can be recolored when it is enabled or
 * disabled, and can show its mnemonic underlined. setText keeps a copy of the label without html
 * tags. setEnabled and setMnemonic rebuild the label from that copy and pass it back through
 * setText, which refreshes the copy. Before any non-null text is set, they leave the label
 * untouched.
 */
package com.ralrerix.tools.mautils.guicontrols.button;

import java.awt.Color;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

/** extends JRadioButton to support HTML in the text field
 * 
 *
 */
public class HTMLJRadioButton extends JRadioButton {
    /**
     * Label without the outer html tags; null until setText receives non-null text.
     */
    private String mOriginalText;

    
    public HTMLJRadioButton() {
	super();
    }

    public HTMLJRadioButton(Action action) {
	super(action);
    }

    public HTMLJRadioButton(Icon icon, boolean selected) {
	super(icon, selected);
    }

    public HTMLJRadioButton(Icon icon) {
	super(icon);
    }

    public HTMLJRadioButton(String text, boolean selected) {
	super(text, selected);
    }

    public HTMLJRadioButton(String text, Icon icon, boolean selected) {
	super(text, icon, selected);
    }

    public HTMLJRadioButton(String text, Icon icon) {
	super(text, icon);
    }

    public HTMLJRadioButton(String text) {
	super(text);
    }


    @Override
    public void setText(String text) {
	if (text == null) {
	    super.setText(text);
	    return;
	}
	// Text without a leading <html> (checked case-insensitively) is wrapped, and the raw text is
	// kept. Text that already starts with it is shown as given, and the stored copy has its html
	// tags removed.
	if (!text.toLowerCase().startsWith("<html>")) {
	    super.setText("<html>" + text + "</html>");
	    mOriginalText=text;
	}else{
	    super.setText(text);
	    mOriginalText=text.replaceAll("\\</?html\\>", "");
	}
    }
    
    /** sets the font color of the HTML text on enable/disable
     * 
     */
    @Override
    public void setEnabled(boolean enabled) {
        Color color = enabled
        			?UIManager.getColor("Label.foreground")
                    :UIManager.getColor("Label.disabledForeground");
        int[] color_buffer = new int[]{color.getRed(), color.getGreen(), color.getBlue()};
        String color_string = "";
        for (int color_part:color_buffer) {
            // Each channel becomes two hex digits, zero-padded; e.g. red 5, green 160, blue 255
            // gives 05a0ff.
            String temp = Integer.toHexString(color_part);
            if (temp.length()<2) temp = "0"+temp;
            color_string+=temp;
        }
        super.setEnabled(enabled);
        if (mOriginalText != null) {
            // Existing font tags are stripped first, so repeated enable and disable calls replace
            // the color instead of nesting font tags.
            setText("<font color=#"+color_string+">"
            		+mOriginalText.replaceAll("\\</?font[^>]*\\>", "")
            		+"</font>");
        }
    }
    
    
    /** makes appropriate character passed in as mnemonic both underlined and a functional mnemonic
     * 
     */
    @Override
    public void setMnemonic(char ch){	
    		if (mOriginalText == null) {
    		    super.setMnemonic(ch);
    		    return;
    		}
        	// Old underline tags are removed so that only the new mnemonic ends up underlined.
        	String temp_buffer = mOriginalText.replaceAll("\\</?u\\>", "");
        	// Splits the label into tag tokens and runs of plain text, so the character is
        	// searched for only in visible text and never inside a tag.
        	Pattern pattern = Pattern.compile("(?:(<[^>]*>)|(?:[^<]+))");
        	Matcher matcher = pattern.matcher(temp_buffer.subSequence(0,temp_buffer.length()));
        	StringBuilder builder = new StringBuilder();
        	
        	boolean inserted = false;
        	while (matcher.find()) {
        	    String str = matcher.group();
        	    if (!inserted && !str.startsWith("<")) {
        	    	int start = str.indexOf(ch); 
        	    	if (start>=0) {
        	    		// Only the first occurrence is underlined, and the match is
        	    		// case-sensitive; e.g. Open with 'p' becomes O<u>p</u>en.
        	    		str = str.substring(0,start)+"<u>"+ch+"</u>"+str.substring(start+1,str.length());
        	    		inserted = true;
        	    	}
        	    }
        	    builder.append(str);
        	}
        	// A character that is not in the visible text is appended in parentheses; e.g. Open
        	// with 'x' becomes Open(<u>x</u>).
        	if (!inserted) {
        	    builder.append("(<u>" + ch + "</u>)");
        	}
        	setText(builder.toString());
        	super.setMnemonic(ch);
    }

}
