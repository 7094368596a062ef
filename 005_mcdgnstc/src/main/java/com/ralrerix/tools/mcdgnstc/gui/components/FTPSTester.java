/*
 * Tests an FTPS server by uploading a local file. test makes sure the file exists, generating it
 * with MiscUtilities when missing, and passes it to runTest. runTest encrypts the password with
 * AES, builds a DestinationFtpsImpl for host:port with the given mode order, and writes the file's
 * bytes to the returned stream under a timestamp-suffixed name. A DiagnosticException is logged
 * and reported as false, and the local file is deleted afterwards even if it was there before.
 */
package com.ralrerix.tools.mcdgnstc.gui.components;

import com.ralrerix.tools.mcdgnstc.baseobjects.DestinationFtpsImpl;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.StringHelpers;
import com.ralrerix.tools.mcdgnstc.baseobjects.StringUtils;
import com.ralrerix.tools.mcdgnstc.baseobjects.crypto.CryptoUtils;
import com.ralrerix.tools.mcdgnstc.baseobjects.crypto.EnumCipher;
import com.ralrerix.tools.mcdgnstc.pluginapi.Destination;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.io.OutputStream;
import java.sql.Timestamp;
import java.util.Vector;

public class FTPSTester
{
    public static boolean test(String iWorkingPath, String iFileName, String iFTPSUrl, int iPort,
            String iUserID, String iDecryptedPWD, Vector<DestinationFtpsImpl.FTPS_MODE> iFtpsModeOrder)
    {
        String lTestFile = StringHelpers.CombineMultiplePaths(iWorkingPath, iFileName);
        try
        {
            if (!StringHelpers.DoesFileOrDirectoryExist(lTestFile))
            {
                MiscUtilities.generateTestFile(lTestFile, 1024L);
            }

            return runTest(lTestFile, iFileName, iFTPSUrl, iPort, iUserID, iDecryptedPWD, iFtpsModeOrder);
        } catch (DiagnosticException ex)
        {
            // Only DiagnosticException is caught here; it gets a message added and is logged, and
            // the caller sees just false.
            ex.AddMessage("RalreRix Health Center was unable to communicate with the FTPS site."); //$NON-NLS-1$

            Logger.GetLogger().Log("Error",
                                   "Error in FTPSTester test: " + ex.getLocalizedMessage()); //$NON-NLS-1$//$NON-NLS-2$
            return false;
        } finally
        {
            // A failed delete is ignored, because an exception thrown from finally would replace
            // the result being returned.
            try
            {
                StringHelpers.DeleteFile(lTestFile);
            } catch (DiagnosticException ex)
            {

            }
        }
    }

    private static void SetupFTPs(String iSourceFileName, OutputStream lOutputStream)
            throws DiagnosticException
    {
        try
        {
            // The whole file is read into memory and written in one call. Any other Throwable,
            // such as an IOException from write, is wrapped so callers handle one exception type.
            byte[] lBytes = StringHelpers.ReadBinaryFromFile(iSourceFileName);
            lOutputStream.write(lBytes);
        } catch (DiagnosticException ex)
        {
            throw ex;
        } catch (Throwable t)
        {
            DiagnosticException lEx = new DiagnosticException(t);
            throw lEx;
        }
    }

    private static boolean runTest(String iSourceFileName, String iDestinationFileName, String iFTPSUrl,
            int iPort, String iUserID, String iDecryptedPWD, Vector<DestinationFtpsImpl.FTPS_MODE> iFtpsModeOrder)
            throws DiagnosticException
    {
        // A directory or a missing path fails here, and test's catch reports it.
        if (StringHelpers.IsFileOrDirectory(iSourceFileName) != StringHelpers.FILE_OR_DIRECTORY.FILE)
        {
            throw new DiagnosticException("SourceFile :" + iSourceFileName + " does not exist.");//$NON-NLS-1$//$NON-NLS-2$
        }

        Timestamp lNow = new Timestamp(System.currentTimeMillis());
        // Timestamp.toString holds spaces and colons, so it is passed through
        // RemoveInvalidFileNameChars before being appended to the remote name.
        String lDestinationFileName = iDestinationFileName + StringUtils.RemoveInvalidFileNameChars(lNow.toString());
        
        CryptoUtils lCrypto = new CryptoUtils(StringUtils.getConfigString());
        String lEncryptedPWD = lCrypto.encrypt(iDecryptedPWD, EnumCipher.AES);
        // The address is one string, so a host "h" and port 990 become "h:990".
        DestinationFtpsImpl.DestinationFtpsDef lFtpsDef = new DestinationFtpsImpl.DestinationFtpsDef(lDestinationFileName,iFTPSUrl + ":" + iPort, iUserID, lEncryptedPWD); //$NON-NLS-1$
        Destination lDestination = new DestinationFtpsImpl(lFtpsDef, iFtpsModeOrder);

        LoggingCleaner lCleaner = new LoggingCleaner();

        try
        {
            OutputStream lOutputStream = lDestination.GetOutputStream(lDestinationFileName);
            // Registered right after opening, so the Clean call in finally can close the stream
            // whether the write succeeds or fails.
            lCleaner.Add(lOutputStream, "close"); //$NON-NLS-1$

            assert (lOutputStream != null);

            SetupFTPs(iSourceFileName, lOutputStream);

            return true;
        } catch (DiagnosticException ex)
        {
            // Errors from opening or writing end here, so test's catch sees only those thrown
            // before this try.
            ex.AddMessage("Failed ftp test");
            Logger.GetLogger().Log("SystemTrace", ex.getLocalizedMessage());
            return false;
        } finally
        {
            lCleaner.Clean();
        }
    }
}
