/*
 * Moves text and files into and out of a Swing text editor by drag and drop or clipboard. Imported
 * file lists are passed one File at a time to the receiver's loadFile, and imported strings
 * replace the selection of the target JTextPane. Exports copy the receiver's selected text and
 * record its bounds as document Positions. After a MOVE, exportDone deletes that range unless
 * importData found the drop inside it. The fields m_oP0, m_oP1 and m_bShouldRemove carry this
 * state from createTransferable through importData to exportDone.
 */
package com.ralrerix.tools.mautils.guicontrols.transfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.TransferHandler;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

public class FileAndTextTransferHandler extends TransferHandler{

	private static final long serialVersionUID = -1867497569726853036L;
	
	private static final DataFlavor m_oFileFlavor = DataFlavor.javaFileListFlavor;	
	private static final DataFlavor m_oStringFlavor = DataFlavor.stringFlavor;
	
	
	private FileStringTranferReceiver m_oEditor;	
	private boolean m_bShouldRemove;

    public FileAndTextTransferHandler(FileStringTranferReceiver editor) {
        this.m_oEditor = editor;        
    }


	@Override
	public boolean importData(JComponent c, Transferable data) {
		if (!canImport(c, data.getTransferDataFlavors())) {
            return false;
        }
		
		try {
			
			//If is a file list then open the file
			if(hasFileFlavor(data.getTransferDataFlavors())){								
				List oList = (List)data.getTransferData(m_oFileFlavor);												
				
				for (int i = 0; i < oList.size(); i++) {
					File file = (File)oList.get(i);
					m_oEditor.loadFile(file);
				}
				return true;
			//If is Strings then set the content in the current cursor
			} else if(hasStringFlavor(data.getTransferDataFlavors())) {
				// String imports assume the target component is a JTextPane; any other component
				// makes this cast fail.
				JTextPane tc = (JTextPane)c;		
				boolean b1 = m_oP0 != null;
				boolean b2 = m_oP1 != null;
				if(b1 & b2) {
					// Dropping inside the range just exported from the receiver itself clears the
					// removal flag, so exportDone does not delete the text that was just dropped.
					if(tc.equals(m_oEditor)			
							&& tc.getCaretPosition() >= m_oP0.getOffset()
							&& tc.getCaretPosition() <= m_oP1.getOffset()) {
						m_bShouldRemove = false;
					}							
				}
				tc.replaceSelection((String)data.getTransferData(m_oStringFlavor));				
				return true;
			}
		} catch (UnsupportedFlavorException ufe) {
			return false;
		} catch (IOException ieo) {
			return false;
		}
		
		return false;
	}
	

    Position m_oP0 = null;
    Position m_oP1 = null;

    protected Transferable createTransferable(JComponent c) {
        
    	if (m_oEditor == null) {
            return null;
        }

        int nStart = m_oEditor.getSelectionStart();
        int nEnd = m_oEditor.getSelectionEnd();
        Document doc = m_oEditor.getDocument();

        if (nStart == nEnd) {
            return null;
        }
                
        try {
            // Positions follow later edits: with a selection of 10 to 15, inserting 3 characters
            // at offset 2 shifts them to 13 to 18, so exportDone still removes the original text.
            m_oP0 = doc.createPosition(nStart);
            m_oP1 = doc.createPosition(nEnd);
        } catch (BadLocationException e) {
        	
        }
        
        // Set before every export; only importData clears it.
        m_bShouldRemove = true;            
        String cap = m_oEditor.getSelectedText();
        return new StringSelection(cap);
    }

    public int getSourceActions(JComponent c) {
        return COPY_OR_MOVE;
    }
    
    protected void exportDone(JComponent source, Transferable data, int action) {
        // Text is removed only for a MOVE whose recorded range still has a length.
        if (m_bShouldRemove && (action == MOVE)
        		&& m_oP0 != null && m_oP1 != null
                        && ((m_oP0.getOffset() != m_oP1.getOffset()))) {
            try {
                JTextComponent tc = (JTextComponent)source;
                Document doc = tc.getDocument();
                doc.remove(m_oP0.getOffset(), m_oP1.getOffset() - m_oP0.getOffset());
            } catch (BadLocationException e) {
                System.out.println("Can't remove text from source.");
            }
        }        
    }

    public boolean canImport(JComponent c, DataFlavor[] flavors) {
    	if(hasFileFlavor(flavors)){ return true; }
    	if(hasStringFlavor(flavors)){ return true; }        
        return false;
    }
    
    //Flavor
    
    private boolean hasFileFlavor(DataFlavor[] flavors) {
        for (int i=0; i<flavors.length; i++) {
            if (m_oFileFlavor.equals(flavors[i])) {
                return true;
            }
        }
        return false;
    }
    
    private boolean hasStringFlavor(DataFlavor[] flavors) {
        for (int i=0; i<flavors.length; i++) {
            if (m_oStringFlavor.equals(flavors[i])) {
                return true;
            }
        }
        return false;
    }
}
