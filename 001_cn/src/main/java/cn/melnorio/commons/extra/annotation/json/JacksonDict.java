package cn.melnorio.commons.extra.annotation.json;

import cn.melnorio.commons.extra.serializer.JacksonDictSerializer;

import com.fasterxml.jackson.annotation.JacksonAnnotationsInside;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字典替换
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(value = ElementType.FIELD)
@JacksonAnnotationsInside
@JsonSerialize(using = JacksonDictSerializer.class)
public @interface JacksonDict {

    /**
     * DictHandler 对应的spring bean 名称
     *
     * @return
     */
    String dictHandlerName();

    /**
     * 字典类型
     *
     * @return
     */
    String dictType();

}
