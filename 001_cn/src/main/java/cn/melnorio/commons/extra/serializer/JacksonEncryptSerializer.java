/*
 * Encrypts or hashes string properties as they are written to JSON, reading the same
 * JacksonEncrypt settings as the decrypting deserializer. createContextual gives each String
 * property carrying the annotation, directly or in context, its own instance with the annotation's
 * type, keys and iv. Other properties get the provider's usual serializer. serialize then sends
 * non-blank values to the AES, RSA, RSA2, BCrypt or MD5 helper by type and writes the result as a
 * string.
 */
package cn.melnorio.commons.extra.serializer;

import cn.melnorio.commons.crypto.AESUtils;
import cn.melnorio.commons.crypto.BCryptUtils;
import cn.melnorio.commons.crypto.Md5Utils;
import cn.melnorio.commons.crypto.RSA;
import cn.melnorio.commons.crypto.RsaUtils;
import cn.melnorio.commons.exception.Asserts;
import cn.melnorio.commons.exception.BusinessException;
import cn.melnorio.commons.extra.annotation.json.JacksonEncrypt;
import cn.melnorio.commons.lang.StringUtils;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.ContextualSerializer;

import java.io.IOException;

public class JacksonEncryptSerializer extends JsonSerializer<String> implements ContextualSerializer {

    /**
     * Both AES modes use privateKey, and CBC also uses iv. RSA and RSA2 encrypt with publicKey,
     * and BCRYPT and MD5 use no key at all.
     */
    JacksonEncrypt.EncryptType type;
    /**
     * 仅AES使用的密钥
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

    public JacksonEncryptSerializer(JacksonEncrypt annotation) {
        this.type = annotation.type();
        this.privateKey = annotation.privateKey();
        this.publicKey = annotation.publicKey();
        this.iv = annotation.iv();
    }

    @Override
    public void serialize(String value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        try {
            // Blank values are written as an empty string and never reach a cipher, so they need
            // no valid type or key.
            if (StringUtils.isBlank(value)) {
                gen.writeString("");
                return;
            }
            Asserts.isTrue(type != null, "加密方式不正确");

            if (type == JacksonEncrypt.EncryptType.AES_ECB) {
                gen.writeString(AESUtils.encrypt(value, privateKey));
            } else if (type == JacksonEncrypt.EncryptType.AES_CBC) {
                gen.writeString(AESUtils.encrypt(value, privateKey, iv));
            } else if (type == JacksonEncrypt.EncryptType.RSA) {
                gen.writeString(RsaUtils.getRsa().encryptByPublicKey(value, publicKey));
            } else if (type == JacksonEncrypt.EncryptType.RSA2) {
                gen.writeString(RSA.newRsa2().encryptByPublicKey(value, publicKey));
            } else if (type == JacksonEncrypt.EncryptType.BCRYPT) {
                gen.writeString(BCryptUtils.encode(value));
            } else if (type == JacksonEncrypt.EncryptType.MD5) {
                gen.writeString(Md5Utils.encrypt(value));
            } else {
                gen.writeString(value);
            }
        } catch (Exception e) {
            // Failures, including the type assertion, surface as BusinessException wrapping the
            // cause, so a bad key stops serialization instead of writing the plain value.
            throw new BusinessException("serialize error", e);
        }
    }

    @Override
    public JsonSerializer<?> createContextual(SerializerProvider prov, BeanProperty property) throws JsonMappingException {
        if (property == null) {
            return prov.findNullValueSerializer(null);
        }
        Class<?> rawClass = property.getType().getRawClass();
        // For the final String class, isAssignableFrom matches only String itself.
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

    /**
     * The no-argument instance has all fields null; createContextual returns a configured one for
     * annotated properties.
     */
    public JacksonEncryptSerializer() {
    }
}
