package cn.melnorio.commons.annotation;

import cn.melnorio.commons.serializer.JacksonEnumSerializer;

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
@JsonSerialize(using = JacksonEnumSerializer.class)
public @interface JacksonEnum {

	/**
	 * 要被处理的字段
	 *
	 * @return enum类
	 */
	Class<? extends Enum<?>> enumClass();

	/**
	 * 处理方法，获得结果
	 *
	 * @return 方法
	 */
	String transMethod() default "getNameByCode";

}
