package com.ralrerix.tools.mautils.guicontrols.dialogs;

import com.ralrerix.tools.mautils.controls.find.Finder;
import com.ralrerix.tools.mautils.controls.find.Indexable;
import com.ralrerix.tools.mautils.guicontrols.help.HelpDisplayer;
import com.ralrerix.tools.mautils.utilities.CommonUtilities;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.StringUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;

/**
 * A class for Find and Replace dialog.
 */
public class FindReplace extends ESCapableJDialog implements ActionListener, KeyListener, HelpDisplayer 
{
  private static final long serialVersionUID = -2628913236788145683L;

  private JComboBox   m_oCmbFind        = null;
  private JComboBox   m_oCmbReplace     = null;

  private JRadioButton m_oOptionCurrentScript = null;
  private JRadioButton m_oOptionAllScripts    = null;

  private JCheckBox   m_oChkWholeWords  = null;
  private JCheckBox   m_oChkMatchCase   = null;
  private JCheckBox   m_oChkRegExp      = null;

  private JButton     m_oBtnFindNext    = null;
  private JButton     m_oBtnCancel      = null;
  private JButton     m_oBtnReplace     = null;
  private JButton     m_oBtnReplaceAll  = null;

  private Finder      m_oFinder         = null;

  private String mHelpFile = null;

  private Indexable m_oIndexable;
  private Container mSearchScopeContainer;
  /**
   * Constructor.
   *
   * @param oIndexable object to be searched
   * @param oFrame parent frame.
   */
  public FindReplace( Indexable oIndexable, JFrame oFrame )
  {
    // Defaults to no help button, with both the replace controls and the search scope shown.
    this(oIndexable, oFrame, null, true, true);
  }

  /**
   * Constructor.
   *
   * @param oIndexable object to be searched
   * @param oFrame parent frame.
   * @param withReplace show replace option or not
   */
  public FindReplace( Indexable oIndexable, JFrame oFrame, boolean withReplace )
  {
    this(oIndexable, oFrame, null, withReplace, true);
  }

  /**
   * Constructor.
   *
   * @param oIndexable object to be searched
   * @param oFrame parent frame.
   * @param sHelpFile the help file or url for help dialog
   */
  public FindReplace (Indexable oIndexable, JFrame oFrame, String sHelpFile)
  {
    this(oIndexable, oFrame, sHelpFile, true, true);
  }

  /**
   * Constructor.
   *
   * @param oIndexable object to be searched
   * @param oFrame parent frame.
   * @param sHelpFile the help file or url for help dialog
   * @param withReplace show replace option or not
   * @param withSearchScope show search scope option or not
   */
  public FindReplace (Indexable oIndexable, JFrame oFrame, String sHelpFile, boolean withReplace, boolean withSearchScope)
  {
    // The dialog is modeless, so the user can keep editing the searched text while it is open.
    super(oFrame, LocalizedStrings.getString("IDS_UTILS_FIND_REPLACE"), false);

    // A null help file is allowed and means no help button, but an empty string is rejected early;
    // this keeps the button count in loadGUI consistent with doHelp.
    if (sHelpFile != null && sHelpFile.isEmpty())
      throw new IllegalArgumentException("help file can't be empty");

    // The message strings are initialized before the GUI is built.
    FindReplaceConstants.init();

    this.mHelpFile = sHelpFile;
    m_oIndexable = oIndexable;
    m_oFinder = new Finder(m_oIndexable);
    loadGUI( withReplace, withSearchScope );
    setResizable(false);
    pack();
  }

