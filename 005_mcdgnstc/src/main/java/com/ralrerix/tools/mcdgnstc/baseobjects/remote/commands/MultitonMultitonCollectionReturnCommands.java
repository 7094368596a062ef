/*
 * Calls a method that returns a collection of multitons on a registered multiton at the far end of
 * a connection, and rebuilds the result as local stubs. A nested class's static RunCommand builds
 * a command, and DoIt and hDoIt send it through RunCommandRemotely. Where the command runs,
 * RemoteRun looks up the target by ROID in the RemoteObjectRegistry, finds the method by
 * reflection and invokes it. It then records each returned object's ROID and machine name, or
 * stores an error in mEx. Back on the caller's side, hDoIt throws any recorded error, Equalize
 * restores the stub functor, and ReconstructCollection turns each recorded pair into a stub.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.StringHelpers;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Command;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.CommandAttributes;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable.Multiton;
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
 * Holds only static nested classes: one shared abstract base and three variants that differ in how
 * the single method argument is supplied (none, a serializable value, or another multiton passed
 * by ROID).
 */
public class MultitonMultitonCollectionReturnCommands
{   
    /**
     * State here travels with the command; RemoteRun asks the concrete variant for
     * GetParameterTypes first, to find the method, and GetArgumentList second, to invoke it.
     */
    private static abstract class CommandMultitonMultitonCollectionReturnAbstract<TMultiton extends Multiton, TReturn extends Multiton, TReturnStub extends TReturn> implements Command,CommandInternalMethods
    {
        static final long serialVersionUID = 1L;

        /**
         * Only the identity of each returned object is recorded, never the object itself; the ROID
         * and machine name are exactly what the stub functor's Create needs in
         * ReconstructCollection.
         */
        private static class ROIDMachinePair implements Serializable
        {
            static final long serialVersionUID = 1L;	
            public final String mROID;
            public final String mMachineName;
            public ROIDMachinePair(String iROID, String iMachineName)
            {
                assert(iROID!=null);
                assert(iMachineName!=null);
                mROID = iROID;
                mMachineName = iMachineName;
            }
        }

        protected final String mMethodName;
        protected final String mClassName;
        protected final String mCommandName;
        private final String mROID;
        /**
         * Not final because Equalize overwrites it on the command returned from the remote run.
         */
        private Multiton.Functor<TReturn,TReturnStub> mReturnStubFunctor;
        /**
         * Stays null until RemoteRun finds the target object, so a failed registry lookup leaves
         * it null while later failures leave it empty or partly filled.
         */
        private Collection<ROIDMachinePair> mReturnObjectROIDMachinePairs;
        /**
         * Null means the remote run succeeded; hDoIt throws whatever is stored here.
         */
        private DiagnosticException mEx;
        final long mSerialVersionUID;
        /**
         * Not final so GenerateNewPacketID can give a retried send a fresh identifier.
         */
        private String mPacketID;


        public CommandMultitonMultitonCollectionReturnAbstract(String iMethodName,
                String iClassName,
                String iROID,
                Multiton.Functor<TReturn,TReturnStub> iReturnStubFunctor,
                long iSerialVersionUID
                )
        {
            super();
            assert(iMethodName!=null);
            assert(iClassName!=null);
            assert(iROID!=null);
            assert(iReturnStubFunctor!=null);
            mMethodName = iMethodName;
            mClassName = iClassName;
            // For class "Foo" and method "Bar" this gives "Foo_Bar_Command", which hDoIt sends as
            // the command name.
            mCommandName = iClassName + "_" + iMethodName + "_Command";
            mROID = iROID;
            mReturnStubFunctor = iReturnStubFunctor;
            mEx = null;
            mSerialVersionUID = iSerialVersionUID;

            mPacketID = StringHelpers.GenerateGUID();

            mReturnObjectROIDMachinePairs = null;
        }

        public String GetCommandName()
        {
            return mCommandName;
        }
        
        public String GetCommandVersion()
        {
            // All three variants pass 1, so the version sent is "1".
            return Long.toString(mSerialVersionUID);
        }

