package com.ralrerix.tools.mautils.utilities;

import com.ralrerix.tools.mautils.guicontrols.EmptyDecorativeTableModel;
import com.ralrerix.tools.mautils.guicontrols.button.HTMLJCheckBox;
import com.ralrerix.tools.mautils.guicontrols.button.HTMLJRadioButton;
import com.ralrerix.tools.mautils.utilities.locale.Languages;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DesktopManager;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

/**
 * Collection of useful methods for GUI.
 *
 */
public class GUIUtilities {

	/**
	 * A convenience method (recursive) to set color for the entire dialog. This does not apply to tooltips. It should be
	 * invoked at the last step before showing the dialog.
	 * 
	 */
	public static void synchBackgrounds(Container container, Color color) {

		// Walks the whole tree depth-first. A null child is skipped, but a container's own
		// background is left alone because only its children are colored.
		for (int i = 0; i < container.getComponentCount(); i++) {
			Component comp = container.getComponent(i);
			if (comp != null) {
				// Text components keep their own background so editable fields stay distinct from
				// the dialog.
				if (!(comp instanceof JDesktopPane) && !(comp instanceof JTextComponent)) {
					comp.setBackground(color); // Do not set for the desktop pane, otherwise the areas around internal
					// frame will have this color
				}

				// Every Swing component is a Container, so this recursion reaches all descendants,
				// including the children of skipped desktop panes and text components.
				if (comp instanceof Container) {
					synchBackgrounds((Container) comp, color);
				}
			}
		}
	}

	/**
	 * Sets the tab size of the given text pane. The tabsize is the number of "w" characters in the current font size.
	 * 
	 */
	public static void setTabSize(JTextPane p, int tabsize) {
		int pixwidth;
		int tab_size = tabsize;
		TabStop[] tabs;
		TabSet tabset;
		SimpleAttributeSet att;

		// A tabsize of 4 with a 'w' 7 pixels wide gives stops every 28 pixels.
		pixwidth = p.getFontMetrics(p.getFont()).charWidth('w') * tab_size;
		// Only ten stops are defined; tabs past the tenth stop fall back to the text component's
		// default behavior.
		tabs = new TabStop[10];
		for (int i = 0; i < tabs.length; i++) {
			tabs[i] = new TabStop((i + 1) * pixwidth);
		}
		tabset = new TabSet(tabs);

		att = new SimpleAttributeSet();
		StyleConstants.setTabSet(att, tabset);

		int length = p.getDocument().getLength();
		// The replace flag is false, so the tab set is merged into the existing paragraph
		// attributes rather than replacing them.
		p.getStyledDocument().setParagraphAttributes(0, length, att, false);
	}

	/**
	 * Using the predefined ids in the resource bundles, return a button with proper mnemonic and command id
	 */
	public static JButton initButton(String id) {
		JButton btn = new JButton(LocalizedStrings.getString(id));
		btn.setMnemonic(LocalizedStrings.getMnemonic(id));

		// The resource id doubles as the action command, so listeners can switch on the same id
		// used for lookup.
		btn.setActionCommand(id);

		return btn;
	}

	/**
	 * Using the predefined ids in the resource bundles, return a check box with proper mnemonic and command id
	 */
	public static JCheckBox initCheckBox(String id) {
		JCheckBox chk = new JCheckBox(LocalizedStrings.getString(id));
		chk.setMnemonic(LocalizedStrings.getMnemonic(id));

		chk.setActionCommand(id);

		return chk;
	}

	/**
	 * given a component, set size to the given dim
	 */
	public static void initComponentSize(JComponent jc, Dimension dim) {
		// Setting min, max and preferred to the same value pins the size under box layouts, which
		// honor the maximum.
		jc.setMinimumSize(dim);
		jc.setMaximumSize(dim);
		jc.setPreferredSize(dim);
	}

	/**
	 * Create an html capable JCheckBox.
	 */
	public static JCheckBox initHTMLCheckBox(String id) {
		JCheckBox chk = new HTMLJCheckBox(LocalizedStrings.getString(id));
		chk.setMnemonic(LocalizedStrings.getMnemonic(id));

		chk.setActionCommand(id);

		return chk;
	}

