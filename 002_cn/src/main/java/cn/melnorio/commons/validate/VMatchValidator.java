/*
 * Checks one VMatch by reading the properties named field and compareField from the validated
 * object. The check passes only when the first value is non-null and equals the second. A
 * reflection error is logged and counts as a mismatch. Any failure replaces the default violation
 * with the annotation's message.
 */
package cn.melnorio.commons.validate;

import cn.melnorio.commons.lang.ReflectUtils;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VMatchValidator implements ConstraintValidator<VMatch, Object> {

    private static final Logger log = LoggerFactory.getLogger(VMatchValidator.class);

    private String field;
    private String compareField;
    private String message;

    @Override
    public void initialize(VMatch vMatch) {
        this.field = vMatch.field();
        this.compareField = vMatch.compareField();
        this.message = vMatch.message();
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        try {
            Object fieldValue = ReflectUtils.getProperty(value, field);
            Object fieldCompareValue = ReflectUtils.getProperty(value, compareField);
            // Two nulls fail here, and equality uses the first value's equals, so both values must
            // be of compatible types.
            if (fieldValue != null && fieldValue.equals(fieldCompareValue)) {
                return true;
            }
        } catch (Exception e) {
            log.error("vmatch check fail", e);
        }
        context.disableDefaultConstraintViolation();
        context.buildConstraintViolationWithTemplate(message).addConstraintViolation();
        return false;
    }
}
