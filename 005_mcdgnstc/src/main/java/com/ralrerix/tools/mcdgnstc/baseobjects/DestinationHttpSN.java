/*
 * Exposes a real DestinationHttp to other processes by forwarding its calls to the wrapped
 * mDestination. Construction happens only through sFunctor, and each new instance registers itself
 * with the RemoteObjectRegistry, with the registration handed to a LoggingCleaner that Clean and
 * Finalize run. Unlike the FTPS variant it keeps no extra state and offers no connection test;
 * GetOutputStream is refused because a stream cannot be handed across processes.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.FunctorSNAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteObjectRegistry;
import com.ralrerix.tools.mcdgnstc.pluginapi.Destination;
import com.ralrerix.tools.mcdgnstc.pluginapi.DestinationHttp;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.io.OutputStream;

public class DestinationHttpSN implements DestinationHttp, DestinationSN, Remotable.SN<DestinationHttp>
{
	static final long serialVersionUID = 1L;

	private DestinationHttp mDestination;

	private final LoggingCleaner mCleaner;
	private String mROID;

	/**
	 * Private, so sFunctor is the only way in; mROID starts null until SetROID assigns it.
	 */
	private DestinationHttpSN(DestinationHttp iDestination) throws RemoteException
	{
		assert iDestination != null ;

		mROID = null;
		mDestination = iDestination;

		mCleaner = new LoggingCleaner();
		// Registration comes last so the registry only receives a fully set-up object, and the
		// returned result goes to mCleaner so that Clean() undoes it.
		mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
	}

	@Override
	public Destination.TYPE GetType()
	{
		return TYPE.HTTP;
	}

	@Override
	public OutputStream GetOutputStream(String iFileName)
		throws DiagnosticException
	{
		// With assertions enabled this raises AssertionError; otherwise the caller gets a
		// RemoteException.
		assert (false) ;
		throw (new RemoteException("Cannot call GetOutputStream() across processes") );
	}

	@Override
	public void SetDefault(boolean iDefault) throws DiagnosticException
	{
		mDestination.SetDefault(iDefault);
	}

	@Override
	public Boolean IsDefault() throws DiagnosticException
	{
		return (mDestination.IsDefault() );
	}

	@Override
	public void Save() throws DiagnosticException
	{
		mDestination.Save();
	}

	@Override
	public void Delete()
		throws DiagnosticException
	{
		mDestination.Delete();
	}

	// ===================================================================================================
	// // Methods related to the Entity interface

	// ===================================================================================================
	@Override
	public String ROID()
	{
		return (mROID);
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

	// ===================================================================================================
	// // Methods related to the Remotable.Populator interface

	// ===================================================================================================
	@Override
	public String GetRemotableName()
	{
		// The same name as the FTPS variant, so the name alone does not tell the destination types
		// apart.
		return ("Destination");
	}

	// ===================================================================================================
	// // Methods related to the Cleaner interface

	// ===================================================================================================
	@Override
	public String GetMachineName()
	{
		return mDestination.GetMachineName();
	}

	@Override
	public void Clean()
	{
		// Runs whatever the cleaner holds, which here is the registry registration added in the
		// constructor.
		mCleaner.Clean();
	}

	@Override
	public String GetName()
		throws DiagnosticException
	{
		return (mDestination.GetName());
	}

	@Override
	public void SetName(String iName)
		throws DiagnosticException
	{
		mDestination.SetName(iName);
	}

	@Override
	public String GetAddress()
		throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		return (mDestination.GetAddress());
	}

	@Override
	public String GetPassword()
		throws ConnectionClosedException, RemoteException, DiagnosticException
	{

		return (mDestination.GetPassword());
	}

	@Override
	public String GetUserId()
		throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		return (mDestination.GetUserId());

	}

	/**
	 * The parameter name does not limit the value: any string is forwarded unchanged to the
	 * wrapped destination.
	 */
	@Override
	public void SetAddress(String iFtpUrl)
		throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		mDestination.SetAddress(iFtpUrl);
	}

	@Override
	public void SetPassword(String iPassword)
		throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		mDestination.SetPassword(iPassword);
	}

	@Override
	public void SetUserId(String iUserId)
		throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		mDestination.SetUserId(iUserId);
	}

	@Override
	public void Set(DestinationHttp iDestinationHttp)
	{
		// Changes only the forwarding target; the registration and ROID stay as they were.
		mDestination = iDestinationHttp;
	}

	/**
	 * Builds instances and rejects a null destination when assertions are on.
	 */
	static public final transient FunctorSNAbstract<DestinationHttp, DestinationHttpSN> sFunctor =
		new FunctorSNAbstract<DestinationHttp, DestinationHttpSN>("DestinationHttp")
		{
			private static final long serialVersionUID = 1L;

			@Override
			public DestinationHttpSN New(DestinationHttp iT) throws RemoteException
			{
				assert iT != null ;
				return new DestinationHttpSN(iT);
			}
		};
}
