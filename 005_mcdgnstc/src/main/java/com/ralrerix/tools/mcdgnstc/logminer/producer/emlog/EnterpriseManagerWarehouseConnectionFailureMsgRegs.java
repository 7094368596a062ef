package com.ralrerix.tools.mcdgnstc.logminer.producer.emlog;

import java.util.List;

/**
 * <p>Returns all the warehouse's connection failure errors messages regular expressions</p>
 */
public class EnterpriseManagerWarehouseConnectionFailureMsgRegs extends EnterpriseManagerErrorMessageRegExp
{
    /**
     * There is only one code, so this catalog covers the login failure message alone.
     */
    private static final String[] mCodes = new String[]
            {
                    "IDS_ETL_LOGIN_FAILED",
            };

    /** Constructor */
    public EnterpriseManagerWarehouseConnectionFailureMsgRegs(){}

    /**
     * Builds a catalog of all the warehouse's connection failure errors messages regular expressions
     * @param iUserLanguage the user's language
     * @param iUserCountry the user's country code
     * @return the so cataloged regular expressions
     */
    public List<String> getWarehouseConnectionErrMsgRegs(String iUserLanguage, String iUserCountry)
    {
        // The base class builds the expressions for the given language and country from this
        // single code.
        return super.getErrMsgRegs(iUserLanguage, iUserCountry, mCodes);
    }
}
