/*
 * Sends a call to a void method on a named singleton to another node and runs it there by
 * reflection. A caller picks the RunCommand method that matches how many arguments the target
 * takes, from none to five. Each RunCommand builds a command object that holds the method name,
 * the singleton name, the argument values and their classes, then passes it to DoIt. DoIt sends it
 * through hDoIt, which wraps it in command attributes, calls RunCommandRemotely and throws any
 * error the returned command carries. When RemoteRun is called, it finds the singleton in the
 * remote object registry, resolves the method from GetParameterTypes and invokes it with
 * GetArgumentList; it stores any failure in the command instead of throwing.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.StringHelpers;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Command;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.CommandAttributes;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable.Singleton;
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
 * Holds no state of its own. It only groups the shared base class and the command classes for each
 * argument count.
 */
public class SingletonVoidCommands
{
    /**
     * Base for every command here. It keeps the routing identity (method, singleton, command name,
     * packet id) and the error slot, makes the reflective call in RemoteRun, and supplies the send
     * and retry helpers. Subclasses only supply GetParameterTypes and GetArgumentList, which
     * RemoteRun calls in that order.
     */
    private static abstract class SingletonVoidAbstract<TSingleton extends Singleton> implements Command,
            CommandInternalMethods
    {
        /**
         * GetCommandVersion reports the per-instance mSerialVersionUID below, not this constant.
         */
        static final long serialVersionUID = 1L;
        
        /**
         * Looked up with getDeclaredMethod on the singleton's runtime class, so the method must be
         * declared on that class itself; getDeclaredMethod does not search superclasses.
         */
        final private String mMethodName;
        /**
         * Serves as the key for the RemoteObjectRegistry lookup in RemoteRun and, through GetROID,
         * as the remote object id.
         */
        final private String mSingletonName;
        final private String mCommandName;
        /**
         * Error slot, where null means no failure has been recorded. RemoteRun fills it on each
         * failure path instead of throwing, and hDoIt reads it from the command that
         * RunCommandRemotely returns.
         */
        private DiagnosticException mEx;
        /**
         * Every subclass here passes 1L, so GetCommandVersion yields the string "1".
         */
        final long mSerialVersionUID;
        /**
         * Not final, because DoIt calls GenerateNewPacketID to replace it before a resend.
         */
        private String mPacketID;
        
        /**
         * The asserts enforce non-null names only when assertions are enabled; otherwise a null
         * name would appear as the text "null" inside mCommandName.
         */
        public SingletonVoidAbstract(String iMethodName, String iSingletonName, long iSerialVersionUID)
        {
            assert (iMethodName != null);
            assert (iSingletonName != null);
            mMethodName = iMethodName;
            mSingletonName = iSingletonName;
            // For singleton "Clock" and method "Reset" this gives "Clock_Reset_Command", which
            // hDoIt sends as the command name.
            mCommandName = iSingletonName + "_" + iMethodName + "_Command";
            mEx = null;
            mSerialVersionUID = iSerialVersionUID;
            
            // Generate a GUID.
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
            // Decimal text of the version, so 1L becomes "1". hDoIt copies it into the command
            // attributes.
            return Long.toString(mSerialVersionUID);
        }

        /**
         * Returns normally in every case, failure included, and reports the outcome only through
         * mEx, so whoever runs it must check GetError. The method lookup and the invocation sit in
         * separate try blocks so that the error text says which stage failed.
         */
        @SuppressWarnings("unchecked")
        @Override
        public void RemoteRun()
        {
            RemoteObjectRegistry lROR = RemoteObjectRegistry.GetRemoteObjectRegistry();
            // Erasure makes the cast to TSingleton unchecked, so nothing here verifies the
            // object's type. A wrong object shows up later as a missing method.
            TSingleton lTSingleton = (TSingleton) lROR.GetSingletonRemoteObject(mSingletonName);

            // An unregistered singleton is reported along with the local machine name from global
            // state. The name defaults to an empty string when unset.
            if (lTSingleton == null)
            {
                String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
                mEx = new DiagnosticException("Machine=" + lLocalMachineName + ", Class=" + mSingletonName
                        + ", Method=" + mMethodName + ", Command=" + mCommandName);
                mEx.AddMessage("The object is not in the ROR so it cannot be Run.");
                return;
            }

            Method lMethod = null;
            try
            {
                // The parameter types must equal the target's declared types exactly, since
                // getDeclaredMethod matches no supertype or subtype.
                Class<?>[] lParameterTypes = GetParameterTypes();
                lMethod = lTSingleton.getClass().getDeclaredMethod(mMethodName, lParameterTypes);
            } catch (NoSuchMethodException e)
            {
                // A failed lookup keeps the reflection message in the error and logs it under the
                // command-run log.
                String lErrorMessage = "No such method " + mSingletonName + "." + mMethodName + ". " + e.toString();
                mEx = new DiagnosticException(lErrorMessage);
                Logger.GetLogger().Log("CommandRunErrors", lErrorMessage);
                return;
            } catch (DiagnosticException ex)
            {
                // A DiagnosticException thrown by GetParameterTypes is kept as it is.
                mEx = ex;
                Logger.GetLogger().Log("CommandRunErrors", ex.getLocalizedMessage());
                return;
            } catch (Throwable ex)
            {
                // Anything else, Errors included, is wrapped with its cause and logged to both the
                // command-run log and the general error log.
                mEx = new DiagnosticException("Could not RemoteRun. Error while looking for method " + mSingletonName
                        + "." + mMethodName + ". ", ex);
                Logger.GetLogger().Log("CommandRunErrors", mEx.getLocalizedMessage());
                Logger.GetLogger().Log("Error", mEx.getLocalizedMessage());
                return;
            }

            try
            {
                // Argument values are fetched only after the method resolves, because the
                // subclasses clear their stored values when they hand them out. A second
                // GetArgumentList call would return nulls, and with assertions on it would fail
                // their asserts.
                Object[] lArgumentList = GetArgumentList();
                // Any return value of the invoked method is discarded.
                lMethod.invoke(lTSingleton, lArgumentList);
            } catch (IllegalAccessException e)
            {
                // Raised when reflection may not call the resolved method, for example one
                // declared private.
                String lErrorMessage = "Illegal Access to " + mSingletonName + "." + mMethodName + ". "
                        + e.toString();
                mEx = new DiagnosticException(lErrorMessage);
                Logger.GetLogger().Log("CommandRunErrors", lErrorMessage);
            } catch (InvocationTargetException e)
            {
                // The exception the target threw is sorted by exact class, not instanceof. Each
                // listed type is stored unchanged, so the caller sees the original type. A
                // subclass of any of them, or any other throwable, falls to the last branch and is
                // wrapped in a plain DiagnosticException.
                if (e.getTargetException().getClass().equals(ConnectionClosedException.class))
                {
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
                    mEx = new DiagnosticException(e.getTargetException());
                }
                // Every branch above logs the stored error's message, but only under the
                // command-run log.
                Logger.GetLogger().Log("CommandRunErrors", mEx.getLocalizedMessage());
            } catch (DiagnosticException ex)
            {
                // Comes from GetArgumentList, the only call in this try that is declared to throw
                // DiagnosticException.
                mEx = ex;
                Logger.GetLogger().Log("CommandRunErrors", mEx.getLocalizedMessage());
            } catch (Exception e)
            {
                // Catches the remaining exceptions, such as IllegalArgumentException when a value
                // does not fit the resolved parameter types, and keeps only their message, not the
                // cause.
                mEx = new DiagnosticException("Exception calling method " + mSingletonName + "." + mMethodName + ". "
                        + e.getMessage());
                Logger.GetLogger().Log("CommandRunErrors", mEx.getLocalizedMessage());
            } catch (Throwable ex)
            {
                // Catches Errors raised by GetArgumentList or invoke, wraps them with their cause
                // and also logs them to the general error log.
                mEx = new DiagnosticException("Could not RemoteRun. Error while invoking method " + mSingletonName + "."
                        + mMethodName + ". ", ex);
                Logger.GetLogger().Log("CommandRunErrors", mEx.getLocalizedMessage());
                Logger.GetLogger().Log("Error", mEx.getLocalizedMessage());
            }
        }

        /**
         * hDoIt reads this from the command returned after the remote run; null means no failure
         * was recorded.
         */
        @Override
        public DiagnosticException GetError()
        {
            return mEx;
        }

        /**
         * Overwrites the error slot, so passing null makes any later GetError report no failure.
         */
        @Override
        public void SetError(DiagnosticException iEx)
        {
            mEx = iEx;
        }

        /**
         * The singleton name doubles as the remote object id, the same key RemoteRun uses for the
         * registry lookup.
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
         * Empty, so calling it leaves this command unchanged.
         */
        @Override
        public void Equalize(Command iCommand)
        {
        }

        /**
         * Sends the command once. If that send throws a connection-closed or remote exception,
         * DoIt kills the connection, tries to reestablish it and resends exactly once. Any other
         * exception, or a failed reconnect, rethrows the original exception. Errors the remote run
         * recorded come out of hDoIt already wrapped as plain DiagnosticException, so only
         * failures of the send itself reach the retry branch.
         */
        public static void DoIt(ConnectionWrapperManaged iConnectionWrapper, CommandAttributes.OOB_ENUM iOOB,
                Command iCommand) throws DiagnosticException
        {

            try
            {
                hDoIt(iConnectionWrapper, iOOB, iCommand);
            } catch (DiagnosticException ex)
            {
                if (ex instanceof ConnectionClosedException || ex instanceof RemoteException)
                {
                    iConnectionWrapper.KillConnection();

                    if (iConnectionWrapper.ReestablishConnection())
                    {
                        // Resend the command under a fresh packet id.
                        iCommand.GenerateNewPacketID();
                        // This resend runs outside any try, so a second failure goes straight to
                        // DoIt's caller. For the commands here that caller is RunCommand, which
                        // then kills the connection and cleans the callbacks.
                        hDoIt(iConnectionWrapper, iOOB, iCommand);
                    }
                    else
                    {
                        // The reconnect failed, so the first exception, not a new one, reaches the
                        // caller.
                        throw ex;
                    }
                }
                else
                {
                    throw ex;
                }
            }
        }

        /**
         * Performs one send and turns a recorded remote error into a thrown one. A recorded
         * connection-closed or remote error is wrapped in a new plain DiagnosticException, so
         * instanceof checks for those two types in DoIt and RunCommand do not treat it as a broken
         * local connection. All other recorded errors are thrown unchanged.
         */
        private static void hDoIt(ConnectionWrapperManaged iConnectionWrapper, CommandAttributes.OOB_ENUM iOOB,
                Command iCommand) throws DiagnosticException
        {
            // Traverse List
            Collection<String> lTraverseNodeList = new Vector<String>();
            // The route list starts with only this node's name, for example ["NodeA"] when the
            // local node is NodeA.
            lTraverseNodeList.add(iConnectionWrapper.GetConnection().GetLocalNodeName());

            // The attributes carry the command's name, packet id and version, the OOB setting, the
            // local node as source, the wrapper's final destination as target, the route list and
            // the command itself.
            CommandAttributes<Command> lCommandAttributes = CommandAttributesImpl.Create(iCommand.GetCommandName(),
                    iCommand.GetPacketID(), iCommand.GetCommandVersion(), iOOB, iConnectionWrapper.GetConnection().GetLocalNodeName(),
                    iConnectionWrapper.GetFinalDestinationNodeName(), lTraverseNodeList, iCommand);

            // The returned attributes replace the local ones, so the error below is read from the
            // command they hold rather than from iCommand.
            lCommandAttributes = iConnectionWrapper.GetConnection().RunCommandRemotely(lCommandAttributes);

            DiagnosticException lEx = lCommandAttributes.GetCommand().GetError();

            if (lEx != null)
            {
                // With an error recorded, this throws in every case: wrapped for connection-closed
                // and remote errors, unchanged for all others.
                if (lEx instanceof ConnectionClosedException || lEx instanceof RemoteException)
                {
                    throw new DiagnosticException(lEx);
                }
                else
                {
                    throw lEx;
                }
            }
        }

        /**
         * Assigns a fresh GUID. DoIt calls it before a resend so the second send carries a
         * different packet id from the first.
         */
        @Override
        public void GenerateNewPacketID()
        {
            mPacketID = StringHelpers.GenerateGUID();
        }

    }

