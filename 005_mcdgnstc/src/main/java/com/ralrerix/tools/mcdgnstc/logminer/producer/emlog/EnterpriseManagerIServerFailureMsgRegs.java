/*
 * Turns the localized server login failure message into case-insensitive regexes through the
 * shared builder, using one resource key.
 */
package com.ralrerix.tools.mcdgnstc.logminer.producer.emlog;

import java.util.List;

public class EnterpriseManagerIServerFailureMsgRegs extends EnterpriseManagerErrorMessageRegExp {

    private static final String[] mCodes = { "IDS_ETL_ERROR_LOGIN_SERVER_1" };
    
    public List<String> getIServerFailureErrMsgRegs(String iUserLanguage, String iUserCountry) {
    	return super.getErrMsgRegs(iUserLanguage, iUserCountry, mCodes);
    }

}
