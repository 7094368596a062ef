/*
 * Shows an HTML table of the machines for a primary product name and a secondary product name that
 * the user types in. Pressing the button reads both text fields and asks the main frame's system
 * for the product topology. Each primary node then becomes a row, followed by one row for each
 * secondary node under it. RenderFoundBy and the two product-info renderers each write exactly one
 * table cell, nested tables included, so every row keeps five cells. Each click builds its output
 * in a fresh buffer that replaces the whole display, and a DiagnosticException replaces it with
 * the error message instead.
 */
package com.ralrerix.tools.mcdgnstc.gui.action.backdoor;

import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.ProductTopologyFoundByNode;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.ProductTopologyPrimaryNode;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.ProductTopologySecondaryNode;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.TopologyProductInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Non-modal dialog whose text fields are read again on every button click, so editing them between
 * clicks changes the next query.
 */
public class IPATopologyDialog extends JDialog implements ActionListener
{
	static final long serialVersionUID = 1;
	
	// the text display
	private final JEditorPane mDisplay;    //displays the topology text
	/**
	 * Main frame singleton, used to place the dialog and, through getSystem(), to run every
	 * topology query.
	 */
	private final MainFrame mMainFrame;
	
	// The product name inputs
	private final JTextField mPrimaryProductsTextField;
	/**
	 * Both fields start empty, and their text is passed unchanged, blank or not, to
	 * GetProductTopology.
	 */
	private final JTextField mSecondaryProductsTextField;


	// button text
	private final String BUTTON_GET_IPA_TOPOLOGY = "Get IPA Topology";
	
	// filter text
	private final String PRIMARY_PRODUCTS_FILTER = "Primary Product";
	private final String SECONDARY_PRODUCTS_FILTER = "Secondary Product";

	
	// text in the window title bar
	private static String DIALOG_NAME = "IPA Topology Dialog";
	
	
	// Helper formatter
	DateFormat sDateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss.SSS a Z" );
		
