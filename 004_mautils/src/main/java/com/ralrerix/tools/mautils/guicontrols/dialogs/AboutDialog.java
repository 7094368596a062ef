/*
 * Builds a modal, fixed-size about box from localized strings, an icon chosen by product type, and
 * a version line. Either constructor fills the three text fields, from registry lookups or from
 * its arguments, and then calls Initialize. Initialize picks the image name and runs jbInit to lay
 * out the panels before centering the dialog. jbInit uses NewText and NewTextNoLocale for each
 * wrapped, scrolled text block, and sizes each block from the dialog width that setSize fixes
 * first. The System Info button appears only on Windows and launches the path read from the
 * registry.
 */
package com.ralrerix.tools.mautils.guicontrols.dialogs;

import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.RegAccess;
import com.ralrerix.tools.mautils.utilities.StringUtilities;
import com.ralrerix.tools.mautils.utilities.SystemProperties;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

public class AboutDialog extends JDialog
{
	private static final long serialVersionUID = 1L;

	/**
	 * Icon key chosen in Initialize and read by jbInit, so it must be set before jbInit runs.
	 */
	private String sImageName = "";
	/**
	 * Dark gray shared by the version label, the text areas and the registered-info border.
	 */
	private final Color oFontColor = new Color(64, 64, 64);

	// product ids for the "about" dialog
	public final static int enumProductTypeControlCenter = 0;
	public final static int enumProductTypeLicenseManager = 1;
	public final static int enumProductTypeODBCTestTool = 2;
	public final static int enumProductTypeCommandManager = 3;
	public final static int enumProductTypeAdmin = 4;
	public final static int enumProductTypeIntegrityManager = 5;
	public final static int enumProductTypeHealthCenter = 6;
	public final static int enumProductTypeSystemManager = 7;

	/**
	 * Text for the version label; mOwner and mCompany are read only by getRegisteredInfoPanel.
	 */
	private final String mVersionInfo;
	private final String mOwner;
	private final String mCompany;

	// ctor
	public AboutDialog(Frame frame, int iProductType)
	{
		super(frame, true);

		// All three fields are assigned before Initialize because the layout built by jbInit reads
		// mVersionInfo.
		mVersionInfo = RegAccess.getVersionInfo();

		// Reads the RegisteredOwner value under the suite key; the organization below comes from
		// the same key.
		mOwner = RegAccess.getRegistryData(0, "SOFTWARE\\RalreRix\\DSS Suite",
				"RegisteredOwner", null);
		
		mCompany = RegAccess.getRegistryData(0, "SOFTWARE\\RalreRix\\DSS Suite",
				"RegisteredOrganization", null);
		
		Initialize(iProductType);
	}

	// ctor with explicit mVersionInfo, mOwner and mCompany rather than getting them from the registry
	public AboutDialog(Frame frame, int iProductType, String newVersionInfo, String newOwner, String newCompany)
	{
		super(frame, true);

		// Caller-supplied values are used as they are, with no registry access.
		mVersionInfo = newVersionInfo;

		mOwner = newOwner;
		mCompany = newCompany;

		Initialize(iProductType);
	}

