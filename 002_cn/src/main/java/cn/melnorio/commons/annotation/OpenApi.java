package cn.melnorio.commons.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 对外接口安全校验类注解
 *
 */
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
public @interface OpenApi {

	/**
	 * 是否解密请求内容
	 *
	 * @return 二者其一默认解密
	 */
	boolean request() default true;

	/**
	 * 是否加密返回内容
	 *
	 * @return 二者其一默认加密
	 */
	boolean response() default true;

	/**
	 * 是否token  验证
	 */
	boolean token() default true;
}
