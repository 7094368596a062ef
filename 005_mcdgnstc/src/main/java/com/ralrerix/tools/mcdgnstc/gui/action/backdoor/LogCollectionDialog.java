/*
 * Lets the user fetch zipped log files from remote nodes into a local folder, or push one local
 * file to remote nodes, through calls on the main frame's system object. The constructor builds
 * and shows a non-modal dialog whose four buttons all route to actionPerformed, which picks the
 * case by the button's action command. Fetches go through GetOneZip, which decodes the Base64
 * reply and writes it as a zip file. Sends read and Base64-encode the local file once through
 * GetContent, then hand it to SendOne per node. Every failure is logged and shown in a popup; only
 * GetContent rethrows, so a send stops before contacting any node.
 */
package com.ralrerix.tools.mcdgnstc.gui.action.backdoor;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.StringHelpers;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.Base64Encoder;
import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.gui.components.NarrowOptionPane;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotFoundException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class LogCollectionDialog extends JDialog implements ActionListener {
  static final long         serialVersionUID = 1L;
  private final JEditorPane mDisplay;
  private final MainFrame   mMainFrame;
  private final JScrollPane mDisplayScrollPane;

  /**
   * A JButton's action command defaults to its label, so these strings are both the visible text
   * and the keys compared in actionPerformed; changing one changes dispatch.
   */
  private final String BUTTON_GET         = "Get";
  private final String BUTTON_GET_ALL     = "Get From All";
  private final String BUTTON_SEND        = "Send";
  private final String BUTTON_SEND_ALL    = "Send To All";
  /**
   * The one text field serves two roles: the destination folder for Get and Get From All, and the
   * full local source file path for Send and Send To All.
   */
  private final JTextField  mSaveLocation;
  private final JComboBox<Object>   mNode;
  /**
   * Filled once at construction, this list supplies both the combo's items and the loops in the
   * "All" actions, so nodes that appear later are not covered until the dialog is reopened.
   */
  private final List<String> mAllMachineNames;
  private static String     DIALOG_NAME = "Log Collection";

  public LogCollectionDialog() throws DiagnosticException {
    super(MainFrame.getInstance(), DIALOG_NAME, false);
    this.mMainFrame = MainFrame.getInstance();
    
    BackdoorDialogHelpers lBDH = new BackdoorDialogHelpers(mMainFrame.getSystem());
    mAllMachineNames = lBDH.GetSortedMachineNames();
    
    // offset the dialog from the main frame's top-left corner by a quarter of its size
    if (mMainFrame != null) {
      Dimension parentSize = mMainFrame.getSize();
      Point p = mMainFrame.getLocation();
      setLocation(p.x + parentSize.width / 4, p.y + parentSize.height / 4);
    }
    this.mDisplay = new JEditorPane();
    this.mDisplay.setContentType("text/html");
    mDisplayScrollPane = new JScrollPane(mDisplay);
    mDisplayScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    mDisplayScrollPane.setPreferredSize(new Dimension(500, 550));
    mDisplayScrollPane.setMinimumSize(new Dimension(500, 550));
    
    getContentPane().add(mDisplayScrollPane);

    JPanel lPanel = new JPanel();
    getContentPane().add(lPanel, BorderLayout.SOUTH);

    getContentPane().setSize(800, 150);
    getContentPane().setVisible(true);

    mNode = new JComboBox<Object>(mAllMachineNames.toArray());
    // On a non-editable combo, Swing only selects an item that is already in the list; otherwise
    // the first machine name stays selected.
    mNode.setSelectedItem(lBDH.GetDefault());
    lPanel.add(mNode, BorderLayout.WEST);

    mSaveLocation = new JTextField("c:\\", 25);
    lPanel.add(mSaveLocation, BorderLayout.CENTER);

    Box lVBox = Box.createVerticalBox();

    // The Box stacks its buttons top to bottom in the order they are added.
    JButton getButton = new JButton(BUTTON_GET);
    getButton.addActionListener(this);
    lVBox.add(getButton, BorderLayout.NORTH);
    
    JButton getAllButton = new JButton(BUTTON_GET_ALL);
    getAllButton.addActionListener(this);
    lVBox.add(getAllButton, BorderLayout.SOUTH);

    lPanel.add(lVBox, BorderLayout.EAST);
    
    Box lSendVBox = Box.createVerticalBox();

    JButton sendButton = new JButton(BUTTON_SEND);
    sendButton.addActionListener(this);
    lSendVBox.add(sendButton, BorderLayout.NORTH);
    
    JButton sendAllButton = new JButton(BUTTON_SEND_ALL);
    sendAllButton.addActionListener(this);
    lSendVBox.add(sendAllButton, BorderLayout.SOUTH);

    lPanel.add(lSendVBox, BorderLayout.EAST);
    
    String lText = "This will collect the Health Center log files from a remote node. Enter a folder path to write the zip file. It will have the name &lt;Node&gt;-Logs-&lt;Time Stamp&gt;.zip";
    lText += "<BR><BR>This can also send files to remote nodes. Enter the full local path of the file to send. The file written will have the same name as the original and will be in the &lt;MachineName&gt;/UploadedFiles folder.";
    mDisplay.setText(lText);
    mDisplay.setCaretPosition(0);
    mDisplayScrollPane.getVerticalScrollBar().setValue(0);
    mDisplayScrollPane.getHorizontalScrollBar().setValue(0);

    // The dialog is non-modal, so the constructor returns as soon as it is shown, and closing it
    // disposes the window.
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    pack();
    setVisible(true);
  }

  /**
   * Builds the target name from the node and the stamp, so for node n1 the file is n1-Logs-
   * followed by the stamp and .zip. Every error is reported here and swallowed, which lets the
   * caller keep looping over other nodes.
   */
  private void GetOneZip(String iSelectedNode, String iFormattedDate, String iSaveLocation) {
    String lZipFileName = iSelectedNode + "-Logs-" + iFormattedDate + ".zip";

    try {
      // The reply arrives as Base64 text and is decoded back to raw bytes before it is written.
      String lEncodedZip = mMainFrame.getSystem().GetLogFiles(iSelectedNode);
      Base64Encoder lBase64Encoder = new Base64Encoder();
      byte[] lByteArray = lBase64Encoder.Decode(lEncodedZip);
      String lFullSaveLocation = StringHelpers.CombinePaths(iSaveLocation, lZipFileName);
      StringHelpers.WriteBinaryToFile(lFullSaveLocation, lByteArray, false);
    }
    catch (NotFoundException ex) {
      Logger.GetLogger().Log("Error", ex.getLocalizedMessage());
      NarrowOptionPane.createPopupWindow(ex, JOptionPane.ERROR_MESSAGE, LogCollectionDialog.this);
    }
    catch (DiagnosticException ex) {
      Logger.GetLogger().Log("Error", ex.getLocalizedMessage());
      NarrowOptionPane.createPopupWindow(ex, JOptionPane.ERROR_MESSAGE, LogCollectionDialog.this);
    }
    catch (Throwable t) {
      // Any other throwable is wrapped, so the log and the popup always receive a
      // DiagnosticException.
      DiagnosticException lEx = new DiagnosticException(t);
      Logger.GetLogger().Log("Error", lEx.getLocalizedMessage());
      NarrowOptionPane.createPopupWindow(lEx, JOptionPane.ERROR_MESSAGE, LogCollectionDialog.this);
    }

  }
  
  /**
   * Reads the whole local file into memory and returns it as Base64 text. After logging and
   * showing the popup it rethrows, so the caller can skip sending when the read fails.
   */
  private String GetContent(String iFullFileName) throws DiagnosticException {
    try {
      byte[] lBinary = StringHelpers.ReadBinaryFromFile(iFullFileName);
      Base64Encoder lBase64Encoder = new Base64Encoder();
      String lEncoded = lBase64Encoder.Encode(lBinary);
      return lEncoded;
    }
    catch (NotFoundException ex) {
      Logger.GetLogger().Log("Error", ex.getLocalizedMessage());
      NarrowOptionPane.createPopupWindow(ex, JOptionPane.ERROR_MESSAGE, LogCollectionDialog.this);
      throw ex;
    }
    catch (DiagnosticException ex) {
      Logger.GetLogger().Log("Error", ex.getLocalizedMessage());
      NarrowOptionPane.createPopupWindow(ex, JOptionPane.ERROR_MESSAGE, LogCollectionDialog.this);
      throw ex;
    }
    catch (Throwable t) {
      DiagnosticException lEx = new DiagnosticException(t);
      Logger.GetLogger().Log("Error", lEx.getLocalizedMessage());
      NarrowOptionPane.createPopupWindow(lEx, JOptionPane.ERROR_MESSAGE, LogCollectionDialog.this);
      throw lEx;
    }
  }

  /**
   * Sends already-encoded content to one node under the given file name. Failures are shown and
   * swallowed, so one failing node does not stop a Send To All loop.
   */
  private void SendOne(String iSelectedNode, String iFileName, String iContent) {

    try {
      mMainFrame.getSystem().WriteFile(iSelectedNode, iFileName, iContent);
    }
    catch (NotFoundException ex) {
      Logger.GetLogger().Log("Error", ex.getLocalizedMessage());
      NarrowOptionPane.createPopupWindow(ex, JOptionPane.ERROR_MESSAGE, LogCollectionDialog.this);
    }
    catch (DiagnosticException ex) {
      Logger.GetLogger().Log("Error", ex.getLocalizedMessage());
      NarrowOptionPane.createPopupWindow(ex, JOptionPane.ERROR_MESSAGE, LogCollectionDialog.this);
    }
    catch (Throwable t) {
      DiagnosticException lEx = new DiagnosticException(t);
      Logger.GetLogger().Log("Error", lEx.getLocalizedMessage());
      NarrowOptionPane.createPopupWindow(lEx, JOptionPane.ERROR_MESSAGE, LogCollectionDialog.this);
    }

  }

  @Override
  public void actionPerformed(ActionEvent e) {
    String lSaveLocation = mSaveLocation.getText();

    String lFormattedDate = null;

    // The stamp is taken once per click, so every zip written by one Get From All shares the same
    // stamp and differs only by node name.
    Timestamp lNow = new Timestamp(System.currentTimeMillis());
    DateFormat lDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS");
    lFormattedDate = lDateFormat.format(lNow);
    
    if (e.getActionCommand().equals(BUTTON_GET)) {
      String lSelectedNode = (String)mNode.getSelectedItem();
      
      GetOneZip(lSelectedNode, lFormattedDate, lSaveLocation);
    }
    else if (e.getActionCommand().equals(BUTTON_GET_ALL)) {
      
      // Nodes are fetched one after another on the calling thread, each with its own error
      // handling.
      for (String lMachineName:mAllMachineNames) {
        GetOneZip(lMachineName, lFormattedDate, lSaveLocation);
      }
    }
    else if (e.getActionCommand().equals(BUTTON_SEND)) {
      String lSelectedNode = (String)mNode.getSelectedItem();
      
      try {
        // Here the text field is the source file; only its file name part is passed on as the
        // remote name.
        String lContent = GetContent(lSaveLocation);
        String lFileName = StringHelpers.ExtractFileName(lSaveLocation);
        SendOne(lSelectedNode, lFileName, lContent);
      }
      catch (DiagnosticException ex) {
        //Exception has already been shown to the user
      }

    }
    else if (e.getActionCommand().equals(BUTTON_SEND_ALL)) {
  
      try {
        // The file is read and encoded once, and the same content is reused for every node.
        String lContent = GetContent(lSaveLocation);
        String lFileName = StringHelpers.ExtractFileName(lSaveLocation);
        for (String lMachineName:mAllMachineNames) {
          SendOne(lMachineName, lFileName, lContent);
        }
      }
      catch (DiagnosticException ex) {
        //Exception has already been shown to the user
      }
    }
  }
}
