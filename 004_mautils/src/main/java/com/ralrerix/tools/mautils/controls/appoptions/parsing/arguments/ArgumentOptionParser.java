package com.ralrerix.tools.mautils.controls.appoptions.parsing.arguments;

import com.ralrerix.tools.mautils.controls.appoptions.base.InvalidValueOptionException;
import com.ralrerix.tools.mautils.controls.appoptions.base.Option;
import com.ralrerix.tools.mautils.controls.appoptions.parsing.OptionParser;
import com.ralrerix.tools.mautils.controls.appoptions.parsing.arguments.base.ICommandArgument;
import com.ralrerix.tools.mautils.controls.appoptions.parsing.arguments.base.InvalidArgumentException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ArgumentOptionParser implements OptionParser {
    /**
     * c is the option sign, as is the argument array, and oLocalisation maps lower-cased keys to
     * option names.
     */
    public ArgumentOptionParser(char c, String[] as,
            boolean bIgnoreNoneExistingKeys, boolean bCheckForKeys,
            Map oLocalisation) {
        m_oOptionNames = oLocalisation;
        m_cOptionID = c;
        m_sArgs = as;
        m_bIgnoreNoneExistingKeys = bIgnoreNoneExistingKeys;
        m_bEnsureAllOptions = bCheckForKeys;
    }

    public void parse(Map options) throws InvalidArgumentException,
            InvalidValueOptionException {
        ArrayList aoCurOptions = new ArrayList();
        ArrayList oUsedOptions = new ArrayList();
        try {
            // Each recognised key consumes its parameters by advancing i past them, so they are
            // never read as keys themselves.
            for (int i = 0; i < m_sArgs.length; ++i) {
                // lower-case the key and collapse repeated option signs
                String sCurKey = m_sArgs[i].toLowerCase().replaceAll(
                        m_cOptionID + "+", m_cOptionID + "");
                ICommandArgument arg = (ICommandArgument) m_oFactory
                        .get(sCurKey);
                String sOptionValue = "";
                if (sCurKey.startsWith(m_cOptionID + "") && arg != null) {
                    // The parameter count may depend on the key when one argument object serves
                    // several keys.
                    String[] saArgs = new String[arg.necessaryParams(sCurKey)];

                    // check if the Keys are in the right order and if there is
                    // an option missing.

                    if (i + saArgs.length >= m_sArgs.length)
                        throw new InvalidArgumentException(sCurKey, InvalidArgumentException.PARAMETER_MISSING);
                    for (int j = 0; j < saArgs.length; ++j, ++i) {
                        // i is also incremented here, so i+1 walks through the params that follow
                        // the key.
                        saArgs[j] = m_sArgs[i + 1];
                        // Params are joined with tabs; the trailing tab is trimmed before store.
                        sOptionValue += (saArgs[j] + "\t");

                        // check if the next Argument starts with the Option-Sign
                        if (saArgs[j].startsWith(m_cOptionID + "")
                                && m_oFactory.get(saArgs[j]) != null)
                            throw new InvalidArgumentException(sCurKey, InvalidArgumentException.PARAMETER_MISSING);
                    }

                    // set boolean flags that have no necessary params to true
                    if (arg.necessaryParams(sCurKey) == 0)
                        sOptionValue = Boolean.toString(true);

                    // Adding the same key twice makes add throw, which catches duplicates on the
                    // command line.
                    arg.add(sCurKey, saArgs);
                    aoCurOptions.add(arg);

                    if (m_oOptionNames.get(sCurKey) == null)
                        throw new IllegalArgumentException(
                                "couldnot translate a key into an option");
                    Option option = (Option) options.get(m_oOptionNames
                            .get(sCurKey));
                    // Values are only stored here; apply runs later, after every argument passed
                    // validation.
                    option.store(sOptionValue.trim());
                    oUsedOptions.add(option);
                } else if (!m_bIgnoreNoneExistingKeys) {
                    throw new InvalidArgumentException(sCurKey, InvalidArgumentException.NON_EXISTING_KEY);
                }
            }
            // Validation runs only after all keys are read, since one argument may combine several
            // keys.
            for (int i = 0; i < aoCurOptions.size(); ++i)
                ((ICommandArgument) aoCurOptions.get(i)).validate();

            // check if all options are given ..
            if (m_bEnsureAllOptions && !aoCurOptions.containsAll(m_oFactory.values()))
                throw new InvalidArgumentException(null, InvalidArgumentException.MISSING_KEY);

            // apply ..
            InvalidValueOptionException lastEx = null;
            // Every stored option is applied even after one fails, so valid options still take
            // effect; only the last failure is thrown.
            for (int i = 0; i < oUsedOptions.size(); ++i) {
                try {
                    ((Option) oUsedOptions.get(i)).apply();
                } catch (InvalidValueOptionException e) {
                    // register this Exception to throw it later on, when we
                    // still have to apply other options
                    lastEx = e;
                }
            }

            // throw the last encountered Validation error
            if (lastEx != null)
                throw lastEx;
        } finally // in case we've quit due to some exception ..
        {
            // reset all commandLineArguments;
            for (int i = 0; i < aoCurOptions.size(); ++i)
                ((ICommandArgument) aoCurOptions.get(i)).reset();
        }

    }

    /**
     * returns the names of all the options that are set in the String[] of
     * arguments
     */
    public ArrayList optionNamesContainedIn(String[] args, Map options)
            throws InvalidArgumentException {
        ArrayList preferences = new ArrayList();

        // As in parse, parameters are skipped so they are not read as keys.
        for (int i = 0; i < args.length; ++i) {
            // lower-case the key and collapse repeated option signs
            String sCurKey = args[i].toLowerCase().replaceAll(m_cOptionID + "+",
                    m_cOptionID + "");
            ICommandArgument arg = (ICommandArgument) m_oFactory.get(sCurKey);
            if (sCurKey.startsWith(m_cOptionID + "") && arg != null) {

                if (m_oOptionNames.get(sCurKey) == null)
                    throw new IllegalArgumentException(
                            "couldnot translate a key into an option");

                Option option = (Option) options.get(m_oOptionNames
                        .get(sCurKey));
                preferences.add(option.getName());
                i += arg.necessaryParams(sCurKey);
            } else if (!m_bIgnoreNoneExistingKeys) {
                throw new InvalidArgumentException(sCurKey, InvalidArgumentException.NON_EXISTING_KEY);
            }
        }

        return preferences;

    }

    public List<String> findUnsupportedArgs(String[] asArgs, Map<String, Option> oExistingOptionsHash) throws InvalidArgumentException {
        List<String> unsupportedArgs = new ArrayList<String>();

        // Walks the args set on the parser, not asArgs.
        for (int i = 0; i < m_sArgs.length; ++i) {
            // lower-case the key and collapse repeated option signs
            String sCurKey = m_sArgs[i].toLowerCase().replaceAll(
                    m_cOptionID + "+", m_cOptionID + "");
            ICommandArgument arg = (ICommandArgument) m_oFactory.get(sCurKey);
            String sOptionValue = "";
            if (sCurKey.startsWith(m_cOptionID + "") && arg != null) {

                // check if the Keys are in the right order and if there is
                // an option missing.

                if (i + arg.necessaryParams(sCurKey) >= m_sArgs.length)
                    throw new InvalidArgumentException(sCurKey, InvalidArgumentException.PARAMETER_MISSING);
                // Skips the params so they are not read as keys.
                i += arg.necessaryParams(sCurKey);
                if (m_oOptionNames.get(sCurKey) == null)
                    throw new IllegalArgumentException(
                            "couldnot translate a key into an option");

                Option o = oExistingOptionsHash.get(m_oOptionNames
                        .get(sCurKey));
                // Reports a key whose option is missing from the given map.
                if (o == null) {
                    unsupportedArgs.add(sCurKey);
                }
            }
        }

        return unsupportedArgs;
    }

    /**
     * Replaces the args used by parse and findUnsupportedArgs.
     */
    public void setArgsToParse(String[] args) {
        m_sArgs = args;
    }

    /**
     * Registers the argument under each of its keys; a later argument with the same key replaces
     * the earlier one.
     */
    public void addParsingArgument(ICommandArgument oArg) {
        Iterator iKeys = oArg.getNecessaryKeys().iterator();
        while (iKeys.hasNext()) {
            m_oFactory.put(iKeys.next(), oArg);
        }
    }

    /**
     * Maps each command key to the argument object that handles it; several keys may share one
     * object.
     */
    private final HashMap m_oFactory = new HashMap();

    private final char m_cOptionID;

    private boolean m_bIgnoreNoneExistingKeys;

    private boolean m_bEnsureAllOptions;

    private String[] m_sArgs;

    private final Map m_oOptionNames;

}