    /**
     * Command for a singleton method that takes no arguments. Both arrays it returns are empty, so
     * getDeclaredMethod looks for the zero-argument overload of the name.
     */
    public static class CommandNoParam<TSingleton extends Singleton> extends SingletonVoidAbstract<TSingleton>
    {
        static final long serialVersionUID = 1L;
        
        /**
         * Private, so RunCommand is the only way to build one. The version is fixed at 1.
         */
        private CommandNoParam(String iMethodName, String iSingletonName)
        {
            super(iMethodName, iSingletonName, 1L);
        }

        @Override
        public Object[] GetArgumentList() throws DiagnosticException
        {
            Object[] lArgumentList = new Object[0];
            return lArgumentList;
        }

        @Override
        public Class<?>[] GetParameterTypes() throws DiagnosticException
        {
            Class<?>[] lParameterTypes = new Class<?>[0];
            return lParameterTypes;
        }

        /**
         * Entry point for calling a no-argument method. A wrapper without a connection fails at
         * once with ConnectionClosedException, before the try, so that path skips the callback
         * cleanup. Otherwise the command goes through DoIt. If a connection-closed or remote
         * exception still comes out, the connection is killed and the destination node's callbacks
         * are cleaned before the exception is rethrown.
         */
        public static <TSingleton extends Singleton> void RunCommand(ConnectionWrapperManaged iConnectionWrapper,
                CommandAttributes.OOB_ENUM iOOB, String iCurrentMethodName, String iRemotableName)
                throws DiagnosticException
        {
            assert iConnectionWrapper != null;
            assert iCurrentMethodName != null;
            assert iRemotableName != null;

            if (iConnectionWrapper.GetConnection() == null)
                throw new ConnectionClosedException("Connection is down");

            try
            {
                // Each call creates a new command and so a new packet id.
                Command lCommand = new CommandNoParam<TSingleton>(iCurrentMethodName, iRemotableName);

                DoIt(iConnectionWrapper, iOOB, lCommand);
            } catch (DiagnosticException ex)
            {
                if (ex instanceof ConnectionClosedException || ex instanceof RemoteException)
                {
                    iConnectionWrapper.KillConnection();

                    // Clean up all the callbacks
                    ObserverLevels lLevels = new ObserverLevels();
                    // Both levels are keyed by the final destination node name, the same name
                    // passed to GetSmartUpdate, so Clean acts on that one node's smart update.
                    lLevels.Add("OnlyOnMachine", iConnectionWrapper.GetFinalDestinationNodeName());
                    lLevels.Add("ConnectionStateChange", iConnectionWrapper.GetFinalDestinationNodeName());
                    CallbackFactory.Get().GetSmartUpdate(iConnectionWrapper.GetFinalDestinationNodeName(), lLevels)
                            .Clean();
                }
                // Rethrown for every caught exception, whether or not cleanup ran, so callers get
                // the same exception DoIt raised.
                throw ex;
            }

        }

    }

