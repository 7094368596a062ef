package com.ralrerix.tools.mcdgnstc.gui.navigation.model;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Produces a child tree node together with the name used to find an existing child, so populators
 * can reuse a node instead of adding a duplicate.
 */
public interface ChildNodeFactory {

    /**
     * Immutable pairing of the transfer path and machine with the names shown to the user and the
     * package name.
     */
    public static class RemoteFileProperties {
        private final String mTxFileName;
        private final String mTxMachine;
        private final String mDisplayFileName;
        private final String mTSPackageName;
        private final String mDisplayMachineName;

        public RemoteFileProperties(
            String iTxPathInMachine
            , String iTxMachine
            , String iDisplayFileName
            , String iDisplayMachineName
            , String iTSPackageName
        ) {
            mTxFileName = iTxPathInMachine;
            mTxMachine = iTxMachine;
            mDisplayFileName = iDisplayFileName;
            mTSPackageName = iTSPackageName;
            mDisplayMachineName = iDisplayMachineName;
        }

        public RemoteFileProperties(String iTxFilePath, String iTxMachineName) {
            // Display names default to the transfer path and machine; the package name is an empty
            // string.
            this(iTxFilePath, iTxMachineName, iTxFilePath, iTxMachineName, "");
        }

        public String getTxFileName() {
            return mTxFileName;
        }

        public String getTxMachine() {
            return mTxMachine;
        }

        public String getDisplayFileName() {
            return mDisplayFileName;
        }

        public String getTSPackageName() {
            return mTSPackageName;
        }

        public String getDisplayMachineName() {
            return mDisplayMachineName;
        }
    }

    DefaultMutableTreeNode createNode() throws ConnectionClosedException, RemoteException, DiagnosticException;

    /**
     * Returns the name of the future node. This name will be compared with user object of nodes in the given list; if one it is found, than this node will be marked to be returned
     * as the parent for files with category type specified by the constructor.
     */
    public String getFutureChildName() throws ConnectionClosedException, RemoteException, DiagnosticException;

    /**
     * The object the created node will contain.
     */
    Object getObjectToContain();

    /**
     * Key for the populator cache; a null result is passed to the cache as it is.
     */
    public String getIdentifier() throws DiagnosticException;
}
