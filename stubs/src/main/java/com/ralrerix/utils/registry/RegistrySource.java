package com.ralrerix.utils.registry;

// Stand-in for the Windows registry library's com.ralrerix.utils.registry.RegistrySource, backed by
// java.util.prefs: root 3 (HKEY_LOCAL_MACHINE) is Preferences.systemRoot(), root 2
// (HKEY_CURRENT_USER) is Preferences.userRoot(). A key path such as "SOFTWARE\RalreRix\DSS Suite"
// is the node SOFTWARE/RalreRix/DSS Suite under that root; a key's values are the node's entries.
// The system tree is often not writable as non-root: reading a key that isn't there fails with a
// RegistryException, and writing there fails at save().

import java.util.HashSet;
import java.util.Set;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class RegistrySource {
    private static final int HKEY_CURRENT_USER = 2;
    private static final int HKEY_LOCAL_MACHINE = 3;

    private static final RegistrySource sInstance = new RegistrySource();

    // Nodes created or changed since the last save; save() writes them to the backing store.
    private final Set<Preferences> mChangedNodes = new HashSet<Preferences>();
    // Set by refresh(): the next key opened, if it is there, is reread from the backing store first.
    private volatile boolean mRefreshNeeded;

    private RegistrySource() {
    }

    public static RegistrySource getInstance() {
        return sInstance;
    }

    /**
     * Opens an existing key; a key that is not there is a RegistryException.
     */
    public RegistryKey openKeyFromRoot(int iRoot, String iPath) throws RegistryException {
        return openKeyFromRoot(iRoot, iPath, false);
    }

    /**
     * Opens a key, creating it (and its parents) first when iCreate is set.
     */
    public RegistryKey openKeyFromRoot(int iRoot, String iPath, boolean iCreate) throws RegistryException {
        Preferences lRoot = getRoot(iRoot);
        String lPath = toNodePath(iPath);
        boolean lRefresh = mRefreshNeeded;
        mRefreshNeeded = false;
        try {
            boolean lExists = lRoot.nodeExists(lPath);
            if (!lExists && !iCreate) {
                throw new RegistryException("Registry key does not exist: " + iPath);
            }
            Preferences lNode = lRoot.node(lPath);
            if (!lExists) {
                changed(lNode);
            } else if (lRefresh) {
                lNode.sync();
            }
            return new RegistryKey(this, lNode);
        } catch (BackingStoreException | IllegalArgumentException | IllegalStateException | SecurityException ex) {
            throw new RegistryException("Cannot open registry key " + iPath + ": " + ex.getMessage(), ex);
        }
    }

    /**
     * Writes the keys and values changed through this source to the backing store.
     */
    public void save() throws RegistryException {
        Preferences[] lNodes;
        synchronized (mChangedNodes) {
            lNodes = mChangedNodes.toArray(new Preferences[0]);
            mChangedNodes.clear();
        }
        for (Preferences lNode : lNodes) {
            try {
                lNode.flush();
            } catch (BackingStoreException | IllegalStateException | SecurityException ex) {
                throw new RegistryException("Cannot save registry key " + lNode.absolutePath() + ": " + ex.getMessage(), ex);
            }
        }
    }

    /**
     * Makes the next key opened be reread from the backing store, so it shows changes made by
     * other programs. The reread is done at the open, and only for a key that is there: an unusable
     * system tree (non-root, no /etc/.java) costs a slow failed lock on every sync.
     */
    public void refresh() throws RegistryException {
        mRefreshNeeded = true;
    }

    /**
     * Ends a use of the source. Nothing is held open between calls, so there is nothing to free;
     * changes not saved stay pending until save() or the JVM's exit.
     */
    public void releaseSource() throws RegistryException {
    }

    void changed(Preferences iNode) {
        synchronized (mChangedNodes) {
            mChangedNodes.add(iNode);
        }
    }

    private static Preferences getRoot(int iRoot) throws RegistryException {
        try {
            switch (iRoot) {
            case HKEY_LOCAL_MACHINE:
                return Preferences.systemRoot();
            case HKEY_CURRENT_USER:
                return Preferences.userRoot();
            default:
                throw new RegistryException("Unknown registry root: " + iRoot);
            }
        } catch (SecurityException ex) {
            throw new RegistryException("Cannot open registry root " + iRoot + ": " + ex.getMessage(), ex);
        }
    }

    static String toNodePath(String iPath) {
        StringBuilder lPath = new StringBuilder();
        for (String lPart : iPath.split("\\\\")) {
            if (!lPart.isEmpty()) {
                if (lPath.length() > 0) {
                    lPath.append('/');
                }
                lPath.append(lPart);
            }
        }
        return lPath.toString();
    }
}
