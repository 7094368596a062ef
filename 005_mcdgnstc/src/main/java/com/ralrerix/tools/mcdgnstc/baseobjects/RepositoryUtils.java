package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.DiagnosticsRepositoryFactory;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.IDiagnosticsRepository;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.IRepositoryObjectFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;

import java.util.List;

/**
 * Helper routines that read and create Diagnostic Repository objects. These
 * are used in multiple places by different classes.
 */
public class RepositoryUtils
{
    /*
     * The information for our FTPS destination, kept in one place.
     */
    public static final String mFtpsHost = "upload.example";
    public static final int mFtpsPort = 21;
    public static final String mFtpsUserId = "ftpuser";
    public static final String mFtpsCode = "<FTPS_PASSWORD>";
    /**
     * The encrypted form of the FTPS password.
     */
    private static final String mFtpsCodeEnc =
        "00000001b90e6ab55c56d418ab3807d8" + "141515625946698044733d93b9b6ec47" + "3ad4cf746051605755e67efb6a5d86ca"
            + "bdc06163ce503ddc0ade24c508a99d88" + "9b56";
    /**
     * Both the FTPS and FTP destination checks compare stored addresses against this host:port
     * string, ignoring case.
     */
    private static final String mFtpAddress = "upload.example:21";


    /**
     * Pull the SystemPassword object out of the repository and return it to the caller.
     *
     * @param iRepositoryPath the repository path
     * @return the first SystemPassword object
     * @throws DiagnosticException if none is found
     */
    public static RepositoryAuthenticationObject GetAuthenticationObject(String iRepositoryPath) throws DiagnosticException
    {
        IDiagnosticsRepository lRepositoryAPI = DiagnosticsRepositoryFactory.getDiagnosticsRepository(iRepositoryPath);
        IRepositoryObjectFactory<RepositoryAuthenticationObject> lObjectFactory = RepositoryAuthenticationObject.sFactory;

        // Only the first match is used. If several SystemPassword objects exist, the rest are
        // ignored.
        List<RepositoryAuthenticationObject> lList = lRepositoryAPI.findObjectsBySubType(lObjectFactory);

        if (lList.isEmpty())
        {
            throw new DiagnosticException("Could not read SystemPassword from the repository.");
        }
        RepositoryAuthenticationObject lAuthenticationObject = lList.get(0);

        return lAuthenticationObject;
    }

    /**
     * Pull the SendData object out of the repository and return it to the caller.
     *
     * @param iRepositoryPath the repository path
     * @return the first Census object
     * @throws DiagnosticException if none is found
     */
    public static RepositoryCensusObject GetCensusObject(String iRepositoryPath) throws DiagnosticException
    {
        IDiagnosticsRepository lRepositoryAPI = DiagnosticsRepositoryFactory.getDiagnosticsRepository(iRepositoryPath);

        List<RepositoryCensusObject> lCensusList = lRepositoryAPI.findObjectsBySubType(RepositoryCensusObject.sFactory);

        if (lCensusList.isEmpty())
        {
            throw new DiagnosticException("No Census Object found.");
        }

        // If several Census objects exist, only the first one returned by the repository is used.
        RepositoryCensusObject mCensusObject = lCensusList.get(0);

        return mCensusObject;
    }

    /**
     * Pull the RepositoryCap object out of the repository and return it to the caller.
     * 
     * @param iRepositoryPath the repository path
     * @return the first RepositoryCap object
     * @throws DiagnosticException if none is found
     */
    public static RepositorySettingsObject GetRepCapObject(String iRepositoryPath) throws DiagnosticException
    {
        IDiagnosticsRepository lRepositoryAPI = DiagnosticsRepositoryFactory.getDiagnosticsRepository(iRepositoryPath);

        List<RepositorySettingsObject> lRepCapList = lRepositoryAPI.findObjectsBySubType(RepositorySettingsObject.sFactory);

        if (lRepCapList.isEmpty())
        {
            throw new DiagnosticException("No Repository Cap Object found.");
        }
        // Only the first settings object is used when more than one is stored.
        RepositorySettingsObject lRepCapObject = lRepCapList.get(0);
        return lRepCapObject;
    }

