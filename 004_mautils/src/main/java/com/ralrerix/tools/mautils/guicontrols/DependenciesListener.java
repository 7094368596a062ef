package com.ralrerix.tools.mautils.guicontrols;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;

/**
 * Handles dependencies between JCheckBox and some JComponents.
 */
public class DependenciesListener implements ItemListener{

	/**Dependant JComponents*/
	private JComponent[] mDependants;
	
	/**
	 * @param iInitEnabled inital value of the dependants
	 * @param iDependants  components enabled or disabled with the check box
	 */
	public DependenciesListener(boolean iInitEnabled, JComponent... iDependants){
		// The array is kept as passed, so later changes to the caller's array reach the listener;
		// a call with no dependants leaves nothing to toggle.
		mDependants = iDependants;
		
		for (JComponent dependant: mDependants){
			dependant.setEnabled(iInitEnabled);
		}
	}//end constructor
	
	/**
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	@Override
	public void itemStateChanged(ItemEvent itemEvent) {
		for (JComponent dependant: mDependants){
			// Only SELECTED enables; DESELECTED disables every dependant.
			dependant.setEnabled(itemEvent.getStateChange()==ItemEvent.SELECTED);
		}
	}

}
