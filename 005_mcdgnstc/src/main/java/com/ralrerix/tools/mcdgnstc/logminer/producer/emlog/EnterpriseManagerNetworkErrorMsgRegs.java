/*
 * Turns the localized network error message into case-insensitive regexes through the shared
 * builder, using one resource key.
 */
package com.ralrerix.tools.mcdgnstc.logminer.producer.emlog;

import java.util.List;

public class EnterpriseManagerNetworkErrorMsgRegs extends EnterpriseManagerErrorMessageRegExp{

    private String[] mCodes = { "IDS_ETL_NETWORK" };
    public List<String> getNetworkErrMsgRegs(String iUserLanguage, String iUserCountry) {
        return super.getErrMsgRegs(iUserLanguage, iUserCountry, mCodes);
    }
}