  /**
   * Generates GUI for dialog.
   */
  private void loadGUI( boolean withReplace, boolean withSearchScope )
  {
    JPanel      oPanel            = new JPanel(new BorderLayout());

    // The grid height is fixed at four rows, plus one for help, even when the replace buttons are
    // left out; those rows then stay empty.
    JPanel      oPanelButtons     = new JPanel(new GridLayout(mHelpFile==null?4:5, 1, 7, 7));
    Box         oMainPanel        = Box.createVerticalBox();
    Box         oFindCmbPanel          = Box.createVerticalBox();
    Box         oContainer        = Box.createHorizontalBox();
    Box         oOptionsPanel     = Box.createVerticalBox();
    Box         oMatchOptionsPanel =Box.createVerticalBox();
    ButtonGroup oButtonGroup      = new ButtonGroup();

    JLabel      oLblFindWhat      = null;
    JLabel      oLblReplaceWith   = null;

    //set up buttons
    m_oBtnFindNext   = GUIUtilities.initButton("IDS_UTILS_FIND_NEXT");
    m_oBtnFindNext.addActionListener(this);

    m_oBtnCancel     = GUIUtilities.initButton("IDS_UTILS_CANCEL");
    m_oBtnCancel.addActionListener(this);

    m_oBtnReplace    = GUIUtilities.initButton("IDS_UTILS_REPLACE");
    m_oBtnReplace.addActionListener(this);

    m_oBtnReplaceAll = GUIUtilities.initButton("IDS_UTILS_REPLACE_ALL");
    m_oBtnReplaceAll.addActionListener(this);

    oPanelButtons.add(m_oBtnFindNext);
    oPanelButtons.add(m_oBtnCancel);
    if (withReplace) {
      oPanelButtons.add(m_oBtnReplace);
      oPanelButtons.add(m_oBtnReplaceAll);
    }

    if (mHelpFile!=null)
    {
      JButton oBtnHelp = GUIUtilities.initButton("IDS_DIAGS_MENU_HELP");
      oBtnHelp.addActionListener(this);
      oPanelButtons.add(oBtnHelp);
    }

    //set up combos
    //find what combo
    m_oCmbFind = new JComboBox();
    m_oCmbFind.setEditable(true);
    m_oCmbFind.getEditor().getEditorComponent().addKeyListener(this);

    oLblFindWhat = GUIUtilities.initLabel("IDS_UTILS_FIND_WHAT");
    oLblFindWhat.setLabelFor(m_oCmbFind);

    // This must follow the creation of m_oCmbFind and the buttons, because it reads the combo
    // editor; with an empty editor, all three buttons start disabled.
    enableButtons(hasValidSearchString());

    //replace with combo
    m_oCmbReplace = new JComboBox();
    m_oCmbReplace.setEditable(true);
    m_oCmbReplace.getEditor().getEditorComponent().addKeyListener(this);

    oLblReplaceWith = GUIUtilities.initLabel("IDS_UTILS_REPLACE_WITH");
    oLblReplaceWith.setLabelFor(m_oCmbReplace);

    //set up labeled combos box
    oFindCmbPanel.add(GUIUtilities.joinCompInBox(oLblFindWhat, m_oCmbFind));
    if (withReplace) {
      oFindCmbPanel.add(Box.createVerticalGlue());
      oFindCmbPanel.add(GUIUtilities.joinCompInBox(oLblReplaceWith, m_oCmbReplace));
    }
    /**
     * add option for where to search
     */
    //set up search scope radio button
    m_oOptionCurrentScript = new JRadioButton(LocalizedStrings.getString("IDS_UTILS_CURRENT_SCRIPT"));
    m_oOptionCurrentScript.setMnemonic(LocalizedStrings.getMnemonic("IDS_UTILS_CURRENT_SCRIPT"));
    m_oOptionCurrentScript.setSelected(true);
    m_oOptionCurrentScript.setActionCommand("IDS_UTILS_CURRENT_SCRIPT");
    m_oOptionCurrentScript.addActionListener(this);

    m_oOptionAllScripts    = new JRadioButton(LocalizedStrings.getString("IDS_UTILS_ALL_SCRIPTS"));
    m_oOptionAllScripts.setMnemonic(LocalizedStrings.getMnemonic("IDS_UTILS_ALL_SCRIPTS"));
    m_oOptionAllScripts.addActionListener(this);
    m_oOptionAllScripts.setActionCommand("IDS_UTILS_ALL_SCRIPTS");

    oButtonGroup.add(m_oOptionCurrentScript);
    oButtonGroup.add(m_oOptionAllScripts);

    //add radio btns to panel
    oOptionsPanel.add(m_oOptionCurrentScript);
    oOptionsPanel.add(m_oOptionAllScripts);
    //set border for panel
    oOptionsPanel.setBorder(
            BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                LocalizedStrings.getString("IDS_UTILS_SEARCH")));
    // Kept so refreshSearchScope can enable or disable the scope controls later.
    mSearchScopeContainer = oOptionsPanel;
    /**
     * Second area add checkboxes
     */
    //set up checkbox options
    m_oChkWholeWords   = GUIUtilities.initCheckBox("IDS_UTILS_FIND_WHOLE_WORD");
    m_oChkWholeWords.addActionListener(this);

