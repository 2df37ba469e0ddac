/*
 * Constraint for String fields holding a date in the given format, yyyy-MM-dd by default,
 * optionally bounded by min and max written in that same format. A blank min or max leaves that
 * side open, and by default the lower bound is inclusive and the upper exclusive. Optional lets
 * blank values pass.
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
 * 对日期格式进行校验，默认为yyyy-MM-dd格式
 * <p>
 * 指定范围
 * <pre class="color: #6A8759;">
 *     &#64;VDate(max="2020-04-03")
 * </pre>
 */

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = {VDateValidator.class})
@Documented
public @interface VDate {
    boolean optional() default false;

    String format() default "yyyy-MM-dd";

    String min() default "";

    String max() default "";

    boolean includeMin() default true;

    boolean includeMax() default false;

    String message() default "{validator.invalid.date}";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
