/*
 * Reads an XML command file named by the first argument, builds a typed command from each numbered
 * Cmd element, connects once through a GUIToMHAConnector, and runs the commands in order against
 * the connector's system. A map of builders in main, keyed by command name, turns each Cmd element
 * into a Command whose constructor parses its own children. Each Run returns a Result whose XML is
 * written to that command's ResultLocation when the location is not blank. GetOnError decides
 * whether a DiagnosticException from a command ends the run or lets the next command start. Every
 * command is parsed before the connection is opened, and a Cleaner releases the connector and
 * connection in a finally block.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mautils.utilities.cleaner.Cleaner;
import com.ralrerix.tools.mautils.utilities.cleaner.ICleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.crypto.CryptoUtils;
import com.ralrerix.tools.mcdgnstc.baseobjects.crypto.EnumCipher;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionInfo;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication.Authentication;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication.SystemNodeAuthentication;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.HealthCenterConnectors;
import com.ralrerix.tools.mcdgnstc.pluginapi.Strings;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.Node;

public class HCCmdLineClient {

    /**
     * Registered in main under the text AddAgent; New passes the whole CmdN element to the command
     * constructor, which reads the children itself.
     */
    private static class AddAgentCommandBuilder implements CommandBuilder<AddAgentCommand> {
        @Override
        public String GetName() {
            return "AddAgent";
        }
        @Override
        public AddAgentCommand New(Node iNode) throws DiagnosticException {
            return new AddAgentCommand(iNode);
        }
    }
    protected static class AddAgentResult implements Result {
        public final ConnectionInfo mResultingConnectionInfo;
        public AddAgentResult(ConnectionInfo iResultingConnectionInfo) {
            mResultingConnectionInfo = iResultingConnectionInfo;
        }
        /**
         * Serializes the connection returned by AddAgent as one ConnectionInfo element; any
         * direction other than DOWN_CONNECTION is written as Up, while on input only the text Up
         * gives an up connection.
         */
        public String GetXMLResult() {
            StringBuffer lSB = new StringBuffer();

            lSB.append("<ConnectionInfo>");

            lSB.append("<Address>");
            lSB.append(mResultingConnectionInfo.mAddress.toString());
            lSB.append("</Address>");

            lSB.append("<ConnectionDirection>");
            ConnectionInfo.CONNECTION_DIRECTION lConnectionDirection = mResultingConnectionInfo.GetConnectionDirection();
            if (lConnectionDirection == ConnectionInfo.CONNECTION_DIRECTION.DOWN_CONNECTION) {
                lSB.append("Down");
            }
            else {
                lSB.append("Up");
            }
            lSB.append("</ConnectionDirection>");

            lSB.append("<NodeName>");
            lSB.append(mResultingConnectionInfo.GetNodeName());
            lSB.append("</NodeName>");

            lSB.append("<Port>");
            lSB.append(mResultingConnectionInfo.GetPort());
            lSB.append("</Port>");

            lSB.append("</ConnectionInfo>");

            return lSB.toString();
        }
    }
    private static class AddAgentCommand implements Command<AddAgentResult> {
        public final String mUpperNodeName;
        public final ConnectionInfo mConnectionInfo;
        public final Command.ON_ERROR mOnError;
        public final String mResultLocation;
        /**
         * Reads UpperNode, then a ConnectionInfo element holding Address, Port, Direction and
         * AccessCode, then OnError and ResultLocation; each child is expected to exist, since its
         * text is read without a null check.
         */
        public AddAgentCommand(Node iAddAgentCommandNode) throws DiagnosticException {
            Node lUpperNodeNode = XMLHelpers.GetNodeByName(iAddAgentCommandNode.getChildNodes(), "UpperNode");
            mUpperNodeName = lUpperNodeNode.getTextContent();
            Node lConnectionInfoNode = XMLHelpers.GetNodeByName(iAddAgentCommandNode.getChildNodes(), "ConnectionInfo");
            Node lAddressNode = XMLHelpers.GetNodeByName(lConnectionInfoNode.getChildNodes(), "Address");
            String lAddress = lAddressNode.getTextContent();
            Node lPortNode = XMLHelpers.GetNodeByName(lConnectionInfoNode.getChildNodes(), "Port");
            // Port text goes straight to Integer.parseInt, so surrounding whitespace or non-digits
            // throw NumberFormatException; main handles only DiagnosticException, so this ends the
            // program after the cleaner runs.
            int lPort = Integer.parseInt(lPortNode.getTextContent());
            Node lDirectionNode = XMLHelpers.GetNodeByName(lConnectionInfoNode.getChildNodes(), "Direction");
            String lDirectionString = lDirectionNode.getTextContent();
            // Only the text Up, in any case, selects an up connection; Down, an empty value or any
            // other text gives DOWN_CONNECTION.
            ConnectionInfo.CONNECTION_DIRECTION lDirection = lDirectionString.equalsIgnoreCase("Up") ? ConnectionInfo.CONNECTION_DIRECTION.UP_CONNECTION : ConnectionInfo.CONNECTION_DIRECTION.DOWN_CONNECTION;
            Node lAccessCodeNode = XMLHelpers.GetNodeByName(lConnectionInfoNode.getChildNodes(), "AccessCode");
            String lAccessCode = lAccessCodeNode.getTextContent();
            // The access code travels inside the ConnectionInfo as a SystemNodeAuthentication,
            // which is what AddAgent receives.
            Authentication lAuthentication = new SystemNodeAuthentication(lAccessCode);
            mConnectionInfo = new ConnectionInfo(lAddress, lPort, lDirection, lAuthentication);
            Node lOnErrorNode = XMLHelpers.GetNodeByName(iAddAgentCommandNode.getChildNodes(), "OnError");
            String lOnError = lOnErrorNode.getTextContent();
            // Every command uses the same rule: only Continue, ignoring case, lets main go on
            // after this command fails; any other text, empty included, stops the run.
            if (lOnError.equalsIgnoreCase("Continue")) {
                mOnError = Command.ON_ERROR.CONTINUE;
            }
            else {
                mOnError = Command.ON_ERROR.EXIT;
            }
            Node lResultLocationNode = XMLHelpers.GetNodeByName(iAddAgentCommandNode.getChildNodes(), "ResultLocation");
            // A blank location tells main not to write this command's result anywhere.
            mResultLocation = lResultLocationNode.getTextContent();
        }
        public String GetName() {
            return "AddAgent";
        }
        /**
         * Delegates to System.AddAgent under the named upper node and wraps the ConnectionInfo it
         * returns; a DiagnosticException passes up to main's OnError handling.
         */
        public AddAgentResult Run(com.ralrerix.tools.mcdgnstc.pluginapi.System iSystem) throws DiagnosticException {
            AddAgentResult lAddAgentResult = new AddAgentResult(iSystem.AddAgent(mUpperNodeName, mConnectionInfo));
            return lAddAgentResult;
        }
        public ON_ERROR GetOnError() {
            return mOnError;
        }
        public String GetResultLocation() {
            return mResultLocation;
        }
    }

    /**
     * Registered under MaintenanceMode; like the other builders, New only hands the element to the
     * command constructor.
     */
    private static class MaintenanceModeCommandBuilder implements CommandBuilder<MaintenanceModeCommand> {
        @Override
        public String GetName() {
            return "MaintenanceMode";
        }
        @Override
        public MaintenanceModeCommand New(Node iNode) throws DiagnosticException {
            return new MaintenanceModeCommand(iNode);
        }
    }
    protected static class MaintenanceModeResult implements Result {
        public final com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates mResultingMachineLevelAlertPause;
        public MaintenanceModeResult(com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates iResultingMachineLevelAlertPause) {
            mResultingMachineLevelAlertPause = iResultingMachineLevelAlertPause;
        }
        /**
         * Writes one PauseState per entry in mMLAPStates, with On only for ONOFF.On and Off
         * otherwise; an Error child appears only when that node's state carries an exception, so
         * per-node failures are reported in the XML rather than thrown.
         */
        public String GetXMLResult() {
            StringBuffer lSB = new StringBuffer();

            lSB.append("<PauseStates>");

            for (com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseState lMLAPS : mResultingMachineLevelAlertPause.mMLAPStates) {
                lSB.append("<PauseState>");
                lSB.append("<NodeName>");
                lSB.append(lMLAPS.mNodeName);
                lSB.append("</NodeName>");
                lSB.append("<State>");
                lSB.append(lMLAPS.mOnOff == com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseState.ONOFF.On ? "On" : "Off");
                lSB.append("</State>");
                if (lMLAPS.mDiagnosticException != null) {
                    lSB.append("<Error>");
                    lSB.append(lMLAPS.mDiagnosticException.getLocalizedMessage());
                    lSB.append("</Error>");
                }
                lSB.append("</PauseState>");
            }

            lSB.append("</PauseStates>");

            return lSB.toString();
        }
    }
    private static class MaintenanceModeCommand implements Command<MaintenanceModeResult> {
        enum MODE {
            PAUSE,
            RESUME
        }
        public final MODE mMode;
        public final Strings mNodeNames;
        public final Command.ON_ERROR mOnError;
        public final String mResultLocation;
        public MaintenanceModeCommand(Node iMaintenanceModeCommandNode) throws DiagnosticException {
            Node lModeNode = XMLHelpers.GetNodeByName(iMaintenanceModeCommandNode.getChildNodes(), "Mode");
            String lModeString = lModeNode.getTextContent();
            // Only Pause, in any case, pauses; every other value, including an empty one, resumes.
            if (lModeString.equalsIgnoreCase("Pause")) {
                mMode = MODE.PAUSE;
            }
            else {
                mMode = MODE.RESUME;
            }
            Node lNodeNamesNode = XMLHelpers.GetNodeByName(iMaintenanceModeCommandNode.getChildNodes(), "NodeNames");
            String lNodeNamesString = lNodeNamesNode.getTextContent();
            // Splits on semicolons and commas without trimming or dropping blanks: "a; b,,c" gives
            // a, " b", an empty name and c, and an empty NodeNames element gives one empty name,
            // all passed to the system as they are. String.split drops only trailing empty pieces.
            String lNodeNamesArray[] = lNodeNamesString.split("[;,]");
            mNodeNames = new Strings();
            for (String lNodeName : lNodeNamesArray) {
                mNodeNames.AddString(lNodeName);
            }
            Node lOnErrorNode = XMLHelpers.GetNodeByName(iMaintenanceModeCommandNode.getChildNodes(), "OnError");
            String lOnError = lOnErrorNode.getTextContent();
            if (lOnError.equalsIgnoreCase("Continue")) {
                mOnError = Command.ON_ERROR.CONTINUE;
            }
            else {
                mOnError = Command.ON_ERROR.EXIT;
            }
            Node lResultLocationNode = XMLHelpers.GetNodeByName(iMaintenanceModeCommandNode.getChildNodes(), "ResultLocation");
            mResultLocation = lResultLocationNode.getTextContent();
        }
        public String GetName() {
            return "MaintenanceMode";
        }
        /**
         * Both branches pass the same node list; the returned pause states become the result
         * whichever way the mode went.
         */
        public MaintenanceModeResult Run(com.ralrerix.tools.mcdgnstc.pluginapi.System iSystem) throws DiagnosticException {
            MaintenanceModeResult lMaintenanceModeResult = null;
            if (mMode == MODE.PAUSE) {
                lMaintenanceModeResult = new MaintenanceModeResult(iSystem.MachineLevelAlertPause(mNodeNames));
            }
            else {
                lMaintenanceModeResult = new MaintenanceModeResult(iSystem.MachineLevelAlertResume(mNodeNames));
            }
            return lMaintenanceModeResult;
        }
        public ON_ERROR GetOnError() {
            return mOnError;
        }
        public String GetResultLocation() {
            return mResultLocation;
        }
    }

    private static class FrameworkVersionCommandBuilder implements CommandBuilder<FrameworkVersionCommand> {
        @Override
        public String GetName() {
            return "FrameworkVersion";
        }
        @Override
        public FrameworkVersionCommand New(Node iNode) throws DiagnosticException {
            return new FrameworkVersionCommand(iNode);
        }
    }
    protected static class FrameworkVersionResult implements Result {
        public final String mXML;
        public FrameworkVersionResult(String iXML) {
            mXML = iXML;
        }
        public String GetXMLResult() {
            return mXML;
        }
    }
    private static class FrameworkVersionCommand implements Command<FrameworkVersionResult> {
        public final Strings mNodeNames;
        public final Command.ON_ERROR mOnError;
        public final String mResultLocation;
        public FrameworkVersionCommand(Node iFrameworkVersionCommandNode) throws DiagnosticException {
            Node lNodeNamesNode = XMLHelpers.GetNodeByName(iFrameworkVersionCommandNode.getChildNodes(), "NodeNames");
            String lNodeNamesString = lNodeNamesNode.getTextContent();
            String lNodeNamesArray[] = lNodeNamesString.split("[;,]");
            mNodeNames = new Strings();
            for (String lNodeName : lNodeNamesArray) {
                // Each piece is trimmed and blanks are skipped, so " a ;; b," yields a and b, and
                // an empty element yields no names at all, which Run treats as every machine.
                if (!lNodeName.trim().isEmpty()) {
                    mNodeNames.AddString(lNodeName.trim());
                }
            }
            Node lOnErrorNode = XMLHelpers.GetNodeByName(iFrameworkVersionCommandNode.getChildNodes(), "OnError");
            String lOnError = lOnErrorNode.getTextContent();
            if (lOnError.equalsIgnoreCase("Continue")) {
                mOnError = Command.ON_ERROR.CONTINUE;
            }
            else {
                mOnError = Command.ON_ERROR.EXIT;
            }
            Node lResultLocationNode = XMLHelpers.GetNodeByName(iFrameworkVersionCommandNode.getChildNodes(), "ResultLocation");
            mResultLocation = lResultLocationNode.getTextContent();
        }
        public String GetName() {
            return "FrameworkVersion";
        }
        public FrameworkVersionResult Run(com.ralrerix.tools.mcdgnstc.pluginapi.System iSystem) throws DiagnosticException {
            // The machine names are added to this command's own mNodeNames, so a second Run on the
            // same object reuses that list instead of querying again.
            if (mNodeNames.GetCollection().size() == 0) {
                Collection<String> lAllMachineNames = iSystem.GetAllMachineNames();
                for (String lNodeName : lAllMachineNames) {
                    mNodeNames.AddString(lNodeName);
                }
            }

            StringBuffer lSB = new StringBuffer();

            lSB.append("<Versions>");

            // UpdateFrameworkVersion returns an XML fragment per node that is concatenated as is;
            // a DiagnosticException for any node ends the command, and the fragments built so far
            // are discarded with the local buffer.
            for (String lNodeName : mNodeNames.GetCollection()) {
                String lXML = iSystem.UpdateFrameworkVersion(lNodeName);
                lSB.append(lXML);
            }

            lSB.append("</Versions>");

            return new FrameworkVersionResult(lSB.toString());
        }
        public ON_ERROR GetOnError() {
            return mOnError;
        }
        public String GetResultLocation() {
            return mResultLocation;
        }
    }

    private static class UpdateFrameworkCommandBuilder implements CommandBuilder<UpdateFrameworkCommand> {
        @Override
        public String GetName() {
            return "UpdateFramework";
        }
        @Override
        public UpdateFrameworkCommand New(Node iNode) throws DiagnosticException {
            return new UpdateFrameworkCommand(iNode);
        }
    }
    protected static class UpdateFrameworkResult implements Result {
        public final String mXML;
        public UpdateFrameworkResult(String iXML) {
            mXML = iXML;
        }
        public String GetXMLResult() {
            return mXML;
        }
    }
    private static class UpdateFrameworkCommand implements Command<UpdateFrameworkResult> {
        public final Strings mNodeNames;
        public final String mFileName;
        public final Command.ON_ERROR mOnError;
        public final String mResultLocation;
        public UpdateFrameworkCommand(Node iUpdateFrameworkCommandNode) throws DiagnosticException {
            Node lNodeNamesNode = XMLHelpers.GetNodeByName(iUpdateFrameworkCommandNode.getChildNodes(), "NodeNames");
            String lNodeNamesString = lNodeNamesNode.getTextContent();
            String lNodeNamesArray[] = lNodeNamesString.split("[;,]");
            mNodeNames = new Strings();
            for (String lNodeName : lNodeNamesArray) {
                // Trimmed and blank-free as in FrameworkVersion, so an empty NodeNames element
                // leaves the list empty and Run falls back to every machine.
                if (!lNodeName.trim().isEmpty()) {
                    mNodeNames.AddString(lNodeName.trim());
                }
            }
            Node lFileNameNode = XMLHelpers.GetNodeByName(iUpdateFrameworkCommandNode.getChildNodes(), "FileName");
            // The local path of the file streamed to each node; it is checked only when Chunk
            // starts, not here.
            mFileName = lFileNameNode.getTextContent();
            Node lOnErrorNode = XMLHelpers.GetNodeByName(iUpdateFrameworkCommandNode.getChildNodes(), "OnError");
            String lOnError = lOnErrorNode.getTextContent();
            if (lOnError.equalsIgnoreCase("Continue")) {
                mOnError = Command.ON_ERROR.CONTINUE;
            }
            else {
                mOnError = Command.ON_ERROR.EXIT;
            }
            Node lResultLocationNode = XMLHelpers.GetNodeByName(iUpdateFrameworkCommandNode.getChildNodes(), "ResultLocation");
            mResultLocation = lResultLocationNode.getTextContent();
        }
        public String GetName() {
            return "UpdateFramework";
        }
        /**
         * Number of bytes read from the file and sent per UpdateFrameworkChunkEx call.
         */
        public static final int DEFAULT_CHUNK_SIZE = 200000;
        /**
         * Runs start, chunks and finish against one node, and appends one result for it. A start
         * failure returns before any chunk is sent. A chunk failure is recorded by Chunk itself
         * and returns before the finish call.
         */
        private void UpdateOne(String iNodeName, StringBuilder iSB, com.ralrerix.tools.mcdgnstc.pluginapi.System iSystem) {
            System.out.println("MACHINE: " + iNodeName);
            try {
                System.out.println("Start");
                com.ralrerix.tools.mcdgnstc.pluginapi.System.ExMethodsHelper.UpdateFrameworkStartEx(iSystem, iNodeName);
            }
            catch (DiagnosticException ex) {
                ex.AddMessage("Failed to start");
                System.out.println(ex.getLocalizedMessage());
                iSB.append("<Node>");
                iSB.append("<NodeName>" + iNodeName + "</NodeName>");
                iSB.append("<Status>Failed</Status>");
                iSB.append("<Error>" + ex.getLocalizedMessage() + "</Error>");
                iSB.append("</Node>");
                return;
            }
            catch (Throwable t) {
                DiagnosticException lEx = new DiagnosticException(t);
                lEx.AddMessage("Failed to start");
                System.out.println(lEx.getLocalizedMessage());
                iSB.append("<Node>");
                iSB.append("<NodeName>" + iNodeName + "</NodeName>");
                iSB.append("<Status>Failed</Status>");
                iSB.append("<Error>" + lEx.getLocalizedMessage() + "</Error>");
                iSB.append("</Node>");
                return;
            }
            System.out.println("Chunking");
            // Chunk returns nothing, so its failure is detected by the buffer having grown: it
            // appends a failed Node element only on error, and returning here avoids a second
            // element for this node.
            int lLengthBeforeChunk = iSB.length();
            Chunk(iNodeName, iSB, iSystem);
            if (iSB.length() != lLengthBeforeChunk) {
                return;
            }
            try {
                System.out.println("Finish");
                // Success is appended only after the finish call returns, so each node ends with
                // exactly one Node element whichever step fails.
                com.ralrerix.tools.mcdgnstc.pluginapi.System.ExMethodsHelper.UpdateFrameworkFinishEx(iSystem, iNodeName);
                iSB.append("<Node>");
                iSB.append("<NodeName>" + iNodeName + "</NodeName>");
                iSB.append("<Status>Success</Status>");
                iSB.append("</Node>");
            }
            catch (DiagnosticException ex) {
                ex.AddMessage("Failed to finish");
                System.out.println(ex.getLocalizedMessage());
                iSB.append("<Node>");
                iSB.append("<NodeName>" + iNodeName + "</NodeName>");
                iSB.append("<Status>Failed</Status>");
                iSB.append("<Error>" + ex.getLocalizedMessage() + "</Error>");
                iSB.append("</Node>");
                return;
            }
            catch (Throwable t) {
                DiagnosticException lEx = new DiagnosticException(t);
                lEx.AddMessage("Failed to finish");
                System.out.println(lEx.getLocalizedMessage());
                iSB.append("<Node>");
                iSB.append("<NodeName>" + iNodeName + "</NodeName>");
                iSB.append("<Status>Failed</Status>");
                iSB.append("<Error>" + lEx.getLocalizedMessage() + "</Error>");
                iSB.append("</Node>");
                return;
            }
        }
        /**
         * Sends the whole file to one node in DEFAULT_CHUNK_SIZE pieces, reading each piece at the
         * running offset; every node gets the file again from offset zero.
         */
        private void Chunk(String iNodeName, StringBuilder iSB, com.ralrerix.tools.mcdgnstc.pluginapi.System iSystem) {
            try {
                File lFile = new File(mFileName);
                // Used only for the progress line: a 450000-byte file gives 450000 / 200000 + 1 =
                // 3, matching reads of 200000, 200000 and 50000 bytes. For a missing file
                // File.length returns 0, so 1 is printed before the existence check throws.
                int lTotalChunks = (int) (lFile.length() / DEFAULT_CHUNK_SIZE) + 1;
                System.out.println("Total Chunks: " + lTotalChunks);
                if (!lFile.exists()) {
                    throw new DiagnosticException("File does not exist: " + mFileName);
                }
                long lOffset = 0;
                // A do-while makes at least one chunk call, even for an empty file; the offset
                // grows by the bytes actually read, and the loop stops once it reaches the length
                // File.length reports at each test.
                do {
                    byte[] lChunk = StringHelpers.ReadBinaryChunkFromFile(lFile.getAbsolutePath(), lOffset, DEFAULT_CHUNK_SIZE);
                    com.ralrerix.tools.mcdgnstc.pluginapi.System.ExMethodsHelper.UpdateFrameworkChunkEx(iSystem, iNodeName, lChunk);
                    lOffset += lChunk.length;
                    System.out.print(".");
                }
                while (lOffset < lFile.length());
            }
            catch (DiagnosticException ex) {
                ex.AddMessage("Failed to chunk");
                System.out.println(ex.getLocalizedMessage());
                iSB.append("<Node>");
                iSB.append("<NodeName>" + iNodeName + "</NodeName>");
                iSB.append("<Status>Failed</Status>");
                iSB.append("<Error>" + ex.getLocalizedMessage() + "</Error>");
                iSB.append("</Node>");
                return;
            }
            catch (Throwable t) {
                DiagnosticException lEx = new DiagnosticException(t);
                lEx.AddMessage("Failed to finish");
                System.out.println(lEx.getLocalizedMessage());
                iSB.append("<Node>");
                iSB.append("<NodeName>" + iNodeName + "</NodeName>");
                iSB.append("<Status>Failed</Status>");
                iSB.append("<Error>" + lEx.getLocalizedMessage() + "</Error>");
                iSB.append("</Node>");
                return;
            }
        }
        /**
         * Builds a new Vector of the non-empty names and leaves the input untouched; Run uses it
         * only to decide whether any real name was given.
         */
        private Collection<String> RemoveEmptyStrings(Collection<String> iCollection) {
            Vector<String> lReturn = new Vector<String>();
            for (String lString : iCollection) {
                if (!lString.isEmpty()) {
                    lReturn.add(lString);
                }
            }
            return lReturn;
        }
        public UpdateFrameworkResult Run(com.ralrerix.tools.mcdgnstc.pluginapi.System iSystem) throws DiagnosticException {
            Collection<String> lCollection = RemoveEmptyStrings(mNodeNames.GetCollection());
            // With no non-empty names, the stored list is replaced by every machine name the
            // system reports.
            if (lCollection.size() == 0) {
                mNodeNames.GetCollection().clear(); // in case it contains empty strings
                Collection<String> lAllMachineNames = iSystem.GetAllMachineNames();
                for (String lNodeName : lAllMachineNames) {
                    mNodeNames.AddString(lNodeName);
                }
            }

            String lMHAName = iSystem.GetSystemNodeName();

            Vector<String> lNodesToUpdate = new Vector<String>();
            boolean lDoMHA = false;
            // The system node's own name is taken out of the list, matched ignoring case, and
            // appended once at the end, so it is updated after all others: for A, mha, B with
            // system node MHA the order is A, B, MHA. Repeats of other names are kept and updated
            // again.
            for (String lNodeName : mNodeNames.GetCollection()) {
                if (lNodeName.equalsIgnoreCase(lMHAName)) {
                    lDoMHA = true;
                }
                else {
                    lNodesToUpdate.add(lNodeName);
                }
            }
            if (lDoMHA) {
                lNodesToUpdate.add(lMHAName);
            }
            System.out.println("Updating " + lNodesToUpdate.size() + " nodes in this order:");
            for (String lNodeName : lNodesToUpdate) {
                System.out.println(lNodeName);
            }

            StringBuilder lSB = new StringBuilder();

            lSB.append("<FrameworkUpdate>");

            // UpdateOne records each failure in the buffer instead of throwing, so one node
            // failing never stops the others; Run can only throw from the name lookups above.
            for (String lNodeName : lNodesToUpdate) {
                UpdateOne(lNodeName, lSB, iSystem);
            }

            lSB.append("</FrameworkUpdate>");

            System.out.println("Done updating nodes");

            return new UpdateFrameworkResult(lSB.toString());
        }
        public ON_ERROR GetOnError() {
            return mOnError;
        }
        public String GetResultLocation() {
            return mResultLocation;
        }
    }

    private static class EncryptCommandBuilder implements CommandBuilder<EncryptCommand> {
        @Override
        public String GetName() {
            return "Encrypt";
        }
        @Override
        public EncryptCommand New(Node iNode) throws DiagnosticException {
            return new EncryptCommand(iNode);
        }
    }
    protected static class EncryptResult implements Result {
        public final String mXML;
        public EncryptResult(String iXML) {
            mXML = iXML;
        }
        public String GetXMLResult() {
            return mXML;
        }
    }
    private static class EncryptCommand implements Command<EncryptResult> {
        public final String mPlainText;
        public final Command.ON_ERROR mOnError;
        public final String mResultLocation;
        public EncryptCommand(Node iEncryptCommandNode) throws DiagnosticException {
            Node lPlainTextNode = XMLHelpers.GetNodeByName(iEncryptCommandNode.getChildNodes(), "PlainText");
            mPlainText = lPlainTextNode.getTextContent();
            Node lOnErrorNode = XMLHelpers.GetNodeByName(iEncryptCommandNode.getChildNodes(), "OnError");
            String lOnError = lOnErrorNode.getTextContent();
            if (lOnError.equalsIgnoreCase("Continue")) {
                mOnError = Command.ON_ERROR.CONTINUE;
            }
            else {
                mOnError = Command.ON_ERROR.EXIT;
            }
            Node lResultLocationNode = XMLHelpers.GetNodeByName(iEncryptCommandNode.getChildNodes(), "ResultLocation");
            mResultLocation = lResultLocationNode.getTextContent();
        }
        public String GetName() {
            return "Encrypt";
        }
        public EncryptResult Run(com.ralrerix.tools.mcdgnstc.pluginapi.System iSystem) throws DiagnosticException {
            // A CryptoUtils is built from the configuration string on each run and the text is
            // encrypted with the AES cipher choice.
            CryptoUtils lCryptoUtils = new CryptoUtils(StringUtils.getConfigString());
            String lEncrypted = lCryptoUtils.encrypt(mPlainText, EnumCipher.AES);
            // The result holds both the plain text and the encrypted form, so a file written to
            // ResultLocation contains the plain text as well.
            EncryptResult lER = new EncryptResult("<PlainText>" + mPlainText + "</PlainText><Encrypted>" + lEncrypted + "</Encrypted>");
            return lER;
        }
        public ON_ERROR GetOnError() {
            return mOnError;
        }
        public String GetResultLocation() {
            return mResultLocation;
        }
    }

    private static class RealTimeCommandBuilder implements CommandBuilder<RealTimeCommand> {
        @Override
        public String GetName() {
            return "RealTime";
        }
        @Override
        public RealTimeCommand New(Node iNode) throws DiagnosticException {
            return new RealTimeCommand(iNode);
        }
    }
    protected static class RealTimeResult implements Result {
        public final String mXML;
        public RealTimeResult(String iXML) {
            mXML = iXML;
        }
        public String GetXMLResult() {
            return mXML;
        }
    }
    private static class RealTimeCommand implements Command<RealTimeResult> {
        private enum ACTION {
            START_MONITOR,
            START_ALERT,
            STOP_ALERT
        }

        public final ACTION mAction;
        public final com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTCounterKeys mCounterKeys;
        public final Command.ON_ERROR mOnError;
        public final String mResultLocation;
        public RealTimeCommand(Node iRealTimeCommandNode) throws DiagnosticException {
            Node lActionNode = XMLHelpers.GetNodeByName(iRealTimeCommandNode.getChildNodes(), "Action");
            String lActionText = lActionNode.getTextContent();
            // StartAlert or StopAlert, ignoring case, picks that action; any other text, including
            // empty, starts monitoring.
            if (lActionText.equalsIgnoreCase("StartAlert")) {
                mAction = ACTION.START_ALERT;
            }
            else if (lActionText.equalsIgnoreCase("StopAlert")) {
                mAction = ACTION.STOP_ALERT;
            }
            else {
                mAction = ACTION.START_MONITOR;
            }
            Node lCounterNode = XMLHelpers.GetNodeByName(iRealTimeCommandNode.getChildNodes(), "Counters");
            String lCountersString = lCounterNode.getTextContent();
            String lCountersArray[] = lCountersString.split("[;,]");

            mCounterKeys = new com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTCounterKeys();
            for (String lCounter : lCountersArray) {
                if (!lCounter.trim().isEmpty()) {
                    // Each trimmed entry must split on ::: into exactly four parts, which become
                    // the four RTCounterKey constructor arguments in order; an entry with another
                    // part count, such as a:::b:::c, is dropped without an error.
                    String lCounterParts[] = lCounter.trim().split(":::");
                    if (lCounterParts.length == 4) {
                        com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTCounterKey lRTCounterKey = new com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTCounterKey(lCounterParts[0], lCounterParts[1], lCounterParts[2], lCounterParts[3]);
                        mCounterKeys.mRTCounterKeys.add(lRTCounterKey);
                    }
                }
            }

            Node lOnErrorNode = XMLHelpers.GetNodeByName(iRealTimeCommandNode.getChildNodes(), "OnError");
            String lOnError = lOnErrorNode.getTextContent();
            if (lOnError.equalsIgnoreCase("Continue")) {
                mOnError = Command.ON_ERROR.CONTINUE;
            }
            else {
                mOnError = Command.ON_ERROR.EXIT;
            }
            Node lResultLocationNode = XMLHelpers.GetNodeByName(iRealTimeCommandNode.getChildNodes(), "ResultLocation");
            mResultLocation = lResultLocationNode.getTextContent();
        }
        public String GetName() {
            return "RealTime";
        }
        public RealTimeResult Run(com.ralrerix.tools.mcdgnstc.pluginapi.System iSystem) throws DiagnosticException {
            // lRTErrors stays null for StopAlert, which returns nothing, and DisplayRTErrors then
            // reports every requested key as done; lAction supplies the element names of the
            // result.
            Collection<com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTError> lRTErrors = null;
            String lAction = "Unknown";
            try {
                switch (mAction) {
                    case START_MONITOR:
                        lAction = "StartMonitor";
                        lRTErrors = iSystem.StartRTMonitoring(mCounterKeys);
                        break;
                    case START_ALERT:
                        lAction = "StartAlert";
                        lRTErrors = iSystem.StartRTAlerting(mCounterKeys);
                        break;
                    case STOP_ALERT:
                        lAction = "StopAlert";
                        iSystem.StopRTAlerting(mCounterKeys);
                        break;
                    default:
                        break;
                }
            }
            catch (DiagnosticException ex) {
                RealTimeResult lRTR = new RealTimeResult(DisplayRTAllErrors(lAction, ex));
                return lRTR;
            }

            RealTimeResult lRTR = new RealTimeResult(DisplayRTErrors(lAction, lRTErrors));
            return lRTR;
        }
        /**
         * Wraps every requested key in a NotAction element, for example NotStartAlert, each with
         * the single exception message; with no keys the output is an empty Result element.
         */
        private String DisplayRTAllErrors(String iAction, DiagnosticException ex) {
            StringBuffer lSB = new StringBuffer();

            lSB.append("<Result>");

            if (mCounterKeys.mRTCounterKeys.size() > 0) {
                lSB.append("<Not" + iAction + ">");
                for (com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTCounterKey lRTCounterKey : mCounterKeys.mRTCounterKeys) {
                    lSB.append("<Counter>");
                    lSB.append("<Key>");
                    lSB.append(lRTCounterKey.GetKeyString());
                    lSB.append("</Key>");
                    lSB.append("<Error>");
                    lSB.append(ex.getLocalizedMessage());
                    lSB.append("</Error>");
                    lSB.append("</Counter>");
                }
                lSB.append("</Not" + iAction + ">");
            }

            lSB.append("</Result>");

            return lSB.toString();
        }
        /**
         * With a non-empty error list, keys whose entry has no exception go under the Action
         * element and the rest under NotAction with their messages; both wrappers are written even
         * if one ends up empty, and keys come from the returned list, not from mCounterKeys. A
         * null or empty list reports every requested key as done, or an empty Result when there
         * are none.
         */
        private String DisplayRTErrors(String iAction, Collection<com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTError> iRTErrors) {
            StringBuffer lSB = new StringBuffer();

            lSB.append("<Result>");

            if (iRTErrors != null && iRTErrors.size() > 0) {
                lSB.append("<" + iAction + ">");
                for (com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTError lRTError : iRTErrors) {
                    if (lRTError.mDiagnosticException == null) {
                        lSB.append("<Counter>");
                        lSB.append("<Key>");
                        lSB.append(lRTError.mRTCounterKey.GetKeyString());
                        lSB.append("</Key>");
                        lSB.append("</Counter>");
                    }
                }
                lSB.append("</" + iAction + ">");

                lSB.append("<Not" + iAction + ">");
                for (com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTError lRTError : iRTErrors) {
                    if (lRTError.mDiagnosticException != null) {
                        lSB.append("<Counter>");
                        lSB.append("<Key>");
                        lSB.append(lRTError.mRTCounterKey.GetKeyString());
                        lSB.append("</Key>");
                        lSB.append("<Error>");
                        lSB.append(lRTError.mDiagnosticException.getLocalizedMessage());
                        lSB.append("</Error>");
                        lSB.append("</Counter>");
                    }
                }
                lSB.append("</Not" + iAction + ">");

                lSB.append("</Result>");
            }
            else {
                if (mCounterKeys.mRTCounterKeys.size() > 0) {
                    lSB.append("<" + iAction + ">");
                    for (com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTCounterKey lRTCounterKey : mCounterKeys.mRTCounterKeys) {
                        lSB.append("<Counter>");
                        lSB.append("<Key>");
                        lSB.append(lRTCounterKey.GetKeyString());
                        lSB.append("</Key>");
                        lSB.append("</Counter>");
                    }
                    lSB.append("</" + iAction + ">");
                }

                lSB.append("</Result>");
            }

            return lSB.toString();
        }
        public ON_ERROR GetOnError() {
            return mOnError;
        }
        public String GetResultLocation() {
            return mResultLocation;
        }
    }

    public static void main(String[] iArgs) throws Throwable {
        // Builders are keyed by their GetName text, which must equal a command's Name element
        // exactly; neither HashMap lookup nor getTextContent trims or ignores case, so " AddAgent
        // " is an unknown command.
        HashMap<String, CommandBuilder<?>> lCommandBuilderMap = new HashMap<String, CommandBuilder<?>>();

        // add command builders here
        AddAgentCommandBuilder lAddAgentCommandBuilder = new AddAgentCommandBuilder();
        lCommandBuilderMap.put(lAddAgentCommandBuilder.GetName(), lAddAgentCommandBuilder);
        MaintenanceModeCommandBuilder lMaintenanceModeCommandBuilder = new MaintenanceModeCommandBuilder();
        lCommandBuilderMap.put(lMaintenanceModeCommandBuilder.GetName(), lMaintenanceModeCommandBuilder);
        FrameworkVersionCommandBuilder lFrameworkVersionCommandBuilder = new FrameworkVersionCommandBuilder();
        lCommandBuilderMap.put(lFrameworkVersionCommandBuilder.GetName(), lFrameworkVersionCommandBuilder);
        UpdateFrameworkCommandBuilder lUpdateFrameworkCommandBuilder = new UpdateFrameworkCommandBuilder();
        lCommandBuilderMap.put(lUpdateFrameworkCommandBuilder.GetName(), lUpdateFrameworkCommandBuilder);
        EncryptCommandBuilder lEncryptCommandBuilder = new EncryptCommandBuilder();
        lCommandBuilderMap.put(lEncryptCommandBuilder.GetName(), lEncryptCommandBuilder);
        RealTimeCommandBuilder lRealTimeCommandBuilder = new RealTimeCommandBuilder();
        lCommandBuilderMap.put(lRealTimeCommandBuilder.GetName(), lRealTimeCommandBuilder);

        // The cleaner collects the connector and connection as they are created, so the finally
        // block releases whatever was opened, whether main ends by early return, success or
        // exception.
        ICleaner lCleaner = new Cleaner();

        try {
            System.out.println("Processing command-line");
            // A missing first argument throws a DiagnosticException here, reported by the outer
            // catch after the resolver has already printed the message.
            CommandLineResolver lCLR = new CommandLineResolver(iArgs);

            // read the XML file
            System.out.println("Reading XML File");
            String lXML = StringHelpers.ReadStringFromFile(lCLR.mXMLFileName);
            Node lRootNode = XMLHelpers.GetRootNode(lXML);
            // <Setup> tag
            Node lSetupNode = XMLHelpers.GetNodeByName(lRootNode.getChildNodes(), "Setup");
            // A missing Setup or MHA element prints a message and returns without the Failed line;
            // the finally block still runs.
            if (lSetupNode == null) {
                System.out.println("XML File is missing the 'Setup' node");
                return;
            }
            SetupInfo lSetupInfo = new SetupInfo(lSetupNode);
            // <MHA> tag
            Node lMHAInfoNode = XMLHelpers.GetNodeByName(lRootNode.getChildNodes(), "MHA");
            if (lMHAInfoNode == null) {
                System.out.println("XML File is missing the 'MHA' node");
                return;
            }
            MHAInfo lMHAInfo = new MHAInfo(lMHAInfoNode);

            Vector<Command<?>> lCommands = new Vector<Command<?>>();
            int i = 0;
            // Commands are read from Cmd0, Cmd1 and onward, stopping at the first missing index,
            // so Cmd0, Cmd1, Cmd3 loads only two commands. All are built before connecting, so a
            // malformed command ends the run with nothing executed.
            while (true) {
                // <CmdX> tag
                String lNodeName = "Cmd" + i++;
                Node lNode = XMLHelpers.GetNodeByName(lRootNode.getChildNodes(), lNodeName);
                if (lNode == null) {
                    break;
                }
                // <Name> tag
                Node lNameNode = XMLHelpers.GetNodeByName(lNode.getChildNodes(), "Name");
                if (lNameNode == null) {
                    System.out.println("XML File is missing the '" + lNodeName + " | Name' node");
                    throw (new DiagnosticException("XML File is missing the '" + lNodeName + " | Name' node"));
                }
                String lName = lNameNode.getTextContent();
                CommandBuilder<?> lCommandBuilder = lCommandBuilderMap.get(lName);
                if (lCommandBuilder == null) {
                    System.out.println("Unknown command in '" + lNodeName + " | Name' node: " + lName);
                    throw (new DiagnosticException("Unknown command in '" + lNodeName + " | Name' node: " + lName));
                }
                // The builder parses the element now, so a missing Name, an unknown name or a
                // constructor error leaves main through the same outer catch.
                lCommands.add((Command<?>) lCommandBuilder.New(lNode));
            }

            System.out.println("Initializing");
            // The connector is built from the Setup values and connected with the MHA address,
            // port and access code; commands run against the connector's GetSystem, and the
            // connection object is used here only to register it with the cleaner.
            HealthCenterConnectors.GUIToMHAConnector lGUIToMHAConnector = new HealthCenterConnectors.GUIToMHAConnector(lSetupInfo.mGUIName, lSetupInfo.mWorkingPath);
            lCleaner.Add(lGUIToMHAConnector);

            System.out.println("Connecting");
            HealthCenterConnectors.GUIToMHAConnector.GUIToMHAConnection lConnection = lGUIToMHAConnector.Connect(lMHAInfo.mAddress, lMHAInfo.mPort, lMHAInfo.mAccessCode);
            lCleaner.Add(lConnection);

            System.out.println("Executing commands");
            for (Command<?> lCommand : lCommands) {
                System.out.println("Executing command: " + lCommand.GetName());
                try {
                    // Result XML is written only when the location has non-blank text.
                    Result lResult = (Result) lCommand.Run(lGUIToMHAConnector.GetSystem());
                    if (!lCommand.GetResultLocation().trim().isEmpty()) {
                        StringHelpers.WriteStringToFile(lCommand.GetResultLocation(), lResult.GetXMLResult(), false);
                    }
                } catch (DiagnosticException ex) {
                    System.out.println("Error in command: " + lCommand.GetName());
                    System.out.println(ex.getLocalizedMessage());
                    if (lCommand.GetOnError() == Command.ON_ERROR.EXIT) {
                        System.out.println("Exiting");
                        throw ex;
                    }
                    else {
                        System.out.println("Continuing");
                    }
                }
            }
            System.out.println("Done - Success");
        }
        catch (DiagnosticException ex) {
            System.out.println("Failed: " + ex.getLocalizedMessage());
        }
        finally {
            lCleaner.Clean();
        }
    }

    /**
     * Reads GUIName and WorkingPath from Setup, failing with a message that names the missing
     * element; both values feed the GUIToMHAConnector constructor.
     */
    private static class SetupInfo {
        public final String mGUIName;
        public final String mWorkingPath;
        public SetupInfo(Node iSetupNode) throws DiagnosticException {
            Node lGUINameNode = XMLHelpers.GetNodeByName(iSetupNode.getChildNodes(), "GUIName");
            if (lGUINameNode == null) {
                System.out.println("XML File is missing the 'Setup | GUIName' node");
                throw (new DiagnosticException("XML File is missing the 'Setup | GUIName' node"));
            }
            mGUIName = lGUINameNode.getTextContent();

            Node lWorkingPathNode = XMLHelpers.GetNodeByName(iSetupNode.getChildNodes(), "WorkingPath");
            if (lWorkingPathNode == null) {
                System.out.println("XML File is missing the 'Setup | WorkingPath' node");
                throw (new DiagnosticException("XML File is missing the 'Setup | WorkingPath' node"));
            }
            mWorkingPath = lWorkingPathNode.getTextContent();
        }
    }

    /**
     * Reads Address, Port and AccessCode from MHA, each required; Port must be plain decimal text,
     * or Integer.parseInt throws NumberFormatException rather than DiagnosticException.
     */
    private static class MHAInfo {
        public final String mAddress;
        public final int mPort;
        public final String mAccessCode;
        public MHAInfo(Node iMHAInfoNode) throws DiagnosticException {
            Node lAddressNode = XMLHelpers.GetNodeByName(iMHAInfoNode.getChildNodes(), "Address");
            if (lAddressNode == null) {
                System.out.println("XML File is missing the 'MHA | Address' node");
                throw (new DiagnosticException("XML File is missing the 'MHA | Address' node"));
            }
            mAddress = lAddressNode.getTextContent();

            Node lPortNode = XMLHelpers.GetNodeByName(iMHAInfoNode.getChildNodes(), "Port");
            if (lPortNode == null) {
                System.out.println("XML File is missing the 'MHA | Port' node");
                throw (new DiagnosticException("XML File is missing the 'MHA | Port' node"));
            }
            mPort = Integer.parseInt(lPortNode.getTextContent());

            Node lAccessCodeNode = XMLHelpers.GetNodeByName(iMHAInfoNode.getChildNodes(), "AccessCode");
            if (lAccessCodeNode == null) {
                System.out.println("XML File is missing the 'MHA | AccessCode' node");
                throw (new DiagnosticException("XML File is missing the 'MHA | AccessCode' node"));
            }
            mAccessCode = lAccessCodeNode.getTextContent();
        }
    }

    /**
     * A command parses its element when built and is then run once by main; GetResultLocation is
     * read after a successful Run and GetOnError after a failed one.
     */
    private interface Command<T extends Result> {
        public enum ON_ERROR {
            EXIT,
            CONTINUE
        }
        public String GetName();
        public T Run(com.ralrerix.tools.mcdgnstc.pluginapi.System iSystem) throws DiagnosticException;
        public ON_ERROR GetOnError();
        public String GetResultLocation();
    }

    /**
     * GetName must equal the command's Name text for main's map to find this builder.
     */
    private interface CommandBuilder<T extends Command<?>> {
        public String GetName();
        public T New(Node iNode) throws DiagnosticException;
    }

    /**
     * The returned XML is a fragment with no declaration; each command picks its own top element,
     * and Encrypt returns two sibling elements.
     */
    private interface Result {
        public String GetXMLResult();
    }

    /**
     * Only argument zero is used, as the path of the XML command file; any further arguments are
     * ignored.
     */
    public static class CommandLineResolver {
        private final String[] mArgs;
        final int INDEX_XMLFILENAME = 0;
        public final String mXMLFileName;

        public CommandLineResolver(String[] iArgs) throws DiagnosticException {
            mArgs = iArgs;

            // process the command-line
            mXMLFileName = GetXMLFileName();
            System.out.println("    XML File Name = " + mXMLFileName);
        }

        /**
         * Passes when the array reaches the index and that entry is non-null; otherwise prints the
         * message and throws it.
         */
        private void ValidateIndex(int iIndex, String iErrorMessage) throws DiagnosticException {
            if ((mArgs.length > iIndex) && (mArgs[iIndex] != null)) {
                return;
            }
            System.out.println(iErrorMessage);
            throw (new DiagnosticException(iErrorMessage));
        }

        private String GetXMLFileName() throws DiagnosticException {
            ValidateIndex(INDEX_XMLFILENAME, "You must specify the XML File Name");
            return mArgs[INDEX_XMLFILENAME];
        }
    }
}
