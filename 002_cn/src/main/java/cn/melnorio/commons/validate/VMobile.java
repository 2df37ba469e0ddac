/*
 * Constraint for String fields holding a mobile number matched against pattern, which defaults to
 * MOBILE. Optional lets blank values pass.
 */
package cn.melnorio.commons.validate;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * 手机号校验
 *
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = {VMobileValidator.class})
@Documented
public @interface VMobile {

    // A 1 followed by ten more digits, eleven characters in all, such as 13800000000.
    String MOBILE = "1\\d{10}";

    boolean optional() default false;

    String pattern() default MOBILE;

    String message() default "{validator.invalid.mobile}";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

}
