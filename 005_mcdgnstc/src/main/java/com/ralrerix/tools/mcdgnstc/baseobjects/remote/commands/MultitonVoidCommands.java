package com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.StringHelpers;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Command;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.CommandAttributes;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.CommandAttributes.OOB_ENUM;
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
 * This class contains all the classes required to handle defining new Commands to be executed on remote machines.
 * If any new commands need to be created they must be added.
 * 
 *
 */
public class MultitonVoidCommands {
  
  
  /**
   * This class contains the common code that will be used by all of the Command commands.
   * 
   */
  abstract private static class MultitonVoidAbstract<TMultiton extends Multiton> implements Command, CommandInternalMethods {
    static final long serialVersionUID = 1L;
    protected final String mMethodName;
    protected final String mClassName;
    protected final String mCommandName;
    protected final String mROID;
    private DiagnosticException mEx;
    final long mSerialVersionUID;
    private String mPacketID;
    
    /**
     * Does the essentials for initializing this class.
     */
    public MultitonVoidAbstract(String iMethodName, String iClassName, String iROID, long iSerialVersionUID) {
      assert iMethodName != null;
      assert iClassName != null;
      assert iROID != null;
      
      mMethodName = iMethodName;
      mClassName = iClassName;
      // The name joins class and method. For example, class "Foo" and method "Bar" give
      // "Foo_Bar_Command", which travels with the command attributes.
      mCommandName = mClassName + "_" + mMethodName + "_Command";
      mROID = iROID;
      mEx = null;
      mSerialVersionUID = iSerialVersionUID;
      // Each command instance gets a fresh GUID as its packet id. GenerateNewPacketID replaces it
      // before a retry.
      mPacketID = StringHelpers.GenerateGUID();
    }
    
    public String GetCommandName() {
      return mCommandName;
    }
    
    public String GetCommandVersion() {
      // Every subclass passes 1, so the version string sent is "1".
      return Long.toString(mSerialVersionUID);
    }
    
    /**
     * Runs the command on this machine.  It does the following.
     * 1. Get the object from the RemoteObjectRegistry.
     * 2. Call the function using reflection.
     * Any error is stored in mEx.
     */
    public void RemoteRun() {
      //Get the object in this context.
      RemoteObjectRegistry lROR = RemoteObjectRegistry.GetRemoteObjectRegistry();
      // The registry is looked up by ROID on the machine running the command. A missing object is
      // reported through mEx and not thrown, so the caller learns of it from GetError after the
      // command returns.
      TMultiton lTMultiton = (TMultiton)lROR.GetRemoteObject(mROID);
      if (lTMultiton == null) {
        // If no local machine name has been set, it falls back to an empty string. The message is
        // still built, just without a machine name.
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        mEx = new DiagnosticException("Machine=" + lLocalMachineName + ", Class=" + mClassName + ", Method=" + mMethodName + ", Command=" + mCommandName + ", ROID=" + mROID);
        mEx.AddMessage("The object is not in the ROR so it cannot be Run.");
        return;
      }
      
      //Find the appropriate method using reflection.
      Method lMethod = null;
      // Method lookup and invocation use separate try blocks. Lookup failures return early, so
      // lMethod is never null when the invoke block runs.
      try {
        Class<?>[] lParameterTypes = GetParameterTypes();
        // getDeclaredMethod finds only methods declared on the runtime class itself, not inherited
        // ones. The parameter types must match the declared signature exactly. Passing a subclass
        // or an interface class that differs from the declared parameter type raises
        // NoSuchMethodException.
        lMethod = lTMultiton.getClass().getDeclaredMethod(mMethodName, lParameterTypes);
      } catch (NoSuchMethodException e) {
        String lErrorMessage = "No such method " + mClassName + "." + mMethodName + ". " + e.toString();
        mEx = new DiagnosticException(lErrorMessage);
        Logger.GetLogger().Log("CommandRunErrors", lErrorMessage);
        return;
      } catch (DiagnosticException ex) {
        mEx = ex;
        Logger.GetLogger().Log("CommandRunErrors", ex.getLocalizedMessage());
        return;
      } catch (Throwable ex) {
        mEx = new DiagnosticException("Could not RemoteRun. Error while looking for method " + mClassName + "." + mMethodName + ". ", ex);
        Logger.GetLogger().Log("CommandRunErrors", mEx.getLocalizedMessage());
        Logger.GetLogger().Log("Error", mEx.getLocalizedMessage());
        return;
      }
      
      //Call the function using reflection.
      try {
        // GetArgumentList runs inside the invoke try block. A DiagnosticException it throws, such
        // as a Multiton parameter missing from the registry, is caught by the DiagnosticException
        // handler below.
        Object[] lArgumentList = GetArgumentList();
        lMethod.invoke(lTMultiton, lArgumentList);
      } catch (IllegalAccessException e) {
        String lErrorMessage = "Illegal Access to " + mClassName + "." + mMethodName + ". " + e.toString();
        mEx = new DiagnosticException(lErrorMessage);
        Logger.GetLogger().Log("CommandRunErrors", lErrorMessage);
      } catch (InvocationTargetException e) {
        //Get the inner exception, set that as the error.
        //If the Remotable exception is a ConnectionClosedException then reflection will wrap it in an InvocationTargetException.
        if (e.getTargetException().getClass().equals(ConnectionClosedException.class)) {
          mEx = (ConnectionClosedException)e.getTargetException();
        } else if (e.getTargetException().getClass().equals(RemoteException.class)) {
          mEx = (RemoteException)e.getTargetException();
        } else if (e.getTargetException().getClass().equals(NotFoundException.class)) {
          mEx = (NotFoundException)e.getTargetException();
        } else if (e.getTargetException().getClass().equals(AlreadyExistsException.class)) {
          mEx = (AlreadyExistsException)e.getTargetException();
        } else if (e.getTargetException().getClass().equals(IncorrectAccessCodeException.class)) {
          mEx = (IncorrectAccessCodeException)e.getTargetException();
        } else if (e.getTargetException().getClass().equals(RemoteExecutorException.class)) {
          mEx = (RemoteExecutorException)e.getTargetException();
        } else if (e.getTargetException().getClass().equals(DiagnosticException.class)) {
          mEx = (DiagnosticException)e.getTargetException();
        } else {
          // An unlisted target exception is wrapped, so mEx always holds a DiagnosticException
          // whatever the invoked method threw.
          mEx = new DiagnosticException(e.getTargetException());
        }
        Logger.GetLogger().Log("CommandRunErrors", mEx.getLocalizedMessage());
      } catch (DiagnosticException ex) {
        mEx = ex;
        Logger.GetLogger().Log("CommandRunErrors", mEx.getLocalizedMessage());
      } catch (Exception e) {
        mEx = new DiagnosticException("Exception calling method " + mClassName + "." + mMethodName + ". " + e.getMessage());
        Logger.GetLogger().Log("CommandRunErrors", mEx.getLocalizedMessage());
      } catch (Throwable ex) {
        mEx = new DiagnosticException("Could not RemoteRun. Error while invoking method " + mClassName + "." + mMethodName + ". ", ex);
        Logger.GetLogger().Log("CommandRunErrors", mEx.getLocalizedMessage());
        Logger.GetLogger().Log("Error", mEx.getLocalizedMessage());
      }
    }
    
    
    
