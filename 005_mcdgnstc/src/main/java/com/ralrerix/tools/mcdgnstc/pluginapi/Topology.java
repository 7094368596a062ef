/*
 * Keeps a tree of named nodes, each holding its ConnectionInfo, plus flat indexes from node name
 * to node so any node can be found without walking the tree. Add, Remove, ChangeNodeAccessCode and
 * ResetCaseRetainedName change the tree and then call Persist, which writes only the root Node to
 * "Topology.persistence" under the repository path. Restore reads that file back as a detached
 * root that the caller can hand to Fill. Route queries walk the children maps depth first. With a
 * null repository path nothing is written or read.
 */
package com.ralrerix.tools.mcdgnstc.pluginapi;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.StringHelpers;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionInfo;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication.AgentAuthentication;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication.Authentication;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication.NullAuthentication;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.IPAddress;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.HashMap_StringCaseRetained;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class Topology implements Serializable {
    private static final long serialVersionUID = 1L;
    private Node mRoot;
    /**
     * mNodes and mNodesCR index every node in the tree by name; each mutator updates both, and
     * lookups in this class read only mNodesCR.
     */
    private HashMap<String, Node> mNodes;
    private HashMap_StringCaseRetained<Node> mNodesCR;
    /**
     * Being transient, this is null after deserialization, which turns Persist into a no-op and
     * makes Restore return a bare root copy.
     */
    final public transient String mRepositoryPath;


    // A node of the topology tree with its direct sub nodes.
    static public class Node implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Name of the parent node; the root uses "". Topology.Restore rewrites it for the root's
         * direct children.
         */
        public String mUpperNodeName;
        public ConnectionInfo mConnectionInfo;
        /**
         * Direct children keyed by node name, kept in step with mSubNodesCR; the traversals in
         * this file iterate mSubNodesCR.
         */
        private final HashMap<String, Node> mSubNodes;
        private HashMap_StringCaseRetained<Node> mSubNodesCR;


        /**
         * Private, so only this file builds nodes; a new node starts with no children and must
         * have connection info (asserted).
         */
        private Node(String iUpperNodeName, ConnectionInfo iConnectionInfo) {
            assert iConnectionInfo != null;
            mUpperNodeName = iUpperNodeName;
            mConnectionInfo = iConnectionInfo;
            mSubNodes = new HashMap<>();
            mSubNodesCR = new HashMap_StringCaseRetained<>();
        }


        public Collection<String> GetDirectSubNodeNames() {
            return mSubNodesCR.keySet();
        }

         
        public Node GetDirectSubNodeByName(String iNodeName) {
            return mSubNodesCR.get(iNodeName);
        }


        /**
         * Searches this node and its whole subtree, so it is also true for the node's own name.
         */
        public boolean SubNodeExists(String iNodeName) {
            return rSubNodeExists(iNodeName, this);
        }


        /**
         * Depth-first, comparing names without regard to case, and stops at the first match.
         */
        private boolean rSubNodeExists(String iNodeNameToFind, Node iNode) {
            if( iNode.mConnectionInfo.GetNodeName().equalsIgnoreCase(iNodeNameToFind) )
                return true;
            else {
                for (Node lSubNode : iNode.mSubNodesCR.values())
                    if( rSubNodeExists(iNodeNameToFind, lSubNode) )
                        return true;
            }
            return false;
        }


        /**
         * Returns null when no persisted file exists, so callers can fall back to a fresh root.
         */
        private static Node Restore(String iRepositoryPath) throws DiagnosticException {
            assert iRepositoryPath != null;
            String lFileName = StringHelpers.CombinePaths(iRepositoryPath, "Topology.persistence");
            if( !StringHelpers.DoesFileOrDirectoryExist(lFileName) )
                return null;
            return (Node) StringHelpers.Restore(lFileName);
        }


        /**
         * Writes to the same file name that Restore reads.
         */
        private void Persist(String iRepositoryPath) throws DiagnosticException {
            assert iRepositoryPath != null;
            String lFileName = StringHelpers.CombinePaths(iRepositoryPath, "Topology.persistence");
            StringHelpers.Persist(lFileName, this);
        }


        // Rebuild the case-retained map from the plain map if it was not deserialized
        private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
            ois.defaultReadObject();

            // A null map here means the stream carried no value for mSubNodesCR; it is rebuilt
            // from mSubNodes so lookups and traversals keep working.
            if( mSubNodesCR == null ) {
                mSubNodesCR = new HashMap_StringCaseRetained<>();
                for (Map.Entry<String, Node> lEntry : mSubNodes.entrySet()) {
                    mSubNodesCR.put(lEntry.getKey(), lEntry.getValue());
                }
            }
        }
    }


    /**
     * Builds a one-node topology whose root has an empty address string, the given port, a new
     * IPAddress, a DOWN_CONNECTION direction and NullAuthentication, with parent name "". Creating
     * the IPAddress can throw RemoteException. The name must be non-empty, which is only asserted.
     */
    public Topology(String iRootNodeName, int iPort, String iRepositoryPath) throws RemoteException {
        assert iRootNodeName != null && ! iRootNodeName.equals("");

        Authentication lAuthentication = new NullAuthentication();
        ConnectionInfo lRootConnectionInfo = new ConnectionInfo(
                iRootNodeName,
                "",
                iPort,
                new IPAddress(),
                ConnectionInfo.CONNECTION_DIRECTION.DOWN_CONNECTION,
                lAuthentication
        );
        mNodes = new HashMap<>();
        mNodesCR = new HashMap_StringCaseRetained<>();
        mRoot = new Node("", lRootConnectionInfo);
        // The root is registered in both indexes so GetNodeByName finds it and Add can use it as a
        // parent.
        mNodes.put(lRootConnectionInfo.GetNodeName(), mRoot);
        mNodesCR.put(lRootConnectionInfo.GetNodeName(), mRoot);

        mRepositoryPath = iRepositoryPath;
    }


    /**
     * Adopts an existing tree; Fill rebuilds both indexes from it, so the two maps must exist
     * before it runs.
     */
    public Topology(Node iRootNode, String iRepositoryPath) {

        mNodes = new HashMap<>();
        mNodesCR = new HashMap_StringCaseRetained<>();

        mRoot = iRootNode;
        Fill(mRoot);

        mRepositoryPath = iRepositoryPath;
    }


    /**
     * Copies the tree shape with new Node objects but the same ConnectionInfo instances, so
     * SetNodeName or SetIPAddress on one copy shows in the other, while ChangeNodeAccessCode,
     * which swaps the reference, affects only one. The copy keeps the repository path, so both
     * persist to the same file.
     */
    public Topology Clone() {
        Node lNewRootNode = new Node(mRoot.mUpperNodeName, mRoot.mConnectionInfo);
        rClone(lNewRootNode, mRoot);

        return new Topology(lNewRootNode, mRepositoryPath);
    }


    /**
     * Adds each child under the same key to both maps of the new node, then recurses, so the copy
     * follows the source tree level by level.
     */
    private void rClone(Node iNewNode, Node iOldNode) {
        for (String lSubNodeName : iOldNode.mSubNodesCR.keySet()) {
            Node lOldSubNode = iOldNode.mSubNodesCR.get(lSubNodeName);
            Node lNewSubNode = new Node(lOldSubNode.mUpperNodeName, lOldSubNode.mConnectionInfo);
            iNewNode.mSubNodes.put(lSubNodeName, lNewSubNode);
            iNewNode.mSubNodesCR.put(lSubNodeName, lNewSubNode);
            rClone(lNewSubNode, lOldSubNode);
        }
    }


    public Node GetRootNode() {
        return mRoot;
    }


    /**
     * Returns a fresh Vector, so callers may change it without touching the index.
     */
    public Collection<Node> GetAllNodes() {
        Vector<Node> lReturnCollection = new Vector<>();
        for (Node lNode : mNodesCR.values())
            lReturnCollection.add(lNode);
        return lReturnCollection;
    }


    public Collection<String> GetAllNodeNames() {
        Vector<String> lReturnCollection = new Vector<>();
        for (String lNodeName : mNodesCR.keySet())
            lReturnCollection.add(lNodeName);
        return lReturnCollection;
    }


    /**
     * Returns null when no node of that name is indexed.
     */
    public Node GetNodeByName(String iNodeName) {
        return mNodesCR.get(iNodeName);
    }

    /**
     * Replaces the node's ConnectionInfo with one that keeps its name, address, port, IP and
     * direction but authenticates with an AgentAuthentication built from the access code. It then
     * persists and returns the new info. The node must be indexed.
     */
    public ConnectionInfo ChangeNodeAccessCode(String iNodeName, String iAgentAccessCode) throws DiagnosticException {
        Node lNode = GetNodeByName(iNodeName);
        AgentAuthentication lAgentAuthentication = new AgentAuthentication(iAgentAccessCode);
        ConnectionInfo lConnectionInfo = new ConnectionInfo(
                lNode.mConnectionInfo.GetNodeName(),
                lNode.mConnectionInfo.mAddress,
                lNode.mConnectionInfo.GetPort(),
                lNode.mConnectionInfo.GetIPAddress(),
                lNode.mConnectionInfo.GetConnectionDirection(),
                lAgentAuthentication
        );
        lNode.mConnectionInfo = lConnectionInfo;
        Persist();
        return lConnectionInfo;
    }


    /**
     * Reads the persisted root and adapts it to this machine without changing this topology, so
     * the caller must pass the result to Fill to use it. When there is no repository path or no
     * persisted file, it returns a childless copy of the current root.
     */
    public Node Restore() throws DiagnosticException {
        if( mRepositoryPath == null ) {
            // In-memory topology. Just return a clone of the original root.
            return new Node(mRoot.mUpperNodeName, mRoot.mConnectionInfo);
        }

        Node lTN = Node.Restore(mRepositoryPath);
        if( lTN == null ) {
            // No persistence exists. Just return a clone of the original root.
            return new Node(mRoot.mUpperNodeName, mRoot.mConnectionInfo);
        }

        // The root is renamed to the LocalMachineName global state ("" when unset) and given a
        // newly resolved IPAddress. A failure to resolve the address is logged and rethrown as
        // DiagnosticException.
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        lTN.mConnectionInfo.SetNodeName(lLocalMachineName);
        IPAddress lAddress = null;
        try {
            lAddress = new IPAddress();
            lTN.mConnectionInfo.SetIPAddress(lAddress);
        } catch (RemoteException iRE) {
            DiagnosticException ex = new DiagnosticException("Cannot resolve the ip address of this machine", iRE);
            Logger.GetLogger().Log("Error", ex.getLocalizedMessage());
            throw ex;
        }
        // Direct children record the root's new name as their parent so FindUpper still resolves
        // them; deeper nodes keep their parents' names.
        for (String lSubNodeName : lTN.GetDirectSubNodeNames()) {
            Node lSubNode = lTN.GetDirectSubNodeByName(lSubNodeName);
            lSubNode.mUpperNodeName = lLocalMachineName;
        }
        return lTN;
    }


    /**
     * Does nothing for an in-memory topology; otherwise overwrites the persisted root.
     */
    public void Persist() throws DiagnosticException {
        if( mRepositoryPath == null )
            return;
        mRoot.Persist(mRepositoryPath);
    }


    /**
     * Drops every node except the root, which stays indexed under its own name; nothing is
     * persisted here.
     */
    public void Reset() {
        mRoot.mSubNodes.clear();
        mRoot.mSubNodesCR.clear();

        mNodes.clear();
        mNodesCR.clear();

        mNodes.put(mRoot.mConnectionInfo.GetNodeName(), mRoot);
        mNodesCR.put(mRoot.mConnectionInfo.GetNodeName(), mRoot);

    }


    /**
     * Makes iRoot the root and rebuilds both indexes from scratch by walking its subtree.
     */
    public void Fill(Node iRoot) {
        mRoot = iRoot;
        mNodes.clear();
        mNodesCR.clear();
        rFill(iRoot);
    }


    /**
     * A pre-order walk that indexes each node under its ConnectionInfo name; if a name occurs
     * twice, the last node visited wins.
     */
    private void rFill(Node iTN) {

        mNodes.put(iTN.mConnectionInfo.GetNodeName(), iTN);
        mNodesCR.put(iTN.mConnectionInfo.GetNodeName(), iTN);

        for (Node lTN : iTN.mSubNodesCR.values()) {
            rFill(lTN);
        }
    }


    /**
     * If a node with the connection's name is already indexed anywhere, only its ConnectionInfo is
     * replaced and that node is returned; iExistingNodeName is ignored and nothing is persisted in
     * that case. Otherwise the parent must be indexed, or DiagnosticException is thrown.
     */
    public Node Add(String iExistingNodeName, ConnectionInfo iConnectionInfo) throws DiagnosticException {
        Node lNode =  GetNodeByName(iConnectionInfo.GetNodeName());
        if( lNode != null ) {
            lNode.mConnectionInfo = iConnectionInfo;
            return lNode;
        }

        Node lExistingTN = mNodesCR.get(iExistingNodeName);
        if( lExistingTN == null )
            throw new DiagnosticException("Cannot add node to topology because the parent does not exist.");

        // The new node records the parent name as given; it is linked into the parent's two maps
        // and both indexes, and then the tree is saved.
        Node lNewTN = new Node(iExistingNodeName, iConnectionInfo);

        lExistingTN.mSubNodes.put(iConnectionInfo.GetNodeName(), lNewTN);
        lExistingTN.mSubNodesCR.put(iConnectionInfo.GetNodeName(), lNewTN);

        mNodes.put(iConnectionInfo.GetNodeName(), lNewTN);
        mNodesCR.put(iConnectionInfo.GetNodeName(), lNewTN);

        Persist();

        return lNewTN;
    }


    /**
     * Unknown names are ignored. Children are removed first, depth first, then the node is
     * unlinked from the parent found through mUpperNodeName and dropped from both indexes; the
     * tree is persisted after each removed node.
     */
    public void Remove(String iExistingNodeName) throws DiagnosticException {
        Node lExistingTN = mNodesCR.get(iExistingNodeName);
        if (lExistingTN == null)
            return;

        if (lExistingTN.mSubNodesCR.size() > 0) {
            for (String lSubNodeName : lExistingTN.mSubNodesCR.keySet())
                Remove(lSubNodeName);
        }
        Node lUpperTN = FindUpper(iExistingNodeName);
        assert lUpperTN != null;
        lUpperTN.mSubNodes.remove(lExistingTN.mConnectionInfo.GetNodeName());
        lUpperTN.mSubNodesCR.remove(lExistingTN.mConnectionInfo.GetNodeName());

        mNodes.remove(iExistingNodeName);
        mNodesCR.remove(iExistingNodeName);

        Persist();
    }


    /**
     * Sets the stored node name to the given spelling when it differs in any character, then
     * persists; when no node is found or the names already match exactly, nothing changes.
     */
    public void ResetCaseRetainedName(String iProperCaseNodeName) throws DiagnosticException {
        Node lExistingTN = mNodesCR.get(iProperCaseNodeName);
        if( lExistingTN == null )
            return;

        if( lExistingTN.mConnectionInfo.GetNodeName().equals(iProperCaseNodeName) )
            return;

        lExistingTN.mConnectionInfo.SetNodeName(iProperCaseNodeName);
        Persist();
    }


    /**
     * Looks up the node and then its parent by mUpperNodeName; returns null when the node is
     * unknown.
     */
    public Node FindUpper(String iNodeName) {
        Node lTN = mNodesCR.get(iNodeName);
        if (lTN != null) {
            return mNodesCR.get(lTN.mUpperNodeName);
        } else
            return null;
    }


    /**
     * The relationships hold one entry for each parent-child edge in the node's subtree, so the
     * collected target names reach below the direct children.
     */
    public Collection<String> GetAllSubNodeNames(String iNodeName) throws DiagnosticException {
        Collection<String> lSubNodes = new Vector<>();
        System.TopologyRelationships lTRs = GetTopologyRelationshipsForNode(iNodeName);
        for (System.TopologyRelationship lTR : lTRs.GetAll())
            lSubNodes.add(lTR.mTargetMachineName);
        return lSubNodes;
    }


    /**
     * An unknown name yields an empty relationships object rather than an error.
     */
    public System.TopologyRelationships GetTopologyRelationshipsForNode(String iNodeName) throws DiagnosticException {

        System.TopologyRelationships lRelationships = new System.TopologyRelationships(iNodeName);

        Node lNamedNode = mNodesCR.get(iNodeName);
        if (lNamedNode != null) {
            rGetTopologyRelationshipsForNode(lNamedNode, lRelationships);
        }
        return lRelationships;
    }


    /**
     * For each node with children, stores under its name the list of edges to its direct children;
     * leaves add no entry. Recursion runs before the put, so with A->B->C the entry B:[B->C] is
     * stored before A:[A->B].
     */
    private void rGetTopologyRelationshipsForNode(Node iNamedNode, System.TopologyRelationships iRelationships) throws DiagnosticException {
        assert (iNamedNode != null);

        Vector<System.TopologyRelationship> lTRs = new Vector<>();

        for (String lSubNodeName : iNamedNode.mSubNodesCR.keySet()) {
            Node lSubNode = iNamedNode.mSubNodesCR.get(lSubNodeName);
            if (lSubNode != null) {
                System.TopologyRelationship lTR = new System.TopologyRelationship(iNamedNode.mConnectionInfo.GetNodeName(), lSubNode.mConnectionInfo.GetNodeName(), lSubNode.mConnectionInfo);
                lTRs.add(lTR);
                rGetTopologyRelationshipsForNode(lSubNode, iRelationships);
            }
        }
        if( lTRs.size() > 0 ) {
            iRelationships.mTopologyRelationships.put(iNamedNode.mConnectionInfo.GetNodeName(), lTRs);
        }
    }


    /**
     * Returns the direct child of iFromNodeName on the path down to iToNodeName. For example, with
     * A->B->C, GetNextStep("A","C") checks B, recurses into B, finds C there and returns "B".
     * Throws NotFoundException when the target is not below the source, which includes an unknown
     * source or a source equal to the target.
     */
    public String GetNextStep(String iFromNodeName, String iToNodeName) throws DiagnosticException {
        Node lFromNode = mNodesCR.get(iFromNodeName);

        String lFirstStep = rGetNextStep(lFromNode, iToNodeName);
        if( lFirstStep == null ) {
            throw new NotFoundException("There is no route between the nodes");
        }
        return lFirstStep;
    }


    // A depth first recursive search.
    private String rGetNextStep(Node iFromNode, String iToNodeName) throws DiagnosticException {
        if( iFromNode == null )
            return null;

        // Only descendants are searched and parents are never followed, so a route exists only
        // downward.
        for (String lFirstStep : iFromNode.mSubNodesCR.keySet()){
            if( lFirstStep.equalsIgnoreCase(iToNodeName) ) {
                return lFirstStep;
            } else {
                Node lSubNode = iFromNode.mSubNodesCR.get(lFirstStep);
                String lNextStep = rGetNextStep(lSubNode, iToNodeName);
                if (lNextStep != null)
                    return lFirstStep;
            }
        }
        return null;
    }


    /**
     * Lists every node below iNodeName, each paired with the direct child through which it is
     * reached. For example, A with children B (which has child C) and D gives (B,B), (B,C) and
     * (D,D). The node must be indexed.
     */
    public Vector<System.TopologyRelationship> GetRoutes(String iNodeName) throws DiagnosticException{

        Vector<System.TopologyRelationship> lRelationships = new Vector<>();

        Node lNamedNode = mNodesCR.get(iNodeName);
        for (String lFirstStep : lNamedNode.mSubNodesCR.keySet()) {
            Node lSubNode = lNamedNode.mSubNodesCR.get(lFirstStep);
            System.TopologyRelationship lTR = new System.TopologyRelationship(lFirstStep, lSubNode.mConnectionInfo.GetNodeName(), lSubNode.mConnectionInfo);
            lRelationships.add(lTR);
            rGetRoutes(lFirstStep, lSubNode, lRelationships);
        }
        return lRelationships;
    }


    /**
     * Passes the same first step down, so every descendant in that branch is tagged with it.
     */
    private void rGetRoutes(String iFirstStep, Node iNamedNode, Vector<System.TopologyRelationship> iRelationships) throws DiagnosticException{

        for (String lSubNodeName : iNamedNode.mSubNodesCR.keySet()) {
            Node lSubNode = iNamedNode.mSubNodesCR.get(lSubNodeName);
            System.TopologyRelationship lTR = new System.TopologyRelationship(iFirstStep, lSubNode.mConnectionInfo.GetNodeName(), lSubNode.mConnectionInfo);
            iRelationships.add(lTR);
            rGetRoutes(iFirstStep, lSubNode, iRelationships);
        }
    }


    // Rebuild the case-retained map from the plain map if it was not deserialized
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();

        // As in Node.readObject, a missing mNodesCR is rebuilt from mNodes.
        if( mNodesCR == null ) {
            mNodesCR = new HashMap_StringCaseRetained<>();
            for (Map.Entry<String, Node> lEntry : mNodes.entrySet()) {
                mNodesCR.put(lEntry.getKey(), lEntry.getValue());
            }
        }
    }
}