    public IPATopologyDialog() throws DiagnosticException
    {
    	// call the super class JDialog constructor
		super( MainFrame.getInstance(), DIALOG_NAME, false );
	
		mMainFrame = MainFrame.getInstance();
		
		// offset this window relative to the main frame
		if (mMainFrame != null)
		{
			Dimension parentSize = mMainFrame.getSize(); 
			Point p = mMainFrame.getLocation(); 
			// Places the dialog a quarter of the parent's size in from the parent's top-left
			// corner; a parent at (100, 50) sized 800 by 600 puts it at (300, 200).
			setLocation(p.x + parentSize.width / 4, p.y + parentSize.height / 4);
		}
		
		// add a panel at the bottom
		JPanel lPanel = new JPanel();
		getContentPane().add(lPanel, BorderLayout.SOUTH);
		
        getContentPane().setSize(800, 150);
        getContentPane().setVisible(true);
        
        
		// The vertical box stacks the primary-product row above the secondary-product row inside
		// the bottom panel.
		Box lVBox = Box.createVerticalBox();

		/**
		 * Main filter components: Label/TextField/Button
		 */ 
	        /**
	         * Top Box
	         */
	        Box lBox = Box.createHorizontalBox();
	        
	        // add a label for main product
	        JLabel lMainFilterLabel = new JLabel("Primary Product: ");
	        // A Box uses BoxLayout, which places children in the order they are added, so the
	        // label, field and button appear left to right whatever BorderLayout constraint is
	        // passed.
	        lBox.add(lMainFilterLabel, BorderLayout.EAST);
		         
		    // add text field for main product
	        mPrimaryProductsTextField = new JTextField("", 40);
	        lBox.add(mPrimaryProductsTextField, BorderLayout.CENTER);
		        
		    // get topology button 
	        JButton lButtonMainFilter = new JButton( BUTTON_GET_IPA_TOPOLOGY );
		    // The button's action command defaults to its label, which actionPerformed compares
		    // against BUTTON_GET_IPA_TOPOLOGY.
		    lButtonMainFilter.addActionListener( this );
		    lBox.add(lButtonMainFilter, BorderLayout.WEST);

		lVBox.add(lBox, BorderLayout.NORTH);
		
		/**
		 * Bottom Box
		 */
	        Box lBox1 = Box.createHorizontalBox();
	        
	        // add a label for secondary product
	        JLabel lSubFilterLabel = new JLabel("Secondary Product: ");
	        lBox1.add(lSubFilterLabel, BorderLayout.EAST);
		         
		    // add text field for secondary product
	        mSecondaryProductsTextField = new JTextField("", 40);
	        lBox1.add(mSecondaryProductsTextField, BorderLayout.WEST);
	   
		lVBox.add(lBox1, BorderLayout.CENTER);
		
		lPanel.add(lVBox, BorderLayout.EAST);	   

		
		
		/**
		 * create the display
		 */ 
		mDisplay = new JEditorPane();
		// The HTML content type makes the pane render the table markup built by ShowMainMachines.
		mDisplay.setContentType("text/html");
		// add the scrollbar
		JScrollPane lDisplayScrollPane = new JScrollPane( mDisplay );   
    	lDisplayScrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
    	lDisplayScrollPane.setPreferredSize( new Dimension(400, 400) );
    	lDisplayScrollPane.setMinimumSize( new Dimension(400, 400) );
		// Added without a constraint, the scroll pane takes the centre of the content pane, above
		// the bottom panel.
		getContentPane().add( lDisplayScrollPane );
    	
    	// dispose the dialog when it is closed
    	setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    	
    	// size the dialog
        pack();
        
        // show it
		setVisible( true );
    }
    
   
	/**
	 * List all the main machines for the given products
	 * @param iSB - the buffer the HTML table is written to
	 * @throws DiagnosticException
	 */
	private void ShowMainMachines(StringBuffer iSB) throws DiagnosticException
	{
		/**
		 * Primary Products
		 */ 
			// show text
			String lPrimaryProductName = mPrimaryProductsTextField.getText();
			// Both names are echoed before the table so the result shows which query produced it,
			// even when the returned map is empty.
			iSB.append("<B>Primary Product Name: " + lPrimaryProductName);
			iSB.append("</B>");
			iSB.append("<BR><BR>");
			
		/**
		 * Sub Product
		 */
			// show text
			String lSecondaryProductName = mSecondaryProductsTextField.getText();
			iSB.append("<B>Secondary Product Name: " + lSecondaryProductName);
			iSB.append("</B>");
			iSB.append("<BR><BR>");
			
		/**
		 * Table Header		
		 */
		iSB.append("<table border=\"1\">" );	
		// The table has five columns, so every data row must also emit five cells, which is why
		// each renderer below appends a single cell.
		iSB.append("<tr><th align='left'>Primary Machine</th>" +
							"<th align='left'>Secondary Machine</th>" +
							"<th align='left'>MHA Topology</th>" +
							"<th align='left'>Found By" +
							"<th align='left'>Product Info" +
							"</th></tr>");
	
		// Obtain all the data from system and populate the table
		HashMap<String, ProductTopologyPrimaryNode> lAllIPANodes = mMainFrame.getSystem().GetProductTopology(lPrimaryProductName, lSecondaryProductName);
		// Both names go to the system in one call, and rows follow the HashMap's iteration order,
		// so primary machines are not sorted.
		for (ProductTopologyPrimaryNode lProductTopologyPrimaryNode : lAllIPANodes.values())
		{
		
			iSB.append( "<tr>" );
			
			// primary machine name
		    iSB.append( "<th align='left'>" );
		    iSB.append( lProductTopologyPrimaryNode.mNodeName );
		    iSB.append( "</th>" );
			
		    iSB.append( "<th align='left'>" );
		    // A dash fills the secondary-machine column on a primary row.
		    iSB.append( "-" );
		    iSB.append( "</th>" );
		    
		    iSB.append( "<th align='left'>" );
		    // mInHCTopology is shown as Yes or No under the MHA Topology heading.
		    iSB.append( lProductTopologyPrimaryNode.mInHCTopology ? "Yes" : "No" );
		    iSB.append( "</th>" );

		    RenderFoundBy(iSB, lProductTopologyPrimaryNode.mProductTopologyFoundByNodes );
		    
		    // A primary node carries a single product info, so it is wrapped for the shared
		    // renderer.
		    RenderOneProductInfo(iSB, lProductTopologyPrimaryNode.mTopologyProductInfo );
		    
			iSB.append( "</tr>" );
			
			// Secondary nodes are listed right after their primary, with a dash in the primary
			// column, so grouping is shown by row order alone.
			for ( ProductTopologySecondaryNode lProductTopologySecondaryNode : lProductTopologyPrimaryNode.mProductTopologySecondaryNodes.values())
			{
				iSB.append( "<tr>" );
				
				// secondary machine name
			    iSB.append( "<th align='left'>" );
			    iSB.append( "-" );
			    iSB.append( "</th>" );
			    
			    iSB.append( "<th align='left'>" );
			    iSB.append( lProductTopologySecondaryNode.mNodeName );
			    iSB.append( "</th>" );
			    
			    iSB.append( "<th align='left'>" );
			    iSB.append( lProductTopologySecondaryNode.mInHCTopology ? "Yes" : "No" );
			    iSB.append( "</th>" );

			    RenderFoundBy(iSB, lProductTopologySecondaryNode.mProductTopologyFoundByNodes );
			    
			    // Secondary nodes carry a map of product infos, each rendered as its own small
			    // table inside one cell.
			    RenderProductInfo(iSB, lProductTopologySecondaryNode.mTopologyProductInfos );
			    
				iSB.append( "</tr>" );
			}
		}
		    
		iSB.append( "</table>" );
		iSB.append( "<BR><BR>" );
	}

	
	private void RenderFoundBy(StringBuffer iSB,
			Collection<ProductTopologyFoundByNode> iProductTopologyFoundByNodes)
	{
		iSB.append( "<th align='left'>" );
		// An empty collection yields a single dash instead of an empty nested table; with two
		// found-by nodes the cell holds a header row plus two data rows.
		if (iProductTopologyFoundByNodes.size() > 0)
		{
			iSB.append("<table border=\"1\"><tr><th align='left'>Machine</th><th align='left'>Product<th align='left'>Plug-In</th></tr>");
			for (ProductTopologyFoundByNode lProductTopologyFoundByNode : iProductTopologyFoundByNodes)
			{
				iSB.append( "<tr>" );
				iSB.append( "<th align='left'>" );
				iSB.append( lProductTopologyFoundByNode.mNodeName );
				iSB.append( "</th>" );
				iSB.append( "<th align='left'>" );
				iSB.append( lProductTopologyFoundByNode.mSupportedProductName );
				iSB.append( "</th>" );
				iSB.append( "<th align='left'>" );
				iSB.append( lProductTopologyFoundByNode.mPlugInName );
				iSB.append( "</th>" );
				iSB.append( "</tr>" );
			}
			iSB.append("</table>");
		}
		else
		{
			iSB.append( "-" );
		}
		iSB.append( "</th>" );
	}
	
