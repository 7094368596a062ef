/*
 * Wraps a DestinationFtp as a remotable object. Nearly every call is forwarded to the wrapped
 * instance, which Set can replace. The instance registers itself with the remote object registry
 * as soon as it is built, and Clean releases that registration. TestConnection is handled here
 * instead, through FTPTester and the FTP mode order taken from the current system when the wrapper
 * is built.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.FunctorSNAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteObjectRegistry;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.InstallationContextHelper;
import com.ralrerix.tools.mcdgnstc.gui.components.FTPTester;
import com.ralrerix.tools.mcdgnstc.pluginapi.Destination;
import com.ralrerix.tools.mcdgnstc.pluginapi.DestinationFtp;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemFactory;

import java.io.OutputStream;
import java.util.Vector;

public class DestinationFtpSN implements DestinationFtp, DestinationSN, 
										 Remotable.SN<DestinationFtp>
{
	static final long serialVersionUID = 1L;
	private DestinationFtp mDestination;
	/**
	 * Transient, so it is not part of serialized state. It is read from the SystemSN once at
	 * construction and used only by TestConnection.
	 */
	private final transient Vector<DestinationFtpImpl.FTP_MODE> mFtpModeOrder;
	
	private final LoggingCleaner mCleaner;
	
	/**
	 * Functor used by the remote layer to wrap a DestinationFtp in a new DestinationFtpSN under
	 * the name "DestinationFtp".
	 */
	public static final transient FunctorSNAbstract<DestinationFtp, DestinationFtpSN> sFunctor = 
													new FunctorSNAbstract<DestinationFtp, DestinationFtpSN>("DestinationFtp")
																	{
																		private static final long serialVersionUID = 1L;
																		@Override
																		public DestinationFtpSN New(DestinationFtp iT) throws  RemoteException
																		{
																			assert (iT != null);
																			
																			return new DestinationFtpSN(iT);
																		}
																	};

	/**
	 * Private, so instances are made only through sFunctor.New.
	 */
	private DestinationFtpSN(DestinationFtp iDestination) throws RemoteException
	{
		assert (iDestination != null);
		
		mROID = null;
		
		mDestination = iDestination;
		
		SystemSN lSystemSN = null;
		
		com.ralrerix.tools.mcdgnstc.pluginapi.System lSystem = SystemFactory.GetSystem();
		
		// The mode order is available only when the current system is a SystemSN; otherwise it
		// stays null and an assertion fires if assertions are on.
		if (lSystem instanceof SystemSN)
		{
			lSystemSN = (SystemSN) lSystem;
			
			mFtpModeOrder = lSystemSN.GetFtpModeOrder();
		}
		else
		{
			assert (false);
			mFtpModeOrder = null;
		}
		
		mCleaner = new LoggingCleaner();
		// Registers with the remote registry at once and keeps the handle so Clean can release it.
		mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
	}
	
	@Override
	public TYPE GetType()
	{
		return Destination.TYPE.FTP;
	}

	@Override
	public OutputStream GetOutputStream(String iFileName) throws DiagnosticException
	{
		// Delegates to the wrapped destination, which chooses the mode and owns the connection
		// behind the returned stream.
		return mDestination.GetOutputStream(iFileName);
	}

	@Override
	public void SetDefault(boolean iDefault) throws DiagnosticException
	{
		mDestination.SetDefault(iDefault);
	}

	@Override
	public Boolean IsDefault() throws DiagnosticException
	{
		return mDestination.IsDefault();
	}

	@Override
	public void Save() throws DiagnosticException
	{
		mDestination.Save();
	}

	@Override
	public void Delete() throws DiagnosticException
	{
		mDestination.Delete();
	}

    private String mROID;

	@Override
	public String ROID()
	{
		return mROID;
	}

	@Override
	public void SetROID(String iROID)
	{
		mROID = iROID;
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
		// Reports the wrapped destination's machine name, not one of its own.
		return mDestination.GetMachineName();
	}

	@Override
	public void Clean()
	{
		// Releases only this wrapper's registration; the wrapped destination keeps its own.
		mCleaner.Clean();	
	}

	@Override
	public String GetName() throws DiagnosticException 
	{
		return mDestination.GetName();
	}

	@Override
	public void SetName(String iName) throws DiagnosticException 
	{
		mDestination.SetName(iName);
	}
	
	@Override
	public String GetAddress() throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		return mDestination.GetAddress();
	}

	@Override
	public String GetPassword() throws ConnectionClosedException,
			RemoteException, DiagnosticException
	{
		return mDestination.GetPassword();
	}

	@Override
	public String GetUserId() throws ConnectionClosedException,
			RemoteException, DiagnosticException
	{
		return mDestination.GetUserId();
	}

	@Override
	public void SetAddress(String iFtpUrl) throws ConnectionClosedException,
			RemoteException, DiagnosticException
	{
		mDestination.SetAddress(iFtpUrl);
	}

	@Override
	public void SetPassword(String iPassword) throws ConnectionClosedException,
			RemoteException, DiagnosticException
	{
		mDestination.SetPassword(iPassword);
	}

	@Override
	public void SetUserId(String iUserId) throws ConnectionClosedException,
			RemoteException, DiagnosticException
	{
		mDestination.SetUserId(iUserId);
	}

	@Override
	public void Set(DestinationFtp iDestinationFtp)
	{
		// Retargets every later delegated call; the registration and mode order stay unchanged.
		mDestination = iDestinationFtp;
	}

	@Override
	public Boolean TestConnection(String hostName, String port, String userID, String decryptedPWD)
			throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		// The port is parsed here, so "21" becomes 21 and a non-numeric value throws
		// NumberFormatException. The test writes a file named "TestFile" under the diagnostics
		// install path, using the captured mode order.
		return FTPTester.test(InstallationContextHelper.getDiagnosticsInstallPath(), "TestFile", hostName, Integer.parseInt(port), userID, decryptedPWD, mFtpModeOrder);
	}

}