	/**
	 * Using the predefined ids in the resource bundles, return a radio button with proper mnemonic and command id
	 */
	public static JRadioButton initRadioButton(String id) {
		JRadioButton btn = new JRadioButton(LocalizedStrings.getString(id));
		btn.setMnemonic(LocalizedStrings.getMnemonic(id));

		btn.setActionCommand(id);

		return btn;
	}

	/**
	 * Create an html capable JRadioButton
	 */
	public static JRadioButton initHTMLRadioButton(String id) {
		JRadioButton btn = new HTMLJRadioButton(LocalizedStrings.getString(id));
		btn.setMnemonic(LocalizedStrings.getMnemonic(id));

		btn.setActionCommand(id);

		return btn;
	}

	/**
	 * Using the predefined ids in the resource bundles, return a label with proper mnemonic set on it.
	 */
	public static JLabel initLabel(String id) {
		JLabel lbl = new JLabel(LocalizedStrings.getString(id));
		lbl.setDisplayedMnemonic(LocalizedStrings.getMnemonic(id));
		return lbl;
	}

	/**
	 * Using the predefined ids in the resource bundles, return a label that is set as the label for <code>comp</code>
	 */
	public static JLabel initLabel(String id, Component comp) {
		JLabel lbl = initLabel(id);
		lbl.setLabelFor(comp);
		return lbl;
	}

	/**
	 * Join two components in a box with centered alignment and a 5-pixel gap in between these two components.
	 */
	public static Box joinCompInBox(Component c1, Component c2) {
		return joinCompInBox(c1, c2, 5);
	}

	/**
	 * Join two components in a box with centered alignment and a n-pixel gap in between these two components.
	 */
	public static Box joinCompInBox(Component c1, Component c2, int gap) {
		Dimension dim;
		if (c2 instanceof JTextField || c2 instanceof JComboBox) {
			// Two pixels are taken off the field's own preferred height, for example 22 becomes
			// 20. Other components get the fixed 170x20 size.
			dim = new Dimension(TXT_PREF_WIDTH, c2.getPreferredSize().height - 2);
		} else {
			dim = TXT_PREF_DIMENSION;
		}

		return joinCompInBox(c1, c2, dim, gap);
	}

	/**
	 * Join two components in a box with centered alignment and a gap of the given width in between these two
	 * components. If c2 is a JTextField/JComboBox, its size will be set to shortDim.
	 */
	public static Box joinCompInBox(Component c1, Component c2, Dimension shortDim, int gap) {
		Box box = Box.createHorizontalBox();
		// A null second component becomes glue, so c1 is pushed to the left.
		if (c2 == null) {
			c2 = Box.createHorizontalGlue();
		}
		if (c2 instanceof JTextField || c2 instanceof JComboBox) {
			GUIUtilities.initComponentSize((JComponent) c2, shortDim);
		}

		box.add(c1);
		box.add(Box.createHorizontalStrut(gap));
		// The glue after the strut pushes c2 to the right edge, so the gap is a minimum rather
		// than an exact spacing.
		box.add(Box.createHorizontalGlue());
		box.add(c2);

		return box;
	}

	/**
	 * Join two components in a box with centered alignment, a 5-pixel gap in between these two components. If c2 is a
	 * JTextField/JComboBox, its size will be set to shortDim.
	 */
	public static Box joinCompInBox(Component c1, Component c2, Dimension shortDim) {
		return joinCompInBox(c1, c2, shortDim, 5);
	}

	/**
	 * Align the main window in the center of the screen
	 */
	public static void centerOnScreen(Window w) {
		Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
		// pack must run first, because getWidth and getHeight are zero before the window has been
		// sized.
		w.pack(); // Ensure the window has been sized
		w.setLocation((screenDim.width - w.getWidth()) / 2, (screenDim.height - w.getHeight()) / 2);
	}

