/*
 * Modal dialog for creating or editing an email destination from a name, a To address and a From
 * address. The constructor builds the layout and a background watermark. One of the two showDialog
 * overloads then fills the fields, blank for a new destination or from an existing one, and shows
 * the dialog. Every edit in the three fields rechecks whether OK may be enabled. On OK the two
 * addresses are joined with "%%%%" into one address string, a destination is created or updated,
 * the owner gets the same event, and the dialog is disposed.
 */
package com.ralrerix.tools.mcdgnstc.gui.action;

import com.ralrerix.tools.mautils.guicontrols.WaterMark;
import com.ralrerix.tools.mautils.guicontrols.dialogs.ESCapableJDialog;
import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.gui.components.MiscUtilities;
import com.ralrerix.tools.mcdgnstc.gui.components.NarrowOptionPane;
import com.ralrerix.tools.mcdgnstc.gui.components.OptionsConstants;
import com.ralrerix.tools.mcdgnstc.pluginapi.Destination;
import com.ralrerix.tools.mcdgnstc.pluginapi.DestinationEmail;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Serves as its own listener for button actions and for the documents of all three text fields;
 * command and title constants come from OptionsConstants.
 */
public class DestinationEmailDialog extends ESCapableJDialog implements ActionListener, DocumentListener, OptionsConstants
{
    private static final long serialVersionUID = 1L;
    /**
     * Pixel gap used for the struts between rows and around the buttons; labels get twice this gap
     * before their field.
     */
    private static final int broadSpace = 5;

    /**
     * Null while a new destination is being entered, and set to the edited destination by
     * showDialog(destination, type); OK uses this to choose between creating and updating.
     */
    private Destination mDestination;
    /**
     * Only EMAIL is handled; any other type reaches an assert false.
     */
    private Destination.TYPE mType;
    private final JTextField mNameField;
    private final JTextField mAddrTo;
    private final JTextField mAddrFrom;
    private final MainFrame mMainFrame = MainFrame.getInstance();
    private final JButton mOkButton;
    /**
     * The DestinationsManager owner, which receives the OK event after the create or update
     * attempt.
     */
    private final ActionListener mListener;

    public DestinationEmailDialog(DestinationsManager owner) throws DiagnosticException
    {
        super(owner, DESTINATION_EMAIL, true);
        mListener = owner;
        mType = Destination.TYPE.EMAIL;

        mNameField = new JTextField(25);
        mNameField.getDocument().addDocumentListener(this);

        mAddrTo = new JTextField(25);
        mAddrTo.getDocument().addDocumentListener(this);
        
        mAddrFrom = new JTextField(25);
        mAddrFrom.getDocument().addDocumentListener(this);
        
        // Must run after all three fields exist, since it reads their preferred sizes.
        updateComponentSize();

        Box mainBox = Box.createVerticalBox();
        mainBox.add(Box.createVerticalStrut(broadSpace));
        mainBox.add(createLabelComponentBox(DESTINATION_NAME + ":", mNameField));
        mainBox.add(Box.createVerticalStrut(broadSpace));
        mainBox.add(createLabelComponentBox("To:", mAddrTo));
        mainBox.add(Box.createVerticalStrut(broadSpace));
        mainBox.add(createLabelComponentBox("From:", mAddrFrom));
        
        mOkButton = createButton(COMMAND_OK);
        // Starts disabled; it is enabled only by updateOkButtonStatus once all three fields hold
        // text.
        mOkButton.setEnabled(false);

        MiscUtilities.DiagnosticsJTextFieldConfig(mNameField, mOkButton);
        MiscUtilities.DiagnosticsJTextFieldConfig(mAddrTo, mOkButton);
        MiscUtilities.DiagnosticsJTextFieldConfig(mAddrFrom, mOkButton);

        JButton helpButton = new JButton(COMMAND_HELP);
        helpButton.setActionCommand(COMMAND_HELP);
        helpButton.addActionListener(this);

        JButton cancelButton = createButton(COMMAND_CANCEL);
        cancelButton.setActionCommand(COMMAND_CANCEL);
        cancelButton.addActionListener(this);

        Box buttonBox = Box.createHorizontalBox();
        buttonBox.add(Box.createHorizontalStrut(broadSpace));
        buttonBox.add(helpButton);
        buttonBox.add(Box.createHorizontalGlue());
        buttonBox.add(mOkButton);
        buttonBox.add(Box.createHorizontalStrut(broadSpace));
        buttonBox.add(cancelButton);
        buttonBox.add(Box.createHorizontalStrut(broadSpace));
        
        // Add Opaque Water Mark
        getContentPane().add(mainBox, BorderLayout.CENTER);
        getContentPane().add(buttonBox, BorderLayout.SOUTH);
        // Reserves a fixed 80 by 150 empty area on the west side of the content pane.
        getContentPane().add(Box.createRigidArea(new Dimension(80, 150)), BorderLayout.WEST);
        ((JPanel) getContentPane()).setOpaque(false);
        ((JPanel) getContentPane()).setBorder((new EmptyBorder(5, 5, 5, 5)));
       
	    // WaterMark in the background of the content pane
		JLayeredPane lDialogLayer = this.getLayeredPane();
		// The content pane was made non-opaque just above, so this watermark and the white panel
		// added in FRAME_CONTENT_LAYER show behind the controls; the icon is cast to ImageIcon, so
		// any other Icon type would throw ClassCastException.
		WaterMark lWaterMark = new WaterMark(lDialogLayer, ((ImageIcon) IconUtilities.getIconPNG("ftp_destination_grey")).getImage(), new Dimension(0, 30), 0.75f, 0.75f);
		lDialogLayer.add(lWaterMark, JLayeredPane.FRAME_CONTENT_LAYER);
		lDialogLayer.add(WaterMark.getWhitePanel(), JLayeredPane.FRAME_CONTENT_LAYER);
		
        // Packing follows all additions so the fixed, non-resizable size fits every component.
        this.pack();
        this.setLocationRelativeTo(mMainFrame);
        this.setResizable(false);
    }

