/*
 * Server-side wrapper that registers itself with the remote object registry and forwards each
 * DestinationFile call to a wrapped destination. Instances are made only through sFunctor, because
 * the constructor is private. GetOutputStream is refused because a stream cannot cross processes.
 * Set can swap the target at any time without touching the registration.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.FunctorSNAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteObjectRegistry;
import com.ralrerix.tools.mcdgnstc.pluginapi.Destination;
import com.ralrerix.tools.mcdgnstc.pluginapi.DestinationFile;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.io.OutputStream;

public class DestinationFileSN 
implements DestinationFile, DestinationSN, Remotable.SN<DestinationFile>
{
	static final long serialVersionUID = 1L;
	/**
	 * Forwarding target; it is not final so that Set can replace it.
	 */
	private DestinationFile mDestination;
	private final LoggingCleaner mCleaner;
	private String mROID;


	public Destination.TYPE GetType()
	{
		return Destination.TYPE.FILE;
	}


	public OutputStream GetOutputStream(String iFileName) throws DiagnosticException
	{
		// With assertions enabled, any call fails here; otherwise the method throws a
		// RemoteException.
		assert false;
		throw new RemoteException("Cannot call GetOutputStream() across processes");
	}


	public void SetDefault(boolean iDefault) throws DiagnosticException
	{
		mDestination.SetDefault(iDefault);
	}








	public Boolean IsDefault() throws DiagnosticException
	{
		return mDestination.IsDefault();
	}





	public void Save() throws DiagnosticException
	{
		mDestination.Save();
	}

	public void Delete() throws DiagnosticException
	{
		mDestination.Delete();
	}
	//   ///////////////////////////////////////////////////////////////////////////
	//
	//		REGION: Remotable
	//
	//   ///////////////////////////////////////////////////////////////////////////





	private DestinationFileSN(DestinationFile iDestination)
	throws RemoteException
	{
		assert iDestination != null;
		mROID = null;
		mDestination = iDestination;
		mCleaner = new LoggingCleaner();
		// Registration happens at construction, and its handle is kept so that Clean removes it;
		// mROID stays null until SetROID is called.
		mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
	}
	/**
	 * Changes only the forwarding target; the ROID and the registration stay the same.
	 */
	public void Set(DestinationFile iDestination)
	{
		mDestination = iDestination;
	}

	/**
	 * Factory registered under the name "DestinationFile"; it is the only way outside this class
	 * to build a wrapper around a destination.
	 */
	public static final transient FunctorSNAbstract<DestinationFile, DestinationFileSN> sFunctor = new FunctorSNAbstract<DestinationFile, DestinationFileSN>(
		"DestinationFile")
	{
		private static final long serialVersionUID = 1L;

		public DestinationFileSN New(DestinationFile iT) throws RemoteException
		{
			assert iT != null;
			return new DestinationFileSN(iT);
		}
	};

	public String ROID()
	{
		return mROID;
	}
	public void SetROID(String iROID)
	{
		mROID = iROID;
	}
	@Deprecated @SuppressWarnings("deprecation")
	public void Finalize()
	{
		Clean();
	}
	public String GetRemotableName()
	{
		return "Destination";
	}





	public String GetMachineName()
	{
		// Reports the wrapped destination's machine, not the machine this wrapper runs on.
		return mDestination.GetMachineName();
	}
	public void Clean()
	{
		// Releases only this wrapper's registration; the wrapped destination is not cleaned.
		mCleaner.Clean();
	}

	public String GetName() throws DiagnosticException
	{
		return mDestination.GetName();
	}



	public void SetName(String iName) throws DiagnosticException
	{
		mDestination.SetName(iName);
	}




	public String GetAddress() throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		return mDestination.GetAddress();
	}




	public void SetAddress(String iFileUrl) throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		mDestination.SetAddress(iFileUrl);
	}
}
