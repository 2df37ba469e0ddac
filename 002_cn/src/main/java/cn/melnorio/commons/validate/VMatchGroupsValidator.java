/*
 * Applies every VMatch in a VMatch.Groups container to the same object. Each pair of named
 * properties is read with ReflectUtils.getProperty, and the first must be non-null and equal to
 * the second. Checking continues after a failure, so the message reported is that of the last
 * failing pair. A null or empty list passes.
 */
package cn.melnorio.commons.validate;

import cn.melnorio.commons.lang.ReflectUtils;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VMatchGroupsValidator implements ConstraintValidator<VMatch.Groups, Object> {

    private static final Logger log = LoggerFactory.getLogger(VMatchGroupsValidator.class);

    private VMatch[] vMatches;

    @Override
    public void initialize(VMatch.Groups groups) {
        this.vMatches = groups.value();
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        if (vMatches == null || vMatches.length == 0) {
            return true;
        }
        boolean isCheckPass = true;
        String message = "";
        for (VMatch match : vMatches) {
            try {
                Object fieldValue = ReflectUtils.getProperty(value, match.field());
                Object fieldCompareValue = ReflectUtils.getProperty(value, match.compareField());
                // equals is called on the first value, so two nulls still fail, and an Integer 1
                // does not equal a Long 1.
                if (fieldValue == null || !fieldValue.equals(fieldCompareValue)) {
                    isCheckPass = false;
                    message = match.message();
                }
            } catch (Exception e) {
                // A pair whose properties cannot be read is logged and fails.
                log.error("vmatch check fail", e);
                isCheckPass = false;
                message = match.message();
            }
        }

        // Only one violation is added, however many pairs failed.
        if (isCheckPass) return true;
        context.disableDefaultConstraintViolation();
        context.buildConstraintViolationWithTemplate(message).addConstraintViolation();
        return false;
    }
}