	/**
	 * Disables the container's descendants recursively but not the container itself.
	 */
	public static void disableDialog(Container cont) {
		for (int i = 0; i < cont.getComponentCount(); i++) {
			Component c = cont.getComponent(i);
			c.setEnabled(false);
			if (c instanceof Container) {
				disableDialog((Container) c);
			}

		}
	}

	/**
	 * Re-enables every descendant, including ones that were disabled before disableDialog ran.
	 */
	public static void enableDialog(Container cont) {
		for (int i = 0; i < cont.getComponentCount(); i++) {
			Component c = cont.getComponent(i);
			c.setEnabled(true);
			if (c instanceof Container) {
				enableDialog((Container) c);
			}
		}
	}

	/**
	 * Set the minimum size to the window so the components on window will be shown properly.
	 */
	public static void setMinimumSize(final Window frame, final int minWidth, final int minHeight) {

		// On Linux the window gets no minimum-size listener at all.
		if (SystemProperties.isPlatform("Linux")) {
			// Not applied on Linux
			return;
		}

		// Snaps the window back after a resize instead of preventing it, so it can briefly appear
		// smaller than the minimum.
		frame.addComponentListener(new ComponentAdapter() {
			private final int MIN_WIDTH = minWidth;
			private final int MIN_HEIGHT = minHeight;

			@Override
			public void componentResized(ComponentEvent e) {
				int w = frame.getWidth();
				int h = frame.getHeight();
				boolean resize = false;

				// Each dimension is clamped independently, and setSize runs only when at least one
				// of them was too small.
				if (w < MIN_WIDTH) {
					resize = true;
					w = MIN_WIDTH;
				}

				if (h < MIN_HEIGHT) {
					resize = true;
					h = MIN_HEIGHT;
				}

				if (resize) {
					frame.setSize(w, h);
				}
			}
		});
	}

	/**
	 * Split the text by maxwidth and wrap it in an HTML tag so it is shown on several lines.
	 */
	public static void doMultilineText(AbstractButton btn, int maxwidth) {
		String text = btn.getText();
		// Double-byte languages need their own splitting rule.
		if (Languages.isDoubleByteLanguage()) {
			text = StringUtilities.splitDoubleByteString(text, maxwidth);
		} else {
			text = StringUtilities.splitString(text, maxwidth);
		}
		btn.setText(StringUtilities.toHTMLTag(text));
	}

	/**
	 * Split the text by maxwidth and wrap it in an HTML tag so it is shown on several lines.
	 */
	public static void doMultilineText(JLabel lbl, int maxwidth) {
		String text = lbl.getText();
		if (Languages.isDoubleByteLanguage()) {
			text = StringUtilities.splitDoubleByteString(text, maxwidth);
		} else {
			text = StringUtilities.splitString(text, maxwidth);
		}

		lbl.setText(StringUtilities.toHTMLTag(text));
	}

	/**
	 * Return index of item s in combo if exists. Otherwise, return -1.
	 */
	public static int checkIfItemExistsInCombo(String s, JComboBox combo) {
		int index = 0;
		String str = "";

		for (index = 0; index < combo.getItemCount(); index++) {
			// The match is case-insensitive on toString(). A null item would throw here.
			str = combo.getItemAt(index).toString();
			if (str.equalsIgnoreCase(s)) {
				return index;
			}
		}

		return -1;
	}

	/**
	 * Add a string to the combo
	 */
	public static void addStringToComboBox(String str, JComboBox cmbSearchString) {
		// Empty strings are never added. A null str throws.
		if (str.length() == 0) {
			return;
		}

		// Duplicates are detected case-insensitively, so "Foo" is not added when "foo" is present.
		int idx = GUIUtilities.checkIfItemExistsInCombo(str, cmbSearchString);
		if (idx < 0) {
			cmbSearchString.addItem(str);
		}
	}

