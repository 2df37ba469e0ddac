/*
 * Marks a field for paired Jackson handling. Through JacksonAnnotationsInside, writing goes
 * through JacksonEncryptSerializer and reading goes through JacksonDecryptSerializer. The members
 * choose an algorithm and hold key and iv strings.
 */
package cn.melnorio.commons.extra.annotation.json;

import cn.melnorio.commons.extra.serializer.JacksonDecryptSerializer;
import cn.melnorio.commons.extra.serializer.JacksonEncryptSerializer;

import com.fasterxml.jackson.annotation.JacksonAnnotationsInside;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段加密解密
 */
@JacksonAnnotationsInside
@Retention(RetentionPolicy.RUNTIME)
@Target(value = ElementType.FIELD)
@JsonSerialize(using = JacksonEncryptSerializer.class)
@JsonDeserialize(using = JacksonDecryptSerializer.class)
public @interface JacksonEncrypt {

    /**
     * Algorithm chosen from the nested enum; BCRYPT when not set.
     */
    EncryptType type() default EncryptType.BCRYPT;

    /**
     * privateKey
     *
     * @return
     */
    String privateKey() default "";

    /**
     * publicKey
     *
     * @return
     */
    String publicKey() default "";

    /**
     * iv
     *
     * @return
     */
    String iv() default "123456";

    /**
     * Six algorithm names selectable through type(), referenced from outside as
     * JacksonEncrypt.EncryptType.
     */
    enum EncryptType {
        /**
         * The order of the constants fixes their ordinal() values, so reordering changes those
         * values.
         */
        AES_ECB, AES_CBC, RSA, RSA2, BCRYPT, MD5
    }
}
