/*
 * Describes one selectable language: its locale language and country, whether it is shown, and its
 * display name. The registry-based constructor reads each property from the named subkey under
 * SOFTWARE\RalreRix\Languages and falls back to a per-property default when the lookup yields
 * "UNKNOWN". It then resolves the display name through LocalizedStrings, so strings should be
 * initialized first. The other constructor builds an entry straight from a language and country
 * and uses the language code as the name.
 */
package com.ralrerix.tools.mautils.utilities.locale;

import com.ralrerix.tools.mautils.utilities.RegAccess;

public class LanguageInfo {

	private String _sLangRegistryKey;
	private String _sSubLanguage;
	private boolean _bIsVisible;
	private String _sLocaleLanguage;
	private String _sLocaleCountry;
	private String _sLocaleName;
	
	LanguageInfo(String sLangKey) {

		_sLangRegistryKey = sLangKey;
		
		_sSubLanguage = ReadProperty(sLangKey, "LocaleID", "");
		
		String sDescriptorName = ReadProperty(sLangKey, "DescriptorName", "");
		
		// Missing Hidden counts as "0", so only an explicit non-"0" value hides the entry.
		_bIsVisible = ReadProperty(sLangKey, "Hidden", "0").equals("0");
		
		_sLocaleLanguage = ReadProperty(sLangKey, "LocaleLanguage", "en");
		_sLocaleCountry = ReadProperty(sLangKey, "LocaleCountry", "");
		// An empty DescriptorName gives "", and lookups made before LocalizedStrings is
		// initialized return "Language not initialized".
		_sLocaleName = LocalizedStrings.getString(sDescriptorName);
	}
	
	LanguageInfo(String localeLanguage, String localeCountry) {
		_sLocaleLanguage = localeLanguage;
		_sLocaleCountry = localeCountry;
		
		_sSubLanguage = localeCountry;
		_bIsVisible = true;

		_sLangRegistryKey = "1\\SOFTWARE\\RalreRix\\Language";
		_sLocaleName = localeLanguage;
	}

	private String getRegistryKey() {
		return _sLangRegistryKey;
	}
	
	public String getLocaleLanguage() {
		return _sLocaleLanguage;
	}
	
	public String getLocaleCountry() {
		return _sLocaleCountry;
	}
	
	String getLanguageName() {
		return _sLocaleName;
	}

	boolean IsVisible() {
		return _bIsVisible;
	}

	private String getResourceFileSuffix() {
		if (_sLocaleCountry.equals(""))
			return _sLocaleLanguage;
		else
			return _sLocaleLanguage + "_" + _sLocaleCountry;
	}
	
	/**
	 * For example, with no LocaleLanguage value present the lookup yields "UNKNOWN", so the
	 * caller's default "en" is returned.
	 */
	private String ReadProperty(String sLanguageRegistryKey, String sPropertyName, String sDefault) {

		String sResult;
		sResult = RegAccess.getRegistryData(0,
				"SOFTWARE\\RalreRix\\Languages\\" + sLanguageRegistryKey, sPropertyName, null);
		if (sResult.equals("UNKNOWN")) {
			sResult = sDefault;
		}

		return sResult;
	}
}
