/*
 * Lays out one wizard step as a panel with an optional title banner at the top, an optional
 * summary column on the left, the step's content in the centre and an optional scrolling HTML
 * description below it. The constructor installs a TemplateStepModel, and that model's flags and
 * background image decide which parts refresh() adds. The banner and description widgets are built
 * once in init and reused on every refresh. setContent must be called before refresh, because
 * refresh adds mContent to the inner panel. Description texts reach the pane through the model's
 * focus listener, which calls setDescription.
 */
package com.ralrerix.tools.mautils.guicontrols.wizard.stepview;

import com.ralrerix.tools.mautils.guicontrols.ImagePanel;
import com.ralrerix.tools.mautils.guicontrols.wizard.Wizard;
import com.ralrerix.tools.mautils.guicontrols.wizard.stepsummary.StepSummaryPanel;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

public class TemplateStep extends GenericStep {

    protected JTextPane descriptionPane;
    protected Container descriptionContainer;
    protected JLabel titleLbl;
    protected Container titleContainer;
    protected StepSummaryPanel mSummaryPanel;
    protected JPanel mInnerPanel;

    /**
     * The model is set before the summary panel is built because getTemplateModel() casts the
     * current model, and that cast would fail on the plain StepModel that GenericStep installs.
     */
    public TemplateStep(final Wizard wizard) {
        super();
        setModel(new TemplateStepModel(this, wizard));
        mSummaryPanel = new StepSummaryPanel(getTemplateModel().getSummaryModel());
        mInnerPanel = new JPanel();
        mInnerPanel.setLayout(new BorderLayout());
        init();
    }

    private void init() {

        // This key equals IconConstants.ICON_HORIZONTAL_MSTR but is written as a literal. titleLbl
        // and titleContainer keep the label and banner so that setTitle and refresh can reach them
        // later.
        ImagePanel iPanel = new ImagePanel("wizardhbar"); //$NON-NLS-1$
        JLabel label = new JLabel();
        Container container = null;
        titleLbl = label;
        titleContainer = iPanel;
        iPanel.adjustSizeToImage();
        iPanel.setLayout(new BorderLayout());
        // The 20-pixel strut placed before the label indents the title from the banner's left
        // edge.
        container = GUIUtilities.joinCompInBox(Box.createHorizontalStrut(20), label);
        iPanel.add(container, BorderLayout.WEST);

        // Horizontal scrolling is off, so long description lines wrap within the text pane's width
        // and only scroll vertically.
        JScrollPane pane = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        JTextPane descText = new JTextPane();
        // Maximum and minimum are fixed at 60x60; the preferred size follows the text, so the
        // scroll pane, whose own size is fixed below, can scroll to its end.
        descText.setMaximumSize(new Dimension(60, 60));
        descText.setMinimumSize(new Dimension(60, 60));
        descText.setEditable(false);
        descText.setFocusable(false);
        // The pane takes a JLabel's font and the panel background colour. HONOR_DISPLAY_PROPERTIES
        // makes the HTML renderer use that font and the component's foreground instead of its own
        // defaults, so descriptions look like ordinary label text.
        descText.setFont(new JLabel().getFont());
        descText.setBackground(UIManager.getColor("Panel.background"));
        descText.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        descText.setContentType("text/html");
        pane.setViewportView(descText);
        GUIUtilities.initComponentSize(pane, new Dimension(60, 73));

        pane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20),
                BorderFactory.createEtchedBorder(EtchedBorder.LOWERED)));

        descriptionPane = descText;
        descriptionContainer = pane;
    }

    @Override
    public void refresh() {
        final TemplateStepModel model = getTemplateModel();

        // reset text of description text pane
        descriptionPane.setText(""); //$NON-NLS-1$

        // Both panels are emptied first, so repeated refresh calls rebuild the layout from the
        // current flags instead of stacking duplicate children.
        removeAll();
        mInnerPanel.removeAll();

        // The title is read from the model on each refresh, so a title changed through the model
        // appears only after the next refresh.
        if (model.getUseBanner()) {
            add(titleContainer, BorderLayout.NORTH);
            setTitle(mModel.getTitle());
        }

        // With a background image, a new ImagePanel is made on each refresh and the summary, if
        // used, sits on it. Without one, the summary panel itself becomes the west part. For
        // example, a background with useSummary false gives an empty image column, while no
        // background with useSummary false leaves WEST empty.
        Container westComponent = null;
        if (model.getSummaryBackground() != null) {
            final ImagePanel iPanel = new ImagePanel(model.getSummaryBackground());
            iPanel.adjustSizeToImage();
            if (model.getUseSummary()) {
                iPanel.add(mSummaryPanel);
            }
            westComponent = iPanel;
        } else {
            if (model.getUseSummary()) {
                westComponent = mSummaryPanel;
            }
        }

        if (westComponent != null) {
            add(westComponent, BorderLayout.WEST);
        }

        mInnerPanel.add(mContent, BorderLayout.CENTER);

        // The description area is added only when the sensitive-info flag is on; its text was
        // cleared above in either case.
        if (model.getUseSensitive()) {
            mInnerPanel.add(descriptionContainer, BorderLayout.SOUTH);
        }
        add(mInnerPanel, BorderLayout.CENTER);

        validate();
        repaint();
    }

    private void setTitle(final String title) {
        // The title is wrapped in HTML bold tags without escaping, so any markup inside the title
        // is rendered as HTML.
        titleLbl.setText("<html><b>" + title + "</b></html>");//$NON-NLS-1$ //$NON-NLS-2$
        titleContainer.validate();
    }

    public void setDescription(final String description) {
        descriptionPane.setText(description);
        // Moving the caret to 0 scrolls the pane back to the top for each new description.
        descriptionPane.setCaretPosition(0);
    }

    /**
     * The cast holds as long as the model is the TemplateStepModel that the constructor installs.
     */
    public TemplateStepModel getTemplateModel() {
        return (TemplateStepModel) getModel();
    }
}
