/*
 * Decrypts string properties while JSON is read, using the algorithm and keys taken from a
 * JacksonEncrypt annotation. createContextual reads the annotation from the property and builds a
 * configured instance. deserialize then reads the token text and routes it to the AES, RSA or RSA2
 * helper by type. BCRYPT and MD5 values, and any other type, are returned as read, since those
 * cannot be decrypted.
 */
package cn.melnorio.commons.extra.serializer;

import cn.melnorio.commons.crypto.AESUtils;
import cn.melnorio.commons.crypto.RSA;
import cn.melnorio.commons.crypto.RsaUtils;
import cn.melnorio.commons.exception.Asserts;
import cn.melnorio.commons.exception.BusinessException;
import cn.melnorio.commons.extra.annotation.json.JacksonEncrypt;
import cn.melnorio.commons.lang.StringUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.deser.ContextualDeserializer;

public class JacksonDecryptSerializer extends JsonDeserializer<String> implements ContextualDeserializer {

    /**
     * This is the chosen algorithm, copied from the annotation. When it is null, deserialize stops
     * at the assertion for any non-blank text.
     */
    JacksonEncrypt.EncryptType type;
    /**
     * AES与RSA的密钥
     */
    String privateKey;
    /**
     * 仅RSA使用的密钥
     */
    String publicKey;
    /**
     * 仅AES使用
     */
    String iv;

    public JacksonDecryptSerializer(JacksonEncrypt annotation) {
        this.type = annotation.type();
        this.privateKey = annotation.privateKey();
        this.publicKey = annotation.publicKey();
        this.iv = annotation.iv();
    }

    @Override
    public String deserialize(JsonParser p, DeserializationContext ctxt) {
        try {
            String value = p.getText();
            // Blank text yields an empty string before any type check or key use, so an unset type
            // goes unnoticed for such values.
            if (StringUtils.isBlank(value)) {
                return "";
            }
            Asserts.isTrue(type != null, "解密方式不正确");

            if (type == JacksonEncrypt.EncryptType.AES_ECB) {
                return AESUtils.decrypt(value, privateKey);
            } else if (type == JacksonEncrypt.EncryptType.AES_CBC) {
                return AESUtils.decrypt(value, privateKey, iv);
            } else if (type == JacksonEncrypt.EncryptType.RSA) {
                return RsaUtils.getRsa().decryptByPrivateKey(value, privateKey);
            } else if (type == JacksonEncrypt.EncryptType.RSA2) {
                return RSA.newRsa2().decryptByPrivateKey(value, privateKey);
            } else if (type == JacksonEncrypt.EncryptType.BCRYPT) {
                //不可解密
                return value;
            } else if (type == JacksonEncrypt.EncryptType.MD5) {
                //不可解密
                return value;
            } else {
                return value;
            }
        } catch (Exception e) {
            // Any failure, including the failed type assertion or a bad key or cipher text, is
            // rethrown as BusinessException with the cause attached.
            throw new BusinessException("serialize error", e);
        }
    }

    @Override
    public JsonDeserializer<?> createContextual(DeserializationContext ctx, BeanProperty property) throws JsonMappingException {
        // The annotation is read only from the property itself, not from its context, and is
        // passed on as is.
        JacksonEncrypt annotation = property.getAnnotation(JacksonEncrypt.class);
        return new JacksonDecryptSerializer(annotation);
    }

    /**
     * The no-argument instance leaves every field null; createContextual returns a configured
     * instance in its place.
     */
    public JacksonDecryptSerializer() {
    }
}
