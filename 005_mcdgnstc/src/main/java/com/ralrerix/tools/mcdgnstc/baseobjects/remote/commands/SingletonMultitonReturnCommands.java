/*
 * Carries a call to a named singleton across a connection and brings back a caller-side stub for
 * the multiton object the call returns. The caller builds a command holding the method name, the
 * singleton name, argument values with their declared classes, and a stub functor. DoIt sends the
 * command through the connection wrapper and retries once after reconnecting if sending fails with
 * a connection-type error. On the executing side, RemoteRun finds the singleton in the remote
 * object registry, looks the method up by reflection, invokes it, and records either the result's
 * ROID and machine name or a DiagnosticException. Back on the caller, the functor turns that ROID
 * and machine name into a stub, and RunCommand kills the connection and cleans up observers if a
 * connection error still escapes.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.StringHelpers;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Command;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.CommandAttributes;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable.Multiton;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable.Multiton.Functor;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable.Singleton;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteObjectRegistry;
import com.ralrerix.tools.mcdgnstc.pluginapi.AlreadyExistsException;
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
 * Only a holder for the nested command classes. The public classes differ only in how many
 * arguments they carry, and each has a static RunCommand that callers use as the entry point.
 */
public class SingletonMultitonReturnCommands
	{
	
	
	/**
	 * Holds all the shared state and the send, execute and result logic. Subclasses only supply
	 * GetParameterTypes and GetArgumentList, which RemoteRun calls in that order to find and
	 * invoke the method. TReturnStub must extend TReturn so the functor can hand back a stub typed
	 * as the multiton interface that the singleton method returns.
	 */
	private static abstract class SingletonMultitonReturnAbstract< TSingleton extends Singleton, 
																   TReturn extends Multiton, 
																   TReturnStub extends TReturn > implements Command, CommandInternalMethods
		{
		static final long serialVersionUID = 1L;
		
		/**
		 * Set only by a successful RemoteRun and left null whenever an error is recorded. Call
		 * GetReturn only on a command whose GetError is null.
		 */
		private SingletonMultitonReturnAbstract.ROIDMachinePair mReturnObjectROIDMachinePair;
		
		private final String mMethodName;
		private final String mSingletonName;
		/**
		 * Built once in the constructor. For example, singleton "Foo" and method "Bar" give
		 * "Foo_Bar_Command". It is sent as the command name in the attributes and also appears in
		 * error text.
		 */
		private final String mCommandName;
		
		/**
		 * Not final because Equalize overwrites it on the command taken from the reply, using the
		 * value from the caller's original command.
		 */
		private Functor<TReturn, TReturnStub> mReturnStubFunctor;
		
		/**
		 * Null means success. RemoteRun sets it on the executing side and SetError can set it from
		 * elsewhere; hDoIt reads it from the reply to decide whether to throw.
		 */
		private DiagnosticException mEx;
		
		/**
		 * Per-instance copy of the version the subclass passes in, reported as a string by
		 * GetCommandVersion. Every subclass shown passes its own serialVersionUID of 1, so the
		 * version string is "1".
		 */
		final long mSerialVersionUID;
		
		/**
		 * A fresh GUID for each command instance. GenerateNewPacketID replaces it just before
		 * DoIt's single retry, so the resent packet does not reuse the first attempt's ID.
		 */
		private String mPacketID;

		
		/**
		 * Serializable pair that records where the returned multiton lives: its ROID and the
		 * machine it is on. These two values are exactly what GetReturn passes to the stub
		 * functor.
		 */
		private static class ROIDMachinePair implements Serializable
			{
			static final long serialVersionUID = 1L;
			
			public final String mROID;
			public final String mMachineName;
			
			public ROIDMachinePair(final String iROID, final String iMachineName)
				{
				// Both values come from the returned object's ROID and GetMachineName. A null is
				// caught here only when assertions are enabled.
				assert( iROID != null );
				assert( iMachineName != null );		
				
				mROID = iROID;
				mMachineName = iMachineName;
				}
			}

				
			/**
			 * Reached only through super from the subclasses. Each new command gets its own packet
			 * ID here, and both the result pair and the error start empty until RemoteRun fills
			 * one of them.
			 */
			public SingletonMultitonReturnAbstract ( final String iMethodName, 
													 final String iSingletonName,
													 final Functor<TReturn, TReturnStub> iReturnStubFunctor,
													 final long iSerialVersionUID				)
			{		
			assert( iMethodName != null );
			assert( iSingletonName != null );
			assert( iReturnStubFunctor != null );
			
			mMethodName = iMethodName;
			mSingletonName = iSingletonName;
			mCommandName = iSingletonName + "_" + iMethodName + "_Command";
			
			mReturnStubFunctor = iReturnStubFunctor;
			
			mEx = null;
			
			mSerialVersionUID = iSerialVersionUID;
			
			mPacketID = StringHelpers.GenerateGUID();
			
			mReturnObjectROIDMachinePair = null;

			}	
		
		

		
		@Override
		public String GetCommandName()
			{
			return mCommandName;
			}
		
		/**
		 * Reports the value the subclass supplied through the constructor, not this class's own
		 * static serialVersionUID.
		 */
		public String GetCommandVersion()
			{
			return Long.toString(mSerialVersionUID);
			}
		
		/**
		 * Runs on the side that holds the singleton. Failures are stored in mEx rather than
		 * thrown, so the outcome travels back inside the command itself; success stores the
		 * returned object's ROID and machine name instead. Lookup and invocation sit in separate
		 * try blocks, so the error text shows which stage failed.
		 */
		public void RemoteRun()
			{
			final RemoteObjectRegistry lROR = RemoteObjectRegistry.GetRemoteObjectRegistry();
			// The cast is unchecked because of erasure and cannot fail here. A registry entry of
			// an unexpected type would only show up during the method lookup or the invoke below.
			final TSingleton lTSingleton = ( TSingleton )lROR.GetSingletonRemoteObject(mSingletonName);
		
			// If nothing is registered under mSingletonName, the command returns at once with an
			// error that names this machine. The machine name comes from global state and defaults
			// to an empty string.
			if(lTSingleton == null )
				{
				final String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
							
				// The header lists machine, class, method and command. For example:
				// "Machine=hostA, Class=Foo, Method=Bar, Command=Foo_Bar_Command". The message
				// added below says why the run stopped.
				mEx = new DiagnosticException("Machine=" + lLocalMachineName + ", Class=" + mSingletonName + ", Method=" + mMethodName + ", Command=" + mCommandName);
				mEx.AddMessage("The object is not in the ROR so it cannot be Run.");
				
				return;
				}
			
			
			Method lMethod = null;
			
			try
				{
				// The subclass supplies the types, and they must match the declared parameter
				// types exactly. Integer.class does not match an int parameter, and a method
				// taking Serializable needs Serializable.class, not String.class.
				// getDeclaredMethod searches only methods declared on the singleton's own runtime
				// class, so an inherited method is not found.
				final Class<?>[] lParameterTypes = GetParameterTypes();
				
				//Look up the method on the registered singleton by name and exact parameter types
				lMethod = lTSingleton.getClass().getDeclaredMethod( mMethodName, lParameterTypes );
				}
			catch ( final NoSuchMethodException e )
				{
				// A wrong method name, or parameter types that do not match, end here. The message
				// plus the exception text is stored and also logged under CommandRunErrors.
				final String lErrorMessage = "No such method " + mSingletonName + "." + mMethodName+ ". " + e.toString();
				
				mEx = new DiagnosticException( lErrorMessage );
				
				Logger.GetLogger().Log("CommandRunErrors", lErrorMessage);
				
				return;
				}
			catch ( final DiagnosticException ex )
				{
				// A DiagnosticException thrown by GetParameterTypes is kept as it is, so its exact
				// subtype reaches the caller.
				mEx = ex;
				
				Logger.GetLogger().Log("CommandRunErrors", ex.getLocalizedMessage());
				
				return;
				}
			catch ( final Throwable ex )
				{
				// Any other failure during lookup, such as a SecurityException from reflection, is
				// wrapped together with its cause and logged both under CommandRunErrors and
				// Error.
				mEx = new DiagnosticException("Could not RemoteRun. Error while looking for method " + mSingletonName+ "."  + mMethodName+ ". ", ex);
				
				Logger.GetLogger().Log("CommandRunErrors", mEx.getLocalizedMessage());
				Logger.GetLogger().Log("Error", mEx.getLocalizedMessage());
				
				return;
				}
			
			
			try
				{
				// Call this after the lookup and only once per run. The subclasses with arguments
				// clear their stored values as they copy them out, so a second call would find
				// them null.
				final Object [] lArgumentList = GetArgumentList();
				
				// A result that is not a Multiton fails with a ClassCastException, which is
				// handled by the generic Exception branch below.
				final TReturn lTReturn = ( TReturn )lMethod.invoke(lTSingleton, lArgumentList );
				
				// A null result throws a NullPointerException on ROID(), which the generic
				// Exception branch handles. So the pair is built only from a non-null result, and
				// that is what GetReturn relies on.
				mReturnObjectROIDMachinePair = new SingletonMultitonReturnAbstract.ROIDMachinePair(lTReturn.ROID(), lTReturn.GetMachineName());
				
				}
			catch (final IllegalAccessException e)
				{
				// Reached when the method that was found cannot be called from here, for example a
				// private one. getDeclaredMethod also returns non-public methods, and no
				// accessibility change is made before invoke.
				final String lErrorMessage = "Illegal Access to " + mSingletonName+ "."  + mMethodName+ ". " + e.toString();
				
				mEx = new DiagnosticException(lErrorMessage);
				
				Logger.GetLogger().Log("CommandRunErrors", lErrorMessage);
				}
			catch ( final InvocationTargetException e )
				{
				// The chain compares exact classes, not instanceof. Only these seven types are
				// passed back as themselves. A subclass of any of them, such as a subclass of
				// NotFoundException, falls to the last branch and is wrapped in a plain
				// DiagnosticException.
				if( e.getTargetException().getClass().equals(ConnectionClosedException.class ) )
					{
					// A connection-type exception thrown by the singleton method itself keeps its
					// type here. hDoIt later rewraps it, so the caller does not mistake it for a
					// failure of its own connection.
					mEx = ( ConnectionClosedException )e.getTargetException();
					}
				else if( e.getTargetException().getClass().equals(RemoteException.class ) )
					{
					mEx = ( RemoteException )e.getTargetException();
					}
				else if( e.getTargetException().getClass().equals(NotFoundException.class ) )
					{
					mEx = ( NotFoundException )e.getTargetException();
					}
				else if( e.getTargetException().getClass().equals(AlreadyExistsException.class ) )
					{
					mEx = ( AlreadyExistsException )e.getTargetException();
					}
				else if( e.getTargetException().getClass().equals(IncorrectAccessCodeException.class ) )
					{
					mEx = ( IncorrectAccessCodeException )e.getTargetException();
					}
				else if( e.getTargetException().getClass().equals(RemoteExecutorException.class ) )
					{
					mEx = ( RemoteExecutorException )e.getTargetException();
					}
				else if( e.getTargetException().getClass().equals(DiagnosticException.class ) )
					{
					mEx = ( DiagnosticException )e.getTargetException();
					}
				else
					{
					// Any other exception thrown inside the method body, checked or unchecked,
					// becomes a DiagnosticException built around it.
					mEx = new DiagnosticException(e.getTargetException());
					}
				
				// Every branch above falls through to this line, so each invocation failure is
				// logged once under CommandRunErrors.
				Logger.GetLogger().Log("CommandRunErrors", mEx.getLocalizedMessage());
				}
			catch ( final DiagnosticException ex )
				{
				// Catches a DiagnosticException thrown by GetArgumentList and stores it unchanged.
				mEx = ex;
				
				Logger.GetLogger().Log("CommandRunErrors", mEx.getLocalizedMessage());
				}
			catch(final Exception e)
				{
				// Handles other exceptions raised after the lookup. Examples are an
				// IllegalArgumentException from invoke when the arguments do not fit the method,
				// and the ClassCastException or NullPointerException from handling the result.
				// Only the message text is kept, not the cause.
				mEx = new DiagnosticException("Exception calling method " + mSingletonName + "." + mMethodName+ ". " +  e.getMessage());
				Logger.GetLogger().Log("CommandRunErrors", mEx.getLocalizedMessage());
				}
			catch ( final Throwable ex )
				{
			    // Errors raised by the reflective call itself, for example
			    // ExceptionInInitializerError, land here. Errors thrown inside the method body
			    // arrive wrapped in InvocationTargetException and are handled above.
			    mEx = new DiagnosticException("Could not RemoteRun. Error while invoking method " + mSingletonName+ "."  + mMethodName+ ". ", ex);
				
				Logger.GetLogger().Log("CommandRunErrors", mEx.getLocalizedMessage());				
				Logger.GetLogger().Log("Error", mEx.getLocalizedMessage());
				}
			}
		
		/**
		 * Runs on the caller after a successful remote run. It hands the connection, ROID and
		 * machine name to the functor, which builds the stub. If the run recorded an error, the
		 * pair is null and this throws NullPointerException, so RunCommand calls it only after
		 * DoIt returns normally.
		 */
		public TReturn GetReturn(final ConnectionWrapperManaged iConnection) throws RemoteException
			{
			return mReturnStubFunctor.Create(iConnection, mReturnObjectROIDMachinePair.mROID, mReturnObjectROIDMachinePair.mMachineName);
			}

		@Override
		public DiagnosticException GetError()
			{
			return mEx;
			}
		
		/**
		 * Lets code outside RemoteRun attach an error. Once the command comes back, hDoIt treats
		 * any non-null value as failure.
		 */
		@Override
		public void SetError(final DiagnosticException iEx)
			{
			mEx = iEx;
			}

		/**
		 * Returns the singleton name as the object id, because a singleton is found in the
		 * registry by that name.
		 */
		@Override
		public String GetROID()
			{
			return mSingletonName;
			}
		
		@Override
		public String GetPacketID()
			{
			return mPacketID;
			}
		
		/**
		 * hDoIt calls this on the command from the reply and passes the caller's original command.
		 * It copies the original's functor onto the reply, so GetReturn uses the caller's own
		 * functor object. The raw cast throws ClassCastException if iCommand is not one of these
		 * commands.
		 */
		@Override
		public void Equalize(final Command iCommand)
			{
			@SuppressWarnings("rawtypes")
			final
			SingletonMultitonReturnAbstract<TSingleton, TReturn, TReturnStub> lCommand =
				(SingletonMultitonReturnAbstract)iCommand;

			mReturnStubFunctor = lCommand.mReturnStubFunctor;
			}
	
		/**
		 * Sends the command and returns the command carried by the reply. Only a
		 * ConnectionClosedException or RemoteException thrown during the send gets a retry: kill
		 * the connection, reestablish it, renew the packet ID, and run hDoIt once more. Errors
		 * reported by the remote run never arrive here as those types, because hDoIt rewraps them.
		 */
		public static Command DoIt( final ConnectionWrapperManaged iConnectionWrapper, final CommandAttributes.OOB_ENUM iOOB, final Command iCommand) throws DiagnosticException
			{
			try
				{
				return hDoIt( iConnectionWrapper, iOOB, iCommand);
				}
			catch ( DiagnosticException ex )
				{
				if(	ex instanceof ConnectionClosedException || 
					ex instanceof RemoteException  					 )
					{
					//Disconnect then reconnect and retry once
					
					iConnectionWrapper.KillConnection();
					
					// If reconnecting fails, the original exception is rethrown below without a
					// second attempt.
					boolean lSucceeded = iConnectionWrapper.ReestablishConnection();
					
					if( lSucceeded)
						{
						//Generate a new packet ID for the retry
						iCommand.GenerateNewPacketID();
						
						// The retry sits outside the try, so anything it throws goes straight to
						// the caller. There is never a third attempt.
						return hDoIt( iConnectionWrapper, iOOB, iCommand);
						}
					}
				
				// Other DiagnosticException types, and connection errors whose reconnect failed,
				// are rethrown unchanged.
				throw ex;
				}
			}

		/**
		 * Makes one round trip: build the attributes, run the command remotely, check the error on
		 * the returned command, and on success equalize and return that command. Each call starts
		 * a new traverse list holding only this node's local name.
		 */
		private static Command hDoIt( final ConnectionWrapperManaged iConnectionWrapper, final CommandAttributes.OOB_ENUM iOOB, final Command iCommand) throws DiagnosticException
			{
			
			final Collection<String> lTraverseNodeList = new Vector<String>();
			lTraverseNodeList.add(iConnectionWrapper.GetConnection().GetLocalNodeName());
			
			// Name, packet ID and version come from the command. The OOB flag is passed through,
			// this node is the source and the wrapper's final destination node is the target,
			// followed by the traverse list and the command itself.
			CommandAttributes <Command>lCommandAttributes = 
					CommandAttributesImpl.Create
						(iCommand.GetCommandName(),
						iCommand.GetPacketID(),
						iCommand.GetCommandVersion(),
						iOOB,
						iConnectionWrapper.GetConnection().GetLocalNodeName(),
						iConnectionWrapper.GetFinalDestinationNodeName(),
						lTraverseNodeList,
						iCommand);
			
			// The returned attributes replace the local ones. The command read from them below is
			// the one whose error and result are checked.
			lCommandAttributes = iConnectionWrapper.GetConnection().RunCommandRemotely(lCommandAttributes);
			
			final DiagnosticException lEx = lCommandAttributes.GetCommand().GetError();
			
			// A non-null error means the remote run failed and no result pair is available.
			if ( lEx != null )
				{
				if(	lEx instanceof ConnectionClosedException || 
					lEx instanceof RemoteException  					 )
					{
					// Connection-type errors that came back from the remote side are wrapped in a
					// plain DiagnosticException. DoIt's retry and RunCommand's teardown test with
					// instanceof, so they do not react to these.
					throw new DiagnosticException(lEx);
					}
				
				// All other reported errors are thrown with their own type, for example a
				// NotFoundException passed through by RemoteRun.
				throw lEx;
				}
			
			//It's this commands responsability to equalize the parameters that have been changed.
			final Command lCommand = lCommandAttributes.GetCommand();
			
			// Runs on the reply object with the original passed in. After this, the reply carries
			// the caller's functor for GetReturn.
			lCommand.Equalize(iCommand);
			
			return lCommand;
			}
		
		/**
		 * Only DoIt calls this, just before its single retry.
		 */
		public void GenerateNewPacketID()
			{
			mPacketID = StringHelpers.GenerateGUID();
			}
		}
	
	
	
	/**
	 * Command for a singleton method with no parameters. Both arrays it supplies are empty, so the
	 * lookup finds a method such as Bar() and invoke passes no arguments.
	 */
	public static class CommandNoParam< TSingleton extends Singleton, 
													 TReturn extends Multiton, 
													 TReturnStub extends TReturn > extends SingletonMultitonReturnAbstract<TSingleton, TReturn, TReturnStub>
		{
		/**
		 * Passed up as the command version, so GetCommandVersion returns "1" for this command.
		 */
		static final long serialVersionUID = 1L;
		
	
		
		public CommandNoParam( final String iMethodName, 
								final String iSingletonName,
								final Functor<TReturn, TReturnStub> iReturnStubFunctor					)
			{		
			// The version argument is this class's static serialVersionUID, so the Java
			// serialization id and the command version stay the same value.
			super(iMethodName, iSingletonName, iReturnStubFunctor, serialVersionUID);
			}
		
		
		/**
		 * Returns a new empty array on each call. Unlike the commands with arguments, it can be
		 * called any number of times.
		 */
		@Override
		public Object [] GetArgumentList()throws DiagnosticException
			{
			final Object [] lArgumentList = new Object [0];
			
			return lArgumentList;
			}
		
		@Override
		public Class<?>[] GetParameterTypes() throws DiagnosticException
			{
			// Zero types make getDeclaredMethod look only for a parameterless overload of the
			// method name.
			final Class<?>[] lParameterTypes = new Class [0];

			return lParameterTypes;
			}
	
		/**
		 * Caller-side entry point. It checks the connection, sends a new command through DoIt,
		 * casts the reply back to this class and builds the stub from it. iRemotableName is the
		 * singleton's registry name and iCurrentMethodName is the method to invoke on it.
		 */
		public static<TSingleton extends Singleton, TParam1 extends Serializable, TReturn extends Multiton, TReturnStub extends TReturn>
		TReturn RunCommand( final ConnectionWrapperManaged iConnectionWrapper, 
				final CommandAttributes.OOB_ENUM iOOB,
				final String iCurrentMethodName,
				final String iRemotableName,
				final Functor<TReturn, TReturnStub> iReturnStubFunctor ) 
		throws DiagnosticException
			{
			assert( iConnectionWrapper != null );
			assert( iCurrentMethodName != null );
			assert( iRemotableName != null );
			assert( iReturnStubFunctor != null );
			
			
			// A missing connection is reported before the try. This early
			// ConnectionClosedException therefore skips the KillConnection and observer cleanup in
			// the catch below.
			if ( iConnectionWrapper.GetConnection() == null )
				{
				throw new ConnectionClosedException("Connection is down");
				}
				
			try
				{
				Command lCommand = new CommandNoParam< TSingleton, TReturn, TReturnStub>
				(iCurrentMethodName, iRemotableName, iReturnStubFunctor);
				
				// DoIt may already have reconnected and retried once. It returns the command from
				// the reply, not lCommand, so lCommand is reassigned.
				lCommand = SingletonMultitonReturnAbstract.DoIt(iConnectionWrapper, iOOB, lCommand);
						
				
				// The cast is unchecked and assumes the reply is the same command class that was
				// sent.
				final CommandNoParam< TSingleton, TReturn, TReturnStub> lCommandStub =
					(CommandNoParam<TSingleton, TReturn, TReturnStub>)lCommand;

				// GetReturn's precondition holds here, because DoIt returns only when the reply
				// carried no error, so the ROID pair was set.
				final TReturn lTReturn = lCommandStub.GetReturn(iConnectionWrapper);
			
				return lTReturn;
				}
			catch ( final DiagnosticException ex )
				{
				//If the connection is down then kill the connection
				if(	ex instanceof ConnectionClosedException || 
					ex instanceof RemoteException  					 )
					{
					// Reached only when a connection-type exception escapes DoIt, meaning the
					// single retry or the reconnect failed. The connection is killed again before
					// observers are notified.
					iConnectionWrapper.KillConnection();
					
					// The levels name the destination machine under two keys, "OnlyOnMachine" and
					// "ConnectionStateChange".
					final ObserverLevels lLevels = new ObserverLevels();
					
					lLevels.Add("OnlyOnMachine", iConnectionWrapper.GetFinalDestinationNodeName());
					lLevels.Add("ConnectionStateChange", iConnectionWrapper.GetFinalDestinationNodeName());
					
					// Clean is called on the smart update for the destination machine, built with
					// those levels. The exception is then rethrown whatever its type.
					com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory.Get().GetSmartUpdate(iConnectionWrapper.GetFinalDestinationNodeName(), lLevels).Clean();
					}
				
				throw ex;
				}
			
			}
		}
	
	
	
	/**
	 * Command for a one-argument method. The value is held until GetArgumentList hands it out. Its
	 * declared class is stored separately, so the lookup uses the declared type rather than the
	 * value's runtime class.
	 */
	public static class Command1TransientParam< TSingleton extends Singleton, 
													 TParam1 extends Serializable,
													 TReturn extends Multiton, 
													 TReturnStub extends TReturn > extends SingletonMultitonReturnAbstract<TSingleton, TReturn, TReturnStub>
		{
		/**
		 * Also serves as the command version passed to the base constructor, so this command
		 * reports "1".
		 */
		static final long serialVersionUID = 1L;
		
		/**
		 * Not final, because GetArgumentList clears it after copying it into the argument array.
		 */
		private TParam1 mTParam1;
		
		/**
		 * The declared parameter type used for the lookup. For a method taking Serializable, pass
		 * Serializable.class even when the value is a String.
		 */
		private final Class<TParam1> mTParam1Class;
		
		
		
		public Command1TransientParam( final String iMethodName, 
								final String iSingletonName,
								final Functor<TReturn, TReturnStub> iReturnStubFunctor,
								final TParam1 iTParam1,
								final Class<TParam1> iTParam1Class		)
			{		
			// The static serialVersionUID is passed up as the version, so GetCommandVersion and
			// the serialization id both give 1.
			super(iMethodName, iSingletonName, iReturnStubFunctor, serialVersionUID);
			
			// A null value or class is rejected only when assertions are enabled.
			assert( iTParam1 != null );
			assert( iTParam1Class != null );
			
			mTParam1 = iTParam1;
			mTParam1Class = iTParam1Class;
			
			
			}
		
		
		/**
		 * Builds a one-element array and clears the field, so the command no longer holds the
		 * argument once invoke has it. With assertions on, a second call fails the assertion; with
		 * them off, it passes null.
		 */
		@Override
		public Object [] GetArgumentList()throws DiagnosticException
			{
			assert( mTParam1 != null );
			
			final Object [] lArgumentList = new Object [1];
			lArgumentList[0] = mTParam1;
			
			mTParam1 = null;
			
			return lArgumentList;
			}
		
		/**
		 * Reads only the final class field, so it returns the same array contents before and after
		 * GetArgumentList; RemoteRun calls it first anyway.
		 */
		@Override
		public Class<?>[] GetParameterTypes() throws DiagnosticException
			{
			final Class<?>[] lParameterTypes = new Class [1];
			lParameterTypes[0] = mTParam1Class;

			return lParameterTypes;
			}
	
		/**
		 * Same flow as the parameterless RunCommand, with the value and its declared class added.
		 * Example: RunCommand(conn, oob, "abc", String.class, "Bar", "Foo", functor) asks the
		 * singleton registered as "Foo" to run Bar(String) with "abc" and returns the stub the
		 * functor builds.
		 */
		public static<TSingleton extends Singleton, TParam1 extends Serializable, TReturn extends Multiton, TReturnStub extends TReturn>
		TReturn RunCommand( final ConnectionWrapperManaged iConnectionWrapper, 
				final CommandAttributes.OOB_ENUM iOOB,
				final TParam1 iTParam1,
				final Class<TParam1> iTParam1Class,
				final String iCurrentMethodName,
				final String iRemotableName,
				final Functor<TReturn, TReturnStub> iReturnStubFunctor ) 
		throws DiagnosticException
			{
			assert( iConnectionWrapper != null );
			assert( iTParam1 != null );
			assert( iTParam1Class != null );
			assert( iCurrentMethodName != null );
			assert( iRemotableName != null );
			assert( iReturnStubFunctor != null );
			
			
			// Checked before the try, so this case throws without killing the connection or
			// cleaning up observers.
			if ( iConnectionWrapper.GetConnection() == null )
				{
				throw new ConnectionClosedException("Connection is down");
				}
				
			try
				{
				Command lCommand = new Command1TransientParam< TSingleton, TParam1, TReturn, TReturnStub>
					(iCurrentMethodName, iRemotableName, iReturnStubFunctor, iTParam1, iTParam1Class);
				
				// Any single send failure was already retried inside DoIt. The returned reply
				// carries the recorded result.
				lCommand = SingletonMultitonReturnAbstract.DoIt(iConnectionWrapper, iOOB, lCommand);
						
				// Unchecked cast back to this class, so GetReturn can be called on the reply.
				final Command1TransientParam< TSingleton, TParam1, TReturn, TReturnStub> lCommandStub =
					(Command1TransientParam<TSingleton, TParam1, TReturn, TReturnStub>)lCommand;

				// The stub is created through the caller's own connection wrapper, the same one
				// used for the send.
				final TReturn lTReturn = lCommandStub.GetReturn(iConnectionWrapper);
			
				return lTReturn;
				}
			catch ( final DiagnosticException ex )
				{
				//If the connection is down then kill the connection
				if(	ex instanceof ConnectionClosedException || 
					ex instanceof RemoteException  					 )
					{
					// Teardown happens only for the two connection-type exceptions; any other
					// DiagnosticException skips straight to the rethrow.
					iConnectionWrapper.KillConnection();
					
					final ObserverLevels lLevels = new ObserverLevels();
					
					// Both observer keys hold the final destination node name, not the local one.
					lLevels.Add("OnlyOnMachine", iConnectionWrapper.GetFinalDestinationNodeName());
					lLevels.Add("ConnectionStateChange", iConnectionWrapper.GetFinalDestinationNodeName());
					
					// After the destination's smart update is cleaned, the caller still receives
					// the original exception.
					com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory.Get().GetSmartUpdate(iConnectionWrapper.GetFinalDestinationNodeName(), lLevels).Clean();
					}
				
				throw ex;
				}
			
			}
		}
	
	
	

	/**
	 * Command for a two-argument method. Values and declared classes are stored in matching pairs
	 * and handed to RemoteRun in declaration order.
	 */
	public static class Command2TransientParam< TSingleton extends Singleton, 
													 TParam1 extends Serializable, 
													 TParam2 extends Serializable, 
													 TReturn extends Multiton, 
													 TReturnStub extends TReturn > extends SingletonMultitonReturnAbstract<TSingleton, TReturn, TReturnStub>
		{
		static final long serialVersionUID = 1L;
		
		/**
		 * Cleared by GetArgumentList once it has been placed at index 0.
		 */
		private TParam1 mTParam1;		
		private final Class<TParam1> mTParam1Class;
		
		/**
		 * Cleared by GetArgumentList once it has been placed at index 1.
		 */
		private TParam2 mTParam2;		
		private final Class<TParam2> mTParam2Class;
		
		
		
		public Command2TransientParam (final String iMethodName, 
								final String iSingletonName,
								final Functor<TReturn, TReturnStub> iReturnStubFunctor,
								final TParam1 iTParam1,
								final Class<TParam1> iTParam1Class,
								final TParam2 iTParam2,
								final Class<TParam2> iTParam2Class		)
			{		
			// The subclass's static serialVersionUID is the version passed up, so this command
			// also reports "1".
			super(iMethodName, iSingletonName, iReturnStubFunctor, serialVersionUID);
			
			// All four inputs must be non-null, but this is checked only with assertions enabled.
			assert( iTParam1 != null );
			assert( iTParam1Class != null );
			assert( iTParam2 != null );
			assert( iTParam2Class != null );
			
			
			mTParam1 = iTParam1;
			mTParam1Class = iTParam1Class;
			
			mTParam2 = iTParam2;
			mTParam2Class = iTParam2Class;			
			}
		
		
		/**
		 * Fills slots 0 and 1 and clears each field straight after copying it. The returned array
		 * is the only remaining reference to the two values.
		 */
		@Override
		public Object [] GetArgumentList()throws DiagnosticException
			{
			assert( mTParam1 != null );
			assert( mTParam2 != null );
			
			final Object [] lArgumentList = new Object [2];
			lArgumentList[0] = mTParam1;			
			mTParam1 = null;
			
			lArgumentList[1] = mTParam2;			
			mTParam2 = null;
			
			return lArgumentList;
			}
		
		/**
		 * Order must match the method's declaration. For Bar(String, Integer) the array is
		 * {String.class, Integer.class}; swapping them finds another overload or none.
		 */
		@Override
		public Class<?>[] GetParameterTypes() throws DiagnosticException
			{
			final Class<?>[] lParameterTypes = new Class [2];
			lParameterTypes[0] = mTParam1Class;
			lParameterTypes[1] = mTParam2Class;
			
			return lParameterTypes;
			}
	
		/**
		 * Two-argument form of the entry point. Example: RunCommand(conn, oob, "abc",
		 * String.class, 5, Integer.class, "Bar", "Foo", functor) invokes Bar(String, Integer) on
		 * the singleton registered as "Foo".
		 */
		public static<	TSingleton extends Singleton, 
						TParam1 extends Serializable, 
						TParam2 extends Serializable, 
						TReturn extends Multiton, 
						TReturnStub extends TReturn>
		TReturn RunCommand( final ConnectionWrapperManaged iConnectionWrapper, 
				final CommandAttributes.OOB_ENUM iOOB,
				final TParam1 iTParam1,
				final Class<TParam1> iTParam1Class,
				final TParam2 iTParam2,
				final Class<TParam2> iTParam2Class,
				final String iCurrentMethodName,
				final String iRemotableName,
				final Functor<TReturn, TReturnStub> iReturnStubFunctor 	) 
		throws DiagnosticException
			{
			assert( iConnectionWrapper != null );
			assert( iTParam1 != null );
			assert( iTParam1Class != null );
			assert( iTParam2 != null );
			assert( iTParam2Class != null );
			assert( iCurrentMethodName != null );
			assert( iRemotableName != null );
			assert( iReturnStubFunctor != null );
			
			
			// Returns early with ConnectionClosedException when the wrapper holds no connection;
			// this bypasses the catch and its cleanup.
			if ( iConnectionWrapper.GetConnection() == null )
				{
				throw new ConnectionClosedException("Connection is down");
				}
				
			try
				{
				Command lCommand = new Command2TransientParam< TSingleton, TParam1, TParam2, TReturn, TReturnStub>
					(iCurrentMethodName, iRemotableName, iReturnStubFunctor, iTParam1, iTParam1Class, iTParam2, iTParam2Class);
				
				// DoIt retries once on a failed send and returns the command from the reply.
				lCommand = SingletonMultitonReturnAbstract.DoIt(iConnectionWrapper, iOOB, lCommand);
						
				
				// The reply is assumed to be a Command2TransientParam, so the unchecked cast
				// cannot be checked here.
				final Command2TransientParam< TSingleton, TParam1, TParam2, TReturn, TReturnStub> lCommandStub =
					(Command2TransientParam<TSingleton, TParam1, TParam2, TReturn, TReturnStub>)lCommand;

				// Reached only when the reply carried no error, so the ROID pair is present.
				final TReturn lTReturn = lCommandStub.GetReturn(iConnectionWrapper);
			
				return lTReturn;
				}
			catch ( final DiagnosticException ex )
				{
				//If the connection is down then kill the connection
				if(	ex instanceof ConnectionClosedException || 
					ex instanceof RemoteException  					 )
					{
					// Runs after DoIt's retry has already failed or could not reconnect. The
					// connection is killed so the wrapper does not keep the broken link.
					iConnectionWrapper.KillConnection();
					
					final ObserverLevels lLevels = new ObserverLevels();
					
					// Observers are addressed by the destination machine under both keys.
					lLevels.Add("OnlyOnMachine", iConnectionWrapper.GetFinalDestinationNodeName());
					lLevels.Add("ConnectionStateChange", iConnectionWrapper.GetFinalDestinationNodeName());
					
					// Cleans the destination's smart update with those levels before the exception
					// is rethrown.
					com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory.Get().GetSmartUpdate(iConnectionWrapper.GetFinalDestinationNodeName(), lLevels).Clean();
					}
				
				throw ex;
				}
			
			}
		}
	
	
	/**
	 * Command for a three-argument method. It stores three value/class pairs and otherwise behaves
	 * like the other arities.
	 */
	public static class Command3TransientParam< TSingleton extends Singleton, 
													 TParam1 extends Serializable, 
													 TParam2 extends Serializable, 
													 TParam3 extends Serializable,
													 TReturn extends Multiton, 
													 TReturnStub extends TReturn > extends SingletonMultitonReturnAbstract<TSingleton, TReturn, TReturnStub>
		{
		static final long serialVersionUID = 1L;
		
		/**
		 * Each value field is cleared after GetArgumentList copies it, so a single command
		 * supports one invocation.
		 */
		private TParam1 mTParam1;		
		private final Class<TParam1> mTParam1Class;
		
		private TParam2 mTParam2;		
		private final Class<TParam2> mTParam2Class;
		
		private TParam3 mTParam3;		
		private final Class<TParam3> mTParam3Class;
		
		
		
		/**
		 * The version passed up is this class's static serialVersionUID of 1.
		 */
		public Command3TransientParam (final String iMethodName, 
								final String iSingletonName,
								final Functor<TReturn, TReturnStub> iReturnStubFunctor,
								final TParam1 iTParam1,
								final Class<TParam1> iTParam1Class,
								final TParam2 iTParam2,
								final Class<TParam2> iTParam2Class,
								final TParam3 iTParam3,
								final Class<TParam3> iTParam3Class		)
			{		
			super(iMethodName, iSingletonName, iReturnStubFunctor, serialVersionUID);
			
			// The six null checks are active only with assertions enabled.
			assert( iTParam1 != null );
			assert( iTParam1Class != null );
			assert( iTParam2 != null );
			assert( iTParam2Class != null );
			assert( iTParam3 != null );
			assert( iTParam3Class != null );
			
			mTParam1 = iTParam1;
			mTParam1Class = iTParam1Class;
			
			mTParam2 = iTParam2;
			mTParam2Class = iTParam2Class;		
			
			mTParam3 = iTParam3;
			mTParam3Class = iTParam3Class;
			}
		
		
		/**
		 * Copies the three values into slots 0 to 2 in order, nulling each field after its copy.
		 */
		@Override
		public Object [] GetArgumentList()throws DiagnosticException
			{
			assert( mTParam1 != null );
			assert( mTParam2 != null );
			assert( mTParam3 != null );
			
			final Object [] lArgumentList = new Object [3];
			lArgumentList[0] = mTParam1;			
			mTParam1 = null;
			
			lArgumentList[1] = mTParam2;			
			mTParam2 = null;
			
			lArgumentList[2] = mTParam3;			
			mTParam3 = null;
			
			return lArgumentList;
			}
		
		/**
		 * Index i holds the class for argument i. For Bar(String, Integer, Long) this is
		 * {String.class, Integer.class, Long.class}.
		 */
		@Override
		public Class<?>[] GetParameterTypes() throws DiagnosticException
			{
			final Class<?>[] lParameterTypes = new Class [3];
			lParameterTypes[0] = mTParam1Class;
			lParameterTypes[1] = mTParam2Class;
			lParameterTypes[2] = mTParam3Class;
			
			return lParameterTypes;
			}
	
		/**
		 * Three-argument entry point. Each value comes right before its class, and the method
		 * name, singleton name and functor come last.
		 */
		public static<	TSingleton extends Singleton, 
						TParam1 extends Serializable, 
						TParam2 extends Serializable, 
						TParam3 extends Serializable,
						TReturn extends Multiton, 
						TReturnStub extends TReturn>
		TReturn RunCommand( final ConnectionWrapperManaged iConnectionWrapper, 
				final CommandAttributes.OOB_ENUM iOOB,
				final TParam1 iTParam1,
				final Class<TParam1> iTParam1Class,
				final TParam2 iTParam2,
				final Class<TParam2> iTParam2Class,
				final TParam3 iTParam3,
				final Class<TParam3> iTParam3Class,
				final String iCurrentMethodName,
				final String iRemotableName,
				final Functor<TReturn, TReturnStub> iReturnStubFunctor 	) 
		throws DiagnosticException
			{
			assert( iConnectionWrapper != null );
			assert( iTParam1 != null );
			assert( iTParam1Class != null );
			assert( iTParam2 != null );
			assert( iTParam2Class != null );
			assert( iTParam3 != null );
			assert( iTParam3Class != null );
			assert( iCurrentMethodName != null );
			assert( iRemotableName != null );
			assert( iReturnStubFunctor != null );
			
			
			// No connection means an immediate ConnectionClosedException with no teardown, because
			// this check sits outside the try.
			if ( iConnectionWrapper.GetConnection() == null )
				{
				throw new ConnectionClosedException("Connection is down");
				}
				
			try
				{
				Command lCommand = new Command3TransientParam< TSingleton, TParam1, TParam2, TParam3, TReturn, TReturnStub>
					(iCurrentMethodName, iRemotableName, iReturnStubFunctor, iTParam1, iTParam1Class, iTParam2, iTParam2Class, iTParam3, iTParam3Class);
				
				// Any retry happens inside DoIt. Only an exception that survives it reaches the
				// catch below.
				lCommand = SingletonMultitonReturnAbstract.DoIt(iConnectionWrapper, iOOB, lCommand);
						
				
				// The unchecked cast assumes the reply is of the same class that was sent.
				final Command3TransientParam< TSingleton, TParam1, TParam2, TParam3, TReturn, TReturnStub> lCommandStub =
					(Command3TransientParam<TSingleton, TParam1, TParam2, TParam3, TReturn, TReturnStub>)lCommand;

				// Builds the stub from the ROID and machine name the remote run recorded.
				final TReturn lTReturn = lCommandStub.GetReturn(iConnectionWrapper);
			
				return lTReturn;
				}
			catch ( final DiagnosticException ex )
				{
				//If the connection is down then kill the connection
				if(	ex instanceof ConnectionClosedException || 
					ex instanceof RemoteException  					 )
					{
					// A connection-type error surviving DoIt leads to killing the connection, then
					// cleaning up observers.
					iConnectionWrapper.KillConnection();
					
					final ObserverLevels lLevels = new ObserverLevels();
					
					// The observer levels use the destination node's name for both keys.
					lLevels.Add("OnlyOnMachine", iConnectionWrapper.GetFinalDestinationNodeName());
					lLevels.Add("ConnectionStateChange", iConnectionWrapper.GetFinalDestinationNodeName());
					
					// Cleans the smart update for that destination; the exception is rethrown
					// afterwards.
					com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory.Get().GetSmartUpdate(iConnectionWrapper.GetFinalDestinationNodeName(), lLevels).Clean();
					}
				
				throw ex;
				}
			
			}
		}
	
	
	
	/**
	 * Command for a four-argument method. Its four value/class pairs follow the same
	 * clear-after-use rule as the other arities.
	 */
	public static class Command4TransientParam< TSingleton extends Singleton, 
													 TParam1 extends Serializable, 
													 TParam2 extends Serializable, 
													 TParam3 extends Serializable,
													 TParam4 extends Serializable,
													 TReturn extends Multiton, 
													 TReturnStub extends TReturn > extends SingletonMultitonReturnAbstract<TSingleton, TReturn, TReturnStub>
		{
		static final long serialVersionUID = 1L;
		
		/**
		 * Value fields are not final because GetArgumentList resets each one to null.
		 */
		private TParam1 mTParam1;		
		private final Class<TParam1> mTParam1Class;
		
		private TParam2 mTParam2;		
		private final Class<TParam2> mTParam2Class;
		
		private TParam3 mTParam3;		
		private final Class<TParam3> mTParam3Class;
		
		private TParam4 mTParam4;		
		private final Class<TParam4> mTParam4Class;
		
		
		public Command4TransientParam (final String iMethodName, 
								final String iSingletonName,
								final Functor<TReturn, TReturnStub> iReturnStubFunctor,
								final TParam1 iTParam1,
								final Class<TParam1> iTParam1Class,
								final TParam2 iTParam2,
								final Class<TParam2> iTParam2Class,
								final TParam3 iTParam3,
								final Class<TParam3> iTParam3Class,
								final TParam4 iTParam4,
								final Class<TParam4> iTParam4Class		)
			{		
			// Version 1 is passed to the base class through the static serialVersionUID.
			super(iMethodName, iSingletonName, iReturnStubFunctor, serialVersionUID);
			
			// Nulls among the eight inputs are caught only with assertions enabled.
			assert( iTParam1 != null );
			assert( iTParam1Class != null );
			assert( iTParam2 != null );
			assert( iTParam2Class != null );
			assert( iTParam3 != null );
			assert( iTParam3Class != null );
			assert( iTParam4 != null );
			assert( iTParam4Class != null );
			
			mTParam1 = iTParam1;
			mTParam1Class = iTParam1Class;
			
			mTParam2 = iTParam2;
			mTParam2Class = iTParam2Class;		
			
			mTParam3 = iTParam3;
			mTParam3Class = iTParam3Class;
			
			mTParam4 = iTParam4;
			mTParam4Class = iTParam4Class;
			}
		
		
		/**
		 * Produces a four-slot array, with field k+1 at index k, and nulls the fields so the
		 * command keeps no argument references.
		 */
		@Override
		public Object [] GetArgumentList()throws DiagnosticException
			{
			assert( mTParam1 != null );
			assert( mTParam2 != null );
			assert( mTParam3 != null );
			assert( mTParam4 != null );
			
			final Object [] lArgumentList = new Object [4];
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
		
		/**
		 * Built from the final class fields in declaration order. Example: Bar(String, Integer,
		 * Long, Boolean) needs {String.class, Integer.class, Long.class, Boolean.class}.
		 */
		@Override
		public Class<?>[] GetParameterTypes() throws DiagnosticException
			{
			final Class<?>[] lParameterTypes = new Class [4];
			lParameterTypes[0] = mTParam1Class;
			lParameterTypes[1] = mTParam2Class;
			lParameterTypes[2] = mTParam3Class;
			lParameterTypes[3] = mTParam4Class;
			
			return lParameterTypes;
			}
	
		/**
		 * Four-argument entry point with the usual flow: connection check, DoIt with its one
		 * retry, cast, then GetReturn.
		 */
		public static<	TSingleton extends Singleton, 
						TParam1 extends Serializable, 
						TParam2 extends Serializable, 
						TParam3 extends Serializable,
						TParam4 extends Serializable,
						TReturn extends Multiton, 
						TReturnStub extends TReturn>
		TReturn RunCommand( final ConnectionWrapperManaged iConnectionWrapper, 
				final CommandAttributes.OOB_ENUM iOOB,
				final TParam1 iTParam1,
				final Class<TParam1> iTParam1Class,
				final TParam2 iTParam2,
				final Class<TParam2> iTParam2Class,
				final TParam3 iTParam3,
				final Class<TParam3> iTParam3Class,
				final TParam4 iTParam4,
				final Class<TParam4> iTParam4Class,
				final String iCurrentMethodName,
				final String iRemotableName,
				final Functor<TReturn, TReturnStub> iReturnStubFunctor 	) 
		throws DiagnosticException
			{
			assert( iConnectionWrapper != null );
			assert( iTParam1 != null );
			assert( iTParam1Class != null );
			assert( iTParam2 != null );
			assert( iTParam2Class != null );
			assert( iTParam3 != null );
			assert( iTParam3Class != null );
			assert( iTParam4 != null );
			assert( iTParam4Class != null );
			assert( iCurrentMethodName != null );
			assert( iRemotableName != null );
			assert( iReturnStubFunctor != null );
			
			
			// This null-connection throw skips the connection teardown and observer cleanup below.
			if ( iConnectionWrapper.GetConnection() == null )
				{
				throw new ConnectionClosedException("Connection is down");
				}
				
			try
				{
				Command lCommand = new Command4TransientParam< TSingleton, TParam1, TParam2, TParam3, TParam4, TReturn, TReturnStub>
					(iCurrentMethodName, iRemotableName, iReturnStubFunctor, iTParam1, iTParam1Class, iTParam2, iTParam2Class, iTParam3, iTParam3Class, iTParam4, iTParam4Class);
				
				// Returns the command from the reply, which may come from the retried send.
				lCommand = SingletonMultitonReturnAbstract.DoIt(iConnectionWrapper, iOOB, lCommand);
						
				
				final Command4TransientParam< TSingleton, TParam1, TParam2, TParam3, TParam4, TReturn, TReturnStub> lCommandStub =
					(Command4TransientParam<TSingleton, TParam1, TParam2, TParam3, TParam4, TReturn, TReturnStub>)lCommand;

				// Reached only after an error-free reply, so the result pair exists for the
				// functor.
				final TReturn lTReturn = lCommandStub.GetReturn(iConnectionWrapper);
			
				return lTReturn;
				}
			catch ( final DiagnosticException ex )
				{
				//If the connection is down then kill the connection
				if(	ex instanceof ConnectionClosedException || 
					ex instanceof RemoteException  					 )
					{
					// Only ConnectionClosedException and RemoteException trigger the kill and
					// cleanup; other errors are just rethrown.
					iConnectionWrapper.KillConnection();
					
					final ObserverLevels lLevels = new ObserverLevels();
					
					// Both levels carry the final destination node name.
					lLevels.Add("OnlyOnMachine", iConnectionWrapper.GetFinalDestinationNodeName());
					lLevels.Add("ConnectionStateChange", iConnectionWrapper.GetFinalDestinationNodeName());
					
					// Cleans the destination's smart update before the rethrow.
					com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory.Get().GetSmartUpdate(iConnectionWrapper.GetFinalDestinationNodeName(), lLevels).Clean();
					}
				
				throw ex;
				}
			
			}
		}
	
	
	
	/**
	 * Command for a six-argument method. It has six value/class pairs, with values cleared once
	 * they are handed to invoke.
	 */
	public static class Command6TransientParam< TSingleton extends Singleton, 
													 TParam1 extends Serializable, 
													 TParam2 extends Serializable, 
													 TParam3 extends Serializable,
													 TParam4 extends Serializable,
													 TParam5 extends Serializable,
													 TParam6 extends Serializable,
													 TReturn extends Multiton, 
													 TReturnStub extends TReturn > extends SingletonMultitonReturnAbstract<TSingleton, TReturn, TReturnStub>
		{
		static final long serialVersionUID = 1L;
		
		/**
		 * Value fields become null after GetArgumentList, while the class fields stay set for the
		 * lookup.
		 */
		private TParam1 mTParam1;		
		private final Class<TParam1> mTParam1Class;
		
		private TParam2 mTParam2;		
		private final Class<TParam2> mTParam2Class;
		
		private TParam3 mTParam3;		
		private final Class<TParam3> mTParam3Class;
		
		private TParam4 mTParam4;		
		private final Class<TParam4> mTParam4Class;
		
		private TParam5 mTParam5;		
		private final Class<TParam5> mTParam5Class;
		
		private TParam6 mTParam6;		
		private final Class<TParam6> mTParam6Class;
		
		
		public Command6TransientParam (final String iMethodName, 
								final String iSingletonName,
								final Functor<TReturn, TReturnStub> iReturnStubFunctor,
								final TParam1 iTParam1,
								final Class<TParam1> iTParam1Class,
								final TParam2 iTParam2,
								final Class<TParam2> iTParam2Class,
								final TParam3 iTParam3,
								final Class<TParam3> iTParam3Class,
								final TParam4 iTParam4,
								final Class<TParam4> iTParam4Class,
								final TParam5 iTParam5,
								final Class<TParam5> iTParam5Class,
								final TParam6 iTParam6,
								final Class<TParam6> iTParam6Class		)
			{		
			// Passes the static serialVersionUID of 1 as the command version.
			super(iMethodName, iSingletonName, iReturnStubFunctor, serialVersionUID);
			
			// All twelve inputs are checked for null only with assertions enabled.
			assert( iTParam1 != null );
			assert( iTParam1Class != null );
			assert( iTParam2 != null );
			assert( iTParam2Class != null );
			assert( iTParam3 != null );
			assert( iTParam3Class != null );
			assert( iTParam4 != null );
			assert( iTParam4Class != null );
			assert( iTParam5 != null );
			assert( iTParam5Class != null );
			assert( iTParam6 != null );
			assert( iTParam6Class != null );
			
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
			}
		
		
		/**
		 * Copies the six values into slots 0 to 5 and clears each field as it goes. Call it once
		 * per run.
		 */
		@Override
		public Object [] GetArgumentList()throws DiagnosticException
			{
			assert( mTParam1 != null );
			assert( mTParam2 != null );
			assert( mTParam3 != null );
			assert( mTParam4 != null );
			assert( mTParam5 != null );
			assert( mTParam6 != null );
			
			final Object [] lArgumentList = new Object [6];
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
			
			return lArgumentList;
			}
		
		/**
		 * The six classes must match the target method's parameter list in order and exactly,
		 * including boxed versus primitive types.
		 */
		@Override
		public Class<?>[] GetParameterTypes() throws DiagnosticException
			{
			final Class<?>[] lParameterTypes = new Class [6];
			lParameterTypes[0] = mTParam1Class;
			lParameterTypes[1] = mTParam2Class;
			lParameterTypes[2] = mTParam3Class;
			lParameterTypes[3] = mTParam4Class;
			lParameterTypes[4] = mTParam5Class;
			lParameterTypes[5] = mTParam6Class;
			
			return lParameterTypes;
			}
	
		/**
		 * Six-argument entry point. Argument pairs come first in declaration order, then the
		 * method name, the singleton name and the functor.
		 */
		public static<	TSingleton extends Singleton, 
						TParam1 extends Serializable, 
						TParam2 extends Serializable, 
						TParam3 extends Serializable,
						TParam4 extends Serializable,
						TParam5 extends Serializable,
						TParam6 extends Serializable,
						TReturn extends Multiton, 
						TReturnStub extends TReturn>
		TReturn RunCommand( final ConnectionWrapperManaged iConnectionWrapper, 
				final CommandAttributes.OOB_ENUM iOOB,
				final TParam1 iTParam1,
				final Class<TParam1> iTParam1Class,
				final TParam2 iTParam2,
				final Class<TParam2> iTParam2Class,
				final TParam3 iTParam3,
				final Class<TParam3> iTParam3Class,
				final TParam4 iTParam4,
				final Class<TParam4> iTParam4Class,
				final TParam5 iTParam5,
				final Class<TParam5> iTParam5Class,
				final TParam6 iTParam6,
				final Class<TParam6> iTParam6Class,
				final String iCurrentMethodName,
				final String iRemotableName,
				final Functor<TReturn, TReturnStub> iReturnStubFunctor 	) 
		throws DiagnosticException
			{
			assert( iConnectionWrapper != null );
			assert( iTParam1 != null );
			assert( iTParam1Class != null );
			assert( iTParam2 != null );
			assert( iTParam2Class != null );
			assert( iTParam3 != null );
			assert( iTParam3Class != null );
			assert( iTParam4 != null );
			assert( iTParam4Class != null );
			assert( iTParam5 != null );
			assert( iTParam5Class != null );
			assert( iTParam6 != null );
			assert( iTParam6Class != null );
			assert( iCurrentMethodName != null );
			assert( iRemotableName != null );
			assert( iReturnStubFunctor != null );
			
			
			// A null connection throws immediately, outside the try, so no cleanup runs.
			if ( iConnectionWrapper.GetConnection() == null )
				{
				throw new ConnectionClosedException("Connection is down");
				}
				
			try
				{
				Command lCommand = new Command6TransientParam< TSingleton, TParam1, TParam2, TParam3, TParam4, TParam5, TParam6, TReturn, TReturnStub>
					(iCurrentMethodName, iRemotableName, iReturnStubFunctor, iTParam1, iTParam1Class, iTParam2, iTParam2Class, iTParam3, iTParam3Class, iTParam4, iTParam4Class, iTParam5, iTParam5Class, iTParam6, iTParam6Class);
				
				// DoIt handles the single reconnect-and-retry. What comes back is the reply's
				// command.
				lCommand = SingletonMultitonReturnAbstract.DoIt(iConnectionWrapper, iOOB, lCommand);
						
				
				// The unchecked cast relies on the reply being the class that was sent.
				final Command6TransientParam< TSingleton, TParam1, TParam2, TParam3, TParam4, TParam5, TParam6, TReturn, TReturnStub> lCommandStub =
					(Command6TransientParam<TSingleton, TParam1, TParam2, TParam3, TParam4, TParam5, TParam6, TReturn, TReturnStub>)lCommand;

				// The reply had no error, so the functor can build the stub from the recorded ROID
				// and machine.
				final TReturn lTReturn = lCommandStub.GetReturn(iConnectionWrapper);
			
				return lTReturn;
				}
			catch ( final DiagnosticException ex )
				{
				//If the connection is down then kill the connection
				if(	ex instanceof ConnectionClosedException || 
					ex instanceof RemoteException  					 )
					{
					// Kills the connection after a connection-type failure that DoIt could not
					// recover from.
					iConnectionWrapper.KillConnection();
					
					final ObserverLevels lLevels = new ObserverLevels();
					
					// Both observer keys point at the destination machine.
					lLevels.Add("OnlyOnMachine", iConnectionWrapper.GetFinalDestinationNodeName());
					lLevels.Add("ConnectionStateChange", iConnectionWrapper.GetFinalDestinationNodeName());
					
					// After the cleanup, the original exception goes back to the caller.
					com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory.Get().GetSmartUpdate(iConnectionWrapper.GetFinalDestinationNodeName(), lLevels).Clean();
					}
				
				throw ex;
				}
			
			}
		}
	
	

	
	/**
	 * Command for a seven-argument method. It has seven value/class pairs and the same send, run
	 * and return flow as the other arities.
	 */
	public static class Command7TransientParam< TSingleton extends Singleton, 
													 TParam1 extends Serializable, 
													 TParam2 extends Serializable, 
													 TParam3 extends Serializable,
													 TParam4 extends Serializable,
													 TParam5 extends Serializable,
													 TParam6 extends Serializable,
													 TParam7 extends Serializable,
													 TReturn extends Multiton, 
													 TReturnStub extends TReturn > extends SingletonMultitonReturnAbstract<TSingleton, TReturn, TReturnStub>
		{
		static final long serialVersionUID = 1L;
		
		/**
		 * Value fields are released by GetArgumentList; class fields remain for GetParameterTypes.
		 */
		private TParam1 mTParam1;		
		private final Class<TParam1> mTParam1Class;
		
		private TParam2 mTParam2;		
		private final Class<TParam2> mTParam2Class;
		
		private TParam3 mTParam3;		
		private final Class<TParam3> mTParam3Class;
		
		private TParam4 mTParam4;		
		private final Class<TParam4> mTParam4Class;
		
		private TParam5 mTParam5;		
		private final Class<TParam5> mTParam5Class;
		
		private TParam6 mTParam6;		
		private final Class<TParam6> mTParam6Class;
		
		private TParam7 mTParam7;		
		private final Class<TParam7> mTParam7Class;
		
		
		public Command7TransientParam (final String iMethodName, 
								final String iSingletonName,
								final Functor<TReturn, TReturnStub> iReturnStubFunctor,
								final TParam1 iTParam1,
								final Class<TParam1> iTParam1Class,
								final TParam2 iTParam2,
								final Class<TParam2> iTParam2Class,
								final TParam3 iTParam3,
								final Class<TParam3> iTParam3Class,
								final TParam4 iTParam4,
								final Class<TParam4> iTParam4Class,
								final TParam5 iTParam5,
								final Class<TParam5> iTParam5Class,
								final TParam6 iTParam6,
								final Class<TParam6> iTParam6Class,
								final TParam7 iTParam7,
								final Class<TParam7> iTParam7Class		)
			{		
			// The version handed to the base class is this class's serialVersionUID, 1.
			super(iMethodName, iSingletonName, iReturnStubFunctor, serialVersionUID);
			
			// Fourteen null checks, effective only with assertions enabled.
			assert( iTParam1 != null );
			assert( iTParam1Class != null );
			assert( iTParam2 != null );
			assert( iTParam2Class != null );
			assert( iTParam3 != null );
			assert( iTParam3Class != null );
			assert( iTParam4 != null );
			assert( iTParam4Class != null );
			assert( iTParam5 != null );
			assert( iTParam5Class != null );
			assert( iTParam6 != null );
			assert( iTParam6Class != null );
			assert( iTParam7 != null );
			assert( iTParam7Class != null );
			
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
		
		
		/**
		 * Fills indices 0 to 6 with the seven values and nulls each field after copying it.
		 */
		@Override
		public Object [] GetArgumentList()throws DiagnosticException
			{
			assert( mTParam1 != null );
			assert( mTParam2 != null );
			assert( mTParam3 != null );
			assert( mTParam4 != null );
			assert( mTParam5 != null );
			assert( mTParam6 != null );
			assert( mTParam7 != null );
			
			final Object [] lArgumentList = new Object [7];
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
		
		/**
		 * Seven classes, in the same order as the target method's parameters, drive the
		 * exact-match lookup.
		 */
		@Override
		public Class<?>[] GetParameterTypes() throws DiagnosticException
			{
			final Class<?>[] lParameterTypes = new Class [7];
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
		 * Seven-argument entry point with the usual order: value/class pairs, then the method
		 * name, the singleton name and the functor.
		 */
		public static<	TSingleton extends Singleton, 
						TParam1 extends Serializable, 
						TParam2 extends Serializable, 
						TParam3 extends Serializable,
						TParam4 extends Serializable,
						TParam5 extends Serializable,
						TParam6 extends Serializable,
						TParam7 extends Serializable,
						TReturn extends Multiton, 
						TReturnStub extends TReturn>
		TReturn RunCommand( final ConnectionWrapperManaged iConnectionWrapper, 
				final CommandAttributes.OOB_ENUM iOOB,
				final TParam1 iTParam1,
				final Class<TParam1> iTParam1Class,
				final TParam2 iTParam2,
				final Class<TParam2> iTParam2Class,
				final TParam3 iTParam3,
				final Class<TParam3> iTParam3Class,
				final TParam4 iTParam4,
				final Class<TParam4> iTParam4Class,
				final TParam5 iTParam5,
				final Class<TParam5> iTParam5Class,
				final TParam6 iTParam6,
				final Class<TParam6> iTParam6Class,
				final TParam7 iTParam7,
				final Class<TParam7> iTParam7Class,
				final String iCurrentMethodName,
				final String iRemotableName,
				final Functor<TReturn, TReturnStub> iReturnStubFunctor 	) 
		throws DiagnosticException
			{
			assert( iConnectionWrapper != null );
			assert( iTParam1 != null );
			assert( iTParam1Class != null );
			assert( iTParam2 != null );
			assert( iTParam2Class != null );
			assert( iTParam3 != null );
			assert( iTParam3Class != null );
			assert( iTParam4 != null );
			assert( iTParam4Class != null );
			assert( iTParam5 != null );
			assert( iTParam5Class != null );
			assert( iTParam6 != null );
			assert( iTParam6Class != null );
			assert( iTParam7 != null );
			assert( iTParam7Class != null );
			assert( iCurrentMethodName != null );
			assert( iRemotableName != null );
			assert( iReturnStubFunctor != null );
			
			
			// The connection check precedes the try, so this throw does not kill the connection or
			// notify observers.
			if ( iConnectionWrapper.GetConnection() == null )
				{
				throw new ConnectionClosedException("Connection is down");
				}
				
			try
				{
				Command lCommand = new Command7TransientParam< TSingleton, TParam1, TParam2, TParam3, TParam4, TParam5, TParam6, TParam7, TReturn, TReturnStub>
					(iCurrentMethodName, iRemotableName, iReturnStubFunctor, iTParam1, iTParam1Class, iTParam2, iTParam2Class, iTParam3, iTParam3Class, iTParam4, iTParam4Class, iTParam5, iTParam5Class, iTParam6, iTParam6Class, iTParam7, iTParam7Class);
				
				// The send is retried at most once inside DoIt.
				lCommand = SingletonMultitonReturnAbstract.DoIt(iConnectionWrapper, iOOB, lCommand);
						
				
				// Casts the reply back to Command7TransientParam without a runtime check of the
				// type arguments.
				final Command7TransientParam< TSingleton, TParam1, TParam2, TParam3, TParam4, TParam5, TParam6, TParam7, TReturn, TReturnStub> lCommandStub =
					(Command7TransientParam<TSingleton, TParam1, TParam2, TParam3, TParam4, TParam5, TParam6, TParam7, TReturn, TReturnStub>)lCommand;

				// Safe point for GetReturn: no error came back, so the result pair was filled.
				final TReturn lTReturn = lCommandStub.GetReturn(iConnectionWrapper);
			
				return lTReturn;
				}
			catch ( final DiagnosticException ex )
				{
				//If the connection is down then kill the connection
				if(	ex instanceof ConnectionClosedException || 
					ex instanceof RemoteException  					 )
					{
					// Connection-type failures that outlast DoIt's retry lead to killing the
					// connection here.
					iConnectionWrapper.KillConnection();
					
					final ObserverLevels lLevels = new ObserverLevels();
					
					// The levels pass the destination machine under both observer keys.
					lLevels.Add("OnlyOnMachine", iConnectionWrapper.GetFinalDestinationNodeName());
					lLevels.Add("ConnectionStateChange", iConnectionWrapper.GetFinalDestinationNodeName());
					
					// The destination's smart update is cleaned, and then the exception is
					// rethrown.
					com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory.Get().GetSmartUpdate(iConnectionWrapper.GetFinalDestinationNodeName(), lLevels).Clean();
					}
				
				throw ex;
				}
			
			}
		}
		
	
	
	/**
	 * Command for an eight-argument method. Eight value/class pairs are kept until RemoteRun asks
	 * for them.
	 */
	public static class Command8TransientParam< TSingleton extends Singleton, 
													 TParam1 extends Serializable, 
													 TParam2 extends Serializable, 
													 TParam3 extends Serializable,
													 TParam4 extends Serializable,
													 TParam5 extends Serializable,
													 TParam6 extends Serializable,
													 TParam7 extends Serializable,
													 TParam8 extends Serializable,
													 TReturn extends Multiton, 
													 TReturnStub extends TReturn > extends SingletonMultitonReturnAbstract<TSingleton, TReturn, TReturnStub>
		{
		static final long serialVersionUID = 1L;
		
		/**
		 * Each value field is nulled after use; the class fields are final and keep their values.
		 */
		private TParam1 mTParam1;		
		private final Class<TParam1> mTParam1Class;
		
		private TParam2 mTParam2;		
		private final Class<TParam2> mTParam2Class;
		
		private TParam3 mTParam3;		
		private final Class<TParam3> mTParam3Class;
		
		private TParam4 mTParam4;		
		private final Class<TParam4> mTParam4Class;
		
		private TParam5 mTParam5;		
		private final Class<TParam5> mTParam5Class;
		
		private TParam6 mTParam6;		
		private final Class<TParam6> mTParam6Class;
		
		private TParam7 mTParam7;		
		private final Class<TParam7> mTParam7Class;
		
		private TParam8 mTParam8;		
		private final Class<TParam8> mTParam8Class;
		
		
		public Command8TransientParam (final String iMethodName, 
								final String iSingletonName,
								final Functor<TReturn, TReturnStub> iReturnStubFunctor,
								final TParam1 iTParam1,
								final Class<TParam1> iTParam1Class,
								final TParam2 iTParam2,
								final Class<TParam2> iTParam2Class,
								final TParam3 iTParam3,
								final Class<TParam3> iTParam3Class,
								final TParam4 iTParam4,
								final Class<TParam4> iTParam4Class,
								final TParam5 iTParam5,
								final Class<TParam5> iTParam5Class,
								final TParam6 iTParam6,
								final Class<TParam6> iTParam6Class,
								final TParam7 iTParam7,
								final Class<TParam7> iTParam7Class,
								final TParam8 iTParam8,
								final Class<TParam8> iTParam8Class	    )
			{		
			// The static serialVersionUID of 1 becomes the command version.
			super(iMethodName, iSingletonName, iReturnStubFunctor, serialVersionUID);
			
			// Sixteen null checks that run only with assertions enabled.
			assert( iTParam1 != null );
			assert( iTParam1Class != null );
			assert( iTParam2 != null );
			assert( iTParam2Class != null );
			assert( iTParam3 != null );
			assert( iTParam3Class != null );
			assert( iTParam4 != null );
			assert( iTParam4Class != null );
			assert( iTParam5 != null );
			assert( iTParam5Class != null );
			assert( iTParam6 != null );
			assert( iTParam6Class != null );
			assert( iTParam7 != null );
			assert( iTParam7Class != null );
			assert( iTParam8 != null );
			assert( iTParam8Class != null );
			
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
			
			mTParam8 = iTParam8;
			mTParam8Class = iTParam8Class;
			}
		
		
		/**
		 * Places the eight values at indices 0 to 7 and clears each field after copying it.
		 */
		@Override
		public Object [] GetArgumentList()throws DiagnosticException
			{
			assert( mTParam1 != null );
			assert( mTParam2 != null );
			assert( mTParam3 != null );
			assert( mTParam4 != null );
			assert( mTParam5 != null );
			assert( mTParam6 != null );
			assert( mTParam7 != null );
			assert( mTParam8 != null );
			
			final Object [] lArgumentList = new Object [8];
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
			
			lArgumentList[7] = mTParam8;			
			mTParam8 = null;
			
			return lArgumentList;
			}
		
		/**
		 * Eight classes in parameter order. Any mismatch in count, order or exact type gives
		 * NoSuchMethodException in RemoteRun.
		 */
		@Override
		public Class<?>[] GetParameterTypes() throws DiagnosticException
			{
			final Class<?>[] lParameterTypes = new Class [8];
			lParameterTypes[0] = mTParam1Class;
			lParameterTypes[1] = mTParam2Class;
			lParameterTypes[2] = mTParam3Class;
			lParameterTypes[3] = mTParam4Class;
			lParameterTypes[4] = mTParam5Class;
			lParameterTypes[5] = mTParam6Class;
			lParameterTypes[6] = mTParam7Class;
			lParameterTypes[7] = mTParam8Class;
			
			return lParameterTypes;
			}
	
		/**
		 * Eight-argument entry point, following the same order and flow as the smaller arities.
		 */
		public static<	TSingleton extends Singleton, 
						TParam1 extends Serializable, 
						TParam2 extends Serializable, 
						TParam3 extends Serializable,
						TParam4 extends Serializable,
						TParam5 extends Serializable,
						TParam6 extends Serializable,
						TParam7 extends Serializable,
						TParam8 extends Serializable,
						TReturn extends Multiton, 
						TReturnStub extends TReturn>
		TReturn RunCommand( final ConnectionWrapperManaged iConnectionWrapper, 
				final CommandAttributes.OOB_ENUM iOOB,
				final TParam1 iTParam1,
				final Class<TParam1> iTParam1Class,
				final TParam2 iTParam2,
				final Class<TParam2> iTParam2Class,
				final TParam3 iTParam3,
				final Class<TParam3> iTParam3Class,
				final TParam4 iTParam4,
				final Class<TParam4> iTParam4Class,
				final TParam5 iTParam5,
				final Class<TParam5> iTParam5Class,
				final TParam6 iTParam6,
				final Class<TParam6> iTParam6Class,
				final TParam7 iTParam7,
				final Class<TParam7> iTParam7Class,
				final TParam8 iTParam8,
				final Class<TParam8> iTParam8Class,
				final String iCurrentMethodName,
				final String iRemotableName,
				final Functor<TReturn, TReturnStub> iReturnStubFunctor 	) 
		throws DiagnosticException
			{
			assert( iConnectionWrapper != null );
			assert( iTParam1 != null );
			assert( iTParam1Class != null );
			assert( iTParam2 != null );
			assert( iTParam2Class != null );
			assert( iTParam3 != null );
			assert( iTParam3Class != null );
			assert( iTParam4 != null );
			assert( iTParam4Class != null );
			assert( iTParam5 != null );
			assert( iTParam5Class != null );
			assert( iTParam6 != null );
			assert( iTParam6Class != null );
			assert( iTParam7 != null );
			assert( iTParam7Class != null );
			assert( iTParam8 != null );
			assert( iTParam8Class != null );
			assert( iCurrentMethodName != null );
			assert( iRemotableName != null );
			assert( iReturnStubFunctor != null );
			
			
			// Null connection: the ConnectionClosedException is thrown before the try, so the
			// cleanup below does not run.
			if ( iConnectionWrapper.GetConnection() == null )
				{
				throw new ConnectionClosedException("Connection is down");
				}
				
			try
				{
				Command lCommand = new Command8TransientParam< TSingleton, TParam1, TParam2, TParam3, TParam4, TParam5, TParam6, TParam7, TParam8, TReturn, TReturnStub>
					(iCurrentMethodName, iRemotableName, iReturnStubFunctor, iTParam1, iTParam1Class, iTParam2, iTParam2Class, iTParam3, iTParam3Class, iTParam4, iTParam4Class, iTParam5, iTParam5Class, iTParam6, iTParam6Class, iTParam7, iTParam7Class, iTParam8, iTParam8Class);
				
				// DoIt may reconnect and resend once before returning the reply's command.
				lCommand = SingletonMultitonReturnAbstract.DoIt(iConnectionWrapper, iOOB, lCommand);
						
				
				// The unchecked cast expects the reply to be a Command8TransientParam.
				final Command8TransientParam< TSingleton, TParam1, TParam2, TParam3, TParam4, TParam5, TParam6, TParam7, TParam8, TReturn, TReturnStub> lCommandStub =
					(Command8TransientParam<TSingleton, TParam1, TParam2, TParam3, TParam4, TParam5, TParam6, TParam7, TParam8, TReturn, TReturnStub>)lCommand;

				// With no error recorded, the result pair is set and the functor builds the stub.
				final TReturn lTReturn = lCommandStub.GetReturn(iConnectionWrapper);
			
				return lTReturn;
				}
			catch ( final DiagnosticException ex )
				{
				//If the connection is down then kill the connection
				if(	ex instanceof ConnectionClosedException || 
					ex instanceof RemoteException  					 )
					{
					// Kills the connection after a connection-type failure that survived the
					// retry.
					iConnectionWrapper.KillConnection();
					
					final ObserverLevels lLevels = new ObserverLevels();
					
					// The destination node name fills both observer levels.
					lLevels.Add("OnlyOnMachine", iConnectionWrapper.GetFinalDestinationNodeName());
					lLevels.Add("ConnectionStateChange", iConnectionWrapper.GetFinalDestinationNodeName());
					
					// Cleans up observers for that machine and then rethrows the exception.
					com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory.Get().GetSmartUpdate(iConnectionWrapper.GetFinalDestinationNodeName(), lLevels).Clean();
					}
				
				throw ex;
				}
			
			}
		}
	

	/**
	 * Command for a nine-argument method, built from nine value/class pairs with the same
	 * lifecycle as the other arities.
	 */
	public static class Command9TransientParam< TSingleton extends Singleton, 
													 TParam1 extends Serializable, 
													 TParam2 extends Serializable, 
													 TParam3 extends Serializable,
													 TParam4 extends Serializable,
													 TParam5 extends Serializable,
													 TParam6 extends Serializable,
													 TParam7 extends Serializable,
													 TParam8 extends Serializable,
													 TParam9 extends Serializable,
													 TReturn extends Multiton, 
													 TReturnStub extends TReturn > extends SingletonMultitonReturnAbstract<TSingleton, TReturn, TReturnStub>
		{
		static final long serialVersionUID = 1L;
		
		/**
		 * Cleared by GetArgumentList along with the other eight value fields.
		 */
		private TParam1 mTParam1;		
		private final Class<TParam1> mTParam1Class;
		
		private TParam2 mTParam2;		
		private final Class<TParam2> mTParam2Class;
		
		private TParam3 mTParam3;		
		private final Class<TParam3> mTParam3Class;
		
		private TParam4 mTParam4;		
		private final Class<TParam4> mTParam4Class;
		
		private TParam5 mTParam5;		
		private final Class<TParam5> mTParam5Class;
		
		private TParam6 mTParam6;		
		private final Class<TParam6> mTParam6Class;
		
		private TParam7 mTParam7;		
		private final Class<TParam7> mTParam7Class;
		
		private TParam8 mTParam8;		
		private final Class<TParam8> mTParam8Class;
		
		private TParam9 mTParam9;		
		private final Class<TParam9> mTParam9Class;
		
		
		public Command9TransientParam (final String iMethodName, 
								final String iSingletonName,
								final Functor<TReturn, TReturnStub> iReturnStubFunctor,
								final TParam1 iTParam1,
								final Class<TParam1> iTParam1Class,
								final TParam2 iTParam2,
								final Class<TParam2> iTParam2Class,
								final TParam3 iTParam3,
								final Class<TParam3> iTParam3Class,
								final TParam4 iTParam4,
								final Class<TParam4> iTParam4Class,
								final TParam5 iTParam5,
								final Class<TParam5> iTParam5Class,
								final TParam6 iTParam6,
								final Class<TParam6> iTParam6Class,
								final TParam7 iTParam7,
								final Class<TParam7> iTParam7Class,
								final TParam8 iTParam8,
								final Class<TParam8> iTParam8Class,
								final TParam9 iTParam9,
								final Class<TParam9> iTParam9Class				)
			{		
			// Passes the static serialVersionUID of 1 as the version.
			super(iMethodName, iSingletonName, iReturnStubFunctor, serialVersionUID);
			
			// Eighteen null checks, active only with assertions enabled.
			assert( iTParam1 != null );
			assert( iTParam1Class != null );
			assert( iTParam2 != null );
			assert( iTParam2Class != null );
			assert( iTParam3 != null );
			assert( iTParam3Class != null );
			assert( iTParam4 != null );
			assert( iTParam4Class != null );
			assert( iTParam5 != null );
			assert( iTParam5Class != null );
			assert( iTParam6 != null );
			assert( iTParam6Class != null );
			assert( iTParam7 != null );
			assert( iTParam7Class != null );
			assert( iTParam8 != null );
			assert( iTParam8Class != null );
			assert( iTParam9 != null );
			assert( iTParam9Class != null );
			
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
			
			mTParam8 = iTParam8;
			mTParam8Class = iTParam8Class;
			
			mTParam9 = iTParam9;
			mTParam9Class = iTParam9Class;
			}
		
		
		/**
		 * Fills indices 0 to 8 with the nine values and clears each field right after copying it.
		 */
		@Override
		public Object [] GetArgumentList()throws DiagnosticException
			{
			assert( mTParam1 != null );
			assert( mTParam2 != null );
			assert( mTParam3 != null );
			assert( mTParam4 != null );
			assert( mTParam5 != null );
			assert( mTParam6 != null );
			assert( mTParam7 != null );
			assert( mTParam8 != null );
			assert( mTParam9 != null );
			
			final Object [] lArgumentList = new Object [9];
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
			
			lArgumentList[7] = mTParam8;			
			mTParam8 = null;
			
			lArgumentList[8] = mTParam9;			
			mTParam9 = null;

			
			return lArgumentList;
			}
		
		/**
		 * Nine classes in declaration order, used for the exact-type lookup on the singleton's own
		 * class.
		 */
		@Override
		public Class<?>[] GetParameterTypes() throws DiagnosticException
			{
			final Class<?>[] lParameterTypes = new Class [9];
			lParameterTypes[0] = mTParam1Class;
			lParameterTypes[1] = mTParam2Class;
			lParameterTypes[2] = mTParam3Class;
			lParameterTypes[3] = mTParam4Class;
			lParameterTypes[4] = mTParam5Class;
			lParameterTypes[5] = mTParam6Class;
			lParameterTypes[6] = mTParam7Class;
			lParameterTypes[7] = mTParam8Class;
			lParameterTypes[8] = mTParam9Class;

			
			return lParameterTypes;
			}
	
		/**
		 * Nine-argument entry point. The nine value/class pairs come first, then the method name,
		 * the singleton name and the functor.
		 */
		public static<	TSingleton extends Singleton, 
						TParam1 extends Serializable, 
						TParam2 extends Serializable, 
						TParam3 extends Serializable,
						TParam4 extends Serializable,
						TParam5 extends Serializable,
						TParam6 extends Serializable,
						TParam7 extends Serializable,
						TParam8 extends Serializable,
						TParam9 extends Serializable,
						TReturn extends Multiton, 
						TReturnStub extends TReturn>
		TReturn RunCommand( final ConnectionWrapperManaged iConnectionWrapper, 
				final CommandAttributes.OOB_ENUM iOOB,
				final TParam1 iTParam1,
				final Class<TParam1> iTParam1Class,
				final TParam2 iTParam2,
				final Class<TParam2> iTParam2Class,
				final TParam3 iTParam3,
				final Class<TParam3> iTParam3Class,
				final TParam4 iTParam4,
				final Class<TParam4> iTParam4Class,
				final TParam5 iTParam5,
				final Class<TParam5> iTParam5Class,
				final TParam6 iTParam6,
				final Class<TParam6> iTParam6Class,
				final TParam7 iTParam7,
				final Class<TParam7> iTParam7Class,
				final TParam8 iTParam8,
				final Class<TParam8> iTParam8Class,
				final TParam9 iTParam9,
				final Class<TParam9> iTParam9Class,
				final String iCurrentMethodName,
				final String iRemotableName,
				final Functor<TReturn, TReturnStub> iReturnStubFunctor 	) 
		throws DiagnosticException
			{
			assert( iConnectionWrapper != null );
			assert( iTParam1 != null );
			assert( iTParam1Class != null );
			assert( iTParam2 != null );
			assert( iTParam2Class != null );
			assert( iTParam3 != null );
			assert( iTParam3Class != null );
			assert( iTParam4 != null );
			assert( iTParam4Class != null );
			assert( iTParam5 != null );
			assert( iTParam5Class != null );
			assert( iTParam6 != null );
			assert( iTParam6Class != null );
			assert( iTParam7 != null );
			assert( iTParam7Class != null );
			assert( iTParam8 != null );
			assert( iTParam8Class != null );
			assert( iTParam9 != null );
			assert( iTParam9Class != null );
			assert( iCurrentMethodName != null );
			assert( iRemotableName != null );
			assert( iReturnStubFunctor != null );
			
			
			// The early throw for a missing connection happens outside the try and bypasses the
			// cleanup.
			if ( iConnectionWrapper.GetConnection() == null )
				{
				throw new ConnectionClosedException("Connection is down");
				}
				
			try
				{
				Command lCommand = new Command9TransientParam< TSingleton, TParam1, TParam2, TParam3, TParam4, TParam5, TParam6, TParam7, TParam8, TParam9, TReturn, TReturnStub>
					(iCurrentMethodName, iRemotableName, iReturnStubFunctor, iTParam1, iTParam1Class, iTParam2, iTParam2Class, iTParam3, iTParam3Class, iTParam4, iTParam4Class, iTParam5, iTParam5Class, iTParam6, iTParam6Class, iTParam7, iTParam7Class, iTParam8, iTParam8Class, iTParam9, iTParam9Class);
				
				// The single retry on a failed send happens inside DoIt.
				lCommand = SingletonMultitonReturnAbstract.DoIt(iConnectionWrapper, iOOB, lCommand);
						
				
				// Unchecked cast of the reply back to the nine-argument class.
				final Command9TransientParam< TSingleton, TParam1, TParam2, TParam3, TParam4, TParam5, TParam6, TParam7, TParam8, TParam9, TReturn, TReturnStub> lCommandStub =
					(Command9TransientParam<TSingleton, TParam1, TParam2, TParam3, TParam4, TParam5, TParam6, TParam7, TParam8, TParam9, TReturn, TReturnStub>)lCommand;

				// No error was reported, so the ROID and machine name are available for the stub.
				final TReturn lTReturn = lCommandStub.GetReturn(iConnectionWrapper);
			
				return lTReturn;
				}
			catch ( final DiagnosticException ex )
				{
				//If the connection is down then kill the connection
				if(	ex instanceof ConnectionClosedException || 
					ex instanceof RemoteException  					 )
					{
					// Connection-type errors surviving DoIt end with the connection being killed
					// here.
					iConnectionWrapper.KillConnection();
					
					final ObserverLevels lLevels = new ObserverLevels();
					
					// Both observer levels carry the destination node name.
					lLevels.Add("OnlyOnMachine", iConnectionWrapper.GetFinalDestinationNodeName());
					lLevels.Add("ConnectionStateChange", iConnectionWrapper.GetFinalDestinationNodeName());
					
					// Cleans that destination's smart update before the rethrow.
					com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory.Get().GetSmartUpdate(iConnectionWrapper.GetFinalDestinationNodeName(), lLevels).Clean();
					}
				
				throw ex;
				}
			
			}
		}
	
	
	
	/**
	 * Command for a ten-argument method, the largest arity here. It follows the same store, look
	 * up, invoke and clear pattern.
	 */
	public static class Command10TransientParam< TSingleton extends Singleton, 
													 TParam1 extends Serializable, 
													 TParam2 extends Serializable, 
													 TParam3 extends Serializable,
													 TParam4 extends Serializable,
													 TParam5 extends Serializable,
													 TParam6 extends Serializable,
													 TParam7 extends Serializable,
													 TParam8 extends Serializable,
													 TParam9 extends Serializable,
													 TParam10 extends Serializable,
													 TReturn extends Multiton, 
													 TReturnStub extends TReturn > extends SingletonMultitonReturnAbstract<TSingleton, TReturn, TReturnStub>
		{
		static final long serialVersionUID = 1L;
		
		/**
		 * Like all value fields here, it is nulled by GetArgumentList after being copied.
		 */
		private TParam1 mTParam1;		
		private final Class<TParam1> mTParam1Class;
		
		private TParam2 mTParam2;		
		private final Class<TParam2> mTParam2Class;
		
		private TParam3 mTParam3;		
		private final Class<TParam3> mTParam3Class;
		
		private TParam4 mTParam4;		
		private final Class<TParam4> mTParam4Class;
		
		private TParam5 mTParam5;		
		private final Class<TParam5> mTParam5Class;
		
		private TParam6 mTParam6;		
		private final Class<TParam6> mTParam6Class;
		
		private TParam7 mTParam7;		
		private final Class<TParam7> mTParam7Class;
		
		private TParam8 mTParam8;		
		private final Class<TParam8> mTParam8Class;
		
		private TParam9 mTParam9;		
		private final Class<TParam9> mTParam9Class;
		
		private TParam10 mTParam10;		
		private final Class<TParam10> mTParam10Class;
		
		
		
		public Command10TransientParam (final String iMethodName, 
								final String iSingletonName,
								final Functor<TReturn, TReturnStub> iReturnStubFunctor,
								final TParam1 iTParam1,
								final Class<TParam1> iTParam1Class,
								final TParam2 iTParam2,
								final Class<TParam2> iTParam2Class,
								final TParam3 iTParam3,
								final Class<TParam3> iTParam3Class,
								final TParam4 iTParam4,
								final Class<TParam4> iTParam4Class,
								final TParam5 iTParam5,
								final Class<TParam5> iTParam5Class,
								final TParam6 iTParam6,
								final Class<TParam6> iTParam6Class,
								final TParam7 iTParam7,
								final Class<TParam7> iTParam7Class,
								final TParam8 iTParam8,
								final Class<TParam8> iTParam8Class,
								final TParam9 iTParam9,
								final Class<TParam9> iTParam9Class,
								final TParam10 iTParam10,
								final Class<TParam10> iTParam10Class			)
			{		
			// The version sent is this class's static serialVersionUID, 1.
			super(iMethodName, iSingletonName, iReturnStubFunctor, serialVersionUID);
			
			// Twenty null checks, effective only with assertions enabled.
			assert( iTParam1 != null );
			assert( iTParam1Class != null );
			assert( iTParam2 != null );
			assert( iTParam2Class != null );
			assert( iTParam3 != null );
			assert( iTParam3Class != null );
			assert( iTParam4 != null );
			assert( iTParam4Class != null );
			assert( iTParam5 != null );
			assert( iTParam5Class != null );
			assert( iTParam6 != null );
			assert( iTParam6Class != null );
			assert( iTParam7 != null );
			assert( iTParam7Class != null );
			assert( iTParam8 != null );
			assert( iTParam8Class != null );
			assert( iTParam9 != null );
			assert( iTParam9Class != null );
			assert( iTParam10 != null );
			assert( iTParam10Class != null );
			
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
			
			mTParam8 = iTParam8;
			mTParam8Class = iTParam8Class;
			
			mTParam9 = iTParam9;
			mTParam9Class = iTParam9Class;
			
			mTParam10 = iTParam10;
			mTParam10Class = iTParam10Class;
			}
		
		
		/**
		 * Copies the ten values into indices 0 to 9, clearing each field after its copy.
		 */
		@Override
		public Object [] GetArgumentList()throws DiagnosticException
			{
			assert( mTParam1 != null );
			assert( mTParam2 != null );
			assert( mTParam3 != null );
			assert( mTParam4 != null );
			assert( mTParam5 != null );
			assert( mTParam6 != null );
			assert( mTParam7 != null );
			assert( mTParam8 != null );
			assert( mTParam9 != null );
			assert( mTParam10 != null );
			
			final Object [] lArgumentList = new Object [10];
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
			
			lArgumentList[7] = mTParam8;			
			mTParam8 = null;
			
			lArgumentList[8] = mTParam9;			
			mTParam9 = null;
			
			lArgumentList[9] = mTParam10;			
			mTParam10 = null;
			
			return lArgumentList;
			}
		
		/**
		 * Ten classes matching the target method's parameters one for one, in order.
		 */
		@Override
		public Class<?>[] GetParameterTypes() throws DiagnosticException
			{
			final Class<?>[] lParameterTypes = new Class [10];
			lParameterTypes[0] = mTParam1Class;
			lParameterTypes[1] = mTParam2Class;
			lParameterTypes[2] = mTParam3Class;
			lParameterTypes[3] = mTParam4Class;
			lParameterTypes[4] = mTParam5Class;
			lParameterTypes[5] = mTParam6Class;
			lParameterTypes[6] = mTParam7Class;
			lParameterTypes[7] = mTParam8Class;
			lParameterTypes[8] = mTParam9Class;
			lParameterTypes[9] = mTParam10Class;
			
			return lParameterTypes;
			}
	
		/**
		 * Ten-argument entry point. The ten value/class pairs come first, then the method name,
		 * the singleton name and the functor.
		 */
		public static<	TSingleton extends Singleton, 
						TParam1 extends Serializable, 
						TParam2 extends Serializable, 
						TParam3 extends Serializable,
						TParam4 extends Serializable,
						TParam5 extends Serializable,
						TParam6 extends Serializable,
						TParam7 extends Serializable,
						TParam8 extends Serializable,
						TParam9 extends Serializable,
						TParam10 extends Serializable,
						TReturn extends Multiton, 
						TReturnStub extends TReturn>
		TReturn RunCommand( final ConnectionWrapperManaged iConnectionWrapper, 
				final CommandAttributes.OOB_ENUM iOOB,
				final TParam1 iTParam1,
				final Class<TParam1> iTParam1Class,
				final TParam2 iTParam2,
				final Class<TParam2> iTParam2Class,
				final TParam3 iTParam3,
				final Class<TParam3> iTParam3Class,
				final TParam4 iTParam4,
				final Class<TParam4> iTParam4Class,
				final TParam5 iTParam5,
				final Class<TParam5> iTParam5Class,
				final TParam6 iTParam6,
				final Class<TParam6> iTParam6Class,
				final TParam7 iTParam7,
				final Class<TParam7> iTParam7Class,
				final TParam8 iTParam8,
				final Class<TParam8> iTParam8Class,
				final TParam9 iTParam9,
				final Class<TParam9> iTParam9Class,
				final TParam10 iTParam10,
				final Class<TParam10> iTParam10Class,
				final String iCurrentMethodName,
				final String iRemotableName,
				final Functor<TReturn, TReturnStub> iReturnStubFunctor 	) 
		throws DiagnosticException
			{
			assert( iConnectionWrapper != null );
			assert( iTParam1 != null );
			assert( iTParam1Class != null );
			assert( iTParam2 != null );
			assert( iTParam2Class != null );
			assert( iTParam3 != null );
			assert( iTParam3Class != null );
			assert( iTParam4 != null );
			assert( iTParam4Class != null );
			assert( iTParam5 != null );
			assert( iTParam5Class != null );
			assert( iTParam6 != null );
			assert( iTParam6Class != null );
			assert( iTParam7 != null );
			assert( iTParam7Class != null );
			assert( iTParam8 != null );
			assert( iTParam8Class != null );
			assert( iTParam9 != null );
			assert( iTParam9Class != null );
			assert( iTParam10 != null );
			assert( iTParam10Class != null );
			assert( iCurrentMethodName != null );
			assert( iRemotableName != null );
			assert( iReturnStubFunctor != null );
			
			
			// This check comes before the try, so a missing connection throws without teardown or
			// observer cleanup.
			if ( iConnectionWrapper.GetConnection() == null )
				{
				throw new ConnectionClosedException("Connection is down");
				}
				
			try
				{
				Command lCommand = new Command10TransientParam< TSingleton, TParam1, TParam2, TParam3, TParam4, TParam5, TParam6, TParam7, TParam8, TParam9, TParam10, TReturn, TReturnStub>
					(iCurrentMethodName, iRemotableName, iReturnStubFunctor, iTParam1, iTParam1Class, iTParam2, iTParam2Class, iTParam3, iTParam3Class, iTParam4, iTParam4Class, iTParam5, iTParam5Class, iTParam6, iTParam6Class, iTParam7, iTParam7Class, iTParam8, iTParam8Class, iTParam9, iTParam9Class, iTParam10, iTParam10Class);
				
				// DoIt returns the reply's command after at most one reconnect and resend.
				lCommand = SingletonMultitonReturnAbstract.DoIt(iConnectionWrapper, iOOB, lCommand);
						
				
				// The reply is cast back to Command10TransientParam without checking its type
				// arguments.
				final Command10TransientParam< TSingleton, TParam1, TParam2, TParam3, TParam4, TParam5, TParam6, TParam7, TParam8, TParam9, TParam10, TReturn, TReturnStub> lCommandStub =
					(Command10TransientParam<TSingleton, TParam1, TParam2, TParam3, TParam4, TParam5, TParam6, TParam7, TParam8, TParam9, TParam10, TReturn, TReturnStub>)lCommand;

				// The reply carried no error, so GetReturn finds the result pair set.
				final TReturn lTReturn = lCommandStub.GetReturn(iConnectionWrapper);
			
				return lTReturn;
				}
			catch ( final DiagnosticException ex )
				{
				//If the connection is down then kill the connection
				if(	ex instanceof ConnectionClosedException || 
					ex instanceof RemoteException  					 )
					{
					// A connection-type failure that DoIt could not recover from kills the
					// connection here.
					iConnectionWrapper.KillConnection();
					
					final ObserverLevels lLevels = new ObserverLevels();
					
					// The observer levels carry the destination node name under both keys.
					lLevels.Add("OnlyOnMachine", iConnectionWrapper.GetFinalDestinationNodeName());
					lLevels.Add("ConnectionStateChange", iConnectionWrapper.GetFinalDestinationNodeName());
					
					// Cleans the destination's smart update, after which the exception is
					// rethrown.
					com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory.Get().GetSmartUpdate(iConnectionWrapper.GetFinalDestinationNodeName(), lLevels).Clean();
					}
				
				throw ex;
				}
			
			}
		}
	}
