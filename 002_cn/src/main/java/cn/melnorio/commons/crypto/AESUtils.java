/*
 * Static helpers that hand string encryption and decryption to AES cipher objects. The
 * two-argument overloads build an ECB cipher from the key alone, and the three-argument overloads
 * build a CBC cipher from the key and an IV. Each call creates a fresh cipher, so calls share no
 * state.
 */
package cn.melnorio.commons.crypto;

import cn.melnorio.commons.lang.RandomUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AESUtils {
    private static final Logger log = LoggerFactory.getLogger(AESUtils.class);

    public static String encrypt(String content, String key) throws Exception{
        return AES.newCipherECB(key).encrypt(content);
    }

    public static String decrypt(String content, String key) throws Exception{
        return AES.newCipherECB(key).decrypt(content);
    }

    public static String encrypt(String content, String key, String iv) {
        return AES.newCipherCBC(key, iv).encrypt(content);
    }

    public static String decrypt(String content, String key, String iv) {
        return AES.newCipherCBC(key, iv).decrypt(content);
    }

    /**
     * Returns nothing: the value from RandomUtils.getRandom(16, true) is only written to the info
     * log, so a caller has to read it from the log.
     */
    public static void newAESKey(){
        log.info("AES::KEY::" + RandomUtils.getRandom(16, true));
    }

    public void testEncrypt() throws Exception {
        String key = "1111111111111111";
        String data = "wodliwu";
        String encryptData = encrypt(data, key);
        System.err.println("加密：" + encryptData);
        System.err.println("解密：" + decrypt(encryptData, key));
    }

}
