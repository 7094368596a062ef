/*
 * Discovers which languages exist and which one is active by reading the registry through
 * RegAccess. getLanguages builds, on its first call, a static array of visible LanguageInfo
 * entries, one per subkey of SOFTWARE\RalreRix\Languages, sorted by display name. Later calls
 * return the same array. getRegistryLanguage resolves the active language with registry and JVM
 * fallbacks, and the locale helpers build on its result.
 */
package com.ralrerix.tools.mautils.utilities.locale;

import com.ralrerix.tools.mautils.utilities.RegAccess;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class Languages {

	/**
	 * Stays null until the first getLanguages call and holds only visible entries after that.
	 */
	private static Object[] _oLanguages = null; // Array of LanguageInfo
	private static Comparator _oLangComparator;

	public static Object[] getLanguages() {

		if (_oLanguages == null)
			LoadLanguages();
		
		return _oLanguages;
	}

	/**
	 * Tries the Language key first, then the default value of Languages, then the JVM default
	 * locale. Each call re-reads the registry and returns a new LanguageInfo.
	 */
	public static LanguageInfo getRegistryLanguage() {
		String sLanguageRegistryKey = RegAccess.getRegistryData(1,
				"SOFTWARE\\RalreRix\\Language", "", null);

		if (sLanguageRegistryKey.equals("UNKNOWN")) {
			// read the default language
			sLanguageRegistryKey = RegAccess.getRegistryData(0,
					"SOFTWARE\\RalreRix\\Languages", "", null);
		}

		if (!sLanguageRegistryKey.equals("UNKNOWN")) {
			return new LanguageInfo(sLanguageRegistryKey);
		}
		else {
			return new LanguageInfo(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
		}
	}

	public static Locale getDataSourceLocale() {
		String sLocaleSetting = RegAccess.getRegistryData(1, "SOFTWARE\\RalreRix\\DSS Agent\\DSS Agent",
				"LocaleSetting", null);

		if (sLocaleSetting.equals("UNKNOWN")) {
			// read the default language
			return new Locale(getRegistryLanguage().getLocaleLanguage(), getRegistryLanguage().getLocaleCountry());
		}

		return Locale.getDefault();
	}

	public static boolean isDoubleByteLanguage() {

		// Only the language part is used, so "zh" with country "TW" still equals Locale.CHINESE,
		// whose country is empty, and the method returns true.
		Locale curLocale = new Locale(getRegistryLanguage().getLocaleLanguage());

		if (curLocale.equals(Locale.CHINESE) || curLocale.equals(Locale.JAPANESE) || curLocale.equals(Locale.KOREAN))
			return true;
		else
			return false;
	}

	private static void LoadLanguages() {
		
		_oLangComparator = new Comparator() {

			public int compare(Object arg0, Object arg1) {
				
				LanguageInfo pLang1 = (LanguageInfo) arg0;
				LanguageInfo pLang2 = (LanguageInfo) arg1;

				// Sorts case-insensitively by display name, so the order follows whichever
				// dictionary LocalizedStrings currently holds.
				return pLang1.getLanguageName().compareToIgnoreCase(pLang2.getLanguageName());
			}

			
		};

		List lResults = RegAccess.getRegistryKeys(
				0, "SOFTWARE\\RalreRix", "Languages");

		_oLanguages = new Object[lResults.size()];

		Vector vResult = new Vector();
		
		for (int i = 0, n = lResults.size(); i < n; i++) {
			LanguageInfo pLanguageInfo = new LanguageInfo((String) lResults.get(i));
			// Hidden entries are dropped, so the array can be shorter than the number of subkeys.
			if (pLanguageInfo.IsVisible())
				vResult.add(pLanguageInfo);
		}
		
		_oLanguages = vResult.toArray();
		Arrays.sort(_oLanguages, _oLangComparator);
	}
}
