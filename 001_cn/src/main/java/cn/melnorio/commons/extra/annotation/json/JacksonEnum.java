package cn.melnorio.commons.extra.annotation.json;

import cn.melnorio.commons.extra.serializer.JacksonEnumSerializer;

import com.fasterxml.jackson.annotation.JacksonAnnotationsInside;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 枚举序列化
 */
@JacksonAnnotationsInside
@Retention(RetentionPolicy.RUNTIME)
@Target(value = ElementType.FIELD)
@JsonSerialize(using = JacksonEnumSerializer.class)
public @interface JacksonEnum {

    /**
     * 枚举类型
     *
     * @return
     */
    Class<? extends Enum<?>> enumClass();

    /**
     * 枚举内容转换方法
     *
     * @return
     */
    String transMethod() default "getNameByCode";

}
