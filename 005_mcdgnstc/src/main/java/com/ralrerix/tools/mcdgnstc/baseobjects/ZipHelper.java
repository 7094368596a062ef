package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Writes a zip archive entry by entry; Clean() finishes the archive and closes the underlying
 * stream. The static methods extract existing archives.
 */
public class ZipHelper implements Cleanable
{
	private final ZipOutputStream mZipOut;

	/**
	 * Zips into the given stream, which Clean() closes.
	 */
	public ZipHelper(OutputStream iOut)
	{
		mZipOut = new ZipOutputStream(iOut);
	}

	/**
	 * Zips into the given file. With iAppend set, the entries of an existing archive of that name
	 * are kept and the new entries come after them; otherwise the file is replaced.
	 */
	public ZipHelper(String iZipFileName, boolean iAppend) throws DiagnosticException
	{
		File lZipFile = new File(iZipFileName);
		File lOldZipFile = null;
		try
		{
			if (iAppend && lZipFile.isFile())
			{
				lOldZipFile = new File(iZipFileName + ".old");
				lOldZipFile.delete();
				if (!lZipFile.renameTo(lOldZipFile))
				{
					throw new IOException("Could not rename " + iZipFileName);
				}
			}
			mZipOut = new ZipOutputStream(new FileOutputStream(lZipFile));
			if (lOldZipFile != null)
			{
				ZipFile lOldZip = new ZipFile(lOldZipFile);
				try
				{
					Enumeration<? extends ZipEntry> lEntries = lOldZip.entries();
					while (lEntries.hasMoreElements())
					{
						ZipEntry lEntry = lEntries.nextElement();
						InputStream lIn = lOldZip.getInputStream(lEntry);
						try
						{
							AddStreamToZip(lEntry.getName(), lIn);
						}
						finally
						{
							lIn.close();
						}
					}
				}
				finally
				{
					lOldZip.close();
				}
				lOldZipFile.delete();
			}
		}
		catch (IOException ex)
		{
			throw new DiagnosticException("Could not open zip file " + iZipFileName, ex);
		}
	}

	/**
	 * Adds the file iFileName to the archive as iEntryName.
	 */
	public void AddFileToZip(String iEntryName, String iFileName) throws DiagnosticException
	{
		try
		{
			InputStream lIn = new FileInputStream(iFileName);
			try
			{
				AddStreamToZip(iEntryName, lIn);
			}
			finally
			{
				lIn.close();
			}
		}
		catch (IOException ex)
		{
			throw new DiagnosticException("Could not add " + iFileName + " to zip", ex);
		}
	}

	/**
	 * Adds the bytes to the archive as iEntryName.
	 */
	public void AddContentToZip(String iEntryName, byte[] iContent) throws DiagnosticException
	{
		try
		{
			mZipOut.putNextEntry(new ZipEntry(iEntryName));
			mZipOut.write(iContent);
			mZipOut.closeEntry();
		}
		catch (IOException ex)
		{
			throw new DiagnosticException("Could not add " + iEntryName + " to zip", ex);
		}
	}

	private void AddStreamToZip(String iEntryName, InputStream iIn) throws IOException
	{
		mZipOut.putNextEntry(new ZipEntry(iEntryName));
		iIn.transferTo(mZipOut);
		mZipOut.closeEntry();
	}

	@Override
	public void Clean()
	{
		try
		{
			mZipOut.close();
		}
		catch (IOException ex)
		{
			Logger.GetLogger().Log("Error", "Could not close zip: " + ex.getLocalizedMessage());
		}
	}

	/**
	 * Extracts every entry of the archive under the folder iDestinationPath, creating folders as
	 * needed.
	 */
	public static void Unzip(String iZipFileName, String iDestinationPath) throws DiagnosticException
	{
		try
		{
			ZipFile lZip = new ZipFile(iZipFileName);
			try
			{
				Enumeration<? extends ZipEntry> lEntries = lZip.entries();
				while (lEntries.hasMoreElements())
				{
					Extract(lZip, lEntries.nextElement(), iDestinationPath);
				}
			}
			finally
			{
				lZip.close();
			}
		}
		catch (IOException ex)
		{
			throw new DiagnosticException("Could not unzip " + iZipFileName + " to " + iDestinationPath, ex);
		}
	}

	/**
	 * Extracts the single entry iEntryName of the archive under the folder iDestinationPath.
	 *
	 * @throws DiagnosticException if the archive has no such entry
	 */
	public static void ExtractOneFile(String iZipFileName, String iEntryName, String iDestinationPath) throws DiagnosticException
	{
		try
		{
			ZipFile lZip = new ZipFile(iZipFileName);
			try
			{
				ZipEntry lEntry = lZip.getEntry(iEntryName);
				if (lEntry == null)
				{
					throw new DiagnosticException(iEntryName + " is not in " + iZipFileName);
				}
				Extract(lZip, lEntry, iDestinationPath);
			}
			finally
			{
				lZip.close();
			}
		}
		catch (IOException ex)
		{
			throw new DiagnosticException("Could not extract " + iEntryName + " from " + iZipFileName, ex);
		}
	}

	private static void Extract(ZipFile iZip, ZipEntry iEntry, String iDestinationPath) throws IOException
	{
		File lFile = new File(iDestinationPath, iEntry.getName());
		if (!lFile.getCanonicalFile().toPath().startsWith(new File(iDestinationPath).getCanonicalFile().toPath()))
		{
			throw new IOException("Entry " + iEntry.getName() + " is outside " + iDestinationPath);
		}
		if (iEntry.isDirectory())
		{
			lFile.mkdirs();
			return;
		}
		lFile.getParentFile().mkdirs();
		InputStream lIn = iZip.getInputStream(iEntry);
		try
		{
			OutputStream lOut = new FileOutputStream(lFile);
			try
			{
				lIn.transferTo(lOut);
			}
			finally
			{
				lOut.close();
			}
		}
		finally
		{
			lIn.close();
		}
	}
}
