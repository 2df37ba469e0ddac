/*
 * Class-level constraint naming two fields whose values must be equal, checked by VMatchValidator.
 * Groups lets one class carry several such field pairs, each as a nested VMatch, checked together
 * by VMatchGroupsValidator.
 */
package cn.melnorio.commons.extra.validate;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * 类上的两个字段值须相等，如密码与确认密码
 */
@Constraint(validatedBy = VMatchValidator.class)
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface VMatch {

    /**
     * 字段
     */
    String field();

    /**
     * 与之比较的字段
     */
    String compareField();

    /**
     * 提示信息
     *
     * @return
     */
    String message() default "{validator.invalid.VMatch}";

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

    /**
     * 多组字段比较
     */
    @Constraint(validatedBy = VMatchGroupsValidator.class)
    @Target({ElementType.TYPE})
    @Retention(RetentionPolicy.RUNTIME)
    @Documented
    @interface Groups {
        // Each entry names one field pair.
        VMatch[] value();

        // Same message key as a single VMatch.
        String message() default "{validator.invalid.VMatch}";

        Class<?>[] groups() default {};

        Class<? extends Payload>[] payload() default {};
    }
}
