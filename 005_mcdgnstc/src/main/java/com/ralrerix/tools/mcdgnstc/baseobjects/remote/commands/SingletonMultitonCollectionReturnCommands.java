package com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.StringHelpers;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Command;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.CommandAttributes;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteObjectRegistry;
import com.ralrerix.tools.mcdgnstc.pluginapi.AlreadyExistsException;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.IncorrectAccessCodeException;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotFoundException;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.cmdmgr.RemoteExecutorException;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class SingletonMultitonCollectionReturnCommands
{
	/**
	 * This is an abstract class shared by all of the different parameter variants of the general class of methods of a singleton that return Collections of Multitons
	 */
	@SuppressWarnings({ "unchecked", "rawtypes"})
	private static abstract class SingletonMultitonCollectionReturnAbstract<TSingleton extends Remotable.Singleton, TReturn extends Remotable.Multiton, TReturnStub extends TReturn> 
							implements Command, CommandInternalMethods
	{
		static final long serialVersionUID = 1L;

		/**
		 * ROID and machine name of one returned Multiton; serializable so the command can carry it back to the client side.
		 */
		private static class ROIDMachinePair implements Serializable
		{
			static final long serialVersionUID = 1L;
			
			public final String	mROID;
			public final String mMachineName;
			
			public ROIDMachinePair(String iROID, String iMachineName)
			{
				assert iROID != null;
				assert iMachineName != null;
				
				mROID = iROID;
				mMachineName = iMachineName;
			}
		}

		// this contains the collection of objects to return.
		private Collection<ROIDMachinePair> mReturnObjectROIDMachinePairs; 
	
		private final String				mMethodName;
		private final String				mSingletonName;
		private final String				mCommandName;
		
		private Remotable.Multiton.Functor<TReturn, TReturnStub>		mReturnStubFunctor;
	
		// each command has an error.
		private DiagnosticException	mEx;
		
		final long	mSerialVersionUID;	
	
		private String				mPacketID;
		
	
		/**
		 * A command encapsulates the entire Remote Run of the singleton method. The method of the singleton should return a collection of Multiton objects, whose ROIDs and machine names are stored inside this command so they can be returned to the client side.
		 * @param iMethodName - name of the method to call inside the singleton
		 * @param iSingletonName - ROID of the singleton object
		 */
		public SingletonMultitonCollectionReturnAbstract(String iMethodName, String iSingletonName, Remotable.Multiton.Functor<TReturn, TReturnStub> iReturnStubFunctor, long iSerialVersionUID)
		{
			assert iMethodName != null;
			assert iSingletonName != null;
			assert iReturnStubFunctor != null;
	
			mMethodName = iMethodName;
			mSingletonName = iSingletonName;
			// Example: singleton "Repo" with method "List" gives the command name
			// "Repo_List_Command".
			mCommandName = iSingletonName + "_" + iMethodName + "_Command";
			
			mReturnStubFunctor = iReturnStubFunctor;
	
			mEx = null;
	
			mSerialVersionUID = iSerialVersionUID;
			// Each new command instance gets its own packet ID; GenerateNewPacketID replaces it
			// for retries.
			mPacketID = StringHelpers.GenerateGUID();
			
			mReturnObjectROIDMachinePairs = null;
		}	
	
	
		@Override
		public String GetCommandName()
		{
			return mCommandName;
		}
		
		@Override
		public String GetCommandVersion()
		{
			return Long.toString(mSerialVersionUID);
		}
	
	
	
		/**
		 * RemoteRun() is executed on the Target side.
		 */
		@SuppressWarnings("rawtypes")
		@Override
		public void RemoteRun()
		{
			// Look up singleton object (in the ROR on the target side)
			RemoteObjectRegistry		lROR				= RemoteObjectRegistry.GetRemoteObjectRegistry();
			TSingleton					lTSingleton			= (TSingleton)lROR.GetSingletonRemoteObject(mSingletonName);
			
			if (lTSingleton == null)
			{
				// Falls back to an empty machine name when the global state has none.
				String	lLocalMachineName	= StateContainer.GetGlobalState().GetState("LocalMachineName", "");
				this.mEx = new DiagnosticException("Machine="+lLocalMachineName+", Class="+mSingletonName+", Method="+mMethodName+", Command="+mCommandName);
				this.mEx.AddMessage("The object is not in the ROR so it cannot be Run.");
				return;		
			}
			
			// collects the ROID/machine pairs of the objects returned by the method
			mReturnObjectROIDMachinePairs = new Vector<ROIDMachinePair>();
			
			// use reflection to get the method off the singleton object
			Method		lMethod				= null;
			try
			{
				Class<?>[]	lParameterTypes 	= GetParameterTypes();
				// getDeclaredMethod looks only at methods declared directly on the runtime class.
				// The parameter types must match the declared signature exactly, or
				// NoSuchMethodException is raised.
				lMethod 						= lTSingleton.getClass().getDeclaredMethod(mMethodName, lParameterTypes);
				
			} catch (NoSuchMethodException e) {
				String	lErrorMessage	= "No such method " + mSingletonName + "." + mMethodName + ". " + e.toString();
				this.mEx = new DiagnosticException(lErrorMessage);
				Logger.GetLogger().Log("CommandRunErrors", lErrorMessage);
				return;
			} catch (DiagnosticException ex) {
				this.mEx = ex;
				Logger.GetLogger().Log("CommandRunErrors", ex.getLocalizedMessage());
				return;
			} catch (Throwable ex) {
				this.mEx = new DiagnosticException("Could not RemoteRun. Error while looking for method "+ mSingletonName + "." + mMethodName + ". ", ex);
				Logger.GetLogger().Log("CommandRunErrors", mEx.getLocalizedMessage());
				Logger.GetLogger().Log("Error", mEx.getLocalizedMessage());
				return;
			}
			
			// invoke method on object
			try
			{
				// arguments are supplied by the subclass
				Object[]	lArgumentList		= GetArgumentList();
				
				// A method that returns null makes the loop below throw NullPointerException,
				// which lands in the generic Exception branch. Reflection requires the declared
				// method to be found on the singleton's own class, not an inherited one.
				Collection<TReturn>	lTReturns		= (Collection<TReturn>) lMethod.invoke(lTSingleton, lArgumentList);
				
				// keep only the ROID and machine name of each returned object
				for (TReturn lTReturn : lTReturns)
				{
					// Only the identifiers cross back to the client; the objects themselves stay
					// in the target process and are rebuilt as stubs there.
					ROIDMachinePair lROIDMachinePair = new ROIDMachinePair(lTReturn.ROID(), lTReturn.GetMachineName());
					
					mReturnObjectROIDMachinePairs.add(lROIDMachinePair);
				}

				
			} catch (IllegalAccessException e) {
				String	lErrorMessage	= "Illegal Access to " + mSingletonName + "." + mMethodName + ". " + e.toString();
				this.mEx = new DiagnosticException(lErrorMessage);
				Logger.GetLogger().Log("CommandRunErrors", lErrorMessage);
			} catch (InvocationTargetException e) {
				// method was called, but caused its own exception; pass it along to the client
				if (e.getTargetException().getClass().equals(ConnectionClosedException.class))
				{
					this.mEx = (ConnectionClosedException)e.getTargetException();
				}
				else if (e.getTargetException().getClass().equals(RemoteException.class))
				{
					this.mEx = (RemoteException)e.getTargetException();
				}
				else if (e.getTargetException().getClass().equals(NotFoundException.class))
				{
					this.mEx = (NotFoundException)e.getTargetException();
				}
				else if (e.getTargetException().getClass().equals(AlreadyExistsException.class))
				{
					this.mEx = (AlreadyExistsException)e.getTargetException();
				}
				else if (e.getTargetException().getClass().equals(IncorrectAccessCodeException.class))
				{
					this.mEx = (IncorrectAccessCodeException)e.getTargetException();
				}
				else if (e.getTargetException().getClass().equals(RemoteExecutorException.class))
				{
					this.mEx = (RemoteExecutorException)e.getTargetException();
				}
				else if (e.getTargetException().getClass().equals(DiagnosticException.class))
				{
					this.mEx = (DiagnosticException)e.getTargetException();
				}
				else
				{
					// the rest of the exceptions are wrapped
					this.mEx = new DiagnosticException(e.getTargetException());
				}
				
				Logger.GetLogger().Log("CommandRunErrors", this.mEx.getLocalizedMessage());
			} catch (DiagnosticException ex) {
				// thrown by GetArgumentList()
				this.mEx = ex;
				Logger.GetLogger().Log("CommandRunErrors", this.mEx.getLocalizedMessage());
			}  catch (Exception e) {
				String	lErrorMessage	= "Exception calling method " + mSingletonName + "." + mMethodName + ". " + e.getMessage();
				this.mEx = new DiagnosticException(lErrorMessage);
				Logger.GetLogger().Log("CommandRunErrors", this.mEx.getLocalizedMessage());
			} catch (Throwable ex) {
				this.mEx = new DiagnosticException("Could not RemoteRun. Error while invoking method " + mSingletonName + "." + mMethodName + ". ", ex);
				Logger.GetLogger().Log("CommandRunErrors", this.mEx.getLocalizedMessage());
				Logger.GetLogger().Log("Error", this.mEx.getLocalizedMessage());
			}
		}
	
	
		/**
		 * On the client side after the command is run, the command will have the proper collection of Multiton objects and this will be used to Reconstruct.
		 * @param iConnection - connection to give to the objects
		 * @return a Collection of the results
		 */
		public Collection<TReturn>	ReconstructCollection(ConnectionWrapperManaged iConnection)
										throws RemoteException
		{
			// Results keep the order in which the target method returned them, and an empty result
			// gives an empty collection.
			Vector<TReturn>		lTReturns		= new Vector<TReturn>();
			// Precondition: RemoteRun succeeded on the returned command; otherwise this list is
			// null and this line throws NullPointerException.
			Iterator<ROIDMachinePair>	lIterator		= mReturnObjectROIDMachinePairs.iterator();
			while (lIterator.hasNext())
			{
				ROIDMachinePair lROIDMachinePair = lIterator.next();
							
				TReturn		lTReturn		= mReturnStubFunctor.Create(iConnection, lROIDMachinePair.mROID, lROIDMachinePair.mMachineName);
				
				lTReturns.add(lTReturn);
			}
	
			return lTReturns;
		}
	
	
	
		@Override
		public DiagnosticException GetError()
		{
			return mEx;
		}
	
	
		@Override
		public void SetError(DiagnosticException iEx)
		{
			mEx = iEx;
		}
		
		
		@Override			// reports the ROID of the singleton the command runs on
		public String GetROID()
		{
			return mSingletonName;
		}
	
	
		@Override
		public String GetPacketID()
		{
			return mPacketID;
		}
	
		
		
		@Override
		public void Equalize(Command iCommand)
		{
			// The cast assumes iCommand is of this same command family; any other Command type
			// throws ClassCastException here.
			SingletonMultitonCollectionReturnAbstract<TSingleton, TReturn, TReturnStub> lCommand = (SingletonMultitonCollectionReturnAbstract<TSingleton, TReturn, TReturnStub>)iCommand;
	
			// copy stub functor over
			mReturnStubFunctor = lCommand.mReturnStubFunctor;
		}
		
		
		/**
		 * Runs the command remotely; on a connection failure the connection is reestablished and the command is retried once.
		 * @param iConnectionWrapper - which connection to run the command against
		 * @param iCommand - the command
		 * @return - the command with processed results
		 * @throws DiagnosticException - an exception has occurred on the remote side
		 */
		public static Command	DoIt(ConnectionWrapperManaged iConnectionWrapper, CommandAttributes.OOB_ENUM iOOB, Command iCommand)
									throws DiagnosticException
		{
			try
			{
				return hDoIt(iConnectionWrapper, iOOB, iCommand);
			} catch (DiagnosticException ex) {
				// Only connection-type failures are retried, and only once: if the second hDoIt
				// throws, that exception propagates without another reconnect. If
				// ReestablishConnection returns false, the original exception is rethrown.
				if ((ex instanceof ConnectionClosedException) || (ex instanceof RemoteException))
				{
					// kill connection	(done on the client side ONLY)
					iConnectionWrapper.KillConnection();
					
					// reestablish connection	(done on the client side ONLY)
					if (iConnectionWrapper.ReestablishConnection())
					{
						// retry with a new packet id
						iCommand.GenerateNewPacketID();
						
						return hDoIt(iConnectionWrapper, iOOB, iCommand);
					}
				}
				
				throw ex;
			}
		}
		
		
		/**
		 * sends the command to the remote side and returns the processed command
		 * @param iConnectionWrapper - the connection that underlies the command
		 * @param iCommand - the command
		 * @return the OutCommand 
		 * @throws DiagnosticException - any Remote Exception encountered
		 */
		private static Command	hDoIt(ConnectionWrapperManaged iConnectionWrapper, CommandAttributes.OOB_ENUM iOOB, Command iCommand)
									throws DiagnosticException
		{
			// the traverse node list starts with our own node name
			Collection<String>	lTraverseNodeList		= new Vector<String>();
			// The local node is the first entry of the traversal path.
			lTraverseNodeList.add(iConnectionWrapper.GetConnection().GetLocalNodeName());
			
			// Create command attributes and command wrapper. 
			CommandAttributes<Command>	lCommandAttributes 	= CommandAttributesImpl.Create(iCommand.GetCommandName(), 
																						iCommand.GetPacketID(), 
																						iCommand.GetCommandVersion(), 
																						iOOB,
																						iConnectionWrapper.GetConnection().GetLocalNodeName(), 
																						iConnectionWrapper.GetFinalDestinationNodeName(), 
																						lTraverseNodeList, 
																						iCommand);
			
			// Process the command...
			// This Remotely Runs the command and it returns the ROID/machine pairs in mReturnObjectROIDMachinePairs
			lCommandAttributes	= iConnectionWrapper.GetConnection().RunCommandRemotely(lCommandAttributes);
			
			DiagnosticException 	lEx	= lCommandAttributes.GetCommand().GetError();
			if (lEx != null)
			{
				if ((lEx instanceof ConnectionClosedException) || (lEx instanceof RemoteException))
				{
					// Wraps a connection failure from the target in a plain DiagnosticException,
					// so DoIt's instanceof test no longer matches it and the command is not
					// retried for it. Only failures thrown locally by RunCommandRemotely reach
					// DoIt unwrapped and trigger the reconnect.
					throw new DiagnosticException(lEx);
				}
				
				// the rest of the errors will be passed along.
				throw lEx;
			}
			
			// get the command back for further calls
			Command		lCommand	= lCommandAttributes.GetCommand();
			// The returned command is a different instance from the one sent, and its stub functor
			// is not assumed to arrive intact, so it is copied over from the original before
			// ReconstructCollection uses it.
			lCommand.Equalize(iCommand);
			
			return lCommand;
		}
		
	
		/**
		 * Gives the command a new packet id, used when the command is retried
		 */
		@Override
		public void GenerateNewPacketID()
		{
			mPacketID = StringHelpers.GenerateGUID();
		}
	}
	
	
	public static class CommandNoParam<TSingleton extends Remotable.Singleton, TReturn extends Remotable.Multiton, TReturnStub extends TReturn> extends SingletonMultitonCollectionReturnAbstract<TSingleton, TReturn, TReturnStub> 
	{
		static final long serialVersionUID = 1L;	
		
		private CommandNoParam(String iMethodName, String iSingletonName, Remotable.Multiton.Functor<TReturn, TReturnStub> iReturnStubFunctor)
		{
			super(iMethodName, iSingletonName, iReturnStubFunctor, 1L);
		}	
		
		
		
		
		@Override
		public Object[] GetArgumentList() 
				throws DiagnosticException 
		{
			Object[]	lArgumentList		= new Object[0];
			return lArgumentList;
		}
		@Override
		public Class<?>[] GetParameterTypes()
				throws DiagnosticException {
			// No parameters, so this matches only the zero-argument overload of the method.
			Class<?>[]	lParameterTypes	= new Class[0];
			return lParameterTypes;
		}
		
		
		
		public static<TSingleton extends Remotable.Singleton, TReturn extends Remotable.Multiton, TReturnStub extends TReturn>Collection<TReturn> RunCommand(ConnectionWrapperManaged iConnectionWrapper, CommandAttributes.OOB_ENUM iOOB, 
									String iCurrentMethodName, String iRemotableName, Remotable.Multiton.Functor<TReturn, TReturnStub> iReturnStubFunctor) 
				throws DiagnosticException
		{	
			assert iConnectionWrapper != null;
			assert iCurrentMethodName != null;
			assert iRemotableName != null;
			assert iReturnStubFunctor != null;
			
			// test for disconnected client-side
			if (iConnectionWrapper.GetConnection() == null)
			{
				throw new ConnectionClosedException("Connection is down");
			}
			
			
			try
			{
				// create the command
				Command	lCommand		= new CommandNoParam<TSingleton, TReturn, TReturnStub>(iCurrentMethodName, iRemotableName, iReturnStubFunctor);
				lCommand				= DoIt(iConnectionWrapper, iOOB, lCommand);
				
				// get collection of building block objects
				Collection<TReturn>		lTReturn		= ((CommandNoParam<TSingleton, TReturn, TReturnStub>)lCommand).ReconstructCollection(iConnectionWrapper);

				return lTReturn;

			} catch (DiagnosticException ex) {
				// notify locally that the connection failed.
				if (ex instanceof ConnectionClosedException || ex instanceof RemoteException)
				{
					// kill connection	(done on the client side ONLY)
					iConnectionWrapper.KillConnection();
					
					// Observers of the final destination
					ObserverLevels	lLevels		= new ObserverLevels();
					lLevels.Add("OnlyOnMachine", iConnectionWrapper.GetFinalDestinationNodeName());
					lLevels.Add("ConnectionStateChange", iConnectionWrapper.GetFinalDestinationNodeName());
					
					CallbackFactory.Get().GetSmartUpdate(iConnectionWrapper.GetFinalDestinationNodeName(), lLevels).Clean();
				}
				
				// and throw it
				throw ex;
			}
			
		}
	}
	
	
	
	public static class Command1TransientParam<TSingleton extends Remotable.Singleton, TParam1 extends Serializable, TReturn extends Remotable.Multiton, TReturnStub extends TReturn> extends SingletonMultitonCollectionReturnAbstract<TSingleton, TReturn, TReturnStub>
	{
		static final long serialVersionUID = 1L;	
		
		private TParam1			mTParam1;
		private final Class<TParam1>	mTParam1Class;
		
		
		private Command1TransientParam(String iMethodName, String iSingletonName, Remotable.Multiton.Functor<TReturn, TReturnStub> iReturnStubFunctor, TParam1 iTParam1, Class<TParam1> iTParam1Class)
		{
			super(iMethodName, iSingletonName, iReturnStubFunctor, 1L);

			assert iTParam1 != null;
			assert iTParam1Class != null;


			mTParam1 = iTParam1;
			mTParam1Class = iTParam1Class;
			
		}	
		
		
		
		
		@Override
		public Object[] GetArgumentList() 
				throws DiagnosticException 
		{
			assert mTParam1 != null;
			
			Object[]	lArgumentList		= new Object[1];

			lArgumentList[0]	= 	mTParam1;
			
			// the parameter is handed over once and then released
			mTParam1	= null;
			
			return lArgumentList;
		}
		@Override
		public Class<?>[] GetParameterTypes()
				throws DiagnosticException {
			Class<?>[]	lParameterTypes	= new Class[1];

			// The declared class, not the runtime class of the argument, selects the overload on
			// the target. This allows a method declared with a supertype or interface parameter.
			lParameterTypes[0]	= mTParam1Class;

			return lParameterTypes;
		}
		
		
		
		public static<TSingleton extends Remotable.Singleton, TParam1 extends Serializable, TReturn extends Remotable.Multiton, TReturnStub extends TReturn>Collection<TReturn> RunCommand(ConnectionWrapperManaged iConnectionWrapper, CommandAttributes.OOB_ENUM iOOB, TParam1 iTParam1, Class<TParam1> iTParam1Class,
																																									String iCurrentMethodName, String iRemotableName, Remotable.Multiton.Functor<TReturn, TReturnStub> iReturnStubFunctor) 
				throws DiagnosticException
		{	
			assert iConnectionWrapper != null;
			assert iTParam1 != null;
			assert iTParam1Class != null;
			assert iCurrentMethodName != null;
			assert iRemotableName != null;
			assert iReturnStubFunctor != null;
			
			// test for disconnected client-side
			if (iConnectionWrapper.GetConnection() == null)
			{
				throw new ConnectionClosedException("Connection is down");
			}
			
			
			try
			{
				// create the command
				Command	lCommand		= new Command1TransientParam<TSingleton, TParam1, TReturn, TReturnStub>(iCurrentMethodName, iRemotableName, iReturnStubFunctor, iTParam1, iTParam1Class);
				lCommand				= DoIt(iConnectionWrapper, iOOB, lCommand);
				
				// get collection of building block objects
				Collection<TReturn>		lTReturn		= ((Command1TransientParam<TSingleton, TParam1, TReturn, TReturnStub>)lCommand).ReconstructCollection(iConnectionWrapper);

				return lTReturn;

			} catch (DiagnosticException ex) {
				// notify locally that the connection failed.
				if (ex instanceof ConnectionClosedException || ex instanceof RemoteException)
				{
					// kill connection	(done on the client side ONLY)
					iConnectionWrapper.KillConnection();
					
					// Observers of the final destination
					ObserverLevels	lLevels		= new ObserverLevels();
					lLevels.Add("OnlyOnMachine", iConnectionWrapper.GetFinalDestinationNodeName());
					lLevels.Add("ConnectionStateChange", iConnectionWrapper.GetFinalDestinationNodeName());
					
					CallbackFactory.Get().GetSmartUpdate(iConnectionWrapper.GetFinalDestinationNodeName(), lLevels).Clean();
				}
				
				// and throw it
				throw ex;
			}
			
		}
		
	}
	
}
