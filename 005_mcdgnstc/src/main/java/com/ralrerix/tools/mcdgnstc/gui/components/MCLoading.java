package com.ralrerix.tools.mcdgnstc.gui.components;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.ISequentialProgress;
import com.ralrerix.tools.mcdgnstc.gui.util.FormLayoutHelper;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class MCLoading extends JPanel
{
	private static final long serialVersionUID = 2027793095182168979L;
	private ISequentialProgress mSequentialProgress;
	private MCSeqProgressBar mSeqProgressBar;
	private JLabel mLblLoading;

	private MCSeqLabel mSLblSteps;

	/**
	 * MCLoading
	 *
	 * @param iSequentialProgress
	 * @param iTitle
	 * @param iTitleProportion
	 * @param iSeqLabel
	 */
	public MCLoading(final ISequentialProgress iSequentialProgress, final String iTitle, final double iTitleProportion,
			final MCSeqLabel iSeqLabel)
	{
		super();
		mSequentialProgress = iSequentialProgress;
		mSeqProgressBar = new MCSeqProgressBar(iSequentialProgress);
		mLblLoading = new JLabel(iTitle);
		Font lCurrentFont = mLblLoading.getFont();
		// The title font is scaled by the proportion; for example a 12 point font with the default
		// 1.6 becomes 19.2 points.
		Font lNewFont = lCurrentFont.deriveFont((float)(lCurrentFont.getSize()*iTitleProportion));
		mLblLoading.setFont(lNewFont);
		mSeqProgressBar.setShowPercentage(true);
		mSLblSteps = iSeqLabel;
		setOpaque(false);
		initializePanel();
	}

	/**
	 * MCLoading
	 *
	 * @param iSequentialProgress
	 * @param iTitleProportion
	 * @param iSeqLabel
	 */
	public MCLoading(final ISequentialProgress iSequentialProgress, final double iTitleProportion,
			final MCSeqLabel iSeqLabel)
	{
		this(iSequentialProgress, LocalizedStrings.getString("IDS_CFGWIZ_LOADING"), iTitleProportion, iSeqLabel);
	}

	/**
	 * MCLoading
	 *
	 * @param iSequentialProgress
	 * @param iSeqLabel
	 */
	public MCLoading(final ISequentialProgress iSequentialProgress, final MCSeqLabel iSeqLabel)
	{
		// 1.6 is the default title scale used when no proportion is given.
		this(iSequentialProgress, LocalizedStrings.getString("IDS_CFGWIZ_LOADING"), 1.6, iSeqLabel);
	}

	/**
	 * MCLoading
	 *
	 * @param iSequentialProgress
	 * @param iLoadingCaption
	 * @param iSeqLabel
	 */
	public MCLoading(final ISequentialProgress iSequentialProgress, final String iLoadingCaption,
			final MCSeqLabel iSeqLabel)
	{
		this(iSequentialProgress, iLoadingCaption, 1.6, iSeqLabel);
	}

	/**
	 * @return Returns the mSeqProgressBar.
	 */
	public MCSeqProgressBar getSequentialProgressBar()
	{
		return mSeqProgressBar;
	}

	/**
	 * @return the mSequentialProgress
	 */
	public ISequentialProgress getProgress()
	{
		return mSequentialProgress;
	}

	/**
	 * Constructs a panel containing the loading label, the progress bar and the step label.
	 * The panel is divided into eight rows: a growing fill, a spacer row, the loading label,
	 * a 5px spacer, the progress bar, a 5px spacer, the step label and a growing fill.
	 *
	 * @return the constructed panel
	 */
	public JPanel createPanel()
	{
		// @formatter:off
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		FormLayout layout = new FormLayout("FILL:DEFAULT:GROW(1.0),FILL:5PX:NONE," + //$NON-NLS-1$
				"FILL:100PX:NONE,FILL:DEFAULT:NONE,FILL:100PX:NONE," + //$NON-NLS-1$
				"FILL:5PX:NONE,FILL:DEFAULT:GROW(1.0)", //$NON-NLS-1$
				"CENTER:DEFAULT:GROW(1.0),CENTER:DEFAULT:NONE," + //$NON-NLS-1$
				"CENTER:DEFAULT:NONE,CENTER:5PX:NONE," + //$NON-NLS-1$
				"CENTER:DEFAULT:NONE,CENTER:5PX:NONE," + //$NON-NLS-1$
				"CENTER:DEFAULT:NONE," + //$NON-NLS-1$
				"CENTER:DEFAULT:GROW(1.0)"); //$NON-NLS-1$
		CellConstraints cc = new CellConstraints();
		panel.setLayout(layout);
		// The progress bar spans columns 3 to 5 on row 5, which is the two 100px columns plus the
		// default-width column between them.
		panel.add(mSeqProgressBar, cc.xywh(3, 5, 3, 1));
		// The title sits in column 3 of row 3, aligned left and to the bottom of its cell so it
		// rests just above the bar.
		panel.add(mLblLoading, new CellConstraints(3, 3, 1, 1, CellConstraints.LEFT, CellConstraints.BOTTOM));
		// The step label spans the same three columns as the bar, on row 7 below the second 5px
		// spacer.
		panel.add(mSLblSteps, new CellConstraints(3, 7, 3, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));
		// Every column and row index is listed so the helper can fill empty cells; the lists must
		// match the 7 columns and 8 rows of the layout.
		FormLayoutHelper.addFillComponents(panel, new int[]
			{ 1, 2, 3, 4, 5, 6, 7 }, new int[]
			{ 1, 2, 3, 4, 5, 6, 7, 8 });
		// @formatter:on

		return panel;
	}

	/**
	 * Initialize the panel in this class's constructor.
	 */
	protected void initializePanel()
	{
		setLayout(new BorderLayout());
		// Called from the constructor, so an override runs before any subclass fields are
		// initialized.
		add(createPanel(), BorderLayout.CENTER);
	}
}
