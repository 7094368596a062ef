/*
 * Builds a wizard step page around the content component: an optional title banner on top, an
 * optional step summary on the left (over a background image if one is set), and an optional
 * scrolling HTML description box below the content. The constructor creates the TemplateStepModel,
 * which owns the summary model that the summary panel shows, and init builds the banner and
 * description widgets once. refresh rebuilds the whole layout from the model's flags, so flag
 * changes appear only after refresh is called.
 */
package com.ralrerix.tools.mautils.controls.wizard.gui.stepview;

import com.ralrerix.tools.mautils.controls.wizard.AbstractWizard;
import com.ralrerix.tools.mautils.controls.wizard.gui.stepsummary.StepSummaryPanel;
import com.ralrerix.tools.mautils.guicontrols.ImagePanel;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

/**
 * Represents one step of the Wizard. the container embeds summary, title and description
 * components.
 * 
 * To update its content refresh method needs to be called.
 * 
 * A model is used to personalize the aspect of the container
 */
public class TemplateStep extends GenericStep {

    protected JTextPane descriptionPane;

    protected Container descriptionContainer;

    protected JLabel titleLbl;

    protected Container titleContainer;

    protected StepSummaryPanel mSummaryPanel;

    /**
     * Holds the content in its center and the description box in its south; refresh places it in
     * this panel's center.
     */
    protected JPanel mInnerPanel = new JPanel();

    public TemplateStep(AbstractWizard wizard) {
        // The model keeps this panel so its description callbacks can reach setDescription;
        // setModel has to run before getTemplateModel, because that method casts the stored model.
        TemplateStepModel model = new TemplateStepModel(this, wizard);
        this.setModel(model);
        mSummaryPanel = new StepSummaryPanel(getTemplateModel().getSummaryModel());
        mInnerPanel.setLayout(new BorderLayout());
        init();
    }

    private void init() {
        ImagePanel panel = new ImagePanel("wizardhbar");

        JLabel hbarLbl = new JLabel();
        titleLbl = hbarLbl;
        titleContainer = panel;
        panel.adjustSizeToImage();
        panel.setLayout(new BorderLayout());
        // Indents the title label 20 pixels from the banner's left edge.
        panel.add(GUIUtilities.joinCompInBox(Box.createHorizontalStrut(20), hbarLbl),
                BorderLayout.WEST);

        JScrollPane scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        JTextPane pane = new JTextPane();
        // Equal minimum and maximum sizes keep the description box from resizing with its text;
        // the preferred size follows the text, so the scroll pane can scroll to its end.
        pane.setMaximumSize(new Dimension(60, 60));
        pane.setMinimumSize(new Dimension(60, 60));
        pane.setEditable(false);
        pane.setFocusable(false);
        pane.setFont(new JLabel().getFont());
        pane.setBackground(UIManager.getColor("Panel.background"));
        // Makes the HTML view use the component font and colors set above instead of its own
        // defaults.
        pane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);

        pane.setContentType("text/html");
        scrollPane.setViewportView(pane);
        // 73 is the model's default description height; refresh resizes the box from the model
        // each time it shows it.
        GUIUtilities.initComponentSize(scrollPane, new Dimension(60, 73));
        scrollPane.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(10, 20, 10, 20), BorderFactory
                        .createEtchedBorder(EtchedBorder.LOWERED)));
        descriptionPane = pane;
        descriptionContainer = scrollPane;
    }

    @Override
    public void refresh() {
        Component c = null;
        TemplateStepModel model = getTemplateModel();
        // Clears the previous description before the layout is rebuilt; focus changes fill it
        // again.
        descriptionPane.setText("");
        this.removeAll();
        mInnerPanel.removeAll();
        if (model.getUseBanner()) {
            this.add(titleContainer, BorderLayout.NORTH);
            setTitle(mModel.getTitle());
        }
        // With a background image, the summary list sits inside the image panel, and the image is
        // shown alone when the summary is off; without an image, the plain summary panel is used,
        // or nothing at all.
        if (model.getSummaryBackground() != null) {
            ImagePanel panel = new ImagePanel(model.getSummaryBackground());
            panel.adjustSizeToImage();
            if (model.getUseSummary()) {
                panel.add(mSummaryPanel);
            }
            c = panel;
        } else if (model.getUseSummary()) {
            c = mSummaryPanel;
        }
        if (c != null) {
            this.add(c, BorderLayout.WEST);
        }
        mInnerPanel.add(mContent, BorderLayout.CENTER);
        if (model.getUseSensitive()) {
            // The cast holds because init always sets descriptionContainer to a JScrollPane.
            GUIUtilities.initComponentSize((JScrollPane) descriptionContainer, new Dimension(60,
                    model.getDescriptionHeight()));
            mInnerPanel.add(descriptionContainer, BorderLayout.SOUTH);
        }
        this.add(mInnerPanel, BorderLayout.CENTER);
        this.validate();
        this.repaint();
    }

    private void setTitle(String pTitle) {
        // The title goes into the HTML unescaped, so any markup in it is rendered as markup.
        titleLbl.setText("<html><b>" + pTitle + "</b></html>");
        titleContainer.validate();
    }

    public void setDescription(String pDescription) {
        descriptionPane.setText(pDescription);
        // Moves the caret to the start so that the scroll pane shows the top of long text.
        descriptionPane.setCaretPosition(0);
    }

    public TemplateStepModel getTemplateModel() {
        return (TemplateStepModel) this.getModel();
    }
}
