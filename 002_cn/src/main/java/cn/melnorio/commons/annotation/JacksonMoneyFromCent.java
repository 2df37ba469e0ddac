/*
 * Makes Jackson write the annotated field through JacksonMoneyFromCentSerializer, with pattern
 * selecting the output format.
 */
package cn.melnorio.commons.annotation;

import cn.melnorio.commons.serializer.JacksonMoneyFromCentSerializer;

import com.fasterxml.jackson.annotation.JacksonAnnotationsInside;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 金额由分转换后格式化输出
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@JacksonAnnotationsInside
@JsonSerialize(using = JacksonMoneyFromCentSerializer.class)
public @interface JacksonMoneyFromCent {

	/**
	 * Interface constant, implicitly public static final, so it can serve as pattern's default and
	 * be referenced elsewhere as JacksonMoneyFromCent.DEFAULT_FORMAT.
	 */
	String DEFAULT_FORMAT = "#.##";

	String pattern() default DEFAULT_FORMAT;
}
