package com.ralrerix.tools.mautils.utilities;

import com.ralrerix.tools.mautils.controls.CustomFileFilter;
import com.ralrerix.tools.mautils.controls.files.UnicodeReader;
import com.ralrerix.tools.mautils.guicontrols.dialogs.FileChooser;
import com.ralrerix.tools.mautils.utilities.xml.ExportToXML;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

/**
 * This class contains methods dealing with Files.
 */
public class FileUtilities {
	/**
	 * Shared by the nested calls of deleteResourcewithPermission and set true again by a call given
	 * an empty builder: once a file or folder of that call lacks permission, nothing more is deleted.
	 */
	private static boolean DELETE_ALL_FLAG = true;
	/**
	 * Upper bound on the "(n)" counter tried by generateNewFileName; the loop stops before
	 * reaching this value.
	 */
	private static int FILE_NAME_MAX_APPENDING_NUM = Integer.MAX_VALUE;

    /**
     * Turns each backslash into "/" and, when no "/" remains, prefixes the user.dir property. For
     * example, with user.dir "C:\work", "data.txt" becomes "C:/work/data.txt", while "sub\a.txt"
     * only becomes "sub/a.txt" and stays relative.
     */
    public static String getUserDirFileName(String _sFileName) {
        String sFileName = _sFileName.replaceAll("\\\\", "/");

        if (sFileName.indexOf('/') == -1) {
            String sUserDir = System.getProperty("user.dir").replaceAll("\\\\", "/");
            sFileName = sUserDir + "/" + sFileName;
        }

        return sFileName;
    }

	/**
	 * Only swaps separators to the platform's kind ("\" on Windows, "/" elsewhere) and adds no
	 * folder, so "a/b.txt" becomes "a\b.txt" on Windows.
	 */
	public static String getUserDirFileNameCorrectSeparator(String _sFileName) {
		String sFileName;

		if (!SystemProperties.isWindowsPlatform()) {
			sFileName = _sFileName.replaceAll("\\\\", "/");
		} else {
			sFileName = _sFileName.replaceAll("/", "\\\\");
		}

		return sFileName;
	}

    /**
     * Return a string with the contents of the file passed in.
     *
     * @param file the file to read
     * @return String
     * @throws IOException
     */
    public static String getContents(File file) throws IOException {
        return getContents(file, false, null);
    }

    /**
     * Return a string with the contents of the file passed in.
     *
     * @param file the file to read
     * @param bUseUnicodeReader true to read through a UnicodeReader
     * @param charsetName charset to use, or null for the platform default
     * @return String
     * @throws IOException
     */
    public static String getContents(File file, boolean bUseUnicodeReader, String charsetName) throws IOException {
        // Lines are read with readLine, which strips "\r\n", "\n" or "\r", and rejoined with "\n".
        // For example, "a\r\nb\r\n" gives "a\nb".
        StringBuilder sBuffStr = new StringBuilder();
        String sLine;
        BufferedReader bufReader = null;
        int iLineCount = 0;
        // The counter passes this limit on the 20,001st line, so System.gc runs once per 20,001
        // lines and again after the loop.
        final int COLLECT_GAR_LINE = 20000;		// collect every 20K lines
        Reader reader = null;

        if (bUseUnicodeReader)
        	reader = new UnicodeReader(new FileInputStream(file), charsetName);
        else {
        	// With no charset and no UnicodeReader, FileReader decodes with the platform default
        	// charset.
        	if (charsetName == null)
        		reader = new FileReader(file);
        	else
        		reader = new InputStreamReader(new FileInputStream(file), charsetName);
        }

        bufReader = new BufferedReader(reader);

        while ((sLine = bufReader.readLine()) != null) {
        	iLineCount++;
        	if (iLineCount > COLLECT_GAR_LINE) {
        		System.gc();
        		iLineCount = 0;
        	}

            sBuffStr.append(sLine);
            sBuffStr.append("\n");
        }
        sLine = null;
        System.gc();

        // Drops the "\n" appended after the last line; an empty file skips this and gives "".
        if (sBuffStr.length()>=1) sBuffStr.deleteCharAt(sBuffStr.length() - 1);

        bufReader.close();

		return sBuffStr.toString();
    }

    /*
     * Get the extension of a file.
     */
    public static String getExtension(File f) {
        // Returns the lowercased text after the last dot, or null when there is no dot, the dot is
        // first (".bashrc") or last ("a."). For example, "Report.TAR.GZ" gives "gz".
        String ext = null;
        String s = f.getName();
        int i = s.lastIndexOf('.');

        if (i > 0 &&  i < s.length() - 1) {
            ext = s.substring(i+1).toLowerCase();
        }
        return ext;
    }

