/*
 * Field annotation that makes Jackson write the field through JacksonDecimalSerializer, since
 * @JacksonAnnotationsInside lets Jackson apply the bundled @JsonSerialize wherever this annotation
 * appears.
 */
package cn.melnorio.commons.annotation;

import cn.melnorio.commons.serializer.JacksonDecimalSerializer;

import com.fasterxml.jackson.annotation.JacksonAnnotationsInside;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数字格式化注解，随意设置，自行添加
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@JacksonAnnotationsInside
@JsonSerialize(using = JacksonDecimalSerializer.class)
public @interface JacksonDecimalFormat {

    /**
     * Formatting pattern carried by the annotation, "0.00" unless set.
     */
    String pattern() default "0.00";
}