	/**
	 * Builds a one-entry map keyed by product name so a single info can reuse RenderProductInfo's
	 * cell layout.
	 */
	private void RenderOneProductInfo(StringBuffer iSB, TopologyProductInfo iTopologyProductInfo)
	{
		HashMap<String, TopologyProductInfo> lTopologyProductInfos = new HashMap<String, TopologyProductInfo>();
		lTopologyProductInfos.put(iTopologyProductInfo.mProductName, iTopologyProductInfo);
		RenderProductInfo(iSB, lTopologyProductInfos);
	}

	
	private void RenderProductInfo(StringBuffer iSB, HashMap<String, TopologyProductInfo> iTopologyProductInfos)
	{
		iSB.append( "<th align='left'>" );
		// Each info gets its own header and row, so three infos give three stacked tables, and an
		// empty map leaves the cell blank.
		for (TopologyProductInfo lTopologyProductInfo : iTopologyProductInfos.values())
		{
			iSB.append("<table border=\"1\"><tr><th align='left'>Product</th><th align='left'>Installed</th></tr>");
			
			iSB.append( "<tr>" );
			
			iSB.append( "<th align='left'>" );
			iSB.append( lTopologyProductInfo.mProductName );
			iSB.append( "</th>" );
			iSB.append( "<th align='left'>" );
			// Only PRODUCT_INSTALLED.YES prints Yes; every other value prints No.
			iSB.append( lTopologyProductInfo.mIsProductInstalled == TopologyProductInfo.PRODUCT_INSTALLED.YES ? "Yes" : "No" );
			iSB.append( "</th>" );
			
			iSB.append( "</tr>" );
			
			iSB.append("</table>");
		}
		iSB.append( "</th>" );
	}	
	
    // this method is invoked from the get topology button
	@Override
	public void actionPerformed(ActionEvent e) 
    {
    	// get the label of the action event
    	String lActionCommand = e.getActionCommand();
    	
    	if (lActionCommand.equals(BUTTON_GET_IPA_TOPOLOGY))
    	{
    		try
  			{	
    			// A new buffer on each click means the display is rebuilt from scratch, not
    			// appended to.
    			StringBuffer lSB = new StringBuffer();
	    		ShowMainMachines(lSB);
    			mDisplay.setText(lSB.toString());
  			}
  			catch (DiagnosticException ex)
  			{
  				// The error message replaces the table in the same pane; only DiagnosticException
  				// is caught here.
  				mDisplay.setText(ex.getLocalizedMessage());
  			}
    	}
    	
    }
}
