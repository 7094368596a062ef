/*
 * Collapsible panel: a flat, link-styled button at the top shows a localized title with an arrow,
 * and each click swaps the inner container in the center for a blank strut of the same preferred
 * height, or back again. The constructor's closing toggle() call flips the initial false state, so
 * every panel starts collapsed. Hovering only changes the button text, underlining it.
 */
package com.ralrerix.tools.mautils.guicontrols;

import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class TogglePanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private boolean mCollapsed = false;
	private boolean mMouseInside = false;
	private final String mName;
	private final Container mInnerPanel;
	private final JButton mToggleBtn;
	private Component mSubstitute;

	public TogglePanel(final String name, final Container innerPanel) {
		super(new BorderLayout());
		mToggleBtn = prepareToggleBtn(name);
		add(GUIUtilities.joinCompInBox(mToggleBtn, null), BorderLayout.NORTH);

		add(innerPanel, BorderLayout.CENTER);
		add(Box.createVerticalStrut(1), BorderLayout.SOUTH);

		mName = LocalizedStrings.getString(name);
		mInnerPanel = innerPanel;
		validate();
		// The strut's height is taken after validate(), so collapsing keeps the panel's height and
		// only hides the contents.
		mSubstitute = Box.createVerticalStrut(mInnerPanel.getPreferredSize().height);

		toggle();
	}

	private JButton prepareToggleBtn(final String name) {
		final JButton toggleBtn = GUIUtilities.initButton(name);
		toggleBtn.setText(mName + " << ");
		toggleBtn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		toggleBtn.setFocusPainted(false);
		toggleBtn.setBorder(null);
		toggleBtn.setBorderPainted(false);
		toggleBtn.setContentAreaFilled(false);
		toggleBtn.setRolloverEnabled(false);
		toggleBtn.setHorizontalAlignment(SwingConstants.LEFT);
		toggleBtn.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(final MouseEvent e) {
				mMouseInside = true;
				updateText();
			}

			@Override
			public void mouseExited(final MouseEvent e) {
				mMouseInside = false;
				updateText();
			}
		});
		toggleBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				toggle();
			}
		});

		return toggleBtn;
	}

	private void updateText() {
		if (mToggleBtn.isEnabled()) {
			// While hovered the text is HTML, so the arrows are written as entities; a disabled
			// button keeps its last text.
			String text = mMouseInside ? "<html><u>" : "";
			text += mName;

			if (mCollapsed) {
				text += mMouseInside ? " &gt;&gt;" : " >>";
			} else {
				text += mMouseInside ? " &lt;&lt;" : " <<";
			}
			text += mMouseInside ? "<u></html>" : "";
			mToggleBtn.setText(text);
		}
	}

	public boolean isCollapsed() {
		return mCollapsed;
	}

	public void toggle() {
		mCollapsed = !mCollapsed;

		// Swapping the center child and then validating and repainting is what makes the change
		// visible.
		if (mCollapsed) {
			remove(mInnerPanel);
			add(mSubstitute, BorderLayout.CENTER);
		} else {
			remove(mSubstitute);
			add(mInnerPanel, BorderLayout.CENTER);
		}
		updateText();
		validate();
		repaint();
	}

	@Override
	public void setEnabled(final boolean enabled) {
		// Repeated calls with the current state do nothing.
		if (mToggleBtn.isEnabled() == enabled) {
			return;
		}

		// Disabling collapses first, while the button is still enabled, so updateText still
		// refreshes the arrow; enabling leaves the panel collapsed.
		if (enabled == false) {
			if (mCollapsed == false) {
				toggle();
			}
		}
		mToggleBtn.setEnabled(enabled);
	}
}