	/**
	 * Arranges all the visible internal frames on this desktop in a cascade, each offset from the previous by gap.
	 */
	public static void cascadeInternalFrames(JDesktopPane desktop, int gap) {
		Component[] components = desktop.getComponents();
		int y = 0;
		int x = 0;

		// Iterates from the end of the child list, so frames lower in z-order are placed first and
		// the front frame lands last.
		for (int i = components.length - 1; i >= 0; i--) {
			if (components[i] instanceof JInternalFrame && components[i].isVisible()) {

				Dimension dim = desktop.getSize();
				// Each frame takes 7/8 of the width and 3/4 of the height. An 800x600 desktop
				// gives 700x450 frames.
				int w = 7 * dim.width / 8;
				int h = 3 * dim.height / 4;

				DesktopManager dm = desktop.getDesktopManager();

				// Without a desktop manager, only the first frame found is sized and the method
				// returns.
				if (dm == null) {
					components[i].setBounds(0, 0, w, h);
					return;
				}

				/**
				 * This part creates the cascading layout
				 */
				dm.setBoundsForFrame((JComponent) components[i], x, y, w, h);

				x += gap;
				y += gap;

				/**
				 * We need to makesure the frame stays on the desktop pane
				 */
				if (x + w > dim.width || y + h > dim.height) {
					x = 0;
					y = 0;
				}

				JInternalFrame iframe = (JInternalFrame) components[i];
				try {
					// Un-maximizing comes after the bounds are set. A veto is ignored.
					iframe.setMaximum(false);
				} catch (PropertyVetoException e) {
					;
				}
			}
		}
	}

	/**
	 * Tiles the visible, non-iconified, resizable frames horizontally in the space above the arranged icons.
	 */
	public static void tileHorizontalInternalFrames(JDesktopPane desktop) {
		JInternalFrame allframes[] = desktop.getAllFrames();
		int frameHeight;
		int frameWidth;
		int frameY;
		int iframeCount;
		int i;

		iframeCount = 0;
		for (i = 0; i < allframes.length; i++) {
			if (allframes[i].isVisible() && !allframes[i].isIcon()) {
				// Non-resizable frames are only un-maximized. They are not counted and not tiled.
				if (!allframes[i].isResizable()) {
					try {
						allframes[i].setMaximum(false);
					} catch (java.beans.PropertyVetoException e) {
					}
				}

				if (allframes[i].isResizable()) {
					iframeCount++;
				}
			}
		}

		frameWidth = desktop.getBounds().width;

		// Tile the icons and get the space left above them for the
		// frames
		frameY = arrangeIcons(desktop);

		/**
		 * If there are no frames, return immediately.
		 */
		if (iframeCount == 0) {
			return;
		}

		/**
		 * Compute the height of each frame.
		 */
		frameHeight = frameY / iframeCount;
		frameY = 0;

		/**
		 * Properties set, now actually move the frames.
		 */
		for (i = 0; i < allframes.length; i++) {
			if (allframes[i].isVisible() && (allframes[i].isResizable())
					&& !allframes[i].isIcon()) {
				allframes[i].setSize(frameWidth, frameHeight);
				allframes[i].setLocation(0, frameY);
				frameY += frameHeight;
			}
		}
	}

