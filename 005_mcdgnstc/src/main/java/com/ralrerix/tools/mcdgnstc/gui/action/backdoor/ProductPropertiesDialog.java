/*
 * Shows a non-modal Swing dialog that looks up product properties through the main frame's system
 * object and shows them in an HTML pane. Four text fields narrow the lookup, and the first blank
 * field decides which Get overload runs; the result is rendered as bold property names, quoted
 * name/value pairs and a short list of owner fields. A second button shows the whole properties
 * XML as plain text instead. Each action writes into the same pane, and any DiagnosticException
 * message is shown there in place of the result.
 */
package com.ralrerix.tools.mcdgnstc.gui.action.backdoor;

import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotFoundException;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.ProductProperties;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.ProductProperty;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class ProductPropertiesDialog extends JDialog
	implements ActionListener
{
	static final long serialVersionUID = 1L;

	/**
	 * The only output area; both actions rewrite it and switch its content type between HTML and
	 * plain text.
	 */
	private final JEditorPane mDisplay;
	private final MainFrame mMainFrame;
	private final JTextField mNodeName;
	private final JTextField mProductName;
	private final JTextField mPropertyName;
	private final JTextField mSubPropertyName;
	
	/**
	 * No action command is set on the buttons, so their labels are also the commands that
	 * actionPerformed compares against; renaming a label changes the dispatch.
	 */
	private final String BUTTON_GET_PROPERTY = "Get Property";
	private final String BUTTON_GET_PROPERTY_XML = "Get Property XML";
	private static String DIALOG_NAME = "Product Properties Dialog";

	/**
	 * Constructor.  It puts up the dialog.
	 * 
	 * @throws DiagnosticException if there is an error processing the request
	 */
	public ProductPropertiesDialog() throws DiagnosticException
	{
		super(MainFrame.getInstance(), DIALOG_NAME, false);
		mMainFrame = MainFrame.getInstance();
		if (mMainFrame != null)
		{
			Dimension parentSize = mMainFrame.getSize(); 
			Point p = mMainFrame.getLocation(); 
			// Puts the dialog's corner a quarter of the way into the parent; a parent at (100,100)
			// sized 800x600 gives (300,250).
			setLocation(p.x + parentSize.width / 4, p.y + parentSize.height / 4);
		}
		JPanel lPanel = new JPanel();
		// The input panel sits at the south edge; the scroll pane added later without a constraint
		// takes the centre of the content pane.
		getContentPane().add(lPanel, BorderLayout.SOUTH);
		getContentPane().setSize(800,150);
		getContentPane().setVisible(true);

		Box lInputBox = Box.createHorizontalBox();
		
		Box lBox1 = Box.createVerticalBox();
		
		Box lBox2 = Box.createHorizontalBox();
		JLabel lMainFilterLabel = new JLabel("NodeName: ");
		// A Box uses BoxLayout, which ignores the BorderLayout constraints passed in these calls,
		// so components appear in the order added: label first, then field.
		lBox2.add(lMainFilterLabel, BorderLayout.EAST);
		mNodeName = new JTextField("", 40);
		lBox2.add(mNodeName, BorderLayout.WEST);
		lBox1.add(lBox2,  BorderLayout.WEST);

		Box lBox3 = Box.createHorizontalBox();
		JLabel lMainFilterLabel1 = new JLabel("Product Name: ");
		lBox3.add(lMainFilterLabel1, BorderLayout.EAST);
		mProductName = new JTextField("", 40);
		lBox3.add(mProductName, BorderLayout.WEST);
		lBox1.add(lBox3,  BorderLayout.WEST);

		Box lBox4 = Box.createHorizontalBox();
		JLabel lMainFilterLabel2 = new JLabel("Property Name: ");
		lBox4.add(lMainFilterLabel2, BorderLayout.WEST);
		mPropertyName = new JTextField("", 40);
		lBox4.add(mPropertyName, BorderLayout.CENTER);
		lBox1.add(lBox4,  BorderLayout.WEST);

		Box lBox5 = Box.createHorizontalBox();
		JLabel lMainFilterLabel3 = new JLabel("Sub Property Name: ");
		lBox5.add(lMainFilterLabel3, BorderLayout.WEST);
		mSubPropertyName = new JTextField("", 40);
		lBox5.add(mSubPropertyName, BorderLayout.CENTER);
		lBox1.add(lBox5, BorderLayout.WEST);
		
		lInputBox.add(lBox1, BorderLayout.WEST);
		
		Box lBox6 = Box.createVerticalBox();
		
		JButton lButtonGetProperty = new JButton(BUTTON_GET_PROPERTY);
		lButtonGetProperty.addActionListener(this);
		lBox6.add(lButtonGetProperty, BorderLayout.CENTER);
		JButton lButtonGetPropertyXML = new JButton(BUTTON_GET_PROPERTY_XML);
		lButtonGetPropertyXML.addActionListener(this);
		// Because the order of adding decides placement, this button ends up below Get Property
		// despite the NORTH constraint.
		lBox6.add(lButtonGetPropertyXML, BorderLayout.NORTH);
		
		lInputBox.add(lBox6, BorderLayout.EAST);
		
		lPanel.add(lInputBox, BorderLayout.SOUTH);
		
		mDisplay = new JEditorPane();
		mDisplay.setContentType("text/html");
		JScrollPane lDisplayScrollPane = new JScrollPane(mDisplay);
		lDisplayScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		lDisplayScrollPane.setPreferredSize(new Dimension(400,400));
		lDisplayScrollPane.setMinimumSize(new Dimension(400,400));
		getContentPane().add(lDisplayScrollPane);

		// Closing disposes the dialog; pack sizes it from the preferred sizes, including the
		// 400x400 scroll pane, before it is shown.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		pack();
		setVisible(true);
	}
	
	/**
	 * The overridden actionPerformed() method.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		String lActionCommand = e.getActionCommand();
		if (lActionCommand.equals(BUTTON_GET_PROPERTY))
		{
			try
			{
				String lNodeName = mNodeName.getText().trim();
				String lProductName = mProductName.getText().trim();
				String lPropertyName = mPropertyName.getText().trim();
				String lSubPropertyName = mSubPropertyName.getText().trim();

				ProductProperties lProductProperties = mMainFrame.getSystem().GetProductProperties(); 
				
				Vector<ProductProperty> lPPs = null;
				
				// The first blank field picks the query and later fields are ignored; node "N1"
				// with a blank product and property "P" lists every property on N1.
				if (lNodeName.isEmpty())
				{
					lPPs = lProductProperties.Get();
				}
				else if (lProductName.isEmpty())
				{
					lPPs = lProductProperties.Get(lNodeName);
				}
				else if (lPropertyName.isEmpty())
				{
					// The map's values are copied into a Vector so the rendering loop below
					// handles every case alike; their order follows the HashMap.
					HashMap<String, ProductProperty> lPPMap = lProductProperties.Get(lNodeName, lProductName);
					lPPs = new Vector<ProductProperty>();
					lPPs.addAll(lPPMap.values());
				}
				else if (lSubPropertyName.isEmpty())
				{
					lPPs = new Vector<ProductProperty>();
					try
					{
						ProductProperty lPP = lProductProperties.Get(lNodeName, lProductName, lPropertyName);
						lPPs.add(lPP);
					}
					catch (NotFoundException exc)
					{
					}
				}
				else
				{
					lPPs = new Vector<ProductProperty>();
					try
					{
						// A sub-property lookup yields a single string, which is shown as HTML as
						// it is; the return skips the rendering loop.
						String lValue = lProductProperties.Get(lNodeName, lProductName, lPropertyName, lSubPropertyName);
						mDisplay.setContentType("text/html");
						mDisplay.setText(lValue);
						return;
					}
					catch (NotFoundException exc)
					{
					}
				}
				
				// For a property "Port" with pairs a=1 and b=2 this builds
				// <B>Port</B><BR>a="1"<BR>b="2" followed by the owner list; a property with no
				// pairs gets no bold heading.
				StringBuffer lSB = new StringBuffer();
				for (ProductProperty lPP : lPPs)
				{
					boolean lFirstTime = true;
					for (ProductProperty.Pair lPair : lPP.mPairs)
					{
						if (lFirstTime)
						{
							lFirstTime = false;
							lSB.append("<B>");
							lSB.append(lPP.mName);
							lSB.append("</B><BR>");
						}
						else
						{
							lSB.append("<BR>");
						}
						lSB.append(lPair.mName);
						lSB.append("=\"");
						lSB.append(lPair.mValue);
						lSB.append("\"");
					}
					lSB.append("<ul>");
					lSB.append("<li>KIName=");
					lSB.append(lPP.mKIName);
					lSB.append("<li>ProductName=");
					lSB.append(lPP.mProductName);
					lSB.append("<li>NodeName=");
					lSB.append(lPP.mNodeName);
					lSB.append("</ul>");
					lSB.append("<BR>");
				}
				// The type is set again because an earlier XML request may have left the pane in
				// plain text.
				mDisplay.setContentType("text/html");
				mDisplay.setText(lSB.toString());
			}
			catch (DiagnosticException ex)
			{
				// The content type is not changed here, so the message is shown in whichever mode
				// the pane was last in.
				mDisplay.setText(ex.getLocalizedMessage());
			}
		}
		else if (lActionCommand.equals(BUTTON_GET_PROPERTY_XML))
		{
			try
			{
				String lPropertiesXML = mMainFrame.getSystem().GetProductPropertiesXML(); 
				// Plain text makes the XML tags show literally instead of being parsed as HTML.
				mDisplay.setContentType("text/plain");
				mDisplay.setText(lPropertiesXML);
			}
			catch (DiagnosticException ex)
			{
				mDisplay.setText(ex.getLocalizedMessage());
			}
		}
	}
}
