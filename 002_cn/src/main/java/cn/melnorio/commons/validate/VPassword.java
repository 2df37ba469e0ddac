/*
 * Constraint for password fields checked against a regular expression, PASSWORD by default. It
 * declares no optional flag, so its validator has no shortcut that lets blank values through.
 */
package cn.melnorio.commons.validate;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = {VPasswordValidator.class})
@Documented
public @interface VPassword {

    // 6 to 20 characters, each a letter, a digit, an underscore or one of !@#$%&.
    String PASSWORD = "[a-zA-Z0-9_!@#$%&]{6,20}";
    // The lookaheads require at least one lowercase letter, one uppercase letter, one digit and
    // one of the listed symbols, in 6 to 20 characters drawn from that set.
    String STRICT_PASSWORD = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[~#@$!%*?&;:,.-])[A-Za-z\\d~#@$!%*?&;:,.-]{6,20}";

    String message() default "{validator.invalid.password}";

    String pattern() default PASSWORD;

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
