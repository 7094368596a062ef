package com.ralrerix.tools.mautils.controls.appoptions.saving;

import com.ralrerix.tools.mautils.controls.appoptions.base.Option;
import com.ralrerix.tools.mautils.controls.appoptions.base.OptionValidator;
import com.ralrerix.tools.mautils.utilities.RegAccess;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

/**
 * saves the registry options 
 *
 */
public class RegistryOptionSaver implements OptionSaver
{
	private Map			m_oPaths;
	private boolean		m_bSaveNull;
	private int			m_iRegistryRoot = 3;
	
	/**
	 * Constructor
	 * @param p_oPaths		paths to options in the windows registry
	 * @param p_bSaveNull
	 */
	public RegistryOptionSaver( Map p_oPaths, boolean p_bSaveNull)
	{
		this( p_oPaths, p_bSaveNull, 3);
	}
	
	/**
	 * Constructor
	 * @param p_oPaths				paths to options in the registry
	 * @param p_bSaveNull			save null values
	 * @param p_iRegistryRoot		the registry root
	 */
	public RegistryOptionSaver( Map p_oPaths, boolean p_bSaveNull, int p_iRegistryRoot)
	{
		m_oPaths = p_oPaths;
		m_bSaveNull = p_bSaveNull;
		m_iRegistryRoot = p_iRegistryRoot;
	}
	
	/**
	 * saves the registry options 
	 */
	public void save( Map p_cOptions) throws IOException
	{
		// Only keys present in the path map are saved; each key must also be in the options map,
		// or opt is null and the dereference below throws.
		for( Iterator i = m_oPaths.keySet().iterator(); i.hasNext();)
		{
			String	 sKey	= ( String)i.next();
			Option		opt		= ( Option)p_cOptions.get( sKey);
			int			iType	= opt.getValidator().getType();
			String		sValue	= opt.getValue();
			
			// Non-persistent options are always skipped; null values are skipped unless the saver
			// was built to save them.
			if( !opt.isPersistent() || sValue == null && !m_bSaveNull)
			{
				continue;
			}
			
			String sPath = ( String)m_oPaths.get( sKey);
			
			// save boolean options
			if( iType == OptionValidator.BOOLEAN_TYPE)
			{
				// Any text other than "true" in any letter case, including null, is stored as 0.
				int iValue = Boolean.valueOf( sValue).booleanValue() ? 1 : 0;
				RegAccess.setRegistryValue( m_iRegistryRoot, sPath, sKey, iValue, null);
			}
			// save intger options
			else if( iType == OptionValidator.INT_TYPE && sValue != null)
			{
				// A null value is not written; a non-numeric value throws NumberFormatException here
				// and stops the loop, so later keys are not saved.
				int iValue = Integer.parseInt( sValue);
				RegAccess.setRegistryValue( m_iRegistryRoot, sPath, sKey, iValue, null);
			}
			// save string options
			else if( iType == OptionValidator.DEFAULT_TYPE)
			{
				// Types other than BOOLEAN_TYPE, INT_TYPE and DEFAULT_TYPE fall through every branch and are never written.
				RegAccess.setRegistryValue( m_iRegistryRoot, sPath, sKey, sValue, null);
			}
		}
	}
	
}
