/*
 * Stores one FTP upload destination and opens output streams that write a file to it. The
 * connection settings sit in a DestinationFtpDef, and that object is what Save and Delete hand to
 * the diagnostics repository. GetOutputStream tries each connection mode in mFtpModeOrder in turn.
 * PASSIVE and ACTIVE go through SetupFTP and an FTPClient, while URL goes through
 * GetOutputStreamFTPURL and a java.net URLConnection. The caller must close the returned stream to
 * end the transfer. When the system asks for it, the object registers itself as a remote object,
 * and Clean releases that registration.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.crypto.CryptoUtils;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteObjectRegistry;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.DiagnosticsRepositoryFactory;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.IDiagnosticsRepository;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.IRepositoryObjectFactory;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObject;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObjectFactoryAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObjectSubType;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObjectType;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.Destination;
import com.ralrerix.tools.mcdgnstc.pluginapi.DestinationFtp;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * This is the DestinationFtp interface implementation
 */
public class DestinationFtpImpl implements DestinationFtp
{

    /**
     * Connection strategies GetOutputStream can try; the order comes from the vector passed to the
     * constructor, not from the enum order.
     */
    public enum FTP_MODE {
        PASSIVE, ACTIVE, URL
    };

    static final long serialVersionUID = 1L;
    /**
     * Holds every persisted setting; the getters and setters read and write it directly, so a
     * change is stored only after Save.
     */
    private final DestinationFtpDef mDestinationFtpDef;
    /**
     * Holds the remote-object registration, if one was made, until Clean releases it.
     */
    private final LoggingCleaner mCleaner = new LoggingCleaner();
    private SystemImpl mSystemImpl;
    private final String mRepositoryPath;
    /**
     * Order in which GetOutputStream tries the modes; a mode listed twice is tried twice, and an
     * empty vector means no attempt is made.
     */
    public final Vector<FTP_MODE> mFtpModeOrder;

    /**
     * Factory tied to the Destination type and DestinationFtp subtype, so repository objects of
     * that kind map to DestinationFtpDef.
     */
    public static final transient IRepositoryObjectFactory<DestinationFtpDef> sFactory = new RepositoryObjectFactoryAbstract<DestinationFtpDef>(RepositoryObjectType.Destination,
            RepositoryObjectSubType.DestinationFtp)
    {
    };

    /**
     * Wraps an existing definition, for example one read back from the repository.
     */
    public DestinationFtpImpl(DestinationFtpDef iDestinationFtpDef, SystemImpl iSystemImpl,
            String iRepositoryPath, Vector<FTP_MODE> iFtpModeOrder)
    {
        assert (iSystemImpl != null);
        assert (iRepositoryPath != null);
        assert (!iRepositoryPath.equals(""));
        assert (iFtpModeOrder != null);
        mDestinationFtpDef = iDestinationFtpDef;
        mSystemImpl = iSystemImpl;
        mRepositoryPath = iRepositoryPath;
        mFtpModeOrder = iFtpModeOrder;

        // Registration is optional; when it is made, its handle goes into mCleaner so Clean can
        // undo it.
        if (iSystemImpl.Register())
        {
            mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
        }
    }

    /**
     * Constructor
     * 
     * @param iDestinationName
     * @param iSystemImpl
     * @param iRepositoryPath
     * @param iFTPURL
     * @param iUserId
     * @param iPassword
     * @param iFtpModeOrder
     */
    public DestinationFtpImpl(String iDestinationName, SystemImpl iSystemImpl,
            String iRepositoryPath, String iFTPURL, String iUserId, String iPassword,
            Vector<FTP_MODE> iFtpModeOrder)
    {
        assert (iDestinationName != null);
        assert (!iDestinationName.equals(""));
        assert (iSystemImpl != null);
        assert (iRepositoryPath != null);
        assert (!iRepositoryPath.equals(""));
        assert (iFTPURL != null);
        assert (iUserId != null);
        assert (iPassword != null);
        assert (iFtpModeOrder != null);

        mSystemImpl = iSystemImpl;
        mRepositoryPath = iRepositoryPath;
        
        // Builds a new definition; the password is stored as given, and both connection paths
        // later run it through CryptoUtils.decrypt.
        mDestinationFtpDef = new DestinationFtpDef(iDestinationName, iFTPURL, iUserId, iPassword);
        mFtpModeOrder = iFtpModeOrder;

        if (iSystemImpl.Register())
        {
            mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
        }
    }