    /**
     * Get the Arguments to be passed to the actual generated function call that will run the function being unicasted or multicasted.
     */
    abstract public Object[] GetArgumentList() throws DiagnosticException;
    
    /**
     * Get the ParameterTypes to be passed to the actual generated function call that will run the function being unicasted or multicasted.
     */
    abstract public Class<?>[] GetParameterTypes() throws DiagnosticException;
    
    /**
     * Get the error that occured while running the Command.
     * @return The error that occurred while running the Command.  Null if no error.
     */
    public DiagnosticException GetError() {
      return mEx;
    }
    
    /**
     * Sets the error that occurred while running the Command.
     */
    public void SetError(DiagnosticException iEx) {
      mEx = iEx;
    }
    
    /**
     * Returns the ROID of the object that is being executed remotely.
     * @return The ROID of the object that is being executed remotely.
     */
    public String GetROID() {
      return mROID;
    }
    
    /**
     * Used to uniquely Identify the Command.
     * @return The packet id.
     */
    public String GetPacketID() {
      return mPacketID;
    }
    
    /**
     * Equalizes the contents of the members variables of the two Commands.
     */
    public void Equalize(Command iCommand) {
      //Nothing to copy.
    }
    
    
    /**
     * Does all of the work of sending a Void command unicast style, retrying once after a reconnect.
     */
    public static void DoIt(ConnectionWrapperManaged iConnectionWrapper, OOB_ENUM iOOB, Command iCommand) throws DiagnosticException {
      //Try to execute on the current connection assuming it was valid state.
      try {
        // The first attempt runs on the existing connection. Only connection-type failures raised
        // on this side lead to a retry.
        hDoIt(iConnectionWrapper, iOOB, iCommand);
        return;
      } catch (DiagnosticException ex) {
        //Oops, got a connection failure, lets try to reconnect and rerun.
        if (ex instanceof ConnectionClosedException || ex instanceof RemoteException) {
          // The old connection is killed before it is reestablished, so the retry never runs on
          // the failed connection.
          iConnectionWrapper.KillConnection();
          if (iConnectionWrapper.ReestablishConnection() == true) {
            //If we were able to reconnect then we want to make sure the packet id is different from all other packet id that have been shared in the past.
            iCommand.GenerateNewPacketID();
            //Try to run this command again now that we have a new connection.
            hDoIt(iConnectionWrapper, iOOB, iCommand);
            return;
          }
          else {
            //If no successful connection then throw the exception.
            throw ex;
          }
        }
        else {
          //Any other type of exception should be thrown to the caller.
          throw ex;
        }
      }      
    }
    
    
    /**
     * All of the work to send a void command is only performed once here.
     * This function is independent of connection failures and attempts no retry if a failure occurs.
     */
    private static void hDoIt(ConnectionWrapperManaged iConnectionWrapper, OOB_ENUM iOOB, Command iCommand) throws DiagnosticException {
      // The traverse list starts with just the sending node.
      Collection<String> lTraverseNodeList = new Vector<String>();
      lTraverseNodeList.add(iConnectionWrapper.GetConnection().GetLocalNodeName());
      // The packet id and version are read from the command now, so a regenerated packet id is
      // picked up on the retry path.
      CommandAttributes<Command> lCommandAttributes = CommandAttributesImpl.Create(iCommand.GetCommandName(), iCommand.GetPacketID(), iCommand.GetCommandVersion(), iOOB, iConnectionWrapper.GetConnection().GetLocalNodeName(), iConnectionWrapper.GetFinalDestinationNodeName(), lTraverseNodeList, iCommand);
      //Get the Connection object to run the command remotely.
      lCommandAttributes = iConnectionWrapper.GetConnection().RunCommandRemotely(lCommandAttributes);

      DiagnosticException lEx = lCommandAttributes.GetCommand().GetError();
      //If an error occurred, throw it back to the caller.
      if (lEx != null) {
        //A connection error raised on the remote side is wrapped so it is not taken for a failure of this connection.
        if (lEx instanceof ConnectionClosedException || lEx instanceof RemoteException) {
          // The wrapper is a plain DiagnosticException, so the instanceof checks in DoIt and
          // RunCommand match neither connection type. The local connection is then not killed or
          // retried for a failure that happened further along.
          throw new DiagnosticException(lEx);
        }
        else {
          throw lEx;
        }
      }
    }
    
