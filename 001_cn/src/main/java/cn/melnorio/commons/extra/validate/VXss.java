/*
 * Field-level constraint whose VXssValidator fails any non-null string containing something shaped
 * like an HTML tag.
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
 * XSS校验
 */
@Constraint(validatedBy = VXssValidator.class)
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface VXss {
    /**
     * Searched with find, so "a<b>c" fails on "<b>", while "1 < 2", having no later '>', passes.
     */
    String HTML_TAG = "<(\\S*?)[^>]*>.*?|<.*? />";
    String message() default "{validator.invalid.VXss}";
    Class<?>[] groups() default {};
    Class<? extends Payload>[] payload() default {};
}
