package com.ralrerix.tools.mautils.guicontrols.button;

import java.awt.Color;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.UIManager;

/** extends JCheckBox to support HTML in the text field
 * 
 *
 */
public class HTMLJCheckBox extends JCheckBox {
    private String mOriginalText;

    
    public HTMLJCheckBox() {
	super();
    }

    public HTMLJCheckBox(Action action) {
	super(action);
    }

    public HTMLJCheckBox(Icon icon, boolean selected) {
	super(icon, selected);
    }

    public HTMLJCheckBox(Icon icon) {
	super(icon);
    }

    public HTMLJCheckBox(String text, boolean selected) {
	super(text, selected);
    }

    public HTMLJCheckBox(String text, Icon icon, boolean selected) {
	super(text, icon, selected);
    }

    public HTMLJCheckBox(String text, Icon icon) {
	super(text, icon);
    }

    public HTMLJCheckBox(String text) {
	super(text);
    }


    @Override
    public void setText(String text) {
	if (text == null) {
	    super.setText(text);
	    return;
	}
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
            String temp = Integer.toHexString(color_part);
            if (temp.length()<2) temp = "0"+temp;
            color_string+=temp;
        }
        super.setEnabled(enabled);
        if (mOriginalText != null) {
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
    		if (ch=='\u0000') return;
    		if (mOriginalText == null) {
    		    super.setMnemonic(ch);
    		    return;
    		}
        	String temp_buffer = mOriginalText.replaceAll("\\</?u\\>", "");
        	Pattern pattern = Pattern.compile("(?:(<[^>]*>)|(?:[^<]+))");
        	Matcher matcher = pattern.matcher(temp_buffer.subSequence(0,temp_buffer.length()));
        	StringBuilder builder = new StringBuilder();
        	
        	boolean inserted = false;
        	while (matcher.find()) {
        	    String str = matcher.group();
        	    if (!inserted && !str.startsWith("<")) {
        	    	int start = str.indexOf(ch); 
        	    	if (start>=0) {
        	    		str = str.substring(0,start)+"<u>"+ch+"</u>"+str.substring(start+1,str.length());
        	    		inserted = true;
        	    	}
        	    }
        	    builder.append(str);
        	}
        	if (!inserted) {
        	    builder.append("(<u>" + ch + "</u>)");
        	}
        	setText(builder.toString());
        	super.setMnemonic(ch);
    }

}
