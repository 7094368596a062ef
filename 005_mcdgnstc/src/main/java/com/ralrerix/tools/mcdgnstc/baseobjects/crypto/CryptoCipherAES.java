/*
 * Encrypts and decrypts byte payloads with AES in CBC mode without padding. Each result is laid
 * out as a 4-byte check prefix taken from CryptoHash.ripemd160 of the plaintext, then a random
 * 16-byte IV, then the ciphertext. Plaintext that does not fill whole blocks is zero-padded for
 * the cipher. When a padded input is longer than one block, the last two ciphertext blocks are
 * swapped and cut back so the output is as long as the input, and decrypt rebuilds those blocks
 * first. Decrypt sizes its work from CryptoData.actualSize(), which hexDecode can set smaller than
 * the stored buffer.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.crypto;

import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class contains implementation of the AES cipher engine.
 */
public class CryptoCipherAES implements CryptoCipher {

    /**
     * One SecureRandom shared by all instances supplies every IV.
     */
    private static Random rand = new SecureRandom();
    private static final int KEY_SIZE = 16;
    /**
     * NoPadding requires every doFinal input to be whole 16-byte blocks, so the methods pad or
     * rebuild blocks themselves.
     */
    private static final String CIPHER_TRANSFORMATION = "AES/CBC/NoPadding";
    private byte[] mKey;
    /**
     * CryptoData.hexDecode uses these two sizes to allocate AES buffers.
     */
    final static int CRC_SIZE = 4;
    final static int BLOCK_SIZE = 16;

    CryptoCipherAES(String key) {
        setKey(key);
    }

    public final CryptoData decrypt(CryptoData cipherText) throws DiagnosticException {

        try {
            SecretKeySpec skeySpec = new SecretKeySpec(mKey, "AES");

            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);

            // This is the ciphertext length after the prefix and the IV; for example, a 40-byte
            // payload gives 20.
            int encryptedDataSize = cipherText.actualSize() - CRC_SIZE - BLOCK_SIZE;

            // The IV is read from bytes 4 through 19 of the payload.
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(cipherText.getData(), CRC_SIZE, BLOCK_SIZE));

            byte[] decrypted = null;

