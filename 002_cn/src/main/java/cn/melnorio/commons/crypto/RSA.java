/*
 * Generates RSA key pairs and uses Base64-encoded keys to encrypt, decrypt, sign and verify
 * strings, with an RsaType fixing key size, per-block limits and signature algorithm. Each public
 * method rebuilds its key from Base64 text on every call through KeyFactory, using X.509 encoding
 * for public keys and PKCS#8 for private ones, so newRsaKeys output can be fed straight back in.
 * Encryption and decryption both go through doFinalBySegment, which splits long input into blocks
 * the cipher accepts. Checked crypto exceptions are wrapped in BizException, and generateJks runs
 * keytool in a child process to write a keystore file.
 */
package cn.melnorio.commons.crypto;

import cn.melnorio.commons.collection.Tuple2;
import cn.melnorio.commons.enums.ApiStatusEnum;
import cn.melnorio.commons.exception.BizException;
import cn.melnorio.commons.exception.BusinessException;
import cn.melnorio.commons.lang.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Rsa生成秘钥，加解密，签名，验签
 */
public class RSA {

    private static final Logger log = LoggerFactory.getLogger(RSA.class);

    /**
     * rsa公钥标识
     */
    public static final String PUBLIC_KEY = "PublicKey";
    /**
     * rsa私钥标识
     */
    public static final String PRIVATE_KEY = "PrivateKey";

    /**
     * 默认RSA
     */
    private RsaType rsaType = RsaType.RSA;

    /**
     * This is the only constructor, and only it assigns the type, so the type fixes key size,
     * block limits and signature algorithm for every later call on this instance.
     */
    public RSA(RsaType rsaType) {
        this.rsaType = rsaType;
    }

    /**
     * Factory for the 1024-bit type that signs with MD5withRSA; newRsa2 below gives the 2048-bit
     * type that signs with SHA256WithRSA.
     */
    public static RSA newRsa() {
        return new RSA(RsaType.RSA);
    }

    public static RSA newRsa2() {
        return new RSA(RsaType.RSA2);
    }

    /**
     * 生成RSA公钥和私钥
     *
     * @return privateKey/publicKey
     */
    public Tuple2<String, String> newRsaKeys() {
        //1、生成密钥对
        //rsa算法对象
        try {
            // Key size comes from the type, e.g. 2048 for RSA2; getEncoded then yields X.509 bytes
            // for the public key and PKCS#8 bytes for the private key, the same specs the other
            // methods parse.
            KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(rsaType.getKeyAlgorithm());
            keyPairGen.initialize(rsaType.getKeySize());
            KeyPair keyPair = keyPairGen.generateKeyPair();
            //生成密钥对
            PublicKey publicKey = keyPair.getPublic();
            PrivateKey privateKey = keyPair.getPrivate();
            String publicKeyStr = Base64.getEncoder().encodeToString(publicKey.getEncoded());
            String privateKeyStr = Base64.getEncoder().encodeToString(privateKey.getEncoded());
            log.info("RSA::PublicKey::{}", publicKeyStr);
            // The private key comes first (f0) and the public key second (f1), and callers read
            // them by that position; only the public key is logged.
            return Tuple2.of(privateKeyStr, publicKeyStr);
        } catch (NoSuchAlgorithmException e) {
            throw new BizException("newRsaKeys fail", e);
        }
    }

    /**
     * 采用私钥对base64字符串进行解密
     *
     * @param value base64 value
     * @param key   私钥
     * @return String
     */
    public String decryptByPrivateKey(String value, String key) {
        try {
            // Input must be Base64 ciphertext such as encryptByPublicKey returns; malformed Base64
            // in either argument throws IllegalArgumentException from the decoder, which the catch
            // below does not wrap.
            byte[] data = Base64.getDecoder().decode(value);
            byte[] keyBytes = Base64.getDecoder().decode(key);
            PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance(rsaType.getKeyAlgorithm());
            Key privateK = keyFactory.generatePrivate(pkcs8EncodedKeySpec);
            // The transformation is only the key algorithm name, so mode and padding are the
            // provider defaults, and encryption must use the same defaults for decryption to
            // succeed.
            Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
            cipher.init(Cipher.DECRYPT_MODE, privateK);
            // Bytes become text through EncodeUtils.getString, paired with EncodeUtils.getBytes in
            // encryptByPublicKey, so text round-trips only if both use the same conversion.
            return EncodeUtils.getString(doFinalBySegment(cipher, data, false));
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | NoSuchPaddingException | InvalidKeyException e) {
            throw new BizException("decryptByPrivateKey fail", e);
        }
    }

