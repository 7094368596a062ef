/*
 * Turns the localized data-load success message into case-insensitive regexes through the shared
 * builder, using one resource key.
 */
package com.ralrerix.tools.mcdgnstc.logminer.producer.emlog;

import java.util.List;

public class EnterpriseManagerDataLoadSuccessRegs extends EnterpriseManagerErrorMessageRegExp {
	
	private static final String[] mCodes ={"IDS_ETL_PROCESSWASSUCCESSFUL"};
	
    public List<String> getDLSuccessRegs(String iUserLanguage, String iUserCountry) {
    	return super.getErrMsgRegs(iUserLanguage, iUserCountry, mCodes);
    }

}