        /**
         * Never throws; each failure is stored in mEx and logged, so the outcome reaches the
         * caller through the returned command.
         */
        public void RemoteRun()
        {
            RemoteObjectRegistry lROR = RemoteObjectRegistry.GetRemoteObjectRegistry();
            // The cast is unchecked against TMultiton, so a wrongly typed object only shows up
            // later, when the method is looked up or invoked.
            TMultiton lTMultiton = (TMultiton)lROR.GetRemoteObject(mROID);
            // A missing target ends the run before the result vector is created, which is why
            // mReturnObjectROIDMachinePairs can still be null afterwards.
            if (lTMultiton==null)
            {
                // Falls back to an empty string when no local machine name is set, so the message
                // is still built.
                String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName","");
                mEx = new DiagnosticException("Machine=" + lLocalMachineName + ", Class=" + mClassName + ", Method="+mMethodName+ ", Command="+mCommandName+ ", ROID="+mROID);
                mEx.AddMessage("The object is not in the ROR so it cannot be Run.");
                return;
            }
            mReturnObjectROIDMachinePairs = new Vector<ROIDMachinePair>();
            Method lMethod = null;
            try
            {
                Class<?>[] lParameterTypes = GetParameterTypes();
                // getDeclaredMethod only sees methods declared directly on the object's runtime
                // class, not inherited ones, and the parameter classes must match the declaration
                // exactly.
                lMethod = lTMultiton.getClass().getDeclaredMethod(mMethodName, lParameterTypes);
            }
            catch (NoSuchMethodException e)
            {
                String lErrorMessage = "No such method " + mClassName + "." + mMethodName + ". " + e.toString();

                mEx = new DiagnosticException(lErrorMessage);
                Logger.GetLogger().Log("CommandRunErrors", lErrorMessage);
                return;
            }
            catch (DiagnosticException ex)
            {
                mEx = ex;
                Logger.GetLogger().Log("CommandRunErrors", ex.getLocalizedMessage());
                return;
            }
            catch (Throwable ex)
            {
                mEx = new DiagnosticException("Could not RemoteRun. Error while looking for method " + mClassName + "." + mMethodName + ". ", ex);
                Logger.GetLogger().Log("CommandRunErrors", mEx.getLocalizedMessage());
                Logger.GetLogger().Log("Error", mEx.getLocalizedMessage());
                return;
            }
            
            try
            {
                // Arguments are fetched only after the method is found; this call can throw
                // DiagnosticException (see Command1MultitonParam), which the matching catch below
                // stores.
                Object[] lArgumentList = GetArgumentList();
                // If the method returns null, the loop below throws NullPointerException, which
                // the generic Exception branch turns into an error.
                Collection<TReturn> lTReturns = (Collection<TReturn>)lMethod.invoke(lTMultiton, lArgumentList);    
                
                // Pairs are added in the collection's iteration order, which ReconstructCollection
                // keeps.
                for(TReturn lTReturn : lTReturns)
                {
                    ROIDMachinePair lROIDMachinePair = new ROIDMachinePair(lTReturn.ROID(),lTReturn.GetMachineName());
                    mReturnObjectROIDMachinePairs.add(lROIDMachinePair);
                }
            }
            catch (IllegalAccessException e)
            {
                String lErrorMessage = "Illegal Access to " + mClassName + "." + mMethodName + ". " + e.toString();

                mEx = new DiagnosticException(lErrorMessage);
                Logger.GetLogger().Log("CommandRunErrors", lErrorMessage);
            }
            catch (InvocationTargetException e)
            {
                // Each test compares exact classes, so a subclass of any listed exception is not
                // passed through as-is and is wrapped by the final branch instead.
                if (e.getTargetException().getClass().equals(ConnectionClosedException.class))
                {
                    mEx = (ConnectionClosedException) e.getTargetException();
                }
                else
                {
                    if (e.getTargetException().getClass().equals(RemoteException.class))
                    {
                        mEx = (RemoteException) e.getTargetException();
                    }
                    else
                    {
                        if (e.getTargetException().getClass().equals(NotFoundException.class))
                        {
                            mEx = (NotFoundException) e.getTargetException();
                        }
                        else
                        {
                            if (e.getTargetException().getClass().equals(AlreadyExistsException.class))
                            {
                                mEx = (AlreadyExistsException) e.getTargetException();
                            }
                            else
                            {
                                if (e.getTargetException().getClass().equals(IncorrectAccessCodeException.class))
                                {
                                    mEx = (IncorrectAccessCodeException) e.getTargetException();
                                }
                                else
                                {
                                    if (e.getTargetException().getClass().equals(RemoteExecutorException.class))
                                    {
                                        mEx = (RemoteExecutorException) e.getTargetException();
                                    }
                                    else
                                    {
                                        if (e.getTargetException().getClass().equals(DiagnosticException.class))
                                        {
                                            mEx = (DiagnosticException) e.getTargetException();
                                        }
                                        else
                                        {
                                            // Any other cause, checked or unchecked, is wrapped so
                                            // that mEx always holds a DiagnosticException.
                                            mEx = new DiagnosticException(e.getTargetException());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                Logger.GetLogger().Log("CommandRunErrors", mEx.getLocalizedMessage());
            }
            catch (DiagnosticException ex)
            {
                mEx = ex;
                Logger.GetLogger().Log("CommandRunErrors", mEx.getLocalizedMessage());
            }
            catch (Exception e)
            {
                mEx = new DiagnosticException("Exception calling method " + mClassName + "." + mMethodName + ". " + e.getMessage());

                Logger.GetLogger().Log("CommandRunErrors", mEx.getLocalizedMessage());
            }
            catch (Throwable ex)
            {
                mEx = new DiagnosticException("Could not RemoteRun. Error while invoking method " + mClassName + "." + mMethodName + ". ", ex);
                Logger.GetLogger().Log("CommandRunErrors", mEx.getLocalizedMessage());
                Logger.GetLogger().Log("Error", mEx.getLocalizedMessage());
            }
        }

        /**
         * Builds a new vector on every call, one stub per recorded pair in the same order; it
         * needs RemoteRun to have got past the registry lookup, which hDoIt ensures by throwing on
         * any stored error first.
         */
        public Collection<TReturn> ReconstructCollection(ConnectionWrapperManaged iConnection) throws RemoteException
        {
            Vector<TReturn> lTReturns = new Vector<TReturn>();
            for(ROIDMachinePair lROIDMachinePair : mReturnObjectROIDMachinePairs)
            {
                lTReturns.add(mReturnStubFunctor.Create(iConnection, lROIDMachinePair.mROID, lROIDMachinePair.mMachineName));
            }
            
            return lTReturns;
        }

        public DiagnosticException GetError() {	return mEx;	}
        public void SetError(DiagnosticException iEx) { mEx = iEx;	}
        public String GetROID(){return mROID;}

        public  String GetPacketID(){return mPacketID;}

        /**
         * The command coming back from RunCommandRemotely replaces the one sent; this copies the
         * caller's functor onto it so ReconstructCollection uses that functor, and the cast
         * assumes both commands are of this family.
         */
        public void Equalize(Command iCommand)
        {
            CommandMultitonMultitonCollectionReturnAbstract<TMultiton,TReturn,TReturnStub> lCommand = (CommandMultitonMultitonCollectionReturnAbstract<TMultiton,TReturn,TReturnStub>) iCommand;
            mReturnStubFunctor = lCommand.mReturnStubFunctor;
        }

        /**
         * Makes at most one retry, and only when the send itself fails with
         * ConnectionClosedException or RemoteException and the connection can be reestablished.
         */
        public static Command DoIt(ConnectionWrapperManaged iConnectionWrapper, CommandAttributes.OOB_ENUM iOOB, Command iCommand) throws DiagnosticException
        {
            try
            {
                return hDoIt(iConnectionWrapper, iOOB, iCommand);
            }
            catch(DiagnosticException ex)
            {
                // Errors recorded by the remote run never match here, because hDoIt rewraps those
                // two types as a plain DiagnosticException before throwing.
                if (ex instanceof ConnectionClosedException || ex instanceof RemoteException)
                {
                    iConnectionWrapper.KillConnection();
                    if (iConnectionWrapper.ReestablishConnection())
                    {
                        // The resend gets a new packet ID, so the two attempts carry different
                        // identifiers.
                        iCommand.GenerateNewPacketID();
                        // An exception from this second attempt leaves DoIt directly and is not
                        // retried again.
                        return hDoIt(iConnectionWrapper, iOOB, iCommand);
                    }
                }
                // Also reached when reestablishing fails, in which case the first exception is
                // rethrown unchanged.
                throw ex;
            }
        }

        /**
         * Does one send: it wraps the command in attributes, runs it remotely, turns a recorded
         * error into an exception and otherwise returns the returned command with its functor
         * restored.
         */
        private static Command hDoIt(ConnectionWrapperManaged iConnectionWrapper, CommandAttributes.OOB_ENUM iOOB, Command iCommand) throws DiagnosticException
        {
            // The node list starts with just the local node name.
            Collection<String> lTraverseNodeList = new Vector<String>();
            lTraverseNodeList.add(iConnectionWrapper.GetConnection().GetLocalNodeName());

            CommandAttributes<Command> lCommandAttributes = CommandAttributesImpl.Create(iCommand.GetCommandName(), iCommand.GetPacketID(), iCommand.GetCommandVersion(), iOOB,
                    iConnectionWrapper.GetConnection().GetLocalNodeName(), iConnectionWrapper.GetFinalDestinationNodeName(), lTraverseNodeList, iCommand);

            // The attributes are replaced by those returned, and the command they carry is the one
            // RemoteRun filled in.
            lCommandAttributes = iConnectionWrapper.GetConnection().RunCommandRemotely(lCommandAttributes);

            DiagnosticException lEx = lCommandAttributes.GetCommand().GetError();
            if (lEx != null)
            {
                    // Wrapping makes a remote connection error a plain DiagnosticException, so
                    // neither DoIt nor RunCommand treats it as a failure of this connection.
                    if (lEx instanceof ConnectionClosedException || lEx instanceof RemoteException)
                    {
                        throw new DiagnosticException(lEx);
                    }
                    throw lEx;
            }

            Command lCommand = lCommandAttributes.GetCommand();
            lCommand.Equalize(iCommand);
            return lCommand;
        }

        public void GenerateNewPacketID()
        {
            mPacketID = StringHelpers.GenerateGUID();
        }

    }

    /**
     * Sends empty parameter and argument arrays, so the target must be a zero-argument method
     * declared on the object's class.
     */
    public static class CommandNoParam<TMultiton extends Multiton, TReturn extends Multiton, TReturnStub extends TReturn> extends CommandMultitonMultitonCollectionReturnAbstract<TMultiton,TReturn,TReturnStub>
    {
        static final long serialVersionUID = 1L;

        private CommandNoParam( String iMethodName,
                String iClassName,
                String iROID,
                Multiton.Functor<TReturn,TReturnStub> iReturnStubFunctor)
        {
            super(iMethodName, iClassName, iROID, iReturnStubFunctor,1);
        }

        @Override
        public Object[] GetArgumentList()
        {
            Object[] lArgumentList = new Object[0];
            return lArgumentList;
        }

        @Override
        public Class<?>[] GetParameterTypes()
        {
            Class<?>[] lParameterTypes = new Class<?>[0];
            return lParameterTypes;
        }

        /**
         * Creates the command, sends it through DoIt and rebuilds the result; a connection-type
         * failure also triggers cleanup for the destination node before it is rethrown.
         */
        public static <TMultiton extends Multiton, TReturn extends Multiton, TReturnStub extends TReturn> Collection<TReturn> RunCommand(ConnectionWrapperManaged iConnectionWrapper,
                CommandAttributes.OOB_ENUM iOOB,
                String iCurrentMethodName,
                String iRemotableName,
                String iROID,
                Multiton.Functor<TReturn,TReturnStub> iReturnStubFunctor) throws DiagnosticException
        {
            assert(iConnectionWrapper != null);
            assert(iCurrentMethodName != null);
            assert(iRemotableName != null);
            assert(iROID != null);
            assert(iReturnStubFunctor != null);

            // Thrown before the try block, so this early failure skips the KillConnection and
            // cleanup below.
            if(iConnectionWrapper.GetConnection() == null) throw new ConnectionClosedException("Connection is down");

            try
            {
                //CreateOrUpdate a command to be RemoteRun on the remote host
                Command lCommand = new CommandNoParam<TMultiton, TReturn, TReturnStub>(iCurrentMethodName, iRemotableName, iROID, iReturnStubFunctor);

                //Send the command and RemoteRun it
                lCommand = DoIt(iConnectionWrapper, iOOB, lCommand); //The reason this command comes back is
                //because it is automatically updated with any
                //new information by the system.

                //Reconstruct the collection to return
                Collection<TReturn> lTReturn = ((CommandNoParam<TMultiton,TReturn,TReturnStub>)lCommand).ReconstructCollection(iConnectionWrapper);

                return lTReturn;

            }
            catch(DiagnosticException ex)
            {
                // Only connection-type exceptions reach this cleanup; errors the remote method
                // reported arrive rewrapped by hDoIt and are simply rethrown.
                if (ex instanceof ConnectionClosedException || ex instanceof RemoteException)
                {
                    iConnectionWrapper.KillConnection();
                    // Both levels are keyed to the final destination node, and Clean is then
                    // called on the smart update obtained for that node.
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
     * Carries a single serializable argument by value, and the argument is used once when the
     * method runs.
     */
    public static class Command1TransientParam<TMultiton extends Multiton, TParam1 extends Serializable, TReturn extends Multiton, TReturnStub extends TReturn> extends CommandMultitonMultitonCollectionReturnAbstract<TMultiton,TReturn,TReturnStub>
    {
        static final long serialVersionUID = 1L;

        /**
         * Not final because GetArgumentList clears it after handing it over.
         */
        private TParam1 mTParam1;
        private final Class<TParam1> mTParam1Class;

        private Command1TransientParam( String iMethodName,
                String iClassName,
                String iROID,
                TParam1 iTParam1,
                Class<TParam1> iTParam1Class,
                Multiton.Functor<TReturn,TReturnStub> iReturnStubFunctor)
        {
            super(iMethodName, iClassName, iROID, iReturnStubFunctor,1);
            assert(iTParam1 != null);
            assert(iTParam1Class != null);

            mTParam1 = iTParam1;
            mTParam1Class = iTParam1Class;
        }
        /**
         * Consumes the argument: a second call finds the field null and fails the assertion when
         * assertions are enabled.
         */
        public Object[] GetArgumentList() throws DiagnosticException
        {
            assert(mTParam1 != null);

            Object[] lArgumentList = new Object[1];
            lArgumentList[0] = mTParam1;

            //The parameter is removed because it is transient.
            mTParam1 = null;
            return lArgumentList;
        }

        public Class<?>[] GetParameterTypes() throws DiagnosticException
        {
            Class<?>[] lParameterTypes = new Class<?>[1];
            // The declared class, not the value's runtime class, selects the overload, so it must
            // match the method's parameter type exactly.
            lParameterTypes[0] = mTParam1Class;
            return lParameterTypes;
        }

        public static <TMultiton extends Multiton, TParam1 extends Serializable, TReturn extends Multiton, TReturnStub extends TReturn> Collection<TReturn> RunCommand(ConnectionWrapperManaged iConnectionWrapper,
                CommandAttributes.OOB_ENUM iOOB,
                TParam1 iTParam1,
                Class<TParam1> iTParam1Class,
                String iCurrentMethodName,
                String iClassName,
                String iRemotableName,
                Multiton.Functor<TReturn,TReturnStub> iReturnStubFunctor) throws DiagnosticException
        {
            assert(iConnectionWrapper != null);
            assert(iTParam1 != null);
            assert(iTParam1Class != null);
            assert(iCurrentMethodName != null);
            assert(iRemotableName != null);
            assert(iReturnStubFunctor != null);

            if(iConnectionWrapper.GetConnection() == null) throw new ConnectionClosedException("Connection is down");

            try
            {
                //CreateOrUpdate a command to be RemoteRun on the remote host
                Command lCommand = new Command1TransientParam<TMultiton, TParam1, TReturn, TReturnStub>(iCurrentMethodName, iClassName, iRemotableName, iTParam1, iTParam1Class, iReturnStubFunctor);

                //Send the command and RemoteRun it
                lCommand = DoIt(iConnectionWrapper,iOOB,lCommand); //The reason this command comes back is
                //because it is automatically updated with any
                //new information by the system.

                //Reconstruct the collection to return
                Collection<TReturn> lTReturn = ((Command1TransientParam<TMultiton, TParam1, TReturn, TReturnStub>)lCommand).ReconstructCollection(iConnectionWrapper);

                return lTReturn;

            }
            catch(DiagnosticException ex)
            {
                // Same connection-failure cleanup as the no-argument variant.
                if (ex instanceof ConnectionClosedException || ex instanceof RemoteException)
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
     * Passes another registered multiton by its ROID and resolves it on the node that runs the
     * command, so the argument object itself is not carried.
     */
    public static class Command1MultitonParam<TMultiton extends Multiton, TParam1 extends Multiton, TReturn extends Multiton, TReturnStub extends TReturn> extends CommandMultitonMultitonCollectionReturnAbstract<TMultiton,TReturn,TReturnStub>
    {
        static final long serialVersionUID = 1L;

        private final String mParamROID;
        private final Class<TParam1> mTParam1Class;

        private Command1MultitonParam( String iMethodName,
                String iClassName,
                String iROID,
                TParam1 iTParam1,
                Class<TParam1> iTParam1Class,
                Multiton.Functor<TReturn,TReturnStub> iReturnStubFunctor)
        {
            super(iMethodName, iClassName, iROID, iReturnStubFunctor,1);
            assert(iTParam1 != null);
            assert(iTParam1Class != null);

            // Only the argument's ROID is kept, so its object must be registered on the node where
            // RemoteRun executes.
            mParamROID = iTParam1.ROID();
            mTParam1Class = iTParam1Class;
        }
        public Object[] GetArgumentList() throws DiagnosticException
        {
            RemoteObjectRegistry lROR = RemoteObjectRegistry.GetRemoteObjectRegistry();
            TParam1 lTParam1 = (TParam1) lROR.GetRemoteObject(mParamROID);
            // A missing argument object is thrown rather than stored; RemoteRun's
            // DiagnosticException branch records it as the command's error.
            if (lTParam1==null)
            {
                String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName","");
                DiagnosticException ex = new DiagnosticException("Machine=" + lLocalMachineName + ", Class=" + mClassName + ", Method="+mMethodName+ ", Command="+mCommandName+ ", ROID="+mParamROID);
                ex.AddMessage("The object is not in the ROR so it cannot be Run.");
                throw ex;
            }
            Object[] lArgumentList = new Object[1];
            lArgumentList[0] = lTParam1;

            return lArgumentList;
        }

        public Class<?>[] GetParameterTypes()
        {
            Class<?>[] lParameterTypes = new Class<?>[1];
            lParameterTypes[0] = mTParam1Class;
            return lParameterTypes;
        }

        /**
         * Here iRemotableName becomes the class name and iROID the target ROID; iReturnStubFunctor
         * is not asserted here, but the base constructor asserts it.
         */
        public static <TMultiton extends Multiton, TParam1 extends Multiton, TReturn extends Multiton, TReturnStub extends TReturn> Collection<TReturn> RunCommand(ConnectionWrapperManaged iConnectionWrapper,
                CommandAttributes.OOB_ENUM iOOB,
                TParam1 iTParam1,
                Class<TParam1> iTParam1Class,
                String iCurrentMethodName,
                String iRemotableName,
                String iROID,
                Multiton.Functor<TReturn,TReturnStub> iReturnStubFunctor) throws DiagnosticException
        {
            assert(iConnectionWrapper != null);
            assert(iTParam1 != null);
            assert(iTParam1Class != null);
            assert(iCurrentMethodName != null);
            assert(iRemotableName != null);
            assert(iROID != null);

            // As in the other variants, a missing connection fails before the command is built and
            // skips the cleanup.
            if(iConnectionWrapper.GetConnection() == null) throw new ConnectionClosedException("Connection is down");

            try
            {
                //CreateOrUpdate a command to be RemoteRun on the remote host
                Command lCommand = new Command1MultitonParam<TMultiton, TParam1, TReturn, TReturnStub>(iCurrentMethodName, iRemotableName, iROID, iTParam1, iTParam1Class, iReturnStubFunctor);

                //Send the command and RemoteRun it
                lCommand = DoIt(iConnectionWrapper,iOOB,lCommand); //The reason this command comes back is
                //because it is automatically updated with any
                //new information by the system.

                //Reconstruct the collection to return
                Collection<TReturn> lTReturn = ((Command1MultitonParam<TMultiton, TParam1, TReturn, TReturnStub>)lCommand).ReconstructCollection(iConnectionWrapper);

                return lTReturn;

            }
            catch(DiagnosticException ex)
            {
                // Same connection-failure cleanup as the other two variants.
                if (ex instanceof ConnectionClosedException || ex instanceof RemoteException)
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
