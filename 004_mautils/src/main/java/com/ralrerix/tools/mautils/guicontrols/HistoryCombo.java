package com.ralrerix.tools.mautils.guicontrols;

import com.ralrerix.tools.mautils.controls.history.HistoryListener;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * JComboBox for tracking field history.
 *
 */
public class HistoryCombo
    extends JComboBox
    implements HistoryListener
    {
        /**
         * Constructor
         */
        public HistoryCombo( ActionListener oActionListener ){
            super();
            //we have to use a special renderer to get enable individual item tooltips to work
            setRenderer( new ToolTipCellRenderer( getRenderer() ) );
            //set preferred/max/min sizes
            setPreferredSize( new Dimension( 200, 20 ) );
            setMinimumSize( new Dimension( 100, 20 ) );
            setMaximumSize( new Dimension( 400, 20 ) );

            addActionListener( oActionListener );
		// pop up menu listener to clear selections
	    addPopupMenuListener( new PopupMenuListener() {
		
		@Override
		public void popupMenuWillBecomeVisible( PopupMenuEvent e ){
		    // Clearing the selection as the list opens lets re-choosing the same entry fire an
		    // action again.
		    setSelectedItem(null);		    
		}
		
		@Override
		public void popupMenuWillBecomeInvisible( PopupMenuEvent e ){
		}
		
		@Override
		public void popupMenuCanceled( PopupMenuEvent e ){
		}
	    } );

    	
            //default to disabled because we don't have anything from the model yet
            super.setEnabled(false);
        }//end constructor

        /**
         * @see com.ralrerix.tools.mautils.controls.history.HistoryListener#historyChanged(java.util.Vector)
         */
        public void historyChanged(Vector oNewHistory){
            // The flag lets action listeners recognise events fired by the model swap and
            // selection below, through isBusy.
            m_bModifying = true;
            setModel(new DefaultComboBoxModel<Object>(oNewHistory));
            // An empty history leaves nothing selected rather than calling setSelectedIndex on an
            // empty list.
            if (oNewHistory.size() > 0)
            {
                setSelectedIndex(0);
            }
            m_bModifying = false;
        }

        /**
         * Returns a boolean indicating if the combo history is being
         * modified or not
         *
         * @return  boolean indicates if we are busy or not
         */
        public boolean isBusy(){
            return m_bModifying;
        }

        // Members
        private boolean m_bModifying = false;

}//end class