    public static String exportToExcel(JTable table, String _sWorkDirectory)
	throws IOException {
		return exportToExcel(table, _sWorkDirectory, false);
	}

    /**
     * Writes comma-separated text despite the method name. Returns the chosen file's parent
     * folder, or null when the dialog is not approved and nothing is written.
     */
    public static String exportToExcel(JTable table, String _sWorkDirectory, boolean withHeader)
		throws IOException {
		TableModel model = null;
		String sAbsolutePath = null;
    	
        {{        	
        	model = table.getModel();
        	BufferedWriter out = null;

        	JFileChooser treeTableFileChooser = new FileChooser(_sWorkDirectory);
        	treeTableFileChooser.setFileFilter(
        			new CustomFileFilter("CSV Files (*.csv)", "csv"));

        	int returnVal = treeTableFileChooser
        			.showSaveDialog(SwingUtilities.getWindowAncestor(table));
        	if (returnVal == JFileChooser.APPROVE_OPTION) {
        		File file = treeTableFileChooser.getSelectedFile();
        		sAbsolutePath = file.getParent();
        		out = new BufferedWriter(new FileWriter(file));
        		boolean isEmpty = false;

        		// With no rows, only the optional header line is written before the file is
        		// closed.
        		if (model.getRowCount() == 0) {
        			isEmpty = true;
        		}

        		// Prepare the header for CSV file
        		if (withHeader) {
        			// Header uses the model's column names and order, as the rows below do, so
        			// each label stays over its column even when the view moved or hid columns.
        			for (int i = 0; i < model.getColumnCount(); i++) {
        				String sColName = model.getColumnName(i);
        				sColName = sColName == null ? "" : sColName;
        				// Each field is wrapped in quotes and followed by a comma, including the
        				// last one; quotes inside cell values are doubled.
        				out.write("\"" + sColName + "\",");
        			}
        			out.newLine();
        		}

        		if (isEmpty) {
        			out.write("");
        			out.close();
        			return sAbsolutePath;
        		}

        		// Values come from model indices, so the view's sorting and column order are not
        		// applied. A row of "a", null and say "hi" is written as "a","","say ""hi""", with
        		// a trailing comma.
        		for (int rows = 0; rows < model.getRowCount(); rows++) {
        			for (int columns = 0; columns < model.getColumnCount(); columns++) {
        				Object oRet = model.getValueAt(rows, columns);
        				String sRet = null;

        				sRet = (oRet == null) ? "" : oRet.toString();
        				sRet = (sRet == null) ? "" : sRet;
        				out.write("\"" + sRet.replace("\"", "\"\"") + "\",");
        			}
        			out.newLine();

        		}
        		out.close();
        	}
        }}        
        
		return sAbsolutePath;
	}

    /**
     * Builds the whole text through the private recursive exportToCSV starting at level 0, then
     * writes it in one call, so nested JTable cells are flattened into the output.
     */
    public static String exportToCSV(JTable table, String _sWorkDirectory, boolean withHeader)
	throws IOException {
		TableModel model = null;
		String sAbsolutePath = null;

        {{
        	model = table.getModel();
        	BufferedWriter out = null;

        	JFileChooser treeTableFileChooser = new FileChooser(_sWorkDirectory);
        	treeTableFileChooser.setFileFilter(
        			new CustomFileFilter("CSV Files (*.csv)", "csv"));

        	int returnVal = treeTableFileChooser
        			.showSaveDialog(SwingUtilities.getWindowAncestor(table));
        	if (returnVal == JFileChooser.APPROVE_OPTION) {
        		File file = treeTableFileChooser.getSelectedFile();
        		sAbsolutePath = file.getParent();
        		out = new BufferedWriter(new FileWriter(file));

        		StringBuilder oBuf = new StringBuilder();
        		exportToCSV(table, oBuf, withHeader, 0);
        		
        		out.write(oBuf.toString());
        		
        		out.close();
        	}
        }}        
        
		return sAbsolutePath;
	}