	private void Initialize(int iProductType)
	{
		// Maps the product type to an icon key for IconUtilities.
		switch (iProductType)
		{
			case enumProductTypeControlCenter:
				sImageName = "About.jpg";
				break;
			case enumProductTypeLicenseManager:
				sImageName = "AboutLicMgr";
				break;
			case enumProductTypeODBCTestTool:
				sImageName = "AboutODBCTest";
				break;
			case enumProductTypeCommandManager:
				sImageName = "AboutCmdMgr";
				break;
			case enumProductTypeAdmin:
				sImageName = "AboutAdmin";
				break;
			case enumProductTypeIntegrityManager:
				sImageName = "aboutIntMgr";
				break;
			case enumProductTypeHealthCenter:
				sImageName = "AboutHC";
				break;
			case enumProductTypeSystemManager:
				sImageName = "splashScreen4";
				break;
			// Any product type outside the listed constants gets the generic About image.
			default :
				sImageName = "About";
		}

		try
		{
			// jbInit calls setSize, so centering must come after it or the dialog would be
			// centered using its old size.
			jbInit();
			GUIUtilities.centerOnScreen(this);
			setResizable(false);
			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		}
		catch (Exception e)
		{
			// Layout failures are only printed; the constructor still returns a dialog, possibly
			// only partly built.
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		// The OK button is held in btnCancel; it becomes the default button, so Enter also closes
		// the dialog.
		JButton btnCancel = GUIUtilities.initButton("IDS_OK");
		JButton btnSysInfo = GUIUtilities.initButton("IDS_ABOUT_SYSTEMINFO");

		JPanel basePanel = new JPanel();

		Box imageBox = Box.createHorizontalBox();

		JPanel strDataPanel = new JPanel();

		btnCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Hides and then disposes, the same end result as DISPOSE_ON_CLOSE gives for the
				// window close box.
				setVisible(false);
				dispose();
			}
		});

		btnSysInfo.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Run System Info
				if (SystemProperties.isWindowsPlatform())
				{
					// The literal UNKNOWN from RegAccess is taken to mean the tool is unavailable
					// and yields an information message instead of a launch.
					String cmdPath = RegAccess.getRegistryData(0,
							"SOFTWARE\\Microsoft\\Shared Tools\\MSINFO", "Path",
							null);

					if (cmdPath.equals("UNKNOWN"))
						JOptionPane.showMessageDialog(AboutDialog.this, StringUtilities.splitString(LocalizedStrings
								.getString("IDS_ABOUT_SYSTEMINFOUNAVILABLE")), "", JOptionPane.INFORMATION_MESSAGE);





					else
					{
						try
						{
							// Launch failures are only printed to stderr; the user gets no
							// message.
							Runtime.getRuntime().exec("\"" + cmdPath + "\"");
						}
						catch (Exception ex)
						{
							System.err.println(ex.getMessage());
						}
					}
				}
			}
		});

		getContentPane().setLayout(new GridLayout());
		getContentPane().add(basePanel, null);
		// This must run before the widths below, because every getWidth() call in jbInit and in
		// the text helpers returns 400 only after it.
		setSize(400, 600); // default size
		basePanel.setLayout(new BoxLayout(basePanel, BoxLayout.Y_AXIS));
		basePanel.setBackground(Color.white);
		// The title is a generic about pattern filled in with the localized application title.
		this.setTitle(LocalizedStrings.localizeMessage("IDS_ABOUT_TITLE_GENERIC", LocalizedStrings.getString("IDS_SA_APP_TITLE_JAVA")));

		btnCancel.setPreferredSize(new Dimension(130, 25));
		btnSysInfo.setPreferredSize(new Dimension(130, 25));
		getRootPane().setDefaultButton(btnCancel);

		// initialize top image
		Icon oImage = IconUtilities.getIcon(sImageName);
		JLabel jLblImage = new JLabel();

		jLblImage.setIcon(oImage);

		imageBox.add(Box.createHorizontalGlue());
		imageBox.add(jLblImage);
		imageBox.add(Box.createHorizontalGlue());
		imageBox.setBackground(Color.white);

		// top image
		basePanel.add(imageBox, null);

		basePanel.add(Box.createVerticalStrut(5));
		basePanel.setBorder(BorderFactory.createEmptyBorder(2, 5, 5, 5));

		// content panel
		JLabel l = new JLabel();
		l.setText(mVersionInfo);
		l.setFont(new Font("Dialog", Font.PLAIN, 14));
		l.setPreferredSize(new Dimension(this.getWidth(), 20));
		l.setBackground(Color.white);
		l.setOpaque(true);
		l.setForeground(oFontColor);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(l, BorderLayout.CENTER);
		panel.add(btnCancel, BorderLayout.EAST);
		// Version text and OK button share one 25-pixel row: the label in CENTER takes whatever
		// width the button in EAST leaves.
		GUIUtilities.initComponentSize(panel, new Dimension(this.getWidth(), 25));
		basePanel.add(panel);

		basePanel.add(Box.createVerticalStrut(5));

		// button panel
		if (SystemProperties.isWindowsPlatform())
		{
			JPanel btnPanel = new JPanel(new BorderLayout());

			btnPanel.add(btnSysInfo, BorderLayout.EAST);
			btnPanel.setBackground(Color.white);
			GUIUtilities.initComponentSize(btnPanel, new Dimension(this.getWidth(), 25));
			basePanel.add(btnPanel);

			// end button panel
			basePanel.add(Box.createVerticalStrut(5));
		}

		strDataPanel.setBackground(Color.white);

		basePanel.add(strDataPanel);

		String copyrightText = LocalizedStrings.getString("IDS_ABOUT_COPYRIGHT") + "\n" + "\n"
				+ LocalizedStrings.getString("IDS_ABOUT_COPYRIGHT_THREEDGRAPHICS") + "\n"
				+ LocalizedStrings.getString("IDS_ABOUT_COPYRIGHT_FORMULA_ONE") + "\n"
				+ LocalizedStrings.getString("IDS_ABOUT_COPYRIGHT_DATA_DIRECT") + "\n"
				+ LocalizedStrings.getString("IDS_ABOUT_COPYRIGHT_MICROSOFT") + "\n";

		// Height 5.3 gives (int)(16.0 * 5.3) = 84 pixels; longer text scrolls inside that height.
		basePanel.add(NewTextNoLocale(copyrightText, 5.3, 10), null);

		// Together with the next strut this adds 25 pixels of space above the disclaimer.
		basePanel.add(Box.createVerticalStrut(15));

		basePanel.add(Box.createVerticalStrut(10));
		// Both disclaimer keys are joined with a space; a height of 3.8 gives 60 pixels.
		basePanel.add(NewText("IDS_ABOUT_DISCLAIMER1", "IDS_ABOUT_DISCLAIMER2", 3.8, 10), null);

		// Patent info
		basePanel.add(Box.createVerticalStrut(15));
		basePanel.add(NewText("IDS_ABOUT_PATENTINFO", "", 5.3, 10), null);
	}

	private JPanel getRegisteredInfoPanel()
	{
		JPanel registeredInfoPanel = new JPanel(new BorderLayout());

		registeredInfoPanel.add(NewText("IDS_ABOUT_LICENSEDTO", "", 1.2, 11), BorderLayout.NORTH);

		JTextArea registeredInfo = new JTextArea();
		registeredInfo.setEditable(false);
		registeredInfo.setFont(new Font("Dialog", Font.PLAIN, 11));
		registeredInfo.setText(mOwner + "\n" + mCompany);
		registeredInfo.setWrapStyleWord(true);
		registeredInfo.setLineWrap(true);
		registeredInfo.setBorder(BorderFactory.createLineBorder(oFontColor));
		registeredInfo.setForeground(oFontColor);

		registeredInfoPanel.add(registeredInfo, BorderLayout.CENTER);

		GUIUtilities.initComponentSize(registeredInfoPanel, new Dimension(this.getWidth(), 62));

		return registeredInfoPanel;
	}

	// Note on height attribute: 1 = 16 pixels, 2 = 32 pixels, 3 = 48 pixels, etc
	private JPanel NewText(String str, String str2, double height, int fontSize)
	{
		// Resolves str, turns literal escapes into spaces, and appends the str2 text after a space
		// unless str2 is empty; NewTextNoLocale then builds the panel.
		String theString = LocalizedStrings.getString(str);
		// The regex matches a backslash followed by n written in the resource text, not a newline
		// character.
		theString = theString.replaceAll("\\\\n", " ");

		// An empty str2 means there is no second key; a null str2 would throw here.
		if (!str2.equals(""))
			theString = theString + " " + LocalizedStrings.getString(str2);

		return NewTextNoLocale(theString, height, fontSize);
	}

	// Note on height attribute: 1 = 16 pixels, 2 = 32 pixels, 3 = 48 pixels, etc
	private JPanel NewTextNoLocale(String theString, double height, int fontSize)
	{
		// Builds a white panel holding a read-only, word-wrapping text area in a borderless scroll
		// pane, fixed to the dialog width and 16 pixels per height unit.
		JPanel thePanel = new JPanel(new BorderLayout());
		JScrollPane theScroll = new JScrollPane();
		JTextArea anArea = new JTextArea();

		anArea.setFont(new Font("Dialog", Font.PLAIN, fontSize));
		anArea.setText(theString);
		anArea.setEditable(false);
		anArea.setBorder(null);
		anArea.setForeground(oFontColor);

		anArea.setWrapStyleWord(true);
		anArea.setLineWrap(true);
		// Caret at 0 keeps the scroll view at the start of the text.
		anArea.setCaretPosition(0);
		theScroll.setViewportView(anArea);
		theScroll.setBorder(null);
		thePanel.add(theScroll, BorderLayout.CENTER);

		// For example, height 3.8 gives 16.0 * 3.8 = 60.8, which the int cast truncates to 60
		// pixels.
		GUIUtilities.initComponentSize(thePanel, new Dimension(this.getWidth(), (int) (16.0 * height)));
		thePanel.setBackground(Color.white);

		return thePanel;
	}
}
