/*
 * Runs a named method on a singleton held by another node and returns the collection that method
 * produced. A caller uses one of the nested classes' RunCommand, which builds a command holding
 * the singleton name, method name, arguments and their declared classes, then sends it through
 * DoIt and hDoIt. On the receiving side RemoteRun looks the singleton up in the remote object
 * registry, finds the method by reflection, invokes it and stores either the returned collection
 * or an error in the command. The command that comes back is checked for a stored error, which is
 * rethrown, and otherwise its collection is handed to the caller. A connection-closed or remote
 * exception thrown during sending triggers one reconnect and resend with a new packet ID; if the
 * failure still escapes, RunCommand kills the connection and cleans the destination's smart
 * update.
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
 * Holds the nested command types and has no state of its own; the concrete classes differ only in
 * carrying zero to four arguments.
 */
public class SingletonTransientCollectionReturnCommands {

	/**
	 * Carries the outgoing request (singleton name, method name) and the incoming outcome (result
	 * collection or error) in one object, so the same instance is meaningful on both ends.
	 * Subclasses supply GetArgumentList and GetParameterTypes, which RemoteRun uses to find and
	 * call the method.
	 */
	private static abstract class SingletonTransientCollectionReturnAbstract<TSingleton extends Remotable.Singleton, TReturn extends Serializable> implements Command, CommandInternalMethods
	{
		static final long serialVersionUID = 1L;
		
		/**
		 * Stays null until RemoteRun invokes the method successfully; it is also null when the
		 * invoked method itself returned null, so a caller can get null with no error.
		 */
		private Collection< TReturn > mReturnObjects;
		private final String mMethodName;
		private final String mSingletonName;
		private final String mCommandName;
        /**
         * Null means no failure; RemoteRun or SetError fills it, and hDoIt rethrows it on the
         * calling side when it is non-null.
         */
        private DiagnosticException mEx;
        /**
         * Every subclass here passes 1, so GetCommandVersion yields "1".
         */
        final long mSerialVersionUID;
        
        //unique identifier of the command; regenerated when the command is resent after a reconnect
        private String mPacketID;
		
		public SingletonTransientCollectionReturnAbstract(String iMethodName, String iSingletonName, long iSerialVersionUID)
		{
			assert(iMethodName != null);
			assert(iSingletonName != null);
			mMethodName = iMethodName;
			mSingletonName = iSingletonName;
			// For singleton name "Disk" and method name "List" this gives "Disk_List_Command".
			mCommandName =  iSingletonName + "_" + iMethodName + "_Command";
			mEx = null; // will be populated if exception happened.
			mSerialVersionUID = iSerialVersionUID;
			mPacketID = StringHelpers.GenerateGUID();
			
		}
		
		public String GetCommandName() { return mCommandName;}
		
		public String GetCommandVersion() { return Long.toString(mSerialVersionUID);}
		