    /**
     * Each nested JTable found in a cell is exported recursively into the same buffer before the
     * current row's line is appended, so a nested table's rows come above the row holding it, and
     * that cell adds no field to the row.
     */
    private static void exportToCSV(JTable table, StringBuilder oBuf, boolean withHeader, int iLevel)
	{
    	TableModel model = table.getModel();
    	
    	// The level becomes that many leading commas, shifting the fields right; a table in column
    	// 2 of a top-level row gets rows starting with ",,".
    	String sLevelIndent = "";
    	for (int i=0; i<iLevel; i++)
    		sLevelIndent += ",";

        // withHeader is passed to each recursive call, so every nested table writes its own header
        // line, without the level's leading commas.
        if (withHeader) {
            for (int i = 0; i < model.getColumnCount(); i++) {
                String sColName = model.getColumnName(i);
                sColName = (sColName == null) ? "" : sColName;
                oBuf.append("\"" + sColName + "\",");
            }
            oBuf.append("\n");
        }

    	for (int r=0; r<model.getRowCount(); r++)
    	{
    		String sContent = "";
    		
            for (int columns = 0; columns < model.getColumnCount(); columns++) {
                Object oRet = model.getValueAt(r, columns);

                if (oRet instanceof JTable) {
                	JTable oTable = (JTable)oRet; 
                	exportToCSV(oTable, oBuf, withHeader, iLevel+columns);
                } else {
                	String sRet = (oRet == null) ? "" : oRet.toString();
                	sRet = (sRet == null) ? "" : sRet;
                	sContent += "\"" + sRet.replace("\"", "\"\"") + "\",";
                }
            }
            
            oBuf.append(sLevelIndent+sContent);
            oBuf.append("\n");
    	}
    }

    /**
     * Writes to the given file without a dialog; FileWriter without append replaces any earlier
     * contents. The header is written once for the outer table only, since internalExportToCSV
     * writes no headers.
     */
    public static void doExportToCSV(File file, JTable table, boolean withHeader)
	throws IOException {
    	BufferedWriter out = new BufferedWriter(new FileWriter(file));

		StringBuilder oBuf = new StringBuilder();
		
		if (withHeader) {
			for (int i = 0; i < table.getModel().getColumnCount(); i++) {
				String sColName = table.getModel().getColumnName(i);
				sColName = (sColName == null) ? "" : sColName;
				oBuf.append("\"" + sColName + "\",");
			}
			oBuf.append("\n");
		}

		internalExportToCSV(table, oBuf, 0);
		
		out.write(oBuf.toString());
		out.close();
	}

    /**
     * Same flattening as the private exportToCSV: nested tables are appended first, and the level
     * plus the cell's column index sets their leading commas.
     */
    private static void internalExportToCSV(JTable table, StringBuilder oBuf, int iLevel)
	{
    	TableModel model = table.getModel();
    	
    	StringBuilder sLevelIndent = new StringBuilder("");
    	for (int i=0; i<iLevel; i++)
    		sLevelIndent.append(",");

    	for (int r=0; r<model.getRowCount(); r++)
    	{
    		StringBuilder sContent = new StringBuilder("");
    		
            for (int columns = 0; columns < model.getColumnCount(); columns++) {
                Object oRet = model.getValueAt(r, columns);

                if (oRet instanceof JTable) {
                	JTable oTable = (JTable)oRet; 
                	internalExportToCSV(oTable, oBuf, iLevel+columns);
                } else {
                	String sRet = (oRet == null) ? "" : oRet.toString();
                	sRet = (sRet == null) ? "" : sRet;
                	sContent.append("\"" + sRet.replace("\"", "\"\"") + "\",");
                }
            }
            
            oBuf.append(sLevelIndent);
            oBuf.append(sContent);
            oBuf.append("\n");
    	}
    }
    
