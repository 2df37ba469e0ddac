package cn.melnorio.commons.extra.validate;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * 值须为字典dictType的选项之一，字典由DictHandler提供
 */
@Constraint(validatedBy = VDictValidator.class)
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface VDict {

    /**
     * DictHandler的bean名称，找不到时按类型取
     */
    String dictHandlerName() default "";

    /**
     * 字典类型
     */
    String dictType();

    /**
     * 是否可以为空，是为true，否则为false
     */
    boolean optional() default false;

    /**
     * 提示信息
     *
     * @return
     */
    String message() default "{validator.invalid.VDict}";

    /**
     * 分组
     *
     * @return
     */
    Class<?>[] groups() default {};

    /**
     * 传递值
     *
     * @return
     */
    Class<? extends Payload>[] payload() default {};
}
