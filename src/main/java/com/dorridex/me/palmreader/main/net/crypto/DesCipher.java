/*
 * Encrypts and decrypts strings with DES in ECB mode with PKCS5 padding under a static key,
 * carrying ciphertext as Base64 text. encrypt takes the text's bytes in the platform default
 * charset, encrypts them, then Base64-encodes the result; decrypt reverses these steps. Both
 * public methods catch every exception, including a null argument, and return null, so callers
 * must check for null.
 */
package com.dorridex.me.palmreader.main.net.crypto;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.StringUtils;

public final class DesCipher {
    /**
     * Turned into bytes with the default charset, then cut or zero-padded to exactly 8 bytes by
     * padKey before use.
     */
    private static String KEY = "CHANGEME";

    public static String encrypt(String plainText) {
        try {
            byte[] keyBytes = KEY.getBytes(Charset.defaultCharset());
            keyBytes = padKey(keyBytes);
            byte[] encryptedBytes = encryptBytes(plainText.getBytes(Charset.defaultCharset()), keyBytes);
            // No chunking, so no line breaks. The URL-safe alphabet uses '-' and '_' and adds no
            // '=' padding.
            byte[] base64Bytes = Base64.encodeBase64(encryptedBytes, false, true);
            return StringUtils.newStringUtf8(base64Bytes);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] padKey(byte[] keyBytes) {
        // Example: a 5-byte key gains three trailing zero bytes to reach 8, and a 12-byte key
        // keeps only its first 8 bytes.
        return Arrays.copyOf(keyBytes, 8);
    }

    private static byte[] encryptBytes(byte[] data, byte[] keyBytes)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException {
        // Thrown errors reach the catch in encrypt or decrypt and come back to callers as null.
        if (data == null)
            throw new IllegalArgumentException("Specified data must not be null");
        if (keyBytes == null)
            throw new IllegalArgumentException("Specified key must not be null");
        // PKCS5 padding always adds 1 to 8 bytes, so 5 bytes of text encrypt to 8 bytes and
        // exactly 8 bytes encrypt to 16.
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, createKey(keyBytes));
        return cipher.doFinal(data);
    }


    public static String decrypt(String cipherText) {
        try {
            byte[] keyBytes = KEY.getBytes(Charset.defaultCharset());
            keyBytes = padKey(keyBytes);
            // The Commons Codec decoder accepts both the standard and the URL-safe alphabet, so
            // output from encrypt decodes here.
            byte[] bytes = Base64.decodeBase64(cipherText);
            bytes = decryptBytes(bytes, keyBytes);
            if (bytes == null) {
                return null;
            }
            // Decoded with the default charset to match encrypt; a round trip holds only where
            // both sides share that charset.
            return new String(bytes, Charset.defaultCharset());
        } catch (Exception e) {
            return null;
        }
    }

    private static Key createKey(byte[] key) {
        return new SecretKeySpec(key, "DES");
    }
    //DES解密
    private static byte[] decryptBytes(byte[] data, byte[] keyBytes)
            throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException,
            IllegalBlockSizeException,
            BadPaddingException {
        if (data == null)
            throw new IllegalArgumentException("Specified data must not be null");
        if (keyBytes == null)
            throw new IllegalArgumentException("Specified key must not be null");
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, createKey(keyBytes));
        // A wrong key or corrupted input typically fails here with BadPaddingException, which
        // decrypt turns into null.
        return cipher.doFinal(data);
    }
}
