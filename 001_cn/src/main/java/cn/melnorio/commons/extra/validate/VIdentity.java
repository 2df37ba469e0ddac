/*
 * Declares a field constraint, checked by VIdentityValidator, for an identity-card string that
 * IdentityUtils verifies. It can also require the holder's age to fall within minAge and maxAge.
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
 * minAge and maxAge are only passed on when checkAge is true. Otherwise only the card check runs
 * and the age settings have no effect.
 */
@Constraint(validatedBy = VIdentityValidator.class)
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface VIdentity {
    /**
     * 是否可以为空，是为true，否则为false
     */
    boolean optional() default false;

    /**
     * 是否检验(年龄在minAge-maxAge之间)
     */
    boolean checkAge() default false;

    /**
     * 最小18岁，包含该岁
     *
     * @return
     */
    int minAge() default 18;

    /**
     * 最大age岁，不包含该岁
     *
     * @return
     */
    int maxAge() default 60;

    /**
     * 提示信息
     *
     * @return
     */
    String message() default "{validator.invalid.VIdentity}";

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
