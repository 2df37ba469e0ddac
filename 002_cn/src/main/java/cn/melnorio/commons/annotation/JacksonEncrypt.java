/*
 * Binds a field to JacksonEncryptSerializer when writing and JacksonDecryptSerializer when
 * reading, so one annotation covers both directions of JSON transfer. The attributes select the
 * algorithm, BCRYPT unless set, and carry the private key, public key and IV, with both keys
 * defaulting to empty strings.
 */
package cn.melnorio.commons.annotation;

import cn.melnorio.commons.serializer.JacksonDecryptSerializer;
import cn.melnorio.commons.serializer.JacksonEncryptSerializer;

import com.fasterxml.jackson.annotation.JacksonAnnotationsInside;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据传输加解密注解
 *
 */
@JacksonAnnotationsInside
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@JsonSerialize(using = JacksonEncryptSerializer.class)
@JsonDeserialize(using = JacksonDecryptSerializer.class)
public @interface JacksonEncrypt {

    /**
     * 加密类型
     *
     * @return 类型
     */
    EncryptType type() default EncryptType.BCRYPT;

    /**
     * 加密秘钥私钥
     *
     * @return 私钥
     */
    String privateKey() default "";

    /**
     * 加密公钥
     *
     * @return 公钥
     */
    String publicKey() default "";

    /**
     * 加密偏移
     *
     * @return 偏移
     */
    String iv() default "123456";

    /**
     * Algorithm choices read from type(); annotations refer to constants by name, so renaming or
     * removing one breaks every annotation that uses it.
     */
    enum EncryptType {
        /**
         * 加密类型
         */
        AES_ECB,
        AES_CBC,
        RSA,
        RSA2,
        BCRYPT,
        MD5
    }
}
