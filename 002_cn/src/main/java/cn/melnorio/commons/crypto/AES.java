/*
 * AES encryption of text to Base64 and back, in ECB or CBC mode with PKCS5 padding. The factory
 * methods fix the mode; the key text and IV text are turned into UTF-8 bytes once in the
 * constructor. encrypt and decrypt both go through doFinal, which builds and initialises a new
 * Cipher per call and wraps any GeneralSecurityException in a BizException.
 */
package cn.melnorio.commons.crypto;

import cn.melnorio.commons.exception.BizException;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密，密文为Base64；密钥为16/24/32字节，CBC的偏移不足16字节时右补0，超出时截断
 */
public class AES {

    private static final int IV_LENGTH = 16;

    private final String transformation;
    private final SecretKeySpec key;
    private final IvParameterSpec iv;

    private AES(String transformation, String key, String iv) {
        this.transformation = transformation;
        // The key is the UTF-8 bytes of the string, so it must be 16, 24 or 32 bytes long; any
        // other length makes cipher.init fail, which doFinal reports as a BizException.
        this.key = new SecretKeySpec(EncodeUtils.getBytes(key), "AES");
        // Arrays.copyOf pads with zero bytes or cuts to 16, so an IV text of "abc" becomes those 3
        // bytes followed by 13 zeros. A null iv is how ECB is selected later in doFinal.
        this.iv = iv == null ? null : new IvParameterSpec(Arrays.copyOf(EncodeUtils.getBytes(iv), IV_LENGTH));
    }

    public static AES newCipherECB(String key) {
        return new AES("AES/ECB/PKCS5Padding", key, null);
    }

    public static AES newCipherCBC(String key, String iv) {
        return new AES("AES/CBC/PKCS5Padding", key, iv);
    }

    public String encrypt(String content) {
        return Base64.getEncoder().encodeToString(doFinal(Cipher.ENCRYPT_MODE, EncodeUtils.getBytes(content)));
    }

    public String decrypt(String content) {
        // Base64 decoding runs before doFinal, so text that is not valid Base64 fails with the
        // decoder's IllegalArgumentException rather than a BizException.
        return EncodeUtils.getString(doFinal(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(content)));
    }

    private byte[] doFinal(int mode, byte[] data) {
        try {
            // A fresh Cipher per call means no cipher state is shared between calls on the same
            // AES instance.
            Cipher cipher = Cipher.getInstance(transformation);
            if (iv == null) {
                cipher.init(mode, key);
            } else {
                cipher.init(mode, key, iv);
            }
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new BizException("AES " + (mode == Cipher.ENCRYPT_MODE ? "encrypt" : "decrypt") + " fail", e);
        }
    }
}
