package com.ralrerix.tools.mcdgnstc.gui.action.backdoor;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.gui.components.NarrowOptionPane;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.System;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.TopologyRelationship;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.TopologyRelationships;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Modeless dialog that shows every topology relationship as HTML; the constructor builds, fills
 * and shows it, so a DiagnosticException from the first fetch means no dialog appears.
 */
public class GetTopologyDialog extends JDialog implements ActionListener
{
	static final long serialVersionUID = 1;
	
	// the text display
	private final JEditorPane mDisplay;    //displays the topology text
	private final MainFrame mMainFrame;
	private final JScrollPane mDisplayScrollPane;
	
	// button text
	private final String BUTTON_REFRESH = "Refresh";
	
	// text in the window title bar
	private static String DIALOG_NAME = "Get Topology";
		
    public GetTopologyDialog() throws DiagnosticException
    {
    	// call the super class JDialog constructor
		super( MainFrame.getInstance(), DIALOG_NAME, false );
	
		mMainFrame = MainFrame.getInstance();
		
		// offset this window relative to the main frame
		if (mMainFrame != null)
		{
			Dimension parentSize = mMainFrame.getSize(); 
			Point p = mMainFrame.getLocation(); 
			// Places the dialog's top-left corner a quarter of the parent's width and height in,
			// e.g. parent at (100,50) sized 800x600 gives (300,200).
			setLocation(p.x + parentSize.width / 4, p.y + parentSize.height / 4);
		}
		
		// create the display
		mDisplay = new JEditorPane();
		// HTML content type is needed so the bold, list and font tags from GetTopology render
		// instead of showing as text.
		mDisplay.setContentType("text/html");
		// add the scrollbar
		mDisplayScrollPane = new JScrollPane( mDisplay );   
		mDisplayScrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
		mDisplayScrollPane.setPreferredSize( new Dimension(500, 550) );
		mDisplayScrollPane.setMinimumSize( new Dimension(500, 550) );
		getContentPane().add( mDisplayScrollPane );

		// add a panel at the bottom
		JPanel lPanel = new JPanel();
		getContentPane().add( lPanel, BorderLayout.SOUTH );
		
        getContentPane().setSize(800, 150);
        getContentPane().setVisible(true);
        
        // Refresh button
		// add the "Refresh" button to the panel
		JButton bn = new JButton( BUTTON_REFRESH );
		
		// add listeners to it
		bn.addActionListener( this );
		    
		// show the refresh button on the panel
		lPanel.add( bn, BorderLayout.NORTH );	
		
		// fill it with the current value
		String lText = GetTopology();
		mDisplay.setText(lText);
		// Moving the caret and both scrollbars to zero keeps the view at the first relationship
		// rather than the end of the inserted text.
		mDisplay.setCaretPosition(0);
    	mDisplayScrollPane.getVerticalScrollBar().setValue(0);
    	mDisplayScrollPane.getHorizontalScrollBar().setValue(0);
    	
    	// dispose the dialog when it is closed
    	setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    	
    	// size the dialog
        pack();
        
        // show it
		setVisible( true );
    }
    
	// builds an HTML listing of all topology relationships
	private String GetTopology() throws DiagnosticException
	{
		// Assumes the main frame exists here, although the constructor only guards its position
		// code against a null frame.
		System lSystem = mMainFrame.getSystem();
		
		StringBuffer lSB = new StringBuffer();
		TopologyRelationships lTRs = lSystem.GetTopology();
		// An empty relationship set yields an empty string and so a blank display.
		for ( TopologyRelationship lTR : lTRs.GetAll() )
		{
			lSB.append("<B>");
			lSB.append(lTR.mSourceMachineName);
			lSB.append(" -> ");
			lSB.append(lTR.mTargetMachineName);
			lSB.append("</B><BR>");
			lSB.append("<ul>");
			lSB.append("<li>Port: " + lTR.mConnectionInfo.GetPort());
			switch(lTR.mConnectionInfo.GetConnectionDirection())
			{
				case UP_CONNECTION:
				{
					lSB.append("<li>Direction: UP");
					break;
				}
				default:
				{
					lSB.append("<li>Direction: DOWN");
					break;
				}
			}
			// Only the two certified states get colored text; every other relationship value shows
			// as UNKNOWN.
			switch (lTR.mRelationship)
			{
				case RELATIONSHIP_CERTIFIED_CONNECTED:
				{
					lSB.append("<li>Status: <font color=\"green\">Connected</font>");
					break;
				}
				case RELATIONSHIP_CERTIFIED_NOT_CONNECTED:
				{
					lSB.append("<li>Status: <font color=\"red\">NOT Connected</font>");
					break;
				}
				default:
				{
					lSB.append("<li>Status: UNKNOWN");
					break;
				}
			}
			lSB.append("</ul>");
			lSB.append("<BR><BR>");
		}
		return(lSB.toString());
	}

    // this method is invoked from the refresh button
	@Override
	public void actionPerformed(ActionEvent e) 
    {
    	// get the label of the action event
    	if (e.getActionCommand().equals(BUTTON_REFRESH))
    	{
    		// Refresh errors are logged and shown in a popup while the old text stays on screen;
    		// any other Throwable is wrapped so it takes the same path.
    		try
    		{
    			String lText = GetTopology();
    			mDisplay.setText(lText);
    		}
    		catch (DiagnosticException ex)
    		{
    			Logger.GetLogger().Log("Error", ex.getLocalizedMessage());
    			NarrowOptionPane.createPopupWindow( ex, JOptionPane.ERROR_MESSAGE, this );
    		}
    		catch (Throwable t)
    		{
    			DiagnosticException lEx = new DiagnosticException(t);
    			Logger.GetLogger().Log("Error", lEx.getLocalizedMessage());
    			NarrowOptionPane.createPopupWindow( lEx, JOptionPane.ERROR_MESSAGE, this );
    		}	
    	}
    }	
}