    /**
     * Builds an unregistered instance with no system and no repository path, so only the
     * definition and the mode order are set.
     */
    public DestinationFtpImpl(DestinationFtpDef iDestinationFtpDef, Vector<FTP_MODE> iFtpModeOrder)
    {
        assert (iFtpModeOrder != null);

        mDestinationFtpDef = iDestinationFtpDef;
        mSystemImpl = null;
        mRepositoryPath = null;
        mFtpModeOrder = iFtpModeOrder;
    }

    @Override
    public com.ralrerix.tools.mcdgnstc.pluginapi.Destination.TYPE GetType()
    {
        return TYPE.FTP;
    }

    /**
     * Outputstream to FTP URL
     * 
     * @param iFileName
     * @return Outputstream
     * @throws DiagnosticException
     */
    private OutputStream GetOutputStreamFTPURL(String iFileName) throws DiagnosticException
    {
        // Decrypts the stored password with the configured key so it can go into the URL.
        CryptoUtils lCrypto = new CryptoUtils(StringUtils.getConfigString());
        String lDecryptedPWD = lCrypto.decrypt(mDestinationFtpDef.mPassword);
        
        String lUrl = "ftp://" + UrlCredentials(mDestinationFtpDef.mUserId, lDecryptedPWD) + "@" + mDestinationFtpDef.mFTPURL;
        // Same URL with the password masked; only this form is written to logs and error messages.
        String lUrlErrorMsg = "ftp://" + mDestinationFtpDef.mUserId + ":" + "**********" + "@" + mDestinationFtpDef.mFTPURL;
        String lFullFileName = null;
        OutputStream lFTPOut = null;
        try
        {
            lFullFileName = lUrl + "/" + iFileName;
            URL lURL = new URL(lFullFileName);

            URLConnection lURLConnection = lURL.openConnection();
            Logger.GetLogger().Log("SystemTrace", "FTP try to connect to server using URL: "
                    + lUrlErrorMsg);
            // The ftp handler of URLConnection opens the connection and the upload when the output
            // stream is requested, which is why the log line before this says "try" and the one
            // after says "connects".
            lFTPOut = lURLConnection.getOutputStream();
            Logger.GetLogger().Log("SystemTrace", "FTP connects to server using URL: "
                    + lUrlErrorMsg);
            return lFTPOut;
        }
        catch (MalformedURLException e)
        {
            String lMessage = "Could not make connection to " + lUrlErrorMsg
                    + ". URL is malformed. e = " + e.getMessage();
            Logger.GetLogger().Log("Error", lMessage);
            throw new DiagnosticException(lMessage);
        }
        catch (IOException e)
        {
            String lMessage = "Could not make connection to " + lUrlErrorMsg + ". e = "
                    + e.getMessage();
            Logger.GetLogger().Log("Error", lMessage);
            throw new DiagnosticException(lMessage);
        }

    }