    /**
     * Pull the NotificationEmailFromAddr object out of the repository and return it to the caller.
     * 
     * @param iRepositoryPath the repository path
     * @return the first NotificationEmailFromAddr object
     * @throws DiagnosticException if none is found
     */
    public static RepositoryNotificationEmailFromAddrObject GetEmailFromAddrObject(String iRepositoryPath) throws DiagnosticException
    {
        IDiagnosticsRepository lRepositoryAPI = DiagnosticsRepositoryFactory.getDiagnosticsRepository(iRepositoryPath);

        List<RepositoryNotificationEmailFromAddrObject> lEmailFromAddrList =
            lRepositoryAPI.findObjectsBySubType(RepositoryNotificationEmailFromAddrObject.sFactory);

        if (lEmailFromAddrList.isEmpty())
        {
            throw new DiagnosticException("No Email From Address Object found.");
        }

        // Only the first stored from-address object is used.
        RepositoryNotificationEmailFromAddrObject lEmailFromAddrObject = lEmailFromAddrList.get(0);
        return lEmailFromAddrObject;
    }

    /**
     * Pull the NodeDownEmailToAddr object out of the repository and return it to the caller.
     * If none exists, a new object with an empty address is returned.
     * 
     * @param iRepositoryPath the repository path
     * @return the NodeDownEmailToAddr object
     * @throws DiagnosticException
     */
    public static RepositoryNodeDownEmailToAddrObject GetNodeDownEmailToAddrObject(String iRepositoryPath) throws DiagnosticException
    {
        IDiagnosticsRepository lRepositoryAPI = DiagnosticsRepositoryFactory.getDiagnosticsRepository(iRepositoryPath);

        List<RepositoryNodeDownEmailToAddrObject> lNodeDownEmailToAddrList =
            lRepositoryAPI.findObjectsBySubType(RepositoryNodeDownEmailToAddrObject.sFactory);

        RepositoryNodeDownEmailToAddrObject lNodeDownEmailToAddrObject = null;

        // Unlike the other getters, a missing object is not an error here. A new object with an
        // empty address is returned, and it is not saved.
        if (lNodeDownEmailToAddrList.isEmpty())
        {
            lNodeDownEmailToAddrObject = new RepositoryNodeDownEmailToAddrObject();
            lNodeDownEmailToAddrObject.setNodeDownEmailToAddr("");
        }
        else
        {
            lNodeDownEmailToAddrObject = lNodeDownEmailToAddrList.get(0);
        }
        return lNodeDownEmailToAddrObject;
    }

    /**
     * Save the default FTPS site object in the repository unless one with the
     * same address already exists.
     */
    public static void CreateFtpsRepositoryObject(String iRepositoryPath, boolean iDefault) throws DiagnosticException
    {

        IDiagnosticsRepository lRepositoryAPI = DiagnosticsRepositoryFactory.getDiagnosticsRepository(iRepositoryPath);
        List<DestinationFtpsImpl.DestinationFtpsDef> lFtpsDefsList = lRepositoryAPI.findObjectsBySubType(DestinationFtpsImpl.sFactory);

        String lDestinationName = "Tech Support FTPS Site";

        // An existing definition whose FTPsURL matches the address, ignoring case, suppresses
        // creation. This keeps repeated calls from adding duplicates.
        if (!lFtpsDefsList.isEmpty())
        {
            boolean lIsFound = false;
            for (DestinationFtpsImpl.DestinationFtpsDef lFtpsDef : lFtpsDefsList)
            {
                StateContainer lSC = new StateContainer();
                lSC.Fill(lFtpsDef.getDefinition());
                String lCurAddress = lSC.GetState("FTPsURL", "");
                if (lCurAddress.equalsIgnoreCase(mFtpAddress))
                {
                    lIsFound = true;
                    break;
                }
            }

            if (!lIsFound)
            {
                // When other FTPS destinations already exist, the new one is saved without calling
                // SetDefault, so iDefault is applied only when the list is empty.
                DestinationFtpsImpl.DestinationFtpsDef lFtpsDef =
                    new DestinationFtpsImpl.DestinationFtpsDef(lDestinationName, mFtpAddress, mFtpsUserId,
                        mFtpsCodeEnc);
                lRepositoryAPI.saveObject(lFtpsDef);
            }

        }
        else
        {
            // Only the first destination created in an empty repository receives the caller's
            // default flag.
            DestinationFtpsImpl.DestinationFtpsDef lFtpsDef =
                new DestinationFtpsImpl.DestinationFtpsDef(lDestinationName, mFtpAddress, mFtpsUserId, mFtpsCodeEnc);
            lFtpsDef.SetDefault(iDefault);
            lRepositoryAPI.saveObject(lFtpsDef);
        }
    }

