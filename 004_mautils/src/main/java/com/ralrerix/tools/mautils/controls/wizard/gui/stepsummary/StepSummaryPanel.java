/*
 * Shows the summary model's entries as a single-selection list and turns a click on a row into a
 * navigation request. The panel registers itself as a listener, so every model change rebuilds the
 * list through refresh. The mRefreshing flag stops the selection events that refresh causes from
 * going back to the model as requests. When the model refuses a request, the selection returns to
 * the current entry. Mouse motion tracks the hovered row, so the renderer can underline it and the
 * cursor can become a hand.
 */
package com.ralrerix.tools.mautils.controls.wizard.gui.stepsummary;

import com.ralrerix.tools.mautils.utilities.StringUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class StepSummaryPanel extends JPanel implements SummaryListener {

    private JList mList;

    private final StepSummaryModel mModel;

    /**
     * Row under the mouse pointer, or -1 for none; the renderer reads it to underline that row.
     */
    private int mMouseIndex = -1;

    /**
     * True while refresh fills the list, so the selection listener ignores the changes refresh
     * makes.
     */
    private boolean mRefreshing = false;

    public StepSummaryPanel(StepSummaryModel pModel) {
        this.mModel = pModel;
        mModel.addSummaryListener(this);
        init();
    }

    private void init() {
        JScrollPane scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        mList = new JList(new DefaultListModel());
        mList.setCellRenderer(new SummaryCellRenderer());
        mList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        mList.setOpaque(false);
        mList.setFixedCellHeight(38);
        mList.setFixedCellWidth(140);
        mList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Skips events during refresh, while the selection is still adjusting, and when
                // the selection was cleared to index -1.
                if (mRefreshing || e.getValueIsAdjusting()
                        || mList.getSelectedIndex() < 0) {
                    return;
                } else {
                    if (!mModel.requestEntry((StepSummaryEntry) mList.getSelectedValue())) {
                        // Selecting the current entry again fires this listener once more;
                        // requestEntry then refuses it as the current entry, and the repeated
                        // selection of the same row changes nothing, so no further event follows.
                        mList.setSelectedValue(mModel.getCurrentEntry(), false);
                    }
                }

            }
        });
        mList.addMouseMotionListener(new SummaryMouseListener());

        scrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        scrollPane.setViewportView(mList);

        this.setLayout(new BorderLayout());
        this.add(scrollPane, BorderLayout.CENTER);
        this.add(Box.createHorizontalStrut(5), BorderLayout.WEST);
        this.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));

    }

    public void refresh() {
        DefaultListModel listModel = (DefaultListModel) mList.getModel();
        List<StepSummaryEntry> entries = mModel.getEntries();
        mRefreshing = true;
        listModel.clear();
        for (StepSummaryEntry entry : entries) {
            listModel.addElement(entry);
        }
        // Asks for one visible row per entry so that the list's preferred height covers them all.
        mList.setVisibleRowCount(entries.size());
        mList.setSelectedValue(mModel.getCurrentEntry(), false);
        // At least 1, so an empty list does not divide by zero in the next step.
        int entriesSize = Math.max(entries.size(), 1);
        int height = mList.getSize().height;
        // doesn't get correct height on initializing
        if (height < 100) {
            height = 300;
        }
        // Splits the height evenly among the entries and clamps the result to 38..80 pixels: 300/4
        // = 75 stays 75, 300/10 = 30 becomes 38, and 300/1 = 300 becomes 80.
        int cellHeight = Math.min(Math.max(height / entriesSize, 38), 80);
        mList.setFixedCellHeight(cellHeight);
        // Cleared only after every list change above, so none of those changes is sent as a
        // request.
        mRefreshing = false;
        mList.validate();
        mList.repaint();
    }

    private void setMouseIndex(int mouseIndex) {
        // Moving within the same row does nothing, so there is no repaint on each mouse move.
        if (this.mMouseIndex != mouseIndex) {
            this.mMouseIndex = mouseIndex;
            mList.repaint();
            // Shows the hand cursor only over visited rows; a null cursor makes the list use its
            // parent's cursor.
            if (this.mMouseIndex != -1
                    && ((StepSummaryEntry) mList.getModel().getElementAt(this.mMouseIndex))
                            .isVisited()) {
                mList.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            } else {
                mList.setCursor(null);
            }
        }
    }

    public void summaryChanged() {
        refresh();
    }

    /**
     * Draws each entry as an HTML label from StringUtilities.splitString(name, 18), underlined
     * when hovered and enabled, bold for the current entry, and gray when the model or the entry
     * is disabled. It passes an empty value and false selection and focus flags to the superclass,
     * so the default selection highlight never appears and the bold font marks the current step
     * instead.
     */
    private class SummaryCellRenderer extends DefaultListCellRenderer {
        public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            StepSummaryEntry entry = (StepSummaryEntry) value;

            JLabel render = (JLabel) super.getListCellRendererComponent(list, "", index, false,
                    false);
            boolean isCurrent = mModel.getCurrentEntry().equals(entry);
            boolean isEnabled;
            render.setVerticalAlignment(SwingConstants.CENTER);
            render.setVerticalTextPosition(SwingConstants.CENTER);
            if (index == mMouseIndex && entry.isEnabled()) {
                render.setText(StringUtilities.toHTMLTag("<u>"
                        + StringUtilities.splitString(entry.getName(), 18) + "</u>"));
            } else {
                render.setText(StringUtilities.toHTMLTag(StringUtilities.splitString(
                        entry.getName(), 18)));
            }

            if (isCurrent) {
                render.setFont(render.getFont().deriveFont(Font.BOLD));
            } else {
                render.setFont(render.getFont().deriveFont(Font.PLAIN));
            }
            render.setOpaque(false);

            isEnabled = mModel.isEnabled() && entry.isEnabled();
            if (!isEnabled) {
                render.setForeground(Color.gray);
            } else {
                render.setForeground(Color.black);
            }
            render.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
            return render;
        }
    }

    private class SummaryMouseListener implements MouseMotionListener {

        /**
         * Dragging clears the hover row, and with it the underline and hand cursor.
         */
        public void mouseDragged(MouseEvent e) {
            setMouseIndex(-1);
        }

        public void mouseMoved(MouseEvent e) {
            // locationToIndex returns the nearest row, so a pointer below the last row still
            // counts as over that row; only an empty list yields -1.
            int index = mList.locationToIndex(e.getPoint());
            setMouseIndex(index);
        }

    }

}
