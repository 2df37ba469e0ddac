/*
 * Encrypts or hashes String properties marked with JacksonEncrypt when they are written to JSON.
 * createContextual runs first on the registered instance. For a String property annotated directly
 * or through its declaring class, it returns a new serializer holding the annotation's type, keys
 * and IV; any other property gets Jackson's usual serializer. serialize then picks the algorithm
 * by type and writes the result as a string. RSA and RSA2 encrypt with publicKey while AES uses
 * privateKey as its key, which matches JacksonDecryptSerializer, whose AES and RSA decryption both
 * use privateKey.
 */
package cn.melnorio.commons.serializer;

import cn.melnorio.commons.annotation.JacksonEncrypt;
import cn.melnorio.commons.crypto.AES;
import cn.melnorio.commons.crypto.BCryptUtils;
import cn.melnorio.commons.crypto.Md5Utils;
import cn.melnorio.commons.crypto.RSA;
import cn.melnorio.commons.crypto.RsaUtils;
import cn.melnorio.commons.exception.Asserts;
import cn.melnorio.commons.exception.BusinessException;
import cn.melnorio.commons.lang.StringUtils;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.ContextualSerializer;

import java.io.IOException;

/**
 * <p>
 * 加密输出时处理
 * </p>
 */
public class JacksonEncryptSerializer extends JsonSerializer<String> implements ContextualSerializer {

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

    public JacksonEncryptSerializer(JacksonEncrypt annotation) {
        this.type = annotation.type();
        this.privateKey = annotation.privateKey();
        this.publicKey = annotation.publicKey();
        this.iv = annotation.iv();
    }

    public JacksonEncryptSerializer() {
    }

    @Override
    public void serialize(String value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        try {
            // Blank values, whitespace only included, are written as "" instead of being
            // encrypted, so an empty field never turns into ciphertext.
            if (StringUtils.isBlank(value)) {
                gen.writeString("");
                return;
            }

            // This only holds for instances built from an annotation; the no-arg instance has a
            // null type and fails here.
            Asserts.isTrue(type != null, "加密方式不正确");

            if (type == JacksonEncrypt.EncryptType.AES_ECB) {
                gen.writeString(AES.newCipherECB(privateKey).encrypt(value));
            } else if (type == JacksonEncrypt.EncryptType.AES_CBC) {
                gen.writeString(AES.newCipherCBC(privateKey, iv).encrypt(value));
            } else if (type == JacksonEncrypt.EncryptType.RSA) {
                gen.writeString(RsaUtils.getRsa().encryptByPublicKey(value, publicKey));
            } else if (type == JacksonEncrypt.EncryptType.RSA2) {
                gen.writeString(RSA.newRsa2().encryptByPublicKey(value, publicKey));
            } else if (type == JacksonEncrypt.EncryptType.BCRYPT) {
                // BCrypt salts every hash, so the same input gives different output on each write.
                // The result cannot be read back, and JacksonDecryptSerializer returns such input
                // unchanged.
                gen.writeString(BCryptUtils.encode(value));
            } else if (type == JacksonEncrypt.EncryptType.MD5) {
                gen.writeString(Md5Utils.encrypt(value));
            } else {
                // Any other type writes the value as plain text.
                gen.writeString(value);
            }
        } catch (Exception e) {
            // Any failure, such as a malformed key, is rethrown as a BusinessException with the
            // original exception as its cause.
            throw new BusinessException("serialize error", e);
        }
    }

    @Override
    public JsonSerializer<?> createContextual(SerializerProvider prov, BeanProperty property) throws JsonMappingException {
        if (property == null) {
            return prov.findNullValueSerializer(null);
        }
        final Class<?> rawClass = property.getType().getRawClass();
        // String is final, so this matches only String-typed properties.
        if (String.class.isAssignableFrom(rawClass)) {
            JacksonEncrypt annotation = property.getAnnotation(JacksonEncrypt.class);
            if (annotation == null) {
                annotation = property.getContextAnnotation(JacksonEncrypt.class);
            }
            if (annotation != null) {
                return new JacksonEncryptSerializer(annotation);
            }

        }
        return prov.findValueSerializer(property.getType(), property);
    }
}
