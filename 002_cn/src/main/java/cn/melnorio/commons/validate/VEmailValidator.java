/*
 * Checks a String field against the regular expression in the annotation's pattern. A blank value
 * passes only when optional is set; any other value must be non-blank and match through
 * RegExpUtils.matches. A failed check swaps the default violation for the annotation's message.
 */
package cn.melnorio.commons.validate;

import cn.melnorio.commons.exception.Asserts;
import cn.melnorio.commons.lang.RegExpUtils;
import cn.melnorio.commons.lang.StringUtils;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * VEmail校验实现
 *
 */

public class VEmailValidator implements ConstraintValidator<VEmail, String> {

    private String message;

    private boolean allowBlank = false;

    private String pattern;

    @Override
    public void initialize(VEmail constraintAnnotation) {
        message = constraintAnnotation.message();
        allowBlank = constraintAnnotation.optional();
        pattern = constraintAnnotation.pattern();
    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        // The pattern check runs on every call before the value is looked at, so a blank pattern
        // is reported even for a blank optional value.
        Asserts.isTrue(StringUtils.isNotBlank(pattern), "@WJeeMail Validation Pattern is needed");
        if (allowBlank && StringUtils.isBlank(value)) {
            return true;
        }
        if (StringUtils.isNotBlank(value) && RegExpUtils.matches(pattern, value)) return true;
        context.disableDefaultConstraintViolation();
        context.buildConstraintViolationWithTemplate(message).addConstraintViolation();
        return false;
    }
}
