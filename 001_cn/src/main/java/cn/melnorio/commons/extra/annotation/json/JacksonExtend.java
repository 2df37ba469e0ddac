package cn.melnorio.commons.extra.annotation.json;

import com.fasterxml.jackson.annotation.JacksonAnnotationsInside;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段扩展
 */
@JacksonAnnotationsInside
@Retention(RetentionPolicy.RUNTIME)
@Target(value = ElementType.FIELD)
public @interface JacksonExtend {

    /**
     * 增加属性名
     *
     * @return
     */
    String addFieldName() default "";
}
