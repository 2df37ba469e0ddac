package cn.melnorio.commons.annotation;

import cn.melnorio.commons.serializer.JacksonEnumMappingSerializer;

import com.fasterxml.jackson.annotation.JacksonAnnotationsInside;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * json输出处理枚举
 *
 */
@JacksonAnnotationsInside
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@JsonSerialize(using = JacksonEnumMappingSerializer.class)
public @interface EnumMapping {

    /**
     * 转化前枚举类型
     *
     * @return 枚举类型
     */
    Class<? extends Enum<?>> enumClass();

    /**
     * 处理方法，获得结果
     *
     * @return 方法
     */
    String transMethod();

    /**
     * 要转换的目标字段
     *
     * @return 字段
     */
    String targetField();
}
