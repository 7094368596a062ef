/*
 * A JLabel whose text is passed through StringUtilities.toHTMLTag before it is stored. Because
 * JLabel's text constructors call setText, text given to them is converted too.
 */
package com.ralrerix.tools.mautils.guicontrols.label;

import com.ralrerix.tools.mautils.utilities.StringUtilities;

import javax.swing.Icon;
import javax.swing.JLabel;

public class MultiLineHTMLLabel extends JLabel {

    public MultiLineHTMLLabel () {
        super() ;
    }

    public MultiLineHTMLLabel (String strText) {
        super(strText) ;
    }

    public MultiLineHTMLLabel (Icon icon) {
        super(icon) ;
    }

    public MultiLineHTMLLabel (String strText, int iHorizontalAlignment) {
        super(strText, iHorizontalAlignment) ;
    }

    public MultiLineHTMLLabel (Icon icon, int iHorizontalAlignment) {
        super(icon, iHorizontalAlignment) ;
    }

    public MultiLineHTMLLabel (String strText, Icon icon, int iHorizontalAlignment) {
        super(strText, icon, iHorizontalAlignment) ;
    }

    public void setText(String strText) {
        // The converted string, not the caller's strText, is what getText returns afterwards.
        strText = StringUtilities.toHTMLTag(strText) ;
        super.setText(strText) ;
    }

}
