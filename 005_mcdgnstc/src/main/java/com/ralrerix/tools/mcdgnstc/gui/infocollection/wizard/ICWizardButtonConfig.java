/*
 * Lays out the wizard's help, back, next and cancel buttons in one horizontal row. The help button
 * and the row's help action are both wired to the given help displayer, and the help button is
 * created only when one is given. The finish accessors return the finishButton field, which this
 * class declares and leaves unassigned.
 */
package com.ralrerix.tools.mcdgnstc.gui.infocollection.wizard;

import com.ralrerix.tools.mautils.guicontrols.help.HelpDisplayer;
import com.ralrerix.tools.mautils.guicontrols.wizard.DefaultWizardButtonConfig;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.border.EmptyBorder;

public class ICWizardButtonConfig extends DefaultWizardButtonConfig {
    // The finish button is never created in this wizard.
    protected JButton finishButton;

    public ICWizardButtonConfig() {
        super();
        initComponents(null);
    }

    public ICWizardButtonConfig(HelpDisplayer help) {
        super();
        initComponents(help);
    }

    private void initComponents(final HelpDisplayer help) {
        // A Box that is also a HelpDisplayer, so the button row can be asked for help; with no
        // displayer given, doHelp does nothing.
        class ButtonBox extends Box implements HelpDisplayer {
            private static final long serialVersionUID = 7370091828194566679L;

            public ButtonBox(int axis) {
                super(axis);
            }

            @Override
            public void doHelp() {
                if (help != null) {
                    help.doHelp();
                }

            }

        }

        buttonBox = new ButtonBox(BoxLayout.X_AXIS);

        backButton = GUIUtilities.initButton("IDS_UTILS_WIZBACK");
        nextButton = GUIUtilities.initButton("IDS_UTILS_WIZNEXT");
        cancelButton = GUIUtilities.initButton("IDS_UTILS_WIZCANCEL");

        // Five pixels of padding above and below the row and ten on each side.
        buttonBox.setBorder(new EmptyBorder(new Insets(5, 10, 5, 10)));

        // Without a help displayer no help button is made, and the row starts with the glue.
        if (help != null) {

            helpButton = GUIUtilities.initButton("IDS_CMDMGR_MENU_HELP");
            helpButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    help.doHelp();
                }

            });
            buttonBox.add(helpButton);
        }
        // The glue takes all spare width, pushing back, next and cancel to the right edge, with 30
        // pixels before back, 10 between back and next, and 30 before cancel.
        buttonBox.add(Box.createHorizontalGlue());
        buttonBox.add(Box.createHorizontalStrut(30));
        buttonBox.add(backButton);
        buttonBox.add(Box.createHorizontalStrut(10));
        buttonBox.add(nextButton);
        buttonBox.add(Box.createHorizontalStrut(30));
        buttonBox.add(cancelButton);
    }

    public AbstractButton getFinishButton() {
        return finishButton;
    }

    public void addFinishActionListener(final ActionListener l) {
        // Does nothing when finishButton is null, so listeners added here are dropped without any
        // error.
        if (this.finishButton != null) {
            this.finishButton.addActionListener(l);
        }
    }
}
