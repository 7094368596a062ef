package com.ralrerix.tools.mautils.guicontrols.wizard;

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
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Template for a wizard panel. Supports showing a description. Use methods in this class
 * rather than referencing components directly, as the components may change.
 */

public abstract class WizardPanelTemplate extends JPanel {

    /**
     * Focus listener shared by every registered component. It looks up the focused component's
     * text and shows it; a component with no entry gets a null lookup, which is passed on to
     * setDescription.
     */
    private class DescriptionChooser extends FocusAdapter {
        /* 
         * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
         */
        public void focusGained(FocusEvent pE) {
            String lDesc =
                    WizardPanelTemplate.this.descriptionsMap.get(pE.getSource());
            setDescription(lDesc);
        }
    }

    /**
     * Non-null only when the template was built as describable; setDescription and
     * registerForDescription throw without it.
     */
    protected JTextPane descriptionPane;

    /**
     * Keyed by the component that actually receives focus, which for an editable combo box is its
     * editor component, not the combo itself.
     */
    protected Map<Component, String> descriptionsMap; 

    protected JLabel titleLbl;
    protected Container titleContainer;
    
    private DescriptionChooser mDescriptionChooser;

    private JScrollPane descriptionScroll;

    public WizardPanelTemplate(boolean pDescribable) {
        this("abc", pDescribable, "wizardhbar"); //$NON-NLS-1$
    }

    public WizardPanelTemplate(String pTitle, boolean pDescribable) {
        this(pTitle, pDescribable, "wizardhbar"); //$NON-NLS-1$
    }

    public WizardPanelTemplate(String pTitle, boolean pDescribable, String pImageName) {
        init(pTitle, pDescribable, pImageName);
    }

    /**
     * The title label and container are assigned before setTitle runs, because setTitle
     * dereferences both.
     */
    private void init(String pTitle, boolean pDescribable, String pImageName) {
        // create the title panel 
        ImagePanel lPanel = new ImagePanel(pImageName);
        JLabel lTitleLbl = new JLabel();

        // make the title string bold and larger
        Font lNewFont =
                lTitleLbl.getFont().deriveFont(Font.BOLD).deriveFont(
                        lTitleLbl.getFont().getSize() + 2);

        lTitleLbl.setFont(lNewFont);

        titleLbl = lTitleLbl;
        titleContainer = lPanel;

        // Runs after the larger bold font is set, so the label-size adjustment in setTitle applies
        // to the final font.
        setTitle(pTitle);

        lPanel.adjustSizeToImage();
        lPanel.setLayout(new BorderLayout());

        lPanel.add(GUIUtilities.joinCompInBox(Box.createHorizontalStrut(20), lTitleLbl),
                        BorderLayout.WEST);

        setLayout(new BorderLayout());
        add(lPanel, BorderLayout.NORTH);

        // description
        if (pDescribable) {
            // the description text is shown in a scroll pane below the content
            descriptionScroll =
                    new JScrollPane(
                            ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

            JTextPane lDescPanel = new JTextPane();
             // A small preferred size keeps the description area short in the SOUTH slot, so the
             // content area gets the rest of the height.
             descriptionScroll.getViewport().setPreferredSize(new Dimension(60, 60));
            lDescPanel.setEditable(false);
            lDescPanel.setBackground(UIManager.getColor("Panel.background")); //$NON-NLS-1$

            descriptionScroll.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createEmptyBorder(20, 20, 20, 20),
                    BorderFactory.createEtchedBorder(EtchedBorder.LOWERED)));

            // add the components
            descriptionScroll.getViewport().add(lDescPanel);

            descriptionsMap = new HashMap<Component, String>();
            mDescriptionChooser = new DescriptionChooser();

            // slightly increase the line spacing of the description
            SimpleAttributeSet centerfill = new SimpleAttributeSet();
            // The value is a fraction of the line height, so 0.1f adds about 10% between lines.
            StyleConstants.setLineSpacing(centerfill, .1f);
            // Passing true replaces the paragraph attributes outright instead of merging them with
            // the existing ones.
            lDescPanel.setParagraphAttributes(centerfill, true);

            add(descriptionScroll, BorderLayout.SOUTH);

            descriptionPane = lDescPanel;
        }
    }

    /**
     * Set the title for this panel
     * 
     * @param pTitle
     */
    public void setTitle(String pTitle) {
        titleLbl.setText(pTitle);
        SunBugFixes.fixBoldLabelSizes(titleLbl);

        // The container is revalidated because the new text can change the label's preferred
        // width.
        titleContainer.validate();
    }

    public void setContent(Component pComp) {
        // Adding again at CENTER replaces the layout slot, but the old component is not removed
        // from the panel.
        add(pComp, BorderLayout.CENTER);
    }

    public void setDescription(String pDesc) {
        if (descriptionPane == null)
            throw new IllegalStateException("this is not a descriptive template"); //$NON-NLS-1$

        descriptionPane.setText(pDesc);
    }

    public JTextPane getDescriptionPane() {
        return descriptionPane;
    }

    /**
     * registers a component for the description Descriptions will get updated when the
     * component gets focus
     * 
     */
    public void registerForDescription(Component pComp, String pDescription) {
        if (descriptionPane == null)
            throw new IllegalStateException("this is not a descriptive template"); //$NON-NLS-1$

        if (pComp instanceof JComboBox && ((JComboBox) pComp).isEditable()) {
            // for an editable combo box, we need to register for the editor's component
            JComboBox lCombo = (JComboBox) pComp;

            // An editable combo box gets focus through its editor component, so listening on the
            // combo itself would never fire.
            lCombo.getEditor().getEditorComponent().removeFocusListener(mDescriptionChooser);
            lCombo.getEditor().getEditorComponent().addFocusListener(mDescriptionChooser);

            descriptionsMap.put(lCombo.getEditor().getEditorComponent(), pDescription);
        } else {
            pComp.removeFocusListener(mDescriptionChooser);
            pComp.addFocusListener(mDescriptionChooser);

            descriptionsMap.put(pComp, pDescription);
        }
    }
}
