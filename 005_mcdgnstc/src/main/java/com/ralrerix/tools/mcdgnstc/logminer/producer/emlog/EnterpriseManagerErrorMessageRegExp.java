/*
 * Builds one case-insensitive regex per resource key from the localized message bundle, turning
 * numbered placeholders into wildcards.
 */
package com.ralrerix.tools.mcdgnstc.logminer.producer.emlog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

public class EnterpriseManagerErrorMessageRegExp  {

	protected List<String> getErrMsgRegs(String UserLanguage, String UserCountry, String[] iErrCodes) {
		ArrayList<String> errMsgRegs = new ArrayList<String>();
		// A missing bundle or key throws MissingResourceException.
		ResourceBundle lResourceBundle = ResourceBundle.getBundle("com.ralrerix.tools.mcdgnstc.gui.strings.Res", new Locale(UserLanguage, UserCountry));
		
        for (int i = 0; i < iErrCodes.length; i++) {
        	String errMsg = lResourceBundle.getString(iErrCodes[i]);
        	// "%" and one digit become ".+", so "Load %1 failed" yields "(?i).*Load .+ failed.*".
        	errMsg = errMsg.replaceAll("\\%\\d", ".+");
        	String errMsgReg = "(?i).*" + errMsg + ".*";
        	errMsgRegs.add(errMsgReg);
        }
        return errMsgRegs;
	}
}