    m_oChkMatchCase    = GUIUtilities.initCheckBox("IDS_UTILS_MATCH_CASE");
    m_oChkMatchCase.addActionListener(this);

    m_oChkRegExp = GUIUtilities.initCheckBox("IDS_UTILS_REGULAR_EXPRESSION");
    m_oChkRegExp.addActionListener(this);

    //add checkboxes
    oMatchOptionsPanel.add(Box.createVerticalGlue());
    oMatchOptionsPanel.add(GUIUtilities.joinCompInBox(m_oChkWholeWords,     null));
    oMatchOptionsPanel.add(GUIUtilities.joinCompInBox(m_oChkMatchCase,      null));
    oMatchOptionsPanel.add(GUIUtilities.joinCompInBox(m_oChkRegExp,         null));
    oMatchOptionsPanel.add(Box.createVerticalGlue());

    //add Search pane to container
    if (withSearchScope) {
      oContainer.add(oOptionsPanel);
      oContainer.add(Box.createHorizontalGlue());
    } else {
      // A hidden scope panel also causes refreshSearchScope to return early, so it is never
      // enabled.
      oOptionsPanel.setVisible(false);
    }
    //add search option pane to container
    oContainer.add(oMatchOptionsPanel);

    oMainPanel.add(oFindCmbPanel);
    oMainPanel.add(oContainer);

