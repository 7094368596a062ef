package com.ralrerix.tools.mcdgnstc.logminer.producer.emlog;

import java.util.List;

/**
 * <p>Returns all the project's general errors messages regular expressions</p>
 */
public class EnterpriseManagerProjectErrorMsgRegs  extends EnterpriseManagerErrorMessageRegExp
{
    /**
     * Every code in this list contributes its regular expressions to the catalog that
     * getProjectErrMsgRegs returns. Adding a code here is enough to have it matched.
     */
    private static final String[] mCodes = new String[]
            {
                    "IDS_ETL_NO_PROJECT_DEF",
                    "IDS_ETL_DEPENDENCY_ERROR3",
                    "IDS_ETL_DEPENDENCY_ERROR_2",
                    "IDS_ETL_DEPENDENCY_ERROR_1",
                    "IDS_ETL_ERROR_GETTING_PROJECTS",
                    "IDS_ETL_ERROR_GETTING_PWD",
                    "IDS_ETL_ERROR_GETTING_UID",
                    "IDS_ETL_ERROR_LOGIN_PROJECT_FOUND",
                    "IDS_ETL_CANNOT_GET_WINDOW"
            };

    /** Constructor */
    public EnterpriseManagerProjectErrorMsgRegs(){}

    /**
     * Builds a catalog of all the project's general errors messages regular expressions
     * @param iUserLanguage the user's language
     * @param iUserCountry the user's country code
     * @return the so cataloged regular expressions
     */
    public List<String> getProjectErrMsgRegs(String iUserLanguage, String iUserCountry)
    {
        // The base class builds the expressions for the user's language and country from these
        // codes.
        return super.getErrMsgRegs(iUserLanguage, iUserCountry, mCodes);
    }
}
