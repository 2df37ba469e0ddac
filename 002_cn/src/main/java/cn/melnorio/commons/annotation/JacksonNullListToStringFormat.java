package cn.melnorio.commons.annotation;

import cn.melnorio.commons.serializer.JacksonNullListToStringSerializer;

import com.fasterxml.jackson.annotation.JacksonAnnotationsInside;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * null或者非null的list转字符串，不再是[]
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@JacksonAnnotationsInside
@JsonSerialize(using = JacksonNullListToStringSerializer.class)
public @interface JacksonNullListToStringFormat {

	/**
	 * 空list输出
	 */
	String emptyValue();

	/**
	 * 非空list输出
	 */
	String nonEmptyValue();
}
