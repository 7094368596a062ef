/*
 * Loads option values from the registry. For each option name in the path map, it reads the value
 * stored under that name at the mapped key path in the chosen root, then hands it to the matching
 * option's setValue. Values of "UNKNOWN" are skipped.
 */
package com.ralrerix.tools.mautils.controls.appoptions.parsing;

import com.ralrerix.tools.mautils.controls.appoptions.base.InvalidValueOptionException;
import com.ralrerix.tools.mautils.controls.appoptions.base.Option;
import com.ralrerix.tools.mautils.utilities.RegAccess;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public class RegistryOptionParser implements OptionParser {

    public RegistryOptionParser(Map oPaths) {
        this(oPaths, 3);
    }

    public RegistryOptionParser(Map oPaths, int iRegistryRoot) {
        m_oPaths = oPaths;
        m_iRegistryRoot = iRegistryRoot;
    }

    public void parse(Map oOptions) throws InvalidValueOptionException,
            IOException {
        // privately retrieve every registry variable
        Iterator keys = m_oPaths.keySet().iterator();
        Option option;
        while (keys.hasNext()) {
            String sOptionName = (String) keys.next();
            // A missing key path throws IOException and stops the whole parse, and any options set
            // before it keep their new values.
            String sVal = getRegistryVal(sOptionName);
            if (!sVal.equals("UNKNOWN")) {
                // Every name in the path map must also be in oOptions, or setValue is called on
                // null.
                option = (Option) oOptions.get(sOptionName);
                try {
                    option.setValue(sVal);
                } catch (InvalidValueOptionException e) {

                    // if the option is either LastDir or CustomProceduresPath
                    // and it
                    // was not correct ... just don't exit with a message ...
                    // it'll
                    // be set by default
                    if (sOptionName.equals("LastDir")
                            || sOptionName.equals("CustomProceduresPath"))
                        continue;
                    // Any other rejected value stops the parse, and options set before it stay
                    // changed.
                    throw e;
                }
            }
        }

    }

    private String getRegistryVal(String optionName) throws IOException {

        String regValue = "";

        String path = (String) m_oPaths.get(optionName);

        if (RegAccess.checkIfRegKeyExists(m_iRegistryRoot, path, true, null))
            regValue = RegAccess.getRegistryData(m_iRegistryRoot, path,
                    optionName, null);
        else
            throw new IOException("reg access");

        return regValue;

    }

    /**
     * Maps option names to registry key paths, and its keys decide which options are read.
     */
    private Map m_oPaths;

    private int m_iRegistryRoot = 3;
}
