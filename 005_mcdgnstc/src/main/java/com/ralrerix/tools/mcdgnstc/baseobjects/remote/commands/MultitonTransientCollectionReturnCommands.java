/*
 * Builds serializable commands that ask a remote node to call a named method on a multiton object,
 * found there by ROID in the remote object registry, and to send back the Collection that method
 * returns. Each concrete variant's static RunCommand creates a command and passes it to DoIt,
 * which wraps it in CommandAttributes, sends it over the connection and returns the command from
 * the reply, from which ReconstructCollection reads the result. On the remote node, RemoteRun
 * first calls GetParameterTypes to find the method by reflection, then GetArgumentList to build
 * the arguments, and stores either the result or an error in the command. If the connection fails,
 * DoIt retries once on a reestablished connection with a new packet ID. If that also fails,
 * RunCommand kills the connection and clears the destination's smart-update observers before
 * rethrowing.
 */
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
 * Has no members of its own and only groups the command variants that differ in how arguments are
 * carried.
 */
public class MultitonTransientCollectionReturnCommands
{
	/**
	 * Holds the target identity, packet ID, result and error that travel with the command;
	 * subclasses only decide how parameter types and arguments are produced.
	 */
	private abstract static class MultitonTransientCollectionReturnAbstract<TMultiton extends Remotable.Multiton, TReturn extends Serializable> implements Command, CommandInternalMethods
	{
		static final long serialVersionUID = 1L;

