/*
 * Lets the transfer handler load dropped files and read the editor's selection and document.
 */
package com.ralrerix.tools.mautils.guicontrols.transfer;

import java.io.File;

import javax.swing.text.Document;

public interface FileStringTranferReceiver {

	
	public void loadFile (File filToLoad);
	public int getSelectionStart();
	public int getSelectionEnd();
	public Document getDocument();
	public String getSelectedText();
	


}
