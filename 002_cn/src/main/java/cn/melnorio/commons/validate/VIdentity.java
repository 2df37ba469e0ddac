/*
 * Constraint for String fields holding an identity card number checked through IdentityUtils. When
 * checkAge is on, the holder's age is checked against minAge and maxAge as well, 18 and 60 by
 * default. Optional lets blank values pass.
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
 * 身份证校验(18位身份证)
 *
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = {VIdentityValidator.class})
@Documented
public @interface VIdentity {
    boolean optional() default false;

    boolean checkAge() default false;

    int minAge() default 18;

    int maxAge() default 60;

    String message() default "{validator.invalid.identity}";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
