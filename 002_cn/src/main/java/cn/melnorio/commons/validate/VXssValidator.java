/*
 * Basic markup filter for Strings. A value fails when a regular expression search finds an
 * angle-bracketed tag, either an opening tag such as <div class=x> or a self-closing one, and the
 * annotation's message then replaces the default violation. A null value passes without a search.
 */
package cn.melnorio.commons.validate;

import java.util.regex.Pattern;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * XSS基本的验证，匹配到HTML标签则代表是不安全的
 *
 */

public class VXssValidator implements ConstraintValidator<VXss, String> {

    private String message;

    @Override
    public void initialize(VXss constraintAnnotation) {
        message = constraintAnnotation.message();
    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        // Values that hold a tag anywhere, such as "a <b>x</b>", fail. Everything else passes.
        if (value == null || !Pattern.compile("<(\\S*?)[^>]*>.*?|<.*? />").matcher(value).find()) return true;
        context.disableDefaultConstraintViolation();
        context.buildConstraintViolationWithTemplate(message).addConstraintViolation();
        return false;
    }
}