    /**
     * Command for a singleton method with one Serializable argument. It stores the value with its
     * Class, because erasure leaves no runtime type for TParam1 and getDeclaredMethod needs the
     * exact declared parameter class.
     */
    public static class Command1TransientParam<TSingleton extends Singleton, TParam1 extends Serializable>
            extends SingletonVoidAbstract<TSingleton>
    {
        static final long serialVersionUID = 1L;
        
        /**
         * Not final, because GetArgumentList clears it after handing the value out.
         */
        private TParam1 mTParam1;
        /**
         * Must equal the declared parameter type exactly. For a method declared as taking a
         * String, String.class matches but Object.class does not.
         */
        private final Class<TParam1> mTParam1Class;

        /**
         * Null values and classes are rejected only when assertions are enabled.
         */
        private Command1TransientParam(String iMethodName, String iSingletonName, TParam1 iTParam1,
                Class<TParam1> iTParam1Class)
        {
            super(iMethodName, iSingletonName, 1L);

            assert iTParam1 != null;
            assert iTParam1Class != null;

            mTParam1 = iTParam1;
            mTParam1Class = iTParam1Class;
        }

        @Override
        public Object[] GetArgumentList() throws DiagnosticException
        {
            assert mTParam1 != null;

            Object[] lArgumentList = new Object[1];
            lArgumentList[0] = mTParam1;
            // Clearing the field means the command no longer references the argument once it is
            // handed out. A second call returns [null], or fails the assert when assertions are
            // on.
            mTParam1 = null;
            return lArgumentList;
        }

        /**
         * Unlike the value, the class field is final and stays set, so lookup still works after
         * the argument list has been taken.
         */
        @Override
        public Class<?>[] GetParameterTypes() throws DiagnosticException
        {
            Class<?>[] lParameterTypes = new Class<?>[1];
            lParameterTypes[0] = mTParam1Class;
            return lParameterTypes;
        }

        /**
         * Same flow as the no-argument RunCommand, with the argument and its class passed into the
         * command.
         */
        public static <TSingleton extends Singleton, TParam1 extends Serializable> void RunCommand(
                ConnectionWrapperManaged iConnectionWrapper, CommandAttributes.OOB_ENUM iOOB, TParam1 iTParam1,
                Class<TParam1> iTParam1Class, String iCurrentMethodName, String iRemotableName)
                throws DiagnosticException
        {
            assert iConnectionWrapper != null;
            assert iTParam1 != null;
            assert iTParam1Class != null;
            assert iCurrentMethodName != null;
            assert iRemotableName != null;

            if (iConnectionWrapper.GetConnection() == null)
            {
                throw new ConnectionClosedException("Connection is down");
            }

            try
            {
                Command lCommand = new Command1TransientParam<TSingleton, TParam1>(iCurrentMethodName, iRemotableName,
                        iTParam1, iTParam1Class);

                DoIt(iConnectionWrapper, iOOB, lCommand);
            } catch (DiagnosticException ex)
            {

                if (ex instanceof ConnectionClosedException || ex instanceof RemoteException)
                {
                    iConnectionWrapper.KillConnection();

                    // Clean up all the callbacks
                    ObserverLevels lLevels = new ObserverLevels();
                    lLevels.Add("OnlyOnMachine", iConnectionWrapper.GetFinalDestinationNodeName());
                    lLevels.Add("ConnectionStateChange", iConnectionWrapper.GetFinalDestinationNodeName());
                    CallbackFactory.Get().GetSmartUpdate(iConnectionWrapper.GetFinalDestinationNodeName(), lLevels)
                            .Clean();
                }

                throw ex;
            }
        }

    }

