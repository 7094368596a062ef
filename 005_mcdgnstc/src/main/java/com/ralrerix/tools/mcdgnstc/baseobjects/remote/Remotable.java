package com.ralrerix.tools.mcdgnstc.baseobjects.remote;

import com.ralrerix.tools.mautils.utilities.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.ConnectionManagerClient;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;

import java.io.Serializable;

/**
 * Interface for all remote accessible objects. 
 * Use the interfaces Multiton and Singleton. 
 * */
public interface Remotable extends Cleanable {
	/**
	 * Multiton interface, an instance per parameter. Valid parameters are for example, a node name and an id 
	 * to represent which parts of the node this instance accesses. 
	 * Can be used to separate access per node and object type within a node. 
	 * */
	public interface Multiton extends Remotable {
		
		/**
		 * Identifies which part of the node this instance accesses; part of the serial number
		 * cache key.
		 */
		String ROID();
		void SetROID(String iROID);

		/** Functor interface to get instances. Created per class you want to access as a Multiton. **/
		public interface Functor<TParent extends Remotable.Multiton, T extends TParent> extends java.io.Serializable, Observer { 
			/**
			 * New always builds an instance, Create may return a cached one, CreateWithoutCache
			 * builds one and skips the cache.
			 */
			T New(ConnectionWrapperManaged iCWM, String iMachineName, String iROID) throws RemoteException;
			TParent Create(ConnectionWrapperManaged iCWM, String iMachineName, String iROID) throws RemoteException;
			TParent CreateWithoutCache(ConnectionWrapperManaged iCWM, String iMachineName, String iROID) throws RemoteException;
		}
		
		/** Functor interface to get instances. Created per class you want to access as a Multiton. Separates the Multiton id to be able to handle a fully qualified path as a roid. **/
		public interface FunctorSN<T extends Remotable.Multiton, U extends Multiton> extends java.io.Serializable, Observer {
			U New(T iT) throws RemoteException;
			/**
			 * The first argument is the name that goes into the cache key next to the multiton's
			 * ROID, so a full path can serve as the ROID.
			 */
			U Create(String iMachine, T iT) throws RemoteException;
			U CreateWithoutCache(String iMachine, T iT) throws RemoteException;
		}
	}

	public interface Singleton extends Remotable {
		public interface Functor<TParent extends Remotable.Singleton, T extends TParent> extends Serializable, Observer {
			public T Create(ConnectionManagerClient iConnectionManager, ConnectionWrapperManaged iCWM, String iMachineName) throws RemoteException, ConnectionClosedException, DiagnosticException;
			public T New(ConnectionManagerClient iConnectionManager, ConnectionWrapperManaged iCWM) throws RemoteException, ConnectionClosedException, DiagnosticException;
		}
	}
	
	/** Interface to override for fetching the name that is the key in the factory that creates all instances of that class. Used for recreating accessors on the client side. **/
	String GetRemotableName();
	String GetMachineName();

	/** Please use Clean instead **/
	@Deprecated
	public void Finalize();

	/**
	 * stub for multiton
	 */
	public interface Stub extends Multiton {
		/**
		 * Lets a cached stub be reused with a new connection.
		 */
		public void SetConnectionWrapper(ConnectionWrapperManaged iCW);
	}
	
	/**
	 * Serial Number object for Multiton
	 */
	interface SN<W> extends Multiton {
		/**
		 * Rebinds the serial number object to the instance it describes; called on every cache
		 * hit.
		 */
		public void Set(W iT);
	}
	
    public interface SingletonStub extends Singleton {
    	/**
    	 * Called on each cache hit so a reused singleton stub uses the caller's connection.
    	 */
    	public void SetConnectionWrapper(final ConnectionWrapperManaged iCW);
    }
}