		public void RemoteRun()
		{
			RemoteObjectRegistry lROR = RemoteObjectRegistry.GetRemoteObjectRegistry();
			// The registry returns null when nothing is registered under the name; that case is
			// stored in mEx rather than thrown, because the outcome must travel back inside the
			// command.
			TSingleton lTSingleton = (TSingleton)lROR.GetSingletonRemoteObject(mSingletonName);
			if (lTSingleton == null) {
				// The empty-string default keeps the message buildable when no local machine name
				// has been stored.
				String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName","");
				mEx  = new DiagnosticException("Machine="+lLocalMachineName+", Class="+mSingletonName+", Method="+mMethodName+", Command="+mCommandName);
				mEx.AddMessage("The object is not in the ROR so it cannot be Run.");
				return;
			}
			Method lMethod = null;
			try {
				
				Class<?>[] lParameterTypes = GetParameterTypes();
				
				// getDeclaredMethod only sees methods declared on the singleton's own class, not
				// inherited ones, and needs an exact parameter-type match: passing ArrayList.class
				// where the method declares List ends in NoSuchMethodException.
				lMethod = ((Object)lTSingleton).getClass().getDeclaredMethod(mMethodName, lParameterTypes);
			}
			catch (NoSuchMethodException e) {
				String lErrorMessage = "No such method " + mSingletonName + "." + mMethodName + ". " + e.toString();
				mEx = new DiagnosticException(lErrorMessage);
				Logger.GetLogger().Log("CommandRunErrors",lErrorMessage);
				return;
			}
			catch(DiagnosticException ex)
			{
				mEx = ex;
				Logger.GetLogger().Log("CommandRunErrors", ex.getLocalizedMessage());
				return;
			}
			catch (Throwable ex) {
				mEx = new DiagnosticException("Could not RemoteRun. Error while looking for method " + mSingletonName + "." + mMethodName + ". ", ex);
				Logger.GetLogger().Log("CommandRunErrors",mEx.getLocalizedMessage());
				Logger.GetLogger().Log("Error",mEx.getLocalizedMessage());
				return;
			}
			
			
			
			try {
				// GetArgumentList is called once per run; the subclasses clear their argument
				// fields as they copy them out.
				Object[] lArgumentList = GetArgumentList();
				// The cast is checked only against Collection, not the element type: a method
				// returning a non-collection raises ClassCastException, which falls to the
				// Exception branch below.
				mReturnObjects = (Collection< TReturn >)lMethod.invoke(lTSingleton, lArgumentList);
			}
			catch (IllegalAccessException e) {
				String lErrorMessage = "Illegal Access to " + mSingletonName + "." + mMethodName + ". " + e.toString();
				mEx = new DiagnosticException(lErrorMessage);
				Logger.GetLogger().Log("CommandRunErrors",lErrorMessage);
			}
			catch (InvocationTargetException e) {
				
				// Classes are compared with equals, so only these exact types are stored as
				// themselves; a subclass of any of them falls to the final else branch and is
				// wrapped in a new DiagnosticException.
				if(e.getTargetException().getClass().equals(ConnectionClosedException.class))
				{
					mEx = (ConnectionClosedException)e.getTargetException();
				}
				else if(e.getTargetException().getClass().equals(RemoteException.class))
				{
					mEx = (RemoteException)e.getTargetException();
				}
				else if (e.getTargetException().getClass().equals(NotFoundException.class))
				{
					mEx = (NotFoundException)e.getTargetException();
				}
				else if(e.getTargetException().getClass().equals(AlreadyExistsException.class))
				{
					mEx = (AlreadyExistsException)e.getTargetException();
				}
				else if (e.getTargetException().getClass().equals(IncorrectAccessCodeException.class))
				{
					mEx = (IncorrectAccessCodeException)e.getTargetException();
				}
				else if (e.getTargetException().getClass().equals(RemoteExecutorException.class))
				{
					mEx = (RemoteExecutorException)e.getTargetException();
				}
				else if (e.getTargetException().getClass().equals(DiagnosticException.class))
				{
					mEx = (DiagnosticException) e.getTargetException();
				}
				else 
				{
					// Wrapping turns any other exception from the called method into the single
					// error type the command can carry.
					mEx = new DiagnosticException(e.getTargetException());
				}
				Logger.GetLogger().Log("CommandRunErrors", mEx.getLocalizedMessage());
			}
			catch (DiagnosticException ex)
			{
				mEx = ex;
				Logger.GetLogger().Log("CommandRunErrors", mEx.getLocalizedMessage());
			}
			catch(Exception e)
			{
				mEx = new DiagnosticException("Exception calling method " + mSingletonName + "." + mMethodName + ". " + e.getMessage());
				Logger.GetLogger().Log("CommandRunErrors", mEx.getLocalizedMessage());
			}
			catch (Throwable ex) {
				mEx = new DiagnosticException("Could not RemoteRun. Error while invoking method " + mSingletonName + "." + mMethodName + ". ", ex);
				Logger.GetLogger().Log("CommandRunErrors",mEx.getLocalizedMessage());
				Logger.GetLogger().Log("Error",mEx.getLocalizedMessage());
			}
		}
		
		/**
		 * Returns the stored reference directly, so the caller sees null if the remote method
		 * returned null.
		 */
		public Collection< TReturn > ReconstructCollection()
		{
			return mReturnObjects;
		}
		
