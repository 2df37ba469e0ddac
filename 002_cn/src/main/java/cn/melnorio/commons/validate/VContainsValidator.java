/*
 * Bean Validation check that a value's toString() equals one of the strings in the annotation's
 * src. A blank value may pass when optional is set. A failure reports the annotation's message in
 * place of the default one.
 */
package cn.melnorio.commons.validate;

import cn.melnorio.commons.lang.StringUtils;

import java.util.Arrays;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * VContains 校验实现
 *
 */

public class VContainsValidator implements ConstraintValidator<VContains, Object> {

    private String message;
    private boolean allowBlank;
    private String[] src;

    @Override
    public void initialize(VContains constraintAnnotation) {
        src = constraintAnnotation.src();
        message = constraintAnnotation.message();
        allowBlank = constraintAnnotation.optional();
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        // A null value, or a String that is blank, passes only when optional is true; for types
        // other than String only null counts as blank.
        if ((value == null || (value instanceof String && StringUtils.isBlank((String) value))) && allowBlank) {
            return true;
        }
        // Comparison is on the string form, so an Integer 3 matches the entry "3"; a null that
        // gets here fails.
        if (value != null && Arrays.asList(src).contains(value.toString())) {
            return true;
        }
        context.disableDefaultConstraintViolation();
        context.buildConstraintViolationWithTemplate(message).addConstraintViolation();
        return false;
    }
}