    /**
     * Two-argument form. Both arrays list TParam1 then TParam2, which must match the declared
     * parameter order of the target method.
     */
    public static class Command2TransientParam<TSingleton extends Singleton, TParam1 extends Serializable, TParam2 extends Serializable>
            extends SingletonVoidAbstract<TSingleton>
    {
        static final long serialVersionUID = 1L;
        
        private TParam1 mTParam1;
        private final Class<TParam1> mTParam1Class;
        private TParam2 mTParam2;
        private final Class<TParam2> mTParam2Class;

        private Command2TransientParam(String iMethodName, String iSingletonName, TParam1 iTParam1,
                Class<TParam1> iTParam1Class, TParam2 iTParam2, Class<TParam2> iTParam2Class)
        {
            super(iMethodName, iSingletonName, 1L);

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
        public Object[] GetArgumentList() throws DiagnosticException
        {
            assert mTParam1 != null;
            assert mTParam2 != null;

            // For the values "a" and 7 this returns ["a", 7] and leaves both fields null.
            Object[] lArgumentList = new Object[2];
            lArgumentList[0] = mTParam1;
            mTParam1 = null;
            lArgumentList[1] = mTParam2;
            mTParam2 = null;
            return lArgumentList;
        }

        @Override
        public Class<?>[] GetParameterTypes() throws DiagnosticException
        {
            // String.class and Integer.class give [String.class, Integer.class]. That resolves
            // only a method declared as (String, Integer), not one declared as (String, int).
            Class<?>[] lParameterTypes = new Class<?>[2];
            lParameterTypes[0] = mTParam1Class;
            lParameterTypes[1] = mTParam2Class;
            return lParameterTypes;
        }

        /**
         * Two-argument entry point, with the same connection check, retry through DoIt and cleanup
         * on connection failures as the other RunCommand methods.
         */
        public static <TSingleton extends Singleton, TParam1 extends Serializable, TParam2 extends Serializable> void RunCommand(
                ConnectionWrapperManaged iConnectionWrapper, CommandAttributes.OOB_ENUM iOOB, TParam1 iTParam1,
                Class<TParam1> iTParam1Class, TParam2 iTParam2, Class<TParam2> iTParam2Class,
                String iCurrentMethodName, String iRemotableName) throws DiagnosticException
        {
            assert iConnectionWrapper != null;
            assert iTParam1 != null;
            assert iTParam1Class != null;
            assert iTParam2 != null;
            assert iTParam2Class != null;
            assert iCurrentMethodName != null;
            assert iRemotableName != null;

            if (iConnectionWrapper.GetConnection() == null)
            {
                throw new ConnectionClosedException("Connection is down");
            }

            try
            {
                Command lCommand = new Command2TransientParam<TSingleton, TParam1, TParam2>(iCurrentMethodName,
                        iRemotableName, iTParam1, iTParam1Class, iTParam2, iTParam2Class);

                DoIt(iConnectionWrapper, iOOB, lCommand);
            } catch (DiagnosticException ex)
            {

                if (ex instanceof ConnectionClosedException || ex instanceof RemoteException)
                {
                    iConnectionWrapper.KillConnection();

                    // Clean up all the callbacks
                    ObserverLevels lLevels = new ObserverLevels();
                    lLevels.Add("OnlyOnMachine", iConnectionWrapper.GetFinalDestinationNodeName());
                    lLevels.Add("ConnectionStateChange", iConnectionWrapper.GetFinalDestinationNodeName());
                    CallbackFactory.Get().GetSmartUpdate(iConnectionWrapper.GetFinalDestinationNodeName(), lLevels)
                            .Clean();
                }

                throw ex;
            }
        }

    }

    /**
     * Three-argument form. Positions 0 to 2 of both arrays hold TParam1 to TParam3 in order.
     */
    public static class Command3TransientParam<TSingleton extends Singleton, TParam1 extends Serializable, TParam2 extends Serializable, TParam3 extends Serializable>
            extends SingletonVoidAbstract<TSingleton>
    {
        static final long serialVersionUID = 1L;
        
        private TParam1 mTParam1;
        private final Class<TParam1> mTParam1Class;
        private TParam2 mTParam2;
        private final Class<TParam2> mTParam2Class;
        private TParam3 mTParam3;
        private final Class<TParam3> mTParam3Class;

        private Command3TransientParam(String iMethodName, String iSingletonName, TParam1 iTParam1,
                Class<TParam1> iTParam1Class, TParam2 iTParam2, Class<TParam2> iTParam2Class, TParam3 iTParam3,
                Class<TParam3> iTParam3Class)
        {
            super(iMethodName, iSingletonName, 1L);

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
        public Object[] GetArgumentList() throws DiagnosticException
        {
            assert mTParam1 != null;
            assert mTParam2 != null;
            assert mTParam3 != null;

            // Each field is cleared right after it is copied, so all three are null once the array
            // is returned.
            Object[] lArgumentList = new Object[3];
            lArgumentList[0] = mTParam1;
            mTParam1 = null;
            lArgumentList[1] = mTParam2;
            mTParam2 = null;
            lArgumentList[2] = mTParam3;
            mTParam3 = null;
            return lArgumentList;
        }

        @Override
        public Class<?>[] GetParameterTypes() throws DiagnosticException
        {
            Class<?>[] lParameterTypes = new Class<?>[3];
            lParameterTypes[0] = mTParam1Class;
            lParameterTypes[1] = mTParam2Class;
            lParameterTypes[2] = mTParam3Class;
            return lParameterTypes;
        }

        /**
         * Three-argument entry point. The method name and the singleton name come last, after all
         * value and class pairs.
         */
        public static <TSingleton extends Singleton, TParam1 extends Serializable, TParam2 extends Serializable, TParam3 extends Serializable> void RunCommand(
                ConnectionWrapperManaged iConnectionWrapper, CommandAttributes.OOB_ENUM iOOB, TParam1 iTParam1,
                Class<TParam1> iTParam1Class, TParam2 iTParam2, Class<TParam2> iTParam2Class, TParam3 iTParam3,
                Class<TParam3> iTParam3Class, String iCurrentMethodName, String iRemotableName)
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

            if (iConnectionWrapper.GetConnection() == null)
            {
                throw new ConnectionClosedException("Connection is down");
            }

            try
            {
                Command lCommand = new Command3TransientParam<TSingleton, TParam1, TParam2, TParam3>(iCurrentMethodName,
                        iRemotableName, iTParam1, iTParam1Class, iTParam2, iTParam2Class, iTParam3, iTParam3Class);

                DoIt(iConnectionWrapper, iOOB, lCommand);
            } catch (DiagnosticException ex)
            {

                if (ex instanceof ConnectionClosedException || ex instanceof RemoteException)
                {
                    iConnectionWrapper.KillConnection();

                    // Clean up all the callbacks
                    ObserverLevels lLevels = new ObserverLevels();
                    lLevels.Add("OnlyOnMachine", iConnectionWrapper.GetFinalDestinationNodeName());
                    lLevels.Add("ConnectionStateChange", iConnectionWrapper.GetFinalDestinationNodeName());
                    CallbackFactory.Get().GetSmartUpdate(iConnectionWrapper.GetFinalDestinationNodeName(), lLevels)
                            .Clean();
                }

                throw ex;
            }

        }

    }

    /**
     * Four-argument form, with the same one-time handout of values and fixed classes as the
     * smaller forms.
     */
    public static class Command4TransientParam<TSingleton extends Singleton, TParam1 extends Serializable, TParam2 extends Serializable, TParam3 extends Serializable, TParam4 extends Serializable>
            extends SingletonVoidAbstract<TSingleton>
    {
        static final long serialVersionUID = 1L;
        
        private TParam1 mTParam1;
        private final Class<TParam1> mTParam1Class;
        private TParam2 mTParam2;
        private final Class<TParam2> mTParam2Class;
        private TParam3 mTParam3;
        private final Class<TParam3> mTParam3Class;
        private TParam4 mTParam4;
        private final Class<TParam4> mTParam4Class;

        private Command4TransientParam(String iMethodName, String iSingletonName, TParam1 iTParam1,
                Class<TParam1> iTParam1Class, TParam2 iTParam2, Class<TParam2> iTParam2Class, TParam3 iTParam3,
                Class<TParam3> iTParam3Class, TParam4 iTParam4, Class<TParam4> iTParam4Class)
        {
            super(iMethodName, iSingletonName, 1L);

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
        public Object[] GetArgumentList() throws DiagnosticException
        {
            assert mTParam1 != null;
            assert mTParam2 != null;
            assert mTParam3 != null;
            assert mTParam4 != null;

            // Returns the four values in declaration order and nulls each field, so this works
            // once per command object.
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

        @Override
        public Class<?>[] GetParameterTypes() throws DiagnosticException
        {
            Class<?>[] lParameterTypes = new Class<?>[4];
            lParameterTypes[0] = mTParam1Class;
            lParameterTypes[1] = mTParam2Class;
            lParameterTypes[2] = mTParam3Class;
            lParameterTypes[3] = mTParam4Class;
            return lParameterTypes;
        }

        /**
         * Four-argument entry point. Cleanup runs only for connection-closed or remote exceptions,
         * but every caught exception is rethrown.
         */
        public static <TSingleton extends Singleton, TParam1 extends Serializable, TParam2 extends Serializable, TParam3 extends Serializable, TParam4 extends Serializable> void RunCommand(
                ConnectionWrapperManaged iConnectionWrapper, CommandAttributes.OOB_ENUM iOOB, TParam1 iTParam1,
                Class<TParam1> iTParam1Class, TParam2 iTParam2, Class<TParam2> iTParam2Class, TParam3 iTParam3,
                Class<TParam3> iTParam3Class, TParam4 iTParam4, Class<TParam4> iTParam4Class, String iCurrentMethodName,
                String iRemotableName) throws DiagnosticException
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

            if (iConnectionWrapper.GetConnection() == null)
            {
                throw new ConnectionClosedException("Connection is down");
            }

            try
            {
                Command lCommand = new Command4TransientParam<TSingleton, TParam1, TParam2, TParam3, TParam4>(
                        iCurrentMethodName, iRemotableName, iTParam1, iTParam1Class, iTParam2, iTParam2Class, iTParam3,
                        iTParam3Class, iTParam4, iTParam4Class);

                DoIt(iConnectionWrapper, iOOB, lCommand);
            } catch (DiagnosticException ex)
            {

                if (ex instanceof ConnectionClosedException || ex instanceof RemoteException)
                {
                    iConnectionWrapper.KillConnection();

                    // Clean up all the callbacks
                    ObserverLevels lLevels = new ObserverLevels();
                    lLevels.Add("OnlyOnMachine", iConnectionWrapper.GetFinalDestinationNodeName());
                    lLevels.Add("ConnectionStateChange", iConnectionWrapper.GetFinalDestinationNodeName());
                    CallbackFactory.Get().GetSmartUpdate(iConnectionWrapper.GetFinalDestinationNodeName(), lLevels)
                            .Clean();
                }

                throw ex;
            }

        }

    }

    /**
     * Five-argument form, the largest provided here. A method with more parameters cannot be
     * reached through these classes.
     */
    public static class Command5TransientParam<TSingleton extends Singleton, TParam1 extends Serializable, TParam2 extends Serializable, TParam3 extends Serializable, TParam4 extends Serializable, TParam5 extends Serializable>
            extends SingletonVoidAbstract<TSingleton>
    {
        static final long serialVersionUID = 1L;
        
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

        private Command5TransientParam(String iMethodName, String iSingletonName, TParam1 iTParam1,
                Class<TParam1> iTParam1Class, TParam2 iTParam2, Class<TParam2> iTParam2Class, TParam3 iTParam3,
                Class<TParam3> iTParam3Class, TParam4 iTParam4, Class<TParam4> iTParam4Class, TParam5 iTParam5,
                Class<TParam5> iTParam5Class)
        {
            super(iMethodName, iSingletonName, 1L);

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
        public Object[] GetArgumentList() throws DiagnosticException
        {
            assert mTParam1 != null;
            assert mTParam2 != null;
            assert mTParam3 != null;
            assert mTParam4 != null;
            assert mTParam5 != null;

            // Returns the five values in declaration order and nulls each field after copying it.
            Object[] lArgumentList = new Object[5];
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
        public Class<?>[] GetParameterTypes() throws DiagnosticException
        {
            // The array is rebuilt from the final class fields on every call, so the result does
            // not depend on whether the values were already handed out.
            Class<?>[] lParameterTypes = new Class<?>[5];
            lParameterTypes[0] = mTParam1Class;
            lParameterTypes[1] = mTParam2Class;
            lParameterTypes[2] = mTParam3Class;
            lParameterTypes[3] = mTParam4Class;
            lParameterTypes[4] = mTParam5Class;
            return lParameterTypes;
        }

        /**
         * Five-argument entry point with the same connection check, retry and cleanup as the other
         * RunCommand methods.
         */
        public static <TSingleton extends Singleton, TParam1 extends Serializable, TParam2 extends Serializable, TParam3 extends Serializable, TParam4 extends Serializable, TParam5 extends Serializable> void RunCommand(
                ConnectionWrapperManaged iConnectionWrapper, CommandAttributes.OOB_ENUM iOOB, TParam1 iTParam1,
                Class<TParam1> iTParam1Class, TParam2 iTParam2, Class<TParam2> iTParam2Class, TParam3 iTParam3,
                Class<TParam3> iTParam3Class, TParam4 iTParam4, Class<TParam4> iTParam4Class, TParam5 iTParam5,
                Class<TParam5> iTParam5Class, String iCurrentMethodName, String iRemotableName)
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

            if (iConnectionWrapper.GetConnection() == null)
            {
                throw new ConnectionClosedException("Connection is down");
            }

            try
            {
                Command lCommand = new Command5TransientParam<TSingleton, TParam1, TParam2, TParam3, TParam4, TParam5>(
                        iCurrentMethodName, iRemotableName, iTParam1, iTParam1Class, iTParam2, iTParam2Class, iTParam3,
                        iTParam3Class, iTParam4, iTParam4Class, iTParam5, iTParam5Class);

                DoIt(iConnectionWrapper, iOOB, lCommand);
            } catch (DiagnosticException ex)
            {

                if (ex instanceof ConnectionClosedException || ex instanceof RemoteException)
                {
                    iConnectionWrapper.KillConnection();

                    // Clean up all the callbacks
                    ObserverLevels lLevels = new ObserverLevels();
                    lLevels.Add("OnlyOnMachine", iConnectionWrapper.GetFinalDestinationNodeName());
                    lLevels.Add("ConnectionStateChange", iConnectionWrapper.GetFinalDestinationNodeName());
                    CallbackFactory.Get().GetSmartUpdate(iConnectionWrapper.GetFinalDestinationNodeName(), lLevels)
                            .Clean();
                }

                throw ex;
            }

        }

    }

}
