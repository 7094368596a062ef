/*
 * Holds resource bundles for text and mnemonic lookups in two forms: a current pair of lists used
 * when no language code is given, and maps keyed by language code. Initialize replaces the current
 * lists and registers those same list objects in the maps under its code, so bundles added later
 * for that code are also seen by lookups that pass no code. Lookups walk a list in order and take
 * the first bundle that has the key. The localizeMessage variants fetch a string, normalise
 * escapes and fill in %1, %2 and so on from the arguments.
 */
package com.ralrerix.tools.mautils.utilities.locale;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class LocalizedStrings {

	/**
	 * Null until Initialize runs.
	 */
	private static List<ResourceBundle> msDictionaries;
	private static List<ResourceBundle> msMnemonics;
	private static Map<String, List<ResourceBundle>> mDictionaryMap = new HashMap<String, List<ResourceBundle>>();
	private static Map<String, List<ResourceBundle>> mMnemonicsMap = new HashMap<String, List<ResourceBundle>>();

	public static void Initialize(String sFileName, String sMnemonicsFileName, String sLanguageCode, String sCountryCode) {
		// New lists replace any map entry for this code, so bundles added earlier for it are no
		// longer consulted.
		msDictionaries = new LinkedList<ResourceBundle>();
		msMnemonics = new LinkedList<ResourceBundle>();
		// ResourceBundle.getBundle throws MissingResourceException when no bundle matches the base
		// name.
		msDictionaries.add(ResourceBundle.getBundle(sFileName, new Locale(sLanguageCode, sCountryCode)));
		msMnemonics.add(ResourceBundle.getBundle(sMnemonicsFileName, new Locale(sLanguageCode, sCountryCode)));
		mDictionaryMap.put(sLanguageCode, msDictionaries);
		mMnemonicsMap.put(sLanguageCode, msMnemonics);
	}

	public static void addLanguagesFile(String sBaseBundleName, String sBaseMnemonicBundleName, String sLanguageCode, String sCountryCode) {
		addStringFile(sBaseBundleName, sLanguageCode, sCountryCode);
		addMnemonicFile(sBaseMnemonicBundleName, sLanguageCode, sCountryCode);
	}

	public static void addLanguagesFile(String sBaseBundleName, boolean bIncludeMnemonicsFile) {
		addStringFile(sBaseBundleName, Languages.getRegistryLanguage().getLocaleLanguage(), Languages.getRegistryLanguage().getLocaleCountry());
		if (bIncludeMnemonicsFile) {
			// The mnemonic bundle name is the base name plus "_mn", for example "Messages" becomes
			// "Messages_mn".
			addMnemonicFile(sBaseBundleName + "_mn", Languages.getRegistryLanguage().getLocaleLanguage(), Languages.getRegistryLanguage()
					.getLocaleCountry());
		}
	}

	public static void addLanguagesFile(String sBaseBundleName, String sLanguageCode, String sCountryCode) {
		addLanguagesFile(sBaseBundleName, sBaseBundleName + "_mn", sLanguageCode, sCountryCode);
	}

	public static void initializeLanguage(String sBaseBundleName) {
		Initialize(sBaseBundleName, sBaseBundleName + "_mn", Languages.getRegistryLanguage().getLocaleLanguage(), Languages.getRegistryLanguage()
				.getLocaleCountry());
	}

	public static void addLanguagesFile(String sBaseBundleName) {
		addLanguagesFile(sBaseBundleName, sBaseBundleName + "_mn", Languages.getRegistryLanguage().getLocaleLanguage(), Languages
				.getRegistryLanguage().getLocaleCountry());
	}

	public static String getString(String sKey) {
		return getString(null, sKey);
	}

	public static String getString(String sLanguageCode, String sKey) {
		String retVal = "String not in DB - " + sKey;
		// A code that was never added maps to null, which yields "Language not initialized".
		List<ResourceBundle> msDictionaries = sLanguageCode == null ? LocalizedStrings.msDictionaries : mDictionaryMap.get(sLanguageCode);
		// An empty key returns "" even before initialization, because this check comes before the
		// null check.
		if (sKey.equals(""))
			return "";
		if (msDictionaries == null)
			return "Language not initialized";
		// The first bundle that contains the key wins, so bundles added earlier take precedence.
		for (ResourceBundle msDictionary : msDictionaries) {
			try {
				retVal = msDictionary.getString(sKey);
			} catch (MissingResourceException e) {
				continue;
			}
			break;
		}
		return retVal;
	}

	public static char getMnemonic(String sKey) {
		return getMnemonic(null, sKey);
	}

	/**
	 * Returns the first character of the value. It returns 0 for an empty key, a missing list or a
	 * key found in no bundle, and also when the first bundle holding the key maps it to an empty
	 * string, since the loop stops there.
	 */
	public static char getMnemonic(String sLanguageCode, String sKey) {
		char cMn = 0;
		List<ResourceBundle> msMnemonics = sLanguageCode == null ? LocalizedStrings.msMnemonics : mMnemonicsMap.get(sLanguageCode);
		if (sKey.equals("") || msMnemonics == null)
			return cMn;
		for (ResourceBundle msMnemonic : msMnemonics) {
			try {
				if (!msMnemonic.getString(sKey).isEmpty()) {
					cMn = msMnemonic.getString(sKey).charAt(0);
				}
			} catch (MissingResourceException e) {
				continue;
			}
			break;
		}
		return cMn;
	}

	public static String localizeMessage(String key, String... args) {
		return localizeMessage(null, key, args);
	}

	/**
	 * Each %N is replaced only at its first occurrence, in parameter order. For example, "Copy %1
	 * to %2" with ["a", "b"] becomes "Copy a to b".
	 */
	public static String localizeMessage(String languageCode, String key, String[] params) {
		String msg = languageCode == null ? getString(key) : getString(languageCode, key);
		StringBuilder msgBuffer;
		// Turns a literal backslash-n in the stored text into a real newline, and a right single
		// quotation mark into an apostrophe.
		msg = processPlaceHolders(msg, "\\n", "\n");
		msg = processPlaceHolders(msg, "\u2019", "'");
		for (int iParam = 0; iParam < params.length; iParam++) {
			int iIndex = msg.indexOf("%" + (iParam + 1));
			if (iIndex < 0)
				continue;
			String front = msg.substring(0, iIndex);
			front += params[iParam];
			msgBuffer = new StringBuilder(front);
			msgBuffer.append(msg.substring(iIndex + 2));
			msg = msgBuffer.toString();
		}
		return msg;
	}

	public static String localizeMessageWithDuplicatedPlaceholders(String key, String... args) {
		return localizeMessageWithDuplicatedPlaceholders(null, key, args);
	}

	/**
	 * Every occurrence is replaced. For example, "Copy %1 over %1" with ["x"] becomes "Copy x over
	 * x".
	 */
	public static String localizeMessageWithDuplicatedPlaceholders(String languageCode, String key, String[] params) {
		String msg = languageCode == null ? getString(key) : getString(languageCode, key);
		StringBuilder msgBuffer;
		msg = processPlaceHolders(msg, "\\n", "\n");
		msg = processPlaceHolders(msg, "\u2019", "'");
		for (int iParam = 0; iParam < params.length; iParam++) {
			int iIndex = msg.indexOf("%" + (iParam + 1));
			// Repeats until no "%N" remains after the inserted text. A marker inside a parameter is
			// left as it is.
			while (iIndex >= 0) {
				String front = msg.substring(0, iIndex);
				front += params[iParam];
				msgBuffer = new StringBuilder(front);
				msgBuffer.append(msg.substring(iIndex + 2));
				msg = msgBuffer.toString();
				iIndex = msg.indexOf("%" + (iParam + 1), front.length());
			}
		}
		return msg;
	}

	/**
	 * Scans left to right and replaces each non-overlapping match. For example, "a\nb" written
	 * with a literal backslash becomes "a", a newline, then "b". sFindString must be non-empty, or
	 * indexOf keeps matching at iStart and the loop never ends.
	 */
	private static String processPlaceHolders(String source, String sFindString, String sReplaceString) {
		String target = "";
		if (source.equals(""))
			return target;
		String front, back;
		int iStart, iIndex;
		iStart = 0;
		do {
			iIndex = source.indexOf(sFindString, iStart);
			if (iIndex >= 0) {
				front = source.substring(iStart, iIndex);
				target = target.concat(front).concat(sReplaceString);
				iStart = iIndex + sFindString.length();
			} else {
				back = source.substring(iStart, source.length());
				target = target.concat(back);
			}
		} while (iIndex >= 0);
		return target;
	}

	/**
	 * Creates the list for a code on first use. A new bundle is appended, so it is consulted after
	 * the ones already there.
	 */
	private static void addStringFile(String sBaseBundleName, String sLanguageCode, String sCountryCode) {
		List<ResourceBundle> msDictionaries = mDictionaryMap.get(sLanguageCode);
		if (msDictionaries == null) {
			msDictionaries = new ArrayList<ResourceBundle>();
			mDictionaryMap.put(sLanguageCode, msDictionaries);
		}
		msDictionaries.add(ResourceBundle.getBundle(sBaseBundleName, new Locale(sLanguageCode, sCountryCode)));
	}

	private static void addMnemonicFile(String sBaseBundleName, String sLanguageCode, String sCountryCode) {
		List<ResourceBundle> msMnemonics = mMnemonicsMap.get(sLanguageCode);
		if (msMnemonics == null) {
			msMnemonics = new ArrayList<ResourceBundle>();
			mMnemonicsMap.put(sLanguageCode, msMnemonics);
		}
		msMnemonics.add(ResourceBundle.getBundle(sBaseBundleName, new Locale(sLanguageCode, sCountryCode)));
	}
}
