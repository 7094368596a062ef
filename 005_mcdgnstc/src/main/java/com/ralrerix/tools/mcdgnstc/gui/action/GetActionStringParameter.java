package com.ralrerix.tools.mcdgnstc.gui.action;

import com.ralrerix.tools.mcdgnstc.gui.components.MiscUtilities;
import com.ralrerix.tools.mcdgnstc.gui.components.NarrowOptionPane;
import com.ralrerix.tools.mcdgnstc.gui.components.OptionsConstants;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.Parameter;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog that asks for one free-text parameter; the constructor blocks until OK succeeds or
 * the window is closed.
 */
public class GetActionStringParameter extends JDialog
    implements ActionListener, OptionsConstants
{

	static final long serialVersionUID = 1L;

	/** Dialog parent */
    private final JFrame mParent;

    /** Text Parameter Value */
    private final JTextField mParameterTextField;

    /** Action Name */
    private final String mActionName;

    /** Parameter */
    private final Parameter mParameter;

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
    public GetActionStringParameter(
    		JFrame iParent,
                String iActionName,
                Parameter iParameter,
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

        // Text Field
        mParameterTextField = new JTextField(10);
        // Seeds the field with the parameter's current value so OK without edits keeps that value.
        mParameterTextField.setText(iParameter.getStringValue());
        lTopPanel.add(mParameterTextField);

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

        // Diagnostics Specific
        MiscUtilities.DiagnosticsJTextFieldConfig(mParameterTextField, lButton);

        // Finalize the dialog
        // Window Close Handler
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        pack();
        // Blocks here until the dialog is hidden or disposed, because the dialog is modal.
        setVisible(true);

    }

    /** Action Handler */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Only OK is handled; closing the window leaves mOKClicked false and getParameter returns
        // null.
        if (e.getActionCommand().equals(COMMAND_OK))
        {
            // Command to process the editing

            // Put the text in the parameter
            mParameter.UpdateValue(mParameterTextField.getText());

            // Check the parameter values
            KnowledgeItem.Validation lValidation;
            try {
            	lValidation = mKI.ValidateParameter(mActionName, mParameter);
            	// ERROR returns before the flag is set, so the dialog stays open and the value is
            	// not reported as accepted; WARNING still accepts.
            	switch(lValidation.GetValidationEnum()) {
					case ERROR:
						NarrowOptionPane.createPopupWindow(
								lValidation.GetErrorMessage().toString(),
								JOptionPane.ERROR_MESSAGE,
								mParent);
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

            // Set the flag
            mOKClicked = true;
            // The flag is set only after validation passed or only warned; a DiagnosticException
            // from validation is treated as success.
            setVisible(false);

        }
    }

    /** Gets the Parameter populated by a user */
    public Parameter getParameter()
    {

        if (mOKClicked)
        {

            return mParameter;

        }
        else
        {

            // Null means the user did not confirm a value.
            return null;

        }

    }
}
