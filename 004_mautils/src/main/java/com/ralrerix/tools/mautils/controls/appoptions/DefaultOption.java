package com.ralrerix.tools.mautils.controls.appoptions;

import com.ralrerix.tools.mautils.controls.appoptions.base.InvalidValueOptionException;
import com.ralrerix.tools.mautils.controls.appoptions.base.Option;
import com.ralrerix.tools.mautils.controls.appoptions.base.OptionValidator;

/**
 * Default implementation of the interface Option
 * 
 */
public class DefaultOption implements Option {

	private String m_sName;
	private String m_sValue;
	private String m_sStoredValue;
	private boolean m_bPersistent;
	private OptionValidator m_oValidator;
	
    /**
     * Constructor
     * @param sName Name of the option
     * @param sValue Default value of the option
     * @param bPersistent Is this option persistent between sessions ?
     * @param oValidator Validator for option's values
     */
    public DefaultOption ( String sName , String sValue , boolean bPersistent , OptionValidator oValidator ){
        m_sName = sName;
        m_bPersistent = bPersistent;
        m_oValidator = oValidator;
        m_sValue = sValue;
    }
    
    /**
     * Constructor(for convenience)
     * @param sName Name of the option
     * @param iValue Default value of the option
     * @param bPersistent Is this option persistent between sessions ?
     * @param oValidator Validator for option's values
     */
    public DefaultOption ( String sName , int iValue , boolean bPersistent , OptionValidator oValidator ) throws InvalidValueOptionException{
        this ( sName , iValue+"" , bPersistent , oValidator );
    }

    
    /**
     * Constructor(for the case of a boolean value)
     * @param sName Name of the option
     * @param bValue Default value of the option
     * @param bPersistent Is this option persistent between sessions ?
     * @param oValidator Validator for option's values
     */
    public DefaultOption ( String sName , boolean bValue , boolean bPersistent , OptionValidator oValidator ) throws InvalidValueOptionException{
        this ( sName , Boolean.toString(bValue) , bPersistent , oValidator );

    }    
	
    /**
     * Returns the name of the option
     */
    public String getName() {
        return m_sName;
    }

    /**
     * Sets the value of the option
     * @param sNewValue New value
     * @throws InvalidValueOptionException Exception thrown if the new value is not valid
     */
    public void setValue( String sNewValue) throws InvalidValueOptionException {
        try{
            if ( sNewValue != null ){
                // A non-null value is stored in the form the validator returns, for example
                // trimmed or normalised to "true"; if validation throws, the old value stays.
                m_sValue = m_oValidator.validate ( sNewValue );
            }else
            {
                m_sValue = null;
            }
        }catch ( InvalidValueOptionException e ){
            // The validator's exception is wrapped so that the message carries the option name as
            // well.
            throw new InvalidValueOptionException ( m_sName , e ); 
        }
    }

    /**
     * Forces the value of the option
     * @param sNewValue New value
     */
    public void forceValue ( String sNewValue ){
        // No validation here, so any string, null included, is stored as given.
        m_sValue = sNewValue;
    }
    
    /**
     * Returns the value of the option
     */
    public String getValue() {
        return m_sValue;
    }

    /**
     * Is the option persistent ?
     */
    public boolean isPersistent() {
        return m_bPersistent;
    }

    /**
     * Returns the validator of the option
     */
    public OptionValidator getValidator() {
        return m_oValidator;
    }        
    
    /**
     * Clones the option into a new instance (shallow copy)
     */
    public Object clone(){
        try{
            // This is a shallow copy: the clone shares the validator with the original, and its
            // string values are immutable.
            return super.clone();
        }catch ( CloneNotSupportedException e ){
            return null;
        }
    }

    /* *
     * Resets the option's value to the stored value
     */
    public void apply() {
        // Going through setValue means the stored value is validated again; a null stored value
        // clears the option.
        setValue(m_sStoredValue);
    }

    /* *
     * Stores the option's value
     */
    public void store(String value) {
        m_sStoredValue = value;
    }

}
