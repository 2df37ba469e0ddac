package cn.melnorio.commons.extra.annotation.json;

import com.fasterxml.jackson.annotation.JacksonAnnotationsInside;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 枚举扩展
 */
@JacksonAnnotationsInside
@Retention(RetentionPolicy.RUNTIME)
@Target(value = ElementType.FIELD)
public @interface JacksonEnumExtend {

    /**
     * 枚举类型
     *
     * @return
     */
    Class<? extends Enum<?>> enumClass();

    /**
     * 枚举内容转换方法
     *
     * @return
     */
    String transMethod() default "getNameByCode";

    /**
     * 增加属性名
     *
     * @return
     */
    String addFieldName() default "";
}
