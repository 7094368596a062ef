/*
 * A JPanel base for wizard pages with a title strip at the top over a background image, caller
 * content in the center and, when built descriptive, a read-only text pane at the bottom. All
 * three constructors build the layout through init. registerForDescription maps components to
 * texts and attaches one shared focus listener, which looks up the component that gained focus and
 * passes its text to setDescription. Both description methods throw IllegalStateException on a
 * template built without descriptions, since the pane and map stay null.
 */
package com.ralrerix.tools.mautils.controls.wizard.gui;

import com.ralrerix.tools.mautils.guicontrols.ImagePanel;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.SunBugFixes;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

/**
 * Wizard template
 */

public abstract class WizardPanelTemplate extends JPanel
{
	/**
	 * These UI components are protected in order to be referred to
	 * in subclasses.
	 */
	protected JTextPane descriptionPane;
	/**
	 * Keys are the components that really receive focus, so for a combo box the key is its editor
	 * component.
	 */
	protected Map<Component, String> descriptionsMap;
	protected JLabel titleLbl;
	protected Container titleContainer;
	
	/**
	 * One instance serves every registered component, which lets registerForDescription remove it
	 * before adding it again.
	 */
	private DescriptionChooser mDescriptionChooser;
		
	private class DescriptionChooser extends FocusAdapter
	{
		public void focusGained(FocusEvent e) 
		{
			// A source with no entry in the map yields null, and that null is passed on to
			// setDescription.
			String desc = descriptionsMap.get(e.getSource());			
			setDescription(desc);
		}
	}
	
	public WizardPanelTemplate(boolean descriptive)
	{
		init("abc", descriptive, "wizardhbar");
	}
	
	public WizardPanelTemplate(String title, boolean descriptive)
	{
		init(title, descriptive, "wizardhbar");
	}
	
	public WizardPanelTemplate(String title, boolean descriptive, String bgImageName)
	{
		init(title, descriptive, bgImageName);
	}
	
	private void init(String title, boolean descriptive, String bgImageName)
	{
		ImagePanel titlePanel = new ImagePanel(bgImageName); 
		JLabel titleLabel = new JLabel();
		Font f = titleLabel.getFont().deriveFont(Font.BOLD).deriveFont(titleLabel.getFont().getSize() + 2);
		JPanel descriptionPanel = null;
		// This local shadows the field, and the field is set only further down, so a
		// non-descriptive template keeps it null.
		JTextPane descriptionPane = null;
		
		titleLabel.setFont(f);
		this.titleLbl = titleLabel;
		this.titleContainer = titlePanel;
		// This needs titleLbl and titleContainer assigned above, or setTitle would fail on a null
		// field.
		this.setTitle(title);
		
		titlePanel.adjustSizeToImage();
		
		titlePanel.setLayout(new BorderLayout());
		
		titlePanel.add(GUIUtilities.joinCompInBox(Box.createHorizontalStrut(20), titleLabel), BorderLayout.WEST);
		
		if (descriptive)
		{
			JScrollPane scroll = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);			
			descriptionPane = new JTextPane();
			descriptionPane.setPreferredSize(new Dimension(60, 60));
			descriptionPane.setEditable(false);
			descriptionPane.setBackground(UIManager.getColor("Panel.background"));
			
			scroll.add(descriptionPane);
			
			descriptionPanel = new JPanel(new BorderLayout());
			descriptionPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20), 
																	      BorderFactory.createEtchedBorder(EtchedBorder.LOWERED)));
			descriptionPanel.add(descriptionPane, BorderLayout.CENTER);
			
			//now a hashmap with the list of components and their description
			descriptionsMap = new HashMap<Component, String>();
			
			mDescriptionChooser = new DescriptionChooser();
		}
		
		this.setLayout(new BorderLayout());
		
		this.add(titlePanel, BorderLayout.NORTH);
		
		if (descriptive)
		{
			this.add(descriptionPanel, BorderLayout.SOUTH);
			this.descriptionPane = descriptionPane;
		}
	}
	
	public void setTitle(String title)
	{
		titleLbl.setText(title);
		SunBugFixes.fixBoldLabelSizes(titleLbl);
		titleContainer.validate();
	}
	
	public void setContent(Component contComponent)
	{
		// Each call puts the component in the CENTER slot of the BorderLayout, so a later call
		// takes that slot over.
		this.add(contComponent, BorderLayout.CENTER);
	}
	
	public void setDescription(String description)
	{
		if (this.descriptionPane == null)
			throw new IllegalStateException("this is not a descriptive template");
		
		descriptionPane.setText(description);
	}
	
	public JTextPane getDescriptionPane()
	{
		return this.descriptionPane;
	}
	
	public void registerForDescription(Component c, String description)
	{
		if (this.descriptionPane == null)
			throw new IllegalStateException("this is not a descriptive template");
		
		// The focus events for a combo box are listened for on its editor component, so both the
		// listener and the map key use that editor.
		if (c instanceof JComboBox)
		{
			JComboBox cb = (JComboBox) c;
			
			cb.getEditor().getEditorComponent().removeFocusListener(mDescriptionChooser);
			cb.getEditor().getEditorComponent().addFocusListener(mDescriptionChooser);
			descriptionsMap.put(cb.getEditor().getEditorComponent(), description);
		}
		else
		{
			// Removing first keeps a component that is registered twice from getting two
			// listeners, and the put then replaces its old text.
			c.removeFocusListener(mDescriptionChooser);
			c.addFocusListener(mDescriptionChooser);
			descriptionsMap.put(c, description);			
		}		
	}
}
