/*
 * A JDialog whose constructors each forward their arguments to the matching JDialog constructor
 * and then pass the new instance to ESCManager.registerESCapable. Its processESCPressed response
 * is to dispose the dialog, which releases its native window resources.
 */
package com.ralrerix.tools.mautils.guicontrols.dialogs;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;

import javax.swing.JDialog;

/**
 * subclass of JDialog which can respond ESC key being pressed.
 */
@SuppressWarnings("serial")
public class ESCapableJDialog extends JDialog implements ESCapable
{
  public ESCapableJDialog()
    {
      super();
      // Registration follows super() because Java runs the superclass constructor first, so the
      // registered object is already a fully built JDialog.
      ESCManager.registerESCapable( this );
    }

  /**
   * The variants without a modal flag keep JDialog's default of a modeless dialog.
   */
  public ESCapableJDialog( Dialog oDialog )
    { super( oDialog );
      ESCManager.registerESCapable( this );
    }

  public ESCapableJDialog( Dialog oDialog, boolean bModal )
    { super( oDialog, bModal );
      ESCManager.registerESCapable( this );
    }

  public ESCapableJDialog( Frame oFrame )
    { super( oFrame );
      ESCManager.registerESCapable( this );
    }
  
  public ESCapableJDialog( Frame oFrame, boolean bModal )
    { super( oFrame, bModal );
      ESCManager.registerESCapable( this );
    }
  
  public ESCapableJDialog( Dialog oDialog, String sTitle )
    { super( oDialog, sTitle );
      ESCManager.registerESCapable( this );
    }
  
  public ESCapableJDialog( Dialog oDialog, String sTitle, boolean bModal )
    { super( oDialog, sTitle, bModal );
      ESCManager.registerESCapable( this );
    }
  
  public ESCapableJDialog( Frame oFrame, String sTitle )
    { super( oFrame, sTitle );
      ESCManager.registerESCapable( this );
    }
  
  public ESCapableJDialog( Frame oFrame, String sTitle, boolean bModal )
    { super( oFrame, sTitle, bModal );
      ESCManager.registerESCapable( this );
    }
  
  /**
   * A null GraphicsConfiguration makes JDialog use the owner's configuration.
   */
  public ESCapableJDialog( Dialog oDialog, String sTitle, boolean bModal, GraphicsConfiguration oGC )
    { super( oDialog, sTitle, bModal, oGC );
      ESCManager.registerESCapable( this );
    }
  
  public ESCapableJDialog( Frame oFrame, String sTitle, boolean bModal, GraphicsConfiguration oGC )
    { super( oFrame, sTitle, bModal, oGC );
      ESCManager.registerESCapable( this );
    }

  /**
   * when the ESC key is pressed, dispose the dialog.
   */
  @Override
  public void processESCPressed()
    {
      // A disposed dialog can still be shown again with setVisible(true), so existing references
      // stay usable.
      this.dispose();
    }

}
