/*
 * Builds a horizontal row of wizard buttons: an optional help button on the left, then glue that
 * pushes back, next and cancel to the right edge. The help button exists only when a HelpDisplayer
 * is given, and both it and the box forward doHelp to that displayer. Callers place the box from
 * getButtons and wire behavior through the button getters and addCancelActionListener.
 */
package com.ralrerix.tools.mautils.guicontrols.wizard;

import com.ralrerix.tools.mautils.guicontrols.help.HelpDisplayer;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.border.EmptyBorder;

/**
 * Provides default back, next, cancel and help buttons.
 * 
 *  
 */
public class DefaultWizardButtonConfig implements WizardButtonConfig {

	protected JButton backButton;
	protected JButton nextButton;
	protected JButton cancelButton;
	protected JButton helpButton;
	protected Box buttonBox;

	/**
	 * The same key that is passed to initButton for the cancel button.
	 */
	protected final String CANCEL_ACTION_COMMAND = "IDS_UTILS_WIZCANCEL";
	
	public DefaultWizardButtonConfig() {
		initComponents(null);
	}
	
	public DefaultWizardButtonConfig(final HelpDisplayer helpDisplayer) {
		initComponents(helpDisplayer);
	}
	
	private void initComponents(final HelpDisplayer helpDisplayer) {

		// The box itself is a HelpDisplayer, so code holding it can ask for help; with no
		// displayer, doHelp does nothing.
		class ButtonBox extends Box implements HelpDisplayer{
			public ButtonBox(int axis) {
				super(axis);
			}
			public void doHelp(){
				if(helpDisplayer != null){
					helpDisplayer.doHelp();
				}
			}
		}
		
		this.buttonBox = new ButtonBox(BoxLayout.X_AXIS);
		this.backButton       = GUIUtilities.initButton("IDS_UTILS_WIZBACK");
		this.nextButton       = GUIUtilities.initButton("IDS_UTILS_WIZNEXT");
		this.cancelButton     = GUIUtilities.initButton("IDS_UTILS_WIZCANCEL");
		
		// 5 pixels top and bottom, 10 left and right.
		this.buttonBox.setBorder(new EmptyBorder(new Insets(5,10,5,10)));
		if (helpDisplayer!=null){
			this.helpButton = GUIUtilities.initButton("IDS_CMDMGR_MENU_HELP");
			this.helpButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					helpDisplayer.doHelp();
				}
			});
			this.buttonBox.add(this.helpButton);
		}
		
		this.buttonBox.add(Box.createHorizontalGlue());
		this.buttonBox.add(this.backButton);
		// 10 pixels separate back from next; 30 separate next from cancel.
		this.buttonBox.add(Box.createHorizontalStrut(10));		
		this.buttonBox.add(this.nextButton);        
		this.buttonBox.add(Box.createHorizontalStrut(30));
		this.buttonBox.add(this.cancelButton);
	}
	
	public AbstractButton getBackButton() {
		return this.backButton;
	}
	
	public Component getButtons(){
		return this.buttonBox;
	}
	
	public AbstractButton getNextButton() {
		return this.nextButton;
	}
	
	/**
	 * Each call adds another listener to the cancel button; earlier ones stay attached.
	 */
	public void addCancelActionListener(final ActionListener actionListener) {
		this.cancelButton.addActionListener(actionListener);
	}
	
	public AbstractButton getCancelButton(){
		return this.cancelButton;
	}
}
