/*
 * Field annotation naming an enum class, a lookup method name (getNameByCode by default) and an
 * extra field name (empty by default).
 */
package cn.melnorio.commons.annotation;

import com.fasterxml.jackson.annotation.JacksonAnnotationsInside;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@JacksonAnnotationsInside
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JacksonEnumExtend {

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

    /**
     * 添加字段
     *
     * @return 字段
     */
    String addFieldName() default "";
}
