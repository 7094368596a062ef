/*
 * Forwards DestinationEmail calls from the remote side to a wrapped destination, so an
 * implementation living in this process can be driven over a connection. Instances come only from
 * sFunctor, registered under the name "DestinationEmail". Each new instance registers itself with
 * the remote object registry and keeps the result in a cleaner, which Clean releases. Set swaps
 * the wrapped target without registering again. GetOutputStream does not forward and throws a
 * RemoteException instead.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.FunctorSNAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteObjectRegistry;
import com.ralrerix.tools.mcdgnstc.pluginapi.Destination;
import com.ralrerix.tools.mcdgnstc.pluginapi.DestinationEmail;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.io.OutputStream;

public class DestinationEmailSN implements DestinationEmail, DestinationSN, Remotable.SN<DestinationEmail>
{
	static final long serialVersionUID = 1;

	/**
	 * New requires a non-null target and returns a freshly registered wrapper around it.
	 */
	public static final transient FunctorSNAbstract<DestinationEmail, DestinationEmailSN> sFunctor = new FunctorSNAbstract<DestinationEmail, DestinationEmailSN>("DestinationEmail")
	{
		private static final long serialVersionUID = 1;

		@Override
		public DestinationEmailSN New(DestinationEmail iT) throws RemoteException
		{
			assert iT != null;
			return(new DestinationEmailSN(iT));
		}
	};

	private DestinationEmail mDestination;
	
	private final LoggingCleaner mCleaner;

	private String mROID;

	/**
	 * Private, so the functor is the only way to create one, and registration in the constructor
	 * means every instance is registered from the start.
	 */
	private DestinationEmailSN(DestinationEmail iDestination) throws RemoteException
	{
		assert iDestination != null;

		mROID = null;
		mDestination = iDestination;
		mCleaner = new LoggingCleaner();
		mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
	}
	
	@Override
	public Destination.TYPE GetType()
	{
		return(Destination.TYPE.EMAIL);
	}

	@Override
	public OutputStream GetOutputStream(String iFileName) throws DiagnosticException
	{
		// With assertions enabled this fails as an AssertionError; without them the
		// RemoteException below is thrown.
		assert false;
		throw new RemoteException("Cannot call GetOutputStream() across processes");
	}
	
	@Override
	public void SetDefault(boolean iDefault) throws DiagnosticException
	{
		mDestination.SetDefault(iDefault);
	}

	@Override
	public Boolean IsDefault() throws DiagnosticException
	{
		return(mDestination.IsDefault());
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

	@Override
	public String ROID()
	{
		return(mROID);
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
		// Same name that DestinationEmailImpl reports, so both sides answer to "Destination".
		return("Destination");
	}
	
	@Override
	public String GetMachineName()
	{
		// Reports the wrapped object's machine, not a name of this wrapper's own.
		return(mDestination.GetMachineName());
	}

	/**
	 * Undoes only this wrapper's registration; the wrapped destination is not cleaned.
	 */
	@Override
	public void Clean()
	{
		mCleaner.Clean();
	}

	@Override
	public String GetName() throws DiagnosticException
	{
		return(mDestination.GetName());
	}

	@Override
	public void SetName(String iName) throws DiagnosticException
	{
		mDestination.SetName(iName);
	}

	@Override
	public String GetAddress() throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		return(mDestination.GetAddress());
	}

	@Override
	public String GetPassword() throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		return(mDestination.GetPassword());
	}

	@Override
	public String GetUserId() throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		return(mDestination.GetUserId());
	}

	@Override
	public void SetAddress(String iFtpUrl) throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		mDestination.SetAddress(iFtpUrl);
	}

	@Override
	public void SetPassword(String iPassword) throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		mDestination.SetPassword(iPassword);
	}

	@Override
	public void SetUserId(String iUserId) throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		mDestination.SetUserId(iUserId);
	}

	@Override
	public void Set(DestinationEmail iDestinationEmail)
	{
		mDestination = iDestinationEmail;
	}
}
