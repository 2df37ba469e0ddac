/*
 * Applies every VMatch pair in a VMatch.Groups annotation to one object. Each pair reads two
 * properties through ReflectUtils and passes only when they are non-null and equal. All pairs are
 * checked even after one fails. A single violation is reported, carrying the message of the last
 * failing pair.
 */
package cn.melnorio.commons.extra.validate;

import cn.melnorio.commons.lang.ReflectUtils;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VMatchGroupsValidator implements ConstraintValidator<VMatch.Groups, Object> {

    private static final Logger log = LoggerFactory.getLogger(VMatchGroupsValidator.class);

    /**
     * 多字段相匹配
     */
    private VMatch[] vMatches;

    @Override
    public void initialize(VMatch.Groups groups) {
        this.vMatches = groups.value();
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        // An empty or absent list of pairs imposes no condition, so the object passes.
        if (vMatches == null || vMatches.length == 0) {
            return true;
        }

        boolean isCheckPass = true;
        String message = "";
        // The loop never stops early, and each failure overwrites message. If the first and third
        // pairs fail, only the third pair's message is reported.
        for (VMatch match : vMatches) {
            try {
                Object fieldValue = ReflectUtils.getProperty(value, match.field());
                Object fieldCompareValue = ReflectUtils.getProperty(value, match.compareField());
                // A null field value fails even when the compare value is also null. A non-null
                // field value against a null compare value fails through equals.
                if (fieldValue == null || !fieldValue.equals(fieldCompareValue)) {
                    isCheckPass = false;
                    message = match.message();
                }
            } catch (Exception e) {
                // A pair that cannot be read fails, as in VMatchValidator.
                log.error("vmatch check fail", e);
                isCheckPass = false;
                message = match.message();
            }
        }

        if (isCheckPass) {
            return true;
        } else {
            context.disableDefaultConstraintViolation();
            context.buildConstraintViolationWithTemplate(message).addConstraintViolation();
            return false;
        }
    }
}
