package cn.melnorio.commons.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 限流监控
 *
 */
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
public @interface Monitor {

	/**
	 * 限流描述
	 */
	String desc() default "";

	/**
	 * 监控时间间隔
	 */
	long interval() default 5 * 60 * 1000L;

	/**
	 * 监控访问次数
	 */
	long limit() default 100;
}