    /**
     * Opens an upload of iFileName through FTPClient in passive or active mode. On success the
     * client stays connected and is owned by the returned stream. On any failure it is
     * disconnected and a DiagnosticException is thrown.
     */
    private OutputStream SetupFTP(boolean isPassive, String iFileName) throws DiagnosticException
    {
        // Splits the stored address into host, port and subfolder, alongside the stored user id
        // and the encrypted password.
        StringHelpers.URLParser lURLParser = new StringHelpers.URLParser(GetAddress(), GetUserId(),
                GetPassword());
        final FTPClient lFTPClient = new FTPClient();
        boolean lOpened = false;
        try
        {
            CryptoUtils lCrypto = new CryptoUtils(StringUtils.getConfigString());
            String lDecryptedPWD = lCrypto.decrypt(lURLParser.Password());
            lFTPClient.connect(lURLParser.Host(), lURLParser.Port());
            lFTPClient.login(lURLParser.UserID(), lDecryptedPWD);
        	// The working directory is changed only when the address has a subfolder part, so the
        	// file is stored relative to it.
        	if (!lURLParser.SubFolder().isEmpty())
        		lFTPClient.changeWorkingDirectory(lURLParser.SubFolder());            
            // Choosing the local mode sends no command, so the reply code read next belongs to the
            // last command actually sent: the login, or the change of directory.
            if (isPassive)
            	lFTPClient.enterLocalPassiveMode();
            else
            	lFTPClient.enterLocalActiveMode();            	
            int lFTPReply = lFTPClient.getReplyCode();

            // A failed login or directory change shows up here as a non-2xx reply and is turned
            // into a DiagnosticException.
            if (!FTPReply.isPositiveCompletion(lFTPReply))
            {
                String lMessage = "Could not make FTP connection to Host: " + lURLParser.Host()
                        + " at port: " + lURLParser.Port() + ". Error code: " + lFTPReply;

                throw new DiagnosticException(lMessage);
            }

            // Keeps the control connection alive during a long upload; FTPClient takes the value
            // in seconds.
            lFTPClient.setControlKeepAliveTimeout(60); // ping every 60 seconds; 

            // Binary type stops the server from rewriting line endings in the uploaded bytes.
            lFTPClient.setFileType(FTP.BINARY_FILE_TYPE);

            // Returns null instead of throwing when the server rejects the STOR or the data
            // connection fails; the server's reply code then tells why.
            OutputStream lFtpOut = lFTPClient.storeFileStream(iFileName);

            if (lFtpOut == null)
            {
                int lFTPStoreFileReply = lFTPClient.getReplyCode();
                if (isPassive)
                	throw new DiagnosticException("Cannot send data to Host: " + lURLParser.Host()
                			+ " at port: " + lURLParser.Port() 
                			+ " via passive mode. FTP error code: "  + lFTPStoreFileReply);                	
            	else
                	throw new DiagnosticException("Cannot send data to Host: " + lURLParser.Host()
                			+ " at port: " + lURLParser.Port() 
                			+ " via active mode. FTP error code: "  + lFTPStoreFileReply);
            }

            // Marks that the client now belongs to the returned stream, so the finally block
            // leaves it connected.
            lOpened = true;
            return ClosingUploadStream(lFtpOut, lFTPClient);
        }
        catch (SocketException e)
        {
            String lMessage = "Cannot send data to Host: " + lURLParser.Host() + " at port: "
                    + lURLParser.Port();
            DiagnosticException lEx = new DiagnosticException(lMessage, e);
            throw lEx;
        }
        catch (IOException e)
        {
            String lMessage = "Cannot send data to Host: " + lURLParser.Host() + " at port: "
                    + lURLParser.Port();
            DiagnosticException lEx = new DiagnosticException(lMessage, e);
            throw lEx;
        }
        catch (DiagnosticException e)
        {
        	throw e;
        }
        catch (Throwable t)
        {
            String lMessage = "Cannot send data to Host: " + lURLParser.Host() + " at port: "
                    + lURLParser.Port();
            DiagnosticException lEx = new DiagnosticException(lMessage, t);
            throw lEx;
        }
        finally
        {
            // Disconnects only on failure, and only if a connection was made; a failing disconnect
            // is ignored so the first error is the one reported.
            if (!lOpened && lFTPClient.isConnected())
            {
                try
                {
                    lFTPClient.disconnect();
                }
                catch (IOException e)
                {
                    // ignore
                }
            }
        	// Logged on both success and failure.
        	if (isPassive)
        		Logger.GetLogger().Log("SystemTrace", "Exit the SetupFTP with passive mode.");
        	else
        		Logger.GetLogger().Log("SystemTrace", "Exit the SetupFTP with active mode.");
        }
    }

    /**
     * The user id and password of an FTP URL ("user:password"), percent-encoded, so characters
     * such as '@', ':' or '/' in them stay part of the credentials.
     */
    static String UrlCredentials(String iUserId, String iPassword)
    {
        // URLEncoder writes a space as "+", which a URL would read as a literal plus, so it is
        // changed to "%20". For example, the user "a b@c" becomes "a%20b%40c".
        return URLEncoder.encode(iUserId, StandardCharsets.UTF_8).replace("+", "%20") + ":"
                + URLEncoder.encode(iPassword, StandardCharsets.UTF_8).replace("+", "%20");
    }

