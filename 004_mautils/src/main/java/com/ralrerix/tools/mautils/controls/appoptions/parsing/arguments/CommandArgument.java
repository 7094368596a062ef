package com.ralrerix.tools.mautils.controls.appoptions.parsing.arguments;

import com.ralrerix.tools.mautils.controls.appoptions.parsing.arguments.base.ICommandArgument;
import com.ralrerix.tools.mautils.controls.appoptions.parsing.arguments.base.InvalidArgumentException;

import java.util.HashSet;
import java.util.Set;

/**
 * This Class represents a defined command argument consisting of a key like "-a"
 * and a certain number of values like 1 or 5.
 * 
 */
public class CommandArgument implements ICommandArgument {
    protected CommandArgument() {
    }

    public CommandArgument(String key, int necessaryParams) {
        m_iNecessaryParams = necessaryParams;
        m_sKey = key;
    }

    /**
     * Must be called after add; if add was never called m_oParams is null and this throws
     * NullPointerException.
     */
    public void validate() throws InvalidArgumentException {

        // check that exactly the necessary number of values was added
        if (m_oParams.length > m_iNecessaryParams)
            throw new InvalidArgumentException(m_sKey, 1);
        else if (m_oParams.length < m_iNecessaryParams)
            throw new InvalidArgumentException(m_sKey, InvalidArgumentException.PARAMETER_MISSING);
    }

    /**
     * just adds the Parameters that are needede for this Option
     * 
     * @throws InvalidArgumentException
     */
    public void add(String sKey, String[] sParams)
            throws InvalidArgumentException {
        if (sKey.equals(m_sKey))
        {
            // A second add for the same key before reset counts as a duplicate argument.
            if (m_oParams == null)
                m_oParams = sParams;
            else
                throw new InvalidArgumentException(sKey, InvalidArgumentException.DUPLICATE_KEY);
        } else
            throw new IllegalArgumentException("not a key for this option");
    }

    /**
     * return the number of necessary params
     */
    public int necessaryParams(String sKey) {
        return m_iNecessaryParams;
    }

    /**
     * Changes the count reported for this argument's single key.
     */
    public void setNecessaryParams(int n) {
        m_iNecessaryParams = n;
    }

    public boolean needs(String sKey) {
        return (m_sKey.equals(sKey));
    }

    public Set getNecessaryKeys() {
        HashSet keys = new HashSet();
        keys.add(m_sKey);
        return keys;
    }

    /**
     * Allows the argument to be added again in the next parse.
     */
    public void reset() {
        m_oParams = null;
    }

    protected String[] m_oParams;

    protected int m_iNecessaryParams;

    protected String m_sKey;
}
