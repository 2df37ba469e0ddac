/*
 * Checks a String against the annotation's pattern with RegExpUtils.matches and no blank shortcut.
 * Whether null or empty passes therefore depends on the pattern and RegExpUtils; the default
 * pattern needs at least 6 characters. A failure reports the annotation's message.
 */
package cn.melnorio.commons.validate;

import cn.melnorio.commons.exception.Asserts;
import cn.melnorio.commons.lang.RegExpUtils;
import cn.melnorio.commons.lang.StringUtils;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * VPassword校验实现
 *
 */

public class VPasswordValidator implements ConstraintValidator<VPassword, String> {

    private String message;
    private String pattern;

    @Override
    public void initialize(VPassword constraintAnnotation) {
        message = constraintAnnotation.message();
        pattern = constraintAnnotation.pattern();
    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        // A blank pattern goes to Asserts.isTrue before the value is checked.
        Asserts.isTrue(StringUtils.isNotBlank(pattern), "@WJeePassword Validation Pattern is needed");
        if (RegExpUtils.matches(pattern, value)) return true;
        context.disableDefaultConstraintViolation();
        context.buildConstraintViolationWithTemplate(message).addConstraintViolation();
        return false;
    }
}
