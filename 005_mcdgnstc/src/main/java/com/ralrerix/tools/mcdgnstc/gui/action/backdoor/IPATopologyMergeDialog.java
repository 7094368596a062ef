/*
 * Lets the user fetch the system's IPA topology as XML, edit it as plain text and send it back.
 * Get loads the XML into the pane, and Save passes the pane's current text to the system, so any
 * edits made between the two are what gets saved. Merge and Update take no input and clear the
 * pane on success. A DiagnosticException from any button replaces the pane's content with its
 * message, discarding unsaved edits.
 */
package com.ralrerix.tools.mcdgnstc.gui.action.backdoor;

import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class IPATopologyMergeDialog extends JDialog implements ActionListener
{
	static final long serialVersionUID = 1;
	
	// the text area
	private final JEditorPane mDisplay;    //displays the topology XML
	private final MainFrame mMainFrame;
	
	// button text
	private final String BUTTON_GET_IPA_TOPOLOGY = "Get IPA Topology";
	private final String BUTTON_MERGE_IPA_TOPOLOGY = "Merge IPA Topology";
	private final String BUTTON_UPDATE_IPA_TOPOLOGY = "Update IPA Topology";
	private final String BUTTON_SAVE_IPA_TOPOLOGY = "Save IPA Topology";
	
	// text in the window title bar
	private static String DIALOG_NAME = "IPA Topology Merge Dialog";
	
	
	// Helper formatter
	DateFormat sDateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss.SSS a Z" );
		
    public IPATopologyMergeDialog() throws DiagnosticException
    {
    	// call the super class JDialog constructor
		super( MainFrame.getInstance(), DIALOG_NAME, false );
	
		mMainFrame = MainFrame.getInstance();
		
		// offset this window relative to the main frame
		if (mMainFrame != null)
		{
			Dimension parentSize = mMainFrame.getSize(); 
			Point p = mMainFrame.getLocation(); 
			// Offsets the dialog from the parent's corner by a quarter of the parent's width and
			// height.
			setLocation(p.x + parentSize.width / 4, p.y + parentSize.height / 4);
		}
		
		// add a panel at the bottom
		JPanel lPanel = new JPanel();
		getContentPane().add(lPanel, BorderLayout.SOUTH);
		
        getContentPane().setSize(800, 150);
        getContentPane().setVisible(true);
        
        
		Box lInputBox = Box.createHorizontalBox();
		
			// Buttons stack top to bottom in the order they are added (Get, Save, Merge, Update),
			// since BoxLayout does not use the BorderLayout constraints.
			Box lButtonBox = Box.createVerticalBox();
			
				JButton lButtonGetIPATopology = new JButton( BUTTON_GET_IPA_TOPOLOGY );
				lButtonGetIPATopology.addActionListener( this );
				lButtonBox.add(lButtonGetIPATopology, BorderLayout.NORTH);
				
				JButton lButtonSaveIPATopology = new JButton( BUTTON_SAVE_IPA_TOPOLOGY );
				lButtonSaveIPATopology.addActionListener( this );
				lButtonBox.add(lButtonSaveIPATopology, BorderLayout.NORTH);
				
				JButton lButtonMergeIPATopology = new JButton( BUTTON_MERGE_IPA_TOPOLOGY );
				lButtonMergeIPATopology.addActionListener( this );
				lButtonBox.add(lButtonMergeIPATopology, BorderLayout.CENTER);
				
				JButton lButtonUpdateIPATopology = new JButton( BUTTON_UPDATE_IPA_TOPOLOGY );
				lButtonUpdateIPATopology.addActionListener( this );
				lButtonBox.add(lButtonUpdateIPATopology, BorderLayout.SOUTH);
				
			lInputBox.add(lButtonBox, BorderLayout.WEST);
			  
		lPanel.add(lInputBox, BorderLayout.SOUTH);	   

		
		
		/**
		 * create the display
		 */ 
		mDisplay = new JEditorPane();
		// Plain text keeps the XML tags visible and editable instead of having them rendered as
		// markup.
		mDisplay.setContentType("text/plain");
		// add the scrollbar
		JScrollPane lDisplayScrollPane = new JScrollPane( mDisplay );   
    	lDisplayScrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
    	lDisplayScrollPane.setPreferredSize( new Dimension(400, 400) );
    	lDisplayScrollPane.setMinimumSize( new Dimension(400, 400) );
		getContentPane().add( lDisplayScrollPane );
    	
    	// dispose the dialog when it is closed
    	setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    	
    	// size the dialog
        pack();
        
        // show it
		setVisible( true );
    }
    
   
    // this method is invoked from the dialog's buttons
	@Override
	public void actionPerformed(ActionEvent e) 
    {
    	// get the label of the action event
    	String lActionCommand = e.getActionCommand();
    	
    	// Each branch matches one button label, which is the action command a JButton reports by
    	// default.
    	if (lActionCommand.equals(BUTTON_GET_IPA_TOPOLOGY))
    	{
    		try
  			{	
	    		String lIPATopology = mMainFrame.getSystem().IPATopologyGetXML();
    			mDisplay.setText(lIPATopology);
  			}
  			catch (DiagnosticException ex)
  			{
  				mDisplay.setText(ex.getLocalizedMessage());
   			}
    	}
    	// A new if starts here, but no label matches two branches, so one click runs at most one
    	// system call.
    	if (lActionCommand.equals(BUTTON_SAVE_IPA_TOPOLOGY))
    	{
    		try
  			{	
	    		// Sends whatever the pane holds now, not the XML that was last fetched.
	    		mMainFrame.getSystem().IPATopologySaveXML(mDisplay.getText());
  			}
  			catch (DiagnosticException ex)
  			{
  				mDisplay.setText(ex.getLocalizedMessage());
   			}
    	}
    	else if (lActionCommand.equals(BUTTON_MERGE_IPA_TOPOLOGY))
    	{
    		try
  			{	
	    		mMainFrame.getSystem().IPATopologyMergeXML();
    			// Clearing the pane on success leaves an empty display as the only sign that the
    			// merge finished.
    			mDisplay.setText("");
  			}
  			catch (DiagnosticException ex)
  			{
  				mDisplay.setText(ex.getLocalizedMessage());
   			}
    	}
    	else if (lActionCommand.equals(BUTTON_UPDATE_IPA_TOPOLOGY))
    	{
    		try
  			{	
	    		// Update, like Merge, takes no text from the pane.
	    		mMainFrame.getSystem().IPATopologyUpdateXML();
    			mDisplay.setText("");
  			}
  			catch (DiagnosticException ex)
  			{
  				mDisplay.setText(ex.getLocalizedMessage());
   			}
    	}
    }
}
