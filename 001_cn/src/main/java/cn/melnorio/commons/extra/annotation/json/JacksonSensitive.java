package cn.melnorio.commons.extra.annotation.json;

import cn.melnorio.commons.enums.SensitiveEnum;
import cn.melnorio.commons.extra.serializer.JacksonSensitiveSerializer;

import com.fasterxml.jackson.annotation.JacksonAnnotationsInside;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 脱敏
 */
@JacksonAnnotationsInside
@Retention(RetentionPolicy.RUNTIME)
@Target(value = ElementType.FIELD)
@JsonSerialize(using = JacksonSensitiveSerializer.class)
public @interface JacksonSensitive {

    /**
     * 脱敏规则
     *
     * @return
     */
    SensitiveEnum value() default SensitiveEnum.DEFAULT;

}
