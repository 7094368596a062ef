/*
 * Encrypts and decrypts byte payloads with a 64-bit block routine of 32 rounds that indexes four
 * key words. The output is a 4-byte check prefix from CryptoHash.ripemd160 of the plaintext, then
 * whole 8-byte blocks, then one final block. That final block holds the leftover bytes,
 * zero-filled, with their count in its last byte. Decrypt inverts the blocks, trims by that count,
 * and accepts the result only if the prefix matches a fresh hash of it.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.crypto;

import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

class CryptoCipherTEA implements CryptoCipher {

    /**
     * Both round functions index this with & 3, so only words 0 to 3 are used.
     */
    private int[] mKey;
    private static final int mKeySize = 16;
    private static final int mCRCSize = 4;
    private static final int mBlockSize = 8;

    CryptoCipherTEA(String key) {
        setKey(key);
    }

    /**
     * This reverses encipher by running the rounds backwards. Sum starts at 0xC6EF3720, which is
     * 32 times delta kept to 32 bits, and z is undone before y in each round.
     */
    private static final void decipher(byte iSource[], int iSourcePos,
                                       byte iDest[], int iDestPos, int key[]) {
        int y = CryptoPortUtils.byteArrayToInt(iSource, iSourcePos);
        int z = CryptoPortUtils.byteArrayToInt(iSource, iSourcePos + 4);
        int sum = 0xC6EF3720;
        int delta = 0x9E3779B9;
        int n = 32;
        while (n-- > 0) {
            // Java precedence reads this as ((y << 4 ^ shifted y) + y) ^ (sum + key word). The z
            // step picks its key word from bits 11 and 12 of sum, and the y step picks it from the
            // low two bits.
            z -= (y << 4 ^ CryptoPortUtils.cShiftRight(y, 5)) + y
                    ^ sum + key[CryptoPortUtils.cShiftRight(sum, 11) & 3];
            sum -= delta;
            y -= (z << 4 ^ CryptoPortUtils.cShiftRight(z, 5)) + z
                    ^ sum + key[sum & 3];
        }

        CryptoPortUtils.intToByteArray(y, iDest, iDestPos);
        CryptoPortUtils.intToByteArray(z, iDest, iDestPos + 4);
    }

    public final CryptoData decrypt(CryptoData iCiphertext)
            throws DiagnosticException {
        int SourceDataLength = iCiphertext.getData().length;

        // Input shorter than prefix plus one block (12 bytes) falls through to the final throw.
        if (SourceDataLength >= mCRCSize + mBlockSize) {
            int SourcePos = mCRCSize;
            int DestDataLength = SourceDataLength - mCRCSize;

            byte OutputBuffer[] = new byte[DestDataLength];
            int DestPos = 0;
            // Only whole blocks are deciphered, so any trailing bytes beyond a multiple of 8 stay
            // zero.
            int Steps = DestDataLength / mBlockSize;

            byte SourceBytes[] = iCiphertext.getData();

            for (int i = 0; i < Steps; i++) {
                decipher(SourceBytes, SourcePos, OutputBuffer, DestPos, mKey);
                SourcePos += mBlockSize;
                DestPos += mBlockSize;
            }
            // The last byte counts the real bytes in the final block and must be 0 to 7.
            byte LastBlockUsedBytes = OutputBuffer[DestPos - 1];

            if (LastBlockUsedBytes > mBlockSize - 1 || LastBlockUsedBytes < 0) {
                throw new DiagnosticException("Invalid message");
            }

            // For example, a 12-byte input gives 8 deciphered bytes with a count of 5, leaving 5
            // bytes.
            DestDataLength -= mBlockSize - LastBlockUsedBytes;

            byte DecryptedMessage[] = new byte[DestDataLength];
            System.arraycopy(OutputBuffer, 0, DecryptedMessage, 0,
                    DestDataLength);

            CryptoData DecryptedMessageData = new CryptoData(
                    DecryptedMessage, EnumCipher.TEA);

            byte Hash[] = new byte[mCRCSize];
            System.arraycopy(SourceBytes, 0, Hash, 0, mCRCSize);

            CryptoData HashData = new CryptoData(Hash, EnumCipher.TEA);

            CryptoData DecryptedHash = CryptoHash.ripemd160(
                    DecryptedMessageData, mCRCSize);

            // CryptoData.equals compares byte contents; a mismatch drops through to the throw
            // below.
            if (HashData.equals(DecryptedHash)) {
                return DecryptedMessageData;
            }
        }
        throw new DiagnosticException("Invalid message");
    }

    private static final void encipher(byte iSource[], int iSourcePos,
                                       byte iDest[], int iDestPos, int key[]) {
        int y = CryptoPortUtils.byteArrayToInt(iSource, iSourcePos);
        int z = CryptoPortUtils.byteArrayToInt(iSource, iSourcePos + 4);
        int sum = 0;
        int delta = 0x9E3779B9;
        int n = 32;
        while (n-- > 0) {
            y += (z << 4 ^ CryptoPortUtils.cShiftRight(z, 5)) + z
                    ^ sum + key[sum & 3];
            sum += delta;
            z += (y << 4 ^ CryptoPortUtils.cShiftRight(y, 5)) + y
                    ^ sum + key[CryptoPortUtils.cShiftRight(sum, 11) & 3];
        }
        CryptoPortUtils.intToByteArray(y, iDest, iDestPos);
        CryptoPortUtils.intToByteArray(z, iDest, iDestPos + 4);
    }

    public final CryptoData encrypt(CryptoData iPlainText) {
        int SourceDataLength = iPlainText.getData().length;
        int SourcePos = 0;
        // This is the number of bytes in the partial final block, from 0 to 7.
        byte LastBlockUsedBytes = (byte) ((SourceDataLength % mBlockSize) & 255);
        int DestDataLength = SourceDataLength;
        // An extra block is always added: 5 bytes give 8 + 4 = 12 output bytes, and 8 bytes give
        // 16 + 4 = 20, with the final block all zero.
        if (LastBlockUsedBytes != 0) {
            DestDataLength += mBlockSize - LastBlockUsedBytes;
        } else {
            DestDataLength += mBlockSize;
        }
        DestDataLength += mCRCSize;
        byte EncryptedMessageBuffer[] = new byte[DestDataLength];

        CryptoData MessageHash = CryptoHash
                .ripemd160(iPlainText, mCRCSize);
        System.arraycopy(MessageHash.getData(), 0, EncryptedMessageBuffer, 0,
                mCRCSize);

        int DestPos = mCRCSize;
        int Steps = SourceDataLength / mBlockSize;
        for (int i = 0; i < Steps; i++) {
            encipher(iPlainText.getData(), SourcePos, EncryptedMessageBuffer,
                    DestPos, mKey);
            SourcePos += mBlockSize;
            DestPos += mBlockSize;
        }

        // At most 7 leftover bytes are copied into positions 0 to 6, so the count in position 7
        // never overlaps them.
        byte FinalBlock[] = new byte[mBlockSize];

        System.arraycopy(iPlainText.getData(), SourcePos, FinalBlock, 0,
                LastBlockUsedBytes);

        FinalBlock[mBlockSize - 1] = (byte) ((SourceDataLength % mBlockSize) & 255);

        encipher(FinalBlock, 0, EncryptedMessageBuffer, DestPos, mKey);

        return new CryptoData(EncryptedMessageBuffer, EnumCipher.TEA);
    }

    /**
     * Sets actual key to use in encryption. The key will be stretched or squeezed since it will be hashed with RIPEMD160.
     * This ensures that all sequences with length > mKeySize have additional effect on the encryption key.
     *
     * @param key
     */

    public void setKey(String key) {

        // The string's UTF-16LE bytes are hashed to the requested 16 bytes, then CryptoPortUtils
        // turns them into the key words.
        CryptoData Data = new CryptoData(key);

        CryptoData KeyData = CryptoHash.ripemd160(Data, mKeySize);

        mKey = CryptoPortUtils.byteArrayToIntArray(KeyData.getData(), 0, 4);
    }
}