		public DiagnosticException GetError() 
		{
			return mEx;
		}
		
		public void SetError(DiagnosticException iEx)
		{
			mEx = iEx;
		}
		
		/**
		 * The singleton name also serves as the remote object ID.
		 */
		public String GetROID() { return mSingletonName; }
		
		public String GetPacketID(){return mPacketID;}
		
		@Override
		//simply do nothing
		public void Equalize(Command iCommand){
			
		}
		
		/**
		 * Sends the command once and, if a connection-closed or remote exception escapes, retries
		 * exactly once after a successful reconnect. A failure on the retry propagates directly,
		 * without another attempt.
		 */
		public static Command DoIt(ConnectionWrapperManaged iConnectionWrapper, CommandAttributes.OOB_ENUM iOOB, Command iCommand) throws DiagnosticException
		{
			try {
				return hDoIt(iConnectionWrapper, iOOB, iCommand);
			}
			catch (DiagnosticException ex) {
				
				// Only exceptions thrown while sending match here; errors stored by the remote
				// side come out of hDoIt wrapped in a plain DiagnosticException and do not match.
				if (ex instanceof ConnectionClosedException || ex instanceof RemoteException) {
					// The old connection is killed before reconnecting; if ReestablishConnection
					// returns false the original exception is rethrown below.
					iConnectionWrapper.KillConnection();
					if (iConnectionWrapper.ReestablishConnection()) {
						
						// The resend must not carry the packet ID of the attempt that failed.
						iCommand.GenerateNewPacketID();
						
						return hDoIt(iConnectionWrapper, iOOB, iCommand);
						
					} 
					
				} 
				
				throw ex; 
			}
		}
		
		/**
		 * Wraps the command in attributes addressed from the local node to the wrapper's final
		 * destination, runs it remotely and returns the command from the response, which holds the
		 * result or the error.
		 */
		private static Command hDoIt(ConnectionWrapperManaged iConnectionWrapper, CommandAttributes.OOB_ENUM iOOB, Command iCommand) throws DiagnosticException
		{
			// The traverse list starts with only the local node name.
			Collection< String > lTraverseNodeList = new Vector< String >();
			lTraverseNodeList.add(iConnectionWrapper.GetConnection().GetLocalNodeName());
			CommandAttributes< Command > lCommandAttributes = CommandAttributesImpl.Create(iCommand.GetCommandName(), iCommand.GetPacketID(), iCommand.GetCommandVersion(), iOOB, 
											iConnectionWrapper.GetConnection().GetLocalNodeName(), iConnectionWrapper.GetFinalDestinationNodeName(), lTraverseNodeList, iCommand);
			// The attributes are replaced by the response, so everything read afterwards is the
			// returned command, not the one sent.
			lCommandAttributes = iConnectionWrapper.GetConnection().RunCommandRemotely(lCommandAttributes); 
			DiagnosticException lEx = lCommandAttributes.GetCommand().GetError();
			if (lEx != null) { 
				// Wrapping these two types in a new DiagnosticException has the effect that DoIt
				// and RunCommand treat a remotely stored connection-closed or remote error as an
				// ordinary failure, without reconnecting or killing the connection.
				if (lEx instanceof ConnectionClosedException || lEx instanceof RemoteException) {
					throw new DiagnosticException(lEx);
				} else {
					throw lEx;
				}
			}
			Command lCommand = lCommandAttributes.GetCommand();
			// Equalize is a no-op in this hierarchy, so the returned command is used exactly as it
			// arrived.
			lCommand.Equalize(iCommand);
			return lCommand;
		}
		
		public void GenerateNewPacketID()
		{
			mPacketID =  StringHelpers.GenerateGUID();
		}
	}
	
	/**
	 * The constructor is private, so RunCommand is the only way to create and send this command.
	 */
	public static class CommandNoParam<TSingleton extends Remotable.Singleton, TReturn extends Serializable>  extends SingletonTransientCollectionReturnAbstract<TSingleton, TReturn>
	{
		static final long serialVersionUID = 1;
		
		private CommandNoParam(String iMethodName, String iSingletonName)
		{
			super(iMethodName, iSingletonName, 1);
		}
		