            // A short input has its last 16 bytes decrypted as one block, and everything past
            // encryptedDataSize is zeroed; a 5-byte message yields 16 bytes whose last 11 are
            // zero.
            if (encryptedDataSize < BLOCK_SIZE) {
                decrypted = new byte[BLOCK_SIZE];
                cipher.doFinal(cipherText.getData(), cipherText.getData().length - BLOCK_SIZE, BLOCK_SIZE, decrypted, 0);
                Arrays.fill(decrypted, encryptedDataSize, decrypted.length, (byte) 0);
            } else {
                //not padded
                if ((encryptedDataSize % BLOCK_SIZE) != 0) {
                    // This undoes the block swap done by encrypt. With 20 content bytes,
                    // fullBlocks is 1, the stored full block starts at 20, and its 4 trailing
                    // bytes start at 36.
                    int fullBlocks = encryptedDataSize / BLOCK_SIZE;
                    int secondLastCipherBlockIndex = (fullBlocks * BLOCK_SIZE) + CRC_SIZE;
                    int lastCipherBlockIndex = secondLastCipherBlockIndex + BLOCK_SIZE;
                    int remainingBytes = encryptedDataSize - (fullBlocks * BLOCK_SIZE);
                    byte[] temp1 = new byte[BLOCK_SIZE];
                    Cipher cipher2 = Cipher.getInstance(CIPHER_TRANSFORMATION);

                    // Decrypting that block with a zero IV gives its raw block output, whose tail
                    // equals the ciphertext bytes that encrypt dropped, because CBC XORed them
                    // with the zero padding.
                    cipher2.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(new byte[BLOCK_SIZE], 0, BLOCK_SIZE));
                    cipher2.doFinal(cipherText.getData(), secondLastCipherBlockIndex, BLOCK_SIZE, temp1, 0);

                    byte[] temp2 = new byte[fullBlocks * BLOCK_SIZE + BLOCK_SIZE + CRC_SIZE + BLOCK_SIZE];

                    System.arraycopy(cipherText.getData(), 0, temp2, 0, secondLastCipherBlockIndex);
                    // The full block returns to the last position, and the partial bytes plus the
                    // recovered tail rebuild the block before it.
                    System.arraycopy(cipherText.getData(), secondLastCipherBlockIndex, temp2, lastCipherBlockIndex, BLOCK_SIZE);
                    System.arraycopy(cipherText.getData(), lastCipherBlockIndex, temp2, secondLastCipherBlockIndex, remainingBytes);
                    System.arraycopy(temp1, remainingBytes, temp2, secondLastCipherBlockIndex + remainingBytes, BLOCK_SIZE - remainingBytes);

                    //now we have modified ciphertext
                    byte[] temp3 = new byte[temp2.length - CRC_SIZE - BLOCK_SIZE];
                    // All rebuilt blocks are CBC-decrypted, then only encryptedDataSize bytes are
                    // kept.
                    cipher.doFinal(temp2, CRC_SIZE + BLOCK_SIZE, temp3.length, temp3, 0);
                    decrypted = new byte[encryptedDataSize];
                    System.arraycopy(temp3, 0, decrypted, 0, encryptedDataSize);
                } else {
                    // When the length is aligned, the blocks are already in plain CBC order.
                    decrypted = new byte[cipherText.getData().length - CRC_SIZE - BLOCK_SIZE];
                    cipher.doFinal(cipherText.getData(), CRC_SIZE + BLOCK_SIZE, encryptedDataSize, decrypted, 0);
                }
            }

            return new CryptoData(decrypted, EnumCipher.AES);
        } catch (Throwable t) {

            // Any failure, including bad lengths, surfaces as a DiagnosticException that carries
            // only the message.
            throw new DiagnosticException(t.getLocalizedMessage());
        }
    }

    public final CryptoData encrypt(CryptoData plainText) {
        try {


            byte[] iv = new byte[BLOCK_SIZE];

            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);

            byte[] data = plainText.getData();

            SecretKeySpec skeySpec = new SecretKeySpec(mKey, "AES");

            // A fresh IV is drawn on each call, so the same plaintext encrypts differently each
            // time.
            rand.nextBytes(iv);

            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));

            //align

            if (data.length == 0)
                data = new byte[BLOCK_SIZE];

            // Zero-pads to whole blocks, so 20 bytes become 32; an empty input was already
            // replaced by one zero block.
            if ((data.length % BLOCK_SIZE) != 0) {
                //align!
                int blocks = data.length / BLOCK_SIZE + 1; //all roundups are applied
                data = new byte[blocks * BLOCK_SIZE];
                System.arraycopy(plainText.getData(), 0, data, 0, plainText.getData().length);
            }

            // For input under one block, the payload is 20 plus the input length, and the single
            // ciphertext block is written to end at the payload's end.
            if (plainText.getData().length < BLOCK_SIZE) {
                byte[] payload = new byte[CRC_SIZE + BLOCK_SIZE + plainText.getData().length];
                copyCrcIv(plainText, iv, payload);
                cipher.doFinal(data, 0, data.length, payload, payload.length - BLOCK_SIZE);
                return new CryptoData(payload, EnumCipher.AES);
            }

            //should swap last two blocks
            byte[] payload = new byte[CRC_SIZE + BLOCK_SIZE + data.length];

            cipher.doFinal(data, 0, data.length, payload, CRC_SIZE + BLOCK_SIZE);

            // Only padded input is reshaped. The variable remainder equals the input length mod
            // 16. For 20 bytes, the last cipher block moves to 20..35 and the first 4 bytes of the
            // block before it move to 36..39.
            if (data.length != plainText.getData().length) {
                int remainder = BLOCK_SIZE - (data.length - plainText.getData().length);
                byte[] newPayload = new byte[CRC_SIZE + BLOCK_SIZE + plainText.getData().length];
                //copy body before last two blocks
                if (payload.length > CRC_SIZE + 3 * BLOCK_SIZE) {
                    System.arraycopy(payload, CRC_SIZE + BLOCK_SIZE, newPayload, CRC_SIZE + BLOCK_SIZE, newPayload.length - remainder - 2 * BLOCK_SIZE);
                }

                System.arraycopy(payload, payload.length - BLOCK_SIZE, newPayload, newPayload.length - BLOCK_SIZE - remainder, BLOCK_SIZE);
                System.arraycopy(payload, payload.length - 2 * BLOCK_SIZE, newPayload, newPayload.length - remainder, remainder);

                payload = newPayload; //we have swapped last two blocks
            }

            // The prefix hashes the unpadded plaintext.
            copyCrcIv(plainText, iv, payload);

            return new CryptoData(payload, EnumCipher.AES);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Encrypt signals failure by returning null, unlike decrypt, which throws.
        return null;
    }

    /**
     * Sets actual key to use in encryption. The key will be stretched or squeezed since it will be hashed with RIPEMD160.
     * This ensures that all sequences with length > KEY_SIZE have additional effect on the encryption key.
     *
     * @param key
     */

    public void setKey(String key) {
        // The string becomes UTF-16LE bytes via CryptoData.string2Bytes before hashing.
        CryptoData Data = new CryptoData(key);

        CryptoData KeyData = CryptoHash.ripemd160(Data, KEY_SIZE);

        mKey = KeyData.getData();
    }

    void setKey(byte[] key) {
        // The array is stored without copying; if AES rejects its length, encrypt returns null and
        // decrypt throws.
        mKey = key;
    }


    private static void copyCrcIv(CryptoData plainText, byte[] iv, byte[] payload) {
        CryptoData hash = CryptoHash.ripemd160(plainText, CRC_SIZE);
        System.arraycopy(hash.getData(), 0, payload, 0, CRC_SIZE);
        System.arraycopy(iv, 0, payload, CRC_SIZE, BLOCK_SIZE);

    }
}
