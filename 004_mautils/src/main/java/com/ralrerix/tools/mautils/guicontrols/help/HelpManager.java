/*
 * Installs a global F1 handler. initF1Help registers one instance with the current keyboard focus
 * manager. From then on, each F1 press without Ctrl or Alt searches the event's component and then
 * its parents for the nearest HelpDisplayer and calls its doHelp.
 */
package com.ralrerix.tools.mautils.guicontrols.help;

import java.awt.Container;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

public final class HelpManager implements KeyEventDispatcher 
{
  /**
   * Blocks re-entry while doHelp runs; an F1 dispatched during that time is consumed without
   * starting a second help.
   */
  private static boolean bExecuting = false;
  
  private HelpManager ()
  {
    
  }
  
  public static void initF1Help () 
  {
     KeyboardFocusManager.getCurrentKeyboardFocusManager()
                         .addKeyEventDispatcher(new HelpManager());
  }
 
  public boolean dispatchKeyEvent(KeyEvent e)
  {
    
      if (e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_F1
      && !e.isControlDown() && !e.isAltDown())
      {   
        if (bExecuting == false && e.getComponent() != null)
        {
          HelpDisplayer helpDisplayer = null;
          Container  eParent ;
          bExecuting = true ;
          if (!(e.getComponent() instanceof HelpDisplayer))
          { 
            eParent= e.getComponent().getParent();
            while (eParent!= null)
            {
              if (eParent instanceof HelpDisplayer)
              {
                helpDisplayer = (HelpDisplayer) eParent ;
                break ;
              }
              eParent = eParent.getParent();
            }
            // When neither the component nor any ancestor displays help, returning false lets the
            // F1 event continue through normal dispatch.
            if (helpDisplayer == null)
            {
                bExecuting = false ;
                return false ;
            }
          }
          else
          {
            helpDisplayer = (HelpDisplayer) e.getComponent();
          }
          helpDisplayer.doHelp();
          bExecuting = false ;
        }
        // Returning true consumes the F1 press so that the focused component does not also act on
        // it.
        return true ;
      }
      return false ;
  }
  
  
}
