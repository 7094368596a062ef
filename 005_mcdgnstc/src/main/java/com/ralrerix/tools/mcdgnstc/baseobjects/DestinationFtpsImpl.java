/*
 * Implements an FTPS upload destination whose settings live in a DestinationFtpsDef repository
 * record. GetOutputStream walks mFtpsModeOrder and calls SetupFTPS once per mode until one returns
 * a stream. SetupFTPS parses the stored address, decrypts the stored password, connects, logs in,
 * optionally changes directory, switches to an encrypted binary transfer and hands the live client
 * to the returned stream. Save and Delete pass the record to the repository at mRepositoryPath.
 * The first two constructors may register the object remotely, and Clean undoes that registration
 * through mCleaner.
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
import com.ralrerix.tools.mcdgnstc.pluginapi.DestinationFtps;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.Vector;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;

/**
 * Implementation of the FTPS destination. The FTPS connection modes are tried
 * in the order given at construction until one succeeds.
 */
public class DestinationFtpsImpl
        implements DestinationFtps
{

	static final long serialVersionUID = 1;

	/**
	 * Every plain getter and setter on this class reads or writes this record directly, and Save
	 * and Delete hand it to the repository as a whole.
	 */
	private final DestinationFtpsDef mDestinationFtpsDef;

	private SystemImpl mSystemImpl;

	private final String mRepositoryPath;

	private final LoggingCleaner mCleaner;

	/**
	 * Sets the order in which GetOutputStream tries connection modes; an empty vector means no
	 * connection is attempted at all.
	 */
	private final Vector<FTPS_MODE> mFtpsModeOrder;

	public enum FTPS_MODE
	{
		PASSIVE, ACTIVE
	}

	/**
	 * The anonymous subclass has an empty body, so the factory is defined entirely by the
	 * Destination type and DestinationFtps subtype it is built with.
	 */
	public static final transient IRepositoryObjectFactory<DestinationFtpsDef> sFactory = new RepositoryObjectFactoryAbstract<DestinationFtpsDef>(
	        RepositoryObjectType.Destination, RepositoryObjectSubType.DestinationFtps)
	{
	};

	public DestinationFtpsImpl(DestinationFtpsDef iDestinationFtpsDef, SystemImpl iSystemImpl, String iRepositoryPath,
	        Vector<FTPS_MODE> iFtpsModeOrder)
	{
		assert (iSystemImpl != null);
		assert (iRepositoryPath != null);
		assert (!iRepositoryPath.equals(""));
		assert (iFtpsModeOrder != null);
		mCleaner = new LoggingCleaner();
		mDestinationFtpsDef = iDestinationFtpsDef;
		mSystemImpl = iSystemImpl;
		mRepositoryPath = iRepositoryPath;
		mFtpsModeOrder = iFtpsModeOrder;
		// The registration handle goes into mCleaner, so Clean is what later releases it.
		if (iSystemImpl.Register())
		{
			// Remotable interface - must register new object
			mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
		}
	}

	public DestinationFtpsImpl(String iDestinationName, SystemImpl iSystemImpl, String iRepositoryPath, String iAddress,
	        String iUserId, String iPassword, Vector<FTPS_MODE> iFtpsModeOrder)
	{
		assert (iDestinationName != null);
		assert (!iDestinationName.equals(""));
		assert (iSystemImpl != null);
		assert (iRepositoryPath != null);
		assert (!iRepositoryPath.equals(""));
		assert (iAddress != null);
		assert (iUserId != null);
		assert (iPassword != null);
		assert (iFtpsModeOrder != null);
		mCleaner = new LoggingCleaner();
		mSystemImpl = iSystemImpl;
		mRepositoryPath = iRepositoryPath;
		// The password is stored as given. SetupFTPS later passes the stored value through
		// CryptoUtils.decrypt, so callers must supply it in encrypted form.
		mDestinationFtpsDef = new DestinationFtpsDef(iDestinationName, iAddress, iUserId, iPassword);
		mFtpsModeOrder = iFtpsModeOrder;
		if (iSystemImpl.Register())
		{
			// Remotable interface - must register new object
			mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
		}
	}

	// Not bound to a system or repository; never registered remotely.
	public DestinationFtpsImpl(DestinationFtpsDef iDestinationFtpsDef, Vector<FTPS_MODE> iFtpsModeOrder)
	{
		assert (iFtpsModeOrder != null);
		mCleaner = new LoggingCleaner();
		mDestinationFtpsDef = iDestinationFtpsDef;
		mSystemImpl = null;
		mRepositoryPath = null;
		mFtpsModeOrder = iFtpsModeOrder;
	}

	@Override
	public Destination.TYPE GetType()
	{
		return Destination.TYPE.FTPS;
	}

	/**
	 * Makes one upload attempt in the given mode and returns an open stream for iFileName. Every
	 * failure, including unexpected throwables, reaches the caller as a DiagnosticException.
	 */
	private OutputStream SetupFTPS(boolean isPassive, String iFileName) throws DiagnosticException
	{
		String lMessage;

		StringHelpers.URLParser lURLParser = new StringHelpers.URLParser(this.GetAddress(), this.GetUserId(), this.GetPassword());
		final FTPSClient lFTPsClient = new FTPSClient();
		// Set only after a stream has been obtained; the finally block uses it to decide whether
		// the connection must be torn down here.
		boolean lOpened = false;
		try
		{

			CryptoUtils lCrypto = new CryptoUtils(StringUtils.getConfigString());
			String lDecryptedPWD = lCrypto.decrypt(lURLParser.Password());
			lFTPsClient.connect(lURLParser.Host(), lURLParser.Port());
			lFTPsClient.login(lURLParser.UserID(), lDecryptedPWD);

			// Change to the target directory after logging in.
			if (!lURLParser.SubFolder().isEmpty())
			{
				// The boolean result is not used here; the reply code read below is the one
				// produced by this command.
				lFTPsClient.changeWorkingDirectory(lURLParser.SubFolder());
			}

			// These calls only change client-side state in commons-net. The reply code read next
			// therefore still belongs to the last command sent: the login, or the directory change
			// when a subfolder is set.
			if (isPassive)
			{
				lFTPsClient.enterLocalPassiveMode();
			}
			else
			{
				lFTPsClient.enterLocalActiveMode();
			}

			// Receive the FTPs connection status
			int lFTPsReply = lFTPsClient.getReplyCode();

			if (!FTPReply.isPositiveCompletion(lFTPsReply))
			{
				lMessage = "Could not make FTPs connection to Host: " + lURLParser.Host() + " at port: "
				        + lURLParser.Port() + ". Error code: " + lFTPsReply;

				throw new DiagnosticException(lMessage);
			}

			// Set 60 second timer
			lFTPsClient.setControlKeepAliveTimeout(60);
			// PBSZ 0 followed by PROT P is the standard FTPS sequence that asks for a protected
			// data channel; it must be sent before the transfer starts.
			lFTPsClient.execPBSZ(0);
			lFTPsClient.execPROT("P");
			lFTPsClient.setFileType(FTPClient.BINARY_FILE_TYPE);
			OutputStream lFtpsOut = lFTPsClient.storeFileStream(iFileName);
			// A null stream means the server refused the transfer. The message names the mode, so
			// GetOutputStream's final error shows which attempt failed.
			if (lFtpsOut == null)
			{
				int lFTPsStoreFileReply = lFTPsClient.getReplyCode();
				if (isPassive)
				{
					throw new DiagnosticException("Cannot send data to Host: " + lURLParser.Host() + " at port: "
					        + lURLParser.Port() + " via passive mode. FTPs error code: " + lFTPsStoreFileReply);
				}
				else
				{
					throw new DiagnosticException("Cannot send data to Host: " + lURLParser.Host() + " at port: "
					        + lURLParser.Port() + " via active mode. FTPs error code: " + lFTPsStoreFileReply);
				}
			}

			lOpened = true;
			// The client stays connected and is passed on together with the stream; closing both
			// is left to DestinationFtpImpl.ClosingUploadStream.
			return DestinationFtpImpl.ClosingUploadStream(lFtpsOut, lFTPsClient);
		}
		catch (SocketException e)
		{
			// SocketException must be caught before IOException because it is a subclass. Both get
			// the same message, with the cause attached.
			lMessage = "Cannot send data to Host: " + lURLParser.Host() + " at port: " + lURLParser.Port();
			DiagnosticException lEx = new DiagnosticException(lMessage, e);
			throw lEx;
		}
		catch (IOException e)
		{
			lMessage = "Cannot send data to Host: " + lURLParser.Host() + " at port: " + lURLParser.Port();
			DiagnosticException lEx = new DiagnosticException(lMessage, e);
			throw lEx;
		}
		catch (DiagnosticException e)
		{
			// Rethrown unchanged, so the reply-code messages built above are not rewrapped by the
			// Throwable branch below.
			throw e;
		}
		catch (Throwable t)
		{
			lMessage = "Cannot send data to Host: " + lURLParser.Host() + " at port: " + lURLParser.Port();
			DiagnosticException lEx = new DiagnosticException(lMessage, t);
			throw lEx;
		}
		finally
		{
			// Only a connection that never produced a stream is closed here. A failure to
			// disconnect is swallowed so that it cannot replace the exception already in flight.
			if (!lOpened && lFTPsClient.isConnected())
			{
				try
				{
					lFTPsClient.disconnect();
				}
				catch (IOException e)
				{
					// ignore
				}
			}
			// Runs on every exit, so the trace log records each attempt whether it succeeded or
			// failed.
			if (isPassive)
			{
				Logger.GetLogger().Log("SystemTrace", "Exit the SetupFTPS with passive mode.");
			}
			else
			{
				Logger.GetLogger().Log("SystemTrace", "Exit the SetupFTPS with active mode.");
			}
		}
	}

	@Override
	public OutputStream GetOutputStream(String iFileName) throws DiagnosticException
	{
		DiagnosticException lEx;
		// This placeholder is thrown only if the loop makes no attempt, for example when the list
		// is empty; otherwise the latest failure replaces it.
		lEx = new DiagnosticException("FTPs failed");
		// For example, with the order [PASSIVE, ACTIVE], a passive failure is kept and ACTIVE is
		// tried next. If ACTIVE succeeds, its stream is returned; if it also fails, its exception
		// is thrown rather than the passive one.
		for (FTPS_MODE lFtpsMode : mFtpsModeOrder)
		{

			switch (lFtpsMode)
			{
				case PASSIVE:
					try
					{
						OutputStream lFtpsOut = this.SetupFTPS(true, iFileName);
						Logger.GetLogger().Log("SystemTrace", "FPTs works in passive mode.");
						return lFtpsOut;
					}
					catch (DiagnosticException ex)
					{
						lEx = ex;
					}
					break;
				case ACTIVE:
					try
					{
						OutputStream lFtpsOut = this.SetupFTPS(false, iFileName);
						Logger.GetLogger().Log("SystemTrace", "FPTs works in active mode.");
						return lFtpsOut;
					}
					catch (DiagnosticException ex)
					{
						lEx = ex;
					}
					break;
				default:
					break;
			}
		}
		throw lEx;
	}

	@Override
	public void SetDefault(boolean iDefault) throws DiagnosticException
	{
		mDestinationFtpsDef.mDefault = iDefault;
	}

	@Override
	public Boolean IsDefault() throws DiagnosticException
	{
		return mDestinationFtpsDef.mDefault;
	}

	@Override
	public void Save() throws DiagnosticException
	{
		// The smart-update handle for the "all" and "SystemObjectChange" levels is held only while
		// the save runs. It is released in finally, even when the repository call throws.
		LoggingCleaner lCleaner = new LoggingCleaner();
		try
		{
			ObserverLevels lLevels = new ObserverLevels();
			lLevels.Add("all");
			lLevels.Add("SystemObjectChange");
			lCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels));
			IDiagnosticsRepository lRepositoryAPI = DiagnosticsRepositoryFactory
			        .getDiagnosticsRepository(mRepositoryPath);
			lRepositoryAPI.saveObject(mDestinationFtpsDef);
		}
		finally
		{
			lCleaner.Clean();
		}
	}

	@Override
	public void Delete() throws DiagnosticException
	{
		// Follows the same pattern as Save: the handle is acquired first and released in finally,
		// whatever deleteObject does.
		LoggingCleaner lCleaner = new LoggingCleaner();
		try
		{
			ObserverLevels lLevels = new ObserverLevels();
			lLevels.Add("all");
			lLevels.Add("SystemObjectChange");
			lCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels));
			IDiagnosticsRepository lRepositoryAPI = DiagnosticsRepositoryFactory
			        .getDiagnosticsRepository(mRepositoryPath);
			lRepositoryAPI.deleteObject(mDestinationFtpsDef);
		}
		finally
		{
			lCleaner.Clean();
		}
	}

	// ======================================================================================
	//
	// Interface
	//
	// ======================================================================================

	public String ROID()
	{
		return mROID;
	}

	public void SetROID(String iID)
	{
		// Stores whatever id it is given; ROID returns it unchanged, and it stays null until this
		// is called.
		mROID = iID;
	}

	private String mROID;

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
		// Reads the process-wide LocalMachineName state, defaulting to an empty string, rather
		// than anything stored on this object.
		return StateContainer.GetGlobalState().GetState("LocalMachineName", "");
	}

	@Override
	public void Clean()
	{
		// Releases whatever mCleaner holds, such as the remote registration, then drops the system
		// reference.
		mCleaner.Clean();
		mSystemImpl = null;
	}

	public String GetName()
	{
		return mDestinationFtpsDef.mName;
	}

	public void SetName(String iName)
	{
		mDestinationFtpsDef.mName = iName;
	}

	public String GetUserId()
	{
		return mDestinationFtpsDef.mUserId;
	}

	public void SetUserId(String iUserId)
	{
		mDestinationFtpsDef.mUserId = iUserId;
	}

	public String GetPassword()
	{
		return mDestinationFtpsDef.mPassword;
	}

	public void SetPassword(String iPassword)
	{
		mDestinationFtpsDef.mPassword = iPassword;
	}

	/**
	 * Holds the repository record for one FTPS destination. getDefinition and setDefinition
	 * convert it to and from StateContainer text under the keys Name, FTPsURL, UserID, Password
	 * and Default.
	 */
	public static class DestinationFtpsDef
	        extends RepositoryObject
	{

		private static final long serialVersionUID = 1;

		private String mName;
		private String mAddress;
		private String mUserId;
		private String mPassword;
		private boolean mDefault;

		public DestinationFtpsDef(String iDestinationName, String iAddress, String iUserId, String iPassword)
		{
			super(RepositoryObjectType.Destination, RepositoryObjectSubType.DestinationFtps);
			mName = iDestinationName;
			mAddress = iAddress;
			mUserId = iUserId;
			mPassword = iPassword;
			// A definition built by this constructor starts out as non-default.
			mDefault = false;
		}

		@Override
		public String getDefinition() throws DiagnosticException
		{
			StateContainer lSC = new StateContainer();
			lSC.AddState("Name", mName);
			lSC.AddState("FTPsURL", mAddress);
			lSC.AddState("UserID", mUserId);
			lSC.AddState("Password", mPassword);
			lSC.AddState("Default", String.valueOf(mDefault));
			return lSC.toString();
		}

		@Override
		public void setDefinition(String iDefinitionXML) throws DiagnosticException
		{
			StateContainer lSC = new StateContainer();
			lSC.Fill(iDefinitionXML);
			mName = lSC.GetState("Name", "");
			mAddress = lSC.GetState("FTPsURL", "");
			mUserId = lSC.GetState("UserID", "");
			mPassword = lSC.GetState("Password", "");
			// A missing Default key reads as true, unlike the constructor's false, so a stored
			// definition without the key loads as the default destination.
			mDefault = Boolean.valueOf(lSC.GetState("Default", "true"));
		}

		void SetDefault(boolean iDefault)
		{
			mDefault = iDefault;
		}
	}

	@Override
	public String GetAddress() throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		return mDestinationFtpsDef.mAddress;
	}

	@Override
	public void SetAddress(String address) throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		mDestinationFtpsDef.mAddress = address;
	}

	@Override
	public Boolean TestConnection(String hostName, String port, String userID, String decryptedPWD)
	        throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		// Always throws an unchecked exception on this class and never returns a result.
		throw new UnsupportedOperationException("Method not supported on the Impl.");
	}

} // End class: DestinationFtpsImpl
