/*
 * Client-side proxy for a file destination, built from a managed connection, a remote object id
 * and a machine name. Apart from the type, all behaviour comes from DestinationStub. GetType
 * returns FILE directly, and Finalize and Clean fall through to the base class cleanup.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.FunctorAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Destination;
import com.ralrerix.tools.mcdgnstc.pluginapi.DestinationFile;

public class DestinationFileStub 
extends DestinationStub implements DestinationFile
{
	static final long serialVersionUID = 1L;
	public DestinationFileStub(ConnectionWrapperManaged iConnectionWrapper, String iROID, String iMachine) 
	throws RemoteException
	{
		super(iConnectionWrapper,iROID,iMachine);
	}
	/**
	 * Factory that requires a non-null connection and ROID; the machine name is passed through
	 * unchecked.
	 */
	public static final transient FunctorAbstract<DestinationFile, DestinationFileStub> sFunctor
	= new FunctorAbstract<DestinationFile, DestinationFileStub>()
	{
		private static final long serialVersionUID = 1L;

		public DestinationFileStub New(
			ConnectionWrapperManaged iConnectionWrapper, String iROID, String iMachineName) 
		throws RemoteException
		{
			assert iConnectionWrapper != null;
			assert iROID != null;
			return new DestinationFileStub(iConnectionWrapper, iROID,iMachineName);
		}
	};



	/**
	 * Returns a constant, so no call is made over the connection.
	 */
	public Destination.TYPE GetType()
	{
		return Destination.TYPE.FILE;
	}

	@Deprecated @SuppressWarnings("deprecation")
	public void Finalize()
	{
		// Goes through Clean, which only runs the base class cleanup.
		Clean();
	}


	public void Clean()
	{
		super.Clean();
	}
}
