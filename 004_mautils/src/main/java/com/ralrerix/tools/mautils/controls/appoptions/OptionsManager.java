package com.ralrerix.tools.mautils.controls.appoptions;

import com.ralrerix.tools.mautils.controls.appoptions.base.InvalidValueOptionException;
import com.ralrerix.tools.mautils.controls.appoptions.base.Option;
import com.ralrerix.tools.mautils.controls.appoptions.base.OptionListener;
import com.ralrerix.tools.mautils.controls.appoptions.base.OptionValidator;
import com.ralrerix.tools.mautils.controls.appoptions.saving.OptionSaver;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Class managing options for the app
 * It follows the singleton pattern
 * 
 */
public class OptionsManager {

	/**
	 * Listeners for the changes in the options
	 */
	private Map m_oListeners = new HashMap();

	/**
     * Map storing the options: Options are indexed by their names.
     */
	protected Map m_oOptions;
	
	/**
	 * Instance
	 */
	protected static OptionsManager m_oInstance;
	
	/**
	 * Options saver
	 */
	private OptionSaver m_oSaver;
    	
    /**
     * Protected constructor following the singleton pattern
     */
    protected OptionsManager( Map options , OptionSaver saver){
        // A null map would make every lookup fail later, so it is rejected here; a null saver is
        // allowed and turns saveOptions into a no-op.
        if(options == null){
            throw new IllegalArgumentException();
        }            
        m_oOptions = options;
        m_oSaver = saver;
    }

    
    /**
     * Inits the option manager
     * Should be called at the very beginning of the program, before any other call to 
     * this method or the getInstance()
     * 
     * @param options Default options to use
     * @param saver Saver to save the options
     *
     */
    public synchronized static OptionsManager init ( Map options , OptionSaver saver ){
        // Calling this again replaces the instance; anyone holding the old one keeps working
        // against the old map.
        m_oInstance = new OptionsManager( options , saver );
        return getInstance(); //easy to invoke...
    }
    
    /**
     * Add an option listener
     * @param sOptionName Name of the option to listen
     * @param listener Listener
     */
    public void addOptionListener( String sOptionName , OptionListener listener ){
    	// A null name is the key for listeners that want every change.
    	ArrayList listeners = (ArrayList) m_oListeners.get(sOptionName);
    	if (listeners == null){
    		listeners = new ArrayList();
    	}
    	listeners.add(listener);
    	
    	// The put is needed only when a new list was created; otherwise it re-stores the same
    	// list.
    	m_oListeners.put(sOptionName, listeners);
    }
    
    /**
     * Add an option listener for all the changes
     * @param listener Listener
     */
    public void addOptionListener( OptionListener listener ){
    	addOptionListener ( null , listener );
    }
    
    /**
     * Gets an instance of the option manager
     * @return OptionManager instance if the instance has already been initiated or null otherwise
     */
    public static OptionsManager getInstance(){
        // This is not synchronized, so it returns null until init has run.
        return m_oInstance;    
    }
    
    /**
     * Returns a copy of the available options
     */
    public Map getCopyOfOptions(){
    	Map map = new HashMap();
    	Iterator it = m_oOptions.keySet().iterator();
    	while ( it.hasNext() ){
    		String sKey = (String) it.next();
    		// Each option is cloned so the copy can act as a snapshot; a clone failure would put
    		// null in its place.
    		map.put( sKey , ((Option) m_oOptions.get(sKey)).clone());
    	}
    	return map;
    	
    }    
    
    /**
     * Returns the available options
     */
    public Map getOptions(){
        return m_oOptions;    
    }    

    /**
     * Returns the value of an option
     * @param sOptionName Name of the option
     * @return null if the option stores a null value
     * @exception NullPointerException if the given name is not a valid option for the app
     */    
    public String getOptionValue( String sOptionName ) throws NullPointerException{
        // An unknown name gives a null Option and so a NullPointerException here.
        return ((Option)m_oOptions.get( sOptionName )).getValue();
    }

    /**
     * Returns the value of an option to be displayed in the UI
     * (e.g. If the value is null, returns 'n/a'; otherwise the option value)
     * @param sOptionName Name of the option
     * @return displayable value of option as string
     * @exception NullPointerException if the given name is not a valid option for the app
     */    
    public String getDisplayableOptionValue( String sOptionName ) throws NullPointerException {
    	String optionValue = getOptionValue( sOptionName );
    	if ( optionValue == null )
    		return LocalizedStrings.getString("IDS_MAUTILS_NA");
    	else 
    		return optionValue;
    }

    /**
     * Returns the value of an option casted to an int
     * @param sOptionName Name of the option
     * @exception NullPointerException if the given name is not a valid option for the app
     */    
    public int getIntOptionValue( String sOptionName ) throws NullPointerException{
        // A null value makes parseInt throw NumberFormatException, not NullPointerException.
        return Integer.parseInt( getOptionValue(sOptionName) );
    }
    

    /**
     * Returns the value of an option casted to a boolean
     * @param sOptionName Name of the option
     * @exception NullPointerException if the given name is not a valid option for the app
     */    
    public boolean getBooleanOptionValue( String sOptionName ) throws NullPointerException{
        // Anything other than "true", ignoring case, null included, reads as false.
        return Boolean.valueOf(getOptionValue( sOptionName ));
    }    

    /**
     * Returns the validator of an option
     * @param sOptionName Name of the option
     * @return option's validator
     * @exception NullPointerException if the given name is not a valid option for the app
     */    
    public OptionValidator getOptionValidator ( String sOptionName ) throws NullPointerException{
        return ((Option)m_oOptions.get( sOptionName )).getValidator();
    }
    
