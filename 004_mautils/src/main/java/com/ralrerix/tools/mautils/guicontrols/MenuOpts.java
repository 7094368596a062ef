package com.ralrerix.tools.mautils.guicontrols;

import com.ralrerix.tools.mautils.guicontrols.button.ToggleStateButton;
import com.ralrerix.tools.mautils.icons.IconConstants;
import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * An abstract class for managing menus and toolbars. Contains utility methods
 * for creating the buttons and menu items. Contains a hashmap for mapping
 * action commands to all of their matching menu items and buttons. This allows
 * the mini-controller to easily operate toolbars. It is the responsibility of
 * of the GUI controllers that extend this toolbar to enable and disable buttons,
 * based on actions performed by the user. This class does not have any methods for
 * criteria, it simply executes whenever the user clicks on the command.
 */
public abstract class MenuOpts
	implements IconConstants{
		
	/**
	 * Constructor.
	 *
	 * @param   oActionListener     the listener that has the callback that
	 *                              should get called when the user selects
	 *                              a menu item.
	 */
	public MenuOpts( ActionListener oActionListener ){
		m_oActionListener = oActionListener;
	}

	/**
	 * Protected constructor.
	 */
	protected MenuOpts(){}

	/**
	 * Creates the menu item in a consistent manner.
	 *
	 * @param   sOptionName     the name of the option, see 
	 *                          {@link ActionConstants} for option labels.
	 * @param   sIcon           the icon name, see 
	 *                          {@link IconConstants} for icon labels.
	 * @param   oAccelerator    the keyboard short cut, or null
	 *
	 * @return  the fully constructed menu item with an action listener,
	 *          action command, mnemonic, and accelerator if specified.
	 */
	protected JMenuItem createMenuItem(
		String sOptionName,
		String sIcon,
		KeyStroke oAccelerator ){
	        
		String sText = LocalizedStrings.getString( sOptionName );
		JMenuItem oItem 
			= new JMenuItem( 
				sText,
				IconUtilities.getIcon( sIcon ) );
	            
		oItem.setActionCommand( sOptionName );
		oItem.setMnemonic( LocalizedStrings.getMnemonic( sOptionName ) );
		// A null listener from the protected constructor is passed on as is.
		oItem.addActionListener( m_oActionListener );
	            
		if( oAccelerator != null ){
			oItem.setAccelerator( oAccelerator );
	      }

		registerBarElement( sOptionName, oItem );
	            
		return oItem;
	}

	/**
	 * Inserts a component into the hash map.
	 * @param   sAction     Action mapped to; see 
	 *                      {@link ActionConstants} for mappings.
	 * @param   oButton     the component to register
	 */
	protected void registerBarElement( String sAction, Component oButton ){
		// The first component for an action creates its list; later ones copy the enabled state of
		// the first, so duplicates stay in step.
		if(  !m_oAllMenuEntries.containsKey( sAction ) ) {
			ArrayList oEntries = new ArrayList(); 
		 	m_oAllMenuEntries.put( sAction, oEntries );
		}else{
			oButton.setEnabled(
				m_oAllMenuEntries.get( sAction ).get( 0 ).isEnabled());

		}
		m_oAllMenuEntries.get( sAction ).add( oButton ); 
	}


	/**
	 * Sets the specified command type for all instances of the specified key,
	 * see {@link ActionConstants} for option labels.
	 * 
	 * Must be called after the menu system is fully initialized.
	 *
	 * @param   sAction     the action to set, see 
	 *                      {@link ActionConstants} for option labels.
	 * @param   bEnabled    <code>true</code> if the button should be enabled
	 */
	protected void setCommandEnabledByKey( String sAction, boolean bEnabled ){
		// Unknown actions are ignored rather than failing.
		ArrayList oEntries =  m_oAllMenuEntries.get( sAction );
		if( oEntries == null )
		{
			return;
		}
		for( int i = 0; i < oEntries.size(); i++ )
		{
			if( oEntries.get( i ) != null ){
				((Component)oEntries.get( i )).setEnabled( bEnabled );
			}			
		}
	}//end method


	/**
	 * Convenience method for setting selected based on a key.
	 *
	 * @param   sAction     the action to set as selected.
	 */
	protected void setCommandSelectedByKey( String sAction ){
		setCommandSelectedByKey( sAction, true );
	}

	/**
	 * Sets the specified command type for all instances of the specified key,
	 * see {@link ActionConstants} for option labels.
	 * 
	 * Must be called after the menu system is fully initialized.
	 *
	 * @param   sAction         the action to set, see 
	 *                          {@link ActionConstants} for option labels.
	 * @param   bIsSelected     <code>true</code> if the button should be selected
	 */
	protected void setCommandSelectedByKey( String sAction, boolean bIsSelected ){
		ArrayList oEntries =  m_oAllMenuEntries.get( sAction );
		if( oEntries == null )
		{
			return;
		}
		for( int i = 0; i < oEntries.size(); i++ )
		{
			// Only buttons and menu items have a selection; other registered components are
			// skipped.
			if( oEntries.get( i ) instanceof AbstractButton )
			{
				((AbstractButton)oEntries.get( i )).setSelected( bIsSelected );
			}
		}
	}


	/**
	 * Creates a drop down tool bar item for display in a toolbar.
	 *
	 * @param   sFirstOption    the first option name, see 
	 *                          {@link ActionConstants} for option labels.
	 * @param   sSecondOption   the second option name, see 
	 *                          {@link ActionConstants} for option labels.
	 * @param   sToolTip        the tool tip for the button based on the 
	 *                          first option.
	 * @param   sToolBarIcon    the tool bar icon name, see 
	 *                          {@link IconConstants} for icon labels.
	 * @param   sMenuIcon       the icon for use in the menu for the first 
	 *                          option, see 
	 *                          {@link IconConstants} for icon labels.
	 * @param   sSecondMenuIcon the icon for use in the menu for the second 
	 *                          option, see 
	 *                          {@link IconConstants} for icon labels.
	 * @param   oFirstKey       the keyboard short cut for first option, 
	 *                          or <code>null</code>
	 * @param   oSecondKey      the keyboard short cut for second option, 
	 *                          or <code>null</code>
	 *
	 * @return  the populated drop down button.
	 */
	protected DropDownToolbarItem createDDToolbarItem(
		String sFirstOption,
		String sSecondOption,
		String sToolTip,
		String sToolBarIcon,
		String sMenuIcon,
		String sSecondMenuIcon,
		KeyStroke oFirstKey,
		KeyStroke oSecondKey ){
	        
		JMenuItem oFirstItem 
			= createMenuItem(
				sFirstOption,
				sMenuIcon,
				oFirstKey );
	            
		JButton oFirstButton 
			= createToolbarItem( 
				sFirstOption, 
				sToolTip, 
				sToolBarIcon );
	            
		DropDownToolbarItem oToolbarItem 
			= new DropDownToolbarItem( oFirstButton );
		// The arrow button does not take focus when clicked, like the toolbar buttons.
		oToolbarItem.getArrowButton().setRequestFocusEnabled( false );
		oToolbarItem.addMenuItem( oFirstItem );
		// Both options register under their own action keys, so each can be enabled separately.
		oToolbarItem.addMenuItem( 
			createMenuItem( 
				sSecondOption, 
				sSecondMenuIcon, 
				oSecondKey ) );    	            
	            
		oToolbarItem.setRollover( true );
	              	            
		return oToolbarItem;
	}


	/**
	 * Convenience method for creating a toolbar item.
	 *
	 * @param   sOption     the name of the option, see 
	 *                      {@link ActionConstants} for option labels.
	 * @param   sToolTip    the key of the tool tip to use for the button
	 * @param   sIcon       the name of the icon to use see 
	 *                      {@link IconConstants} for icon labels.
	 *
	 * @return  a tool bar button for showing this tool bar.
	 */
	protected JButton createToolbarItem(
		String sOption,
		String sToolTip,
		String sIcon ){
	        
		JButton oItem = new JButton(IconUtilities.getIcon( sIcon ));
		oItem.setToolTipText(LocalizedStrings.getString(sToolTip));
		oItem.setPreferredSize( new Dimension( 25, 25 ) );
		oItem.setMaximumSize( new Dimension( 25, 25 ) );
		oItem.setMinimumSize( new Dimension( 25, 25 ) );
		oItem.setActionCommand( sOption );
		oItem.addActionListener( m_oActionListener );
		oItem.setRequestFocusEnabled( false );
		registerBarElement( sOption, oItem );
	        
		return oItem;
	}

	/**
	 * Convenience method for creating a toggle toolbar item.
	 *
	 * @param   sOption             the name of the option, see 
	 *                              {@link ActionConstants} for option labels.
	 * @param   sCheckedText        the text when checked
	 * @param   sUncheckedText      the text when unchecked
	 * @param   sCheckedToolTip     the tool tip when checked
	 * @param   sUncheckedToolTip   the tool tip when unchecked
	 * @param   sCheckedIconName    the icon name when checked, see 
	 *                              {@link IconConstants} for icon labels.
	 * @param   sUncheckedIconName  the icon name when unchecked, see 
	 *                              {@link IconConstants} for icon labels.
	 *
	 * @return  a tool bar toggle button.
	 */
	protected ToggleStateButton createToolbarToggleItem(
		String sOption,
		String sCheckedText,
		String sUncheckedText,
		String sCheckedToolTip,
		String sUncheckedToolTip,
		String sCheckedIconName,
		String sUncheckedIconName ){
	        
		ToggleStateButton oItem = 
			new ToggleStateButton( 
				sCheckedText, 
				sUncheckedText, 
				IconUtilities.getIcon( sCheckedIconName ), 
				IconUtilities.getIcon( sUncheckedIconName ),
				sCheckedToolTip, 
				sUncheckedToolTip, 
				"", 
				"");
		oItem.setPreferredSize( new Dimension( 25, 25 ) );
		oItem.setMaximumSize( new Dimension( 25, 25 ) );
		oItem.setMinimumSize( new Dimension( 25, 25 ) );
		oItem.addActionListener( m_oActionListener );
		oItem.setRequestFocusEnabled( false );
		registerBarElement( sOption, oItem );
	        
		return oItem;
	}//end method



	/**
	 * Convenience method for creating a menu item.
	 *
	 * @param   sOption         the name of the option, see 
	 *                          {@link ActionConstants} for option labels.
	 * @param   sIcon           the name of the icon to use see 
	 *                          {@link IconConstants} for icon labels.
	 * @param   oAccelerator    the accelerator keystrokes.
	 * @param   bUseEmptyIcon   if <code>true</code> the selected
	 *                          menu would show an empty icon when 
	 *                          not selected
	 *
	 * @return  a radio toggle button
	 */
	protected JMenuItem createRadioMenuItem(
		String sOption,
		String sIcon,
		KeyStroke oAccelerator,
		boolean bUseEmptyIcon ){
	      
		// The empty icon stands in for the real one while the item is unselected.
		final Icon EMPTY_ICON = IconUtilities.getIcon( "empty" );	        
		Icon oIcon = IconUtilities.getIcon( sIcon );
		String sText = LocalizedStrings.getString( sOption );
	        
		JMenuItem oItem 
			= new JMenuItem( 
				sText,
				bUseEmptyIcon ? EMPTY_ICON : oIcon );
	            
		// A toggle model lets a plain JMenuItem keep a selected state like a radio item.
		oItem.setModel( new JToggleButton.ToggleButtonModel() );        
		oItem.setActionCommand( sOption );
		oItem.setMnemonic( LocalizedStrings.getMnemonic( sOption ) );
		oItem.addActionListener( m_oActionListener );
	      
		if( oAccelerator != null ){
			oItem.setAccelerator( oAccelerator );
		}
	      
		class RadioChangeListener
			implements ChangeListener{
			final boolean m_bUseIconWhenSelected;
			final Icon m_oIcon;
	        
            RadioChangeListener( boolean iUseIconWhenSelected, Icon iIcon ){
                m_bUseIconWhenSelected = iUseIconWhenSelected;
                m_oIcon = iIcon;
            }
	        
			public void stateChanged( ChangeEvent oEvent ){
				JMenuItem oMenuItem = (JMenuItem)oEvent.getSource();
	            
				// Selection is shown by bold text in every case; the icon only changes when
				// bUseEmptyIcon was set.
				final int BOLD_MASK = ( oMenuItem.isSelected() 
					? Font.BOLD 
					: Font.PLAIN );
	        
				oMenuItem.setFont(
					oMenuItem.getFont().deriveFont( BOLD_MASK ) );
	            
				if( m_bUseIconWhenSelected ){
					oMenuItem.setIcon( 
						oMenuItem.isSelected() ? m_oIcon : EMPTY_ICON );
				}
			}//end method
		}//end class
	      
		oItem.addChangeListener( new RadioChangeListener( 
			bUseEmptyIcon, 
			oIcon) );
	      
		// Setting false puts the item in its unselected look before it is registered.
		oItem.setSelected( false );
	        
		registerBarElement( sOption, oItem );
	        
		return oItem;
	}//end method


	protected JMenuItem createCheckMenuItem(
		String sOption,
		KeyStroke oAccelerator ){
		String sText = LocalizedStrings.getString( sOption );
		JCheckBoxMenuItem oItem = new JCheckBoxMenuItem( sText );
	      
		oItem.setActionCommand( sOption );
		oItem.setMnemonic( LocalizedStrings.getMnemonic( sOption ) );
		oItem.addActionListener( m_oActionListener );

		if( oAccelerator != null ){
			oItem.setAccelerator( oAccelerator );
		}

		registerBarElement( sOption, oItem );
	      
		return oItem;
	}

	protected JMenuItem createCheckMenuItem(
		String sOption,
		KeyStroke oAccelerator,
		boolean bInitState ){
		JMenuItem oItem = createCheckMenuItem( sOption, oAccelerator );
	      
		oItem.setSelected( bInitState );
	      
		return oItem;
	}


	public void setEnabled( boolean bEnabled ){
		// Applies to every action registered so far; components added later follow the first entry
		// of their action.
		for( String sKey : m_oAllMenuEntries.keySet() ){
			setCommandEnabledByKey( sKey, bEnabled );
		}
	}//end method


	/**
	 * Member Variables
	 */
	protected Map<String, ArrayList<Component>> m_oAllMenuEntries 
    	        = new WeakHashMap<String, ArrayList<Component>>();
        
	protected ActionListener m_oActionListener;
}//end class
