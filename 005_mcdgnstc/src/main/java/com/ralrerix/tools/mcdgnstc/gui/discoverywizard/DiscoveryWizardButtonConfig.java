package com.ralrerix.tools.mcdgnstc.gui.discoverywizard;

import com.ralrerix.tools.mautils.guicontrols.help.HelpDisplayer;
import com.ralrerix.tools.mautils.guicontrols.wizard.DefaultWizardButtonConfig;
import com.ralrerix.tools.mautils.guicontrols.wizard.Wizard;
import com.ralrerix.tools.mcdgnstc.gui.components.OptionsConstants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Button configuration class for the Discovery Wizard, whose cancel button acts as an exit button.
 */
public class DiscoveryWizardButtonConfig extends DefaultWizardButtonConfig {

  /**
   * Constructor
   *
   * @param iDisplayer For supporting Help link.
   * @param iWizard wizard whose dialog is closed by the exit button.
   */
  public DiscoveryWizardButtonConfig(final Wizard iWizard, HelpDisplayer iDisplayer) {
    super(iDisplayer);

    // The cancel button is relabelled as Exit and closes the wizard dialog in addition to any
    // handling set up by the superclass.
    cancelButton.setText(OptionsConstants.COMMAND_EXIT);
    cancelButton.addActionListener(new ActionListener() {

      @Override public void actionPerformed(ActionEvent e) {
        iWizard.getDialog().dispose();
      }

    });
  }

  @Override public JButton getCancelButton() {
    return cancelButton;
  }

}
