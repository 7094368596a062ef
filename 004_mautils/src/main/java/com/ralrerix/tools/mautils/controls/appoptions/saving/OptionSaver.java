package com.ralrerix.tools.mautils.controls.appoptions.saving;

import java.io.IOException;
import java.util.Map;

/**
 * interface of an option saver
 *
 */
public interface OptionSaver
{
	/**
	 * 
	 * @param p_cOptions		collection of options to save
	 * @throws IOException
	 */
	public void save( Map p_cOptions) throws IOException;
}