		public Object[] GetArgumentList() throws DiagnosticException
		{
			// Empty arrays make RemoteRun look up and call a method with no parameters.
			Object[] lArgumentList = new Object[0];
			return lArgumentList;
		}
		
		public Class<?>[] GetParameterTypes() throws DiagnosticException
		{
			Class<?>[] lParameterTypes = new Class[0];
			return lParameterTypes;
		}
		
		/**
		 * Runs the named method with no arguments on the singleton registered under iRemotableName
		 * at the wrapper's destination and returns its collection.
		 */
		public static <TSingleton extends Remotable.Singleton, TReturn extends Serializable> Collection< TReturn > RunCommand(ConnectionWrapperManaged iConnectionWrapper, CommandAttributes.OOB_ENUM iOOB,
				String iCurrentMethodName, String iRemotableName ) throws DiagnosticException
		{
			assert(iConnectionWrapper != null);
			assert(iCurrentMethodName != null);
			assert(iRemotableName != null);
			// This check is outside the try, so a missing connection is reported without killing
			// the connection or notifying anyone.
			if (iConnectionWrapper.GetConnection() == null) {
				throw new ConnectionClosedException("Connection is down");
			}
			
			try {
				Command lCommand = new CommandNoParam< TSingleton,TReturn>(iCurrentMethodName,iRemotableName );
				lCommand = DoIt(iConnectionWrapper, iOOB, lCommand);
				// The cast assumes the response carries back a command of this same class.
				Collection< TReturn > lTReturn = ((CommandNoParam<TSingleton, TReturn>)lCommand).ReconstructCollection();
				return lTReturn;
			} catch (DiagnosticException ex) {
				
				// Only these two exception types cause cleanup; any other failure, including a
				// remotely stored one wrapped by hDoIt, is just rethrown.
				if (ex instanceof ConnectionClosedException || ex instanceof RemoteException) {
					
					//drop the connection, then notify observers of the connection state change
					iConnectionWrapper.KillConnection();
					
					// The levels key both entries by the destination node name; the smart update
					// for that node is then cleaned.
					ObserverLevels lLevels = new ObserverLevels();
					lLevels.Add("OnlyOnMachine",iConnectionWrapper.GetFinalDestinationNodeName());
					lLevels.Add("ConnectionStateChange", iConnectionWrapper.GetFinalDestinationNodeName());
					CallbackFactory.Get().GetSmartUpdate(iConnectionWrapper.GetFinalDestinationNodeName(), lLevels).Clean();
					
				}

				// The same exception object is rethrown after cleanup, so callers still see its
				// original type.
				throw ex; 
			}			

		}
	}
	
	/**
	 * Sends one argument; the argument's value and its declared class are kept separately because
	 * the class drives method lookup.
	 */
	public static class Command1TransientParam< TSingleton extends Remotable.Singleton, TParam1 extends Serializable, TReturn extends Serializable > extends SingletonTransientCollectionReturnAbstract< TSingleton,TReturn>
	{
		static final long serialVersionUID = 1;

		private TParam1 mTParam1;
		/**
		 * Final and never cleared, so the parameter type stays available after GetArgumentList has
		 * released the argument.
		 */
		private final Class< TParam1 > mTParam1Class;
		
		private Command1TransientParam(String iMethodName, String iSingletonName,
				TParam1 iTParam1, Class< TParam1 > iTParam1Class)
		{
			super(iMethodName, iSingletonName, 1);
			assert(iTParam1 != null);
			assert(iTParam1Class != null);
			mTParam1 = iTParam1;
			mTParam1Class = iTParam1Class;
		}
		
		public Object[] GetArgumentList() throws DiagnosticException 
		{
			assert(mTParam1 != null);
			Object[] lArgumentList = new Object[1];
			lArgumentList[0] = mTParam1;
			// Clearing the field leaves the command without the argument once RemoteRun has it; a
			// second call would return null and, with assertions on, fail the assertion above.
			mTParam1 = null;
			return lArgumentList;
		}
		