    /**
     * Generate a new packet id to be used.  This should be used if we lost a connection and are reexecuting the command.
     */
    public void GenerateNewPacketID() {
      mPacketID = StringHelpers.GenerateGUID();
    }
  }
  

    
  /**
   * Used to run a command of any name with no parameters.
   */
  static public class CommandNoParam<TMultiton extends Multiton> extends MultitonVoidAbstract<TMultiton> {
    static final long serialVersionUID = 1L;
    
    /**
     * This is purposely made private so this object is never created directly, rather only through the static function RunCommand.
     */
    private CommandNoParam(String iMethodName, String iClassName, String iROID) {
      super(iMethodName, iClassName, iROID, 1);
    }
    
    public Object[] GetArgumentList()  throws DiagnosticException {
      // An empty type array and an empty argument array select and call the no-argument overload
      // of the method.
      Object[] lArgumentList = new Object[0];
      return lArgumentList;
    }
    
    public Class<?>[] GetParameterTypes() throws DiagnosticException {
      Class<?>[] lParameterTypes = new Class[0];
      return lParameterTypes;
    }
    
    /**
     * TParam1 is not used by this method.
     */
    public static <TMultiton extends Multiton, TParam1 extends Serializable> void RunCommand(ConnectionWrapperManaged iConnectionWrapper, OOB_ENUM iOOB, String iCurrentMethodName, String iRemotableName, String iROID) throws DiagnosticException {
      assert iConnectionWrapper != null;
      assert iCurrentMethodName != null;
      assert iRemotableName != null;
      assert iROID != null;
      
      // Checked before building the command. A missing connection is reported as
      // ConnectionClosedException, but it is thrown outside the try below, so it does not trigger
      // the kill and observer update.
      if (iConnectionWrapper.GetConnection() == null) {
        throw new ConnectionClosedException("Connection is down");
      }
      
      try {
        Command lCommand = new CommandNoParam<TMultiton>(iCurrentMethodName, iRemotableName, iROID);
        MultitonVoidAbstract.DoIt(iConnectionWrapper, iOOB, lCommand);
        return;
      } catch (DiagnosticException ex) {
        //If it is a disconnection then update the GUI.
        if (ex instanceof ConnectionClosedException || ex instanceof RemoteException) {
          iConnectionWrapper.KillConnection();
          ObserverLevels lLevels = new ObserverLevels();
          lLevels.Add("OnlyOnMachine", iConnectionWrapper.GetFinalDestinationNodeName());
          lLevels.Add("ConnectionStateChange", iConnectionWrapper.GetFinalDestinationNodeName());
          // Observers filtered to the destination machine and to connection state changes are told
          // to refresh.
          CallbackFactory.Get().GetSmartUpdate(iConnectionWrapper.GetFinalDestinationNodeName(), lLevels).Clean(); 
        }
        // The exception is always rethrown after the observer update. This method never swallows a
        // failure.
        throw ex;
      }
    }
  }
  
  
  
