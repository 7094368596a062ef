package com.ralrerix.tools.mautils.controls.appoptions.parsing;

import com.ralrerix.tools.mautils.controls.appoptions.base.InvalidValueOptionException;

import java.io.IOException;
import java.util.Map;

/**
 * Fills in values of the options in the given map, keyed by option name, from one source.
 */
public interface OptionParser {

    /**
     * this method sets the given options from the parsed source
     * 
     * @throws InvalidValueOptionException
     * @throws IOException
     */
    public void parse(Map optionsHash) throws InvalidValueOptionException,
            IOException;
}
