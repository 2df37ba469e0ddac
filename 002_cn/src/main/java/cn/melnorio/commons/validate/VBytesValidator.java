/*
 * Bean Validation check for a String field: it passes when StringUtils.bytesLength accepts the
 * value against the annotation's min and max, and otherwise replaces the default violation with
 * the annotation's message.
 */
package cn.melnorio.commons.validate;

import cn.melnorio.commons.lang.StringUtils;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * VBytes 校验实现
 */

public class VBytesValidator implements ConstraintValidator<VBytes, String> {

    private String message;
    private Integer minLength;
    private Integer maxLength;

    @Override
    public void initialize(VBytes constraintAnnotation) {
        minLength = constraintAnnotation.min();
        maxLength = constraintAnnotation.max();
        message = constraintAnnotation.message();
    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        // How null or empty values are treated is left entirely to StringUtils.bytesLength; there
        // is no optional shortcut here.
        if (StringUtils.bytesLength(value, minLength, maxLength)) return true;
        context.disableDefaultConstraintViolation();
        context.buildConstraintViolationWithTemplate(message).addConstraintViolation();
        return false;
    }
}
