/*
 * Validates an identity string against a VIdentity annotation. Blank values pass when optional is
 * set. Otherwise the value goes either to the plain card check or, when checkAge is set, to the
 * combined card-and-age check in IdentityUtils with minAge and maxAge. A failure replaces the
 * default violation with the annotation message.
 */
package cn.melnorio.commons.extra.validate;

import cn.melnorio.commons.lang.IdentityUtils;
import cn.melnorio.commons.lang.StringUtils;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class VIdentityValidator implements ConstraintValidator<VIdentity, String> {

    /**
     * 错误提示信息
     **/
    private String message;

    /**
     * 最小年龄
     **/
    private int minAge;

    /**
     * 最大年龄
     **/
    private int maxAge;

    /**
     * 是否允许为空
     **/
    private boolean allowBlank;

    /**
     * 是否检查年龄
     **/
    private boolean checkAge;

    @Override
    public void initialize(VIdentity constraintAnnotation) {
        this.minAge = constraintAnnotation.minAge();
        this.maxAge = constraintAnnotation.maxAge();
        this.message = constraintAnnotation.message();
        this.checkAge = constraintAnnotation.checkAge();
        this.allowBlank = constraintAnnotation.optional();
    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        if (allowBlank && StringUtils.isBlank(value)) {
            return true;
        } else if (!checkAge && IdentityUtils.isValid18IdentityCard(value)) {
            return true;
        } else if (checkAge && IdentityUtils.isValid18IdentityCardAndAge(value, minAge, maxAge)) {
            return true;
        } else {
            context.disableDefaultConstraintViolation();
            context.buildConstraintViolationWithTemplate(message).addConstraintViolation();
            return false;
        }
    }
}