	/**
	 * Arranges the icons of the iconified frames in rows along the bottom of the desktop and returns the y position of
	 * the topmost row, or the desktop height if there are no icons.
	 * 
	 */
	private static final int arrangeIcons(JDesktopPane desktop) {
		JInternalFrame frame;

		JInternalFrame allframes[] = desktop.getAllFrames();
		int iconCount;
		int i;
		int frameHeight;
		int frameWidth;
		int bottom_pos;

		/**
		 * First, find out how many frames we're working with.
		 */
		iconCount = 0;
		for (i = 0; i < allframes.length; i++) {
			if (allframes[i].isVisible() && allframes[i].isIcon()) {
				iconCount++;
			}
		}

		/**
		 * Compute the new x and y values for the icons.
		 */
		frameHeight = desktop.getBounds().height;
		bottom_pos = frameHeight;
		if (iconCount == 0) {
			return bottom_pos;
		}
		frameWidth = desktop.getBounds().width;

		int offset = 0;

		/**
		 * Properies set, now actually move the icons.
		 */
		for (i = 0; i < allframes.length; i++) {
			frame = allframes[i];
			if (frame.isVisible() && frame.isIcon()) {
				int l = 0;
				int b = 0;

				Dimension ifs = frame.getDesktopIcon().getSize();
				l = ifs.width;
				b = ifs.height;

				// The first icon fixes the bottom row at the desktop height minus the icon height.
				if (bottom_pos == frameHeight) {
					bottom_pos = frameHeight - b;
				}

				// Wraps to a new row above when the icon would overflow. An icon wider than the
				// desktop stays alone at offset 0.
				if ((offset + l) > frameWidth) {
					if (offset != 0) {
						offset = 0;
						bottom_pos -= b;
					}
				}

				frame.getDesktopIcon().setLocation(offset, bottom_pos);
				offset += l;

			}
		}
		return bottom_pos;
	}

	/**
	 * Tiles the visible internal frames in a grid of columns.
	 * 
	 */
	public static void tileVerticalInternalFrames(JDesktopPane desktop) {

		DesktopManager dm = desktop.getDesktopManager();
		if (dm == null) {
			return;
		}

		Component[] components = desktop.getComponents();
		int i = 0; // used to iterate frames
		int count = 0; // number of visible frames

		for (i = 0; i < components.length; i++) {
			if (components[i] instanceof JInternalFrame && components[i].isVisible()) {
				count++;
			}
		}

		/**
		 * If are no frames, return immediately.
		 */
		if (count == 0) {
			return;
		}

		// rows equals floor(sqrt(count)) and is at least 1 because count > 0. For count = 7, rows
		// = 2, cols = 3, extra = 1.
		int rows = (int) Math.sqrt(count);
		int cols = count / rows;
		int extra = count - (rows * cols); // number of columns with an
		// extra row

		/**
		 * Compute the new x,y,width, and height values for the frames.
		 */
		Dimension dim = desktop.getSize();
		// All columns share the width. Columns holding rows + 1 frames use the smaller height
		// hspill.
		int w = dim.width / cols;
		int h = dim.height / rows;
		int r = 0;
		int c = 0;

		// Height of a frame in the columns with an extra row.
		int hspill = dim.height / (rows + 1);

		// Start out assuming each tiled window gets
		// 'h' units of height.
		int nh = h;
		int x = 0;
		int y = 0;
		int nr = rows;
		// The first cols - extra columns hold rows frames each, and the remaining extra columns
		// hold one more.
		int nc = cols - extra;
		JComponent c1 = null;

		for (i = components.length - 1; i >= 0; i--) {
			if (components[i] instanceof JInternalFrame && components[i].isVisible()) {
				c1 = (JComponent) components[i];

				dm.setBoundsForFrame(c1, x, y, w, nh);

				y += nh;
				r++;

				if (r == nr) {
					y = 0;
					r = 0;
					x += w;
					c++;

					// The last columns hold one extra row, so their
					// frames get the smaller height.
					if (c < nc) {
						nr = rows;
					} else {
						nr = rows + 1;
						nh = hspill;
					}
				}
			}
		}

	}

	/**
	 * Change the left indent of the paragraphs from the caret position by the given width.
	 */
	public static void processIndentAction(JTextPane textpane, int width) {
		int pos = textpane.getCaretPosition();

		StyledDocument doc = textpane.getStyledDocument();
		// The new indent is relative to the caret's paragraph only. A negative result leaves the
		// document unchanged.
		AttributeSet att1 = doc.getParagraphElement(pos).getAttributes();
		float tabWidth = StyleConstants.getLeftIndent(att1) + width;
		SimpleAttributeSet att2 = new SimpleAttributeSet();

		if (tabWidth < 0) {
			return;
		}

		StyleConstants.setLeftIndent(att2, tabWidth);
		// The range starts at the selection start, with the selection's
		// length.
		doc.setParagraphAttributes(textpane.getSelectionStart(), textpane.getSelectionEnd() - textpane.getSelectionStart(), att2, false);
	}

