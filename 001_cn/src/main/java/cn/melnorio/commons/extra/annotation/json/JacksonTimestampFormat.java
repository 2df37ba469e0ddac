package cn.melnorio.commons.extra.annotation.json;

import cn.melnorio.commons.extra.serializer.JacksonTimestampFormatSerializer;
import cn.melnorio.commons.lang.DateUtils;

import com.fasterxml.jackson.annotation.JacksonAnnotationsInside;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

/**
 * 时间戳格式化
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.FIELD})
@JacksonAnnotationsInside
@JsonSerialize(using = JacksonTimestampFormatSerializer.class)
public @interface JacksonTimestampFormat {

    /**
     * 时间单元
     *
     * @return
     */
    TimeUnit unit() default TimeUnit.MILLISECONDS;

    /**
     * 格式化
     *
     * @return
     */
    String format() default DateUtils.DATETIME_FORMAT;

}
