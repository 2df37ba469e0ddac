/*
 * Declares a field constraint, checked by VPasswordValidator, that matches a string against
 * pattern. DEFAULTS is the default, and STRICT_PATTERN is available to pass as pattern.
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
 * There is no optional flag, so a blank value is judged only by the pattern; DEFAULTS needs at
 * least six characters, so an empty string fails. STRICT_PATTERN's lookaheads each demand one
 * lowercase letter, uppercase letter, digit and listed symbol. "Abc12;" passes, while "abc123"
 * lacks both an uppercase letter and a symbol.
 */
@Constraint(validatedBy = VPasswordValidator.class)
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface VPassword {
    /**
     * 由字母、数字及_!@#$%&组成的6-20位密码
     */
    String DEFAULTS = "[a-zA-Z0-9_!@#$%&]{6,20}";
    /**
     * 包含大小写字母、数字、特殊字符的6-20位密码
     */
    String STRICT_PATTERN = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[~#@$!%*?&;:,.-])[A-Za-z\\d~#@$!%*?&;:,.-]{6,20}";

    /**
     * 提示信息
     *
     * @return
     */
    String message() default "{validator.invalid.VPassword}";

    /**
     * 定义校验方式
     *
     * @return
     */
    String pattern() default DEFAULTS;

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
