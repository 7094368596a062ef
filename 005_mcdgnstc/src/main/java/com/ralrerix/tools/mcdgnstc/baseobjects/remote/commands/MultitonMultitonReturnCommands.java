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
import java.util.Vector;

/**
 * Command which returns a multiton from a multiton
 * 
 * This class has all subcommands
 *
 */
public class MultitonMultitonReturnCommands
{
	/**
	 * Base for commands that call a method on a registered multiton on the remote side and return
	 * another multiton to the caller. The caller gets the result as a stub built from the result's
	 * ROID and machine name. Subclasses supply the argument list and the parameter types, and
	 * these must match the target method's declared signature exactly.
	 */
	private static abstract class CommandMultitonMultitonReturnAbstract<TMultiton extends Remotable.Multiton, TReturn extends Remotable.Multiton,TReturnStub extends TReturn> implements Command, CommandInternalMethods
	{
		@SuppressWarnings("hiding")
		static final long serialVersionUID=1;
		
		/**
		 * Stays null until RemoteRun succeeds, so GetReturn may only be called on a command that
		 * came back without an error.
		 */
		private ROIDMachinePair mReturnObjectROIDMachinePair;  //Set on the remote side; the client creates the return stub from this value
		protected final String mMethodName;
		protected final String mClassName;
		protected final String mCommandName;  //Name of this command
		private final String mROID;  //ROID of object to run command against
		/**
		 * Not final because Equalize copies the caller's functor into the command object that
		 * comes back from RunCommandRemotely.
		 */
		private Remotable.Multiton.Functor<TReturn,TReturnStub> mReturnStubFunctor;  //Can be replaced by any factory
		/**
		 * Null means no error. Errors from RemoteRun are stored here rather than thrown, so they
		 * travel back with the command and hDoIt rethrows them on the calling side.
		 */
		private DiagnosticException mEx;  //Last exception while running command
		final long mSerialVersionUID;
		/**
		 * A new GUID is made at construction and again on each retry, so a resent command is never
		 * taken for the packet already handled.
		 */
		private String mPacketID;
		
		/**
		 * Carries only the result's identity across the connection, not the result object itself;
		 * the stub is rebuilt from this pair on the calling side.
		 */
		private static class ROIDMachinePair implements Serializable
		{
			@SuppressWarnings("hiding")
			static final long serialVersionUID=1;
			public final String mROID;
			public final String mMachineName;
			public ROIDMachinePair(String iROID, String iMachineName)
			{
				assert iROID != null;
				assert iMachineName != null;
				
				mROID=iROID;
				mMachineName=iMachineName;
			}
		}
				
