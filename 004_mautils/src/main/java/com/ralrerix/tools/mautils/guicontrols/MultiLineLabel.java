package com.ralrerix.tools.mautils.guicontrols;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A multiline swing label class. Allows us to display text with line breaks in labels.
 */
public class MultiLineLabel extends JPanel
{
	/**
	 * @see java.io.Serializable
	 */
	private static final long serialVersionUID = -8254226536816180853L;
	/**
	 * The first label we'll display. The size of this label will determine the size of all of the other labels.
	 */
	private final JLabel m_oFirstLabel = new JLabel( "" );
	/**
	 * The layout for our labels.
	 */
	private final GridLayout m_oLayout = new GridLayout( 1, 1 );
	/**
	 * Our list of labels.
	 */
	private final Vector m_oLabels = new Vector();
	
	/**
	 * Constructor
	 */
	public MultiLineLabel()
	{
		super.setLayout( m_oLayout );
		super.add( m_oFirstLabel );
		m_oLabels.add( m_oFirstLabel );
	}
	
	/**
	 * Sets the text for this multiline label. Will replace any and all newly formed lines with labels in the vector.
	 * @param iNewText the new text.
	 */
	public void setText( String iNewText )
	{
		synchronized( getTreeLock() )
		{
			// One trailing newline is stripped so it does not produce an empty last line.
			if( iNewText.endsWith( "\n" ) )
			{
				iNewText = iNewText.substring( 0, iNewText.length() -1 );
			}
			// Splitting "a\n\nb" gives three lines, the middle one empty; trailing empty strings
			// are dropped by split.
			String[] sLines = iNewText.split( "\\n" );
			// Labels are re-added each call; extra labels from longer texts stay cached but leave
			// the panel.
			super.removeAll();
			super.add( m_oFirstLabel );
			m_oFirstLabel.setText( sLines[0] );
			m_oLayout.setRows( sLines.length );
			for( int i = 1; i < sLines.length; i++ )
			{
				JLabel oLabel;
				if( i >= m_oLabels.size() )
				{
					oLabel = new JLabel();
					m_oLabels.add( oLabel );
				}
				else
				{
					oLabel = (JLabel) m_oLabels.get( i );
				}
				// Extra lines copy the first label's look, so style changes should be made before
				// setText.
				oLabel.setFont( m_oFirstLabel.getFont() );
				oLabel.setOpaque( m_oFirstLabel.isOpaque() );
				oLabel.setBackground( m_oFirstLabel.getBackground() );
				oLabel.setForeground( m_oFirstLabel.getForeground() );
				oLabel.setText( sLines[i] );
				super.add( oLabel );
			}
			m_oLayout.layoutContainer( this );
			invalidate();
			revalidate();
			repaint();
		}
	}
	
	/**
	 * Returns the preferred size of this label.
	 * @return the preferred size of this label.
	 * @see javax.swing.JPanel#preferredSize()
	 */
	public Dimension getPreferredSize()
	{
		Dimension oSize = super.getPreferredSize();
		// Heights above 10000 are replaced with the grid layout's own computed size.
		if( oSize.height > 10000 )
		{//fall back to the grid layout's size for oversized heights
			return m_oLayout.preferredLayoutSize( this );
		}
		return oSize;
	}
	
	/**
	 * Apply the same icon to the first label.
	 * 
	 * @param iIcon
	 *            the icon to apply
	 */
	public void setIcon( Icon iIcon )
	{
		m_oFirstLabel.setIcon( iIcon );
	}

	/**
	 * Sets the font of all of the labels in this multi line label.
	 * @param iFont the font to set
	 * @see javax.swing.JPanel#setFont(java.awt.Font)
	 */
	public void setFont( final Font iFont )
	{
		super.setFont( iFont );
		int iLabelCount = getComponentCount();
		// Fields are not yet set when the JPanel constructor calls this override, so m_oLabels can
		// be null here.
		if( m_oLabels == null )
		{//we could be called by the super class before we even get our labels set
			return;
		}
		// Only as many cached labels as the panel holds are updated; cached labels outside the
		// panel keep their old font until setText copies it.
		for( int i = 0; i < iLabelCount && i < m_oLabels.size(); i++ )
		{
			( (JLabel) m_oLabels.get( i ) ).setFont( iFont );
		}
	}
	
	/**
	 * Sets the opacity of all of the labels in this multi line label.
	 * @param iIsOpaque
	 * @see javax.swing.JPanel#setOpaque(boolean)
	 */
	public void setOpaque( boolean iIsOpaque )
	{
		super.setOpaque( iIsOpaque );
		int iLabelCount = getComponentCount();
		if( m_oLabels == null )
		{//we could be called by the super class before we even get our labels
            // set
			return;
		}
		for( int i = 0; i < iLabelCount && i < m_oLabels.size(); i++ )
		{
			( (JLabel) m_oLabels.get( i ) ).setOpaque( iIsOpaque );
		}
	}
	
	/**
	 * Sets the background of all of the labels in this multi line label.
	 * @param iBackground the color to set
	 * @see javax.swing.JPanel#setBackground(java.awt.Color)
	 */
	public void setBackground( final Color iBackground )
	{
		super.setBackground( iBackground );
		int iLabelCount = getComponentCount();
		if( m_oLabels == null )
		{//we could be called by the super class before we even get our labels
            // set
			return;
		}
		for( int i = 0; i < iLabelCount && i < m_oLabels.size(); i++ )
		{
			( (JLabel) m_oLabels.get( i ) ).setBackground( iBackground );
		}
	}
	
	/**
	 * Sets the foreground of all of the labels in this multi line label.
	 * @param iForeground the color to set
	 * @see javax.swing.JPanel#setForeground(java.awt.Color)
	 */
	public void setForeground( final Color iForeground )
	{
		super.setForeground( iForeground );
		int iLabelCount = getComponentCount();
		if( m_oLabels == null )
		{//we could be called by the super class before we even get our labels
			// set
			return;
		}
		for( int i = 0; i < iLabelCount && i < m_oLabels.size(); i++ )
		{
			( (JLabel) m_oLabels.get( i ) ).setForeground( iForeground );
		}
	}
}
