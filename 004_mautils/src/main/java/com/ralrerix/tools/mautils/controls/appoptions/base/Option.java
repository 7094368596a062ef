package com.ralrerix.tools.mautils.controls.appoptions.base;

import java.io.Serializable;

/**
 * Interface for a Class that represents an Option.
 */

public interface Option extends Cloneable, Serializable {

    /**
     * Name of the option; argument parsing reports it for each recognised key.
     */
    public String getName();

    /**
     * Validates the value and sets it
     */
    public void setValue(String sValue)
            throws InvalidValueOptionException;

    /**
     * Does NOT check if the option is valid for this object. So use it
     * cautious, it's normaly used to set the value of and option that contains
     * some special value like "UNKNOWN"
     */
    public void forceValue(String sValue);

    /**
     * Returns the value of the Option
     * 
     */
    public String getValue();

    /**
     * Returns whether an option should be saved persistently
     */
    public boolean isPersistent();

    /**
     * Validator used to check values given to setValue.
     */
    public OptionValidator getValidator();

    /*
     * 1. Stores the given value so that it can be applied later.
     */
    public void store(String sValue);

    /*
     * 2. Applies the stored value.
     */
    public void apply();

    /**
     * Clones an option
     * 
     * @return a clone of this object
     */
    public Object clone();

}
