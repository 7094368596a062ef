/*
 * Swing form of the wizard navigation bar: it builds Help, Back, Next and Cancel buttons in a
 * horizontal box, registers them in the inherited action map, and rebuilds the box whenever a
 * button is shown or hidden. The list of visible ids decides which buttons appear, while their
 * left-to-right order is fixed by the rebuild code. getButtons returns the box for the caller to
 * place.
 */
package com.ralrerix.tools.mautils.controls.wizard.gui;

import com.ralrerix.tools.mautils.controls.wizard.NavigationControl;
import com.ralrerix.tools.mautils.guicontrols.help.HelpDisplayer;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.border.EmptyBorder;

/**
 * <p>
 * Represents the controls container that can be used as navigation controls for wizard-based UIs.
 */
public class NavigationControlGUI extends NavigationControl {
	protected List<ButtonId> mButtons = new ArrayList<ButtonId>();
	protected Box mButtonBox;
	protected JButton mHelp;

	public NavigationControlGUI() {
	    initComponents(null);
	}
	
    public NavigationControlGUI(HelpDisplayer help) {
        initComponents(help);
	}
    
    public JButton getHelpButton() {
        return mHelp;
    }
    
    public void setHelpButton(JButton value) {
        mHelp = value;
    }

	/**
	 * Add or remove a button from the container.
	 * 
	 * @param buttonId The button to add or remove.
	 * @param show True to add the button, false to remove it.
	 */
	@Override
	public void show(ButtonId buttonId, boolean show) {
		// Guarding with contains keeps an id from being listed twice; hiding an id that is not
		// listed leaves the list unchanged.
		if (show && !mButtons.contains(buttonId)) {
			mButtons.add(buttonId);
		}
		else if (!show) {
			mButtons.remove(buttonId);
		}
		reloadButtonBox();
	}

	private void reloadButtonBox() {
		// Clears and re-adds in a fixed order, Help, glue, Back, Next, Cancel, so list order never
		// affects layout; the glue pushes everything after Help to the right edge.
		mButtonBox.removeAll();

		if (mButtons.contains(ButtonId.Help))
			mButtonBox.add(mHelp);

		mButtonBox.add(Box.createHorizontalGlue());

		if (mButtons.contains(ButtonId.Back))
			mButtonBox.add(mBack);

		if (mButtons.contains(ButtonId.Next)) {
			mButtonBox.add(Box.createHorizontalStrut(10));
			mButtonBox.add(mNext);
		}

		if (mButtons.contains(ButtonId.Cancel)) {
			mButtonBox.add(Box.createHorizontalStrut(30));
			mButtonBox.add(mCancel);
		}
	}

	private void initComponents(final HelpDisplayer help) {
	    // The box itself answers help requests by forwarding to the given displayer, and does
	    // nothing when none was given.
	    class ButtonBox extends Box implements HelpDisplayer {
	        public ButtonBox(int axis) {
                super(axis);
            }

            @Override
            public void doHelp() {
                if(help != null)
                    help.doHelp();
            }
	    }
	    
		mButtonBox = new ButtonBox(BoxLayout.X_AXIS);
		mHelp = GUIUtilities.initButton("IDS_CMDMGR_MENU_HELP");
		mBack = GUIUtilities.initButton("IDS_UTILS_WIZBACK");
		mNext = GUIUtilities.initButton("IDS_UTILS_WIZNEXT");
		mCancel = GUIUtilities.initButton("IDS_UTILS_WIZCANCEL");

		mButtonBox.setBorder(new EmptyBorder(new Insets(5, 10, 5, 10)));
		
		// Without a displayer the Help button is still created but gets no listener here.
		if(help != null) {
		    mHelp.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent arg) {
                    help.doHelp();
                }
		    });
		}

		mActionMap.put(ButtonId.Help, mHelp);
		mActionMap.put(ButtonId.Back, mBack);
		mActionMap.put(ButtonId.Next, mNext);
		mActionMap.put(ButtonId.Cancel, mCancel);

		mButtons.add(ButtonId.Help);
		mButtons.add(ButtonId.Back);
		mButtons.add(ButtonId.Next);
		mButtons.add(ButtonId.Cancel);

		// The initial layout matches what reloadButtonBox produces with all four ids listed, with
		// 10 pixels before Next and 30 before Cancel.
		mButtonBox.add(mHelp);
		mButtonBox.add(Box.createHorizontalGlue());
		mButtonBox.add(mBack);
		mButtonBox.add(Box.createHorizontalStrut(10));
		mButtonBox.add(mNext);
		mButtonBox.add(Box.createHorizontalStrut(30));
		mButtonBox.add(mCancel);
	}

	public Component getButtons() {
		return mButtonBox;
	}
}
