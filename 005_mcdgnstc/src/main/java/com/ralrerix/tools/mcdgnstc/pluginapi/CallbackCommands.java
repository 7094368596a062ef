/*
 * Sends serializable commands to a named end node and runs them there. Send serializes a command
 * to a string, stores it in ObserverLevels under the target node's name and passes those levels to
 * the callback's Update. On the receiving end, RunOnEndNode deserializes the string and runs it
 * against the local System when it is a CallbackCommand. Two commands are defined here: one
 * registers an agent, and one raises a node-down alert.
 */
package com.ralrerix.tools.mcdgnstc.pluginapi;

import com.ralrerix.tools.mcdgnstc.baseobjects.StringHelpers;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionInfo;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

public class CallbackCommands {
  public static void Send(CallbackCommand iCallbackCommand, String iEndNodeWhereToRun) throws DiagnosticException {
    ObserverLevels lLevels = new ObserverLevels();
    String lValue = StringHelpers.SerializeToString(iCallbackCommand);
    // The target node name is the key and the serialized command is the value.
    lLevels.Add(iEndNodeWhereToRun, lValue);
    CallbackFactory.Get().Update(lLevels);
  }

  public static void RunOnEndNode(String iSerializedCallbackCommand) throws DiagnosticException {
    Serializable lSerializable = StringHelpers.DeSerializeFromString(iSerializedCallbackCommand);
    // Any deserialized value that is not a CallbackCommand is ignored without an error.
    if (lSerializable instanceof CallbackCommand) {
      CallbackCommand lCallbackCommand = (CallbackCommand )lSerializable;
      lCallbackCommand.RunOnEndNode();
    }
  }

  @SuppressWarnings("serial")
  public abstract static class CallbackCommand implements Serializable {
    private static final long serialVersionUID = 1;

    public void RunOnEndNode() {
      // System here resolves to this package's own System type, which shadows java.lang.System.
      final System lSystem = SystemFactory.GetSystem();
      try {
        // A DiagnosticException thrown by RunRaw is caught and dropped here, so it never reaches
        // RunOnEndNode's caller.
        RunRaw(lSystem);
      }
      catch (DiagnosticException ex) {
      }
    }

    public abstract void RunRaw(System iSystem) throws DiagnosticException ;
  }

  @SuppressWarnings("serial")
  public static class AddAgentCommand extends CallbackCommand {
    private static final long serialVersionUID = 1;
    private final String mNodeName;
    private final ConnectionInfo mConnectionInfo;

    public AddAgentCommand(String iNodeName, ConnectionInfo iConnectionInfo) {
      mNodeName = iNodeName;
      mConnectionInfo = iConnectionInfo;
    }

    @Override
    public void RunRaw(System iSystem) throws DiagnosticException {
      if (iSystem == null) throw new DiagnosticException("mSystem is null");
      iSystem.AddAgent(mNodeName, mConnectionInfo);
    }
  }

  @SuppressWarnings("serial")
  public static class ConnectionDownCommand extends CallbackCommand {
    private static final long serialVersionUID = 1;
    private final String mDownNodeName;

    public ConnectionDownCommand(String iDownNodeName) {
      mDownNodeName = iDownNodeName;
    }

    /**
     * Builds the counter definition used to key the node-down alert, under the local system's node
     * name with the category "System" and the name "NodeDown", in alerting mode.
     */
    public static RTObjects.RTCounterDef GetRTCounterDef(System iSystem) throws DiagnosticException {
      RTObjects.RTCounterKey lRTCounterKey = new RTObjects.RTCounterKey(iSystem.GetSystemNodeName(), "System", "", "NodeDown");
      RTObjects.RTCounterDef lRTCounterDef = new RTObjects.RTCounterDef(lRTCounterKey, "String", RTObjects.RTCounterDef.ALERTING_MODE_MASK);
      return lRTCounterDef;
    }

    @Override
    public void RunRaw(System iSystem) throws DiagnosticException {
      if (iSystem == null) throw new DiagnosticException("mSystem is null");

      // The time is taken before the topology lookups, so the alert carries the moment handling
      // started.
      Date lNowGMT = new Date();

      Topology lGlobalTopology = iSystem.GetGlobalTopology();
      String lUpperNodeName = iSystem.GetSystemNodeName();
      // When the down node is this system itself, its own name is kept as the upper end; otherwise
      // the parent comes from the global topology, and a node missing from the topology ends the
      // command with no alert.
      if (!lUpperNodeName.equalsIgnoreCase(mDownNodeName)) {
        Topology.Node lNode = lGlobalTopology.GetNodeByName(mDownNodeName);
        if (lNode == null) {
          return;
        }

        lUpperNodeName = lNode.mUpperNodeName;
      }

      StringBuffer lOutput = new StringBuffer();
      lOutput.append("The connection from " + lUpperNodeName + " to " + mDownNodeName + " went down.");
      StringBuffer lSubNodes = new StringBuffer();
      Collection<String> lSubNodeNames = lGlobalTopology.GetAllSubNodeNames(mDownNodeName);
      // Stays true only when there are no subnodes, so it also decides whether the unreachable
      // line is added; for subnodes A and B the list reads "A, B".
      boolean lFirstTime = true;
      for (String lSubNodeName : lSubNodeNames) {
        if (!lFirstTime) {
          lSubNodes.append(", ");
        }
        else {
          lFirstTime = false;
        }

        lSubNodes.append(lSubNodeName);
      }

      if (!lFirstTime) {
        lOutput.append("\r\nThe following subnode(s) are now unreachable: " + lSubNodes);
      }

      RTObjects.RTCounterDef lRTCounterDef = GetRTCounterDef(iSystem);

      // The alert pairs the counter key with the start time, the composed message and an empty
      // final field.
      RTObjects.RTAlertingValue lRTAlertingValue = new RTObjects.RTAlertingValue(lRTCounterDef.mRTCounterKey, lNowGMT, lOutput.toString(), "");
      iSystem.SendNodeDownAlert(lRTAlertingValue);
    }
  }
}