		/**
		 * Stays null until a successful invoke on the remote node; the caller reads it from the
		 * command returned in the reply.
		 */
		private Collection<TReturn> mReturnObjects;
		protected final String mMethodName;
		protected final String mClassName;
		protected final String mCommandName;
		private final String mROID;
		private DiagnosticException mEx;
		/**
		 * Every shown subclass passes 1L, so GetCommandVersion reports "1".
		 */
		final long mSerialVersionUID;
		/**
		 * Not final because GenerateNewPacketID replaces it when DoIt resends the command.
		 */
		private String mPacketID;
		private MultitonTransientCollectionReturnAbstract(String iMethodName, String iClassName, String iROID, long iSerialVersionUID)
		{
			assert iMethodName != null;
			assert iClassName != null;
			assert iROID != null;

			mMethodName = iMethodName;
			mClassName = iClassName;
			// For class "Foo" and method "GetAll" this gives "Foo_GetAll_Command".
			mCommandName = iClassName + "_" + iMethodName + "_Command";
			mROID = iROID;
			mEx = null;
			mSerialVersionUID = iSerialVersionUID;
			mPacketID = StringHelpers.GenerateGUID();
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
		 * Looks the target object up in the registry and invokes the named method on it by reflection; any failure is stored as the command's error.
		 */
		@Override
		public void RemoteRun()
		{
			RemoteObjectRegistry lROR = RemoteObjectRegistry.GetRemoteObjectRegistry();
			// A null result means nothing is registered under mROID on this node; the error is
			// stored rather than thrown so it goes back inside the command.
			TMultiton lTMultiton = (TMultiton) lROR.GetRemoteObject(mROID);
			if(lTMultiton == null)
			{
				// Falls back to an empty machine name when the global state has no
				// "LocalMachineName" entry.
				String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
				mEx = new DiagnosticException("Machine=" + lLocalMachineName + ", Class=" + mClassName + ", Method=" + mMethodName + ", Command=" + mCommandName + ", ROID=" + mROID);
				mEx.AddMessage("The object is not in the ROR so it cannot be Run.");
				return;
			}
			Method lMethod = null;
			try
			{
				Class<?>[] lParameterTypes = GetParameterTypes();
				// getDeclaredMethod only searches the object's runtime class and needs parameter
				// classes equal to the declared ones, so inherited methods or subclass-typed
				// arguments are not found.
				lMethod = lTMultiton.getClass().getDeclaredMethod(mMethodName, lParameterTypes);
			}
			catch(NoSuchMethodException e)
			{
				String lErrorMessage = "No such method " + mClassName + "." + mMethodName + ". " + e.toString();
				mEx = new DiagnosticException(lErrorMessage);
				Logger.GetLogger().Log("CommandRunErrors", lErrorMessage);
				return;
			}
			catch(DiagnosticException ex)
			{
				mEx = ex;
				Logger.GetLogger().Log("CommandRunErrors", ex.getLocalizedMessage());
				return;
			}
			catch(Throwable ex)
			{
				mEx = new DiagnosticException("Could not RemoteRun. Error while looking for method " + mClassName + "." + mMethodName + ". ", ex);
				Logger.GetLogger().Log("CommandRunErrors", mEx.getLocalizedMessage());
				Logger.GetLogger().Log("Error", mEx.getLocalizedMessage());
				return;
			}
			try
			{
				// Must follow the method lookup: for transient variants this call clears the
				// stored parameters, so it can only yield real arguments once per command.
				Object lArgumentList[] = GetArgumentList();
				// The cast checks only for Collection, so a non-Collection result lands in the
				// Exception branch below. A null return is stored as null.
				mReturnObjects = ((Collection<TReturn>)lMethod.invoke(lTMultiton, lArgumentList));
			}
			catch(IllegalAccessException e)
			{
				String lErrorMessage = "Illegal Access to " + mClassName + "." + mMethodName + ". " + e.toString();
				mEx = new DiagnosticException(lErrorMessage);
				Logger.GetLogger().Log("CommandRunErrors", lErrorMessage);
			}
			catch(InvocationTargetException e)
			{
				if(e.getTargetException().getClass().equals(com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException.class))
				{
					mEx = (com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException) e.getTargetException();
				}
				else if(e.getTargetException().getClass().equals(com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException.class))
				{
					mEx = (com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException) e.getTargetException();
				}
				else if(e.getTargetException().getClass().equals(com.ralrerix.tools.mcdgnstc.pluginapi.NotFoundException.class))
				{
					mEx = (com.ralrerix.tools.mcdgnstc.pluginapi.NotFoundException) e.getTargetException();
				}
				else if(e.getTargetException().getClass().equals(com.ralrerix.tools.mcdgnstc.pluginapi.AlreadyExistsException.class))
				{
					mEx = (com.ralrerix.tools.mcdgnstc.pluginapi.AlreadyExistsException) e.getTargetException();
				}
				else if(e.getTargetException().getClass().equals(com.ralrerix.tools.mcdgnstc.pluginapi.IncorrectAccessCodeException.class))
				{
					mEx = (IncorrectAccessCodeException) e.getTargetException();
				}
				else if(e.getTargetException().getClass().equals(com.ralrerix.tools.mcdgnstc.pluginapi.cmdmgr.RemoteExecutorException.class))
				{
					mEx = (com.ralrerix.tools.mcdgnstc.pluginapi.cmdmgr.RemoteExecutorException) e.getTargetException();
				}
				else if(e.getTargetException().getClass().equals(com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException.class))
				{
					mEx = (com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException) e.getTargetException();
				}
				else
				{
					mEx = new com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException(e.getTargetException());
				}
				Logger.GetLogger().Log("CommandRunErrors", mEx.getLocalizedMessage());
			}
			catch(DiagnosticException ex)
			{
				mEx = ex;
				Logger.GetLogger().Log("CommandRunErrors", mEx.getLocalizedMessage());
			}
			catch(Exception e)
			{
				mEx = new DiagnosticException("Exception calling method " + mClassName + "." + mMethodName + ". " + e.getMessage());
				Logger.GetLogger().Log("CommandRunErrors", mEx.getLocalizedMessage());
			}
			catch(Throwable ex)
			{
				mEx = new DiagnosticException("Could not RemoteRun. Error while invoking method " + mClassName + "." + mMethodName + ". ", ex);
				Logger.GetLogger().Log("CommandRunErrors", mEx.getLocalizedMessage());
				Logger.GetLogger().Log("Error", mEx.getLocalizedMessage());
			}
		}

		/**
		 * Returns the stored collection as it is. Callers only get here when the command carries
		 * no error, but the result can still be null if the remote method returned null.
		 */
		public Collection<TReturn> ReconstructCollection()
		{
			return mReturnObjects;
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

		/**
		 * Copies nothing, so the reply command is used on its own and the original command is left
		 * unchanged.
		 */
		@Override
		public void Equalize(Command iCommand)
		{
		}
		
		// Retries once with a new packet ID if the connection was lost and could be reestablished.
		public static Command DoIt(ConnectionWrapperManaged iConnectionWrapper, CommandAttributes.OOB_ENUM iOOB, Command iCommand) throws DiagnosticException
		{
			Command lReturn;
			try
			{
				lReturn = hDoIt(iConnectionWrapper, iOOB, iCommand);
			}
			catch(DiagnosticException ex)
			{
				// Only connection errors raised locally by hDoIt reach this branch, because hDoIt
				// wraps remote ones. A failure on the second attempt is not caught here and
				// propagates.
				if(ex instanceof ConnectionClosedException || ex instanceof RemoteException)
				{
					// The connection is killed before the reestablish attempt. If reestablishing
					// fails, the original exception is rethrown.
					iConnectionWrapper.KillConnection();
					if(iConnectionWrapper.ReestablishConnection())
					{
						iCommand.GenerateNewPacketID();
						lReturn = hDoIt(iConnectionWrapper, iOOB, iCommand);
					}
					else
					{
						throw ex;
					}
				}
				else
				{
					throw ex;
				}
			}
			return lReturn;
		}

		/**
		 * Sends one attempt. The source is the local node and the target is the wrapper's final
		 * destination, and an error carried back in the reply is thrown on the caller side.
		 */
		private static Command hDoIt(ConnectionWrapperManaged iConnectionWrapper, CommandAttributes.OOB_ENUM iOOB, Command iCommand) throws DiagnosticException
		{
			// The route list starts with the local node as its only entry.
			Collection<String> lTraverseNodeList = new Vector<String>(); 
			lTraverseNodeList.add(iConnectionWrapper.GetConnection().GetLocalNodeName());
			CommandAttributes<Command> lCommandAttributes = CommandAttributesImpl.Create(iCommand.GetCommandName(), iCommand.GetPacketID(), iCommand.GetCommandVersion(), iOOB, iConnectionWrapper.GetConnection().GetLocalNodeName(), iConnectionWrapper.GetFinalDestinationNodeName(), lTraverseNodeList, iCommand);
			lCommandAttributes = iConnectionWrapper.GetConnection().RunCommandRemotely(lCommandAttributes);
			// The error is read from the command in the reply, which RemoteRun filled on the
			// remote node.
			DiagnosticException lEx = lCommandAttributes.GetCommand().GetError();
			if(lEx != null)
			{
				// Connection errors raised on the remote side are wrapped so they are not taken for a local connection loss.
				if(lEx instanceof ConnectionClosedException || lEx instanceof RemoteException)
				{
					throw new DiagnosticException(lEx);
				}
				else
				{
					throw lEx;
				}
			}
			// Returns the reply's command instead of iCommand, since only the reply holds
			// mReturnObjects.
			Command lCommand = lCommandAttributes.GetCommand();
			lCommand.Equalize(iCommand);
			return lCommand;
		}

		@Override
		public void GenerateNewPacketID()
		{
			mPacketID = StringHelpers.GenerateGUID();
		}
	}

	/**
	 * Calls remote methods that take no arguments.
	 */
	public static class CommandNoParam<TMultiton extends Remotable.Multiton, TReturn extends Serializable> extends MultitonTransientCollectionReturnAbstract<TMultiton, TReturn>
	{
		static final long serialVersionUID = 1L;

		private CommandNoParam(String iMethodName, String iClassName, String iROID)
		{
			super(iMethodName, iClassName, iROID, 1L);
		}

		@Override
		public Object[] GetArgumentList()
		{
			// Empty arrays make getDeclaredMethod pick the zero-argument overload and invoke pass
			// no arguments.
			Object lArgumentList[] = new Object[0];
			return lArgumentList;
		}

		@Override
		public Class<?>[] GetParameterTypes()
		{
			Class<?> lParameterTypes[] = new Class[0];
			return lParameterTypes;
		}

		/**
		 * Sends the command, reads back its collection, and on a connection failure tears the link
		 * down before rethrowing.
		 */
		public static <TMultiton extends Remotable.Multiton, TReturn extends Serializable> Collection<TReturn> RunCommand(ConnectionWrapperManaged iConnectionWrapper, CommandAttributes.OOB_ENUM iOOB, String iCurrentMethodName, String iRemotableName, String iROID) throws DiagnosticException
		{
			assert iConnectionWrapper != null;
			assert iCurrentMethodName != null;
			assert iRemotableName != null;
			assert iROID != null;
			// This check is outside the try, so a missing connection throws without killing the
			// connection or clearing observers.
			if(iConnectionWrapper.GetConnection() == null)
			{
				throw new ConnectionClosedException("Connection is down");
			}
			try
			{
				Command lCommand = new CommandNoParam<TMultiton, TReturn>(iCurrentMethodName, iRemotableName, iROID);
				lCommand = DoIt(iConnectionWrapper, iOOB, lCommand);
				Collection<TReturn> lTReturn = ((CommandNoParam<TMultiton, TReturn>)lCommand).<TReturn> ReconstructCollection();
				return lTReturn;
			}
			catch(DiagnosticException ex)
			{
				// Runs after DoIt has given up, so the connection is dropped and the smart-update
				// observers for the destination are cleared at both the "OnlyOnMachine" and
				// "ConnectionStateChange" levels. Any other error is rethrown unchanged.
				if(ex instanceof ConnectionClosedException || ex instanceof RemoteException)
				{
					iConnectionWrapper.KillConnection();
					ObserverLevels lLevels = new ObserverLevels();
					lLevels.Add("OnlyOnMachine", iConnectionWrapper.GetFinalDestinationNodeName());
					lLevels.Add("ConnectionStateChange", iConnectionWrapper.GetFinalDestinationNodeName());
					CallbackFactory.Get().GetSmartUpdate(iConnectionWrapper.GetFinalDestinationNodeName(), lLevels).Clean();
				}
				throw ex;
			}
		}
	}
	
	/**
	 * Sends one serializable argument by value inside the command. The class object is needed
	 * because it must match the remote method's declared parameter type exactly.
	 */
	public static class Command1TransientParam<TMultiton extends Remotable.Multiton, TParam1 extends Serializable, TReturn extends Serializable> extends MultitonTransientCollectionReturnAbstract<TMultiton, TReturn>
	{
		static final long serialVersionUID = 1L;

		private TParam1 mTParam1;	// Not declared final because when the arguments are removed they are then nulled out to save memory and so they cannot be final.
		private final Class<TParam1> mTParam1Class;

		private Command1TransientParam(String iMethodName, String iClassName, String iROID, TParam1 iTParam1, Class<TParam1> iTParam1Class)
		{
			super(iMethodName, iClassName, iROID, 1L);
			assert iTParam1 != null;
			assert iTParam1Class != null;

			// The argument is held until GetArgumentList hands it to invoke on the remote node.
			mTParam1 = iTParam1;
			mTParam1Class = iTParam1Class; 
		}

		@Override
		public Object[] GetArgumentList()
		{
			assert mTParam1 != null;
			Object lArgumentList[] = new Object[1];
			lArgumentList[0] = mTParam1;
			// After this, a second call would fail the assert or pass null, so each command
			// instance supplies its argument once.
			mTParam1 = null;
			return lArgumentList;
		}

		@Override
		public Class<?>[] GetParameterTypes()
		{
			Class<?> lParameterTypes[] = new Class[1];
			// This must be the declared type. For a method declared with a Serializable parameter,
			// passing String.class would make getDeclaredMethod fail.
			lParameterTypes[0] = mTParam1Class;
			return lParameterTypes;
		}

		public static <TMultiton extends Remotable.Multiton, TParam1 extends Serializable, TReturn extends Serializable> Collection<TReturn> RunCommand(ConnectionWrapperManaged iConnectionWrapper, CommandAttributes.OOB_ENUM iOOB, TParam1 iTParam1, Class<TParam1> iTParam1Class, String iCurrentMethodName, String iRemotableName, String iROID) throws DiagnosticException
		{
			assert iConnectionWrapper != null;
			assert iCurrentMethodName != null;
			assert iRemotableName != null;
			assert iROID != null;
			if(iConnectionWrapper.GetConnection() == null)
			{
				throw new ConnectionClosedException("Connection is down");
			}
			try
			{
				Command lCommand = new Command1TransientParam<TMultiton, TParam1, TReturn>(iCurrentMethodName, iRemotableName, iROID, iTParam1, iTParam1Class);
				lCommand = DoIt(iConnectionWrapper, iOOB, lCommand);
				Collection<TReturn> lTReturn = ((Command1TransientParam<TMultiton, TParam1, TReturn>)lCommand).<TReturn> ReconstructCollection();
				return lTReturn;
			}
			catch(DiagnosticException ex)
			{
				if(ex instanceof ConnectionClosedException || ex instanceof RemoteException)
				{
					iConnectionWrapper.KillConnection();
					ObserverLevels lLevels = new ObserverLevels();
					lLevels.Add("OnlyOnMachine", iConnectionWrapper.GetFinalDestinationNodeName());
					lLevels.Add("ConnectionStateChange", iConnectionWrapper.GetFinalDestinationNodeName());
					CallbackFactory.Get().GetSmartUpdate(iConnectionWrapper.GetFinalDestinationNodeName(), lLevels).Clean();
				}
				throw ex;
			}
		}
	}
	
	/**
	 * Sends two serializable arguments by value, in the order they appear in the remote method's
	 * signature.
	 */
	public static class Command2TransientParam<TMultiton extends Remotable.Multiton, TParam1 extends Serializable, TParam2 extends Serializable, TReturn extends Serializable> extends MultitonTransientCollectionReturnAbstract<TMultiton, TReturn>
	{
		static final long serialVersionUID = 1L;
		private TParam1 mTParam1;	// Not declared final because when the arguments are removed they are then nulled out to save memory and so they cannot be final.
		private final Class<TParam1> mTParam1Class;
		private TParam2 mTParam2;	// Not declared final because when the arguments are removed they are then nulled out to save memory and so they cannot be final.
		private final Class<TParam2> mTParam2Class;

		private Command2TransientParam(String iMethodName, String iClassName, String iROID, TParam1 iTParam1, Class<TParam1> iTParam1Class, TParam2 iTParam2, Class<TParam2> iTParam2Class)
		{
			super(iMethodName, iClassName, iROID, 1L);
			assert iTParam1 != null;
			assert iTParam1Class != null;
			assert iTParam2 != null;
			assert iTParam2Class != null;

			mTParam1 = iTParam1;
			mTParam1Class = iTParam1Class; 
			mTParam2 = iTParam2;
			mTParam2Class = iTParam2Class;
		}

		@Override
		public Object[] GetArgumentList()
		{
			// Only the first argument is asserted here, though the constructor asserts both. Both
			// fields are cleared, so this too works once per instance.
			assert mTParam1 != null;
			Object lArgumentList[] = new Object[2];
			lArgumentList[0] = mTParam1;
			mTParam1 = null;
			lArgumentList[1] = mTParam2;
			mTParam2 = null; 
			return lArgumentList;
		}

		@Override
		public Class<?>[] GetParameterTypes()
		{
			// The order must match the order of the arguments in GetArgumentList, or the lookup
			// finds a different overload or none.
			Class<?> lParameterTypes[] = new Class[2];
			lParameterTypes[0] = mTParam1Class;
			lParameterTypes[1] = mTParam2Class;
			return lParameterTypes;
		}

		public static <TMultiton extends Remotable.Multiton, TParam1 extends Serializable, TParam2 extends Serializable, TReturn extends Serializable> Collection<TReturn> RunCommand(ConnectionWrapperManaged iConnectionWrapper, CommandAttributes.OOB_ENUM iOOB, TParam1 iTParam1, Class<TParam1> iTParam1Class, TParam2 iTParam2, Class<TParam2> iTParam2Class, String iCurrentMethodName, String iRemotableName, String iROID) throws DiagnosticException
		{
			assert iConnectionWrapper != null;
			assert iCurrentMethodName != null;
			assert iRemotableName != null;
			assert iROID != null;
			if(iConnectionWrapper.GetConnection() == null)
			{
				throw new ConnectionClosedException("Connection is down");
			}
			try
			{
				Command lCommand = new Command2TransientParam<TMultiton, TParam1, TParam2, TReturn>(iCurrentMethodName, iRemotableName, iROID, iTParam1, iTParam1Class, iTParam2, iTParam2Class);
				lCommand = DoIt(iConnectionWrapper, iOOB, lCommand);
				Collection<TReturn> lTReturn = ((Command2TransientParam<TMultiton, TParam1, TParam2, TReturn>)lCommand).<TReturn> ReconstructCollection();
				return lTReturn;
			}
			catch(DiagnosticException ex)
			{
				if(ex instanceof ConnectionClosedException || ex instanceof RemoteException)
				{
					iConnectionWrapper.KillConnection();
					ObserverLevels lLevels = new ObserverLevels();
					lLevels.Add("OnlyOnMachine", iConnectionWrapper.GetFinalDestinationNodeName());
					lLevels.Add("ConnectionStateChange", iConnectionWrapper.GetFinalDestinationNodeName());
					CallbackFactory.Get().GetSmartUpdate(iConnectionWrapper.GetFinalDestinationNodeName(), lLevels).Clean();
				}
				throw ex;
			}
		}
	}

	// The parameter is sent as its ROID and looked up in the registry on the remote side.
	public static class Command1MultitonParam<TMultiton extends Remotable.Multiton, TParam1 extends Remotable.Multiton, TReturn extends Serializable> extends MultitonTransientCollectionReturnAbstract<TMultiton, TReturn>
	{
		static final long serialVersionUID = 1L;
		private final String mParamROID;
		private final Class<TParam1> mTParam1Class;

		private Command1MultitonParam(String iMethodName, String iClassName, String iROID, TParam1 iTParam1, Class<TParam1> iTParam1Class)
		{
			super(iMethodName, iClassName, iROID, 1L);
			assert iTParam1 != null;
			assert iTParam1Class != null;

			// Only the ROID string is stored and serialized. The object itself stays behind and
			// must be registered on the node that runs the command.
			mParamROID = iTParam1.ROID();
			mTParam1Class = iTParam1Class; 
		}

		@Override
		public Object[] GetArgumentList() throws DiagnosticException
		{
			// Runs on the remote node during RemoteRun. A missing parameter object throws, and
			// RemoteRun stores that as the command's error.
			RemoteObjectRegistry lROR = RemoteObjectRegistry.GetRemoteObjectRegistry();
			TParam1 lTParam1 = (TParam1) lROR.GetRemoteObject(mParamROID);
			if(lTParam1 == null)
			{
				String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
				DiagnosticException ex = new DiagnosticException("Machine=" + lLocalMachineName + ", Class=" + mClassName + ", Method=" + mMethodName + ", Command=" + mCommandName + ", ROID=" + mParamROID);
				ex.AddMessage("The object is not in the ROR so it cannot be Run.");
				throw ex;
			}
			// Nothing is cleared here, so unlike the transient variants this may be called again.
			Object lArgumentList[] = new Object[1];
			lArgumentList[0] = lTParam1;
			return lArgumentList;
		}

		@Override
		public Class<?>[] GetParameterTypes()
		{
			// The class must equal the declared parameter type of the remote method, even though
			// the argument is resolved from the registry.
			Class<?> lParameterTypes[] = new Class[1];
			lParameterTypes[0] = mTParam1Class;
			return lParameterTypes;
		}

		/**
		 * Also asserts the parameter and its class up front, because the constructor calls ROID()
		 * on the parameter.
		 */
		public static <TMultiton extends Remotable.Multiton, TParam1 extends Remotable.Multiton, TReturn extends Serializable> Collection<TReturn> RunCommand(ConnectionWrapperManaged iConnectionWrapper, CommandAttributes.OOB_ENUM iOOB, TParam1 iTParam1, Class<TParam1> iTParam1Class, String iCurrentMethodName, String iRemotableName, String iROID) throws DiagnosticException
		{
			assert iConnectionWrapper != null;
			assert iTParam1 != null;
			assert iTParam1Class != null;
			assert iCurrentMethodName != null;
			assert iRemotableName != null;
			assert iROID != null;
			if(iConnectionWrapper.GetConnection() == null)
			{
				throw new ConnectionClosedException("Connection is down");
			}
			try
			{
				Command lCommand = new Command1MultitonParam<TMultiton, TParam1, TReturn>(iCurrentMethodName, iRemotableName, iROID, iTParam1, iTParam1Class);
				lCommand = DoIt(iConnectionWrapper, iOOB, lCommand);
				Collection<TReturn> lTReturn = ((Command1MultitonParam<TMultiton, TParam1, TReturn>)lCommand).<TReturn> ReconstructCollection();
				return lTReturn;
			}
			catch(DiagnosticException ex)
			{
				if(ex instanceof ConnectionClosedException || ex instanceof RemoteException)
				{
					iConnectionWrapper.KillConnection();
					ObserverLevels lLevels = new ObserverLevels();
					lLevels.Add("OnlyOnMachine", iConnectionWrapper.GetFinalDestinationNodeName());
					lLevels.Add("ConnectionStateChange", iConnectionWrapper.GetFinalDestinationNodeName());
					CallbackFactory.Get().GetSmartUpdate(iConnectionWrapper.GetFinalDestinationNodeName(), lLevels).Clean();
				}
				throw ex;
			}
		}
	}

}
