/*
 * Turns the localized database SQL error message into case-insensitive regexes through the shared
 * builder, using one resource key.
 */
package com.ralrerix.tools.mcdgnstc.logminer.producer.emlog;

import java.util.List;

public class EnterpriseManagerDBErrorMsgRegs extends EnterpriseManagerErrorMessageRegExp {

	private static final String[] mCodes = {"IDS_ETL_ERROR_EXECUTING_SQL"};	
	
    public List<String> getDBErrMsgRegs(String iUserLanguage, String iUserCountry) {
    	return super.getErrMsgRegs(iUserLanguage, iUserCountry, mCodes);
    }
}
