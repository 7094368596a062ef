/*
 * Keeps a text component's tooltip equal to its whole text. Each of the three document callbacks
 * copies the component's getText into its tooltip, ignoring the event itself. It must be added to
 * the document of the same component it was given.
 */
package com.ralrerix.tools.mautils.guicontrols.text;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class TooltipUpdateListener implements DocumentListener {

		protected final JTextComponent mTargetText;

		public TooltipUpdateListener(JTextComponent target) {
			mTargetText = target;
		}

		/**
		 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
		 */
		public void changedUpdate(DocumentEvent e) {
			mTargetText.setToolTipText(mTargetText.getText());
		}

		/**
		 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
		 */
		public void insertUpdate(DocumentEvent e) {
			mTargetText.setToolTipText(mTargetText.getText());
		}

		/**
		 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
		 */
		public void removeUpdate(DocumentEvent e) {
			mTargetText.setToolTipText(mTargetText.getText());
		}

	}