		public Class<?>[] GetParameterTypes() throws DiagnosticException
		{
			Class<?>[] lParameterTypes = new Class[1];
			// Must be the exact declared parameter type of the target method, not merely a type of
			// the argument value.
			lParameterTypes[0] = mTParam1Class;
			return lParameterTypes;
		}
		
		/**
		 * Same flow as the no-argument RunCommand; iTParam1Class is sent as the declared parameter
		 * type for the method lookup.
		 */
		public static <TSingleton extends Remotable.Singleton, TParam1 extends Serializable, TReturn extends Serializable> 
			Collection< TReturn > RunCommand(ConnectionWrapperManaged iConnectionWrapper, CommandAttributes.OOB_ENUM iOOB,
				TParam1 iTParam1, Class< TParam1 > iTParam1Class, String iCurrentMethodName, String iRemotableName
				) throws DiagnosticException
		{
			assert(iConnectionWrapper != null);
			assert(iTParam1 != null);
			assert(iTParam1Class != null);
			assert(iCurrentMethodName != null);
			assert(iRemotableName != null);
			if (iConnectionWrapper.GetConnection() == null) {
				throw new ConnectionClosedException("Connection is down");
			}
			
			try {
				Command lCommand = new Command1TransientParam<TSingleton,TParam1,TReturn>(iCurrentMethodName,iRemotableName,iTParam1, iTParam1Class );
				lCommand = DoIt(iConnectionWrapper, iOOB, lCommand);
				Collection< TReturn > lTReturn = ((Command1TransientParam<TSingleton, TParam1, TReturn>)lCommand).ReconstructCollection();
				return lTReturn;
			} catch (DiagnosticException ex) {
				if (ex instanceof ConnectionClosedException || ex instanceof RemoteException) {
					
					iConnectionWrapper.KillConnection();
					
					ObserverLevels lLevels = new ObserverLevels();
					lLevels.Add("OnlyOnMachine",iConnectionWrapper.GetFinalDestinationNodeName());
					lLevels.Add("ConnectionStateChange", iConnectionWrapper.GetFinalDestinationNodeName());
					CallbackFactory.Get().GetSmartUpdate(iConnectionWrapper.GetFinalDestinationNodeName(), lLevels).Clean();
					
				}

				throw ex; 
			}			
		}
	}
	
	/**
	 * Sends two arguments, each with its declared class, in the order the target method declares
	 * them.
	 */
	public static class Command2TransientParam< TSingleton extends Remotable.Singleton, TParam1 extends Serializable, TParam2 extends Serializable, TReturn extends Serializable > extends SingletonTransientCollectionReturnAbstract< TSingleton,TReturn>
	{
        static final long serialVersionUID = 1;

		private TParam1 mTParam1;
		private final Class< TParam1 > mTParam1Class;
		private TParam2 mTParam2;
		private final Class< TParam2 > mTParam2Class;
		
		private Command2TransientParam(String iMethodName, String iSingletonName,
				TParam1 iTParam1, Class< TParam1 > iTParam1Class,
				TParam2 iTParam2, Class< TParam2 > iTParam2Class)
		{
			super(iMethodName, iSingletonName, 1);
			assert(iTParam1 != null);
			assert(iTParam1Class != null);
			assert(iTParam2 != null);
			assert(iTParam2Class != null);
			mTParam1 = iTParam1;
			mTParam1Class = iTParam1Class;
			mTParam2 = iTParam2;
			mTParam2Class = iTParam2Class;
		}
		
		public Object[] GetArgumentList() throws DiagnosticException 
		{
			assert(mTParam1 != null);
			assert(mTParam2 != null);
			Object[] lArgumentList = new Object[2];
			lArgumentList[0] = mTParam1;
			// Both arguments are released as they are copied; their classes stay set for
			// GetParameterTypes.
			mTParam1 = null;
			lArgumentList[1] = mTParam2;
			mTParam2 = null;
			return lArgumentList;
		}
		
		public Class<?>[] GetParameterTypes() throws DiagnosticException
		{
			Class<?>[] lParameterTypes = new Class[2];
			lParameterTypes[0] = mTParam1Class;
			// The order here must match the order of GetArgumentList and of the target method's
			// parameters.
			lParameterTypes[1] = mTParam2Class;
			return lParameterTypes;
		}
		
