package com.ralrerix.tools.mcdgnstc.gui.navigation;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.gui.components.OptionsConstants;
import com.ralrerix.tools.mcdgnstc.gui.components.TSPackageNodeObject;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.TSPackage;
import com.ralrerix.tools.mcdgnstc.pluginapi.TSPackageEntry;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Read-only table of the entries of a diagnostics package: machine, attachment, size and date
 * added, optionally followed by when and where each was sent and by its original location.
 */
public class TSPackageContentPanel extends JPanel implements OptionsConstants {

  private static final long serialVersionUID = 1L;

  private final MainFrame mMainFrame;
  private final boolean mShowSentInfo;
  private final boolean mShowOriginalPath;
  private final DefaultTableModel mTableModel;
  private final DateFormat mDateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);

  /**
   * @param iShowSentInfo adds the sent date (or "not sent") and destination columns
   * @param iShowOriginalPath adds the column of each entry's location on its machine
   */
  public TSPackageContentPanel(boolean iShowSentInfo, boolean iShowOriginalPath) throws DiagnosticException {
    mMainFrame = MainFrame.getInstance();
    mShowSentInfo = iShowSentInfo;
    mShowOriginalPath = iShowOriginalPath;

    Vector<String> lColumns = new Vector<String>();
    lColumns.add(TSPACKAGE_COL_MACHINE);
    lColumns.add(TSPACKAGE_COL_NAME);
    lColumns.add(TSPACKAGE_COL_SIZE);
    lColumns.add(TSPACKAGE_COL_DATEADDED);
    if (iShowSentInfo) {
      lColumns.add(TSPACKAGE_COL_SENTDATE);
      lColumns.add(TSPACKAGE_COL_DESTINATION);
    }
    if (iShowOriginalPath) {
      lColumns.add(TSPACKAGE_COL_PATH);
    }
    mTableModel = new DefaultTableModel(lColumns, 0) {
      private static final long serialVersionUID = 1L;

      @Override
      public boolean isCellEditable(int iRow, int iColumn) {
        return false;
      }
    };
    JTable lTable = new JTable(mTableModel);
    lTable.setAutoCreateRowSorter(true);
    JScrollPane lScrollPane = new JScrollPane(lTable);
    lScrollPane.setPreferredSize(new Dimension(500, 150));

    setLayout(new BorderLayout());
    add(lScrollPane, BorderLayout.CENTER);
  }

  /**
   * Lists the entries of the named package; when the node object names a machine too, only the
   * entries from that machine. A package that cannot be read leaves the table empty.
   */
  public void updatePanel(TSPackageNodeObject iNodeObject) {
    mTableModel.setRowCount(0);
    try {
      TSPackage lTSPackage = mMainFrame.getSystem().GetTSPackages().GetTSPackageByName(iNodeObject.getTsPackageName());
      for (TSPackageEntry.Key lKey : lTSPackage.GetTSPackageEntryNames()) {
        if (!iNodeObject.getMachineName().isEmpty() && !iNodeObject.getMachineName().equals(lKey.GetMachineName())) {
          continue;
        }
        TSPackageEntry lEntry = lTSPackage.GetTSPackageEntryByName(lKey);
        Vector<Object> lRow = new Vector<Object>();
        lRow.add(lKey.GetMachineName());
        lRow.add(lEntry.GetName());
        lRow.add(Long.valueOf(lEntry.GetDataSize()));
        lRow.add(formatDate(lEntry.GetCreatedDate()));
        if (mShowSentInfo) {
          lRow.add(lEntry.GetSentState() ? formatDate(lEntry.GetSentDate()) : TSPACKAGE_STATUS_NOTSENT);
          lRow.add(lEntry.GetSentState() ? lEntry.GetDestinationName() : "");
        }
        if (mShowOriginalPath) {
          lRow.add(lEntry.GetOriginalFileLocation());
        }
        mTableModel.addRow(lRow);
      }
    } catch (DiagnosticException ex) {
      Logger.GetLogger().Log("GUIDisplayError", "Trouble in TSPackageContentPanel updatePanel: " + ex.getLocalizedMessage());
    }
  }

  private String formatDate(Timestamp iDate) {
    return iDate == null ? "" : mDateFormat.format(iDate);
  }
}
