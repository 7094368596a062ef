package com.ralrerix.tools.mautils.guicontrols;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

    /**
     * Composite object for representing a button with a drop down menu.
     * 
     */
public class DropDownToolbarItem 
    extends JToolBar
    implements PropertyChangeListener, MouseListener
    {
        private static final long serialVersionUID = 1L;
        /**
         * The button to display in the toolbar.
         */
        private JButton m_oStdButton;
        /**
         * The arrow button to popup the menu
         */
        private ArrowButton m_oArrowButton;
        /**
         * The popup menu to display
         */
        private JPopupMenu m_oPopupMenu = new JPopupMenu();
        /**
         * Constructor for this class. Note that the initial button must have
         * an icon set.
         *
         * @param   oButton     the default button in the toolbar. This
         *                      button should have an icon.
         */
        public DropDownToolbarItem( JButton oButton ){
            // when the popup menu closes, release the arrow button again
	    m_oPopupMenu.addPopupMenuListener( new PopupMenuListener() {
		
		@Override
		public void popupMenuWillBecomeVisible( PopupMenuEvent e ){
		}
		
		@Override
		public void popupMenuWillBecomeInvisible( PopupMenuEvent e ){
		    // menu is about to go away
		    m_oArrowButton.doClick();
		    // Without this, the action listener would see the button as still pressed and refuse
		    // to show the menu.
		    m_oArrowButton.getModel().setPressed( false );
		}
		
		@Override
		public void popupMenuCanceled( PopupMenuEvent e ){
		}
	    } );

	    
            // The main button is wired before the arrow exists, so propertyChange must tolerate a
            // null arrow button.
            m_oStdButton = oButton;
            m_oStdButton.addPropertyChangeListener(this);
            m_oStdButton.addMouseListener(this);
            // Borders start hidden and are only painted on hover or press through the mouse
            // handlers below.
            m_oStdButton.setBorderPainted(false);
            
            m_oArrowButton = new ArrowButton();
            m_oArrowButton.addActionListener(new ActionListener(){
            
                // doClick from the closing popup also fires this listener; the pressed check
                // decides whether the menu is shown.
                public void actionPerformed( ActionEvent oEvent ){
                    // show the popup menu unless the arrow button is still pressed
                    if( !m_oArrowButton.getModel().isPressed() )
                    {
                        // The menu opens at the left edge of the whole item, just below the main
                        // button.
                        m_oPopupMenu.show(
                            DropDownToolbarItem.this,
                            0,
                            m_oStdButton.getHeight() );                                    
                    }
                }
    
            });
                
            m_oArrowButton.addPropertyChangeListener(this);
            m_oArrowButton.addMouseListener(this);
            m_oArrowButton.setBorderPainted(false);
            
            
            // Calls super directly because this class's own setFloatable ignores its argument.
            super.setFloatable( false );
            setLayout( new BorderLayout() );

            add( m_oStdButton, BorderLayout.BEFORE_LINE_BEGINS );
            add( m_oArrowButton, BorderLayout.AFTER_LINE_ENDS );
    
            // Capping the maximum at the preferred size stops a toolbar layout from stretching the
            // item.
            setMaximumSize(getPreferredSize());
            setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );
        }
        
        /**
         * Returns the arrow button for the drop down toolbar item
         * @return arrow button for the drop down toolbar item
         */
        public JToggleButton getArrowButton(){
            return m_oArrowButton;
        }
        
        /**
         * Returns <code>true</code> if either button in the toolbar item is
         * pressed.
         *
         * @return  <code>true</code> if the arrow button or button are
         *          pressed
         */
        public boolean isSelected(){
            return m_oStdButton.isSelected() || m_oArrowButton.isSelected();
        }
            
        /**
         * Adds a menu item to the popup menu.
         *
         * @param   oMenuItem   the item to add
         */
        public void addMenuItem( JMenuItem oMenuItem ){
            m_oPopupMenu.add( oMenuItem );
        }
            
            
        /**
         * Indicates that a vertical separator should be added to the menu.
         */
        public void addVerticalSeparator(){
            m_oPopupMenu.addSeparator();
        }
    
        /**
         * Prevents a floatable setting.
         *
         * @param   bEnabled    ignored.
         */
        public void setFloatable( boolean bEnabled ){}
    
        /**
         * Property change handler for the listened to buttons. If the border
         * painted property changes we need to update the border on both of
         * the buttons.
         *
         * @param   oEvent  the property change event
         */
        public void propertyChange( PropertyChangeEvent oEvent ){
            // Border changes made while the constructor is still wiring the buttons arrive before
            // both fields are set.
            if(m_oStdButton == null || m_oArrowButton == null) {
                return;
            }
        
            if(oEvent.getPropertyName().equals("borderPainted"))
            {
                AbstractButton oButton = (AbstractButton)oEvent.getSource();
                // A selected button keeps its own border; only an unselected one is copied to its
                // partner. Each copy fires borderPainted on the other button, which the selection
                // checks and the equal value keep from looping.
                if( oButton.equals( m_oArrowButton )
                && !m_oArrowButton.isSelected() )
                {
                    m_oStdButton.setBorder( m_oArrowButton.getBorder() );
                    m_oStdButton.setBorderPainted
                        ( m_oArrowButton.isBorderPainted() );
                }
                else if( oButton.equals( m_oStdButton )
                && !m_oStdButton.isSelected() )
                {
                    m_oArrowButton.setBorder( m_oStdButton.getBorder() );
                    m_oArrowButton.setBorderPainted
                        ( m_oStdButton.isBorderPainted() );
                }
            }
        }
    
        /**
         * Mouse listener handlers.
         * If the mouse is pressed over either button we need to set the 
         * border and border painted matching in both buttons.
         *
         * @param   oEvent  mouse event
         */
        public void mouseClicked( MouseEvent oEvent ){
            ( (AbstractButton)oEvent.getSource() ).setBorderPainted( true );
        }
    
        /**
         * Mouse listener handlers.
         * If the mouse is entered over either button we need to set the 
         * border and border painted matching in both buttons.
         *
         * @param   oEvent  mouse event
         */
        public void mouseEntered( MouseEvent oEvent ){
            ( (AbstractButton)oEvent.getSource() ).setBorderPainted( true );
        }
    
        /**
         * Mouse listener handlers.
         * If the mouse is exited over either button we need to set the 
         * border and border painted matching in both buttons.
         *
         * @param   oEvent  mouse event
         */
        public void mouseExited( MouseEvent oEvent ){
            ( (AbstractButton)oEvent.getSource() ).setBorderPainted( false );
        }
    
        /**
         * Mouse listener handlers.
         * If the mouse is pressed over either button we need to set the 
         * border and border painted matching in both buttons.
         *
         * @param   oEvent  mouse event
         */
        public void mousePressed( MouseEvent oEvent ){
            ( (AbstractButton)oEvent.getSource() ).setBorderPainted( true );
        }
    
        /**
         * Mouse listener handlers.
         * If the mouse is realeased over either button we need to set the 
         * border and border painted matching in both buttons.
         *
         * @param   oEvent  mouse event
         */
        public void mouseReleased( MouseEvent oEvent ){
            ( (AbstractButton)oEvent.getSource() ).setBorderPainted( true );
        }
    
        /**
         * The arrow down button class.
         * This will be the second button in the drop down toolbar item.
         */
        public static class ArrowButton 
            extends JToggleButton{
	    
            private static final long serialVersionUID = 1L;
        
            private static final int WIDTH = 12;
            private static final int HEIGHT = 10;
        
            /**
             * Constructor for the class.
             * This just sets the preferred size for this button.
             */
            public ArrowButton(){
                // With WIDTH 12 and HEIGHT 10 the arrow is narrower than a standard 25 by 25
                // toolbar button.
                setPreferredSize(new Dimension(WIDTH, HEIGHT));
                setMinimumSize(new Dimension(WIDTH, HEIGHT));
            }
         
            /**
             * Replaces the paint implementation for the class to paint the 
             * arrow.
             *
             * @param   oGraphics   the graphics region in which to render the
             *                      button.
             */
            public void paint( Graphics oGraphics ){
                super.paint(oGraphics);
            
                Dimension oSize = getSize();
                int w = oSize.width;
                int h = oSize.height;
                Color oTmpColor = oGraphics.getColor();
         
                // paint the arrow.
                boolean pressed = getModel().isPressed();
                boolean enabled = isEnabled();
            
                // Drawing is shifted by one pixel in both directions before the triangle is
                // centred.
                oGraphics.translate(1, 1);
            
                // triangle size follows the smaller dimension, at least 2 pixels
                int TRIANGLE_HEIGHT = Math.max(Math.min((h - 3) / 3, (w - 3) / 3), 2);
            
                // At 12 by 10 with height 2, the origin is (5, 4) before the one-pixel shift.
                int cX = (w - TRIANGLE_HEIGHT) / 2; // X coord
                int cY = (h - TRIANGLE_HEIGHT) / 2; // Y coord
                paintTriangle(oGraphics, cX, cY, TRIANGLE_HEIGHT, enabled);
            
                if( pressed ){
                    // The translation is only undone when pressed; this changes only the
                    // translation of the Graphics passed in, not the result of the earlier
                    // super.paint call.
                    oGraphics.translate(-1, -1);
                }
                oGraphics.setColor(oTmpColor);
            }
            /**
             * Paints a downward pointing triangle.
             *
             * @param   oGraphics       graphics context to draw with.
             * @param   dx              x loc to draw at
             * @param   dy              y loc to draw at.
             * @param   size            size of the traingle
             * @param   bEnabled        <code>true</code> if enabled
             *
             */
            private void paintTriangle(
            Graphics oGraphics,
            int dx,
            int dy,
            int size,
            boolean bEnabled )
            {
                Color oOldColor = oGraphics.getColor();
            
                int line = 0;
                // Sizes below 2 are raised to 2, so at least two rows are drawn.
                size = Math.max(size, 2);
                // For size 2, mid is 0 and the rows run from x -1 to 1, then x 0 to 0.
                int mid = size / 2 - 1;
            
                oGraphics.translate(dx, dy);
                if( bEnabled ){
                    oGraphics.setColor(UIManager.getColor("controlDkShadow"));
                }
                else{
                    // A disabled arrow draws a light copy offset by one pixel, then the shadow
                    // copy on top, for an etched look.
                    oGraphics.translate(1, 1);
                    oGraphics.setColor(UIManager.getColor("controlLtHighlight"));
                        
                    for(int i = size - 1 ; i >= 0; i--)
                    {
                        oGraphics.drawLine( mid-i, line, mid+i, line);
                        line++;
                    }
                            
                    oGraphics.translate(-1, -1);
                    oGraphics.setColor(UIManager.getColor("controlShadow"));
                }
                    
                int j = 0;
                for(int i = size - 1 ; i >= 0 ; i--) 
                {
                    oGraphics.drawLine(mid-i, j, mid+i, j);
                    j++;
                }
                // Restores the translation and colour so the caller's Graphics is left as it was.
                oGraphics.translate(-dx, -dy);
                oGraphics.setColor(oOldColor);
            }
        }
    }