    /**
     * The upload stream of iClient that, when closed, finishes the transfer and disconnects iClient.
     */
    static OutputStream ClosingUploadStream(OutputStream iOut, final FTPClient iClient)
    {
        // Wraps the data stream so that closing it also ends the FTP session; the caller must
        // close it, or the client stays connected.
        return new FilterOutputStream(iOut)
        {
            @Override
            public void write(byte[] b, int off, int len) throws IOException
            {
                // Forwards whole arrays in one call; FilterOutputStream would otherwise write them
                // one byte at a time.
                out.write(b, off, len);
            }

            @Override
            public void close() throws IOException
            {
                try
                {
                    // Closes the data stream first so the server ends the transfer;
                    // completePendingCommand then reads the final transfer reply, and would wait
                    // for it if the stream were still open.
                    super.close();
                    iClient.completePendingCommand();
                }
                finally
                {
                    // Runs even if closing or completing throws, so the control connection is
                    // always released.
                    iClient.disconnect();
                }
            }
        };
    }

    @Override
    public OutputStream GetOutputStream(String iFileName) throws DiagnosticException
    {
    	// Thrown unchanged only when mFtpModeOrder is empty; otherwise it is replaced by the
    	// failure of the last mode tried.
    	DiagnosticException lEx = new DiagnosticException("FTP failed");
    	OutputStream lFtpOut = null;
        // Returns the stream of the first mode that works. With the order [PASSIVE, ACTIVE], a
        // passive failure leads to an active attempt; if that also fails, the active error is
        // thrown and the passive one is lost.
        for (FTP_MODE lFtpMode : mFtpModeOrder)
        {
            switch (lFtpMode)
            {
                case PASSIVE:
                    try
                    {
                    	lFtpOut = SetupFTP(true, iFileName);

                        Logger.GetLogger().Log("SystemTrace", "FTP works in passive mode.");
                        return lFtpOut;
                    }
                    catch (DiagnosticException ex)
                    {
                        lEx = ex;
                    }
                    break;
                case ACTIVE:
                    try
                    {
                    	lFtpOut = SetupFTP(false, iFileName);

                        Logger.GetLogger().Log("SystemTrace", "FTP works in active mode.");
                        return lFtpOut;
                    }
                    catch (DiagnosticException ex)
                    {
                        lEx = ex;
                    }
                    break;
                case URL:
                    try
                    {
                        lFtpOut = GetOutputStreamFTPURL(iFileName);

                        Logger.GetLogger().Log("SystemTrace", "FTP URL works.");
                        return lFtpOut;
                    }
                    catch (DiagnosticException ex)
                    {
                        lEx = ex;
                    }
                    break;

            }
        }
        throw lEx;
    }

    @Override
    public void SetDefault(boolean iDefault) throws DiagnosticException
    {
        mDestinationFtpDef.mDefault = iDefault;
    }

    @Override
    public Boolean IsDefault() throws DiagnosticException
    {
        return mDestinationFtpDef.mDefault;
    }

    @Override
    public void Save() throws DiagnosticException
    {
        // Holds the smart-update lock for this call only, so it is released in finally even if the
        // repository call throws.
        LoggingCleaner lCleaner = new LoggingCleaner();

        try
        {
            // Make sure someone else is not currently updating the repository
            ObserverLevels lLevels = new ObserverLevels();
            lLevels.Add("all");
            lLevels.Add("SystemObjectChange");
            lCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels));

