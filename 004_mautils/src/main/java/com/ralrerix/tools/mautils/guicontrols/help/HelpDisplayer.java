/*
 * Components implementing this are asked by HelpManager to show help on F1.
 */
package com.ralrerix.tools.mautils.guicontrols.help;

public interface HelpDisplayer {
    public void doHelp() ;
}
