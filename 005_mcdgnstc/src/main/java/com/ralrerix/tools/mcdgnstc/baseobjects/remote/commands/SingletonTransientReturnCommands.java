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
 * Commands that are used to communicate with singletons.
 * 
 */
public class SingletonTransientReturnCommands {

    /**
     * Base for commands that call a named method on a singleton held in the remote object registry
     * and carry its return value back. The subclasses only supply the parameter types and
     * arguments.
     */
    private static abstract class SingletonTransientReturnAbstract<TSingleton extends Remotable.Singleton, TReturn extends Serializable> 
        implements Command, CommandInternalMethods {
        static final long serialVersionUID = 1;
        private TReturn mReturnObject;

        private final String mMethodName;
        private final String mSingletonName;
        private final String mCommandName;
        private DiagnosticException mEx;
        final long mSerialVersionUID;
        private String mPacketID;

        /**
         * @param iMethodName
         * @param iSingletonName
         * @param iSerialVersionUID the command version
         */
        public SingletonTransientReturnAbstract(String iMethodName, String iSingletonName, long iSerialVersionUID) {
            assert (iMethodName != null);
            assert (iSingletonName != null);
            mMethodName = iMethodName;
            mSingletonName = iSingletonName;
            // The command name is derived from the singleton and method names. For singleton "Foo"
            // and method "Bar" it is "Foo_Bar_Command".
            mCommandName = iSingletonName + "_" + iMethodName + "_Command";
            mEx = null;
            // Sent as the command version. Every subclass passes 1, so GetCommandVersion returns
            // "1".
            mSerialVersionUID = iSerialVersionUID;
            // Each new command gets its own packet ID. DoIt replaces it before a resend so the
            // resend is not taken for the first packet.
            mPacketID = StringHelpers.GenerateGUID();
        }

        /**
         * @see com.ralrerix.tools.mcdgnstc.baseobjects.remote.Command#GetCommandName()
         */
        public String GetCommandName() {
            return mCommandName;
        }

        /**
         * @see com.ralrerix.tools.mcdgnstc.baseobjects.remote.Command#GetCommandVersion()
         */
        public String GetCommandVersion() {
            return Long.toString(mSerialVersionUID);
        }

        /**
         * Retrieve the singleton from the ROR and call the method named mMethodName with the parameter types and
         * arguments of this command. If it throws we set mEx to the exception caused.
         * 
         * @see com.ralrerix.tools.mcdgnstc.baseobjects.remote.Command#RemoteRun()
         */
        @SuppressWarnings("unchecked")
        public void RemoteRun() {
            RemoteObjectRegistry lROR = RemoteObjectRegistry.GetRemoteObjectRegistry();
            // The registry is looked up by name on the side that runs the command, so the
            // singleton must already be registered there under mSingletonName.
            TSingleton lTSingleton = (TSingleton) lROR.GetSingletonRemoteObject(mSingletonName);

            // If the singleton is not in the registry report the error back to the sender.
            if (lTSingleton == null) {
                // The machine name defaults to an empty string when the global state has none, so
                // the message is still built.
                String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
                mEx = new DiagnosticException("Machine=" + lLocalMachineName + ", Class=" + mSingletonName + ", Method="
                        + mMethodName + ", Command=" + mCommandName);
                mEx.AddMessage("The object is not in the ROR so it cannot be Run.");
                return;
            }

            // Try to Run method with parameters
            Method lMethod = null;

            // First we find the method.
            try {
                // The parameter types are read before GetArgumentList is called. GetArgumentList
                // clears the held arguments, but the type fields are final and stay set.
                Class<?>[] lParameterTypes = GetParameterTypes();
                // getDeclaredMethod only finds methods declared on the singleton's own class, not
                // inherited ones. The types must match the declared parameter types exactly:
                // passing ArrayList.class does not find a method declared with List.
                lMethod = lTSingleton.getClass().getDeclaredMethod(mMethodName, lParameterTypes);
            } catch (NoSuchMethodException e) {
                String lErrorMessage = "No such method " + mSingletonName + "." + mMethodName + ". " + e.toString();
                mEx = new DiagnosticException(lErrorMessage);
                Logger.GetLogger().Log("CommandRunErrors", lErrorMessage);
                return;
            } catch (DiagnosticException ex) {
                mEx = ex;
                Logger.GetLogger().Log("CommandRunErrors", ex.getLocalizedMessage());
                return;
            } catch (Throwable ex) {
                mEx = new DiagnosticException("Could not RemoteRun. Error while looking for method " + mSingletonName + "."
                        + mMethodName + ". ", ex);
                Logger.GetLogger().Log("CommandRunErrors", mEx.getLocalizedMessage());
                Logger.GetLogger().Log("Error", mEx.getLocalizedMessage());
                return;
            }

            // Then we invoke it and catch the exceptions it throws.
            try {
                Object[] lArgumentList = GetArgumentList();
                // The unchecked cast is not checked at run time. A method returning another type
                // only fails later, where the caller uses the value as TReturn.
                mReturnObject = (TReturn) lMethod.invoke(lTSingleton, lArgumentList);
            } catch (IllegalAccessException e) {
                String lErrorMessage = "Illegal Access to " + mSingletonName + "." + mMethodName + ". " + e.toString();
                mEx = new DiagnosticException(lErrorMessage);
                Logger.GetLogger().Log("CommandRunErrors", lErrorMessage);
            } catch (InvocationTargetException e) {
                // Exceptions of the known diagnostic types are passed on as they are; anything else is wrapped in a
                // DiagnosticException.
                if (e.getTargetException().getClass().equals(ConnectionClosedException.class)) {
                    mEx = (ConnectionClosedException) e.getTargetException();
                } else if (e.getTargetException().getClass().equals(RemoteException.class)) {
                    mEx = (RemoteException) e.getTargetException();
                } else if (e.getTargetException().getClass().equals(NotFoundException.class)) {
                    mEx = (NotFoundException) e.getTargetException();
                } else if (e.getTargetException().getClass().equals(AlreadyExistsException.class)) {
                    mEx = (AlreadyExistsException) e.getTargetException();
                } else if (e.getTargetException().getClass().equals(IncorrectAccessCodeException.class)) {
                    mEx = (IncorrectAccessCodeException) e.getTargetException();
                } else if (e.getTargetException().getClass().equals(RemoteExecutorException.class)) {
                    mEx = (RemoteExecutorException) e.getTargetException();
                } else if (e.getTargetException().getClass().equals(DiagnosticException.class)) {
                    mEx = (DiagnosticException) e.getTargetException();
                } else {
                    // Anything not in the list, including runtime errors thrown by the singleton
                    // method, is wrapped so that mEx always holds a DiagnosticException.
                    mEx = new DiagnosticException(e.getTargetException());
                }
                Logger.GetLogger().Log("CommandRunErrors", mEx.getLocalizedMessage());
            } catch (DiagnosticException ex) {
                mEx = ex;
                Logger.GetLogger().Log("CommandRunErrors", mEx.getLocalizedMessage());
            } catch (Exception e) {
                // If you call a method with the wrong arguments then it throws this.
                mEx = new DiagnosticException("Exception calling method " + mSingletonName + "." + mMethodName + ". "
                        + e.getMessage());
                Logger.GetLogger().Log("CommandRunErrors", mEx.getLocalizedMessage());
            } catch (Throwable ex) {
                mEx = new DiagnosticException("Could not RemoteRun. Error while invoking method " + mSingletonName + "."
                        + mMethodName + ". ", ex);
                Logger.GetLogger().Log("CommandRunErrors", mEx.getLocalizedMessage());
                Logger.GetLogger().Log("Error", mEx.getLocalizedMessage());
            }
        }

        /**
         * Returns the object returned by the method.
         * 
         * @return TReturn
         */
        public TReturn GetReturn() {
            // This is null until RemoteRun has succeeded, and also when the remote method returns
            // null or is void.
            return mReturnObject;
        }

        /**
         * @see com.ralrerix.tools.mcdgnstc.baseobjects.remote.Command#GetError()
         */
        public DiagnosticException GetError() {
            // A null value means the last run reported no error.
            return mEx;
        }

        /**
         * @see com.ralrerix.tools.mcdgnstc.baseobjects.remote.Command#SetError(DiagnosticException)
         */
        public void SetError(DiagnosticException iEx) {
            mEx = iEx;
        }

        /**
         * @see com.ralrerix.tools.mcdgnstc.baseobjects.remote.Command#GetROID()
         */
        public String GetROID() {
            return mSingletonName;
        }

        /**
         * @see com.ralrerix.tools.mcdgnstc.baseobjects.remote.Command#GetPacketID()
         */
        public String GetPacketID() {
            return mPacketID;
        }

        /**
         * Does nothing.
         * 
         * @see com.ralrerix.tools.mcdgnstc.baseobjects.remote.Command#Equalize(Command)
         */
        public void Equalize(Command iCommand) {
            // We need the return object so we do not want to Equalize.
        }
        
        /**
         * Runs the command remotely. If the connection went down it is reestablished and the command is sent once
         * more with a new packet ID.
         */
        public static Command DoIt(ConnectionWrapperManaged iConnectionWrapper, CommandAttributes.OOB_ENUM iOOB, Command iCommand) throws DiagnosticException {
            // Only one resend is made. If the second hDoIt fails, its exception goes to the caller
            // unchanged.
            try {
                return hDoIt(iConnectionWrapper, iOOB, iCommand);
            }
            catch (DiagnosticException ex) {
                // Only connection failures lead to a resend. Errors from the remote method itself
                // are rethrown at once.
                if ((ex instanceof ConnectionClosedException) || (ex instanceof RemoteException)) {
                    // The old connection is killed before a new one is requested, so the resend
                    // never goes over the failed connection.
                    iConnectionWrapper.KillConnection();

                    if (iConnectionWrapper.ReestablishConnection()) {
                        // The resend gets a new packet ID so that it is not mixed up with the
                        // packet that may have reached the other side.
                        iCommand.GenerateNewPacketID();
                        return hDoIt(iConnectionWrapper, iOOB, iCommand);
                    }
                }
                // This is reached when the error is not a connection failure, or when the
                // connection could not be reestablished.
                throw ex;
            }
        }
        
        /**
   * Runs the command on the destination node of the connection.
   * @throws DiagnosticException 
   */
  private static Command hDoIt(ConnectionWrapperManaged iConnectionWrapper, CommandAttributes.OOB_ENUM iOOB, Command iCommand) throws DiagnosticException {
      // The local node is the first entry of the traverse list. The same node is also given as the
      // sender.
      Collection<String> lTraverseNodeList = new Vector<String>();
      lTraverseNodeList.add(iConnectionWrapper.GetConnection().GetLocalNodeName());
      CommandAttributes<Command> lCommandAttributes = CommandAttributesImpl
                  .Create(iCommand.GetCommandName(), iCommand.GetPacketID(), iCommand.GetCommandVersion(), iOOB, 
                          iConnectionWrapper.GetConnection().GetLocalNodeName(), 
                          iConnectionWrapper.GetFinalDestinationNodeName(), 
                          lTraverseNodeList, iCommand); 
      // The result replaces lCommandAttributes. The command read from it below is the one that
      // comes back, not iCommand.
      lCommandAttributes = iConnectionWrapper.GetConnection().RunCommandRemotely(lCommandAttributes);
      
      // Connection exceptions from the remote side are wrapped in a plain DiagnosticException.
      DiagnosticException lEx = lCommandAttributes.GetCommand().GetError();
      if (lEx != null) {
          // Errors from the remote method are thrown as they are, so their exact type reaches the
          // caller.
          if (!(lEx instanceof ConnectionClosedException) && 
              !(lEx instanceof RemoteException)) {
              throw lEx;
          }
          // Connection errors reported by the remote side are wrapped in a plain
          // DiagnosticException. Because of that, DoIt does not resend and RunCommand does not
          // kill the connection for them. Only connection errors raised locally by
          // RunCommandRemotely lead to a resend.
          throw new DiagnosticException(lEx);
      }
      
      Command lCommand = lCommandAttributes.GetCommand();
      // Equalize is called on the returned command with the sent command as its argument.
      lCommand.Equalize(iCommand);
      return lCommand;
  }

        /**
   * Gives the command a new packet ID.
   */
        public void GenerateNewPacketID() {
            // The caller uses this only before a resend.
            mPacketID = StringHelpers.GenerateGUID();
        }

    }

