/*
 * Sends a call for a named method of a registered multiton object over a managed connection and
 * returns the method's serializable result or its error. Each public nested class is a command
 * type for one argument shape. Its static RunCommand builds a command holding the method name,
 * class name, target ROID and arguments, then hands it to DoIt, which sends it through hDoIt and
 * retries once after a reconnect. RemoteRun looks the object up in the RemoteObjectRegistry of the
 * process running it, finds the method by reflection and stores the return value or a
 * DiagnosticException inside the command. hDoIt throws that error from the command handed back, or
 * RunCommand reads GetReturn from it.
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
 * Holds only nested command types and no state of its own. Callers pick the nested class whose
 * shape matches the target method's parameter list and use its RunCommand.
 */
public class MultitonTransientReturnCommands 
{
	
	/**
	 * Base for every command type here. It keeps the identity of the call (method, class, ROID,
	 * packet id), runs the call by reflection in RemoteRun, and holds the outcome in mReturnObject
	 * or mEx. Subclasses supply only GetArgumentList, GetParameterTypes and a static RunCommand
	 * that builds them and calls DoIt.
	 */
	private static abstract class MultitonTransientReturnAbstract <TMultiton extends Remotable.Multiton, TReturn extends Serializable>
	implements Command, CommandInternalMethods
	{
		final static long serialVersionUID = 1;

		/**
		 * Set only by a successful invoke in RemoteRun. It stays null when the method failed or
		 * was not found, and also when the method returns void, because Method.invoke yields null
		 * for void methods.
		 */
		private TReturn mReturnObject;

		protected final String mMethodName;
		protected final String mClassName;
		/**
		 * Built once in the constructor and sent as the command name by hDoIt. For class "Foo" and
		 * method "Bar" it is "Foo_Bar_Command".
		 */
		protected final String mCommandName;
		
		protected final String mROID;  //local to the ROR
		
		/**
		 * Error slot used instead of throwing. RemoteRun stores each failure here and returns, and
		 * hDoIt throws whatever it finds here on the command that comes back; null means no error
		 * was recorded.
		 */
		private DiagnosticException mEx;
		
		/**
		 * Instance copy of the version given by the subclass constructor. GetCommandVersion turns
		 * it into a decimal string, so the 1L passed by every subclass here becomes "1".
		 */
		final long mSerialVersionUID;
		
		/**
		 * Not final because GenerateNewPacketID replaces it before a resend, so the second send
		 * carries a different GUID from the first.
		 */
		private String mPacketID;
		
		public MultitonTransientReturnAbstract(String iMethodName, String iClassName, String iROID, long iSerialVersionUID)
		{
			
			// These asserts run only with assertions enabled. Without them, a null class or method
			// name is concatenated as the text "null" into mCommandName and only fails later,
			// during method lookup.
			assert iMethodName != null;
			assert iClassName != null;
			assert iROID != null;
			
			mMethodName = iMethodName;
			mClassName = iClassName;
			mCommandName = iClassName + "_" + iMethodName + "_Command";
			mROID = iROID;
			
			mEx = null;
			
			mSerialVersionUID = iSerialVersionUID;
			
			// A fresh GUID per instance, so two commands built for the same call still carry
			// different packet ids.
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
			// hDoIt passes this string as the command version in the attributes it sends.
			return Long.toString(mSerialVersionUID);
		}
		

		/**
		 * Runs the call against the local registry and does not throw for call failures: each
		 * outcome ends in mReturnObject or mEx, which is why every path below logs and returns.
		 * Readers must check GetError before trusting GetReturn, since a failed run and a void
		 * method both leave the return null.
		 */
		@Override
		@SuppressWarnings("unchecked")
		public void RemoteRun()
		{
			
			// Lookup uses the registry of whichever process runs this method, not the one that
			// built the command.
			RemoteObjectRegistry lROR = RemoteObjectRegistry.GetRemoteObjectRegistry();
			
			// The cast is unchecked under erasure, so a registry entry of another type passes this
			// line and the lookup below then runs against its actual class.
			TMultiton lTMultiton = (TMultiton) lROR.GetRemoteObject(mROID);
			

			
			//check to see if object exists in ROR
			if(lTMultiton == null)
			{
			    // The message includes the local machine name from global state (or the given
			    // default when that state is unset), so the error names the node that lacked the
			    // object.
			    String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
				mEx = new DiagnosticException("Machine=" + lLocalMachineName + ", Class=" + mClassName + ", Method=" + mMethodName + ", Command=" + mCommandName + ", ROID=" + mROID);
			    mEx.AddMessage("The object is not in the ROR so it cannot be Run.");
			    return;
			}
			
			//Get the method to run
			Method lMethod = null;
			try
			{
				// Types are fetched before any argument because the method is found by exact
				// signature. GetParameterTypes may itself throw a DiagnosticException, which the
				// second catch below records unchanged.
				Class<?> [] lParameterTypes = GetParameterTypes();
				Class<?> lClass = lTMultiton.getClass();
				// Walks from the object's runtime class up its superclasses, because
				// getDeclaredMethod sees only methods declared in that one class. Parameter types
				// must match exactly, not by assignability, and interfaces are not searched.
				// Example: method declared in A, object of class B extends A: the try on B throws
				// NoSuchMethodException, lClass becomes A, and the next try succeeds.
				while (lMethod == null)
				{
					try
					{
						lMethod = lClass.getDeclaredMethod(mMethodName, lParameterTypes);
					}
					catch (NoSuchMethodException e)
					{
						lClass = lClass.getSuperclass();
						// Above Object the superclass is null. Rethrowing the last
						// NoSuchMethodException ends the loop and lands in the catch below instead
						// of looping forever.
						if (lClass == null)
						{
							throw e;
						}
					}
				}
			}
			catch (NoSuchMethodException e)
			{
				// Reached when no class up the chain declares the name with these exact types; the
				// reflection message is kept in the error text.
				String lErrorMessage = "No such method " + mClassName + "." + mMethodName + ". " + e.toString();
				mEx = new DiagnosticException(lErrorMessage);
				Logger.GetLogger().Log("CommandRunErrors", lErrorMessage);
				return;
			}
			catch(DiagnosticException ex)
			{
			    // Here this is a DiagnosticException raised by GetParameterTypes, stored as is so
			    // its type reaches the caller.
			    mEx = ex;
                Logger.GetLogger().Log("CommandRunErrors", ex.getLocalizedMessage());
                return;  
			}
			catch(Throwable ex)
			{
				// Any other failure during lookup, such as a SecurityException from reflection, is
				// wrapped with its cause and written both to the command log and to the general
				// error log.
				mEx = new DiagnosticException("Could not RemoteRun. Error while looking for method " + mClassName + "." + mMethodName + ". ", ex);
				Logger.GetLogger().Log("CommandRunErrors", mEx.getLocalizedMessage());
				Logger.GetLogger().Log("Error", mEx.getLocalizedMessage());
				return;

			}
			
			//RunMethod
			try
			{
				// Called once per run. The by-value subclasses clear their fields while building
				// this array, and Command1MultitonParam may throw a DiagnosticException from it,
				// which the DiagnosticException catch below records.
				Object [] lArgumentList = GetArgumentList();

				// setAccessible is never called, so invoking a non-public method found above may
				// end in IllegalAccessException. The TReturn cast is unchecked under erasure: a
				// wrong return type is not caught here but at the caller's use of the value.
				mReturnObject = (TReturn) lMethod.invoke(lTMultiton, lArgumentList);
				
			}
			catch (IllegalAccessException e)
			{
				String lErrorMessage = "Illegal Access to " + mClassName + "." + mMethodName + ". " + e.toString();
				mEx = new DiagnosticException(lErrorMessage);
				Logger.GetLogger().Log("CommandRunErrors", lErrorMessage);
			}
			catch (InvocationTargetException e)
			{
				//DiagnosticExceptions, get unwrapped here
				if (e.getTargetException().getClass().equals(ConnectionClosedException.class))
				{
					// These checks compare exact classes, not instanceof. A subclass of any listed
					// exception falls to the last branch and is wrapped in a new
					// DiagnosticException, losing its own type; only the listed classes are stored
					// unchanged.
					mEx = (ConnectionClosedException) e.getTargetException();
				}
				else if (e.getTargetException().getClass().equals(RemoteException.class))
				{
					mEx = (RemoteException) e.getTargetException();
				}
				else if (e.getTargetException().getClass().equals(NotFoundException.class))
				{
					mEx = (NotFoundException) e.getTargetException();					
				}
				else if (e.getTargetException().getClass().equals(AlreadyExistsException.class))
				{
					mEx = (AlreadyExistsException) e.getTargetException();					
				}
				else if (e.getTargetException().getClass().equals(IncorrectAccessCodeException.class))
				{
					mEx = (IncorrectAccessCodeException) e.getTargetException();					
				}
				else if (e.getTargetException().getClass().equals(RemoteExecutorException.class))
				{
					mEx = (RemoteExecutorException) e.getTargetException();					
				}
				else if (e.getTargetException().getClass().equals(DiagnosticException.class))
				{
					mEx = (DiagnosticException) e.getTargetException();					
				}
				else
				{
					// Any other exception thrown by the target method, checked or unchecked, is
					// wrapped here so mEx still holds a DiagnosticException.
					mEx = new DiagnosticException(e.getTargetException());
				}
				// One log entry covers every branch above, whether the exception was kept or
				// wrapped.
				Logger.GetLogger().Log("CommandRunErrors", mEx.getLocalizedMessage());
			}
			catch (DiagnosticException ex)  //exceptions not generated during the RemoteExecution.
			{
				// For Command1MultitonParam this is the path taken when its argument object is
				// missing from the registry.
				mEx = ex;
				Logger.GetLogger().Log("CommandRunErrors", mEx.getLocalizedMessage());
			}
			catch (Exception e)
			{
				// Covers what invoke itself throws for a bad call. An example is
				// IllegalArgumentException when the argument array does not fit the signature
				// found above. Only the message is kept, not the cause.
				mEx = new DiagnosticException("Exception calling method " + mClassName + "." + mMethodName + ". " + e.getMessage());
				Logger.GetLogger().Log("CommandRunErrors", mEx.getLocalizedMessage());
			}
			catch(Throwable ex)
			{
				// Throwables that are not Exceptions, such as an ExceptionInInitializerError
				// raised by invoke, are wrapped with their cause and logged to both logs, so
				// RemoteRun still returns normally.
				mEx = new DiagnosticException("Could not RemoteRun. Error while invoking method " + mClassName + "." + mMethodName + ". ", ex);
				Logger.GetLogger().Log("CommandRunErrors", mEx.getLocalizedMessage());
				Logger.GetLogger().Log("Error", mEx.getLocalizedMessage());
			}

		}

		
		public TReturn GetReturn()
		{
			// Holds whatever RemoteRun stored. It is null until a successful invoke of a non-void
			// method.
			return mReturnObject;
		}
		
		@Override
		public DiagnosticException GetError()
		{
			return mEx;
		}
		

		@Override
		public void SetError(DiagnosticException iEx)
		{
			// Lets other code place an error on the command. hDoIt treats any non-null value on
			// the returned command as failure of the whole call.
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
			// Read by hDoIt each time it builds attributes, so a value replaced by
			// GenerateNewPacketID is picked up on the next send.
			return mPacketID;
		}

		/**
		 * Empty here, so when hDoIt calls it with the originally sent command nothing is copied
		 * into that command. Results are read only from the returned instance.
		 */
		@Override
		public void Equalize(Command iCommand)
		{
		}
		
		/**
		 * Sends once. If the send fails with ConnectionClosedException or RemoteException, it
		 * kills the connection, asks the wrapper to reestablish it, and on success resends with a
		 * new packet id. At most one retry happens: an exception from the second hDoIt propagates
		 * straight out. If reconnecting fails, or the error is of another type, the first
		 * exception is rethrown. hDoIt rewraps those two types when they arrive inside a reply, so
		 * only ones raised by hDoIt's own calls reach this path.
		 */
		@SuppressWarnings("unchecked")
		public static Command DoIt
		(
			ConnectionWrapperManaged iConnectionWrapper
			, CommandAttributes.OOB_ENUM iOOB
			, Command iCommand
		)
		throws DiagnosticException
		{
			try
			{
				return hDoIt(iConnectionWrapper,  iOOB, iCommand);
			}
			catch(DiagnosticException ex)
			{
				if(ex instanceof ConnectionClosedException || ex instanceof RemoteException)
				{
					//Kill connection
					iConnectionWrapper.KillConnection();
					
					//Run failover connection procedure
					boolean lConnectionReestablished = iConnectionWrapper.ReestablishConnection();
					
					if(lConnectionReestablished)
					{
						// The same command object is resent, so without this step the resend would
						// carry the packet id of the failed attempt.
						iCommand.GenerateNewPacketID();
						return hDoIt(iConnectionWrapper,  iOOB, iCommand);
					}					
				}
				
				//Rethrow
				throw ex;
			}			
		}
		
		/**
		 * Performs one round trip. It wraps the command in CommandAttributes addressed from the
		 * local node to the wrapper's final destination, sends it with RunCommandRemotely, and
		 * works on the attributes that come back. The returned command, not iCommand, carries the
		 * outcome; iCommand is used only as the source of the sent values and as the argument to
		 * Equalize.
		 */
		private static Command hDoIt
		(
			ConnectionWrapperManaged iConnectionWrapper
			, CommandAttributes.OOB_ENUM iOOB
			, Command iCommand
		)
		throws DiagnosticException
		{
			
			// run and process the command remotely
			Collection <String> lTraverseNodeList = new Vector <String> ();
			// The traversal list starts with only the local node. A new list is built per call, so
			// a retry after reconnect does not reuse entries from the failed attempt.
			lTraverseNodeList.add(iConnectionWrapper.GetConnection().GetLocalNodeName());

			
			CommandAttributes <Command> lCommandAttributes = 
				CommandAttributesImpl.Create
				(
					iCommand.GetCommandName(),
					iCommand.GetPacketID(),
					iCommand.GetCommandVersion(),
					iOOB,
					iConnectionWrapper.GetConnection().GetLocalNodeName(),
					iConnectionWrapper.GetFinalDestinationNodeName(),
					lTraverseNodeList, 
					iCommand
				);		
	
			// Replaces the local attributes with those returned by the send. From here on, the
			// command read is the one inside the reply, so its return value and error are those
			// recorded where it ran.
			lCommandAttributes = iConnectionWrapper.GetConnection().RunCommandRemotely(lCommandAttributes);
	
	
			// check for DiagnosticException

			DiagnosticException lEx = lCommandAttributes.GetCommand().GetError();
			if (lEx != null)
			{
				// A ConnectionClosedException or RemoteException reported inside the reply is
				// wrapped in a plain DiagnosticException. DoIt and RunCommand therefore do not
				// treat it as a local connection failure: no kill, no reconnect, no smart-update
				// cleanup. Every other type is thrown as it came back, keeping its class for the
				// caller.
				if (lEx instanceof ConnectionClosedException || lEx instanceof RemoteException )
				{
					throw new DiagnosticException(lEx);
				}
				else
				{
					throw lEx;
				}
					
			}
			
			
			Command lCommand = lCommandAttributes.GetCommand();
			
			// Called with the original command only after the error check passes, so a failed call
			// never reaches Equalize.
			lCommand.Equalize(iCommand);

			return lCommand;
		}
		
		//Used on retry so that the resent command gets a new packet id.
		@Override
		public void GenerateNewPacketID()
		{
			mPacketID = StringHelpers.GenerateGUID();
		}
		

	}
	