  /**
   * Used to run a command of any name with 1 parameter.
   */
  static public class Command1TransientParam<TMultiton extends Multiton, TParam1 extends Serializable> extends MultitonVoidAbstract<TMultiton> {
    static final long serialVersionUID = 1L;
    /**
     * Not final, because GetArgumentList clears it after handing the value over.
     */
    private TParam1 mTParam1;
    /**
     * The declared class is kept separately from the value. This lets GetParameterTypes still work
     * after the value is cleared, and lets the caller name a declared type wider than the value's
     * runtime class.
     */
    private final Class<TParam1> mTParam1Class;
    
    
    /**
     * This is purposely made private so this object is never created directly, rather only through the static function RunCommand.
     */
    private Command1TransientParam(String iMethodName, String iClassName, String iROID, TParam1 iTParam1, Class<TParam1> iTParam1Class) {
      super(iMethodName, iClassName, iROID, 1);
      
      assert iTParam1 != null;
      assert iTParam1Class != null;
      
      mTParam1 = iTParam1;
      mTParam1Class = iTParam1Class;
    }
    
    @Override
    public Object[] GetArgumentList() throws DiagnosticException {
      // GetArgumentList may be called only once per instance. A second call finds the field
      // already cleared and trips this assert, or passes null when assertions are off.
      assert mTParam1 != null;
      
      Object[] lArgumentList = new Object[1];
      lArgumentList[0] = mTParam1;
      // Clearing the field drops this object's reference once the argument array owns the value.
      mTParam1 = null; //Free up the memory.
      return lArgumentList;
    }
    
