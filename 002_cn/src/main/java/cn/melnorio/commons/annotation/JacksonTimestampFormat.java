package cn.melnorio.commons.annotation;

import cn.melnorio.commons.lang.DateUtils;
import cn.melnorio.commons.serializer.JacksonTimestampFormatSerializer;

import com.fasterxml.jackson.annotation.JacksonAnnotationsInside;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

/**
 * json输出处理时间戳（long型）
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@JacksonAnnotationsInside
@JsonSerialize(using = JacksonTimestampFormatSerializer.class)
public @interface JacksonTimestampFormat {

	/**
	 * 精度，默认为毫秒
	 *
	 * @return 时间单位
	 */
	TimeUnit unit() default TimeUnit.MILLISECONDS;

	/**
	 * 格式化方式
	 */
	String format() default DateUtils.DATETIME_FORMAT;
}
