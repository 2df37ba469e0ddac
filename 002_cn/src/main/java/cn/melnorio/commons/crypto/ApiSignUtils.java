/*
 * Signs and verifies ApiBody requests with an MD5 digest of the body's fields, ordered by
 * MapUtils.paramAsciiOrder, followed by a shared md5Secret. sign pairs with verifySign.
 * securitySign pairs with verifySecuritySign, which also wrap a fresh AES key with RSA and
 * AES-encrypt bizData. Every path first calls ApiBody.toMap, which checks the required fields and
 * the timestamp window before anything is hashed.
 */
package cn.melnorio.commons.crypto;

import cn.melnorio.commons.collection.MapUtils;
import cn.melnorio.commons.domain.ApiBody;
import cn.melnorio.commons.enums.ApiStatusEnum;
import cn.melnorio.commons.exception.Asserts;
import cn.melnorio.commons.exception.BusinessException;
import cn.melnorio.commons.extra.lang.JacksonUtils;
import cn.melnorio.commons.lang.RandomUtils;
import cn.melnorio.commons.lang.StringUtils;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApiSignUtils {
    private static final Logger log = LoggerFactory.getLogger(ApiSignUtils.class);

    public static String sign(ApiBody apiBody, String md5Secret) throws Exception{
        Map<String, String> rawSignMap = apiBody.toMap();

        //secretKey、sign 不参与签名
        rawSignMap.remove(ApiBody.ApiBodyFields.secretKey.name());
        rawSignMap.remove(ApiBody.ApiBodyFields.sign.name());

        String rawStr = MapUtils.paramAsciiOrder(rawSignMap, true, false);
        // The secret is appended straight after the ordered string with no separator, and
        // verifySign must rebuild the string the same way or the digests will not match.
        String sign = Md5Utils.encrypt(rawStr + md5Secret);
        rawSignMap.put(ApiBody.ApiBodyFields.sign.name(), sign);

        // The JSON holds the business fields plus sign; secretKey stays out because it was removed
        // above.
        return JacksonUtils.toJson(rawSignMap);
    }

    public static boolean verifySign(ApiBody apiBody, String md5Secret){
        try {
            Asserts.notBlank(apiBody.getSign(), "签名错误," + ApiBody.ApiBodyFields.sign.name() + "不能为空");
            Map<String, String> rawSignMap = apiBody.toMap();

            //secretKey、sign 不参与签名
            rawSignMap.remove(ApiBody.ApiBodyFields.secretKey.name());
            rawSignMap.remove(ApiBody.ApiBodyFields.sign.name());

            String sign = apiBody.getSign();
            String rawStr = MapUtils.paramAsciiOrder(rawSignMap, true, false);
            String calSign = Md5Utils.encrypt(rawStr + md5Secret);
            // The comparison ignores case, so a signature sent in upper-case or lower-case hex is
            // accepted either way.
            return StringUtils.equalsIgnoreCase(calSign, sign);
        }catch (BusinessException e){
            throw e;
        }catch (Exception e){
            log.error("verifySign fail", e);
        }
        return false;
    }

    //生成签名时，bizData也加密了
    public static String securitySign(ApiBody apiBody, String md5Secret, String publicKey) throws Exception{
        Map<String, String> rawSignMap = apiBody.toMap();

        //secretKey、sign 不参与签名
        rawSignMap.remove(ApiBody.ApiBodyFields.secretKey.name());
        rawSignMap.remove(ApiBody.ApiBodyFields.sign.name());

        //替换密钥，公钥加密
        String randomAesKey = RandomUtils.getUuid();
        String securityKey = RsaUtils.getRsa().encryptByPublicKey(randomAesKey, publicKey);
        // Here secretKey is put back as the RSA-wrapped AES key, so unlike plain sign it is part
        // of the signed string.
        rawSignMap.put(ApiBody.ApiBodyFields.secretKey.name(), securityKey);

        //替换业务数据，AES加密
        String securityBizData = AESUtils.encrypt(apiBody.getBizData(), randomAesKey);
        rawSignMap.put(ApiBody.ApiBodyFields.bizData.name(), securityBizData);

        // The digest covers the encrypted bizData and the wrapped key, not the plaintext, so the
        // receiver can check the signature before decrypting.
        String rawStr = MapUtils.paramAsciiOrder(rawSignMap, true, false);
        String sign = Md5Utils.encrypt(rawStr + md5Secret);
        rawSignMap.put(ApiBody.ApiBodyFields.sign.name(), sign);

        return JacksonUtils.toJson(rawSignMap);
    }

    public static String verifySecuritySign(ApiBody apiBody, String md5Secret, String privateKey) throws Exception{
        Asserts.notBlank(apiBody.getSign(), "签名错误," + ApiBody.ApiBodyFields.sign.name() + "不能为空");
        Asserts.notBlank(apiBody.getSecretKey(), "签名错误," + ApiBody.ApiBodyFields.secretKey.name() + "不能为空");

        Map<String, String> rawSignMap = apiBody.toMap();
        //sign 不参与签名
        rawSignMap.remove(ApiBody.ApiBodyFields.sign.name());

        String rawStr = MapUtils.paramAsciiOrder(rawSignMap, true, false);
        String calSign = Md5Utils.encrypt(rawStr + md5Secret);
        // The signature check comes before RSA and AES decryption, so a tampered body fails with
        // FAILURE_SIGN before any decryption runs.
        Asserts.isTrue(StringUtils.equalsIgnoreCase(calSign, apiBody.getSign()), ApiStatusEnum.FAILURE_SIGN);

        //SecretKey 获取&解密
        String securityKey = apiBody.getSecretKey();
        String plainAesKey = RsaUtils.decryptByPrivateKey(securityKey, privateKey);

        //bizData 解密
        String securityBizData = apiBody.getBizData();
        // The result is the decrypted bizData plaintext rather than a boolean, so any failure
        // surfaces as an exception.
        return AESUtils.decrypt(securityBizData, plainAesKey);
    }
}
