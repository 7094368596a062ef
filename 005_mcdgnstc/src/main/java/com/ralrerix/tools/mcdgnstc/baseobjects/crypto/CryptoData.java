package com.ralrerix.tools.mcdgnstc.baseobjects.crypto;

import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.util.Arrays;

/**
 * The class contains a portion of encrypted or decrypted data.
 */
class CryptoData {

    private byte[] mData;
    /**
     * Length in bytes of the hash prefixed to the hex form, which is 32 hex characters.
     */
    private static final int mSignatureSize = 16;
    private static final char mDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private EnumCipher cipher;
    /**
     * Byte count received by hexDecode; it stays 0 otherwise, so actualSize falls back to the
     * array length.
     */
    private int size;

    /**
     * Creates empty CryptoData
     */

    CryptoData() {
    }

    /**
     * Creates a new CryptoData instance and sets the data to the supplied raw data
     *
     * @param iData  Raw data.
     * @param cipher Cipher associated with the data.
     */

    CryptoData(byte[] iData, EnumCipher cipher) {
        if (cipher == null) throw new IllegalArgumentException("Cipher may not null");
        this.cipher = cipher;
        // Copies the input, so later changes to iData do not affect this object.
        this.mData = new byte[iData.length];
        System.arraycopy(iData, 0, mData, 0, iData.length);
    }

    /**
     * CryptoData instance is created from encoded data with version information. Encrypted data is a hex/char representation
     * of the encrypted stream with format defined in version marker.
     *
     * @param iEncodedData - encoded data with version
     * @return instance of {@link CryptoData} object, if creation successful
     * @throws DiagnosticException if the encoded data is too short
     */

    public static CryptoData createVersionEncodedData(byte[] iEncodedData) throws DiagnosticException {

        int lEncodedDataLength = iEncodedData.length;

        // The first 8 bytes are the version marker; at least 2 data bytes must follow.
        if (lEncodedDataLength > 9) {

            EnumCipher lCipher = EnumCipher.getEnumCipher(iEncodedData);
            int lDataLength = lEncodedDataLength - 8;

            byte lData[] = new byte[lDataLength];
            System.arraycopy(iEncodedData, 8, lData, 0, lDataLength);
            return new CryptoData(lData, lCipher);
        }
        throw new DiagnosticException("Invalid encoded data.");
    }

    /**
     * Creates a new CryptoData instance and sets the data to the supplied string
     *
     * @param iData String to set as data.
     */

    CryptoData(String iData) {
        // cipher stays null here, but getVersionEncodedData and hexEncode need it set.
        this.mData = string2Bytes(iData);
    }

    CryptoData(String iData, EnumCipher iCipher) {
        this.mData = string2Bytes(iData);
        this.cipher = iCipher;
    }

    /**
     * Utility function for converting a string to a byte array
     *
     * @param iData String to convert
     * @return byte array from string
     */

    public static final byte[] string2Bytes(String iData) {
        try {
            // Two bytes per char, low byte first, with no byte-order mark; the fallback loop gives
            // the same layout. Example: "A" becomes 0x41 0x00.
            return iData.getBytes("UnicodeLittleUnmarked");
        } catch (Exception e) {
            int lStringLength = iData.length();
            byte mData[] = new byte[lStringLength * 2];
            for (int i = 0; i < lStringLength; i++) {
                mData[i * 2] = (byte) (iData.charAt(i) & 0xff);
                mData[(i * 2) + 1] = (byte) (((iData.charAt(i) & 0xff00) >>> 8) & 0xff);
            }

            return mData;
        }
    }

    /**
     * Overrides equals
     *
     * @return true if two CryptoData object equals
     */

