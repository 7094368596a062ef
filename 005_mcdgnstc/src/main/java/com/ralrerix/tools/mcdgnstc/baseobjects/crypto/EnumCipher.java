/*
 * Defines a fixed set of three ciphers, NO_ENCRYPTION, AES and TEA, each tagged by an
 * eight-character decimal version string and a matching eight-byte form. That tag prefixes
 * enciphered data. Each constant registers itself in the static ciphers map while it is being
 * built. The two getEnumCipher methods read the prefix back, but they handle bad input
 * differently: the text lookup falls back to AES, while the byte lookup throws. Equality and
 * hashing use only the version string.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.crypto;

import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotFoundException;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * known ciphers, each identified by a version of VERSION_SIZE length, given
 * both as a String and as a byte[] representation; the version is encoded as a
 * prefix of the enciphered data
 */
public abstract class EnumCipher {

	private static class EnumCipherComparator implements Comparator<String>, Serializable {
		private static final long serialVersionUID = 1L;
		@Override
		public int compare(String o1, String o2) {
			// Both keys are parsed as decimal integers and ordered from high to low, so the map
			// holds "00000010" (10, TEA), then "00000001" (1, AES), then "00000000" (0). A key
			// that is not numeric makes parseInt throw NumberFormatException.
			return Integer.parseInt(o2) - Integer.parseInt(o1);
		}
	}
	/**
	 * This field must stay declared above the constants, because static fields initialise in
	 * source order; if it were moved below them, the constructors would call put on a null map.
	 */
	private static Map<String, EnumCipher> ciphers = new TreeMap<String, EnumCipher>(new EnumCipherComparator());

	public final static int VERSION_SIZE = 8;

	public final static EnumCipher NO_ENCRYPTION = new EnumCipher("00000000") {
		public byte[] getVersionByte() {
			byte[] lVersion = { 0, 0, 0, 0, 0, 0, 0, 0 };

			return lVersion;
		}
	};

	public final static EnumCipher AES = new EnumCipher("00000001") {
		public byte[] getVersionByte() {
			byte[] lVersion = { 0, 0, 0, 0, 0, 0, 0, 1 };

			return lVersion;
		}
	};

	public final static EnumCipher TEA = new EnumCipher("00000010") {
		public byte[] getVersionByte() {
			byte[] lVersion = { 0, 0, 0, 0, 0, 0, 1, 0 };
			return lVersion;
		}
	};

	private final String version;

	private EnumCipher(String version) {
		this.version = version;

		// Registration happens inside the constructor, so every constant becomes visible to
		// getEnumCipher as soon as the class is initialised.
		ciphers.put(version, this);
	}

	public String getVersion() {
		return version;
	}
	
	public abstract byte[] getVersionByte();

	public static EnumCipher getEnumCipher(String versionPrefixedEncoded) {
		// For example, "00000010AB" yields the prefix "00000010" and so TEA, while "abc" is too
		// short and yields AES.
		if (versionPrefixedEncoded.length() >= VERSION_SIZE) {
			String lVersion = versionPrefixedEncoded.substring(0, VERSION_SIZE);
			try {
				// TreeMap.containsKey runs the numeric comparator on the prefix, so a prefix such
				// as "0000ab12" throws NumberFormatException here and falls through to AES.
				if (ciphers.containsKey(lVersion)) {
					return ciphers.get(lVersion);
				}
			} catch (NumberFormatException e) {
				// prefix is not a numeric version: fall through to the default
			}
		}

		// no known version prefix: default to AES
		return AES;
	}

	public static EnumCipher getEnumCipher(byte[] versionPrefixedEncoded) throws DiagnosticException {
		if (versionPrefixedEncoded.length >= VERSION_SIZE) {
			byte[] lVersion = new byte[VERSION_SIZE];

			System.arraycopy(versionPrefixedEncoded, 0, lVersion, 0, VERSION_SIZE);

			// Entries are visited in descending version order: TEA, AES, then NO_ENCRYPTION. Only
			// the first eight bytes are compared.
			for (Map.Entry<String, EnumCipher> lCipherEntry : ciphers.entrySet()) {
				EnumCipher lCipher = lCipherEntry.getValue();

				if (Arrays.equals(lVersion, lCipher.getVersionByte())) {
					return lCipher;
				}
			}

			throw new NotFoundException("Cipher not found!");

		}
		// An array shorter than VERSION_SIZE throws here, unlike the String overload, which
		// returns AES.
		throw new DiagnosticException("invalid data!");
	}

	public String toString() {
		return version;
	}

	public boolean equals(Object obj) {
		if (obj instanceof EnumCipher) {
			return version.equals(((EnumCipher) obj).version);
		}

		return false;
	}

	public int hashCode() {
		return version.hashCode();
	}
}