	public static void insertTokenInSelectedParagraphs(JTextPane textPane, String token) {
		int selectionStart = textPane.getSelectionStart();
		int selectionEnd = textPane.getSelectionEnd();
		StyledDocument doc = textPane.getStyledDocument();
		Element paragraph;
		int pos = selectionStart;

		do {
			paragraph = doc.getParagraphElement(pos);
			// The next position adds the token length because inserting at the paragraph start
			// shifts the following text.
			pos = paragraph.getEndOffset() + token.length(); // skip this
			// paragraph
			// and the
			// inserted
			// token

			// update offsets if needed

			// if there is no selection or the selection starts past the paragraph beginning
			if ((selectionStart == selectionEnd) || (selectionStart > paragraph.getStartOffset())) {
				selectionStart += token.length();
			}

			selectionEnd += token.length();

			try {
				// The loop runs at least once, so a bare caret prefixes its own paragraph. Insert
				// failures are silently ignored.
				doc.insertString(paragraph.getStartOffset(), token, null);
			} catch (BadLocationException e) {
			}
		} while (pos < selectionEnd);

		textPane.select(selectionStart, selectionEnd);
	}

	public static void removeTokenInSelectedParagraphs(JTextPane textPane, String token) {
		int selectionStart = textPane.getSelectionStart();
		int selectionEnd = textPane.getSelectionEnd();
		StyledDocument doc = textPane.getStyledDocument();
		Element paragraph;
		int paragraphStart;
		int pos = selectionStart;

		do {
			paragraph = doc.getParagraphElement(pos);
			paragraphStart = paragraph.getStartOffset();

			try {
				// abort if paragraph does not have the token
				if (!textPane.getText(paragraphStart, token.length()).equals(token)) {
					throw new BadLocationException(null, paragraphStart);
				}
			} catch (BadLocationException e) {
				pos = paragraph.getEndOffset() + 1; // skip the rest of
				// paragraph
				continue;
			}

			// skip to the rest of paragraph minus the size of the token
			pos = paragraph.getEndOffset() - token.length();

			// update offsets
			// if there is no selection and the caret is not at the start of paragraph
			// OR
			// if the selection starts past the paragraph beginning
			if ((selectionStart == selectionEnd && selectionStart != paragraph.getStartOffset())
					|| (selectionStart > paragraph.getStartOffset())) {
				selectionStart -= token.length();
			}

			selectionEnd -= token.length();

			try {
				// A failed removal is ignored, but the selection offsets have already been
				// shifted.
				doc.remove(paragraphStart, token.length());
			} catch (BadLocationException e) {
			}
		} while (pos < selectionEnd);

		textPane.select(selectionStart, selectionEnd);
	}

	/**
	 * Go to a specific line
	 */
	public static void applyGoToLineAction(JTextPane pnl, int line) {
		int index;

		StyledDocument styledDocument = pnl.getStyledDocument();
		if (line > 0) {
			// line is 1-based. A line past the end moves the caret to the document end, and zero
			// or negative lines do nothing.
			Element element = styledDocument.getDefaultRootElement().getElement(line - 1);
			if (element != null) {
				index = element.getStartOffset();
			} else {
				index = styledDocument.getLength();
			}

			pnl.setCaretPosition(index);
		}
	}

	/**
	 * Adjust the column width so the longest cell in the column will fit.
	 */
	public static void updateTableWidth(final JTable oTable) throws ClassCastException {
		// The widths are clamped to between 60 and 150 pixels.
		updateTableWidth(oTable, 60, 150);
	}

