/*
 * Declares a field constraint, checked by VMobileValidator, that matches a string against pattern,
 * which defaults to MOBILE.
 */
package cn.melnorio.commons.extra.validate;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

@Constraint(validatedBy = VMobileValidator.class)
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface VMobile {
    // A 1 followed by exactly ten digits, eleven characters in all, such as "12345678901". The
    // pattern has no anchors, so whether a longer string containing such a run passes depends on
    // RegExpUtils.matches.
    String MOBILE = "1\\d{10}";

    /**
     * 是否可以为空，是为true，否则为false
     */
    boolean optional() default false;

    /**
     * 定义校验方式
     *
     * @return
     */
    String pattern() default MOBILE;

    /**
     * 提示信息
     *
     * @return
     */
    String message() default "{validator.invalid.mobile}";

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
