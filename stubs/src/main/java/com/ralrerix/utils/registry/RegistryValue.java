package com.ralrerix.utils.registry;

// Stand-in for the Windows registry library's com.ralrerix.utils.registry.RegistryValue: one named
// entry of a java.util.prefs node; numbers are kept as their decimal text.

import java.util.prefs.Preferences;

public class RegistryValue {
    private final RegistrySource mSource;
    private final Preferences mNode;
    private final String mName;

    RegistryValue(RegistrySource iSource, Preferences iNode, String iName) {
        mSource = iSource;
        mNode = iNode;
        mName = iName;
    }

    public String getName() {
        return mName;
    }

    public String getValue() throws RegistryException {
        String lValue;
        try {
            lValue = mNode.get(mName, null);
        } catch (IllegalStateException ex) {
            throw new RegistryException("Cannot read registry value " + mName + ": " + ex.getMessage(), ex);
        }
        if (lValue == null) {
            throw new RegistryException("Registry value does not exist: " + mName);
        }
        return lValue;
    }

    public void setValue(String iValue) throws RegistryException {
        try {
            mNode.put(mName, iValue);
            mSource.changed(mNode);
        } catch (IllegalArgumentException | IllegalStateException | NullPointerException ex) {
            throw new RegistryException("Cannot set registry value " + mName + ": " + ex.getMessage(), ex);
        }
    }

    public void setValue(long iValue) throws RegistryException {
        setValue(Long.toString(iValue));
    }
}
