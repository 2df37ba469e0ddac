/*
 * Turns encrypted JSON string input back into plain text for properties marked with
 * JacksonEncrypt. Jackson calls createContextual on the registered instance, which builds a new
 * deserializer holding the annotation's type, keys and IV. deserialize then picks the decryption
 * by type: both AES modes use privateKey as the key, RSA and RSA2 decrypt with the private key,
 * and BCRYPT and MD5 input passes through unchanged.
 */
package cn.melnorio.commons.serializer;

import cn.melnorio.commons.annotation.JacksonEncrypt;
import cn.melnorio.commons.crypto.AES;
import cn.melnorio.commons.crypto.RSA;
import cn.melnorio.commons.crypto.RsaUtils;
import cn.melnorio.commons.exception.Asserts;
import cn.melnorio.commons.exception.BusinessException;
import cn.melnorio.commons.lang.StringUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.deser.ContextualDeserializer;

/**
 * <p>
 * 加密输入时处理
 * </p>
 */
public class JacksonDecryptSerializer extends JsonDeserializer<String> implements ContextualDeserializer {


    /**
     * This stays null in an instance made by the no-arg constructor, and deserialize then rejects
     * the input through the assertion below.
     */
    JacksonEncrypt.EncryptType type;

    /**
     * 私钥
     */
    String privateKey;

    /**
     * 公钥
     */
    String publicKey;

    String iv;

    public JacksonDecryptSerializer(JacksonEncrypt annotation) {
        this.type = annotation.type();
        this.privateKey = annotation.privateKey();
        this.publicKey = annotation.publicKey();
        this.iv = annotation.iv();
    }

    /**
     * Leaves every field null, so only the instance returned by createContextual can decrypt
     * anything.
     */
    public JacksonDecryptSerializer() {
    }

    @Override
    public String deserialize(JsonParser p, DeserializationContext ctxt) {
        try {
            String value = p.getText();
            // Blank input, including whitespace only, yields "" before the type or keys are
            // checked.
            if (StringUtils.isBlank(value)) {
                return "";
            }
            Asserts.isTrue(type != null, "解密方式不正确");

            if (type == JacksonEncrypt.EncryptType.AES_ECB) {
                return AES.newCipherECB(privateKey).decrypt(value);
            } else if (type == JacksonEncrypt.EncryptType.AES_CBC) {
                return AES.newCipherCBC(privateKey, iv).decrypt(value);
            } else if (type == JacksonEncrypt.EncryptType.RSA) {
                return RsaUtils.getRsa().decryptByPrivateKey(value, privateKey);
            } else if (type == JacksonEncrypt.EncryptType.RSA2) {
                return RSA.newRsa2().decryptByPrivateKey(value, privateKey);
            } else if (type == JacksonEncrypt.EncryptType.BCRYPT) {
                // BCrypt and MD5 are one-way hashes, so no plain text can be recovered and the
                // input is returned as received.
                return value;
            } else if (type == JacksonEncrypt.EncryptType.MD5) {
                return value;
            }

            return value;
        } catch (Exception e) {
            // Every failure, including a bad key, malformed ciphertext or the type assertion,
            // surfaces as a BusinessException with the original exception as its cause.
            throw new BusinessException("serialize error", e);
        }
    }

    @Override
    public JsonDeserializer<?> createContextual(DeserializationContext ctxt, BeanProperty property) throws JsonMappingException {
        // The annotation is read only from the property itself, not from its declaring class as
        // the serializers do.
        JacksonEncrypt annotation = property.getAnnotation(JacksonEncrypt.class);
        return new JacksonDecryptSerializer(annotation);
    }
}