    /**
     * Command for a target method with no parameters. Both arrays are empty, so lookup matches
     * only the zero-argument method of that name.
     */
    public static class CommandNoParam <TMultiton extends Remotable.Multiton, TReturn extends Serializable>
	    extends MultitonTransientReturnAbstract
    	<
            TMultiton, TReturn
    	>
    {
		
		final static long serialVersionUID = 1;
		
		private CommandNoParam(String iMethodName, String iClassName, String iROID)
		{
			// The constructor is private, so instances come only from RunCommand below; the
			// version is fixed at 1.
			super(iMethodName, iClassName, iROID, 1L);
		}

		@Override
		public Object[] GetArgumentList()
		{
			// Nothing is stored or cleared, so repeated calls return a new empty array each time.
			Object [] lArgumentList = new Object [ 0 ];
			return lArgumentList;
		}

		@Override
		public Class <?> [] GetParameterTypes()
		{
			Class <?> [] lParameterTypes = new Class <?> [0];
			return lParameterTypes;
		}

	    /**
	     * Entry point for a no-argument call. On success it returns the value read from the
	     * command DoIt hands back, not from the one built here; a void target method yields null.
	     */
	    public static <TMultiton extends Remotable.Multiton, TReturn extends Serializable> TReturn RunCommand
	    (
	    	ConnectionWrapperManaged iConnectionWrapper
			, CommandAttributes.OOB_ENUM iOOB
			, String iCurrentMethodName
			, String iRemotableName
			, String iROID
	    )
		throws DiagnosticException
		{
			assert iConnectionWrapper != null;
			assert iCurrentMethodName != null;
			assert iRemotableName != null;
			assert iROID != null;					
			
	    	// This check sits outside the try, so the ConnectionClosedException it throws skips
	    	// the kill and smart-update cleanup in the catch below.
	    	if  ( iConnectionWrapper.GetConnection() == null)
	    	{
	    		throw new ConnectionClosedException("Connection is down");
	    	}
	    		
			//create and configure the command
	    	try
	    	{
	    		//get the command and Run it
    			Command lCommand = new CommandNoParam <TMultiton, TReturn> (iCurrentMethodName, iRemotableName, iROID);
    			lCommand = DoIt(iConnectionWrapper, iOOB, lCommand);
    			// The cast assumes the command in the reply is of this same class. A
    			// ClassCastException here is not a DiagnosticException, so it escapes without the
    			// cleanup below.
    			@SuppressWarnings("unchecked")
				TReturn lTReturn = ((CommandNoParam <TMultiton, TReturn>) lCommand).GetReturn();
    			return lTReturn;
	    		
	    	}
	    	catch(DiagnosticException ex)
	    	{
				// Reached when DoIt ends with one of these two types, meaning either the reconnect
				// failed or the single retry failed again. It kills the connection and calls Clean
				// on the smart update that CallbackFactory returns for the destination node with
				// the "OnlyOnMachine" and "ConnectionStateChange" levels. It then rethrows, so the
				// caller still sees the original exception.
				if(ex instanceof ConnectionClosedException || ex instanceof RemoteException)
				{
					//Kill connection
					iConnectionWrapper.KillConnection();
					
					//Clean smart update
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
     * Command for a method with one serializable argument, carried by value inside the command
     * together with the Class used to find the method.
     */
    public static class Command1TransientParam <TMultiton extends Remotable.Multiton, TParam1 extends Serializable, TReturn extends Serializable>
	    extends MultitonTransientReturnAbstract
    	<
            TMultiton, TReturn
    	>
    {
		
		final static long serialVersionUID = 1;
		
		/**
		 * Not final because GetArgumentList clears it once the value is handed over. mTParam1Class
		 * stays set, so lookup still works after that.
		 */
		private TParam1 mTParam1;
		private final Class <TParam1> mTParam1Class;
		
		private Command1TransientParam
		(
			String iMethodName, 
			String iClassName, 
			String iROID, 
			TParam1 iTParam1,
			Class <TParam1> iTParam1Class
		)
		{
			super(iMethodName, iClassName, iROID, 1L);
			
			// These asserts only act with assertions enabled; otherwise a null argument is stored
			// and reaches invoke as null.
			assert iTParam1 != null;
			assert iTParam1Class != null;
			
			mTParam1 = iTParam1;
			mTParam1Class = iTParam1Class;
			
		}

		@Override
		public Object[] GetArgumentList()
		{
			assert mTParam1 != null;

			// The field is copied into a new array and then cleared. A second call on the same
			// instance fails the assert, or with assertions off returns an array holding null.
			Object [] lArgumentList = new Object [ 1 ];
			lArgumentList[0] = mTParam1;
			
			mTParam1 = null; //clean up so that it's not sent back.

			return lArgumentList;
		}

		@Override
		public Class <?> [] GetParameterTypes()
		{
			Class <?> [] lParameterTypes = new Class <?> [ 1 ];
			// This is the class the caller chose, not necessarily the argument's runtime class.
			// Lookup searches for exactly this type.
			lParameterTypes[0] = mTParam1Class;

			return lParameterTypes;
		}

		/**
		 * Overload that takes the parameter class from the argument's runtime class. Because
		 * lookup matches exactly, this finds only a method declared with that concrete class. For
		 * example, an ArrayList argument sent to a method declared with a List parameter ends in a
		 * "No such method" error; the overload below with List.class reaches it. A null argument
		 * throws NullPointerException at getClass, before any assert.
		 */
		@SuppressWarnings("unchecked")
		public static <TMultiton extends Remotable.Multiton, TParam1 extends Serializable, TReturn extends Serializable> TReturn RunCommand
		(
    	ConnectionWrapperManaged iConnectionWrapper
		, CommandAttributes.OOB_ENUM iOOB
		, TParam1 iTParam1
		, String iCurrentMethodName
		, String iRemotableName
		, String iROID
		)
		throws DiagnosticException
		{
			return RunCommand(iConnectionWrapper, iOOB, iTParam1, (Class <TParam1>) iTParam1.getClass(), iCurrentMethodName, iRemotableName, iROID);
		}
    		
		/**
		 * Main entry for one by-value argument. It follows the same steps as
		 * CommandNoParam.RunCommand, with the argument and its class passed to the constructor.
		 */
		public static <TMultiton extends Remotable.Multiton, TParam1 extends Serializable, TReturn extends Serializable> TReturn RunCommand
		(
    	ConnectionWrapperManaged iConnectionWrapper
		, CommandAttributes.OOB_ENUM iOOB
		, TParam1 iTParam1
		, Class <TParam1> iTParam1Class
		, String iCurrentMethodName
		, String iRemotableName
		, String iROID
		)
		throws DiagnosticException
		{
			
			assert iConnectionWrapper != null;
			assert iTParam1 != null;
			assert iTParam1Class != null;
			assert iCurrentMethodName != null;
			assert iRemotableName != null;
			assert iROID != null;
			
	    	// As in each RunCommand here, a missing connection fails before the try and skips the
	    	// cleanup.
	    	if  ( iConnectionWrapper.GetConnection() == null)
	    	{
	    		throw new ConnectionClosedException("Connection is down");
	    	}
    		
			//create and configure the command
	    	try
	    	{
	    		//get the command and Run it
				Command lCommand = new Command1TransientParam <TMultiton, TParam1, TReturn> (iCurrentMethodName, iRemotableName, iROID, iTParam1, iTParam1Class);
				lCommand = DoIt(iConnectionWrapper, iOOB, lCommand);
				// If the reply holds a different command class, the ClassCastException escapes
				// without cleanup.
				@SuppressWarnings("unchecked")
				TReturn lTReturn = ((Command1TransientParam <TMultiton, TParam1, TReturn>) lCommand).GetReturn();
				return lTReturn;

	    	}
	    	catch(DiagnosticException ex)
	    	{
				// Only these two types trigger the kill and Clean. Any other DiagnosticException,
				// including errors rewrapped by hDoIt, is rethrown with no cleanup.
				if(ex instanceof ConnectionClosedException || ex instanceof RemoteException)
				{
					//Kill connection
					iConnectionWrapper.KillConnection();
					
					//Clean smart update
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
     * Command for two by-value arguments. Index 0 of both arrays belongs to the first parameter
     * and index 1 to the second. The two arrays must keep the same order, or lookup finds no
     * method or a different overload.
     */
    public static class Command2TransientParam <TMultiton extends Remotable.Multiton, TParam1 extends Serializable, TParam2 extends Serializable, TReturn extends Serializable>
    	extends MultitonTransientReturnAbstract
    	<
    		TMultiton, TReturn
    	>
    {
		final static long serialVersionUID = 1;
		
		/**
		 * Cleared by GetArgumentList; the paired class field is final and stays set for lookup.
		 */
		private TParam1 mTParam1;
		private final Class <TParam1> mTParam1Class;
		
		private TParam2 mTParam2;
		private final Class <TParam2> mTParam2Class;
		
		private Command2TransientParam
		(
			String iMethodName
			, String iClassName
			, String iROID
			, TParam1 iTParam1
			, Class <TParam1> iTParam1Class
			, TParam2 iTParam2
			, Class <TParam2> iTParam2Class
		)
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
			assert mTParam1 != null;
			assert mTParam2 != null;

			// Each field is cleared right after it is copied, so afterwards the array is the only
			// holder of the arguments passed to invoke.
			Object [] lArgumentList = new Object [ 2 ];
			lArgumentList[0] = mTParam1;
			mTParam1 = null;
			lArgumentList[1] = mTParam2;
			mTParam2 = null;
			
			return lArgumentList;
		}

		@Override
		public Class <?> [] GetParameterTypes()
		{
			// The order here must match GetArgumentList exactly, since getDeclaredMethod takes
			// these types positionally.
			Class <?> [] lParameterTypes = new Class <?> [ 2 ];
			lParameterTypes[0] = mTParam1Class;
			lParameterTypes[1] = mTParam2Class;

			return lParameterTypes;
		}

		
		/**
		 * Both classes come from the arguments' runtime classes. For example, passing an Integer
		 * and a String searches for exactly (Integer, String). A method declared as (int, String)
		 * is then not found, because Integer.class is not int.class. The explicit-Class overload
		 * below, given int.class, does reach it.
		 */
		@SuppressWarnings("unchecked")
		public static <TMultiton extends Remotable.Multiton, TParam1 extends Serializable, TParam2 extends Serializable, TReturn extends Serializable> TReturn RunCommand
		(
    	ConnectionWrapperManaged iConnectionWrapper
		, CommandAttributes.OOB_ENUM iOOB
		, TParam1 iTParam1
		, TParam2 iTParam2
		, String iCurrentMethodName
		, String iRemotableName
		, String iROID
		)
		throws DiagnosticException
		{
			return RunCommand
			(
				iConnectionWrapper,
				iOOB,
				iTParam1, (Class <TParam1>) iTParam1.getClass(),
				iTParam2, (Class <TParam2>) iTParam2.getClass(),
				iCurrentMethodName,
				iRemotableName,
				iROID
			);
		}

		
		/**
		 * Main entry for two by-value arguments. It checks the connection first, then builds,
		 * sends and reads the command as the other RunCommand methods do.
		 */
		public static <TMultiton extends Remotable.Multiton, TParam1 extends Serializable, TParam2 extends Serializable, TReturn extends Serializable> TReturn RunCommand
		(
    	ConnectionWrapperManaged iConnectionWrapper
		, CommandAttributes.OOB_ENUM iOOB
		, TParam1 iTParam1
		, Class <TParam1> iTParam1Class
		, TParam2 iTParam2
		, Class <TParam2> iTParam2Class
		, String iCurrentMethodName
		, String iRemotableName
		, String iROID
		)
		throws DiagnosticException
		{
			assert iConnectionWrapper != null;
			assert iTParam1 != null;
			assert iTParam1Class != null;
			assert iTParam2 != null;
			assert iTParam2Class != null;
			assert iCurrentMethodName != null;
			assert iRemotableName != null;
			assert iROID != null;
	    		
	    	if  ( iConnectionWrapper.GetConnection() == null)
	    	{
	    		throw new ConnectionClosedException("Connection is down");
	    	}
	    		
			//create and configure the command
	    	try
	    	{
	    		//get the command and Run it
				Command lCommand = new Command2TransientParam <TMultiton, TParam1, TParam2, TReturn> (iCurrentMethodName, iRemotableName, iROID, 
						iTParam1, iTParam1Class,
						iTParam2, iTParam2Class
						);
	
				// DoIt may have sent the command twice; the command returned here is from
				// whichever send succeeded.
				lCommand = DoIt(iConnectionWrapper, iOOB, lCommand);
	
				@SuppressWarnings("unchecked")
				TReturn lTReturn = ((Command2TransientParam <TMultiton, TParam1, TParam2, TReturn>) lCommand).GetReturn();
				return lTReturn;

	    	}
	    	catch(DiagnosticException ex)
	    	{
	    		
				// Same cleanup rule as the other RunCommand methods: only
				// ConnectionClosedException and RemoteException lead to a kill and a smart-update
				// Clean before the rethrow.
				if(ex instanceof ConnectionClosedException || ex instanceof RemoteException)
				{
					//Kill connection
					iConnectionWrapper.KillConnection();
					
					//Clean smart update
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
     * Command for three by-value arguments. Its arrays have three slots, indexed 0 to 2 in
     * parameter order.
     */
    public static class Command3TransientParam <TMultiton extends Remotable.Multiton, TParam1 extends Serializable, TParam2 extends Serializable, TParam3 extends Serializable, TReturn extends Serializable>
		extends MultitonTransientReturnAbstract
		<
			TMultiton, TReturn
		>
		{
			final static long serialVersionUID = 1;
			
			/**
			 * Each argument field is cleared after use; the class fields stay for lookup.
			 */
			private TParam1 mTParam1;
			private final Class <TParam1> mTParam1Class;
			
			private TParam2 mTParam2;
			private final Class <TParam2> mTParam2Class;
			
			private TParam3 mTParam3;
			private final Class <TParam3> mTParam3Class;
			
			private Command3TransientParam
			(
				String iMethodName, 
				String iClassName, 
				String iROID, 
				TParam1 iTParam1,
				Class <TParam1> iTParam1Class,
				
				TParam2 iTParam2,
				Class <TParam2> iTParam2Class,
	
				TParam3 iTParam3,
				Class <TParam3> iTParam3Class
			)
			{
				
				super(iMethodName, iClassName, iROID, 1L);
				
				assert iTParam1 != null;
				assert iTParam1Class != null;
				
				assert iTParam2 != null;
				assert iTParam2Class != null;
	
				assert iTParam3 != null;
				assert iTParam3Class != null;
	
				mTParam1 = iTParam1;
				mTParam1Class = iTParam1Class;		
				
				mTParam2 = iTParam2;
				mTParam2Class = iTParam2Class;
				
				mTParam3 = iTParam3;
				mTParam3Class = iTParam3Class;
				
			}
	
			@Override 
			public Object[] GetArgumentList()
			{
				assert mTParam1 != null;
				assert mTParam2 != null;
				assert mTParam3 != null;
	
				// Three copies and three clears. After one call all three fields are null, so the
				// method must not be asked for arguments twice.
				Object [] lArgumentList = new Object [ 3 ];
				lArgumentList[0] = mTParam1;
				mTParam1 = null;
				lArgumentList[1] = mTParam2;
				mTParam2 = null;
				lArgumentList[2] = mTParam3;
				mTParam3 = null;
				
				return lArgumentList;
			}
	
			@Override 
			public Class <?> [] GetParameterTypes()
			{
				// Slot i holds the declared type of parameter i+1, matching the slot order of
				// GetArgumentList.
				Class <?> [] lParameterTypes = new Class <?> [ 3 ];
				lParameterTypes[0] = mTParam1Class;
				lParameterTypes[1] = mTParam2Class;
				lParameterTypes[2] = mTParam3Class;
				
				return lParameterTypes;
			}

			
			/**
			 * Runtime classes of all three arguments become the exact signature searched. A method
			 * declared with a supertype or primitive for any one of them needs the explicit-Class
			 * overload.
			 */
			@SuppressWarnings("unchecked")
			public static <TMultiton extends Remotable.Multiton, TParam1 extends Serializable, TParam2 extends Serializable, TParam3 extends Serializable, TReturn extends Serializable> TReturn RunCommand
			(
	    	ConnectionWrapperManaged iConnectionWrapper
			, CommandAttributes.OOB_ENUM iOOB
			, TParam1 iTParam1
			, TParam2 iTParam2
			, TParam3 iTParam3
			, String iCurrentMethodName
			, String iRemotableName
			, String iROID
			)
			throws DiagnosticException 
			{
				return RunCommand
				(
					iConnectionWrapper, iOOB,
					iTParam1, (Class <TParam1>) iTParam1.getClass(),
					iTParam2, (Class <TParam2>) iTParam2.getClass(),
					iTParam3, (Class <TParam3>) iTParam3.getClass(),
					iCurrentMethodName,
					iRemotableName,
					iROID
				);

			}

			
			/**
			 * Main entry for three by-value arguments; flow and cleanup as in the other RunCommand
			 * methods.
			 */
			public static <TMultiton extends Remotable.Multiton, TParam1 extends Serializable, TParam2 extends Serializable, TParam3 extends Serializable, TReturn extends Serializable> TReturn RunCommand
			(
	    	ConnectionWrapperManaged iConnectionWrapper
			, CommandAttributes.OOB_ENUM iOOB
			, TParam1 iTParam1
			, Class <TParam1> iTParam1Class
			, TParam2 iTParam2
			, Class <TParam2> iTParam2Class
			, TParam3 iTParam3
			, Class <TParam3> iTParam3Class
			, String iCurrentMethodName
			, String iRemotableName
			, String iROID
			)
			throws DiagnosticException 
			{
				assert iConnectionWrapper != null;
				assert iTParam1 != null;
				assert iTParam1Class != null;
				assert iTParam2 != null;
				assert iTParam2Class != null;
				assert iTParam3 != null;
				assert iTParam3Class != null;
				assert iCurrentMethodName != null;
				assert iRemotableName != null;
				assert iROID != null;
		    		
		    	// A missing connection fails here, before the try, so no cleanup runs.
		    	if  ( iConnectionWrapper.GetConnection() == null)
		    	{
		    		throw new ConnectionClosedException("Connection is down");
		    	}
		    		
				//create and configure the command
		    	try
		    	{
			    		//get the command and Run it
						Command lCommand = new Command3TransientParam <TMultiton, TParam1, TParam2, TParam3, TReturn> 
						(
							iCurrentMethodName, iRemotableName, iROID, 
							iTParam1, iTParam1Class,
							iTParam2, iTParam2Class,
							iTParam3, iTParam3Class
						);
		
						// On success the returned command, not lCommand as built, supplies the
						// return value below.
						lCommand = DoIt(iConnectionWrapper, iOOB, lCommand);
		
						@SuppressWarnings("unchecked")
						TReturn lTReturn = ((Command3TransientParam <TMultiton, TParam1, TParam2, TParam3, TReturn>) lCommand).GetReturn();
						return lTReturn;

		    	}
		    	catch(DiagnosticException ex)
		    	{
					// Kill and Clean run only for these two types; other errors are rethrown
					// unchanged.
					if(ex instanceof ConnectionClosedException || ex instanceof RemoteException)
					{
						//Kill connection
						iConnectionWrapper.KillConnection();
						
						//Clean smart update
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
     * Command for four by-value arguments, held in four value fields and four class fields that
     * pair by position.
     */
    public static class Command4TransientParam <TMultiton extends Remotable.Multiton, TParam1 extends Serializable, TParam2 extends Serializable, TParam3 extends Serializable, TParam4 extends Serializable, TReturn extends Serializable>
		extends MultitonTransientReturnAbstract
		<
			TMultiton, TReturn
		>
		{
			final static long serialVersionUID = 1;
			
			/**
			 * Cleared after GetArgumentList; the class fields are final and survive for lookup.
			 */
			private TParam1 mTParam1;
			private final Class <TParam1> mTParam1Class;
			
			private TParam2 mTParam2;
			private final Class <TParam2> mTParam2Class;
			
			private TParam3 mTParam3;
			private final Class <TParam3> mTParam3Class;
			
			private TParam4 mTParam4;
			private final Class <TParam4> mTParam4Class;

			private Command4TransientParam
			(
				String iMethodName, 
				String iClassName, 
				String iROID, 
				TParam1 iTParam1,
				Class <TParam1> iTParam1Class,
				
				TParam2 iTParam2,
				Class <TParam2> iTParam2Class,
	
				TParam3 iTParam3,
				Class <TParam3> iTParam3Class,

				TParam4 iTParam4,
				Class <TParam4> iTParam4Class
			)
			{
				
				super(iMethodName, iClassName, iROID, 1L);
				
				assert iTParam1 != null;
				assert iTParam1Class != null;
				
				assert iTParam2 != null;
				assert iTParam2Class != null;
	
				assert iTParam3 != null;
				assert iTParam3Class != null;

				assert iTParam4 != null;
				assert iTParam4Class != null;
				
				mTParam1 = iTParam1;
				mTParam1Class = iTParam1Class;		
				
				mTParam2 = iTParam2;
				mTParam2Class = iTParam2Class;
				
				mTParam3 = iTParam3;
				mTParam3Class = iTParam3Class;
				
				mTParam4 = iTParam4;
				mTParam4Class = iTParam4Class;
			}
	
			@Override 
			public Object[] GetArgumentList()
			{
				assert mTParam1 != null;
				assert mTParam2 != null;
				assert mTParam3 != null;
				assert mTParam4 != null;
	
				// Four slots, indexes 0 to 3. Each field is cleared as soon as it is copied, so a
				// repeat call produces nulls or an assertion failure.
				Object [] lArgumentList = new Object [ 4 ];
				lArgumentList[0] = mTParam1;
				mTParam1 = null;
				lArgumentList[1] = mTParam2;
				mTParam2 = null;
				lArgumentList[2] = mTParam3;
				mTParam3 = null;
				lArgumentList[3] = mTParam4;
				mTParam4 = null;
				
				return lArgumentList;
			}
	
			@Override 
			public Class <?> [] GetParameterTypes()
			{
				// Positions must match GetArgumentList; swapping two types here would make lookup
				// search for a different signature.
				Class <?> [] lParameterTypes = new Class <?> [ 4 ];
				lParameterTypes[0] = mTParam1Class;
				lParameterTypes[1] = mTParam2Class;
				lParameterTypes[2] = mTParam3Class;
				lParameterTypes[3] = mTParam4Class;
				
				return lParameterTypes;
			}
			
			/**
			 * Convenience overload deriving all four classes from runtime classes. A null argument
			 * fails with NullPointerException on getClass before any assert runs.
			 */
			@SuppressWarnings("unchecked")
			public static <TMultiton extends Remotable.Multiton, TParam1 extends Serializable, TParam2 extends Serializable, TParam3 extends Serializable, TParam4 extends Serializable, TReturn extends Serializable> TReturn RunCommand
			(
	    	ConnectionWrapperManaged iConnectionWrapper
			, CommandAttributes.OOB_ENUM iOOB
			, TParam1 iTParam1
			, TParam2 iTParam2
			, TParam3 iTParam3
			, TParam4 iTParam4
			, String iCurrentMethodName
			, String iRemotableName
			, String iROID
			)
			throws DiagnosticException 
			{
				return RunCommand
				(
					iConnectionWrapper, iOOB,
					iTParam1, (Class <TParam1>) iTParam1.getClass(),
					iTParam2, (Class <TParam2>) iTParam2.getClass(),
					iTParam3, (Class <TParam3>) iTParam3.getClass(),
					iTParam4, (Class <TParam4>) iTParam4.getClass(),
					iCurrentMethodName,
					iRemotableName,
					iROID
				);

			}

			
			/**
			 * Main entry for four by-value arguments; asserts act only with assertions enabled.
			 */
			public static <TMultiton extends Remotable.Multiton, TParam1 extends Serializable, TParam2 extends Serializable, TParam3 extends Serializable, TParam4 extends Serializable, TReturn extends Serializable> TReturn RunCommand
			(
	    	ConnectionWrapperManaged iConnectionWrapper
			, CommandAttributes.OOB_ENUM iOOB
			, TParam1 iTParam1
			, Class <TParam1> iTParam1Class
			, TParam2 iTParam2
			, Class <TParam2> iTParam2Class
			, TParam3 iTParam3
			, Class <TParam3> iTParam3Class
			, TParam4 iTParam4
			, Class <TParam4> iTParam4Class
			, String iCurrentMethodName
			, String iRemotableName
			, String iROID
			)
			throws DiagnosticException 
			{
				assert iConnectionWrapper != null;
				assert iTParam1 != null;
				assert iTParam1Class != null;
				assert iTParam2 != null;
				assert iTParam2Class != null;
				assert iTParam3 != null;
				assert iTParam3Class != null;
				assert iTParam4 != null;
				assert iTParam4Class != null;
				assert iCurrentMethodName != null;
				assert iRemotableName != null;
				assert iROID != null;
		    		
		    	// Same early connection check as the other entries, outside the try, so no cleanup
		    	// on this path.
		    	if  ( iConnectionWrapper.GetConnection() == null)
		    	{
		    		throw new ConnectionClosedException("Connection is down");
		    	}
		    		
				//create and configure the command
		    	try
		    	{
		    		//get the command and Run it
					Command lCommand = new Command4TransientParam <TMultiton, TParam1, TParam2, TParam3, TParam4, TReturn> 
					(
						iCurrentMethodName, iRemotableName, iROID, 
						iTParam1, iTParam1Class,
						iTParam2, iTParam2Class,
						iTParam3, iTParam3Class, 
						iTParam4, iTParam4Class
					);
	
					// DoIt retries at most once after a successful reconnect before anything is
					// returned here.
					lCommand = DoIt(iConnectionWrapper, iOOB, lCommand);
	
					@SuppressWarnings("unchecked")
					TReturn lTReturn = ((Command4TransientParam <TMultiton, TParam1, TParam2, TParam3, TParam4, TReturn>) lCommand).GetReturn();
					return lTReturn;

		    	}
		    	catch(DiagnosticException ex)
		    	{
					// Only a local connection failure of these two types leads to kill and Clean;
					// errors reported inside the reply arrive as plain DiagnosticException and
					// skip this.
					if(ex instanceof ConnectionClosedException || ex instanceof RemoteException)
					{
						//Kill connection
						iConnectionWrapper.KillConnection();
						
						//Clean smart update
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
     * Command for five by-value arguments. Slots 0 to 4 pair each argument with its declared class
     * in parameter order.
     */
    public static class Command5TransientParam <TMultiton extends Remotable.Multiton, TParam1 extends Serializable, TParam2 extends Serializable, TParam3 extends Serializable, TParam4 extends Serializable, TParam5 extends Serializable, TReturn extends Serializable>
		extends MultitonTransientReturnAbstract
		<
			TMultiton, TReturn
		>
		{
			final static long serialVersionUID = 1;
			
			/**
			 * Cleared by GetArgumentList; the paired class field stays set.
			 */
			private TParam1 mTParam1;
			private final Class <TParam1> mTParam1Class;
			
			private TParam2 mTParam2;
			private final Class <TParam2> mTParam2Class;
			
			private TParam3 mTParam3;
			private final Class <TParam3> mTParam3Class;
			
			private TParam4 mTParam4;
			private final Class <TParam4> mTParam4Class;

			private TParam5 mTParam5;
			private final Class <TParam5> mTParam5Class;
			
			private Command5TransientParam
			(
				String iMethodName, 
				String iClassName, 
				String iROID, 
				TParam1 iTParam1,
				Class <TParam1> iTParam1Class,
				
				TParam2 iTParam2,
				Class <TParam2> iTParam2Class,
	
				TParam3 iTParam3,
				Class <TParam3> iTParam3Class,

				TParam4 iTParam4,
				Class <TParam4> iTParam4Class,

				TParam5 iTParam5,
				Class <TParam5> iTParam5Class
			)
			{
				
				super(iMethodName, iClassName, iROID, 1L);
				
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
				
				mTParam1 = iTParam1;
				mTParam1Class = iTParam1Class;		
				
				mTParam2 = iTParam2;
				mTParam2Class = iTParam2Class;
				
				mTParam3 = iTParam3;
				mTParam3Class = iTParam3Class;
				
				mTParam4 = iTParam4;
				mTParam4Class = iTParam4Class;
				
				mTParam5 = iTParam5;
				mTParam5Class = iTParam5Class;
			}
	
			@Override 
			public Object[] GetArgumentList()
			{
				assert mTParam1 != null;
				assert mTParam2 != null;
				assert mTParam3 != null;
				assert mTParam4 != null;
				assert mTParam5 != null;
	
				// Five copies, each followed by a clear of its field, leave the array as the only
				// holder of the arguments.
				Object [] lArgumentList = new Object [ 5 ];
				lArgumentList[0] = mTParam1;
				mTParam1 = null;
				lArgumentList[1] = mTParam2;
				mTParam2 = null;
				lArgumentList[2] = mTParam3;
				mTParam3 = null;
				lArgumentList[3] = mTParam4;
				mTParam4 = null;
				lArgumentList[4] = mTParam5;
				mTParam5 = null;
				
				return lArgumentList;
			}
				
			@Override 
			public Class <?> [] GetParameterTypes()
			{
				// Slot order must equal that of GetArgumentList for lookup and invoke to agree.
				Class <?> [] lParameterTypes = new Class <?> [ 5 ];
				lParameterTypes[0] = mTParam1Class;
				lParameterTypes[1] = mTParam2Class;
				lParameterTypes[2] = mTParam3Class;
				lParameterTypes[3] = mTParam4Class;
				lParameterTypes[4] = mTParam5Class;
				
				return lParameterTypes;
			}
			
			/**
			 * Derives all five classes from runtime classes, so each argument's concrete class
			 * must equal the declared parameter type.
			 */
			@SuppressWarnings("unchecked")
			public static <TMultiton extends Remotable.Multiton, TParam1 extends Serializable, TParam2 extends Serializable, TParam3 extends Serializable, TParam4 extends Serializable, TParam5 extends Serializable, TReturn extends Serializable> TReturn RunCommand
			(
	    	ConnectionWrapperManaged iConnectionWrapper
			, CommandAttributes.OOB_ENUM iOOB
			, TParam1 iTParam1
			, TParam2 iTParam2
			, TParam3 iTParam3
			, TParam4 iTParam4
			, TParam5 iTParam5
			, String iCurrentMethodName
			, String iRemotableName
			, String iROID
			)
			throws DiagnosticException 
			{
				return RunCommand
				(
					iConnectionWrapper, iOOB,
					iTParam1, (Class <TParam1>) iTParam1.getClass(),
					iTParam2, (Class <TParam2>) iTParam2.getClass(),
					iTParam3, (Class <TParam3>) iTParam3.getClass(),
					iTParam4, (Class <TParam4>) iTParam4.getClass(),
					iTParam5, (Class <TParam5>) iTParam5.getClass(),
					iCurrentMethodName,
					iRemotableName,
					iROID
				);

			}

			
			/**
			 * Main entry for five by-value arguments; same flow and cleanup as the other
			 * RunCommand methods.
			 */
			public static <TMultiton extends Remotable.Multiton, TParam1 extends Serializable, TParam2 extends Serializable, TParam3 extends Serializable, TParam4 extends Serializable, TParam5 extends Serializable, TReturn extends Serializable> TReturn RunCommand
			(
	    	ConnectionWrapperManaged iConnectionWrapper
			, CommandAttributes.OOB_ENUM iOOB
			, TParam1 iTParam1
			, Class <TParam1> iTParam1Class
			, TParam2 iTParam2
			, Class <TParam2> iTParam2Class
			, TParam3 iTParam3
			, Class <TParam3> iTParam3Class
			, TParam4 iTParam4
			, Class <TParam4> iTParam4Class
			, TParam5 iTParam5
			, Class <TParam5> iTParam5Class
			, String iCurrentMethodName
			, String iRemotableName
			, String iROID
			)
			throws DiagnosticException 
			{
				assert iConnectionWrapper != null;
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
				assert iCurrentMethodName != null;
				assert iRemotableName != null;
				assert iROID != null;
		    		
		    	// Fails early, outside the try, without cleanup.
		    	if  ( iConnectionWrapper.GetConnection() == null)
		    	{
		    		throw new ConnectionClosedException("Connection is down");
		    	}
		    		
				//create and configure the command
		    	try
		    	{
	    			//get the command and Run it
					Command lCommand = new Command5TransientParam <TMultiton, TParam1, TParam2, TParam3, TParam4, TParam5, TReturn> 
					(
						iCurrentMethodName, iRemotableName, iROID, 
						iTParam1, iTParam1Class,
						iTParam2, iTParam2Class,
						iTParam3, iTParam3Class, 
						iTParam4, iTParam4Class,
						iTParam5, iTParam5Class
					);
	
					// The returned command, from the one successful send, is cast and read below.
					lCommand = DoIt(iConnectionWrapper, iOOB, lCommand);
	
					@SuppressWarnings("unchecked")
					TReturn lTReturn = ((Command5TransientParam <TMultiton, TParam1, TParam2, TParam3, TParam4, TParam5, TReturn>) lCommand).GetReturn();
					return lTReturn;

		    	}
		    	catch(DiagnosticException ex)
		    	{
					// Only these two types lead to kill and smart-update Clean before the rethrow.
					if(ex instanceof ConnectionClosedException || ex instanceof RemoteException)
					{
						//Kill connection
						iConnectionWrapper.KillConnection();
						
						//Clean smart update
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
     * Command for seven by-value arguments. Slots 0 to 6 pair each argument with its declared
     * class in parameter order.
     */
    public static class Command7TransientParam <TMultiton extends Remotable.Multiton, TParam1 extends Serializable, TParam2 extends Serializable, TParam3 extends Serializable, TParam4 extends Serializable, TParam5 extends Serializable, TParam6 extends Serializable, TParam7 extends Serializable, TReturn extends Serializable>
    	extends MultitonTransientReturnAbstract
    	<
    		TMultiton, TReturn
    	>
    {
    	final static long serialVersionUID = 1;
    	
    	/**
    	 * Each value field is cleared by GetArgumentList; each class field is final and kept for
    	 * lookup.
    	 */
    	private TParam1 mTParam1;
    	private final Class <TParam1> mTParam1Class;
    	
    	private TParam2 mTParam2;
    	private final Class <TParam2> mTParam2Class;
    	
    	private TParam3 mTParam3;
    	private final Class <TParam3> mTParam3Class;
    	
    	private TParam4 mTParam4;
    	private final Class <TParam4> mTParam4Class;

    	private TParam5 mTParam5;
    	private final Class <TParam5> mTParam5Class;
    	
    	private TParam6 mTParam6;
    	private final Class <TParam6> mTParam6Class;

    	private TParam7 mTParam7;
    	private final Class <TParam7> mTParam7Class;
    	
    	private Command7TransientParam
    	(
    		String iMethodName, 
    		String iClassName, 
    		String iROID, 
    		TParam1 iTParam1,
    		Class <TParam1> iTParam1Class,
    		
    		TParam2 iTParam2,
    		Class <TParam2> iTParam2Class,
    		
    		TParam3 iTParam3,
    		Class <TParam3> iTParam3Class,
    		
    		TParam4 iTParam4,
    		Class <TParam4> iTParam4Class,

    		TParam5 iTParam5,
    		Class <TParam5> iTParam5Class,

    		TParam6 iTParam6,
    		Class <TParam6> iTParam6Class,

    		TParam7 iTParam7,
    		Class <TParam7> iTParam7Class
    	)
    	{
    		
    		super(iMethodName, iClassName, iROID, 1L);
    		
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
    		
    		assert iTParam6 != null;
    		assert iTParam6Class != null;
    		
    		assert iTParam7 != null;
    		assert iTParam7Class != null;
    		
    		mTParam1 = iTParam1;
    		mTParam1Class = iTParam1Class;		
    		
    		mTParam2 = iTParam2;
    		mTParam2Class = iTParam2Class;
    		
    		mTParam3 = iTParam3;
    		mTParam3Class = iTParam3Class;
    		
    		mTParam4 = iTParam4;
    		mTParam4Class = iTParam4Class;
    		
    		mTParam5 = iTParam5;
    		mTParam5Class = iTParam5Class;
    		
    		mTParam6 = iTParam6;
    		mTParam6Class = iTParam6Class;
    		
    		mTParam7 = iTParam7;
    		mTParam7Class = iTParam7Class;
    	}
    	
    	@Override 
    	public Object[] GetArgumentList()
    	{
    		assert mTParam1 != null;
    		assert mTParam2 != null;
    		assert mTParam3 != null;
    		assert mTParam4 != null;
    		assert mTParam5 != null;
    		assert mTParam6 != null;
    		assert mTParam7 != null;
    		
    		// Seven copies and seven clears, so the arguments leave the command when RemoteRun
    		// builds the array.
    		Object [] lArgumentList = new Object [ 7 ];
    		lArgumentList[0] = mTParam1;
    		mTParam1 = null;
    		lArgumentList[1] = mTParam2;
    		mTParam2 = null;
    		lArgumentList[2] = mTParam3;
    		mTParam3 = null;
    		lArgumentList[3] = mTParam4;
    		mTParam4 = null;
    		lArgumentList[4] = mTParam5;
    		mTParam5 = null;
    		lArgumentList[5] = mTParam6;
    		mTParam6 = null;
    		lArgumentList[6] = mTParam7;
    		mTParam7 = null;
    		
    		return lArgumentList;
    	}
    	
    	@Override 
    	public Class <?> [] GetParameterTypes()
    	{
    		// Slot order must match GetArgumentList, since the method is found by these seven
    		// types in this order.
    		Class <?> [] lParameterTypes = new Class <?> [ 7 ];
    		lParameterTypes[0] = mTParam1Class;
    		lParameterTypes[1] = mTParam2Class;
    		lParameterTypes[2] = mTParam3Class;
    		lParameterTypes[3] = mTParam4Class;
    		lParameterTypes[4] = mTParam5Class;
    		lParameterTypes[5] = mTParam6Class;
    		lParameterTypes[6] = mTParam7Class;
    		
    		return lParameterTypes;
    	}
    	
    	/**
    	 * Derives all seven classes from the arguments' runtime classes. Any argument whose
    	 * concrete class differs from the declared type makes lookup fail.
    	 */
    	@SuppressWarnings("unchecked")
    	public static <TMultiton extends Remotable.Multiton, TParam1 extends Serializable, TParam2 extends Serializable, TParam3 extends Serializable, TParam4 extends Serializable, TParam5 extends Serializable, TParam6 extends Serializable, TParam7 extends Serializable, TReturn extends Serializable> TReturn RunCommand
    	(
    	ConnectionWrapperManaged iConnectionWrapper
    	, CommandAttributes.OOB_ENUM iOOB
    	, TParam1 iTParam1
    	, TParam2 iTParam2
    	, TParam3 iTParam3
    	, TParam4 iTParam4
    	, TParam5 iTParam5
    	, TParam6 iTParam6
    	, TParam7 iTParam7
    	, String iCurrentMethodName
    	, String iRemotableName
    	, String iROID
    	)
    	throws DiagnosticException 
    	{
    		return RunCommand
    		(
    			iConnectionWrapper, iOOB,
    			iTParam1, (Class <TParam1>) iTParam1.getClass(),
    			iTParam2, (Class <TParam2>) iTParam2.getClass(),
    			iTParam3, (Class <TParam3>) iTParam3.getClass(),
    			iTParam4, (Class <TParam4>) iTParam4.getClass(),
    			iTParam5, (Class <TParam5>) iTParam5.getClass(),
    			iTParam6, (Class <TParam6>) iTParam6.getClass(),
    			iTParam7, (Class <TParam7>) iTParam7.getClass(),
    			iCurrentMethodName,
    			iRemotableName,
    			iROID
    		);
    		
    	}
    	
    	
    	/**
    	 * Main entry for seven by-value arguments; flow and cleanup as in the other RunCommand
    	 * methods.
    	 */
    	public static <TMultiton extends Remotable.Multiton, TParam1 extends Serializable, TParam2 extends Serializable, TParam3 extends Serializable, TParam4 extends Serializable, TParam5 extends Serializable, TParam6 extends Serializable, TParam7 extends Serializable, TReturn extends Serializable> TReturn RunCommand
    	(
    	ConnectionWrapperManaged iConnectionWrapper
    	, CommandAttributes.OOB_ENUM iOOB
    	, TParam1 iTParam1
    	, Class <TParam1> iTParam1Class
    	, TParam2 iTParam2
    	, Class <TParam2> iTParam2Class
    	, TParam3 iTParam3
    	, Class <TParam3> iTParam3Class
    	, TParam4 iTParam4
    	, Class <TParam4> iTParam4Class
    	, TParam5 iTParam5
    	, Class <TParam5> iTParam5Class
    	, TParam6 iTParam6
    	, Class <TParam6> iTParam6Class
    	, TParam7 iTParam7
    	, Class <TParam7> iTParam7Class
    	, String iCurrentMethodName
    	, String iRemotableName
    	, String iROID
    	)
    	throws DiagnosticException 
    	{
    		assert iConnectionWrapper != null;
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
    		assert iTParam6 != null;
    		assert iTParam6Class != null;
    		assert iTParam7 != null;
    		assert iTParam7Class != null;
    		assert iCurrentMethodName != null;
    		assert iRemotableName != null;
    		assert iROID != null;
    		
    		// Fails before the try, so this path skips the kill and cleanup.
    		if  ( iConnectionWrapper.GetConnection() == null)
    		{
    			throw new ConnectionClosedException("Connection is down");
    		}
    		
    		//create and configure the command
    		try
    		{
    			//get the command and Run it
    			Command lCommand = new Command7TransientParam <TMultiton, TParam1, TParam2, TParam3, TParam4, TParam5, TParam6, TParam7, TReturn> 
    			(
    				iCurrentMethodName, iRemotableName, iROID, 
    				iTParam1, iTParam1Class,
    				iTParam2, iTParam2Class,
    				iTParam3, iTParam3Class, 
    				iTParam4, iTParam4Class,
    				iTParam5, iTParam5Class, 
    				iTParam6, iTParam6Class,
    				iTParam7, iTParam7Class
    			);

    			// DoIt returns the command from the successful send, or throws after at most one
    			// retry.
    			lCommand = DoIt(iConnectionWrapper, iOOB, lCommand);

    			@SuppressWarnings("unchecked")
				TReturn lTReturn = ((Command7TransientParam <TMultiton, TParam1, TParam2, TParam3, TParam4, TParam5, TParam6, TParam7, TReturn>) lCommand).GetReturn();
    			return lTReturn;

    		}
    		catch(DiagnosticException ex)
    		{
    			// Kill and Clean run only for these two types; others are rethrown as they
    			// arrived.
    			if(ex instanceof ConnectionClosedException || ex instanceof RemoteException)
    			{
    				//Kill connection
    				iConnectionWrapper.KillConnection();

    				//Clean smart update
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
     * Command whose single argument is itself a registered multiton. Only its ROID travels in the
     * command, and the object is fetched from the registry of the process running RemoteRun, so
     * the method receives that registry's instance.
     */
    public static class Command1MultitonParam <TMultiton extends Remotable.Multiton, TParam1 extends Remotable.Multiton, TReturn extends Serializable>
    extends MultitonTransientReturnAbstract
	<
		TMultiton, TReturn
	>
	{
    
		
			final static long serialVersionUID = 1;
			
			
			/**
			 * Read once in the constructor through ROID(). The argument object itself is not kept,
			 * so an object must be registered under this id wherever the command runs.
			 */
			private final String mParamROID;
			private final Class <TParam1> mTParam1Class;
			
			private Command1MultitonParam
			(
				String iMethodName, 
				String iClassName, 
				String iROID, 
				TParam1 iTParam1,
				Class <TParam1> iTParam1Class
			)
			{
				// As in the other constructors, the asserts act only with assertions enabled; a
				// null argument otherwise fails with NullPointerException on the ROID() call.
				super(iMethodName, iClassName, iROID, 1L);
				
				assert iTParam1 != null;
				assert iTParam1Class != null;
				
				mParamROID = iTParam1.ROID();
				mTParam1Class = iTParam1Class;		
				
			}
	
			@Override
			@SuppressWarnings("unchecked")
			public Object[] GetArgumentList() throws DiagnosticException
			{

				// Unlike the by-value versions, nothing is cleared here, so each call repeats the
				// registry lookup.
				RemoteObjectRegistry lROR = RemoteObjectRegistry.GetRemoteObjectRegistry();
				
				// The cast is unchecked; an entry of another type passes here and may then fail at
				// invoke with IllegalArgumentException.
				TParam1 lTParam1 = (TParam1) lROR.GetRemoteObject(mParamROID);
				
				// The error names the parameter's ROID, not the target's. It is thrown rather than
				// stored; RemoteRun's DiagnosticException catch records it as the command's error.
				if(lTParam1 == null)
				{
				    String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
					DiagnosticException lException = new DiagnosticException("Machine=" + lLocalMachineName + ", Class=" + mClassName + ", Method=" + mMethodName + ", Command=" + mCommandName + ", ROID=" + mParamROID);
				    lException.AddMessage("The object is not in the ROR so it cannot be Run.");
				    throw lException;
				}

				Object [] lArgumentList = new Object [ 1 ];
				lArgumentList[0] = lTParam1;
				return lArgumentList;
			}
	
			@Override 
			public Class <?> [] GetParameterTypes() throws DiagnosticException
			{
				Class <?> [] lParameterTypes = new Class <?> [ 1 ];
				// This is the class given at construction. With the short RunCommand overload it
				// is the argument's runtime class, which must equal the declared parameter type.
				lParameterTypes[0] = mTParam1Class;
				return lParameterTypes;
			}

			
			/**
			 * Takes the parameter class from the argument's runtime class; a method declared with
			 * an interface or supertype parameter is not found this way.
			 */
			@SuppressWarnings("unchecked")
			public static <TMultiton extends Remotable.Multiton, TParam1 extends Remotable.Multiton, TReturn extends Serializable> TReturn RunCommand
			(
	    	ConnectionWrapperManaged iConnectionWrapper
			, CommandAttributes.OOB_ENUM iOOB
			, TParam1 iTParam1
			, String iCurrentMethodName
			, String iRemotableName
			, String iROID
			)
			throws DiagnosticException
			{
				return RunCommand(iConnectionWrapper, iOOB, iTParam1, (Class <TParam1>) iTParam1.getClass(), iCurrentMethodName, iRemotableName, iROID);
			}
	    		
			/**
			 * Main entry for one multiton argument. Its flow and cleanup match the other
			 * RunCommand methods, but the argument is sent by ROID.
			 */
			public static <TMultiton extends Remotable.Multiton, TParam1 extends Remotable.Multiton, TReturn extends Serializable> TReturn RunCommand
			(
	    	ConnectionWrapperManaged iConnectionWrapper
			, CommandAttributes.OOB_ENUM iOOB
			, TParam1 iTParam1
			, Class <TParam1> iTParam1Class
			, String iCurrentMethodName
			, String iRemotableName
			, String iROID
			)
			throws DiagnosticException
			{
				
				assert iConnectionWrapper != null;
				assert iTParam1 != null;
				assert iTParam1Class != null;
				assert iCurrentMethodName != null;
				assert iRemotableName != null;
				assert iROID != null;
				
		    	// Fails before the try, so no kill or cleanup runs for a missing connection.
		    	if  ( iConnectionWrapper.GetConnection() == null)
		    	{
		    		throw new ConnectionClosedException("Connection is down");
		    	}
	    		
				//create and configure the command
		    	try
		    	{

		    		//get the command and Run it
		    		Command lCommand = new Command1MultitonParam <TMultiton, TParam1, TReturn> (iCurrentMethodName, iRemotableName, iROID, iTParam1, iTParam1Class);
					// A missing argument object on the running side comes back as an error inside
					// the reply, and hDoIt throws it from there.
					lCommand = DoIt(iConnectionWrapper, iOOB, lCommand);
					@SuppressWarnings("unchecked")
					TReturn lTReturn = ((Command1MultitonParam <TMultiton, TParam1, TReturn>) lCommand).GetReturn();
					return lTReturn;
		    	}
		    	catch(DiagnosticException ex)
		    	{
					// Only these two types lead to kill and smart-update Clean; a missing-argument
					// error is rethrown without them.
					if(ex instanceof ConnectionClosedException || ex instanceof RemoteException)
					{
						//Kill connection
						iConnectionWrapper.KillConnection();
						
						//Clean smart update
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