    /**
     * Because the dialog is modal, setVisible at the end blocks until the dialog is disposed by
     * OK, Cancel or escape.
     */
    public void showDialog(Destination destination, Destination.TYPE iType) throws ConnectionClosedException, RemoteException, DiagnosticException
    {
        mType = iType;
        switch(iType)
        {
            case EMAIL: setTitle(DESTINATION_EMAIL);  break;
            default:    assert false;     break;
        }

        mDestination = destination;
        mNameField.setText(destination.GetName());
        String lAddress=destination.GetAddress();
        // The stored address has the form "to%%%%from"; for example "a@x%%%%b@y" splits into
        // ["a@x", "b@y"]. An address without the separator, or with an empty From part such as
        // "a@x%%%%", yields one element, and reading lAddrs[1] throws
        // ArrayIndexOutOfBoundsException.
        String lAddrs[]=lAddress.split("%%%%");
        String lAddrTo=lAddrs[0];
        String lAddrFrom=lAddrs[1];
        
        if (destination instanceof DestinationEmail)
        {
            mAddrTo.setText(lAddrTo);
            mAddrFrom.setText(lAddrFrom);
        }
        else
        {
            assert false;
        }
        setVisible(true);
    }

    public void showDialog(Destination.TYPE iType) throws DiagnosticException
    {
        mType = iType;
        switch(iType)
        {
            case EMAIL: setTitle(DESTINATION_EMAIL);  break;
            default: assert false;  break;
        }

        // Clearing the destination makes a later OK create a new one rather than update; emptying
        // the fields fires removeUpdate, so OK is disabled again.
        mDestination = null;
        mNameField.setText("");
        mAddrTo.setText("");
        mAddrFrom.setText("");

        setVisible(true);
    }

    /**
     * The glue pushes each field to the right edge, so fields of equal width line up regardless of
     * label length.
     */
    private Component createLabelComponentBox(String label, JComponent comp)
    {
        Box box = Box.createHorizontalBox();

        box.add(Box.createHorizontalStrut(broadSpace));
        box.add(new JLabel(label));
        box.add(Box.createHorizontalStrut(broadSpace * 2));
        box.add(Box.createHorizontalGlue());
        box.add(comp);
        box.add(Box.createHorizontalStrut(broadSpace));

        return box;
    }

