package com.torsanor.util.security;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Blowfish encryption of strings with one key. A string is encrypted as its UTF-8 bytes, padded
 * with zero bytes to whole 8-byte blocks, in ECB mode, and written as upper-case hex; decryption
 * reverses this and drops the zero padding.
 */
class BlowfishImpl {

    /** Blowfish keys are at most 56 bytes long */
    private static final int MAX_KEY_LENGTH = 56;
    private static final String HEX = "0123456789ABCDEF";

    private final SecretKeySpec key;

    BlowfishImpl(String key) {
        try {
            byte[] bytes = key.getBytes("UTF-8");
            if (bytes.length > MAX_KEY_LENGTH) {
                byte[] shortened = new byte[MAX_KEY_LENGTH];
                System.arraycopy(bytes, 0, shortened, 0, MAX_KEY_LENGTH);
                bytes = shortened;
            }
            this.key = new SecretKeySpec(bytes, "Blowfish");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    /**
     * @return the hex form of the encrypted string; null for null
     */
    String encrypt(String rawString) {
        if (rawString == null) {
            return null;
        }
        try {
            byte[] plain = rawString.getBytes("UTF-8");
            byte[] padded = new byte[(plain.length + 7) / 8 * 8];
            System.arraycopy(plain, 0, padded, 0, plain.length);
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE).doFinal(padded);
            StringBuffer hex = new StringBuffer(encrypted.length * 2);
            for (int i = 0; i < encrypted.length; i++) {
                hex.append(HEX.charAt((encrypted[i] >> 4) & 0xF)).append(HEX.charAt(encrypted[i] & 0xF));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Couldn't encrypt: " + e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    /**
     * @param encodedString the hex form made by {@link #encrypt(String)}
     * @return the decrypted string; null for null
     * @throws IllegalArgumentException when the string is not such a hex form
     */
    String decrypt(String encodedString) {
        if (encodedString == null) {
            return null;
        }
        String hex = encodedString.trim().toUpperCase();
        if (hex.length() % 16 != 0) {
            throw new IllegalArgumentException("Not an encrypted string: its length is not a multiple of 16");
        }
        byte[] encrypted = new byte[hex.length() / 2];
        for (int i = 0; i < encrypted.length; i++) {
            int high = HEX.indexOf(hex.charAt(2 * i));
            int low = HEX.indexOf(hex.charAt(2 * i + 1));
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("Not an encrypted string: it is not hexadecimal");
            }
            encrypted[i] = (byte) ((high << 4) | low);
        }
        try {
            byte[] plain = cipher(Cipher.DECRYPT_MODE).doFinal(encrypted);
            int length = plain.length;
            while (length > 0 && plain[length - 1] == 0) {
                length--;
            }
            return new String(plain, 0, length, "UTF-8");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Couldn't decrypt: " + e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    private Cipher cipher(int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("Blowfish/ECB/NoPadding");
        cipher.init(mode, key);
        return cipher;
    }
}
