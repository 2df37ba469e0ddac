/*
 * Declares a field constraint, checked by VDateValidator, for a date string parsed with format and
 * optionally bounded by min and max strings written in that same format.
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
 * An empty min or max leaves that side unbounded. With the default includeMin true and includeMax
 * false, the range is half-open: a value equal to min passes, while a value equal to max fails.
 */
@Constraint(validatedBy = VDateValidator.class)
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface VDate {

    /**
     * 是否可以为空，是为true，否则为false
     */
    boolean optional() default false;

    /**
     * 日期格式化
     */
    String format() default "yyyy-MM-dd";

    /**
     * 最小
     */
    String min() default "";

    /**
     * 最大
     */
    String max() default "";

    /**
     * 区间校验是否包含最小
     */
    boolean includeMin() default true;

    /**
     * 区间校验是否包含最大
     */
    boolean includeMax() default false;

    /**
     * 提示信息
     *
     * @return
     */
    String message() default "{validator.invalid.VDate}";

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
