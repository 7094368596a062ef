package com.ralrerix.tools.mautils.controls.appoptions.parsing.arguments.base;

import java.util.Set;

/**
 * a simple command argument interface for command line argument validation
 *
 */
public interface ICommandArgument 
{
	/**
	 * 
	 * @throws  InvalidArgumentException		validate arguments
	 */
	public void validate() throws InvalidArgumentException;
	
	/**
	 * 
	 * @param p_sKey		add argument
	 * @param p_oValues		for both options and functions an arbitrary number of values is passed since this allows more flexibility
	 * @throws InvalidArgumentException
	 */
	public void add( String p_sKey, String[] p_oValues) throws InvalidArgumentException;

	/**
	 * @param p_sKey
	 * @return					returns the number of necessary parameters for the key
	 */
	public int necessaryParams( String p_sKey);
	
	/**
	 * 
	 * @param	p_iParams	set the necessary amount of parameters for the key
	 */
	public void setNecessaryParams( int p_iParams);
	
	/**
	 * 
	 * @param		p_sKey		ask if a key is necessary
	 */
	public boolean needs( String p_sKey);

	/**
	 * Returns the keys that must be present; the raw Set carries no element type, so callers cast
	 * its entries themselves.
	 */
	public Set getNecessaryKeys();
	
	/**
	 * Clears the collected state so the same argument instance can take a new set of values.
	 */
	public void reset();
}
