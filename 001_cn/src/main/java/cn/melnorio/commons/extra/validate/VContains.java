package cn.melnorio.commons.extra.validate;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * 值须为src之一
 */
@Constraint(validatedBy = VContainsValidator.class)
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface VContains {

    /**
     * 可选值
     */
    String[] src();

    /**
     * 是否可以为空，是为true，否则为false
     */
    boolean optional() default false;

    /**
     * 提示信息
     *
     * @return
     */
    String message() default "{validator.invalid.VContains}";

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
