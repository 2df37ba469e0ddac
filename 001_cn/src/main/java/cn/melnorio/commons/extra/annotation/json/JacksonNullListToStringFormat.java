package cn.melnorio.commons.extra.annotation.json;

import cn.melnorio.commons.extra.serializer.JacksonNullListToStringSerializer;

import com.fasterxml.jackson.annotation.JacksonAnnotationsInside;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * list 转 String 工具
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@JacksonAnnotationsInside
@JsonSerialize(using = JacksonNullListToStringSerializer.class)
public @interface JacksonNullListToStringFormat {

    /**
     * 当为空时返回的值
     *
     * @return
     */
    String emptyValue();

    /**
     * 当不为空时，前缀+部分详细数据
     *
     * @return
     */
    String nonEmptyValue();
}
