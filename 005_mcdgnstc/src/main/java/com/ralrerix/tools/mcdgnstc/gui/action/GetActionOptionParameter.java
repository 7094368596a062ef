package com.ralrerix.tools.mcdgnstc.gui.action;

import com.ralrerix.tools.mcdgnstc.gui.components.NarrowOptionPane;
import com.ralrerix.tools.mcdgnstc.gui.components.OptionsConstants;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.OptionsParameter;
import com.ralrerix.tools.mcdgnstc.pluginapi.Parameter;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Modal dialog that asks for one option-valued parameter; the constructor blocks until the dialog
 * is hidden or disposed, after which getParameter tells whether OK was accepted.
 */
public class GetActionOptionParameter extends JDialog
    implements ActionListener, OptionsConstants
{
    
    static final long serialVersionUID = 1L;

    /** Dialog parent */
    private final JFrame mParent;

    /** Combo box containing the parameter options */
    private final JComboBox<String> mComboBox;

    /** Action Name */
    private final String mActionName;

    /** Parameter */
    private final OptionsParameter mParameter;

    /** Knowledge Item belonging to the action */
    private final KnowledgeItem mKI;

    /** Whether OK was clicked */
    private boolean mOKClicked;

    /**
     * Standard Constructor
     * @param iParent Parent Window
     * @param iActionName the action name used for validation
     * @param iParameter the parameter
     * @param iKI the Knowledge Item of the diagnostic
     */
    public GetActionOptionParameter(
    		JFrame iParent,
                String iActionName,
                OptionsParameter iParameter,
                KnowledgeItem iKI)
    {

        // Call superclass
        super(iParent, "Get Parameter for Action", true);

        mParent = iParent;
        mActionName = iActionName;
        mParameter = iParameter;
        mOKClicked = false;
        mKI = iKI;

        // Position the dialog
        if (mParent != null)
        {
            Dimension lParentDimension = mParent.getSize();
            Point p = mParent.getLocation();

            // offset the dialog by a quarter of the parent's size
            setLocation(p.x + lParentDimension.width / 4, p.y + lParentDimension.height / 4);
        }

        // Layout
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

        // Options Panel
        JPanel lTopPanel = new JPanel();

        // Label
        lTopPanel.add(new JLabel(mParameter.GetShortDescription()));

        // Combo Box
        mComboBox = new JComboBox<String>(mParameter.GetOptions().GetOptions());
        // Preselects the current value; if it is not one of the options, the combo box keeps its
        // first entry selected.
        mComboBox.setSelectedItem(mParameter.GetValue());
        lTopPanel.add(mComboBox);

        getContentPane().add(lTopPanel);

        // Details Panel
        if ((mParameter.GetLongDescription() != null) && (!mParameter.GetLongDescription().equals("")))
        {
            JPanel lTextPanel2 = new JPanel();
            lTextPanel2.add(new JLabel(mParameter.GetLongDescription()));
            getContentPane().add(lTextPanel2);
        }

        // Buttons
        JPanel lButtonPanel = new JPanel();

        // OK button
        JButton lButton = new JButton(COMMAND_OK);
        lButtonPanel.add(lButton);
        getContentPane().add(lButtonPanel, "South");
        lButton.addActionListener(this);

        // Finalize the dialog
        // Window Close Handler
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        pack();
        // The dialog is modal, so this call blocks the constructor until OK succeeds or the window
        // is closed.
        setVisible(true);

    }

    /** Action Handler */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Only the OK command is handled; closing the window leaves mOKClicked false.
        if (e.getActionCommand().equals(COMMAND_OK))
        {
            // Command to process the editing

            // Set the flag
            mOKClicked = true;

            // The combo box is not editable here, so the selected item is always one of the
            // options.
            String lString = (String)mComboBox.getSelectedItem();

            // Put the selected option in the parameter
            mParameter.UpdateValue(lString);

            // Check the parameter values
            KnowledgeItem.Validation lValidation;
            try {
                lValidation = mKI.ValidateParameter(mActionName, mParameter);
                // ERROR keeps the dialog open so the user can pick again, WARNING only informs and
                // still closes, and any other result closes silently.
                switch(lValidation.GetValidationEnum()) {
					case ERROR:
						NarrowOptionPane.createPopupWindow(
								lValidation.GetErrorMessage().toString(),
								JOptionPane.ERROR_MESSAGE,
								mParent);
						mOKClicked = false;
						return;  // error
					case WARNING:
						NarrowOptionPane.createPopupWindow(
								lValidation.GetErrorMessage().toString(),
								JOptionPane.WARNING_MESSAGE,
								mParent);
						break;
					default:
						break;
				}
            } catch (DiagnosticException f) {
				// Validation failures are ignored
			}

            // Hiding rather than disposing ends the modal wait and returns control to the caller
            // of the constructor.
            setVisible(false);
        }
    }

    /** Gets the Parameter populated by a user */
    public Parameter getParameter()
    {

        // Returns null when the dialog was closed without OK, so callers must treat null as
        // cancelled.
        if (mOKClicked)
        {

            return mParameter;

        }
        else
        {

            return null;

        }

    }
}
