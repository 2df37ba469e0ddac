/*
 * Field annotation for Jackson. Through JacksonAnnotationsInside, its JsonSerialize
 * meta-annotation applies, so an annotated field is written by JacksonDecimalSerializer.
 */
package cn.melnorio.commons.extra.annotation.json;

import cn.melnorio.commons.extra.serializer.JacksonDecimalSerializer;

import com.fasterxml.jackson.annotation.JacksonAnnotationsInside;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 浮点数，保留2位小数
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(value = ElementType.FIELD)
@JacksonAnnotationsInside
@JsonSerialize(using = JacksonDecimalSerializer.class)
public @interface JacksonDecimalFormat {
    /**
     * Format pattern string; the default is "0.00".
     */
    String pattern() default "0.00";
}
