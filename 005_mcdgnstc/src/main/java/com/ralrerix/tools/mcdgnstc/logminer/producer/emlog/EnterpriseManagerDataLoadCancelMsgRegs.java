/*
 * Turns the localized data-load cancel message into case-insensitive regexes through the shared
 * builder, using one resource key.
 */
package com.ralrerix.tools.mcdgnstc.logminer.producer.emlog;

import java.util.List;

public class EnterpriseManagerDataLoadCancelMsgRegs extends EnterpriseManagerErrorMessageRegExp {

	private static final String[] mCodes = {"IDS_ETL_CANCELED"};	
	
    public List<String> getDLCancelRegs(String iUserLanguage, String iUserCountry) {
    	return super.getErrMsgRegs(iUserLanguage, iUserCountry, mCodes);
    }
}