    /**
     * 采用公钥对字符串进行加密
     *
     * @param value 待加密文本
     * @param key   公钥
     * @return String
     */
    public String encryptByPublicKey(String value, String key) {
        try {
            // Plain text becomes bytes first; input longer than the type's encrypt block is split
            // by doFinalBySegment, so no length limit applies at this level.
            byte[] data = EncodeUtils.getBytes(value);
            byte[] keyBytes = Base64.getDecoder().decode(key);
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance(rsaType.getKeyAlgorithm());
            Key publicK = keyFactory.generatePublic(x509EncodedKeySpec);
            Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
            cipher.init(Cipher.ENCRYPT_MODE, publicK);
            // Each block yields key-length bytes, e.g. a 300-byte input under RSA2 gives 512 bytes
            // (two 256-byte blocks) before Base64 encoding.
            return Base64.getEncoder().encodeToString(doFinalBySegment(cipher, data, true));
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | InvalidKeyException | NoSuchPaddingException e) {
            throw new BizException("encryptByPublicKey fail", e);
        }
    }

    /**
     * 用私钥对字符串进行签名
     *
     * @param data       待签名数据
     * @param privateKey 私钥
     * @return String
     */
    public String sign(String data, String privateKey) {
        try {
            byte[] keyBytes = Base64.getDecoder().decode(privateKey);
            PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance(rsaType.getKeyAlgorithm());
            PrivateKey rsaPrivateKey = keyFactory.generatePrivate(pkcs8EncodedKeySpec);
            // The signature algorithm depends on the type, so verifySign must run on an instance
            // of the same type as the one that signed.
            Signature signature = Signature.getInstance(rsaType.getSignatureAlgorithm());
            signature.initSign(rsaPrivateKey);
            signature.update(EncodeUtils.getBytes(data));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | SignatureException | InvalidKeyException e) {
            throw new BizException("sign fail", e);
        }
    }

    /**
     * 校验数字签名是否由对应的公钥签名
     *
     * @param data data
     * @param sign 签名
     * @return boolean
     */
    public boolean verifySign(String data, String sign, String publicKey) {
        try {
            byte[] keyBytes = Base64.getDecoder().decode(publicKey);
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance(rsaType.getKeyAlgorithm());
            PublicKey rsaPublicKey = keyFactory.generatePublic(x509EncodedKeySpec);

            Signature signature = Signature.getInstance(rsaType.getSignatureAlgorithm());
            signature.initVerify(rsaPublicKey);
            signature.update(EncodeUtils.getBytes(data));
            // A signature that does not match returns false, while a key that cannot be parsed
            // throws BizException; the sign text must be Base64, as returned by sign.
            return signature.verify(Base64.getDecoder().decode(sign));
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | InvalidKeyException | SignatureException e) {
            throw new BizException("verifySign fail", e);
        }
    }

