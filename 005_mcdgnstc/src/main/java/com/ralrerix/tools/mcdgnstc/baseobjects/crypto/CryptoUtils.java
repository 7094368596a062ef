/*
 * Encrypts and decrypts strings or byte arrays with the key given at construction, choosing AES,
 * TEA or no encryption from an EnumCipher. Each public method wraps its input in a CryptoData and
 * hands it to a private overload, which builds a fresh cipher object from mKey on every call, so
 * no cipher state carries over between calls. Strings leave as hex text and byte arrays leave as
 * version-encoded data. Decryption takes the cipher from the decoded CryptoData rather than from
 * the caller. Every failure path ends in DiagnosticException.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.crypto;

import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

public class CryptoUtils {

	private final String mKey;

	public CryptoUtils(String iKey) {
		mKey = iKey;
	}

	public final String encrypt(String iPlainText, EnumCipher iCipher) throws DiagnosticException {

		CryptoData lPlainData = new CryptoData(iPlainText, iCipher);

		CryptoData lCipherData = encrypt(lPlainData);

		return lCipherData.hexEncode();
	}

	public final byte[] encrypt(byte[] iData, EnumCipher iCipher) throws DiagnosticException {
		CryptoData plainData = new CryptoData(iData, iCipher);

		CryptoData CipherData = encrypt(plainData);

		byte[] lRet = CipherData.getVersionEncodedData();

		return lRet;
	}

	private final CryptoData encrypt(CryptoData iPlainText) throws DiagnosticException {
		CryptoData lRet;
		EnumCipher lCipher = iPlainText.getCipher();

		if (lCipher == EnumCipher.AES) {
			lRet = (new CryptoCipherAES(mKey)).encrypt(iPlainText);
		} else if (lCipher == EnumCipher.TEA) {
			lRet = (new CryptoCipherTEA(mKey)).encrypt(iPlainText);
		} else if (lCipher == EnumCipher.NO_ENCRYPTION) {
			// The data is passed through unchanged, so the result is the very same CryptoData
			// object as the input.
			lRet = iPlainText;
		} else {
			throw new DiagnosticException("Unkown cipher: " + lCipher.getVersion());
		}

		return lRet;
	}

	public final String decrypt(String iCipherText) throws DiagnosticException {
		CryptoData lCipherData = new CryptoData();

		// A false result from hexDecode skips decryption and reaches the shared "Unable to decrypt
		// message" exception below.
		if (lCipherData.hexDecode(iCipherText)) {

			CryptoData lPlainData = decrypt(lCipherData);

			// A null plaintext from the cipher takes the same exception path as a failed hex
			// decode, so callers cannot tell the two apart.
			if (lPlainData != null) {
				return lPlainData.getAsString();
			}
		}

		throw new DiagnosticException("Unable to decrypt message");
	}

	public final byte[] decrypt(byte[] iCipherText) throws DiagnosticException {
		// The cipher comes from the version prefix that createVersionEncodedData reads from the
		// bytes, not from a caller argument.
		CryptoData lCipherData = CryptoData.createVersionEncodedData(iCipherText);

		CryptoData lPlainData = decrypt(lCipherData);

		if (lPlainData != null) {
			return lPlainData.getData();
		}

		throw new DiagnosticException("Unable to decrypt message");
	}

	private final CryptoData decrypt(CryptoData iCiphertext) throws DiagnosticException {

		CryptoData lRet;
		EnumCipher lCipher = iCiphertext.getCipher();

		if (lCipher == EnumCipher.AES) {
			lRet = (new CryptoCipherAES(mKey)).decrypt(iCiphertext);
		} else if (lCipher == EnumCipher.TEA) {
			lRet = (new CryptoCipherTEA(mKey)).decrypt(iCiphertext);
		} else if (lCipher == EnumCipher.NO_ENCRYPTION) {
			lRet = iCiphertext;
		} else {
			throw new DiagnosticException("Unkown cipher: " + lCipher.getVersion());
		}

		return lRet;
	}

}