	public static void updateTableWidth(final JTable oTable, final int minWidth, final int maxWidth)
			throws ClassCastException {

		// Run later on the event dispatch thread.
		Runnable row = new Runnable() {
			@Override
			public void run() {
				// unwrapped model
				EmptyDecorativeTableModel oModel = (EmptyDecorativeTableModel) oTable.getModel();

				// unwrapped column model
				TableColumnModel colModel = oTable.getColumnModel();

				synchronized (oTable) {
					// go through all the columns
					Enumeration colEnum = colModel.getColumns();
					while (colEnum.hasMoreElements()) {
						try {
							TableColumn col = (TableColumn) colEnum.nextElement();

							String cellValue;
							try {
								cellValue = oModel
										.getBiggestCellAtColumn(colModel.getColumnIndex(col.getIdentifier()));
							} catch (IllegalArgumentException e) {
								// skip columns whose identifier is not found in the column model
								continue;
							}

							// the default renderer for Object is used for all columns
							TableCellRenderer renderer = oTable.getDefaultRenderer(java.lang.Object.class);

							// Retrieve a renderer component to query its preferred width
							Component comp = renderer.getTableCellRendererComponent(oTable, cellValue, false, false,
									0, 0);

							// The width is at least 100 pixels, plus an extra spacing of
							// 5 to 20 pixels depending on the number of characters.
							int charWidth = Math.min(cellValue.length(), 20);
							charWidth = Math.max(charWidth, 5);
							int width = Math.max(comp.getPreferredSize().width, 100) + charWidth;

							// keep the width between minWidth and maxWidth
							col.setPreferredWidth(Math.max(minWidth, Math.min(maxWidth, width)));
						} catch (java.util.NoSuchElementException e) {
						}
					}
				}
			}
		};

		// The column widths are applied later on the event dispatch thread, not before this method
		// returns.
		SwingUtilities.invokeLater(row);

	}