    /**
     * doFinal
     * <p>
     * 1024 byte 117;1024 byte 128
     * 2048 byte 245;2048 byte 256
     *
     * @param cipher   已初始化的cipher
     * @param source   源数据
     * @param isEncode 是否加密
     * @return byte[]
     */
    private byte[] doFinalBySegment(Cipher cipher, byte[] source, boolean isEncode) {
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            //分段加密
            int offset = 0;
            int i = 0;
            // Per-call limits come from the type: for RSA2, at most 245 plain bytes in per block
            // and 256 cipher bytes per block to decrypt.
            int blockSize = isEncode ? rsaType.getMaxEncryptBlock() : rsaType.getMaxDecryptBlock();
            //对数据进行分段加密
            if (source.length <= blockSize) {
                return cipher.doFinal(source);
            }
            // Encrypting 300 bytes with RSA2: the first pass gives size=min(300,245)=245 and
            // offset 245; the second gives size=55 and offset 490; 300-490 is negative, so the
            // loop ends after two blocks.
            while (source.length - offset > 0) {
                int size = Math.min(source.length - offset, blockSize);
                byte[] buffer = cipher.doFinal(source, offset, size);
                // Each doFinal completes one independent RSA operation and the outputs are
                // concatenated, so every encrypted block is key-length bytes and lines up with the
                // decrypt block size.
                out.write(buffer, 0, buffer.length);
                i++;
                // Offset is recomputed from the block count rather than incremented, which gives
                // the same value because every block except the last is exactly blockSize long.
                offset = i * blockSize;
            }
            return out.toByteArray();
        } catch (IOException | IllegalBlockSizeException | BadPaddingException e) {
            throw new BizException("doFinalBySegment fail", e);
        }
    }

    /**
     * 生成jks密钥文件
     *
     * @param keyStoreFullSavePath 密钥交换文件
     * @param keyPass              秘钥密码
     */
    public void generateJks(String keyStoreFullSavePath, String keyPass) throws IOException {
        if (!StringUtils.endsWith(keyStoreFullSavePath, ".jks")) {
            throw new BusinessException(ApiStatusEnum.FAILURE_500.getCode(), "保存路径不正确");
        }
        File file = new File(keyStoreFullSavePath);
        String fileName = file.getName();
        // The alias is the file name without its extension, e.g. /data/keys/app.jks gives app.
        String alias = StringUtils.substring(fileName, 0, fileName.lastIndexOf("."));
        // A null keyPass becomes the literal text "null" here, and that text is used for both
        // -keypass and -storepass.
        String password = String.valueOf(keyPass);
        // 参数逐个传递，避免路径或密码中的空格被拆成额外的keytool参数
        String[] command = {"keytool", "-genkey", "-v", "-alias", alias, "-keyalg", "RSA", "-keysize",
                String.valueOf(rsaType.getKeySize()), "-validity", "36500", "-keystore", keyStoreFullSavePath,
                "-keypass", password, "-storepass", password, "-dname", "CN=CN,OU=CN,O=CN,L=CN,ST=CN,C=zh_CN",
                "-deststoretype", "pkcs12"};
        // Key size follows the type (1024 or 2048) and validity is 36500 days; the call returns at
        // once, and the wait below blocks until keytool exits.
        Process process = Runtime.getRuntime().exec(command);
        // 等待keytool结束，失败时抛出异常
        try {
            int exitCode = process.waitFor();
            if (exitCode != 0) {
                throw new BizException("generateJks fail, keytool exit " + exitCode);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag before wrapping, so callers higher up can still see that
            // the thread was interrupted.
            Thread.currentThread().interrupt();
            throw new BizException("generateJks interrupted", e);
        }
    }

    /**
     * RSA类型
     */
    public enum RsaType {
        /**
         * 1024位 maxEncryptBlock=117  maxDecryptBlock=128
         * 2048位 maxEncryptBlock=245  maxDecryptBlock=256
         */
        RSA("RSA", 1024, 117, 128, "MD5withRSA"),
        /**
         * Both types use the plain RSA key algorithm; each encrypt limit is its decrypt limit
         * minus 11 (128-117, 256-245).
         */
        RSA2("RSA", 2048, 245, 256, "SHA256WithRSA");

        private final String keyAlgorithm;
        private final int keySize;
        private final int maxEncryptBlock;
        private final int maxDecryptBlock;
        private final String signatureAlgorithm;

        RsaType(String keyAlgorithm, int keySize, int maxEncryptBlock, int maxDecryptBlock, String signatureAlgorithm) {
            this.maxEncryptBlock = maxEncryptBlock;
            this.maxDecryptBlock = maxDecryptBlock;
            this.keyAlgorithm = keyAlgorithm;
            this.signatureAlgorithm = signatureAlgorithm;
            this.keySize = keySize;
        }

        public String getKeyAlgorithm() {
            return keyAlgorithm;
        }

        public int getKeySize() {
            return keySize;
        }

        public int getMaxEncryptBlock() {
            return maxEncryptBlock;
        }

        public int getMaxDecryptBlock() {
            return maxDecryptBlock;
        }

        public String getSignatureAlgorithm() {
            return signatureAlgorithm;
        }
    }
}
