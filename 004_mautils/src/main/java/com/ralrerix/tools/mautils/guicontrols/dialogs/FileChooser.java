package com.ralrerix.tools.mautils.guicontrols.dialogs;

import com.ralrerix.tools.mautils.controls.CustomFileFilter;
import com.ralrerix.tools.mautils.utilities.locale.Languages;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.io.File;
import java.util.Locale;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileSystemView;

public class FileChooser extends JFileChooser
{
  private static final long serialVersionUID = 1L;

  private String mCustomizedMessage = null;

  public FileChooser()
	{
    // The locale is set before the localized message strings are loaded, so the chooser's own
    // labels follow the registry language.
    setDesktopLocale();

    FileChooserConstants.init();
  }

  /**
   * @param oLocale
   */
  public FileChooser(Locale oLocale)
  {
    // This constructor takes the given locale and then loads the localized message strings.
    setLocale(oLocale);
    SwingUtilities.updateComponentTreeUI(this);

    FileChooserConstants.init();
  }

  /**
	 * @param oCurrentDirectory
	 */
	public FileChooser( File oCurrentDirectory )
	{
    super( oCurrentDirectory );

		setDesktopLocale();

    FileChooserConstants.init();
	}

  /**
   * @param oCurrentDirectory
   * @param oFSV
   */
  public FileChooser( File oCurrentDirectory, FileSystemView oFSV)
  {
    super(oCurrentDirectory, oFSV);

    setDesktopLocale();

    FileChooserConstants.init();
  }

  /**
   * @param oFSV
   */
  public FileChooser( FileSystemView oFSV )
  {
    super(oFSV);

    setDesktopLocale();

    FileChooserConstants.init();
  }

	/**
	 * @param sCurrentDirectoryPath
	 */
	public FileChooser( String sCurrentDirectoryPath )
	{
    super( sCurrentDirectoryPath );

		setDesktopLocale();

    FileChooserConstants.init();
	}

  /**
   * @param sCurrentDirectoryPath
   * @param oFSV
   */
  public FileChooser( String sCurrentDirectoryPath, FileSystemView oFSV)
  {
    super( sCurrentDirectoryPath, oFSV );

    setDesktopLocale();

    FileChooserConstants.init();
  }

  public void setCustomizedMessage(String sMessage)
  {
    mCustomizedMessage = sMessage;
  }

  /**
   * The name checks and the replace prompt run only for save-style dialogs that use a
   * CustomFileFilter; all other cases are approved directly.
   */
  @Override
  public void approveSelection()
	{
    // We need to check whether the File Name is correct.
    // There are certain names which are considered invalid in the windows.
    // A file name can't contain any of the following characters:
    //  \ / : * ? " < > |
    // So, we need to show custom message to get the valid file name from user.
    // The check is done only if the FileFilter is a CustomFileFilter.

		if (getFileFilter() instanceof CustomFileFilter && getDialogType() != OPEN_DIALOG)
		{
			CustomFileFilter oFileFilter = (CustomFileFilter) getFileFilter();
			File oSelectedFile = getSelectedFile();
			if (!oFileFilter.accept(oSelectedFile))
			{
				// A name the filter rejects gets the filter's extension added, so "report" becomes
				// "report.csv" when sExtension is "csv".
				oSelectedFile = new File(oSelectedFile.getPath() + "." + oFileFilter.sExtension);
				setSelectedFile(oSelectedFile);
			}

			// Returning without calling super keeps the chooser open, so the user can correct the
			// name.
			if (!checkFileName(super.getSelectedFile().getName()))
			{
				JOptionPane.showMessageDialog(this, FileChooserConstants.PROVIDE_VALID_FILENAME, FileChooserConstants.INVALID_FILE, JOptionPane.ERROR_MESSAGE, null);
				return;
			}

			if (!super.getSelectedFile().exists())
		    super.approveSelection();
			else
			{
        // A null customized message falls back to the standard replace-file prompt; answering No
        // leaves the chooser open.
        if (JOptionPane.showConfirmDialog(this, mCustomizedMessage != null ? mCustomizedMessage : FileChooserConstants.REPLACE_FILE, FileChooserConstants.QUESTION, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                  {
          super.approveSelection();
        }
      }
    }
		else
		{
			super.approveSelection();
    }
  }

	/**
	 * @param sFilename
	 * @return true if this string is a valid file name, false otherwise.
	 */
	private boolean checkFileName(String sFilename)
	{
		// Only the characters listed here are rejected; an empty name or a reserved device name
		// passes.
		if ((sFilename.indexOf('\\') < 0) && (sFilename.indexOf('/') < 0) &&
				(sFilename.indexOf(':') < 0) && (sFilename.indexOf('*') < 0) &&
				(sFilename.indexOf('?') < 0) && (sFilename.indexOf('"') < 0) &&
				(sFilename.indexOf('<') < 0) && (sFilename.indexOf('>') < 0) &&
				(sFilename.indexOf('|') < 0))
			return true;
		else
			return false;
	}

	private void setDesktopLocale()
	{
		// This function sets the locale which JFileChooser should use for the language.
    String language = Languages.getRegistryLanguage().getLocaleLanguage();
    setLocale(new java.util.Locale(language));
    SwingUtilities.updateComponentTreeUI(this);
	}

  /**
   * File Chooser Constants Class.
   */
  private static class FileChooserConstants
  {
    /**
     * These fields are static and are filled again by every constructor that calls init, so all
     * choosers share the most recent lookup.
     */
    public static String REPLACE_FILE;
    public static String QUESTION;
    public static String PROVIDE_VALID_FILENAME;
    public static String INVALID_FILE;

    public static void init()
    {
      REPLACE_FILE              = LocalizedStrings.getString("IDS_UTILS_REPLACE_FILE");
      QUESTION                  = LocalizedStrings.getString("IDS_UTILS_QUESTION");
      PROVIDE_VALID_FILENAME    = LocalizedStrings.getString("IDS_UTILS_PLEASE_PROVIDE_VALID_FILE_NAME");
      INVALID_FILE              = LocalizedStrings.getString("IDS_UTILS_FILE_IS_INVALID");
    }
  }

}
