/*
 * Builds and checks MD5 signatures over an ApiBody's fields, in two pairs: sign with verifySign
 * for plain requests, and securitySign with verifySecuritySign, which also wrap a random AES key
 * with RSA and AES-encrypt bizData. The signature is always the MD5 of the ASCII-ordered parameter
 * string followed by the shared secret. Each method calls paramAsciiOrder with the same arguments,
 * so signer and verifier must remove the same fields for the strings to match. Signatures are
 * compared through signEquals.
 */
package cn.melnorio.commons.extra.crypto;

import cn.melnorio.commons.collection.MapUtils;
import cn.melnorio.commons.crypto.AESUtils;
import cn.melnorio.commons.crypto.Md5Utils;
import cn.melnorio.commons.crypto.RsaUtils;
import cn.melnorio.commons.domain.ApiBody;
import cn.melnorio.commons.enums.ApiStatusEnum;
import cn.melnorio.commons.exception.Asserts;
import cn.melnorio.commons.exception.BizException;
import cn.melnorio.commons.exception.BusinessException;
import cn.melnorio.commons.extra.lang.JacksonUtils;
import cn.melnorio.commons.lang.RandomUtils;
import cn.melnorio.commons.lang.StringUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 签名工具类
 */
public class SignUtils {

    private static final Logger log = LoggerFactory.getLogger(SignUtils.class);

    SignUtils() {
    }

    /**
     * 根据ascii字典排序生成签名
     *
     * @param apiBody   api对象
     * @param md5Secret 密钥
     * @return 签名完成json字符串
     * @throws BizException 签名失败
     */
    public static String sign(ApiBody apiBody, String md5Secret) {
        try {
            Map<String, String> rawSignMap = apiBody.toMap();
            // secretKey and sign are dropped before ordering so the signature never covers itself;
            // verifySign removes the same two fields.
            rawSignMap.remove("secretKey");
            rawSignMap.remove("sign");

            String rawStr = MapUtils.paramAsciiOrder(rawSignMap, true, false);
            String sign = Md5Utils.encrypt(rawStr + md5Secret);
            rawSignMap.put("sign", sign);
            // The returned JSON holds the remaining fields plus the new sign.
            return JacksonUtils.toJson(rawSignMap);

        } catch (Exception e) {
            throw new BizException("sign fail", e);
        }
    }

    /**
     * 验证签名
     *
     * @param apiBody   body
     * @param md5Secret 密钥
     * @return 是否匹配
     * @throws BizException 签名失败
     */
    public static boolean verifySign(ApiBody apiBody, String md5Secret) {
        try {
            //得到需要组装的参数
            Asserts.notBlank(apiBody.getSign(), "签名错误, sign不能为空");

            Map<String, String> rawSignMap = apiBody.toMap();
            rawSignMap.remove("secretKey");
            rawSignMap.remove("sign");

            //获取签名
            String sign = apiBody.getSign();

            //获取待签名字符串
            String rawStr = MapUtils.paramAsciiOrder(rawSignMap, true, false);
            String calSign = Md5Utils.encrypt(rawStr + md5Secret);
            return signEquals(calSign, sign);

        } catch (BusinessException e) {
            throw e;

        } catch (Exception e) {
            log.error("verifySign fail", e);
            return false;
        }
    }

    /**
     * requestBody安全校验生成
     * 公钥加密秘钥（aes key）-> secretKey
     * aes加密业务数据 -> bizData
     * md5(Ascii(params) + md5Key) -> sign
     *
     * @param apiBody   api对象
     * @param md5Secret 密钥
     * @param publicKey 公钥
     * @return 签名完成json字符串
     * @throws BizException 签名失败
     */
    public static String securitySign(ApiBody apiBody, String md5Secret, String publicKey) {
        try {
            Map<String, String> rawSignMap = apiBody.toMap();

            //删除多余字段
            rawSignMap.remove("secretKey");
            rawSignMap.remove("sign");

            //加密秘钥
            String randomAesKey = RandomUtils.getUuid();
            String securityKey = RsaUtils.getRsa().encryptByPublicKey(randomAesKey, publicKey);
            // The RSA-wrapped key is added after the removal above, so the signature covers the
            // encrypted key and the encrypted bizData rather than the plaintext.
            rawSignMap.put("secretKey", securityKey);

            //加密业务数据
            String securityBizData = AESUtils.encrypt(apiBody.getBizData(), randomAesKey);
            rawSignMap.put("bizData", securityBizData);

            //签名
            String rawStr = MapUtils.paramAsciiOrder(rawSignMap, true, false);
            String sign = Md5Utils.encrypt(rawStr + md5Secret);
            rawSignMap.put("sign", sign);
            return JacksonUtils.toJson(rawSignMap);

        } catch (Exception e) {
            throw new BizException("securitySign fail", e);
        }
    }

    /**
     * 校验并解密密文
     *
     * @param apiBody    body
     * @param md5Secret  md5密钥
     * @param privateKey 私钥
     * @return 解密
     * @throws BizException 签名失败
     */
    public static String verifySecuritySign(ApiBody apiBody, String md5Secret, String privateKey) {
        try {
            Asserts.notBlank(apiBody.getSign(), "签名错误,sign不能为空");
            Asserts.notBlank(apiBody.getSecretKey(), "签名错误,secretKey不能为空");

            // Only sign is removed here, unlike verifySign, because securitySign signed the map
            // with the encrypted secretKey included.
            Map<String, String> rawSignMap = apiBody.toMap();
            //删除多余字段
            rawSignMap.remove("sign");

            //签名
            String rawStr = MapUtils.paramAsciiOrder(rawSignMap, true, false);
            //签名校验
            String calSign = Md5Utils.encrypt(rawStr + md5Secret);
            // The signature is checked before any RSA or AES work, so a mismatched body is
            // rejected without decrypting; this and every other failure surfaces as a BizException
            // from the catch below.
            Asserts.isTrue(signEquals(calSign, apiBody.getSign()), ApiStatusEnum.FAILURE_SIGN);

            //解密秘钥
            String securityKey = apiBody.getSecretKey();
            String plainAesKey = RsaUtils.decryptByPrivateKey(securityKey, privateKey);

            //解密业务数据
            String securityBizData = apiBody.getBizData();
            return AESUtils.decrypt(securityBizData, plainAesKey);

        } catch (Exception e) {
            throw new BizException("verifySecuritySign fail", e);
        }
    }

    // 忽略大小写比较签名，耗时与内容无关
    private static boolean signEquals(String expected, String actual) {
        if (expected == null || actual == null) {
            // Two nulls count as equal, and a single null as unequal.
            return expected == actual;
        }
        // Both sides are lower-cased, so a sign of AB12 matches ab12; the bytes are then compared
        // with MessageDigest.isEqual.
        byte[] a = expected.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8);
        byte[] b = actual.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8);
        return MessageDigest.isEqual(a, b);
    }

}