		/**
		 * Same flow as the other RunCommand methods, with two argument values and their declared
		 * classes.
		 */
		public static <TSingleton extends Remotable.Singleton, TParam1 extends Serializable, TParam2 extends Serializable, TReturn extends Serializable> 
			Collection< TReturn > RunCommand(ConnectionWrapperManaged iConnectionWrapper, CommandAttributes.OOB_ENUM iOOB,
				TParam1 iTParam1, Class< TParam1 > iTParam1Class, TParam2 iTParam2, Class< TParam2 > iTParam2Class, String iCurrentMethodName, String iRemotableName 
				) throws DiagnosticException
		{
			assert(iConnectionWrapper != null);
			assert(iTParam1 != null);
			assert(iTParam1Class != null);
			assert(iTParam2 != null);
			assert(iTParam2Class != null);
			assert(iCurrentMethodName != null);
			assert(iRemotableName != null);
			if (iConnectionWrapper.GetConnection() == null) {
				throw new ConnectionClosedException("Connection is down");
			}
			
			try {
				Command lCommand = new Command2TransientParam<TSingleton,TParam1,TParam2,TReturn>(iCurrentMethodName,iRemotableName,iTParam1, iTParam1Class ,iTParam2, iTParam2Class);
				lCommand = DoIt(iConnectionWrapper, iOOB, lCommand);
				Collection< TReturn > lTReturn = ((Command2TransientParam<TSingleton, TParam1, TParam2, TReturn>)lCommand).ReconstructCollection();
				return lTReturn;
			} catch (DiagnosticException ex) {
				if (ex instanceof ConnectionClosedException || ex instanceof RemoteException) {
					iConnectionWrapper.KillConnection();
					
					ObserverLevels lLevels = new ObserverLevels();
					lLevels.Add("OnlyOnMachine",iConnectionWrapper.GetFinalDestinationNodeName());
					lLevels.Add("ConnectionStateChange", iConnectionWrapper.GetFinalDestinationNodeName());
					CallbackFactory.Get().GetSmartUpdate(iConnectionWrapper.GetFinalDestinationNodeName(), lLevels).Clean();
					
				}

				throw ex; 
			}			
		}
	}
	
	/**
	 * Sends three arguments, each paired with its declared class for reflection.
	 */
	public static class Command3TransientParam< TSingleton extends Remotable.Singleton, TParam1 extends Serializable, TParam2 extends Serializable, TParam3 extends Serializable, TReturn extends Serializable > extends SingletonTransientCollectionReturnAbstract< TSingleton,TReturn>
	{
		static final long serialVersionUID = 1;

		private TParam1 mTParam1;
		private final Class< TParam1 > mTParam1Class;
		private TParam2 mTParam2;
		private final Class< TParam2 > mTParam2Class;
		private TParam3 mTParam3;
		private final Class< TParam3 > mTParam3Class;
		
		private Command3TransientParam(String iMethodName, String iSingletonName,
				TParam1 iTParam1, Class< TParam1 > iTParam1Class,
				TParam2 iTParam2, Class< TParam2 > iTParam2Class,
				TParam3 iTParam3, Class< TParam3 > iTParam3Class)
		{
			super(iMethodName, iSingletonName, 1);
			assert(iTParam1 != null);
			assert(iTParam1Class != null);
			assert(iTParam2 != null);
			assert(iTParam2Class != null);
			assert(iTParam3 != null);
			assert(iTParam3Class != null);
			mTParam1 = iTParam1;
			mTParam1Class = iTParam1Class;
			mTParam2 = iTParam2;
			mTParam2Class = iTParam2Class;
			mTParam3 = iTParam3;
			mTParam3Class = iTParam3Class;
		}
		
		public Object[] GetArgumentList() throws DiagnosticException 
		{
			assert(mTParam1 != null);
			Object[] lArgumentList = new Object[3];
			// Each argument is copied into its slot and then cleared, so the array becomes the
			// only holder of the values.
			lArgumentList[0] = mTParam1;
			mTParam1 = null;
			lArgumentList[1] = mTParam2;
			mTParam2 = null;
			lArgumentList[2] = mTParam3;
			mTParam3 = null;
			return lArgumentList;
		}
		