    /**
     * Sets the value of the option identified by sOptionName
     * @param sOptionName Option name
     * @throws NullPointerException if the given name is not a valid option for the app
     */
    public void setOptionValue ( String sOptionName , String sValue )throws InvalidValueOptionException , NullPointerException{
    	// The old value is read before the change so listeners are told only about real changes.
    	// The value passed on to them is the raw input, not the validated form.
    	String sOldValue = (( Option ) m_oOptions.get( sOptionName )).getValue();
        ((Option)m_oOptions.get( sOptionName )).setValue( sValue );
        // This is reached only if setValue did not throw, so a rejected value notifies no one.
        fireOptionChanged( sOptionName , sOldValue , sValue );
    }
    
    /**
     * Sets the value of the option identified by sOptionName without validating it
     * @param sOptionName Option name
     * @throws NullPointerException if the given name is not a valid option for the app
     */
    public void forceOptionValue ( String sOptionName , String sValue )throws InvalidValueOptionException , NullPointerException{
    	String sOldValue = (( Option )m_oOptions.get( sOptionName )).getValue();
        ((Option)m_oOptions.get( sOptionName )).forceValue( sValue );
        fireOptionChanged( sOptionName , sOldValue , sValue );
    }     

    /**
     * Sets the value of the option identified by sOption
     * @param sOption Option name
     * @throws NullPointerException if the given name is not a valid option for the app
     */
    public void setOptionValue ( String sOption , int iValue )throws InvalidValueOptionException , NullPointerException{
        setOptionValue( sOption , iValue+"" );
    }    

    /**
     * Sets the value of the option identified by sOption
     * @param sOption Option name
     * @throws NullPointerException if the given name is not a valid option for the app
     */
    public void setOptionValue ( String sOption , boolean bValue ) throws InvalidValueOptionException , NullPointerException{
        setOptionValue( sOption , bValue+"" );
    }    
    
    /**
     * Inform the listeners of the change
     * @param sOptionName Name of the option
     */
    private void fireOptionChanged( String sOptionName , String sOldValue , String sNewValue ){
    	ArrayList all = (ArrayList) m_oListeners.get( sOptionName );
    	ArrayList listeners = (ArrayList) m_oListeners.get( null );
    	//Check new and old value
    	if( (sOldValue == null && sNewValue == null) || (sOldValue != null && sOldValue.equals( sNewValue )) ){
    		return;
    	}
    	if (all != null){
    		// Listeners for this option are called before the global ones.
    		for(int i = 0; i < all.size(); i++){
    			(( OptionListener ) all.get(i)).optionChanged( sOptionName );
    		}
    	}
    	if(listeners != null){
    		for(int i = 0; i < listeners.size(); i++){
    			(( OptionListener ) listeners.get(i)).optionChanged( sOptionName );
    		}    		
    	}
    }
    
    /**
     * Checks if the option exists
     * @param sOption
     */
    public boolean hasOption ( String sOption ){
    	// An option mapped to a null entry counts as missing.
    	return ( m_oOptions.get ( sOption ) != null );
    }
    
    /**
     * Checks if a list of options exist
     * @param sOptionList List of option names
     */
    public boolean hasOptions ( String[] sOptionList ){
    	// An empty list returns true.
    	for ( int i = 0 ; i < sOptionList.length ; i++ ){
    		if ( !hasOption ( sOptionList[i] ) ){
    			return false;
    		}
    	}
    	return true;
    }
    
    /**
     * Checks if the option's value is null
     * @param sOption
     */
    public boolean hasNullOption ( String sOption ){
    	// An unknown name throws NullPointerException instead of returning true.
    	return ( getOptionValue ( sOption ) == null );
    }
    
    /**
     * Checks if any of the given options holds a null value
     * @param sOptionList List of option names
     * @return true if at least one of the names holds a null value
     */
    public boolean hasNullOptions ( String[] sOptionList ){
    	// An empty list returns false.
    	for ( int i = 0 ; i < sOptionList.length ; i++ ){
    		if ( hasNullOption ( sOptionList[i] ) ){
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * Updates the options with the ones provided in the parameter
     * Unknown options are added to the map
     * @param newOptions
     */
	public void update(Map newOptions) {
		Iterator keys = newOptions.keySet().iterator();
		// The snapshot is taken once, before the loop, but each key is compared with the live
		// value just before its overwrite.
		Map copyOfoptions = getCopyOfOptions();
		while ( keys.hasNext() ){
			String key = (String) keys.next();
			if ( m_oOptions.containsKey(key) ){
				String value = getOptionValue( key );
				String value_copy = ((Option) copyOfoptions.get(key)).getValue();
				// The live and snapshot values always match, since nothing changes between the
				// copy and this check unless a listener changes the option. So in practice every
				// known option gets the new value.
				if(
				   (value == null && value_copy == null) ||
				   (value != null && value.equals(value_copy) ) 
				  ){
				    // forceOptionValue skips validation, but listeners are still notified.
				    forceOptionValue(key , ((Option)newOptions.get( key )).getValue() );
				}
			}else{
				// An unknown option is added as the same object, not a copy, so later changes to
				// it show in both maps.
				m_oOptions.put(key , newOptions.get(key) );
			}
		}
	}
	
	/**
	 * Saves options
	 * @throws IOException
	 */
	public void saveOptions() throws IOException{
		if (m_oSaver != null)
			m_oSaver.save(m_oOptions);
	}
	
	/**
	 * Dumps the current options to standard output
	 */
	public void dump(){
		Iterator it = m_oOptions.keySet().iterator();
		while( it.hasNext() ){
			String s = (String) it.next();
			System.out.println ( s + " -> " + getOptionValue ( s ) );
		}
	}
    
}
