/*
 * A blank value passes when optional is set. Otherwise checkAge picks exactly one IdentityUtils
 * check: the card-only check when it is false, or the card-and-age check with minAge and maxAge
 * when it is true. A rejected value gets the annotation's message in place of the default
 * violation.
 */
package cn.melnorio.commons.validate;

import cn.melnorio.commons.lang.IdentityUtils;
import cn.melnorio.commons.lang.StringUtils;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * VIdentity校验实现
 *
 */

public class VIdentityValidator implements ConstraintValidator<VIdentity, String> {

    private String message;
    private int minAge;
    private int maxAge;
    private boolean allowBlank;
    private boolean checkAge;

    @Override
    public void initialize(VIdentity constraintAnnotation) {
        minAge = constraintAnnotation.minAge();
        maxAge = constraintAnnotation.maxAge();
        message = constraintAnnotation.message();
        checkAge = constraintAnnotation.checkAge();
        allowBlank = constraintAnnotation.optional();
    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        if (allowBlank && StringUtils.isBlank(value)) {
            return true;
        }

        if (!checkAge && IdentityUtils.isValid18IdentityCard(value)) {
            return true;
        }

        // With checkAge true the card-only check is skipped, so a valid number whose holder falls
        // outside minAge 18 to maxAge 60 fails.
        if (checkAge && IdentityUtils.isValid18IdentityCardAndAge(value, minAge, maxAge)) {
            return true;
        }

        context.disableDefaultConstraintViolation();
        context.buildConstraintViolationWithTemplate(message).addConstraintViolation();
        return false;
    }
}