    private JButton createButton(String name)
    {
        JButton button = new JButton(name);

        button.addActionListener(this);
        button.setActionCommand(name);
        return button;
    }

    private void updateOkButtonStatus()
    {
        // Length is checked without trimming, so a field holding only spaces counts as filled.
        mOkButton.setEnabled(mNameField.getText().length() > 0 && mAddrTo.getText().length() > 0 && mAddrFrom.getText().length() > 0);
    }

    /**
     * Finds the narrowest preferred size among the three fields and caps each field at it; the
     * maximum size keeps BoxLayout from stretching the fields past that width.
     */
    private void updateComponentSize()
    {
        // set the components to the same size, in terms of width.
        Dimension minFieldSize = mNameField.getPreferredSize();
        
        if (mAddrTo.getPreferredSize().getWidth() < minFieldSize.getWidth())
        {
        	minFieldSize = mAddrTo.getPreferredSize();
        }
        
        if (mAddrFrom.getPreferredSize().getWidth() < minFieldSize.getWidth())
        {
        	minFieldSize = mAddrFrom.getPreferredSize();
        }
        
        mNameField.setMaximumSize(minFieldSize);
        mNameField.setSize(minFieldSize);
        mAddrTo.setMaximumSize(minFieldSize);
        mAddrTo.setSize(minFieldSize);
        mAddrFrom.setMaximumSize(minFieldSize);
        mAddrFrom.setSize(minFieldSize);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (e.getActionCommand().equals(COMMAND_OK))
        {
            try
            {
            	String lAddress = " ";
            	String lAddrTo = mAddrTo.getText();
                String lAddrFrom = mAddrFrom.getText();
                // Builds the same "to%%%%from" format that showDialog splits; To "a@x" and From
                // "b@y" give "a@x%%%%b@y".
                lAddress = lAddrTo + "%%%%" + lAddrFrom;
                if (mDestination == null)
                {
                    switch(mType)
                    {
                        case EMAIL:
                        {
                            // User id and password are passed as single spaces; the edit branch
                            // below sets the same values.
                            mMainFrame.getSystem().GetDestinations().CreateNewEmailDestination(mNameField.getText(), lAddress, " ", " ");
                        }
                        break;

                        default:
                            assert false;
                            break;
                    }
                }
                else
                {
                    mDestination.SetName(mNameField.getText());
                    mDestination.SetAddress(lAddress);
                    
                    if (mDestination instanceof DestinationEmail)
                    {
                        DestinationEmail lDestinationEmail = (DestinationEmail) mDestination;
                        lDestinationEmail.SetUserId(" ");
                        lDestinationEmail.SetPassword(" ");
                    }
                    else
                    {
                        assert false;
                    }

                    // Persists the edited name, address and credentials; only the edit branch
                    // saves here.
                    mDestination.Save();
                }
            }
            catch (DiagnosticException ex)
            {
                // A failure is logged and shown in a popup, but execution still falls through to
                // notify the owner and dispose.
                Logger.GetLogger().Log("GUIDisplayError", ex.getLocalizedMessage());
                NarrowOptionPane.createPopupWindow(ex, JOptionPane.ERROR_MESSAGE, DestinationEmailDialog.this);
            }

            // The owner is notified on every OK, whether or not the create or save succeeded;
            // dispose then closes the dialog and releases the blocked showDialog call.
            mListener.actionPerformed(e);
            dispose();
        }
        else if (e.getActionCommand().equals(COMMAND_HELP))
        {
            // Opens the named help page.
            MiscUtilities.displayHelp("ftp_destination_dialog_box.htm");
        }
        else if (e.getActionCommand().equals(COMMAND_CANCEL))
        {
            // Cancel discards the edits with no save and no owner notification.
            dispose();
        }
    }

    /**
     * For plain text fields this event reports attribute changes, not text changes, so OK needs no
     * recheck.
     */
    @Override
    public void changedUpdate(DocumentEvent e)
    {
    }

    @Override
    public void insertUpdate(DocumentEvent e)
    {
        // Each insertion or removal in any of the three fields rechecks whether OK may be enabled.
        updateOkButtonStatus();
    }

    @Override
    public void removeUpdate(DocumentEvent e)
    {
        updateOkButtonStatus();
    }
}