    /**
     * Setup for the run with no parameters.
     * 
     * @param <TSingleton>
     * @param <TReturn>
     */
    public static class CommandNoParam<TSingleton extends Remotable.Singleton, TReturn extends Serializable> extends
            SingletonTransientReturnAbstract<TSingleton, TReturn> {
        static final long serialVersionUID = 1;

        /**
         * @param iMethodName
         * @param iSingletonName
         */

        private CommandNoParam(String iMethodName, String iSingletonName) {
            // The command version is 1. This matches the other subclasses.
            super(iMethodName, iSingletonName, 1);
        }

        /**
         * @return An empty argument list
         */
        public Object[] GetArgumentList() throws DiagnosticException {
            // Empty arrays fit a method with no parameters, and getDeclaredMethod then finds only
            // the no-argument overload.
            Object[] lArgumentList = new Object[0];
            return lArgumentList;
        }

        /**
         * @return An empty parameter type list
         */
        public Class<?>[] GetParameterTypes() throws DiagnosticException {
            Class<?>[] lParameterTypes = new Class[0];
            return lParameterTypes;
        }

        /**
         * Runs the named method without parameters on the remote singleton.
         * 
         * @param <TSingleton>
         * @param <TReturn>
         * @param iConnectionWrapper
         * @param iOOB
         * @param iCurrentMethodName
         * @param iRemotableName
         * @return Whatever the method in the remote Singleton returns.
         * @throws DiagnosticException
         */
        public static <TSingleton extends Remotable.Singleton, TReturn extends Serializable> TReturn
                RunCommand(
                        ConnectionWrapperManaged iConnectionWrapper,
                        CommandAttributes.OOB_ENUM iOOB,
                        String iCurrentMethodName,
                        String iRemotableName) throws DiagnosticException {

            assert (iConnectionWrapper != null);
            assert (iCurrentMethodName != null);
            assert (iRemotableName != null);

            // A missing connection is reported as ConnectionClosedException before any command is
            // built. It is thrown outside the try block, so the observer notification below is not
            // sent for it.
            if (iConnectionWrapper.GetConnection() == null) {
                throw new ConnectionClosedException("Connection is down");
            }

            try {
                // The constructor is private, so RunCommand is the only way to create this
                // command.
                Command lCommand = new CommandNoParam<TSingleton, TReturn>(iCurrentMethodName, iRemotableName);
                lCommand = SingletonTransientReturnAbstract.DoIt(iConnectionWrapper, iOOB, lCommand);

                // The cast holds because hDoIt returns the command read back from the connection,
                // which is of the same class as the one sent.
                TReturn lTReturn = ((CommandNoParam<TSingleton, TReturn>) lCommand).GetReturn();
                return lTReturn;
            } catch (DiagnosticException ex) {
                // Reached only when the resend in DoIt also failed with a connection error, or
                // when no reconnection was possible.
                if ((ex instanceof ConnectionClosedException) || (ex instanceof RemoteException)) {
                    // The connection is killed again even if DoIt already did so, so it is left
                    // down when the exception leaves.
                    iConnectionWrapper.KillConnection();

                    // Tell the observers of the destination machine that its connection state changed.
                    ObserverLevels lLevels = new ObserverLevels();
                    // Both levels are keyed by the final destination node name, so only observers
                    // for that machine get the connection change.
                    lLevels.Add("OnlyOnMachine", iConnectionWrapper.GetFinalDestinationNodeName());
                    lLevels.Add("ConnectionStateChange", iConnectionWrapper.GetFinalDestinationNodeName());
                    CallbackFactory.Get().GetSmartUpdate(iConnectionWrapper.GetFinalDestinationNodeName(), lLevels).Clean();
                }

                // The exception is always rethrown. The notification only adds to the error path
                // and never replaces it.
                throw ex;
            }
        }
    }