            // Resolves the repository from the path given at construction and writes the
            // definition to it.
            IDiagnosticsRepository lRepositoryAPI = DiagnosticsRepositoryFactory
                    .getDiagnosticsRepository(mRepositoryPath);
            lRepositoryAPI.saveObject(mDestinationFtpDef);
        }
        finally
        {
            lCleaner.Clean();
        }
    }

    @Override
    public void Delete() throws DiagnosticException
    {
        LoggingCleaner lCleaner = new LoggingCleaner();

        try
        {
            // Make sure someone else is not currently updating the repository
            ObserverLevels lLevels = new ObserverLevels();
            lLevels.Add("all");
            lLevels.Add("SystemObjectChange");
            // Takes the same lock as Save before removing the definition from the repository.
            lCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels));

            IDiagnosticsRepository lRepositoryAPI = DiagnosticsRepositoryFactory
                    .getDiagnosticsRepository(mRepositoryPath);
            lRepositoryAPI.deleteObject(mDestinationFtpDef);
        }
        finally
        {
            lCleaner.Clean();
        }
    }

    /**
     * Remote object id set by the registry through SetROID; it stays null until then.
     */
    private String mROID;

    @Override
    public String ROID()
    {
        return mROID;
    }

    @Override
    public void SetROID(String iID)
    {
        mROID = iID;
    }

    @Override
    @Deprecated
    public void Finalize()
    {
        Clean();
    }

    @Override
    public String GetRemotableName()
    {
        return "Destination";
    }

    @Override
    public String GetMachineName()
    {
        // Machine name taken from the global state, or an empty string if it was never set.
        return StateContainer.GetGlobalState().GetState("LocalMachineName", "");
    }

    @Override
    public void Clean()
    {
        // Releases the remote registration and drops the system reference; Finalize does the same
        // through this method.
        mCleaner.Clean();
        mSystemImpl = null;
    }

    /*
     * Getting name
     */
    @Override
    public String GetName()
    {
        return mDestinationFtpDef.mName;
    }
    
    /*
     * Setting name
     */
    @Override
    public void SetName(String iName)
    {
        mDestinationFtpDef.mName = iName;
    }
    
	/*
	 * Getting the stored FTP URL
	 */
    @Override
    public String GetAddress()
    {
        return mDestinationFtpDef.mFTPURL;
    }

	/*
	 * Setting the stored FTP URL
	 */
    @Override
    public void SetAddress(String iFTPURL)
    {
        mDestinationFtpDef.mFTPURL = iFTPURL;
    }

    @Override
    public String GetUserId()
    {
        return mDestinationFtpDef.mUserId;
    }

    @Override
    public void SetUserId(String iUserId)
    {
        mDestinationFtpDef.mUserId = iUserId;
    }

    @Override
    public String GetPassword()
    {
        // Returns the stored password, which SetupFTP and GetOutputStreamFTPURL decrypt before
        // use.
        return mDestinationFtpDef.mPassword;
    }

    @Override
    public void SetPassword(String iPassword)
    {
        mDestinationFtpDef.mPassword = iPassword;
    }

    @Override
    public Boolean TestConnection(String hostName, String port, String userID, String decryptedPWD)
            throws ConnectionClosedException, RemoteException, DiagnosticException
    {
        // The implementation does not test connections; DestinationFtpSN answers this call
        // instead.
        throw new UnsupportedOperationException("Method not supported on the Impl.");
    }

    /**
     * Persisted settings of one FTP destination, turned into and read back from a StateContainer
     * string for the repository.
     */
    public static class DestinationFtpDef extends RepositoryObject
    {
        private static final long serialVersionUID = 1L;

        private String mName;
        private String mFTPURL;
        private String mUserId;
        private String mPassword;
        private boolean mDefault;

        public DestinationFtpDef(String iDestinationName, String iFTPURL, String iUserId, String iPassword)
        {
            super(RepositoryObjectType.Destination, RepositoryObjectSubType.DestinationFtp);

            mName = iDestinationName;
            mFTPURL = iFTPURL;
            mUserId = iUserId;
            mPassword = iPassword;
            mDefault = false;
        }

        @Override
        public String getDefinition() throws DiagnosticException
        {
            StateContainer lSC = new StateContainer();

            lSC.AddState("Name", mName);
            lSC.AddState("URL", mFTPURL);
            lSC.AddState("UserID", mUserId);
            lSC.AddState("Password", mPassword);
            lSC.AddState("Default", String.valueOf(mDefault));

            // Stores five keys: Name, URL, UserID, Password and Default, with Default written as
            // "true" or "false".
            return lSC.toString();
        }

        @Override
        public void setDefinition(String iDefinitionXML) throws DiagnosticException
        {
            StateContainer lSC = new StateContainer();
            lSC.Fill(iDefinitionXML);

            mName = lSC.GetState("Name", "");
            mFTPURL = lSC.GetState("URL", "");
            mUserId = lSC.GetState("UserID", "");
            mPassword = lSC.GetState("Password", "");
            // A missing Default key reads as "true", while other missing keys read as empty
            // strings; a definition with only Name and URL therefore loads as the default
            // destination.
            mDefault = Boolean.valueOf(lSC.GetState("Default", "true"));
        }

        void SetDefault(boolean iDefault)
        {
            mDefault = iDefault;
        }
    }
}