    @Override
    public Class<?>[] GetParameterTypes() throws DiagnosticException {
      Class<?>[] lParameterTypes = new Class[1];
      // Taken from the stored Class rather than from getClass() on the value, so it matches the
      // target method's declared parameter type.
      lParameterTypes[0] = mTParam1Class;
      return lParameterTypes;
    }
    
    
    public static <TMultiton extends Multiton, TParam1 extends Serializable> void RunCommand(ConnectionWrapperManaged iConnectionWrapper, OOB_ENUM iOOB, TParam1 iTParam1, Class<TParam1> iTParam1Class, String iCurrentMethodName, String iRemotableName, String iROID) throws DiagnosticException {
      assert iConnectionWrapper != null;
      assert iTParam1 != null;
      assert iTParam1Class != null;
      assert iCurrentMethodName != null;
      assert iRemotableName != null;
      assert iROID != null;
      
      if (iConnectionWrapper.GetConnection() == null) {
        throw new ConnectionClosedException("Connection is down");
      }
      
      try {
        Command lCommand = new Command1TransientParam<TMultiton, TParam1>(iCurrentMethodName, iRemotableName, iROID, iTParam1, iTParam1Class);
        MultitonVoidAbstract.DoIt(iConnectionWrapper, iOOB, lCommand);
        return;
      } catch (DiagnosticException ex) {
        //If it is a disconnection then update the GUI.
        if (ex instanceof ConnectionClosedException || ex instanceof RemoteException) {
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
   * Used to run a command of any name with 2 parameters.
   */
  static public class Command2TransientParam<TMultiton extends Multiton, TParam1 extends Serializable, TParam2 extends Serializable> extends MultitonVoidAbstract<TMultiton> {
    static final long serialVersionUID = 1L;
    private TParam1 mTParam1;
    private final Class<TParam1> mTParam1Class;
    private TParam2 mTParam2;
    private final Class<TParam2> mTParam2Class;
    
    /**
     * This is purposely made private so this object is never created directly, rather only through the static function RunCommand.
     */
    private Command2TransientParam(String iMethodName, String iClassName, String iROID, TParam1 iTParam1, Class<TParam1> iTParam1Class, TParam2 iTParam2, Class<TParam2> iTParam2Class) {
      super(iMethodName, iClassName, iROID, 1);
      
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
    public Object[] GetArgumentList() throws DiagnosticException {
      // Each argument is moved into the array and its field is cleared, so this method works only
      // once per instance.
      assert mTParam1 != null;
      assert mTParam2 != null;
      
      Object[] lArgumentList = new Object[2];
      lArgumentList[0] = mTParam1;
      mTParam1 = null; //Free up the memory.
      lArgumentList[1] = mTParam2;
      mTParam2 = null; //Free up the memory.
      return lArgumentList;
    }
    
    @Override
    public Class<?>[] GetParameterTypes() throws DiagnosticException {
      Class<?>[] lParameterTypes = new Class[2];
      lParameterTypes[0] = mTParam1Class;
      lParameterTypes[1] = mTParam2Class;
      return lParameterTypes;
    }
    
    public static <TMultiton extends Multiton, TParam1 extends Serializable, TParam2 extends Serializable> void RunCommand(ConnectionWrapperManaged iConnectionWrapper, OOB_ENUM iOOB, TParam1 iTParam1, Class<TParam1> iTParam1Class, TParam2 iTParam2, Class<TParam2> iTParam2Class, String iCurrentMethodName, String iRemotableName, String iROID) throws DiagnosticException {
      assert iConnectionWrapper != null;
      assert iTParam1 != null;
      assert iTParam1Class != null;
      assert iTParam2 != null;
      assert iTParam2Class != null;
      assert iCurrentMethodName != null;
      assert iRemotableName != null;
      assert iROID != null;
      
      if (iConnectionWrapper.GetConnection() == null) {
        throw new ConnectionClosedException("Connection is down");
      }
      
      try {
        Command lCommand = new Command2TransientParam<TMultiton, TParam1, TParam2>(iCurrentMethodName, iRemotableName, iROID, iTParam1, iTParam1Class, iTParam2, iTParam2Class);
        MultitonVoidAbstract.DoIt(iConnectionWrapper, iOOB, lCommand);
        return;
      } catch (DiagnosticException ex) {
        //If it is a disconnection then update the GUI.
        if (ex instanceof ConnectionClosedException || ex instanceof RemoteException) {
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
   * Used to run a command of any name with 3 parameters.
   */
  static public class Command3TransientParam<TMultiton extends Multiton, TParam1 extends Serializable, TParam2 extends Serializable, TParam3 extends Serializable> extends MultitonVoidAbstract<TMultiton> {
    static final long serialVersionUID = 1L;
    private TParam1 mTParam1;
    private final Class<TParam1> mTParam1Class;
    private TParam2 mTParam2;
    private final Class<TParam2> mTParam2Class;
    private TParam3 mTParam3;
    private final Class<TParam3> mTParam3Class;
    
    /**
     * This is purposely made private so this object is never created directly, rather only through the static function RunCommand.
     */
    private Command3TransientParam(String iMethodName, String iClassName, String iROID, TParam1 iTParam1, Class<TParam1> iTParam1Class, TParam2 iTParam2, Class<TParam2> iTParam2Class, TParam3 iTParam3, Class<TParam3> iTParam3Class) {
      super(iMethodName, iClassName, iROID, 1);
      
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
    public Object[] GetArgumentList() throws DiagnosticException {
      // As in the smaller variants, each field is cleared once it is in the array, so a repeated
      // call finds nulls.
      assert mTParam1 != null;
      assert mTParam2 != null;
      assert mTParam3 != null;
      
      Object[] lArgumentList = new Object[3];
      lArgumentList[0] = mTParam1;
      mTParam1 = null; //Free up the memory.
      lArgumentList[1] = mTParam2;
      mTParam2 = null; //Free up the memory.
      lArgumentList[2] = mTParam3;
      mTParam3 = null; //Free up the memory.
      return lArgumentList;
    }
    
    @Override
    public Class<?>[] GetParameterTypes() throws DiagnosticException {
      Class<?>[] lParameterTypes = new Class[3];
      lParameterTypes[0] = mTParam1Class;
      lParameterTypes[1] = mTParam2Class;
      lParameterTypes[2] = mTParam3Class;
      return lParameterTypes;
    }
    
    public static <TMultiton extends Multiton, TParam1 extends Serializable, TParam2 extends Serializable, TParam3 extends Serializable> void RunCommand(ConnectionWrapperManaged iConnectionWrapper, OOB_ENUM iOOB, TParam1 iTParam1, Class<TParam1> iTParam1Class, TParam2 iTParam2, Class<TParam2> iTParam2Class, TParam3 iTParam3, Class<TParam3> iTParam3Class, String iCurrentMethodName, String iRemotableName, String iROID) throws DiagnosticException {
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
      
      if (iConnectionWrapper.GetConnection() == null) {
        throw new ConnectionClosedException("Connection is down");
      }
      
      try {
        Command lCommand = new Command3TransientParam<TMultiton, TParam1, TParam2, TParam3>(iCurrentMethodName, iRemotableName, iROID, iTParam1, iTParam1Class, iTParam2, iTParam2Class, iTParam3, iTParam3Class);
        MultitonVoidAbstract.DoIt(iConnectionWrapper, iOOB, lCommand);
        return;
      } catch (DiagnosticException ex) {
        //If it is a disconnection then update the GUI.
        if (ex instanceof ConnectionClosedException || ex instanceof RemoteException) {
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
   * Used to run a command of any name with 4 parameters.
   */
  static public class Command4TransientParam<TMultiton extends Multiton, TParam1 extends Serializable, TParam2 extends Serializable, TParam3 extends Serializable, TParam4 extends Serializable> extends MultitonVoidAbstract<TMultiton> {
    static final long serialVersionUID = 1L;
    private TParam1 mTParam1;
    private final Class<TParam1> mTParam1Class;
    private TParam2 mTParam2;
    private final Class<TParam2> mTParam2Class;
    private TParam3 mTParam3;
    private final Class<TParam3> mTParam3Class;
    private TParam4 mTParam4;
    private final Class<TParam4> mTParam4Class;
    
    /**
     * This is purposely made private so this object is never created directly, rather only through the static function RunCommand.
     */
    private Command4TransientParam(String iMethodName, String iClassName, String iROID, TParam1 iTParam1, Class<TParam1> iTParam1Class, TParam2 iTParam2, Class<TParam2> iTParam2Class, TParam3 iTParam3, Class<TParam3> iTParam3Class, TParam4 iTParam4, Class<TParam4> iTParam4Class) {
      super(iMethodName, iClassName, iROID, 1);
      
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
    public Object[] GetArgumentList() throws DiagnosticException {
      // Arguments keep their constructor order. Index i must match parameter i of the target
      // method.
      assert mTParam1 != null;
      assert mTParam2 != null;
      assert mTParam3 != null;
      assert mTParam4 != null;
      
      Object[] lArgumentList = new Object[4];
      lArgumentList[0] = mTParam1;
      mTParam1 = null; //Free up the memory.
      lArgumentList[1] = mTParam2;
      mTParam2 = null; //Free up the memory.
      lArgumentList[2] = mTParam3;
      mTParam3 = null; //Free up the memory.
      lArgumentList[3] = mTParam4;
      mTParam4 = null; //Free up the memory.
      return lArgumentList;
    }
    
    @Override
    public Class<?>[] GetParameterTypes() throws DiagnosticException {
      Class<?>[] lParameterTypes = new Class[4];
      lParameterTypes[0] = mTParam1Class;
      lParameterTypes[1] = mTParam2Class;
      lParameterTypes[2] = mTParam3Class;
      lParameterTypes[3] = mTParam4Class;
      return lParameterTypes;
    }
    
    public static <TMultiton extends Multiton, TParam1 extends Serializable, TParam2 extends Serializable, TParam3 extends Serializable, TParam4 extends Serializable> void RunCommand(ConnectionWrapperManaged iConnectionWrapper, OOB_ENUM iOOB, TParam1 iTParam1, Class<TParam1> iTParam1Class, TParam2 iTParam2, Class<TParam2> iTParam2Class, TParam3 iTParam3, Class<TParam3> iTParam3Class, TParam4 iTParam4, Class<TParam4> iTParam4Class, String iCurrentMethodName, String iRemotableName, String iROID) throws DiagnosticException {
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
      
      if (iConnectionWrapper.GetConnection() == null) {
        throw new ConnectionClosedException("Connection is down");
      }
      
      try {
        Command lCommand = new Command4TransientParam<TMultiton, TParam1, TParam2, TParam3, TParam4>(iCurrentMethodName, iRemotableName, iROID, iTParam1, iTParam1Class, iTParam2, iTParam2Class, iTParam3, iTParam3Class, iTParam4, iTParam4Class);
        MultitonVoidAbstract.DoIt(iConnectionWrapper, iOOB, lCommand);
        return;
      } catch (DiagnosticException ex) {
        //If it is a disconnection then update the GUI.
        if (ex instanceof ConnectionClosedException || ex instanceof RemoteException) {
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
   * Used to run a command of any name with 5 parameters.
   */
  static public class Command5TransientParam<TMultiton extends Multiton, TParam1 extends Serializable, TParam2 extends Serializable, TParam3 extends Serializable, TParam4 extends Serializable, TParam5 extends Serializable> extends MultitonVoidAbstract<TMultiton> {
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
    
    /**
     * This is purposely made private so this object is never created directly, rather only through the static function RunCommand.
     */
    private Command5TransientParam(String iMethodName, String iClassName, String iROID, TParam1 iTParam1, Class<TParam1> iTParam1Class, TParam2 iTParam2, Class<TParam2> iTParam2Class, TParam3 iTParam3, Class<TParam3> iTParam3Class, TParam4 iTParam4, Class<TParam4> iTParam4Class, TParam5 iTParam5, Class<TParam5> iTParam5Class) {
      super(iMethodName, iClassName, iROID, 1);
      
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
    public Object[] GetArgumentList() throws DiagnosticException {
      // The five fields are cleared in turn, so this instance can build its argument list only
      // once.
      assert mTParam1 != null;
      assert mTParam2 != null;
      assert mTParam3 != null;
      assert mTParam4 != null;
      assert mTParam5 != null;
      
      Object[] lArgumentList = new Object[5];
      lArgumentList[0] = mTParam1;
      mTParam1 = null; //Free up the memory.
      lArgumentList[1] = mTParam2;
      mTParam2 = null; //Free up the memory.
      lArgumentList[2] = mTParam3;
      mTParam3 = null; //Free up the memory.
      lArgumentList[3] = mTParam4;
      mTParam4 = null; //Free up the memory.
      lArgumentList[4] = mTParam5;
      mTParam5 = null; //Free up the memory.
      return lArgumentList;
    }
    
    @Override
    public Class<?>[] GetParameterTypes() throws DiagnosticException {
      Class<?>[] lParameterTypes = new Class[5];
      lParameterTypes[0] = mTParam1Class;
      lParameterTypes[1] = mTParam2Class;
      lParameterTypes[2] = mTParam3Class;
      lParameterTypes[3] = mTParam4Class;
      lParameterTypes[4] = mTParam5Class;
      return lParameterTypes;
    }
    
    public static <TMultiton extends Multiton, TParam1 extends Serializable, TParam2 extends Serializable, TParam3 extends Serializable, TParam4 extends Serializable, TParam5 extends Serializable> void RunCommand(ConnectionWrapperManaged iConnectionWrapper, OOB_ENUM iOOB, TParam1 iTParam1, Class<TParam1> iTParam1Class, TParam2 iTParam2, Class<TParam2> iTParam2Class, TParam3 iTParam3, Class<TParam3> iTParam3Class, TParam4 iTParam4, Class<TParam4> iTParam4Class, TParam5 iTParam5, Class<TParam5> iTParam5Class, String iCurrentMethodName, String iRemotableName, String iROID) throws DiagnosticException {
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
      
      if (iConnectionWrapper.GetConnection() == null) {
        throw new ConnectionClosedException("Connection is down");
      }
      
      try {
        Command lCommand = new Command5TransientParam<TMultiton, TParam1, TParam2, TParam3, TParam4, TParam5>(iCurrentMethodName, iRemotableName, iROID, iTParam1, iTParam1Class, iTParam2, iTParam2Class, iTParam3, iTParam3Class, iTParam4, iTParam4Class, iTParam5, iTParam5Class);
        MultitonVoidAbstract.DoIt(iConnectionWrapper, iOOB, lCommand);
        return;
      } catch (DiagnosticException ex) {
        //If it is a disconnection then update the GUI.
        if (ex instanceof ConnectionClosedException || ex instanceof RemoteException) {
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
   * Used to run a command of any name with 1 Multiton parameter.
   */
  static public class Command1MultitonParam<TMultiton extends Multiton, TParam1 extends Multiton> extends MultitonVoidAbstract<TMultiton> {
    static final long serialVersionUID = 1L;
    /**
     * Only the ROID of the Multiton argument is stored. The object itself is looked up in the
     * registry on the executing machine, so it must already be registered there under the same
     * ROID.
     */
    private final String mParamROID;
    private final Class<TParam1> mTParam1Class;
    
    /**
     * This is purposely made private so this object is never created directly, rather only through the static function RunCommand.
     */
    private Command1MultitonParam(String iMethodName, String iClassName, String iROID, TParam1 iTParam1, Class<TParam1> iTParam1Class) {
      super(iMethodName, iClassName, iROID, 1);
      
      assert iTParam1 != null;
      assert iTParam1Class != null;
      
      // The ROID is read once at construction, so later changes to the argument object do not
      // affect which object the command uses.
      mParamROID = iTParam1.ROID();
      mTParam1Class = iTParam1Class;
    }
    
    @Override
    public Object[] GetArgumentList() throws DiagnosticException {
      // Unlike the transient variants, nothing is cleared here. The object is looked up again on
      // each call, so this method can be called more than once.
      RemoteObjectRegistry lROR = RemoteObjectRegistry.GetRemoteObjectRegistry();
      TParam1 lTParam1 = (TParam1)lROR.GetRemoteObject(mParamROID);
      
      if (lTParam1 == null) {
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        // The message reports the parameter's ROID, not the target's ROID, so it points at the
        // missing argument.
        DiagnosticException ex = new DiagnosticException("Machine=" + lLocalMachineName + ", Class=" + mClassName + ", Method=" + mMethodName + ", Command=" + mCommandName + ", ROID=" + mParamROID);
        ex.AddMessage("The object is not in the ROR so it cannot be Run.");
        // Thrown, not stored. RemoteRun catches it and records it in mEx.
        throw ex;
      }
      
      Object[] lArgumentList = new Object[1];
      lArgumentList[0] = lTParam1;
      return lArgumentList;
    }
    
    @Override
    public Class<?>[] GetParameterTypes() throws DiagnosticException {
      Class<?>[] lParameterTypes = new Class[1];
      lParameterTypes[0] = mTParam1Class;
      return lParameterTypes;
    }
    
    public static <TMultiton extends Multiton, TParam1 extends Multiton> void RunCommand(ConnectionWrapperManaged iConnectionWrapper, OOB_ENUM iOOB, TParam1 iTParam1, Class<TParam1> iTParam1Class, String iCurrentMethodName, String iRemotableName, String iROID) throws DiagnosticException {
      assert iConnectionWrapper != null;
      assert iTParam1 != null;
      assert iTParam1Class != null;
      assert iCurrentMethodName != null;
      assert iRemotableName != null;
      assert iROID != null;
      
      if (iConnectionWrapper.GetConnection() == null) {
        throw new ConnectionClosedException("Connection is down");
      }
      
      try {
        Command lCommand = new Command1MultitonParam<TMultiton, TParam1>(iCurrentMethodName, iRemotableName, iROID, iTParam1, iTParam1Class);
        MultitonVoidAbstract.DoIt(iConnectionWrapper, iOOB, lCommand);
        return;
      } catch (DiagnosticException ex) {
        //If it is a disconnection then update the GUI.
        if (ex instanceof ConnectionClosedException || ex instanceof RemoteException) {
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
   * Used to run a command of any name with 1 Transient and 1 Multiton parameter.
   */
  static public class Command1Transient1MultitonParam<TMultiton extends Multiton, TParam1 extends Serializable, TParam2 extends Multiton> extends MultitonVoidAbstract<TMultiton> {
    static final long serialVersionUID = 1L;
    private TParam1 mTParam1;
    private final Class<TParam1> mTParam1Class;
    /**
     * The transient argument is carried by value, while the Multiton argument is carried only by
     * its ROID and resolved on the executing machine.
     */
    private final String mParamROID;
    private final Class<TParam2> mTParam2Class;
    
    /**
     * This is purposely made private so this object is never created directly, rather only through the static function RunCommand.
     */
    private Command1Transient1MultitonParam(String iMethodName, String iClassName, String iROID, TParam1 iTParam1, Class<TParam1> iTParam1Class, TParam2 iTParam2, Class<TParam2> iTParam2Class) {
      super(iMethodName, iClassName, iROID, 1);
      
      assert iTParam1 != null;
      assert iTParam1Class != null;
      assert iTParam2 != null;
      assert iTParam2Class != null;
      
      mTParam1 = iTParam1;
      mTParam1Class = iTParam1Class;
      mParamROID = iTParam2.ROID();
      mTParam2Class = iTParam2Class;
    }
    
    @Override
    public Object[] GetArgumentList() throws DiagnosticException {
      // The registry lookup comes before the transient field is cleared. If the lookup fails,
      // mTParam1 is still set when the exception is thrown.
      assert mTParam1 != null;
      
      RemoteObjectRegistry lROR = RemoteObjectRegistry.GetRemoteObjectRegistry();
      TParam2 lTParam2 = (TParam2)lROR.GetRemoteObject(mParamROID);
      
      if (lTParam2 == null) {
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        DiagnosticException ex = new DiagnosticException("Machine=" + lLocalMachineName + ", Class=" + mClassName + ", Method=" + mMethodName + ", Command=" + mCommandName + ", ROID=" + mParamROID);
        ex.AddMessage("The object is not in the ROR so it cannot be Run.");
        throw ex;
      }
      
      Object[] lArgumentList = new Object[2];
      lArgumentList[0] = mTParam1;
      // After this point a second call would pass null as the first argument.
      mTParam1 = null; //Free up the memory.
      lArgumentList[1] = lTParam2;
      return lArgumentList;
    }
    
    @Override
    public Class<?>[] GetParameterTypes() throws DiagnosticException {
      Class<?>[] lParameterTypes = new Class[2];
      lParameterTypes[0] = mTParam1Class;
      lParameterTypes[1] = mTParam2Class;
      return lParameterTypes;
    }
    
    public static <TMultiton extends Multiton, TParam1 extends Serializable, TParam2 extends Multiton> void RunCommand(ConnectionWrapperManaged iConnectionWrapper, OOB_ENUM iOOB, TParam1 iTParam1, Class<TParam1> iTParam1Class, TParam2 iTParam2, Class<TParam2> iTParam2Class, String iCurrentMethodName, String iRemotableName, String iROID) throws DiagnosticException {
      assert iConnectionWrapper != null;
      assert iTParam1 != null;
      assert iTParam1Class != null;
      assert iTParam2 != null;
      assert iTParam2Class != null;
      assert iCurrentMethodName != null;
      assert iRemotableName != null;
      assert iROID != null;
      
      if (iConnectionWrapper.GetConnection() == null) {
        throw new ConnectionClosedException("Connection is down");
      }
      
      try {
        Command lCommand = new Command1Transient1MultitonParam<TMultiton, TParam1, TParam2>(iCurrentMethodName, iRemotableName, iROID, iTParam1, iTParam1Class, iTParam2, iTParam2Class);
        MultitonVoidAbstract.DoIt(iConnectionWrapper, iOOB, lCommand);
        return;
      } catch (DiagnosticException ex) {
        //If it is a disconnection then update the GUI.
        if (ex instanceof ConnectionClosedException || ex instanceof RemoteException) {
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