		public Class<?>[] GetParameterTypes() throws DiagnosticException
		{
			Class<?>[] lParameterTypes = new Class[3];
			// The class array uses the same positions as the argument array, index 0 to 2.
			lParameterTypes[0] = mTParam1Class;
			lParameterTypes[1] = mTParam2Class;
			lParameterTypes[2] = mTParam3Class;
			return lParameterTypes;
		}
		
		/**
		 * Same flow as the other RunCommand methods, with three argument values and their declared
		 * classes.
		 */
		public static <TSingleton extends Remotable.Singleton, TParam1 extends Serializable, TParam2 extends Serializable, TParam3 extends Serializable, TReturn extends Serializable> 
			Collection< TReturn > RunCommand(ConnectionWrapperManaged iConnectionWrapper, CommandAttributes.OOB_ENUM iOOB,
				TParam1 iTParam1, Class< TParam1 > iTParam1Class, TParam2 iTParam2, Class< TParam2 > iTParam2Class, 
				TParam3 iTParam3, Class< TParam3 > iTParam3Class, String iCurrentMethodName, String iRemotableName 
				) throws DiagnosticException
		{
			assert(iConnectionWrapper != null);
			assert(iTParam1 != null);
			assert(iTParam1Class != null);
			assert(iTParam2 != null);
			assert(iTParam2Class != null);
			assert(iTParam3 != null);
			assert(iTParam3Class != null);
			assert(iCurrentMethodName != null);
			assert(iRemotableName != null);
			if (iConnectionWrapper.GetConnection() == null) {
				throw new ConnectionClosedException("Connection is down");
			}
			
			try {
				Command lCommand = new Command3TransientParam<TSingleton,TParam1,TParam2,TParam3,TReturn>(iCurrentMethodName,iRemotableName,iTParam1, iTParam1Class, iTParam2, iTParam2Class, iTParam3, iTParam3Class);
				lCommand = DoIt(iConnectionWrapper, iOOB, lCommand);
				Collection< TReturn > lTReturn = ((Command3TransientParam<TSingleton, TParam1, TParam2, TParam3, TReturn>)lCommand).ReconstructCollection();
				return lTReturn;
			} catch (DiagnosticException ex) {
				if (ex instanceof ConnectionClosedException || ex instanceof RemoteException) {
					iConnectionWrapper.KillConnection();
					
					ObserverLevels lLevels = new ObserverLevels();
					lLevels.Add("OnlyOnMachine",iConnectionWrapper.GetFinalDestinationNodeName());
					lLevels.Add("ConnectionStateChange", iConnectionWrapper.GetFinalDestinationNodeName());
					CallbackFactory.Get().GetSmartUpdate(iConnectionWrapper.GetFinalDestinationNodeName(), lLevels).Clean();
					
				}

				throw ex; 
			}			
		}
	}
	
	/**
	 * Sends four arguments, each paired with its declared class for reflection.
	 */
	public static class Command4TransientParam< TSingleton extends Remotable.Singleton, TParam1 extends Serializable, TParam2 extends Serializable, TParam3 extends Serializable, TParam4 extends Serializable, TReturn extends Serializable > extends SingletonTransientCollectionReturnAbstract< TSingleton,TReturn>
	{
		static final long serialVersionUID = 1;

		private TParam1 mTParam1;
		private final Class< TParam1 > mTParam1Class;
		private TParam2 mTParam2;
		private final Class< TParam2 > mTParam2Class;
		private TParam3 mTParam3;
		private final Class< TParam3 > mTParam3Class;
		private TParam4 mTParam4;
		private final Class< TParam4 > mTParam4Class;
		