	public static void setSplitPaneDividerColor(JSplitPane splitPane, Color color) {

		SplitPaneUI spui = splitPane.getUI();

		// Only basic-UI dividers are colored. Other look-and-feels are left unchanged.
		if (spui instanceof BasicSplitPaneUI) {

			BasicSplitPaneDivider divider = ((BasicSplitPaneUI) spui).getDivider();
			Border theDivColor = divider.getBorder();
			class BGBorder implements Border {

				private Color color = null;
				private final Insets NO_INSETS = new Insets(0, 0, 0, 0);
				Rectangle r = new Rectangle();

				BGBorder(Color c) {
					color = c;
				}

				@Override
				public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
					g.setColor(color);
					// Filling the rectangle covers the divider's own painting, so the children are
					// repainted over it.
					g.fillRect(x, y, width, height);
					// Paint the child components again on top of the filled background.

					if (c instanceof Container) {
						Container cont = (Container) c;
						int count = cont.getComponentCount();
						for (int counter = 0; counter < count; counter++) {
							Component childComp = cont.getComponent(counter);
							childComp.getBounds(r);
							Graphics g2 = g.create(r.x, r.y, r.width, r.height);
							childComp.paint(g2);
							g2.dispose();
						}
					}
				}

				/**
				 * This border has no insets
				 */
				@Override
				public Insets getBorderInsets(Component c) {
					return NO_INSETS;
				}

				/**
				 * This method returns this border's opacity
				 * 
				 * @return true.
				 */
				@Override
				public boolean isBorderOpaque() {
					return true;
				}
			}

			BGBorder bgBorder = new BGBorder(color);

			Border compound;
			if (theDivColor == null) {
				compound = bgBorder;
			} else {
				// The existing border stays outside, and the color fills the area inside it.
				compound = BorderFactory.createCompoundBorder(theDivColor, bgBorder);
			}

			divider.setBorder(compound);

		}

	}

	/**
	 * restore its default Color
	 */
	public static void removeSplitPaneDividerColor(JSplitPane splitPane) {

		SplitPaneUI spui = splitPane.getUI();
		if (spui instanceof BasicSplitPaneUI) {
			BasicSplitPaneDivider divider = ((BasicSplitPaneUI) splitPane.getUI()).getDivider();
			if (divider != null) {
				// Clearing the border drops any original divider border as well as the color.
				divider.setBorder(null);
			}
		}
	}

	public static void fillupRows(DefaultTableModel tableModel, int targetRows, Object fillupObj) {
		if (tableModel.getRowCount() >= targetRows) {
			return;
		} else {
			Object[] row = new Object[tableModel.getColumnCount()];
			Arrays.fill(row, fillupObj);
			for (int i = tableModel.getRowCount(); i < targetRows; i++) {
				// The same array is passed for every row. The fill object is shared by every new
				// cell.
				tableModel.addRow(row);
			}
		}
	}

	public static void fillupCols(DefaultTableModel tableModel, int targetCols, Object fillupObj) {
		if (tableModel.getColumnCount() >= targetCols) {
			return;
		} else {
			Object[] col = new Object[tableModel.getRowCount()];
			Arrays.fill(col, fillupObj);
			for (int i = tableModel.getColumnCount(); i < targetCols; i++) {
				// New columns get empty names.
				tableModel.addColumn("", col);
			}
		}
	}

	/**
	 * Save the given image to clipboard
	 */
	public static void saveToClipboard(Image image) {

		class ImageSelection implements Transferable {

			private Image image;

			public ImageSelection(Image image) {
				this.image = image;
			}

			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.imageFlavor };
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.imageFlavor.equals(flavor);
			}

			public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
				if (!DataFlavor.imageFlavor.equals(flavor)) {
					throw new UnsupportedFlavorException(flavor);
				}
				return image;
			}
		}

		ImageSelection imageSelection = new ImageSelection(image);
		// The clipboard holds the image object itself, and no owner is notified when the contents
		// are replaced.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(imageSelection, null);
	}

	/**
	 * Return a label showing the current date and time in the given format.
	 */
	public static JLabel getTimeDateLabel(final DateFormat simpleDateFormat) {
		final JLabel label = new JLabel();

		/**
		 * The label is updated every 30 seconds.
		 */
		Timer timer = new Timer(30000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				label.setText(simpleDateFormat.format(Calendar.getInstance(Languages.getDataSourceLocale()).getTime()));
			}
		});

		// The zero initial delay fills the label immediately. The timer is never stopped, so it
		// keeps the label referenced.
		timer.setInitialDelay(0);
		timer.start();

		return label;
	}

	/**
	 * Link the scrollbars together so that both scroll panes will have the same scroll position.
	 */
	public static void linkScrollbars(final JScrollPane jsp1, final JScrollPane jsp2) {
		class Linker implements AdjustmentListener {
			private JScrollBar sb1, sb2;

			public Linker(JScrollBar sb1, JScrollBar sb2) {
				this.sb1 = sb1;
				this.sb2 = sb2;
			}

			public void adjustmentValueChanged(AdjustmentEvent e) {
				int val = e.getValue();
				// Comparing before setting stops the two bars from endlessly re-triggering each
				// other.
				if (sb1.getValue() != val) {
					sb1.setValue(val);
				}

				if (sb2.getValue() != val) {
					sb2.setValue(val);
				}
			}
		};

		Linker vertlinker = new Linker(jsp1.getVerticalScrollBar(), jsp2.getVerticalScrollBar());
		Linker horzlinker = new Linker(jsp1.getHorizontalScrollBar(), jsp2.getHorizontalScrollBar());

		jsp1.getVerticalScrollBar().addAdjustmentListener(vertlinker);
		jsp1.getHorizontalScrollBar().addAdjustmentListener(horzlinker);
		jsp2.getVerticalScrollBar().addAdjustmentListener(vertlinker);
		jsp2.getHorizontalScrollBar().addAdjustmentListener(horzlinker);
	}

	public final static int TXT_PREF_WIDTH = 170;
	public final static int TXT_PREF_HEIGHT = 20;
	public final static int TXT_PREF_HEIGHT_TALLER = 25;
	public final static Dimension TXT_PREF_DIMENSION = new Dimension(TXT_PREF_WIDTH, TXT_PREF_HEIGHT);
	public final static Dimension TXT_PREF_DIMENSION_TALLER = new Dimension(TXT_PREF_WIDTH, TXT_PREF_HEIGHT_TALLER);
}
