package com.ralrerix.tools.mautils.guicontrols.wizard.stepsummary;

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
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 
 * This panel is just a thin layer around a JList. The list model consists of
 * StepSummaryEntry instances The list renderer is also here, but is not very
 * interesting
 * 
 * The SummaryModel sends update messages every time the current selection
 * changes If a new step needs to be added or an entry has to be disabled, the
 * whole JList will be reconstructed.
 */
public class StepSummaryPanel extends JPanel implements SummaryListener {

	private class SummaryCellRenderer extends DefaultListCellRenderer {

		/*
		 * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList,
		 *      java.lang.Object, int, boolean, boolean)
		 */
		public Component getListCellRendererComponent(JList pList,
				Object pValue, int pIndex, boolean pIsSelected,
				boolean pCellHasFocus) {
			JLabel lLabel;

			StepSummaryEntry lEntry = (StepSummaryEntry) pValue;
			
			// The superclass is asked for a non-selected, unfocused look, so the JList selection
			// highlight never shows; the current entry is shown in bold instead.
			lLabel = (JLabel) super.getListCellRendererComponent(pList, "",
					pIndex, false, false);
			
			
			// The current entry must be non-null whenever the list paints any entry.
			boolean lIsCurrent = mModel.getCurrentEntry().equals(lEntry);

			lLabel.setVerticalAlignment(SwingConstants.CENTER);
			lLabel.setVerticalTextPosition(SwingConstants.CENTER);
			
			// create underlines
			if (pIndex == mMouseIndex && lEntry.isEnabled()) {
				lLabel
						.setText(StringUtilities.toHTMLTag("<u>"
								+ StringUtilities.splitString(lEntry.getName(),
										18) + "</u>"));
			} else {
				lLabel.setText(StringUtilities.toHTMLTag(StringUtilities
						.splitString(lEntry.getName(), 18)));
			}

			// set selected font
			if (lIsCurrent) {
				lLabel.setFont(lLabel.getFont().deriveFont(Font.BOLD));
			} else {
				lLabel.setFont(lLabel.getFont().deriveFont(Font.PLAIN));
			}

			// text color & background

			lLabel.setOpaque(false);

			// An entry is greyed out when either the whole model or the entry itself is disabled.
			if (mModel.isEnabled() && lEntry.isEnabled()) {
				lLabel.setForeground(Color.black);
			} else {
				lLabel.setForeground(Color.gray);
			}

			lLabel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));

			return lLabel;
		}
	}

	private class SummaryMouseListener implements MouseMotionListener {

		/*
		 * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
		 */
		public void mouseDragged(MouseEvent pE) {
			// Dragging clears the hover so nothing stays underlined while the button is down.
			setMouseIndex(-1);
		}

		/*
		 * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
		 */
		public void mouseMoved(MouseEvent pE) {
			// locationToIndex returns the nearest cell even when the point lies below the last
			// row, and -1 only for an empty list.
			int lInd = mList.locationToIndex(pE.getPoint());

			setMouseIndex(lInd);
		}
	}

	private JList mList;

	private final StepSummaryModel mModel;

	private int mMouseIndex = -1;

	/**
	 * Flag that we're in the refreshing mode If this flag is set, the list
	 * selection will not trigger the page switch
	 */
	private boolean mRefreshing = false;

	public StepSummaryPanel(StepSummaryModel pModel) {
		super();

		mModel = pModel;

		mModel.addSummaryListener(this);

		init();
	}

	private void init() {
		JScrollPane lSummaryScroll = new JScrollPane(
				ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		mList = new JList(new DefaultListModel());
		mList.setCellRenderer(new SummaryCellRenderer());

		mList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		mList.setOpaque(false);
		mList.setFixedCellHeight(38);
		mList.setFixedCellWidth(140);
		// The setVisibleRowCount call in refresh has no effect here, because setFixedCellHeight
		// sets each row's height.
		mList.setLayout(new BoxLayout(mList, BoxLayout.Y_AXIS));

		mList.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {

					public void valueChanged(ListSelectionEvent pE) {
						// Skips selections made during refresh, changes still in progress, and
						// deselection. Without the mRefreshing check, refresh would trigger a page
						// switch.
						if (mRefreshing || pE.getValueIsAdjusting()
								|| mList.getSelectedIndex() < 0) {
							// ignore automatic changes
							// ignore while changing
							return;
						}

						StepSummaryEntry lSum = (StepSummaryEntry) mList
								.getSelectedValue();

						// if the panel is not active
						if (!mModel.requestEntry(lSum)) {
							// select the current entry again
							mList.setSelectedValue(mModel.getCurrentEntry(),
									false);
						}
					}

		});

		mList.addMouseMotionListener(new SummaryMouseListener());

		lSummaryScroll.setBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.LOWERED));

		lSummaryScroll.setViewportView(mList);

		// main panel
		setLayout(new BorderLayout());
		add(lSummaryScroll, BorderLayout.CENTER);
		// pad it from the edges
		add(Box.createHorizontalStrut(5), BorderLayout.WEST);

		setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
	}

	public void refresh() {
		DefaultListModel lList = (DefaultListModel) mList.getModel();
		List<StepSummaryEntry> lEntries = mModel.getEntries();

		// Must stay set until the selection is restored and the cell height is updated, so these
		// steps do not request a page change.
		mRefreshing = true;

		lList.clear();
		for (StepSummaryEntry lEntry : lEntries) {
			lList.addElement(lEntry);
		}

		mList.setVisibleRowCount(lEntries.size());

		mList.setSelectedValue(mModel.getCurrentEntry(), false);
		// Clamped to at least 1 to avoid dividing by zero on an empty model.
		int lEntriesAmount = Math.max(lEntries.size(), 1);
		int lLimit = 380; /* height used while the panel is not laid out yet */
		// A height below 100 is taken to mean the panel has not been laid out yet.
		int lHeight = getSize().height < 100 ? lLimit : getSize().height;
		
		// The cell height is limited to the range 45 to 80. For example, 380 / 4 = 95 becomes 80,
		// and 380 / 10 = 38 becomes 45.
		int lFixedCellHeight = Math.min(Math.max(lHeight / lEntriesAmount, 45), 80);
		
		mList.setFixedCellHeight(lFixedCellHeight);
		mRefreshing = false;

		mList.validate();
		mList.repaint();
	}

	private void setMouseIndex(int pMouseIndex) {
		// Returns early when the index is unchanged, which avoids a repaint on every mouse move
		// within the same cell.
		if (this.mMouseIndex == pMouseIndex) {
			return;
		}

		this.mMouseIndex = pMouseIndex;

		mList.repaint();

		if (mMouseIndex == -1) {
			mList.setCursor(null);
		} else {
			StepSummaryEntry lEntry = (StepSummaryEntry) mList.getModel()
					.getElementAt(mMouseIndex);
			
			// The hand cursor is shown only for visited entries, ignoring whether they are
			// enabled, although requestEntry also requires enabled.
			if(lEntry.isVisited()) {
				mList.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			} else {
				mList.setCursor(null);
			}
		}
	}

	/*
	 * @see com.ralrerix.tools.mautils.guicontrols.wizard.stepsummary.SummaryListener#summaryChanged()
	 */
	public void summaryChanged() {
		refresh();
	}
}