    /**
     * Command to Run a method on a singleton with one parameter that is held transiently and dropped once it has been
     * handed over.
     * 
     * @param <TSingleton>
     * @param <TParam1>
     * @param <TReturn>
     */
    public static class Command1TransientParam<TSingleton extends Remotable.Singleton, TParam1 extends Serializable, TReturn extends Serializable> extends
            SingletonTransientReturnAbstract<TSingleton, TReturn> {
        static final long serialVersionUID = 1;
        /**
         * Not final, because GetArgumentList clears it once the argument has been handed over.
         */
        private TParam1 mTParam1;
        /**
         * The declared parameter type is carried separately from the value. The runtime class of
         * the value may be a subclass that getDeclaredMethod would not match.
         */
        private final Class<TParam1> mTParam1Class;

        /**
         * @param iMethodName
         * @param iSingletonName
         * @param iTParam1
         * @param iTParam1Class
         */

        private Command1TransientParam(
                String iMethodName,
                String iSingletonName,
                TParam1 iTParam1,
                Class<TParam1> iTParam1Class) {
            super(iMethodName, iSingletonName, 1);

            // A null parameter is not allowed: GetArgumentList asserts it is still set.
            assert (iTParam1 != null);
            assert (iTParam1Class != null);
            mTParam1 = iTParam1;
            mTParam1Class = iTParam1Class;
        }

        /**
         * @return The argument list; the held parameter is dropped.
         */
        public Object[] GetArgumentList() throws DiagnosticException {
            // This can be called only once per command. A second call finds the parameter already
            // null and fails the assertion when assertions are enabled.
            assert (mTParam1 != null);
            Object[] lArgumentList = new Object[1];
            lArgumentList[0] = mTParam1;

            // The command no longer holds the argument after handing it over. Only the returned
            // value and error stay with it.
            mTParam1 = null;
            return lArgumentList;
        }

        /**
         * @return The parameter types
         */
        public Class<?>[] GetParameterTypes() throws DiagnosticException {
            Class<?>[] lParameterTypes = new Class[1];
            // This returns the declared class, not mTParam1.getClass(). It therefore works after
            // the argument has been cleared.
            lParameterTypes[0] = mTParam1Class;
            return lParameterTypes;
        }

        /**
         * Runs the named method with one parameter on the remote singleton.
         * 
         * @param <TSingleton>
         * @param <TParam1>
         * @param <TReturn>
         * @param iConnectionWrapper
         * @param iOOB
         * @param iTParam1
         * @param iTParam1Class
         * @param iCurrentMethodName
         * @param iRemotableName
         * @return Whatever the method in the remote Singleton returns.
         * @throws DiagnosticException
         */
        public static <TSingleton extends Remotable.Singleton, TParam1 extends Serializable, TReturn extends Serializable> TReturn
                RunCommand(
                        ConnectionWrapperManaged iConnectionWrapper,
                        CommandAttributes.OOB_ENUM iOOB,
                        TParam1 iTParam1,
                        Class<TParam1> iTParam1Class,
                        String iCurrentMethodName,
                        String iRemotableName) throws DiagnosticException {

            assert (iConnectionWrapper != null);
            assert (iTParam1 != null);
            assert (iTParam1Class != null);
            assert (iCurrentMethodName != null);
            assert (iRemotableName != null);

            if (iConnectionWrapper.GetConnection() == null) {
                throw new ConnectionClosedException("Connection is down");
            }

            try {

                // Passing the class token lets the caller pick the exact declared parameter type
                // of the remote method.
                Command lCommand = new Command1TransientParam<TSingleton, TParam1, TReturn>(iCurrentMethodName,
                        iRemotableName, iTParam1, iTParam1Class);
                lCommand = SingletonTransientReturnAbstract.DoIt(iConnectionWrapper, iOOB, lCommand);

                // The return value is read from the command that came back, since Equalize leaves
                // the sent command unchanged.
                TReturn lTReturn = ((Command1TransientParam<TSingleton, TParam1, TReturn>) lCommand).GetReturn();
                return lTReturn;
            } catch (DiagnosticException ex) {
                if ((ex instanceof ConnectionClosedException) || (ex instanceof RemoteException)) {
                    iConnectionWrapper.KillConnection();

                    // Tell the observers of the destination machine that its connection state changed.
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
     * Command to Run a method on a singleton with two transient parameters.
     * 
     * @param <TSingleton>
     * @param <TParam1>
     * @param <TParam2>
     * @param <TReturn>
     */
    public static class Command2TransientParam<TSingleton extends Remotable.Singleton, TParam1 extends Serializable, TParam2 extends Serializable, TReturn extends Serializable> extends
            SingletonTransientReturnAbstract<TSingleton, TReturn> {
        static final long serialVersionUID = 1;
        private TParam1 mTParam1;
        private final Class<TParam1> mTParam1Class;
        private TParam2 mTParam2;
        private final Class<TParam2> mTParam2Class;

        /**
         * @param iMethodName
         * @param iSingletonName
         * @param iTParam1
         * @param iTParam1Class
         * @param iTParam2
         * @param iTParam2Class
         */
        private Command2TransientParam(
                String iMethodName,
                String iSingletonName,
                TParam1 iTParam1,
                Class<TParam1> iTParam1Class,
                TParam2 iTParam2,
                Class<TParam2> iTParam2Class) {
            super(iMethodName, iSingletonName, 1);

            assert (iTParam1 != null);
            assert (iTParam1Class != null);
            assert (iTParam2 != null);
            assert (iTParam2Class != null);
            mTParam1 = iTParam1;
            mTParam1Class = iTParam1Class;
            mTParam2 = iTParam2;
            mTParam2Class = iTParam2Class;
        }

        /**
         * Get the argument list
         */
        public Object[] GetArgumentList() throws DiagnosticException {
            // Now set to null and send list
            assert (mTParam1 != null);
            // Both parameters must still be set. Like the one-parameter form, this can be called
            // only once.
            assert (mTParam2 != null);
            Object[] lArgumentList = new Object[2];
            lArgumentList[0] = mTParam1;
            // Each parameter is cleared right after it is put into the list, so the command keeps
            // no reference to it.
            mTParam1 = null;
            lArgumentList[1] = mTParam2;
            mTParam2 = null;
            return lArgumentList;
        }

        /**
         * Get the parameter types
         */
        public Class<?>[] GetParameterTypes() throws DiagnosticException {
            Class<?>[] lParameterTypes = new Class[2];
            // The order of the types must match the order of the arguments in GetArgumentList and
            // of the parameters of the remote method.
            lParameterTypes[0] = mTParam1Class;
            lParameterTypes[1] = mTParam2Class;
            return lParameterTypes;
        }

        /**
         * Runs the named method with two parameters on the remote singleton.
         * 
         * @param <TSingleton>
         * @param <TParam1>
         * @param <TParam2>
         * @param <TReturn>
         * @param iConnectionWrapper
         * @param iOOB
         * @param iTParam1
         * @param iTParam1Class
         * @param iTParam2
         * @param iTParam2Class
         * @param iCurrentMethodName
         * @param iRemotableName
         * @return Whatever the method in the remote Singleton returns.
         * @throws DiagnosticException
         */
        public static <TSingleton extends Remotable.Singleton, TParam1 extends Serializable, TParam2 extends Serializable, TReturn extends Serializable> TReturn
                RunCommand(
                        ConnectionWrapperManaged iConnectionWrapper,
                        CommandAttributes.OOB_ENUM iOOB,
                        TParam1 iTParam1,
                        Class<TParam1> iTParam1Class,
                        TParam2 iTParam2,
                        Class<TParam2> iTParam2Class,
                        String iCurrentMethodName,
                        String iRemotableName) throws DiagnosticException {

            assert (iConnectionWrapper != null);
            assert (iTParam1 != null);
            assert (iTParam1Class != null);
            assert (iTParam2 != null);
            assert (iTParam2Class != null);
            assert (iCurrentMethodName != null);
            assert (iRemotableName != null);

            // As in the other forms, a missing connection fails before any command is built and
            // without notifying observers.
            if (iConnectionWrapper.GetConnection() == null) {
                throw new ConnectionClosedException("Connection is down");
            }

            try {
                Command lCommand = new Command2TransientParam<TSingleton, TParam1, TParam2, TReturn>(iCurrentMethodName,
                        iRemotableName, iTParam1, iTParam1Class, iTParam2, iTParam2Class);
                lCommand = SingletonTransientReturnAbstract.DoIt(iConnectionWrapper, iOOB, lCommand);

                // The cast relies on the returned command being of the same class as the one sent.
                TReturn lTReturn = ((Command2TransientParam<TSingleton, TParam1, TParam2, TReturn>) lCommand).GetReturn();
                return lTReturn;

            } catch (DiagnosticException ex) {
                // Only connection failures notify observers. Other errors are just rethrown.
                if ((ex instanceof ConnectionClosedException) || (ex instanceof RemoteException)) {
                    iConnectionWrapper.KillConnection();

                    // Tell the observers of the destination machine that its connection state changed.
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
     * Command to Run a method on a singleton with three transient parameters.
     * 
     * @param <TSingleton>
     * @param <TParam1>
     * @param <TParam2>
     * @param <TParam3>
     * @param <TReturn>
     */
    public static class Command3TransientParam<TSingleton extends Remotable.Singleton, TParam1 extends Serializable, TParam2 extends Serializable, TParam3 extends Serializable, TReturn extends Serializable> extends
            SingletonTransientReturnAbstract<TSingleton, TReturn> {
        static final long serialVersionUID = 1;
        private TParam1 mTParam1;
        private final Class<TParam1> mTParam1Class;
        private TParam2 mTParam2;
        private final Class<TParam2> mTParam2Class;
        private TParam3 mTParam3;
        private final Class<TParam3> mTParam3Class;

        /**
         * @param iMethodName
         * @param iSingletonName
         * @param iTParam1
         * @param iTParam1Class
         * @param iTParam2
         * @param iTParam2Class
         * @param iTParam3
         * @param iTParam3Class
         */
        private Command3TransientParam(
                String iMethodName,
                String iSingletonName,
                TParam1 iTParam1,
                Class<TParam1> iTParam1Class,
                TParam2 iTParam2,
                Class<TParam2> iTParam2Class,
                TParam3 iTParam3,
                Class<TParam3> iTParam3Class) {
            super(iMethodName, iSingletonName, 1);

            assert (iTParam1 != null);
            assert (iTParam1Class != null);
            assert (iTParam2 != null);
            assert (iTParam2Class != null);
            assert (iTParam3 != null);
            assert (iTParam3Class != null);
            mTParam1 = iTParam1;
            mTParam1Class = iTParam1Class;
            mTParam2 = iTParam2;
            mTParam2Class = iTParam2Class;
            mTParam3 = iTParam3;
            mTParam3Class = iTParam3Class;
        }

        /**
         * Get the argument list
         */
        public Object[] GetArgumentList() throws DiagnosticException {
            // Now set to null and send list
            assert (mTParam1 != null);
            // All three parameters must still be set. The list can be built only once per command.
            assert (mTParam2 != null);
            assert (mTParam3 != null);
            Object[] lArgumentList = new Object[3];
            lArgumentList[0] = mTParam1;
            mTParam1 = null;
            lArgumentList[1] = mTParam2;
            mTParam2 = null;
            lArgumentList[2] = mTParam3;
            mTParam3 = null;
            return lArgumentList;
        }

        /**
         * Get the parameter types
         */
        public Class<?>[] GetParameterTypes() throws DiagnosticException {
            Class<?>[] lParameterTypes = new Class[3];
            // The types are listed in the same positions as the arguments, first to third.
            lParameterTypes[0] = mTParam1Class;
            lParameterTypes[1] = mTParam2Class;
            lParameterTypes[2] = mTParam3Class;
            return lParameterTypes;
        }

        /**
         * Runs the named method with three parameters on the remote singleton.
         * 
         * @param <TSingleton>
         * @param <TParam1>
         * @param <TParam2>
         * @param <TParam3>
         * @param <TReturn>
         * @param iConnectionWrapper
         * @param iOOB
         * @param iTParam1
         * @param iTParam1Class
         * @param iTParam2
         * @param iTParam2Class
         * @param iTParam3
         * @param iTParam3Class
         * @param iCurrentMethodName
         * @param iRemotableName
         * @return Whatever the method in the remote Singleton returns.
         * @throws DiagnosticException
         */
        public static <TSingleton extends Remotable.Singleton, TParam1 extends Serializable, TParam2 extends Serializable, TParam3 extends Serializable, TReturn extends Serializable> TReturn
                RunCommand(
                        ConnectionWrapperManaged iConnectionWrapper,
                        CommandAttributes.OOB_ENUM iOOB,
                        TParam1 iTParam1,
                        Class<TParam1> iTParam1Class,
                        TParam2 iTParam2,
                        Class<TParam2> iTParam2Class,
                        TParam3 iTParam3,
                        Class<TParam3> iTParam3Class,
                        String iCurrentMethodName,
                        String iRemotableName) throws DiagnosticException {

            assert (iConnectionWrapper != null);
            assert (iTParam1 != null);
            assert (iTParam1Class != null);
            assert (iTParam2 != null);
            assert (iTParam2Class != null);
            assert (iTParam3 != null);
            assert (iTParam3Class != null);
            assert (iCurrentMethodName != null);
            assert (iRemotableName != null);

            // Checked outside the try block, so this error skips the observer notification below.
            if (iConnectionWrapper.GetConnection() == null) {
                throw new ConnectionClosedException("Connection is down");
            }

            try {
                Command lCommand = new Command3TransientParam<TSingleton, TParam1, TParam2, TParam3, TReturn>(
                        iCurrentMethodName,
                        iRemotableName,
                        iTParam1,
                        iTParam1Class,
                        iTParam2,
                        iTParam2Class,
                        iTParam3,
                        iTParam3Class);
                // DoIt may resend once, with a new packet ID, over a reestablished connection.
                lCommand = SingletonTransientReturnAbstract.DoIt(iConnectionWrapper, iOOB, lCommand);

                TReturn lTReturn = ((Command3TransientParam<TSingleton, TParam1, TParam2, TParam3, TReturn>) lCommand).GetReturn();
                return lTReturn;

            } catch (DiagnosticException ex) {
                // The connection is killed and the destination's observers are told that its
                // connection state changed.
                if ((ex instanceof ConnectionClosedException) || (ex instanceof RemoteException)) {
                    iConnectionWrapper.KillConnection();

                    // Tell the observers of the destination machine that its connection state changed.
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
     * Command to Run a method on a singleton with four transient parameters.
     * 
     * @param <TSingleton>
     * @param <TParam1>
     * @param <TParam2>
     * @param <TParam3>
     * @param <TParam4>
     * @param <TReturn>
     */
    public static class Command4TransientParam<TSingleton extends Remotable.Singleton, TParam1 extends Serializable, TParam2 extends Serializable, TParam3 extends Serializable, TParam4 extends Serializable, TReturn extends Serializable> extends
            SingletonTransientReturnAbstract<TSingleton, TReturn> {
        static final long serialVersionUID = 1;
        private TParam1 mTParam1;
        private final Class<TParam1> mTParam1Class;
        private TParam2 mTParam2;
        private final Class<TParam2> mTParam2Class;
        private TParam3 mTParam3;
        private final Class<TParam3> mTParam3Class;
        private TParam4 mTParam4;
        private final Class<TParam4> mTParam4Class;

        /**
         * @param iMethodName
         * @param iSingletonName
         * @param iTParam1
         * @param iTParam1Class
         * @param iTParam2
         * @param iTParam2Class
         * @param iTParam3
         * @param iTParam3Class
         * @param iTParam4
         * @param iTParam4Class
         */
        private Command4TransientParam(
                String iMethodName,
                String iSingletonName,
                TParam1 iTParam1,
                Class<TParam1> iTParam1Class,
                TParam2 iTParam2,
                Class<TParam2> iTParam2Class,
                TParam3 iTParam3,
                Class<TParam3> iTParam3Class,
                TParam4 iTParam4,
                Class<TParam4> iTParam4Class) {
            super(iMethodName, iSingletonName, 1);

            assert (iTParam1 != null);
            assert (iTParam1Class != null);
            assert (iTParam2 != null);
            assert (iTParam2Class != null);
            assert (iTParam3 != null);
            assert (iTParam3Class != null);
            assert (iTParam4 != null);
            assert (iTParam4Class != null);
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
         * Get the argument list
         */
        public Object[] GetArgumentList() throws DiagnosticException {
            // Now set to null and send list
            assert (mTParam1 != null);
            // All four parameters must still be set. The list can be built only once per command.
            assert (mTParam2 != null);
            assert (mTParam3 != null);
            assert (mTParam4 != null);
            Object[] lArgumentList = new Object[4];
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
         * Get the parameter types
         */
        public Class<?>[] GetParameterTypes() throws DiagnosticException {
            Class<?>[] lParameterTypes = new Class[4];
            // The types are listed in the same positions as the arguments, first to fourth, and
            // must match the remote method exactly.
            lParameterTypes[0] = mTParam1Class;
            lParameterTypes[1] = mTParam2Class;
            lParameterTypes[2] = mTParam3Class;
            lParameterTypes[3] = mTParam4Class;
            return lParameterTypes;
        }

        /**
         * Runs the named method with four parameters on the remote singleton.
         * 
         * @param <TSingleton>
         * @param <TParam1>
         * @param <TParam2>
         * @param <TParam3>
         * @param <TParam4>
         * @param <TReturn>
         * @param iConnectionWrapper
         * @param iOOB
         * @param iTParam1
         * @param iTParam1Class
         * @param iTParam2
         * @param iTParam2Class
         * @param iTParam3
         * @param iTParam3Class
         * @param iTParam4
         * @param iTParam4Class
         * @param iCurrentMethodName
         * @param iRemotableName
         * @return Whatever the method in the remote Singleton returns.
         * @throws DiagnosticException
         */
        public static <TSingleton extends Remotable.Singleton, TParam1 extends Serializable, TParam2 extends Serializable, TParam3 extends Serializable, TParam4 extends Serializable, TReturn extends Serializable> TReturn
                RunCommand(
                        ConnectionWrapperManaged iConnectionWrapper,
                        CommandAttributes.OOB_ENUM iOOB,
                        TParam1 iTParam1,
                        Class<TParam1> iTParam1Class,
                        TParam2 iTParam2,
                        Class<TParam2> iTParam2Class,
                        TParam3 iTParam3,
                        Class<TParam3> iTParam3Class,
                        TParam4 iTParam4,
                        Class<TParam4> iTParam4Class,
                        String iCurrentMethodName,
                        String iRemotableName) throws DiagnosticException {

            assert (iConnectionWrapper != null);
            assert (iTParam1 != null);
            assert (iTParam1Class != null);
            assert (iTParam2 != null);
            assert (iTParam2Class != null);
            assert (iTParam3 != null);
            assert (iTParam3Class != null);
            assert (iTParam4 != null);
            assert (iTParam4Class != null);
            assert (iCurrentMethodName != null);
            assert (iRemotableName != null);

            // Checked outside the try block, so this error skips the observer notification below.
            if (iConnectionWrapper.GetConnection() == null) {
                throw new ConnectionClosedException("Connection is down");
            }

            try {
                Command lCommand = new Command4TransientParam<TSingleton, TParam1, TParam2, TParam3, TParam4, TReturn>(
                        iCurrentMethodName,
                        iRemotableName,
                        iTParam1,
                        iTParam1Class,
                        iTParam2,
                        iTParam2Class,
                        iTParam3,
                        iTParam3Class,
                        iTParam4,
                        iTParam4Class);
                lCommand = SingletonTransientReturnAbstract.DoIt(iConnectionWrapper, iOOB, lCommand);

                // The return value is read from the command that came back over the connection.
                TReturn lTReturn = ((Command4TransientParam<TSingleton, TParam1, TParam2, TParam3, TParam4, TReturn>) lCommand).GetReturn();
                return lTReturn;

            } catch (DiagnosticException ex) {
                // Only connection failures lead to the kill and the observer notification. Every
                // error is rethrown afterwards.
                if ((ex instanceof ConnectionClosedException) || (ex instanceof RemoteException)) {
                    iConnectionWrapper.KillConnection();

                    // Tell the observers of the destination machine that its connection state changed.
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
