package com.ralrerix.utils.registry;

// Stand-in for the Windows registry library's com.ralrerix.utils.registry.RegistryValues: the
// named values of one key, i.e. the entries of its java.util.prefs node, in name order.

import java.util.Arrays;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class RegistryValues {
    private final RegistrySource mSource;
    private final Preferences mNode;

    RegistryValues(RegistrySource iSource, Preferences iNode) {
        mSource = iSource;
        mNode = iNode;
    }

    public boolean contains(String iName) throws RegistryException {
        return Arrays.asList(names()).contains(iName);
    }

    /**
     * The value of that name; a value that is not there is a RegistryException.
     */
    public RegistryValue getItemByName(String iName) throws RegistryException {
        if (!contains(iName)) {
            throw new RegistryException("Registry value does not exist: " + iName);
        }
        return new RegistryValue(mSource, mNode, iName);
    }

    public void add(String iName, String iValue) throws RegistryException {
        new RegistryValue(mSource, mNode, iName).setValue(iValue);
    }

    public void add(String iName, long iValue) throws RegistryException {
        new RegistryValue(mSource, mNode, iName).setValue(iValue);
    }

    public void remove(String iName) throws RegistryException {
        try {
            mNode.remove(iName);
            mSource.changed(mNode);
        } catch (IllegalStateException ex) {
            throw new RegistryException("Cannot remove registry value " + iName + ": " + ex.getMessage(), ex);
        }
    }

    public int size() throws RegistryException {
        return names().length;
    }

    public RegistryValue get(int iIndex) throws RegistryException {
        String[] lNames = names();
        if (iIndex < 0 || iIndex >= lNames.length) {
            throw new RegistryException("No registry value at index " + iIndex);
        }
        return new RegistryValue(mSource, mNode, lNames[iIndex]);
    }

    private String[] names() throws RegistryException {
        try {
            String[] lNames = mNode.keys();
            Arrays.sort(lNames);
            return lNames;
        } catch (BackingStoreException | IllegalStateException ex) {
            throw new RegistryException("Cannot read the values of " + mNode.absolutePath() + ": " + ex.getMessage(), ex);
        }
    }
}