		/**
		 * The command name is derived from the class and method names; for example, class "Foo"
		 * and method "Bar" give "Foo_Bar_Command". The version string is iSerialVersionUID as
		 * text, so a subclass passing 1 reports "1".
		 */
		public CommandMultitonMultitonReturnAbstract(String iMethodName, String iClassName, String iROID, Remotable.Multiton.Functor<TReturn,TReturnStub> iReturnStubFunctor, long iSerialVersionUID)
		{
			assert iMethodName != null;
			assert iClassName != null;
			assert iROID != null;
			assert iReturnStubFunctor != null;
			
			mMethodName=iMethodName;
			mClassName=iClassName;
			mCommandName=iClassName+"_"+iMethodName+"_Command";
			mROID=iROID;
			mReturnStubFunctor=iReturnStubFunctor;
			mEx=null;
			mSerialVersionUID=iSerialVersionUID;
			mPacketID=StringHelpers.GenerateGUID();
			
			mReturnObjectROIDMachinePair=null;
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
		
		@Override
		public void RemoteRun()
		{
			//Get object that will receive the command
			RemoteObjectRegistry lROR=RemoteObjectRegistry.GetRemoteObjectRegistry();
			@SuppressWarnings("unchecked") TMultiton lTMultiton = (TMultiton)lROR.GetRemoteObject(mROID);
			
			// An ROID not found in this process's registry becomes an error that names the local
			// machine, class, method, command and ROID.
			if(lTMultiton == null)
			{
				String lLocalMachineName=StateContainer.GetGlobalState().GetState("LocalMachineName","");
				
				mEx=new DiagnosticException("Machine=" + lLocalMachineName + ", Class=" + mClassName + ", Method=" + mMethodName + ", Command=" + mCommandName + ", ROID=" + mROID);
				mEx.AddMessage("The object is not in the ROR so it cannot be Run.");
				return;
			}
			
			//Reflect on the object to find the method
			Method lMethod=null;
			try
			{
				// The parameter types are read before GetArgumentList runs, because the argument
				// getters clear the stored parameters while the Class fields stay set.
				Class<?>[] lParameterTypes=GetParameterTypes();
				// getDeclaredMethod finds only methods declared on the runtime class itself, not
				// inherited ones, and the types must match exactly; a subtype or a boxed versus
				// primitive type gives NoSuchMethodException.
				lMethod=lTMultiton.getClass().getDeclaredMethod(mMethodName,lParameterTypes);
			}
			catch (NoSuchMethodException e)
			{
				String lErrorMessage = "No such method " + mClassName + "." + mMethodName + ". " + e.toString();
				mEx=new DiagnosticException(lErrorMessage);
				Logger.GetLogger().Log("CommandRunErrors", lErrorMessage);
				return;
			}
			catch (DiagnosticException ex)
			{
				mEx=ex;
				Logger.GetLogger().Log("CommandRunErrors", ex.getLocalizedMessage());
				return;
			}
			catch (Throwable ex)
			{
				mEx=new DiagnosticException("Could not RemoteRun. Error while looking for method " + mClassName + "." + mMethodName + ". ", ex);
				Logger.GetLogger().Log("CommandRunErrors", mEx.getLocalizedMessage());
				Logger.GetLogger().Log("Error", mEx.getLocalizedMessage());
				return;  //If there was a problem finding the method, we couldn't invoke it so just return
			}
			
			//Reflect on the method to invoke it
			try
			{
				// For the multiton-parameter variant this can throw DiagnosticException when the
				// parameter's ROID is not registered; the DiagnosticException catch below then
				// keeps it.
				Object[] lArgumentList=GetArgumentList();
				@SuppressWarnings("unchecked")
				TReturn lTReturn=(TReturn) lMethod.invoke(lTMultiton, lArgumentList);
				// If the invoked method returns null, this line throws, and the generic Exception
				// branch records the failure, so no return pair is set.
				mReturnObjectROIDMachinePair=new ROIDMachinePair(lTReturn.ROID(),lTReturn.GetMachineName());  //Grab ROID of return object which we can then use on the client side to wrap it in a stub
			}
			catch (IllegalAccessException e)
			{
				String lErrorMessage = "Illegal Access to " + mClassName + "." + mMethodName + ". " + e.toString();
				mEx=new DiagnosticException(lErrorMessage);
				Logger.GetLogger().Log("CommandRunErrors",lErrorMessage);
			}
			catch (InvocationTargetException e)
			{
				// The match is on the exact class, not instanceof, so subclasses of these types
				// are not kept as they are; they go to the final branch and are wrapped in a new
				// DiagnosticException. Keeping the specific type matters because DoIt and
				// RunCommand check for ConnectionClosedException and RemoteException.
				if(e.getTargetException().getClass().equals(ConnectionClosedException.class))
				{					
					mEx=(ConnectionClosedException)e.getTargetException();
				}
				else if(e.getTargetException().getClass().equals(RemoteException.class))
				{
					mEx=(RemoteException)e.getTargetException();
				}
				else if(e.getTargetException().getClass().equals(NotFoundException.class))
				{
					mEx=(NotFoundException)e.getTargetException();
				}
				else if(e.getTargetException().getClass().equals(AlreadyExistsException.class))
				{
					mEx=(AlreadyExistsException)e.getTargetException();
				}
				else if(e.getTargetException().getClass().equals(IncorrectAccessCodeException.class))
				{
					mEx=(IncorrectAccessCodeException)e.getTargetException();
				}
				else if(e.getTargetException().getClass().equals(RemoteExecutorException.class))
				{
					mEx=(RemoteExecutorException)e.getTargetException();
				}
				else if(e.getTargetException().getClass().equals(DiagnosticException.class))
				{
					mEx=(DiagnosticException)e.getTargetException();
				}
				else
				{
					mEx=new DiagnosticException(e.getTargetException());
				}
				Logger.GetLogger().Log("CommandRunErrors",mEx.getLocalizedMessage());
			}
			catch (DiagnosticException ex)
			{
				mEx=ex;
				Logger.GetLogger().Log("CommandRunErrors",mEx.getLocalizedMessage());
			}
			catch (Exception e)
			{
				mEx=new DiagnosticException("Exception calling method " + mClassName + "." + mMethodName + ". " + e.getMessage());
				Logger.GetLogger().Log("CommandRunErrors",mEx.getLocalizedMessage());
			}
			catch (Throwable ex)
			{
				mEx=new DiagnosticException("Could not RemoteRun. Error while invoking method " + mClassName + "." + mMethodName + ". ", ex);
				Logger.GetLogger().Log("CommandRunErrors", mEx.getLocalizedMessage());
				Logger.GetLogger().Log("Error", mEx.getLocalizedMessage());
			}
			
		}
		
		/**
		 * Precondition: RemoteRun succeeded on this instance or on the returned copy; otherwise
		 * the pair is null and this throws.
		 */
		public TReturn GetReturn(ConnectionWrapperManaged iConnection) throws RemoteException
		{
			return mReturnStubFunctor.Create(iConnection,mReturnObjectROIDMachinePair.mROID,mReturnObjectROIDMachinePair.mMachineName);  //Create a return stub (can be replaced by any factory)
		}
		
		@Override
		public DiagnosticException GetError()
		{
			return mEx;
		}
		
		@Override
		public void SetError(DiagnosticException iEx)
		{
			mEx=iEx;
		}
		
		@Override
		public String GetROID()
		{
			return mROID;
		}
		
		@Override
		public String GetPacketID()
		{
			return mPacketID;
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public void Equalize(Command iCommand)
		{
			CommandMultitonMultitonReturnAbstract<TMultiton,TReturn,TReturnStub> lCommand= (CommandMultitonMultitonReturnAbstract<TMultiton, TReturn, TReturnStub>) iCommand;
			mReturnStubFunctor=lCommand.mReturnStubFunctor;
		}

		/**
		 * Retries at most once, and only for ConnectionClosedException or RemoteException raised
		 * locally by the transport. The connection is killed first, and the retry happens only if
		 * ReestablishConnection reports success; otherwise the original exception is rethrown. An
		 * exception from the retry propagates without a third attempt.
		 */
		public static Command DoIt(ConnectionWrapperManaged iConnectionWrapper, CommandAttributes.OOB_ENUM iOOB, final Command iCommand) throws DiagnosticException
		{
			try
			{
				return hDoIt(iConnectionWrapper,iOOB,iCommand);
			}
			catch (DiagnosticException ex)
			{
				if(ex instanceof ConnectionClosedException || ex instanceof RemoteException)  //If we were using a connection throw a RemoteException (typically due to a bad connection) try once more
				{
					iConnectionWrapper.KillConnection();
					if(iConnectionWrapper.ReestablishConnection())
					{
						iCommand.GenerateNewPacketID();  //Need to generate a new packet ID for each DoIt so we do not consider this good packet the second time
						return hDoIt(iConnectionWrapper,iOOB,iCommand);
					}
				}
				throw ex;
			}
		}

		/**
		 * Sends one command and returns the command object that comes back, which is not the
		 * instance passed in. Any error recorded by the remote run is thrown here.
		 */
		private static Command hDoIt(ConnectionWrapperManaged iConnectionWrapper, CommandAttributes.OOB_ENUM iOOB, final Command iCommand) throws DiagnosticException
		{
			//Create command to run on remote system
			Collection<String> lTraverseNodeList=new Vector<String>();
			// The route list starts with this node as its only entry.
			lTraverseNodeList.add(iConnectionWrapper.GetConnection().GetLocalNodeName());
			
			CommandAttributes<Command> lCommandAttributes=CommandAttributesImpl.Create(iCommand.GetCommandName(),iCommand.GetPacketID(),iCommand.GetCommandVersion(),iOOB,iConnectionWrapper.GetConnection().GetLocalNodeName(),iConnectionWrapper.GetFinalDestinationNodeName(),lTraverseNodeList,iCommand);
			
			//Run the command (on remote system if necessary) and return the result
			lCommandAttributes=iConnectionWrapper.GetConnection().RunCommandRemotely(lCommandAttributes);
			
			//Get results of command
			DiagnosticException lEx=lCommandAttributes.GetCommand().GetError();
			if(lEx != null)
			{
				// Connection errors reported by the remote side become a plain
				// DiagnosticException, so DoIt's instanceof checks do not retry on them.
				if(lEx instanceof ConnectionClosedException || lEx instanceof RemoteException)
				{
					throw new DiagnosticException(lEx);  //Wrap connection errors reported by the remote side so they are not treated as a broken local connection
				}
				else
				{
					throw lEx;    
				}
			}
			
			Command lCommand=lCommandAttributes.GetCommand();
			// The returned command's stub functor is replaced with the caller's before GetReturn
			// is used.
			lCommand.Equalize(iCommand);
			
			return lCommand;
		}
		
		@Override
		public void GenerateNewPacketID()
		{
			mPacketID=StringHelpers.GenerateGUID();
		}
		
	}

	
	/**
	 * Command for a target method with no parameters; both arrays are empty.
	 */
	public static class CommandNoParam<TMultiton extends Remotable.Multiton, TReturn extends Remotable.Multiton,TReturnStub extends TReturn> extends MultitonMultitonReturnCommands.CommandMultitonMultitonReturnAbstract<TMultiton,TReturn,TReturnStub>
	{

		@SuppressWarnings("hiding")
		static final long serialVersionUID=1;
		
		private CommandNoParam(String iMethodName, String iClassName, String iROID, Remotable.Multiton.Functor<TReturn,TReturnStub> iReturnStubFunctor)
		{
			super(iMethodName,iClassName,iROID,iReturnStubFunctor,serialVersionUID);
		}
		
		@Override
		public Object[] GetArgumentList()
		{
			Object[] lArgumentList=new Object[0];
			return lArgumentList;
		}
		
		@Override
		public Class<?>[] GetParameterTypes()
		{
			@SuppressWarnings("rawtypes")
			Class<?>[] lParameterTypes=new Class[0];
			return lParameterTypes;
		}

		/**
		 * Client entry point. It builds the command, runs it with one possible retry, and wraps
		 * the result in a stub. On a local connection failure it kills the connection and clears
		 * callback registrations for the destination node before rethrowing.
		 */
		public static <TMultiton extends Remotable.Multiton, TReturn extends Remotable.Multiton,TReturnStub extends TReturn> TReturn RunCommand(ConnectionWrapperManaged iConnectionWrapper, CommandAttributes.OOB_ENUM iOOB, String iCurrentMethodName, String iRemotableName, String iROID, Remotable.Multiton.Functor<TReturn,TReturnStub> iReturnStubFunctor) throws DiagnosticException
		{
			assert iConnectionWrapper != null;
			assert iCurrentMethodName != null;
			assert iRemotableName != null;
			assert iROID != null;
			assert iReturnStubFunctor != null;

			// A missing connection is reported as ConnectionClosedException without building a
			// command, and the cleanup in the catch below is not run.
			if(iConnectionWrapper.GetConnection() == null)
			{
				throw new ConnectionClosedException("Connection is down");
			}

			//Create command
			try
			{
				Command lCommand=new CommandNoParam<TMultiton,TReturn,TReturnStub>(iCurrentMethodName,iRemotableName,iROID,iReturnStubFunctor);
				
				//Run the command (on remote system if necessary)
				lCommand=DoIt(iConnectionWrapper,iOOB,lCommand);
				
				@SuppressWarnings("unchecked")
				TReturn lTReturn = ((CommandNoParam<TMultiton,TReturn,TReturnStub>)lCommand).GetReturn(iConnectionWrapper);
				return lTReturn;
			}
			catch (DiagnosticException ex)
			{
				// This is reached only after DoIt's single retry has failed or could not
				// reconnect. Remote-side connection errors arrive wrapped as a plain
				// DiagnosticException, so they skip this cleanup.
				if(ex instanceof ConnectionClosedException || ex instanceof RemoteException)  //Connection problem, so drop the connection
				{
					iConnectionWrapper.KillConnection();
					
					//Remove all registrations on the client side for callbacks from this server
					ObserverLevels lLevels=new ObserverLevels();
					// The observer levels limit Clean to the smart update for the destination
					// node, so registrations for other machines are kept.
					lLevels.Add("OnlyOnMachine",iConnectionWrapper.GetFinalDestinationNodeName());
					lLevels.Add("ConnectionStateChange",iConnectionWrapper.GetFinalDestinationNodeName());
					CallbackFactory.Get().GetSmartUpdate(iConnectionWrapper.GetFinalDestinationNodeName(),lLevels).Clean();  //Only clean the smart update in use	
				}
				throw ex;
			}
		}
	}

	
	/**
	 * Command for a target method with one serializable parameter, looked up by the exact Class
	 * given.
	 */
	public static class Command1TransientParam<TMultiton extends Remotable.Multiton, TParam1 extends Serializable, TReturn extends Remotable.Multiton,TReturnStub extends TReturn> extends MultitonMultitonReturnCommands.CommandMultitonMultitonReturnAbstract<TMultiton,TReturn,TReturnStub>
	{
		@SuppressWarnings("hiding")
		static final long serialVersionUID=1;
		
		private TParam1 mTParam1;
		/**
		 * The Class is kept because the parameter is cleared after first use and its runtime class
		 * could be a subtype of the declared one.
		 */
		private final Class<TParam1> mTParam1Class;  //Hold on to class so we don't need to figure it out later
		
		
		private Command1TransientParam(String iMethodName, String iClassName, String iROID, Remotable.Multiton.Functor<TReturn,TReturnStub> iReturnStubFunctor, TParam1 iTParam1, Class<TParam1> iTParam1Class)
		{
			super(iMethodName,iClassName,iROID,iReturnStubFunctor,serialVersionUID);
			
			assert iTParam1 != null;
			assert iTParam1Class != null;
			
			mTParam1=iTParam1;
			mTParam1Class=iTParam1Class;
		}
		
		/**
		 * Single use: a second call fails the assertion, or passes null if assertions are off.
		 */
		@Override
		public Object[] GetArgumentList()
		{
			assert mTParam1 != null;
			
			Object[] lArgumentList=new Object[1];
			
			lArgumentList[0]=mTParam1;
			mTParam1=null;  //Don't need to save this because it was only there during the RunCommand
			
			return lArgumentList;
		}
		
		@Override
		public Class<?>[] GetParameterTypes()
		{
			@SuppressWarnings("rawtypes")
			Class<?>[] lParameterTypes=new Class[1];
				
			lParameterTypes[0]=mTParam1Class;
			
			return lParameterTypes;
		}

		/**
		 * Same flow as CommandNoParam.RunCommand, with one parameter and its declared Class added.
		 */
		public static <TMultiton extends Remotable.Multiton, TParam1 extends Serializable,TReturn extends Remotable.Multiton,TReturnStub extends TReturn> TReturn RunCommand(ConnectionWrapperManaged iConnectionWrapper, CommandAttributes.OOB_ENUM iOOB, TParam1 iTParam1, Class<TParam1> iTParam1Class, String iCurrentMethodName, String iRemotableName, String iROID, Remotable.Multiton.Functor<TReturn,TReturnStub> iReturnStubFunctor) throws DiagnosticException
		{
			assert iConnectionWrapper != null;
			assert iCurrentMethodName != null;
			assert iRemotableName != null;
			assert iROID != null;
			assert iReturnStubFunctor != null;

			if(iConnectionWrapper.GetConnection() == null)
			{
				throw new ConnectionClosedException("Connection is down");
			}

			//Create command
			try
			{
				Command lCommand=new Command1TransientParam<TMultiton,TParam1,TReturn,TReturnStub>(iCurrentMethodName,iRemotableName,iROID,iReturnStubFunctor,iTParam1,iTParam1Class);
				
				//Run the command (on remote system if necessary)
				lCommand=DoIt(iConnectionWrapper,iOOB,lCommand);
				
				@SuppressWarnings("unchecked")
				TReturn lTReturn = ((Command1TransientParam<TMultiton,TParam1,TReturn,TReturnStub>)lCommand).GetReturn(iConnectionWrapper);
				return lTReturn;
			}
			catch (DiagnosticException ex)
			{
				if(ex instanceof ConnectionClosedException || ex instanceof RemoteException)  //Connection problem, so drop the connection
				{
					iConnectionWrapper.KillConnection();
					
					//Remove all registrations on the client side for callbacks from this server
					ObserverLevels lLevels=new ObserverLevels();
					lLevels.Add("OnlyOnMachine",iConnectionWrapper.GetFinalDestinationNodeName());
					lLevels.Add("ConnectionStateChange",iConnectionWrapper.GetFinalDestinationNodeName());
					CallbackFactory.Get().GetSmartUpdate(iConnectionWrapper.GetFinalDestinationNodeName(),lLevels).Clean();  //Only clean the smart update in use
				}
				throw ex;
			}
		}
	}
	
	/**
	 * Command for a target method with two serializable parameters, in declaration order.
	 */
	public static class Command2TransientParam<TMultiton extends Remotable.Multiton, TParam1 extends Serializable, TParam2 extends Serializable, TReturn extends Remotable.Multiton,TReturnStub extends TReturn> extends MultitonMultitonReturnCommands.CommandMultitonMultitonReturnAbstract<TMultiton,TReturn,TReturnStub>
	{
		@SuppressWarnings("hiding")
		static final long serialVersionUID=1;
		
		private TParam1 mTParam1;
		private final Class<TParam1> mTParam1Class;  //Hold on to class so we don't need to figure it out later
		private TParam2 mTParam2;
		private final Class<TParam2> mTParam2Class;  //Hold on to class so we don't need to figure it out later
		
		
		private Command2TransientParam(String iMethodName, String iClassName, String iROID, Remotable.Multiton.Functor<TReturn,TReturnStub> iReturnStubFunctor, TParam1 iTParam1, Class<TParam1> iTParam1Class, TParam2 iTParam2, Class<TParam2> iTParam2Class)
		{
			super(iMethodName,iClassName,iROID,iReturnStubFunctor,serialVersionUID);
			
			assert iTParam1 != null;
			assert iTParam1Class != null;
			assert iTParam2 != null;
			assert iTParam2Class != null;
			
			mTParam1=iTParam1;
			mTParam1Class=iTParam1Class;
			mTParam2=iTParam2;
			mTParam2Class=iTParam2Class;
		}
		
		/**
		 * Single use: both parameters are cleared as they are read.
		 */
		@Override
		public Object[] GetArgumentList() throws DiagnosticException
		{
			assert mTParam1 != null;
			assert mTParam2 != null;
			
			Object[] lArgumentList=new Object[2];
			
			lArgumentList[0]=mTParam1;
			mTParam1=null;  //Don't need to save this because it was only there during the RunCommand
			lArgumentList[1]=mTParam2;
			mTParam2=null;  //Don't need to save this because it was only there during the RunCommand
			
			return lArgumentList;
		}
		
		@Override
		public Class<?>[] GetParameterTypes() throws DiagnosticException
		{
			@SuppressWarnings("rawtypes")
			Class<?>[] lParameterTypes=new Class[2];
				
			lParameterTypes[0]=mTParam1Class;
			lParameterTypes[1]=mTParam2Class;
			
			return lParameterTypes;
		}

		/**
		 * Same flow as CommandNoParam.RunCommand, with two parameters and their declared Classes
		 * added.
		 */
		public static <TMultiton extends Remotable.Multiton, TParam1 extends Serializable, TParam2 extends Serializable, TReturn extends Remotable.Multiton,TReturnStub extends TReturn> TReturn RunCommand(ConnectionWrapperManaged iConnectionWrapper, CommandAttributes.OOB_ENUM iOOB, TParam1 iTParam1, Class<TParam1> iTParam1Class, TParam2 iTParam2, Class<TParam2> iTParam2Class, String iCurrentMethodName, String iRemotableName, String iROID, Remotable.Multiton.Functor<TReturn,TReturnStub> iReturnStubFunctor) throws DiagnosticException
		{
			assert iConnectionWrapper != null;
			assert iCurrentMethodName != null;
			assert iRemotableName != null;
			assert iROID != null;
			assert iReturnStubFunctor != null;

			if(iConnectionWrapper.GetConnection() == null)
			{
				throw new ConnectionClosedException("Connection is down");
			}

			//Create command
			try
			{
				Command lCommand=new Command2TransientParam<TMultiton,TParam1,TParam2,TReturn,TReturnStub>(iCurrentMethodName,iRemotableName,iROID,iReturnStubFunctor,iTParam1,iTParam1Class,iTParam2,iTParam2Class);
				
				//Run the command (on remote system if necessary)
				lCommand=DoIt(iConnectionWrapper,iOOB,lCommand);
				
				@SuppressWarnings("unchecked")
				TReturn lTReturn = ((Command2TransientParam<TMultiton,TParam1,TParam2,TReturn,TReturnStub>)lCommand).GetReturn(iConnectionWrapper);
				return lTReturn;
			}
			catch (DiagnosticException ex)
			{
				if(ex instanceof ConnectionClosedException || ex instanceof RemoteException)  //Connection problem, so drop the connection
				{
					iConnectionWrapper.KillConnection();
					
					//Remove all registrations on the client side for callbacks from this server
					ObserverLevels lLevels=new ObserverLevels();
					lLevels.Add("OnlyOnMachine",iConnectionWrapper.GetFinalDestinationNodeName());
					lLevels.Add("ConnectionStateChange",iConnectionWrapper.GetFinalDestinationNodeName());
					CallbackFactory.Get().GetSmartUpdate(iConnectionWrapper.GetFinalDestinationNodeName(),lLevels).Clean();  //Only clean the smart update in use
				}
				throw ex;
			}
		}
	}
	
	/**
	 * Command for a target method with three serializable parameters, in declaration order.
	 */
	public static class Command3TransientParam<TMultiton extends Remotable.Multiton, TParam1 extends Serializable, TParam2 extends Serializable, TParam3 extends Serializable, TReturn extends Remotable.Multiton,TReturnStub extends TReturn> extends MultitonMultitonReturnCommands.CommandMultitonMultitonReturnAbstract<TMultiton,TReturn,TReturnStub>
	{
		@SuppressWarnings("hiding")
		static final long serialVersionUID=1;
		
		private TParam1 mTParam1;
		private final Class<TParam1> mTParam1Class;  //Hold on to class so we don't need to figure it out later
		private TParam2 mTParam2;
		private final Class<TParam2> mTParam2Class;  //Hold on to class so we don't need to figure it out later
		private TParam3 mTParam3;
		private final Class<TParam3> mTParam3Class;  //Hold on to class so we don't need to figure it out later
		
		
		private Command3TransientParam(String iMethodName, String iClassName, String iROID, Remotable.Multiton.Functor<TReturn,TReturnStub> iReturnStubFunctor, TParam1 iTParam1, Class<TParam1> iTParam1Class, TParam2 iTParam2, Class<TParam2> iTParam2Class, TParam3 iTParam3, Class<TParam3> iTParam3Class)
		{
			super(iMethodName,iClassName,iROID,iReturnStubFunctor,serialVersionUID);
			
			assert iTParam1 != null;
			assert iTParam1Class != null;
			assert iTParam2 != null;
			assert iTParam2Class != null;
			assert iTParam3 != null;
			assert iTParam3Class != null;
			
			mTParam1=iTParam1;
			mTParam1Class=iTParam1Class;
			mTParam2=iTParam2;
			mTParam2Class=iTParam2Class;
			mTParam3=iTParam3;
			mTParam3Class=iTParam3Class;
		}
		
		/**
		 * Single use: all three parameters are cleared as they are read.
		 */
		@Override
		public Object[] GetArgumentList() throws DiagnosticException
		{
			assert mTParam1 != null;
			assert mTParam2 != null;
			assert mTParam3 != null;
			
			Object[] lArgumentList=new Object[3];
			
			lArgumentList[0]=mTParam1;
			mTParam1=null;  //Don't need to save this because it was only there during the RunCommand
			lArgumentList[1]=mTParam2;
			mTParam2=null;  //Don't need to save this because it was only there during the RunCommand
			lArgumentList[2]=mTParam3;
			mTParam3=null;  //Don't need to save this because it was only there during the RunCommand
			
			return lArgumentList;
		}
		
		@Override
		public Class<?>[] GetParameterTypes() throws DiagnosticException
		{
			@SuppressWarnings("rawtypes")
			Class<?>[] lParameterTypes=new Class[3];
				
			lParameterTypes[0]=mTParam1Class;
			lParameterTypes[1]=mTParam2Class;
			lParameterTypes[2]=mTParam3Class;
			
			return lParameterTypes;
		}

		/**
		 * Same flow as CommandNoParam.RunCommand, with three parameters and their declared Classes
		 * added.
		 */
		public static <TMultiton extends Remotable.Multiton, TParam1 extends Serializable, TParam2 extends Serializable, TParam3 extends Serializable, TReturn extends Remotable.Multiton,TReturnStub extends TReturn> TReturn RunCommand(ConnectionWrapperManaged iConnectionWrapper, CommandAttributes.OOB_ENUM iOOB, TParam1 iTParam1, Class<TParam1> iTParam1Class, TParam2 iTParam2, Class<TParam2> iTParam2Class, TParam3 iTParam3, Class<TParam3> iTParam3Class, String iCurrentMethodName, String iRemotableName, String iROID, Remotable.Multiton.Functor<TReturn,TReturnStub> iReturnStubFunctor) throws DiagnosticException
		{
			assert iConnectionWrapper != null;
			assert iCurrentMethodName != null;
			assert iRemotableName != null;
			assert iROID != null;
			assert iReturnStubFunctor != null;

			if(iConnectionWrapper.GetConnection() == null)
			{
				throw new ConnectionClosedException("Connection is down");
			}

			//Create command
			try
			{
				Command lCommand=new Command3TransientParam<TMultiton,TParam1,TParam2,TParam3,TReturn,TReturnStub>(iCurrentMethodName,iRemotableName,iROID,iReturnStubFunctor,iTParam1,iTParam1Class,iTParam2,iTParam2Class,iTParam3,iTParam3Class);
				
				//Run the command (on remote system if necessary)
				lCommand=DoIt(iConnectionWrapper,iOOB,lCommand);
				
				@SuppressWarnings("unchecked")
				TReturn lTReturn = ((Command3TransientParam<TMultiton,TParam1,TParam2,TParam3,TReturn,TReturnStub>)lCommand).GetReturn(iConnectionWrapper);
				return lTReturn;
			}
			catch (DiagnosticException ex)
			{
				if(ex instanceof ConnectionClosedException || ex instanceof RemoteException)  //Connection problem, so drop the connection
				{
					iConnectionWrapper.KillConnection();
					
					//Remove all registrations on the client side for callbacks from this server
					ObserverLevels lLevels=new ObserverLevels();
					lLevels.Add("OnlyOnMachine",iConnectionWrapper.GetFinalDestinationNodeName());
					lLevels.Add("ConnectionStateChange",iConnectionWrapper.GetFinalDestinationNodeName());
					CallbackFactory.Get().GetSmartUpdate(iConnectionWrapper.GetFinalDestinationNodeName(),lLevels).Clean();  //Only clean the smart update in use
				}
				throw ex;
			}
		}
	}
	
	/**
	 * Command for a target method with four serializable parameters, in declaration order.
	 */
	public static class Command4TransientParam<TMultiton extends Remotable.Multiton, TParam1 extends Serializable, TParam2 extends Serializable, TParam3 extends Serializable, TParam4 extends Serializable, TReturn extends Remotable.Multiton,TReturnStub extends TReturn> extends MultitonMultitonReturnCommands.CommandMultitonMultitonReturnAbstract<TMultiton,TReturn,TReturnStub>
	{
		@SuppressWarnings("hiding")
		static final long serialVersionUID=1;
		
		private TParam1 mTParam1;
		private final Class<TParam1> mTParam1Class;  //Hold on to class so we don't need to figure it out later
		private TParam2 mTParam2;
		private final Class<TParam2> mTParam2Class;  //Hold on to class so we don't need to figure it out later
		private TParam3 mTParam3;
		private final Class<TParam3> mTParam3Class;  //Hold on to class so we don't need to figure it out later
		private TParam4 mTParam4;
		private final Class<TParam4> mTParam4Class;  //Hold on to class so we don't need to figure it out later
		
		
		private Command4TransientParam(String iMethodName, String iClassName, String iROID, Remotable.Multiton.Functor<TReturn,TReturnStub> iReturnStubFunctor, TParam1 iTParam1, Class<TParam1> iTParam1Class, TParam2 iTParam2, Class<TParam2> iTParam2Class, TParam3 iTParam3, Class<TParam3> iTParam3Class, TParam4 iTParam4, Class<TParam4> iTParam4Class)
		{
			super(iMethodName,iClassName,iROID,iReturnStubFunctor,serialVersionUID);
			
			assert iTParam1 != null;
			assert iTParam1Class != null;
			assert iTParam2 != null;
			assert iTParam2Class != null;
			assert iTParam3 != null;
			assert iTParam3Class != null;
			assert iTParam4 != null;
			assert iTParam4Class != null;
			
			mTParam1=iTParam1;
			mTParam1Class=iTParam1Class;
			mTParam2=iTParam2;
			mTParam2Class=iTParam2Class;
			mTParam3=iTParam3;
			mTParam3Class=iTParam3Class;
			mTParam4=iTParam4;
			mTParam4Class=iTParam4Class;
		}
		
		/**
		 * Single use: all four parameters are cleared as they are read.
		 */
		@Override
		public Object[] GetArgumentList() throws DiagnosticException
		{
			assert mTParam1 != null;
			assert mTParam2 != null;
			assert mTParam3 != null;
			assert mTParam4 != null;
			
			Object[] lArgumentList=new Object[4];
			
			lArgumentList[0]=mTParam1;
			mTParam1=null;  //Don't need to save this because it was only there during the RunCommand
			lArgumentList[1]=mTParam2;
			mTParam2=null;  //Don't need to save this because it was only there during the RunCommand
			lArgumentList[2]=mTParam3;
			mTParam3=null;  //Don't need to save this because it was only there during the RunCommand
			lArgumentList[3]=mTParam4;
			mTParam4=null;  //Don't need to save this because it was only there during the RunCommand
			
			return lArgumentList;
		}
		
		@Override
		public Class<?>[] GetParameterTypes() throws DiagnosticException
		{
			@SuppressWarnings("rawtypes")
			Class<?>[] lParameterTypes=new Class[4];
				
			lParameterTypes[0]=mTParam1Class;
			lParameterTypes[1]=mTParam2Class;
			lParameterTypes[2]=mTParam3Class;
			lParameterTypes[3]=mTParam4Class;
			
			return lParameterTypes;
		}

		/**
		 * Same flow as CommandNoParam.RunCommand, with four parameters and their declared Classes
		 * added.
		 */
		public static <TMultiton extends Remotable.Multiton, TParam1 extends Serializable, TParam2 extends Serializable, TParam3 extends Serializable, TParam4 extends Serializable, TReturn extends Remotable.Multiton,TReturnStub extends TReturn> TReturn RunCommand(ConnectionWrapperManaged iConnectionWrapper, CommandAttributes.OOB_ENUM iOOB, TParam1 iTParam1, Class<TParam1> iTParam1Class, TParam2 iTParam2, Class<TParam2> iTParam2Class, TParam3 iTParam3, Class<TParam3> iTParam3Class, TParam4 iTParam4, Class<TParam4> iTParam4Class, String iCurrentMethodName, String iRemotableName, String iROID, Remotable.Multiton.Functor<TReturn,TReturnStub> iReturnStubFunctor) throws DiagnosticException
		{
			assert iConnectionWrapper != null;
			assert iCurrentMethodName != null;
			assert iRemotableName != null;
			assert iROID != null;
			assert iReturnStubFunctor != null;

			if(iConnectionWrapper.GetConnection() == null)
			{
				throw new ConnectionClosedException("Connection is down");
			}

			//Create command
			try
			{
				Command lCommand=new Command4TransientParam<TMultiton,TParam1,TParam2,TParam3,TParam4,TReturn,TReturnStub>(iCurrentMethodName,iRemotableName,iROID,iReturnStubFunctor,iTParam1,iTParam1Class,iTParam2,iTParam2Class,iTParam3,iTParam3Class,iTParam4,iTParam4Class);
				
				//Run the command (on remote system if necessary)
				lCommand=DoIt(iConnectionWrapper,iOOB,lCommand);
				
				@SuppressWarnings("unchecked")
				TReturn lTReturn = ((Command4TransientParam<TMultiton,TParam1,TParam2,TParam3,TParam4,TReturn,TReturnStub>)lCommand).GetReturn(iConnectionWrapper);
				return lTReturn;
			}
			catch (DiagnosticException ex)
			{
				if(ex instanceof ConnectionClosedException || ex instanceof RemoteException)  //Connection problem, so drop the connection
				{
					iConnectionWrapper.KillConnection();
					
					//Remove all registrations on the client side for callbacks from this server
					ObserverLevels lLevels=new ObserverLevels();
					lLevels.Add("OnlyOnMachine",iConnectionWrapper.GetFinalDestinationNodeName());
					lLevels.Add("ConnectionStateChange",iConnectionWrapper.GetFinalDestinationNodeName());
					CallbackFactory.Get().GetSmartUpdate(iConnectionWrapper.GetFinalDestinationNodeName(),lLevels).Clean();  //Only clean the smart update in use
				}
				throw ex;
			}
		}
	}
	
	/**
	 * Command for a target method with five serializable parameters, in declaration order.
	 */
	public static class Command5TransientParam<TMultiton extends Remotable.Multiton, TParam1 extends Serializable, TParam2 extends Serializable, TParam3 extends Serializable, TParam4 extends Serializable, TParam5 extends Serializable, TReturn extends Remotable.Multiton,TReturnStub extends TReturn> extends MultitonMultitonReturnCommands.CommandMultitonMultitonReturnAbstract<TMultiton,TReturn,TReturnStub>
	{
		@SuppressWarnings("hiding")
		static final long serialVersionUID=1;
		
		private TParam1 mTParam1;
		private final Class<TParam1> mTParam1Class;  //Hold on to class so we don't need to figure it out later
		private TParam2 mTParam2;
		private final Class<TParam2> mTParam2Class;  //Hold on to class so we don't need to figure it out later
		private TParam3 mTParam3;
		private final Class<TParam3> mTParam3Class;  //Hold on to class so we don't need to figure it out later
		private TParam4 mTParam4;
		private final Class<TParam4> mTParam4Class;  //Hold on to class so we don't need to figure it out later
		private TParam5 mTParam5;
		private final Class<TParam5> mTParam5Class;  //Hold on to class so we don't need to figure it out later
		
		
		private Command5TransientParam(String iMethodName, String iClassName, String iROID, Remotable.Multiton.Functor<TReturn,TReturnStub> iReturnStubFunctor, TParam1 iTParam1, Class<TParam1> iTParam1Class, TParam2 iTParam2, Class<TParam2> iTParam2Class, TParam3 iTParam3, Class<TParam3> iTParam3Class, TParam4 iTParam4, Class<TParam4> iTParam4Class, TParam5 iTParam5, Class<TParam5> iTParam5Class)
		{
			super(iMethodName,iClassName,iROID,iReturnStubFunctor,serialVersionUID);
			
			assert iTParam1 != null;
			assert iTParam1Class != null;
			assert iTParam2 != null;
			assert iTParam2Class != null;
			assert iTParam3 != null;
			assert iTParam3Class != null;
			assert iTParam4 != null;
			assert iTParam4Class != null;
			assert iTParam5 != null;
			assert iTParam5Class != null;
			
			mTParam1=iTParam1;
			mTParam1Class=iTParam1Class;
			mTParam2=iTParam2;
			mTParam2Class=iTParam2Class;
			mTParam3=iTParam3;
			mTParam3Class=iTParam3Class;
			mTParam4=iTParam4;
			mTParam4Class=iTParam4Class;
			mTParam5=iTParam5;
			mTParam5Class=iTParam5Class;
		}
		
		/**
		 * Single use: all five parameters are cleared as they are read.
		 */
		@Override
		public Object[] GetArgumentList() throws DiagnosticException
		{
			assert mTParam1 != null;
			assert mTParam2 != null;
			assert mTParam3 != null;
			assert mTParam4 != null;
			assert mTParam5 != null;
			
			Object[] lArgumentList=new Object[5];
			
			lArgumentList[0]=mTParam1;
			mTParam1=null;  //Don't need to save this because it was only there during the RunCommand
			lArgumentList[1]=mTParam2;
			mTParam2=null;  //Don't need to save this because it was only there during the RunCommand
			lArgumentList[2]=mTParam3;
			mTParam3=null;  //Don't need to save this because it was only there during the RunCommand
			lArgumentList[3]=mTParam4;
			mTParam4=null;  //Don't need to save this because it was only there during the RunCommand
			lArgumentList[4]=mTParam5;
			mTParam5=null;  //Don't need to save this because it was only there during the RunCommand
			
			return lArgumentList;
		}
		
		@Override
		public Class<?>[] GetParameterTypes() throws DiagnosticException
		{
			@SuppressWarnings("rawtypes")
			Class<?>[] lParameterTypes=new Class[5];
				
			lParameterTypes[0]=mTParam1Class;
			lParameterTypes[1]=mTParam2Class;
			lParameterTypes[2]=mTParam3Class;
			lParameterTypes[3]=mTParam4Class;
			lParameterTypes[4]=mTParam5Class;
			
			return lParameterTypes;
		}

		/**
		 * Same flow as CommandNoParam.RunCommand, with five parameters and their declared Classes
		 * added.
		 */
		public static <TMultiton extends Remotable.Multiton, TParam1 extends Serializable, TParam2 extends Serializable, TParam3 extends Serializable, TParam4 extends Serializable, TParam5 extends Serializable, TReturn extends Remotable.Multiton,TReturnStub extends TReturn> TReturn RunCommand(ConnectionWrapperManaged iConnectionWrapper, CommandAttributes.OOB_ENUM iOOB, TParam1 iTParam1, Class<TParam1> iTParam1Class, TParam2 iTParam2, Class<TParam2> iTParam2Class, TParam3 iTParam3, Class<TParam3> iTParam3Class, TParam4 iTParam4, Class<TParam4> iTParam4Class, TParam5 iTParam5, Class<TParam5> iTParam5Class, String iCurrentMethodName, String iRemotableName, String iROID, Remotable.Multiton.Functor<TReturn,TReturnStub> iReturnStubFunctor) throws DiagnosticException
		{
			assert iConnectionWrapper != null;
			assert iCurrentMethodName != null;
			assert iRemotableName != null;
			assert iROID != null;
			assert iReturnStubFunctor != null;

			if(iConnectionWrapper.GetConnection() == null)
			{
				throw new ConnectionClosedException("Connection is down");
			}

			//Create command
			try
			{
				Command lCommand=new Command5TransientParam<TMultiton,TParam1,TParam2,TParam3,TParam4,TParam5,TReturn,TReturnStub>(iCurrentMethodName,iRemotableName,iROID,iReturnStubFunctor,iTParam1,iTParam1Class,iTParam2,iTParam2Class,iTParam3,iTParam3Class,iTParam4,iTParam4Class,iTParam5,iTParam5Class);
				
				//Run the command (on remote system if necessary)
				lCommand=DoIt(iConnectionWrapper,iOOB,lCommand);
				
				@SuppressWarnings("unchecked")
				TReturn lTReturn = ((Command5TransientParam<TMultiton,TParam1,TParam2,TParam3,TParam4,TParam5,TReturn,TReturnStub>)lCommand).GetReturn(iConnectionWrapper);
				return lTReturn;
			}
			catch (DiagnosticException ex)
			{
				if(ex instanceof ConnectionClosedException || ex instanceof RemoteException)  //Connection problem, so drop the connection
				{
					iConnectionWrapper.KillConnection();
					
					//Remove all registrations on the client side for callbacks from this server
					ObserverLevels lLevels=new ObserverLevels();
					lLevels.Add("OnlyOnMachine",iConnectionWrapper.GetFinalDestinationNodeName());
					lLevels.Add("ConnectionStateChange",iConnectionWrapper.GetFinalDestinationNodeName());
					CallbackFactory.Get().GetSmartUpdate(iConnectionWrapper.GetFinalDestinationNodeName(),lLevels).Clean();  //Only clean the smart update in use
				}
				throw ex;
			}
		}
	}
	
	/**
	 * Command for a target method with two serializable parameters followed by a multiton. The
	 * multiton is sent as its ROID only and resolved from the registry on the side that runs the
	 * command.
	 */
	public static class Command2Transient1MultitonParam<TMultiton extends Remotable.Multiton, TParam1 extends Serializable, TParam2 extends Serializable, TParam3 extends Remotable.Multiton, TReturn extends Remotable.Multiton,TReturnStub extends TReturn> extends MultitonMultitonReturnCommands.CommandMultitonMultitonReturnAbstract<TMultiton,TReturn,TReturnStub>
	{
			@SuppressWarnings("hiding")
		static final long serialVersionUID=1;
		
		private TParam1 mTParam1;
		private final Class<TParam1> mTParam1Class;  //Hold on to class so we don't need to figure it out later
		private TParam2 mTParam2;
		private final Class<TParam2> mTParam2Class;  //Hold on to class so we don't need to figure it out later
		private final Class<TParam3> mTParam3Class;  //Hold on to class so we don't need to figure it out later
		/**
		 * Only the ROID is stored, so the multiton object itself is never part of the command.
		 */
		private final String mParamROID;
		
		
		private Command2Transient1MultitonParam(String iMethodName, String iClassName, String iROID, Remotable.Multiton.Functor<TReturn,TReturnStub> iReturnStubFunctor, TParam1 iTParam1, Class<TParam1> iTParam1Class, TParam2 iTParam2, Class<TParam2> iTParam2Class, TParam3 iTParam3, Class<TParam3> iTParam3Class)
		{
			super(iMethodName,iClassName,iROID,iReturnStubFunctor,serialVersionUID);
			
			assert iTParam1 != null;
			assert iTParam1Class != null;
			assert iTParam2 != null;
			assert iTParam2Class != null;
			assert iTParam3 != null;
			assert iTParam3Class != null;
			
			mTParam1=iTParam1;
			mTParam1Class=iTParam1Class;
			mTParam2=iTParam2;
			mTParam2Class=iTParam2Class;
			mTParam3Class=iTParam3Class;
			
			// The ROID is read at construction on the calling side; the object must be registered
			// under it on the side that runs the command.
			mParamROID=iTParam3.ROID();
		}
		
		/**
		 * Throws when the ROID is not in the local registry, and RemoteRun records that as the
		 * command error. The first two parameters are already cleared by then, so this method
		 * cannot be called again.
		 */
		@SuppressWarnings("unchecked")
		@Override
		public Object[] GetArgumentList() throws DiagnosticException
		{
			assert mTParam1 != null;
			assert mTParam2 != null;
			
			Object[] lArgumentList=new Object[3];
			
			lArgumentList[0]=mTParam1;
			mTParam1=null;  //Don't need to save this because it was only there during the RunCommand
			lArgumentList[1]=mTParam2;
			mTParam2=null;  //Don't need to save this because it was only there during the RunCommand
			
			RemoteObjectRegistry lROR=RemoteObjectRegistry.GetRemoteObjectRegistry();
			// The unchecked cast is not verified here; a registered object of the wrong type fails
			// later, when the method is invoked.
			TParam3 lTParam3 = (TParam3)lROR.GetRemoteObject(mParamROID);
			
			if(lTParam3 == null)
			{
				String lLocalMachineName=StateContainer.GetGlobalState().GetState("LocalMachineName","");
				
				// The message names the parameter's ROID, not the ROID of the target object.
				DiagnosticException ex=new DiagnosticException("Machine=" + lLocalMachineName + ", Class=" + mClassName + ", Method=" + mMethodName + ", Command=" + mCommandName + ", ROID=" + mParamROID);
				ex.AddMessage("The object is not in the ROR so it cannot be Run.");
				throw ex;
			}

			lArgumentList[2]=lTParam3;
			
			return lArgumentList;
		}
		
		@Override
		public Class<?>[] GetParameterTypes() throws DiagnosticException
		{
			@SuppressWarnings("rawtypes")
			Class<?>[] lParameterTypes=new Class[3];
				
			lParameterTypes[0]=mTParam1Class;
			lParameterTypes[1]=mTParam2Class;
			// The multiton parameter is matched by its declared Class, which must equal the target
			// method's parameter type exactly.
			lParameterTypes[2]=mTParam3Class;
			
			return lParameterTypes;
		}

		/**
		 * Same flow as CommandNoParam.RunCommand; the third argument must already be registered on
		 * the remote side under its ROID.
		 */
		public static <TMultiton extends Remotable.Multiton, TParam1 extends Serializable, TParam2 extends Serializable, TParam3 extends Remotable.Multiton, TReturn extends Remotable.Multiton,TReturnStub extends TReturn> TReturn RunCommand(ConnectionWrapperManaged iConnectionWrapper, CommandAttributes.OOB_ENUM iOOB, TParam1 iTParam1, Class<TParam1> iTParam1Class, TParam2 iTParam2, Class<TParam2> iTParam2Class, TParam3 iTParam3, Class<TParam3> iTParam3Class, String iCurrentMethodName, String iRemotableName, String iROID, Remotable.Multiton.Functor<TReturn,TReturnStub> iReturnStubFunctor) throws DiagnosticException
		{
			assert iConnectionWrapper != null;
			assert iCurrentMethodName != null;
			assert iRemotableName != null;
			assert iROID != null;
			assert iReturnStubFunctor != null;

			if(iConnectionWrapper.GetConnection() == null)
			{
				throw new ConnectionClosedException("Connection is down");
			}

			//Create command
			try
			{
				Command lCommand=new Command2Transient1MultitonParam<TMultiton,TParam1,TParam2,TParam3,TReturn,TReturnStub>(iCurrentMethodName,iRemotableName,iROID,iReturnStubFunctor,iTParam1,iTParam1Class,iTParam2,iTParam2Class,iTParam3,iTParam3Class);
				
				//Run the command (on remote system if necessary)
				lCommand=DoIt(iConnectionWrapper,iOOB,lCommand);
				
				@SuppressWarnings("unchecked")
				TReturn lTReturn=((Command2Transient1MultitonParam<TMultiton,TParam1,TParam2,TParam3,TReturn,TReturnStub>)lCommand).GetReturn(iConnectionWrapper);
				return lTReturn;
			}
			catch (DiagnosticException ex)
			{
				if(ex instanceof ConnectionClosedException || ex instanceof RemoteException)  //Connection problem, so drop the connection
				{
					iConnectionWrapper.KillConnection();
					
					//Remove all registrations on the client side for callbacks from this server
					ObserverLevels lLevels=new ObserverLevels();
					lLevels.Add("OnlyOnMachine",iConnectionWrapper.GetFinalDestinationNodeName());
					lLevels.Add("ConnectionStateChange",iConnectionWrapper.GetFinalDestinationNodeName());
					CallbackFactory.Get().GetSmartUpdate(iConnectionWrapper.GetFinalDestinationNodeName(),lLevels).Clean();  //Only clean the smart update in use
				}
				throw ex;
			}
		}
	}
}