    final public boolean equals(Object data) {
        // Compares bytes only and ignores cipher, matching hashCode.
        if (data instanceof CryptoData) {
            CryptoData iData = (CryptoData) data;
            if (mData.length == iData.mData.length) {
                for (int i = 0; i < mData.length; i++) {
                    if (mData[i] != iData.mData[i]) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns hash code of CryptoData
     *
     * @return hash code
     */

    final public int hashCode() {
        return Arrays.hashCode(mData);
    }

    /**
     * Returns a stringized version of the data.
     *
     * @return String of the data
     */

    final String getAsString() {
        return bytes2String(mData);
    }

    /**
     * Utility function for converting a byte array to a string
     *
     * @param data Array to convert to a string
     * @return String from data.
     */

    public static final String bytes2String(byte data[]) {
        int lastIndex = data.length - 1;

        int skipped = 0;
        if (data.length > 1) {
            // Drops trailing zero byte pairs (NUL chars), which removes the zero padding left by
            // decryption. Example: "Hi" padded to 16 bytes is converted from its first 4 bytes.
            while (lastIndex > 0 && data[lastIndex] == 0 && data[lastIndex - 1] == 0) {
                lastIndex -= 2;

                ++skipped;
            }
        }

        try {
            return new String(data, 0, lastIndex + 1, "UnicodeLittleUnmarked");
        } catch (Exception e) {
            int lDataLength = data.length;
            // Gives the same char count as the trimmed decode; an odd final byte gets a zero high
            // byte.
            int lStringLength = (lDataLength + 1) / 2 - skipped;
            char[] lString = new char[lStringLength];
            for (int i = 0; i < lStringLength; i++) {
                byte lLowOrder = data[i * 2];
                byte lHighOrder = (((i * 2) + 1) < lDataLength) ? data[(i * 2) + 1] : 0;
                lString[i] = (char) ((((char) lLowOrder) & 0xff) | ((((char) lHighOrder) & 0xff) << 8));
            }
            return new String(lString);
        }
    }

    /**
     * Basic getter function for CryptoData member variables
     *
     * @return actual data associated with this CryptoData instance
     */

    final byte[] getData() {
        // Returns the internal array, not a copy, so writes to it change this object.
        return mData;
    }

    /**
     * Return version encoded data contains version marker,
     *
     * @return array of bytes contains version marker + encoded data
     */

    final byte[] getVersionEncodedData() {
        // Inverse of createVersionEncodedData; cipher must not be null.
        int lDataLength = mData.length;
        byte lVersionEncodedData[] = new byte[lDataLength + 8];
        System.arraycopy(cipher.getVersionByte(), 0, lVersionEncodedData, 0, 8);
        System.arraycopy(mData, 0, lVersionEncodedData, 8, lDataLength);
        return lVersionEncodedData;
    }

    /**
     * hexDecodes a string into raw data and checks it against its checksum
     *
     * @param iEncodedData Encoded string of data to decode
     * @return true if verified and decoded successfully, then raw is set the mData member variable
     */

    final boolean hexDecode(String iEncodedData) {
        // Expects an 8-character version prefix, then 16 hash bytes and the data, each byte
        // written as two lowercase hex digits with the low nibble first. cipher and size are set
        // before validation; mData is set only on success.
        if (iEncodedData.length() > 9) {
            try {
                cipher = EnumCipher.getEnumCipher(iEncodedData);
                if (cipher == null) return false;
            } catch (Exception e) {
                return false;
            }

            int lLength = iEncodedData.length() - 8;

            // Requires at least 34 hex characters after the prefix: 16 hash bytes plus one data
            // byte.
            if ((lLength % 2) == 0 && lLength >= (mSignatureSize * 2) + 2) {
                int lDataLength = lLength / 2;
                byte[] lHashBuffer = new byte[mSignatureSize];
                int encryptedDataLength = size = lDataLength - mSignatureSize;
                byte[] lDataBuffer;
                if (cipher == EnumCipher.AES) {
                    int encryptedContent = encryptedDataLength - CryptoCipherAES.CRC_SIZE - CryptoCipherAES.BLOCK_SIZE;
                    // An unaligned AES body longer than one block gets a buffer rounded up to
                    // whole blocks so decrypt can rebuild the stolen block. The extra bytes stay
                    // zero, and size keeps the real length. Example: a 20-byte body gives a
                    // 52-byte buffer for 40 received bytes.
                    if (encryptedContent > CryptoCipherAES.BLOCK_SIZE && (encryptedContent % CryptoCipherAES.BLOCK_SIZE) != 0) {
                        int blocks = encryptedContent / CryptoCipherAES.BLOCK_SIZE + 1;
                        lDataBuffer = new byte[(blocks) * CryptoCipherAES.BLOCK_SIZE + CryptoCipherAES.CRC_SIZE + CryptoCipherAES.BLOCK_SIZE];
                    } else {
                        lDataBuffer = new byte[encryptedDataLength];
                    }
                } else {
                    lDataBuffer = new byte[encryptedDataLength];
                }

                for (int i = 0; i < lDataLength; i++) {
                    // The prefix must be 8 characters long, as the length arithmetic above
                    // assumes.
                    char lLowNibble = iEncodedData.charAt(cipher.getVersion().length() + (i * 2));
                    char lHighNibble = iEncodedData.charAt(cipher.getVersion().length() + (i * 2  + 1));

                    if (lLowNibble >= '0' && lLowNibble <= '9') {
                        lLowNibble = (char) (lLowNibble - '0');
                    } else if (lLowNibble >= 'a' && lLowNibble <= 'f') {
                        lLowNibble = (char) (lLowNibble - 'a' + 0xa);
                    } else {
                        return false;
                    }

                    if (lHighNibble >= '0' && lHighNibble <= '9') {
                        lHighNibble = (char) (lHighNibble - '0');
                    } else if (lHighNibble >= 'a' && lHighNibble <= 'f') {
                        lHighNibble = (char) (lHighNibble - 'a' + 0xa);
                    } else {
                        return false;
                    }

                    // The first 16 bytes are the stored hash; the rest fill the data buffer.
                    if (i >= mSignatureSize) {
                        lDataBuffer[i - mSignatureSize] = (byte) (lLowNibble | (lHighNibble << 4));
                    } else {
                        lHashBuffer[i] = (byte) (lLowNibble | (lHighNibble << 4));
                    }
                }

                CryptoData lStoredDataHash = new CryptoData(lHashBuffer, cipher);
                CryptoData lData = new CryptoData(lDataBuffer, cipher);

                // encryptedDataLength is passed because the AES buffer may be longer than the
                // bytes received.
                CryptoData lCalculatedHash = CryptoHash.ripemd160(lData, mSignatureSize, encryptedDataLength);
                if (!lCalculatedHash.equals(lStoredDataHash)) {
                    return false;
                }

                mData = lDataBuffer;
                return true;
            }
        }
        return false;
    }

    int actualSize() {
        return size > 0 ? size : mData.length;
    }

    /**
     * hexEncodes a CryptoData raw data into a string with the checksum as the prefix
     *
     * @return hexEncoded string of mData with the checksum prepended
     */

    final String hexEncode() {
        // Returns null when no data is set. The output is version + hash hex + data hex, low
        // nibble first. Example: byte 0x3c is written "c3", and 3 data bytes give 38 hex
        // characters after the version.
        String lResult = null;

        if (mData != null) {
            int lBufferSize = (mData.length + mSignatureSize) * 2;
            CryptoData lDataHash = CryptoHash.ripemd160(this, mSignatureSize);

            char[] lBuffer = new char[lBufferSize];

            for (int i = 0; i < mSignatureSize; i++) {
                byte lByte = lDataHash.getData()[i];

                byte lLowNibble = (byte) (lByte & 0xf);
                byte lHighNibble = (byte) ((lByte & 0xf0) >>> 4);

                lBuffer[i * 2] = mDigits[lLowNibble];
                lBuffer[(i * 2) + 1] = mDigits[lHighNibble];
            }

            for (int i = 0; i < mData.length; i++) {
                byte lByte = mData[i];

                byte lLowNibble = (byte) (lByte & 0xf);
                byte lHighNibble = (byte) ((lByte & 0xf0) >>> 4);

                lBuffer[(i * 2) + (mSignatureSize * 2)] = mDigits[lLowNibble];
                lBuffer[(i * 2) + (mSignatureSize * 2) + 1] = mDigits[lHighNibble];
            }

            lResult = cipher.getVersion() + new String(lBuffer);
        }
        return lResult;
    }

    final EnumCipher getCipher() {
        return cipher;
    }
}
