package com.ralrerix.webapi;

// Stand-in for the server SDK's com.ralrerix.webapi.DSSXMLClassFactory, reduced to its encryptor:
// AES-GCM (javax.crypto) under a key derived from the given key text by SHA-256. Encrypt gives
// Base64 of IV + cipher text; Decrypt inverts it, and answers null for text it cannot decrypt.

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DSSXMLClassFactory {
    private static final Encryptor sEncryptor = new Encryptor();

    private DSSXMLClassFactory() {
    }

    public static Encryptor getEncryptorInstance() {
        return sEncryptor;
    }

    public static class Encryptor {
        private static final String TRANSFORMATION = "AES/GCM/NoPadding";
        private static final int IV_LENGTH = 12;
        private static final int TAG_BITS = 128;

        private final SecureRandom mRandom = new SecureRandom();

        private Encryptor() {
        }

        public String Encrypt(String iKey, String iText) {
            try {
                byte[] lIV = new byte[IV_LENGTH];
                mRandom.nextBytes(lIV);
                Cipher lCipher = Cipher.getInstance(TRANSFORMATION);
                lCipher.init(Cipher.ENCRYPT_MODE, toKey(iKey), new GCMParameterSpec(TAG_BITS, lIV));
                byte[] lCipherText = lCipher.doFinal(iText.getBytes(StandardCharsets.UTF_8));
                byte[] lOut = Arrays.copyOf(lIV, IV_LENGTH + lCipherText.length);
                System.arraycopy(lCipherText, 0, lOut, IV_LENGTH, lCipherText.length);
                return Base64.getEncoder().encodeToString(lOut);
            } catch (GeneralSecurityException ex) {
                throw new IllegalStateException("Encryption failed", ex);
            }
        }

        public String Decrypt(String iKey, String iText) {
            try {
                byte[] lIn = Base64.getDecoder().decode(iText);
                if (lIn.length <= IV_LENGTH) {
                    return null;
                }
                Cipher lCipher = Cipher.getInstance(TRANSFORMATION);
                lCipher.init(Cipher.DECRYPT_MODE, toKey(iKey), new GCMParameterSpec(TAG_BITS, lIn, 0, IV_LENGTH));
                byte[] lPlain = lCipher.doFinal(lIn, IV_LENGTH, lIn.length - IV_LENGTH);
                return new String(lPlain, StandardCharsets.UTF_8);
            } catch (GeneralSecurityException | IllegalArgumentException ex) {
                return null;
            }
        }

        private static SecretKeySpec toKey(String iKey) throws GeneralSecurityException {
            byte[] lDigest = MessageDigest.getInstance("SHA-256").digest(iKey.getBytes(StandardCharsets.UTF_8));
            return new SecretKeySpec(lDigest, "AES");
        }
    }
}