    oMainPanel.setBorder( BorderFactory.createEmptyBorder(0, 5, 0, 5) );
    oPanel.add( oMainPanel,   BorderLayout.CENTER );
    oPanel.add( oPanelButtons, BorderLayout.EAST );
    oPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    getContentPane().removeAll();
    getContentPane().add(oPanel);
    refreshSearchScope();
  }

  private void refreshSearchScope()
  {
    if (!mSearchScopeContainer.isVisible())
      return;
    // Choosing a scope only matters when there is more than one index; with one or none, the scope
    // controls are disabled.
    if (m_oIndexable.getIndexCount()>1) {
      GUIUtilities.enableDialog(mSearchScopeContainer);
    } else {
      GUIUtilities.disableDialog(mSearchScopeContainer);
    }
  }

  public void setSearchScopeNames(String oCurrentScriptStartName, char cCurrentScriptMnemonic, String oAllStartsStartName, char cAllScriptsMnemonic) {
    m_oOptionCurrentScript.setText(oCurrentScriptStartName);
    m_oOptionCurrentScript.setMnemonic(cCurrentScriptMnemonic);
    m_oOptionAllScripts.setText(oAllStartsStartName);
    m_oOptionAllScripts.setMnemonic(cAllScriptsMnemonic);
  }

  /**
   * Called when a button has been pressed on a dialog.
   * Depending on which button has been pressed.
   * Either Find Next, Replace or close window.
   */
  public void actionPerformed(ActionEvent oActionEvent)
  {
    String sActionCmd = oActionEvent.getActionCommand();

    // The button action commands are taken to be their string keys from GUIUtilities.initButton,
    // and the checkbox commands are treated the same way.
    if (sActionCmd.equalsIgnoreCase("IDS_UTILS_FIND_NEXT")) {
      processFindNext();
    } 
    else if (sActionCmd.equalsIgnoreCase("IDS_UTILS_CANCEL")) {
      processCancel();
    } 
    else if (sActionCmd.equalsIgnoreCase("IDS_UTILS_REPLACE")) {
      processReplace();
    } 
    else if (sActionCmd.equalsIgnoreCase("IDS_UTILS_REPLACE_ALL")) {
      processReplaceAll();
    } 
    else if (sActionCmd.equalsIgnoreCase("IDS_UTILS_CURRENT_SCRIPT")) {
      m_oFinder.useAllScripts(false);
    } 
    else if (sActionCmd.equalsIgnoreCase("IDS_UTILS_ALL_SCRIPTS")) {
      m_oFinder.useAllScripts(true);
    }
    else if (sActionCmd.equalsIgnoreCase("IDS_UTILS_FIND_WHOLE_WORD")) {
      m_oFinder.setWholeWordOnly( m_oChkWholeWords.isSelected() );
    }
    else if (sActionCmd.equalsIgnoreCase("IDS_UTILS_MATCH_CASE")) {
      m_oFinder.setMatchCase( m_oChkMatchCase.isSelected() );
    }
    else if (sActionCmd.equalsIgnoreCase("IDS_UTILS_REGULAR_EXPRESSION")) {
      m_oFinder.setRegularExpression(m_oChkRegExp.isSelected());

      if (m_oChkRegExp.isSelected())
      {
        // With regular expressions on, the match-case and whole-word boxes are disabled, but their
        // last values are not cleared in the finder.
        m_oChkMatchCase.setEnabled(false);
        m_oChkWholeWords.setEnabled(false);
      }
      else
      {
        m_oChkMatchCase.setEnabled(true);
        m_oChkWholeWords.setEnabled(true);
      }
    }
    else if (sActionCmd.equals("IDS_DIAGS_MENU_HELP")) {
      doHelp();
    }
  }

  /**
   * opens the help file or url in the browser
   */
  public void doHelp()
  {
    if(   mHelpFile != null 
       && mHelpFile.isEmpty() == false )
    {
      try {
        CommonUtilities.openURLInBrowser(mHelpFile);
      } catch (IOException e) {
        JOptionPane.showMessageDialog(this, StringUtilities.splitString(e.getMessage(), 70), LocalizedStrings.getString("IDS_LICENSEMGR_HELP"), JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /**
   * Find the string. Do search recursively, if after pressing Find Next result was not found but exists outside of current scope.
   */
  public void processFindNext()
  {
    if (!hasValidSearchString()) {
      showDialog();
      return;
    }
    // An item that is not a String is treated as an empty search.
    String sStringToFind = ((m_oCmbFind.getSelectedItem() instanceof String) ? (String) m_oCmbFind.getSelectedItem() : "");
    if (!m_oFinder.findNext(sStringToFind)) 
    {
      // The "not found" message appears only when the text occurs nowhere in the current scope. If
      // it does occur, for example before the caret, the user is asked whether to keep searching,
      // and that search is then repeated recursively.
      if (!m_oFinder.isSearchStrFindable(sStringToFind, m_oFinder.isUsingAllScripts())) {
        JOptionPane.showMessageDialog(this, 
                                    FindReplaceConstants.TEXT_NOT_FOUND, 
                                    FindReplaceConstants.FIND_REPLACE, 
                                    JOptionPane.WARNING_MESSAGE);
      } else 
      {
        if (keepSearching()) {
          processFindNext();
          return;
        }
      }
    }

      // This point is also reached after a "not found" or a declined continue, so the term is
      // added to the history in every case.
      GUIUtilities.addStringToComboBox(sStringToFind, m_oCmbFind);
  }

  private boolean keepSearching()
  {
    return (JOptionPane.showConfirmDialog(
            this,
            StringUtilities.splitString(FindReplaceConstants.CONTINUE_SEARCHING, 50),
            FindReplaceConstants.FIND_REPLACE,
            JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION);
  }


  /**
   * Replaces selected text.
   * then does a find next in the text area.
   */
  public void processReplace()
  {
    String sStringToFind   = ((m_oCmbFind.getSelectedItem()    instanceof String) ? (String) m_oCmbFind.getSelectedItem()    : "");
    String sStringToPlaceIn   = ((m_oCmbReplace.getSelectedItem() instanceof String ) ?  (String) m_oCmbReplace.getSelectedItem() : "");

    // When the dialog is hidden, for example if this is called from outside, it only shows the
    // dialog and does no replacing.
    if (!isVisible()) {
      //reset to initial state
      showDialog();
      return;
    }
    int iResult = m_oFinder.replaceAndFindNext(sStringToFind, sStringToPlaceIn);
    GUIUtilities.addStringToComboBox(sStringToPlaceIn, m_oCmbReplace);
    GUIUtilities.addStringToComboBox(sStringToFind, m_oCmbFind);

    // The result codes REPLACED and NONE come from the Finder. Case NONE deliberately falls through
    // to REPLACED, so the "continue searching" prompt follows even after the "not found" warning.
    // Any other code ends the method here.
    switch(iResult) {
      case Finder.NONE: {
        if (!m_oFinder.isSearchStrFindable(sStringToFind, m_oFinder.isUsingAllScripts())) {
          // The parent is null here, unlike the other messages, so this message is not centred on
          // the dialog.
          JOptionPane.showMessageDialog(null,
                                      FindReplaceConstants.TEXT_NOT_FOUND,
                                      FindReplaceConstants.FIND_REPLACE,
                                      JOptionPane.WARNING_MESSAGE);
        }
      } 
      case Finder.REPLACED: {
        if (keepSearching()) {
          processReplace();
          return;
        }
      }
    }
  }

  /**
   * Does a replace all from the top of the text area to the bottom.
   */
  public void processReplaceAll()
  {
    String sStringToFind = ((m_oCmbFind.getSelectedItem() instanceof String) ? (String) m_oCmbFind.getSelectedItem() : "");
    String sStringToPlaceIn = ((m_oCmbReplace.getSelectedItem() instanceof String ) ?  (String) m_oCmbReplace.getSelectedItem() : "");
    // The number returned is the count of replacements made, and it is reported to the user; zero
    // gives the "not found" warning.
    int iFoundCount = m_oFinder.replaceAll(sStringToFind, sStringToPlaceIn);

    GUIUtilities.addStringToComboBox(sStringToPlaceIn,  m_oCmbReplace);
    GUIUtilities.addStringToComboBox(sStringToFind,     m_oCmbFind);
    //message to the user box of the result.
    if (iFoundCount == 0) {
      JOptionPane.showMessageDialog(
               this,
               FindReplaceConstants.TEXT_NOT_FOUND,
               FindReplaceConstants.FIND_REPLACE,
               JOptionPane.WARNING_MESSAGE);

    } else {
      JOptionPane.showMessageDialog(
          this,
          FindReplaceConstants.SPEC_REG_SEARCHED + " " + iFoundCount + " " + FindReplaceConstants.REPLACEMENTS_MADE,
          FindReplaceConstants.FIND_REPLACE,
          JOptionPane.INFORMATION_MESSAGE);
    }
  }

  /**{@inheritDoc}*/
  public void keyTyped(KeyEvent oKeyEvent)
  {
  }

  /**{@inheritDoc}*/
  public void keyPressed(KeyEvent oKeyEvent)
  {
    if (oKeyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
      // Enter in either combo editor runs Find Next, even from the replace field.
      m_oCmbFind.setSelectedItem(m_oCmbFind.getEditor().getItem());
      processFindNext();
      m_oBtnFindNext.requestFocus();
    }
  }

  /**{@inheritDoc}*/
  public void keyReleased( KeyEvent oKeyEvent)
  {
    // Clear the stored values, and re-validate the search text.
    m_oFinder.reset();

    if ( oKeyEvent.getSource().equals( m_oCmbFind.getEditor().getEditorComponent() ) ) {
      enableButtons( hasValidSearchString() );
    }
  }

  /**
   * Enable or not Find Next, Replace and Replace All buttons.
   *
   * @param bEnable the enable to set
   */
  private void enableButtons(boolean bEnable)
  {
    m_oBtnFindNext.setEnabled(bEnable);
    m_oBtnReplace.setEnabled(bEnable);
    m_oBtnReplaceAll.setEnabled(bEnable);
  }

  /**
   * Checks if are is a valid search string.
   *  
   * @return is there a valid search string?
   */
  public boolean hasValidSearchString()
  {
    // This reads the live editor text rather than the selected item, so typing is seen before it
    // is committed.
    return m_oCmbFind.getEditor().getItem().toString().length()>0;
  }

  /**
   * shows the dialog
   */
  public void showDialog()
  {
    setVisible(true);
    requestFocusInWindow();
    m_oCmbFind.requestFocusInWindow();
    // Text selected in the searchable is copied into the find box and fully selected, so that
    // typing replaces it.
    if (m_oIndexable.getSelectedSearchable().getSelectedText()!=null) {
        m_oCmbFind.setSelectedItem(m_oIndexable.getSelectedSearchable().getSelectedText());
        m_oCmbFind.getEditor().selectAll();
      }
  }

  private void processCancel() {
    processExit();
  }

  /** {@inheritDoc} */
  @Override
  protected void processWindowEvent( WindowEvent oWindowEvent )
  {
    super.processWindowEvent( oWindowEvent );

    // Every window event re-checks the button state and the scope, for instance after the
    // indexable's script count has changed.
    enableButtons( hasValidSearchString() );
    refreshSearchScope();

    switch( oWindowEvent.getID() ) {
      case WindowEvent.WINDOW_CLOSING:
        processExit();
        break;
    }
  }

  /**
   * Close/hide window.
   */
  private void processExit()
  {
    setVisible(false);
  }

  @Override
  public void processESCPressed() {
    // Escape hides the dialog instead of disposing it, so the same instance can be shown again.
    processCancel();
  }

  public void setIndexable(Indexable oIndexable) {
    // The Finder is redirected, and m_oIndexable is updated so refreshSearchScope and showDialog
    // use the new object.
    m_oFinder.setIndexable(oIndexable);
    m_oIndexable = oIndexable;
    refreshSearchScope();
  }

   /**
   *  Finder Constants
   */
  private static class FindReplaceConstants 
  {
    public static String FIND_REPLACE;

    public static String TEXT_NOT_FOUND;
    public static String SPEC_REG_SEARCHED;
    public static String REPLACEMENTS_MADE;

    public static String CONTINUE_SEARCHING;

    public static void init()
    {
      FIND_REPLACE       = LocalizedStrings.getString("IDS_UTILS_FIND_REPLACE");

      TEXT_NOT_FOUND     = LocalizedStrings.getString("IDS_UTILS_SEARCH_TEXT_NOT_FOUND");
      SPEC_REG_SEARCHED  = LocalizedStrings.getString("IDS_UTILS_THE_SPECIFIED_REGION");
      REPLACEMENTS_MADE  = LocalizedStrings.getString("IDS_UTILS_REPLACEMENTS_WERE_MADE");

      CONTINUE_SEARCHING = LocalizedStrings.getString("IDS_UTILS_CONTINUE_SEARCHING");
    }
  }
}
