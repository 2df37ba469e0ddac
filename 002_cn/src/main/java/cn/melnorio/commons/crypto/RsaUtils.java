/*
 * Static shortcuts that each create a fresh 1024-bit RSA instance and pass one operation to it, so
 * keys, ciphertext and signatures used here must match that type: MD5withRSA signing and
 * 117/128-byte blocks. No state is shared between calls.
 */
package cn.melnorio.commons.crypto;

import cn.melnorio.commons.collection.Tuple2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Rsa生成秘钥，加解密，签名，验签
 */
public class RsaUtils {

    private static final Logger log = LoggerFactory.getLogger(RsaUtils.class);

    private RsaUtils() {
    }

    public static String decryptByPrivateKey(String value, String key) {
        return RSA.newRsa().decryptByPrivateKey(value, key);
    }

    public static String encryptByPublicKey(String value, String key) {
        return RSA.newRsa().encryptByPublicKey(value, key);
    }

    public static String sign(String data, String privateKey) {
        return RSA.newRsa().sign(data, privateKey);
    }

    public static boolean verifySign(String data, String sign, String publicKey) {
        return RSA.newRsa().verifySign(data, sign, publicKey);
    }

    public static RSA getRsa() {
        return RSA.newRsa();
    }

    /**
     * Runs the full round trip on one instance in the order the steps depend on: generate keys,
     * encrypt with the public key, decrypt with the private key, then sign and verify the sample
     * text, logging each result.
     */
    public static void rsaTest() {
        RSA rsa = RSA.newRsa();
        String data = "123";
        //1、生成密钥对
        Tuple2<String, String> tuple = rsa.newRsaKeys();
        // f0 is the private key and f1 the public key, the order newRsaKeys returns.
        String privateKey = tuple.f0;
        String publicKey = tuple.f1;
        log.info("私钥：{}", privateKey);
        log.info("公钥：{}", publicKey);
        //2、公钥加密
        String encodeValue = rsa.encryptByPublicKey(data, publicKey);
        log.info("公钥加密: {}", encodeValue);
        //3、私钥解密
        String decryptValue = rsa.decryptByPrivateKey(encodeValue, privateKey);
        log.info("私钥解密: {}", decryptValue);
        //4、私钥加签
        String sign = rsa.sign(data, privateKey);
        log.info("私钥加签：{}", sign);
        //5、公钥验签
        log.info("公钥验签：{}", rsa.verifySign(data, sign, publicKey));
    }
}