    /**
     * Save the default FTP site object in the repository unless one with the
     * same address already exists.
     */
    public static void CreateFtpRepositoryObject(String iRepositoryPath, boolean iDefault) throws DiagnosticException
    {
        IDiagnosticsRepository lRepositoryAPI = DiagnosticsRepositoryFactory.getDiagnosticsRepository(iRepositoryPath);
        List<DestinationFtpImpl.DestinationFtpDef> lFtpDefsList = lRepositoryAPI.findObjectsBySubType(DestinationFtpImpl.sFactory);

        String lDestinationName = "Tech Support FTP Site";

        if (!lFtpDefsList.isEmpty())
        {
            boolean lIsFound = false;
            for (DestinationFtpImpl.DestinationFtpDef lFtpDef : lFtpDefsList)
            {
                StateContainer lSC = new StateContainer();
                lSC.Fill(lFtpDef.getDefinition());
                // FTP definitions keep their address under "URL", while FTPS definitions use
                // "FTPsURL".
                String lCurAddress = lSC.GetState("URL", "");
                if (lCurAddress.equalsIgnoreCase(mFtpAddress))
                {
                    lIsFound = true;
                    break;
                }
            }

            if (!lIsFound)
            {
                // The FTP destination reuses the FTPS user id and encrypted password. As with
                // FTPS, iDefault is not applied when other FTP destinations already exist.
                DestinationFtpImpl.DestinationFtpDef lFtpDef =
                    new DestinationFtpImpl.DestinationFtpDef(lDestinationName, mFtpAddress, mFtpsUserId, mFtpsCodeEnc);
                lRepositoryAPI.saveObject(lFtpDef);
            }

        }
        else
        {
            DestinationFtpImpl.DestinationFtpDef lFtpDef =
                new DestinationFtpImpl.DestinationFtpDef(lDestinationName, mFtpAddress, mFtpsUserId, mFtpsCodeEnc);
            lFtpDef.SetDefault(iDefault);
            lRepositoryAPI.saveObject(lFtpDef);
        }
    }

    /**
     * Create the file destination directory if needed, and save the default
     * file destination object if the repository has none.
     * 
     * @param iRepositoryPath the repository path
     * @param iDefault whether the new destination is the default one
     * @throws DiagnosticException
     */
    public static void CreateFileDestinationRepositoryObject(String iRepositoryPath, boolean iDefault) throws DiagnosticException
    {
        IDiagnosticsRepository lRepositoryAPI = DiagnosticsRepositoryFactory.getDiagnosticsRepository(iRepositoryPath);
        List<DestinationFileImpl.DestinationFileDef> lFileDefsList = lRepositoryAPI.findObjectsBySubType(DestinationFileImpl.sFactory);

        String lDestinationName = LocalizedStrings.getString("IDS_MFHEALTHCENTER_FILE_DESTINATION_NAME");

        String lFileDestinationsPath = StringHelpers.CombinePaths(iRepositoryPath, "FileDestination");

        // The directory is created on every call, whether or not a file destination object is
        // later saved.
        if (!StringHelpers.DoesFileOrDirectoryExist(lFileDestinationsPath))
        {
            StringHelpers.MakeDirectory(iRepositoryPath, "FileDestination");
        }

        // An existing file destination, whatever its path, prevents a new one from being saved.
        if (lFileDefsList.isEmpty())
        {
            DestinationFileImpl.DestinationFileDef lFileDef = new DestinationFileImpl.DestinationFileDef(lDestinationName, lFileDestinationsPath);
            lFileDef.SetDefault(iDefault);
            lRepositoryAPI.saveObject(lFileDef);
        }
    }
}
