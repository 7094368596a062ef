package com.ralrerix.tools.mcdgnstc.baseobjects.crypto;

import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

/**
 * The class implements means to encode and decode text
 */

interface CryptoCipher {

    public CryptoData encrypt(CryptoData plainText) throws DiagnosticException;

    /**
     * Expects the exact byte layout produced by encrypt of the same implementation and key.
     */
    public CryptoData decrypt(CryptoData cipherText) throws DiagnosticException;
}
