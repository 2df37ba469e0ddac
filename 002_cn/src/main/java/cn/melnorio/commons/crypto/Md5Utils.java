/*
 * Computes the MD5 digest of a string's UTF-8 bytes and returns it as hexadecimal text.
 */
package cn.melnorio.commons.crypto;

import cn.melnorio.commons.exception.BizException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    private Md5Utils() {
    }

    /**
     * UTF-8文本的MD5，32位小写十六进制
     */
    public static String encrypt(String value) {
        try {
            // A null value is turned into an empty byte array by EncodeUtils, so it hashes like
            // the empty string.
            byte[] digest = MessageDigest.getInstance("MD5").digest(EncodeUtils.getBytes(value));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // %02x prints a byte as an unsigned two-digit value, so -1 becomes "ff" and 10
                // becomes "0a"; 16 bytes give 32 characters.
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new BizException("md5 fail", e);
        }
    }
}