		private Command4TransientParam(String iMethodName, String iSingletonName,
				TParam1 iTParam1, Class< TParam1 > iTParam1Class,
				TParam2 iTParam2, Class< TParam2 > iTParam2Class,
				TParam3 iTParam3, Class< TParam3 > iTParam3Class,
				TParam4 iTParam4, Class< TParam4 > iTParam4Class)
		{
			super(iMethodName, iSingletonName, 1);
			assert(iTParam1 != null);
			assert(iTParam1Class != null);
			assert(iTParam2 != null);
			assert(iTParam2Class != null);
			assert(iTParam3 != null);
			assert(iTParam3Class != null);
			assert(iTParam4 != null);
			assert(iTParam4Class != null);
			mTParam1 = iTParam1;
			mTParam1Class = iTParam1Class;
			mTParam2 = iTParam2;
			mTParam2Class = iTParam2Class;
			mTParam3 = iTParam3;
			mTParam3Class = iTParam3Class;
			mTParam4 = iTParam4;
			mTParam4Class = iTParam4Class;
		}
		
		public Object[] GetArgumentList() throws DiagnosticException 
		{
			assert(mTParam1 != null);
			Object[] lArgumentList = new Object[4];
			// Each argument is copied into its slot and then cleared; the four class fields are
			// left untouched.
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
		
		public Class<?>[] GetParameterTypes() throws DiagnosticException
		{
			Class<?>[] lParameterTypes = new Class[4];
			// The class array uses the same positions as the argument array, index 0 to 3.
			lParameterTypes[0] = mTParam1Class;
			lParameterTypes[1] = mTParam2Class;
			lParameterTypes[2] = mTParam3Class;
			lParameterTypes[3] = mTParam4Class;
			return lParameterTypes;
		}
		
		/**
		 * Same flow as the other RunCommand methods, with four argument values and their declared
		 * classes.
		 */
		public static <TSingleton extends Remotable.Singleton, TParam1 extends Serializable, TParam2 extends Serializable, TParam3 extends Serializable, TParam4 extends Serializable, TReturn extends Serializable> 
			Collection< TReturn > RunCommand(ConnectionWrapperManaged iConnectionWrapper, CommandAttributes.OOB_ENUM iOOB,
				TParam1 iTParam1, Class< TParam1 > iTParam1Class, TParam2 iTParam2, Class< TParam2 > iTParam2Class,
				TParam3 iTParam3, Class< TParam3 > iTParam3Class, TParam4 iTParam4, Class< TParam4 > iTParam4Class, String iCurrentMethodName, String iRemotableName 
				) throws DiagnosticException
		{
			assert(iConnectionWrapper != null);
			assert(iTParam1 != null);
			assert(iTParam1Class != null);
			assert(iTParam2 != null);
			assert(iTParam2Class != null);
			assert(iTParam3 != null);
			assert(iTParam3Class != null);
			assert(iTParam4 != null);
			assert(iTParam4Class != null);
			assert(iCurrentMethodName != null);
			assert(iRemotableName != null);
			if (iConnectionWrapper.GetConnection() == null) {
				throw new ConnectionClosedException("Connection is down");
			}
			
			try {
				Command lCommand = new Command4TransientParam<TSingleton,TParam1,TParam2,TParam3,TParam4,TReturn>(iCurrentMethodName,iRemotableName,iTParam1, iTParam1Class, 
					iTParam2, iTParam2Class, iTParam3, iTParam3Class, iTParam4, iTParam4Class);
				lCommand = DoIt(iConnectionWrapper, iOOB, lCommand);
				Collection< TReturn > lTReturn = ((Command4TransientParam<TSingleton, TParam1, TParam2, TParam3, TParam4, TReturn>)lCommand).ReconstructCollection();
				return lTReturn;
			} catch (DiagnosticException ex) {
				if (ex instanceof ConnectionClosedException || ex instanceof RemoteException) {
					iConnectionWrapper.KillConnection();
					
					ObserverLevels lLevels = new ObserverLevels();
					lLevels.Add("OnlyOnMachine",iConnectionWrapper.GetFinalDestinationNodeName());
					lLevels.Add("ConnectionStateChange", iConnectionWrapper.GetFinalDestinationNodeName());
					CallbackFactory.Get().GetSmartUpdate(iConnectionWrapper.GetFinalDestinationNodeName(), lLevels).Clean();
					
				}

				throw ex; 
			}			
		}
	}
	
}
