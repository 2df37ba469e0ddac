/*
 * Field annotation that, through JacksonAnnotationsInside, makes Jackson write the field with
 * JacksonMoneyFromCentSerializer, carrying a format pattern.
 */
package cn.melnorio.commons.extra.annotation.json;

import cn.melnorio.commons.extra.serializer.JacksonMoneyFromCentSerializer;

import com.fasterxml.jackson.annotation.JacksonAnnotationsInside;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 金额格式化
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(value = ElementType.FIELD)
@JacksonAnnotationsInside
@JsonSerialize(using = JacksonMoneyFromCentSerializer.class)
public @interface JacksonMoneyFromCent {

    /**
     * 默认格式
     *
     * @return
     */
    String pattern() default DEFAULT_FORMAT;

    /**
     * A field in an annotation interface is implicitly public static final, which makes it a
     * constant usable as pattern()'s default.
     */
    String DEFAULT_FORMAT = "#.##";
}
