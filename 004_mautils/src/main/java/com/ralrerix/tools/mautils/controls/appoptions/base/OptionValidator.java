package com.ralrerix.tools.mautils.controls.appoptions.base;

import java.io.Serializable;

/**
 * Interface for a Class that knows how to validate an Option
 * 
 */
public interface OptionValidator extends Serializable {
    /**
     * Possible results of getType; the three constants are distinct.
     */
    public static final int BOOLEAN_TYPE = 0;
    public static final int INT_TYPE = 1;
    public static final int DEFAULT_TYPE = 2;

    /**
     * Validates a new Value for this Preference
     * 
     * @param sNewValue
     *            : String representing the new value to be validated
     */
    public String validate(String sNewValue)
            throws InvalidValueOptionException;

    /**
     * Returns one of BOOLEAN_TYPE, INT_TYPE or DEFAULT_TYPE.
     */
    public int getType();
}
