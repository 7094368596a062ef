/*
 * Abstract argument that owns several keys, each with its own parameter count, and collects the
 * parameters given per key until reset. Subclasses decide in validate whether the collected set of
 * keys is acceptable.
 */
package com.ralrerix.tools.mautils.controls.appoptions.parsing.arguments;

import com.ralrerix.tools.mautils.controls.appoptions.parsing.arguments.base.ICommandArgument;
import com.ralrerix.tools.mautils.controls.appoptions.parsing.arguments.base.InvalidArgumentException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class ComplexCommandArgument implements ICommandArgument {

    // oParams maps each key to its number of necessary params
    public ComplexCommandArgument(Map oParams) {
        m_oNecessaryKeys = oParams;

    }

    public abstract void validate() throws InvalidArgumentException;

    public void add(String sKey, String[] sParams)
            throws InvalidArgumentException {
        if (needs(sKey)) {
            // A key given twice before reset raises DUPLICATE_KEY.
            if (!m_oKeys.containsKey(sKey))
                m_oKeys.put(sKey, sParams);
            else
                throw new InvalidArgumentException(sKey, InvalidArgumentException.DUPLICATE_KEY);

        } else
            throw new IllegalArgumentException("not a key for this option");
    }

    public void setNecessaryParams(int n) {
        // ignored: the counts come from the key map
    }

    public int necessaryParams(String sKey) {
        // Only registered keys may be asked for, because an unknown key gives null here and
        // unboxing it fails.
        return ((Integer) m_oNecessaryKeys.get(sKey)).intValue();
    }

    public boolean needs(String sKey) {
        return m_oNecessaryKeys.containsKey(sKey);
    }

    public Set getNecessaryKeys() {
        // Returns the map's live key set, so ArgumentOptionParser registers this one object under
        // every key.
        return m_oNecessaryKeys.keySet();
    }

    public void reset() {
        m_oKeys.clear();
    }

    protected final Map m_oNecessaryKeys;

    protected HashMap m_oKeys = new HashMap();
}