    /**
     * The ExportToXML exporter is given the table, item name and header flag, then the output
     * path, and only then is processExport run. Returns the chosen file's parent folder, or null
     * when cancelled.
     */
    public static String exportToXML(JTable table, String _sWorkDirectory, String sXmlName,
		String sItemName, boolean withHeader) throws IOException {
		JFileChooser exportXMLChooser = null;
		String sAbsolutePath = null;

		ExportToXML exporter = new ExportToXML(sXmlName);
		exportXMLChooser = new FileChooser(_sWorkDirectory);
		exportXMLChooser.setFileFilter(
				new CustomFileFilter("XML Files (*.xml)", "xml"));

		int returnVal = exportXMLChooser
				.showSaveDialog(SwingUtilities.getWindowAncestor(table));
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = exportXMLChooser.getSelectedFile();
			sAbsolutePath = file.getParent();
			exporter.setJTableAsInput(table, sItemName,withHeader);
			exporter.setFileOutput(file.getAbsolutePath(), 1024);
			exporter.processExport();
		}
		return sAbsolutePath;
	}

    /**
     * Same flow as the table version, but the text buffer and property lists are the input and the
     * dialog is parented to the given component's window.
     */
    public static String exportToXML(StringBuffer sText, String _sWorkDirectory,
			Component component, String sXmlName, String sMacrosName,
			String attributePropertyList, String objectPropertyList)
			throws IOException {
		JFileChooser exportXMLChooser = null;
		String sAbsolutePath = null;

		ExportToXML exporter = new ExportToXML(sXmlName);
		exportXMLChooser = new FileChooser(_sWorkDirectory);
		exportXMLChooser.setFileFilter(
				new CustomFileFilter("XML Files (*.xml)", "xml"));

		int returnVal = exportXMLChooser
				.showSaveDialog(SwingUtilities.getWindowAncestor(component));
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = exportXMLChooser.getSelectedFile();
			sAbsolutePath = file.getParent();
			exporter.setStringAsInput(sText, sMacrosName, attributePropertyList,
					objectPropertyList);
			exporter.setFileOutput(file.getAbsolutePath(), 1024);
			exporter.processExport();
		}
		return sAbsolutePath;
	}

	/**
	 * Creates a file based on the input file name. If the file cannot be
	 * created then the function will return a null file.
	 *
	 * @param _sFileName
	 *            Name of the file
	 * @param _bIsDir
	 *            True is a directory is required
	 * @return The file or null if one could not be created.
	 */
	public static File fileCanBeCreated(String _sFileName, boolean _bIsDir) {

		// Bare names are placed under user.dir first. An existing writable path of the requested
		// kind is returned, and one of the other kind gives null. A missing path is created, as
		// folders or an empty file, and returned, and only a failing createNewFile gives null.
		String sFileName = getUserDirFileName(_sFileName);

		File fFile = new File(sFileName);

		if (fFile.exists() && fFile.canWrite()) {
			if (_bIsDir && fFile.isDirectory()) {
				return fFile;
			} else if (!_bIsDir && fFile.isFile()) {
				return fFile;
			} else {
				fFile = null;
			}
		} else if (fFile != null && !fFile.exists()) {
			if (_bIsDir) {
				fFile.mkdirs();
			} else {
				try {
					fFile.createNewFile();
				} catch (IOException e) {
					return null;
				}

			}
			return fFile;
		}
		// Reached when the path exists but cannot be written.
		return null;
	}

	/**
	 * Determine, disregarding the current file system, if a file can be written
	 * to. If a file already exists and it can be written to, then it is
	 * acceptable. If the file does not exist and it can be written to, then it
	 * is acceptable.
	 */
	public static File fileCanBeWritten(String _sFileName) {
		// Probes writability by opening in append mode and closing at once. This creates an empty
		// file when missing but leaves an existing file's contents intact. Missing parent folders
		// are created first.
		File fFile = null;
		String sFileName = getUserDirFileName(_sFileName);
		FileWriter fwWriter = null;

		fFile = new File(sFileName);
		// A path naming a folder, or whose parent folder can be neither found nor made, gives null
		// without any write attempt.
		if (!fFile.isDirectory()
				&& (fFile.getParentFile().isDirectory() || fFile
						.getParentFile().mkdirs())) {
			try {
				fwWriter = new FileWriter(fFile, true);
				fwWriter.close();
				fFile = new File(sFileName);
				return fFile;
			} catch (IOException e) {

				return null;
			}
		} else {
			return null;
		}
	}
	
	/**
	 * Same append-mode probe without the folder checks or parent creation; an IOException from
	 * opening reaches the caller instead of a null result.
	 */
	public static File fileCanBeWrittenWithEx(String _sFileName) throws IOException {
		File fFile = null;
		String sFileName = getUserDirFileName(_sFileName);
		FileWriter fwWriter = null;

		fFile = new File(sFileName);
		
		fwWriter = new FileWriter(fFile, true);
		fwWriter.close();
		fFile = new File(sFileName);
		
		return fFile;
	}

	/**
	 * Non-null only for an existing regular file that can be read; folders give null.
	 */
	public static File fileCanBeRead(String _sFileName) {
		File fFile = null;
		String sFileName = getUserDirFileName(_sFileName);

		fFile = new File(sFileName);
		if (fFile.isFile() && fFile.canRead()) {
			return fFile;
		} else {
			return null;
		}
	}

	/**
	 * Non-null only for an existing folder that can be read.
	 */
	public static File isValidFolder(String _sFolder) {
		File fFile = null;
		String sFileName = getUserDirFileName(_sFolder);

		fFile = new File(sFileName);
		if (fFile.isDirectory() && fFile.canRead()) {
			return fFile;
		} else {
			return null;
		}
	}

	/**
	 * Writes U+FEFF first, which UTF-8 encodes as the byte order mark EF BB BF, and flushes it so
	 * it reaches the stream before any caller text.
	 */
	public static BufferedWriter getOutputStreamUTF8Writer(OutputStream oos)
			throws IOException {
		BufferedWriter oWriter = new BufferedWriter(new OutputStreamWriter(oos,
				Charset.forName("UTF-8")));
		// write out BOM before anything else
		oWriter.write(0xFEFF);
		oWriter.flush();
		return oWriter;
	}

	/**
	 * An existing destination is replaced rather than causing an exception.
	 */
	public static void copyFile(File src, File dst) throws IOException {
		Files.copy(Paths.get(src.getAbsolutePath()),
				Paths.get(dst.getAbsolutePath()),
				StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Deletes depth-first so each folder is empty when its own delete runs. The first failure
	 * returns false at once, leaving the remaining siblings and all ancestors in place.
	 */
	public static boolean deleteResource(File f) {
		if (f.isDirectory()) {
			File[] children = f.listFiles();
			for (File sf : children) {
				if (!deleteResource(sf)) {
					return false;
				}
			}
		}
		return f.delete();
	}

	/**
	 * Paths lacking permission are appended to the builder, each followed by ", ", and the call
	 * returns false when this item or any below it lacked permission.
	 */
	public static boolean deleteResourcewithPermission(File f, StringBuilder strf) {
		// An empty builder marks a new top-level call. A caller passing a non-empty builder keeps
		// the flag from earlier calls.
		if (strf.length() == 0)
			DELETE_ALL_FLAG = true;
		boolean allSucced = true;
		if (f.isDirectory()) {
			// Children of a folder are visited only when it passes the fixcanWrite check.
			// Otherwise its path is recorded and nothing under it is deleted.
			if(SunBugFixes.fixcanWrite(f.getAbsolutePath())) {
				File[] children = f.listFiles();
				for (File sf : children) {
					if (!deleteResourcewithPermission(sf, strf))
						allSucced = false;
				}
			}
			else{
				strf.append(f.getAbsolutePath());
				strf.append(", ");
				DELETE_ALL_FLAG = false;
				allSucced = false;
			}
		}
		else
		{
			if(!SunBugFixes.fixcanWritefordeletefile(f)) {
				strf.append(f.getAbsolutePath());
				strf.append(", ");
				DELETE_ALL_FLAG = false;
				allSucced = false;
			}
		}
		
		// Deletion is skipped for this item whenever an item of this call has lacked permission,
		// while the return value is false when this item or one below it lacked permission.
		if(DELETE_ALL_FLAG)
		{
			// The folder's children are handled before this line, so a folder is deleted only
			// after its contents; the result of delete is not checked.
			f.delete();
		}
		return allSucced;
	}

	/**
	 * Each permitted file is deleted as it is reached. A folder is removed only if it is empty
	 * after its children were processed, so a single blocked file keeps all its ancestor folders.
	 * DELETE_ALL_FLAG is not used here.
	 */
	public static boolean deleteResourceonlywithPermission(File f, StringBuilder strf) {
		boolean allSucced = true;
		if (f.isDirectory()) {
			if(SunBugFixes.fixcanWrite(f.getAbsolutePath())) {
				File[] children = f.listFiles();
				for (File sf : children) {
					if (!deleteResourceonlywithPermission(sf, strf))
						allSucced = false;
				}
				if(f.list().length <= 0)
					f.delete();
			}
			else{
				allSucced = false;
				strf.append(f.getAbsolutePath());
				strf.append(", ");
			}
		}
		else
		{
			if(!SunBugFixes.fixcanWritefordeletefile(f)) {
				strf.append(f.getAbsolutePath());
				strf.append(", ");
				allSucced = false;
			}
			else
				f.delete();
		}
		
		return allSucced;
	}
    
    /**
     * generate a new file name to avoid overwriting existing file with same name
     * 
     * @param newFileName original file name
     * @return new file name
     */
    public static String generateNewFileName(String newFileName) {
        // Appends "(n)" after the full name, extension included. If "a.txt" exists, "a.txt(1)" is
        // tried, then "a.txt(2)", and the first missing name is returned.
        if(!(new File(newFileName).exists())) {
            return newFileName;
        } else {
            String tempFileName = newFileName;
            int i = 1;
            while(i < FILE_NAME_MAX_APPENDING_NUM) {                
                tempFileName = newFileName + "(" + i + ")";
                if(!(new File(tempFileName).exists())) {
                    return tempFileName; //new file name generated                    
                } else {
                    i++;
                    tempFileName = newFileName;
                }
            }           
        }
        
        // Returned unchanged only when every counter below the limit names an existing file.
        return newFileName;
    }
}
