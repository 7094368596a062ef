package com.ralrerix.utils.registry;

// Stand-in for the Windows registry library's com.ralrerix.utils.registry.RegistryKey: one
// java.util.prefs node (see RegistrySource).

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class RegistryKey {
    private final RegistrySource mSource;
    private final Preferences mNode;

    RegistryKey(RegistrySource iSource, Preferences iNode) {
        mSource = iSource;
        mNode = iNode;
    }

    public RegistryValues getValues() {
        return new RegistryValues(mSource, mNode);
    }

    public String[] getSubKeyNames() throws RegistryException {
        try {
            return mNode.childrenNames();
        } catch (BackingStoreException | IllegalStateException ex) {
            throw new RegistryException("Cannot list the subkeys of " + mNode.absolutePath() + ": " + ex.getMessage(), ex);
        }
    }

    public boolean hasSubKey(String iName) throws RegistryException {
        try {
            return mNode.nodeExists(RegistrySource.toNodePath(iName));
        } catch (BackingStoreException | IllegalArgumentException | IllegalStateException ex) {
            throw new RegistryException("Cannot look for subkey " + iName + ": " + ex.getMessage(), ex);
        }
    }

    public RegistryKey createSubKey(String iName) throws RegistryException {
        try {
            Preferences lNode = mNode.node(RegistrySource.toNodePath(iName));
            mSource.changed(lNode);
            return new RegistryKey(mSource, lNode);
        } catch (IllegalArgumentException | IllegalStateException ex) {
            throw new RegistryException("Cannot create subkey " + iName + ": " + ex.getMessage(), ex);
        }
    }
}
