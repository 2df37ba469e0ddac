/*
 * Checks a string field against the VStringDecimal annotation. A blank value passes only when
 * optional is set. Otherwise the value must parse through DecimalUtils.getDecimal and, unless the
 * compare type is NONE, stand in the chosen relation to the annotation's compareValue. initialize
 * copies the annotation attributes into fields once, and isValid reads them on every call. Each
 * failure disables the default violation and adds one message built from fieldDesc, so the caller
 * sees a single field-specific text.
 */
package cn.melnorio.commons.extra.validate;

import cn.melnorio.commons.lang.DecimalUtils;
import cn.melnorio.commons.lang.StringUtils;

import java.math.BigDecimal;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * 数值对比验证
 */
public class VStringDecimalValidator implements ConstraintValidator<VStringDecimal, String> {
    private boolean optional;
    VStringDecimal.CompareType compareType;
    String compareValue;
    String message;
    String fieldDesc;

    /**
     * Must run before isValid, because these fields are set only here. compareValue stays as text
     * and is parsed again on each isValid call.
     */
    @Override
    public void initialize(VStringDecimal constraintAnnotation) {
        this.compareType = constraintAnnotation.compareType();
        this.compareValue = constraintAnnotation.compareValue();
        this.optional = constraintAnnotation.optional();
        this.message = constraintAnnotation.message();
        this.fieldDesc = constraintAnnotation.fieldDesc();
    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        // Blank input never reaches parsing: it passes when optional is true and otherwise fails
        // with fieldDesc followed by 不能为空.
        if (StringUtils.isBlank(value)) {
            if (this.optional) {
                return true;
            } else {
                context.disableDefaultConstraintViolation();
                context.buildConstraintViolationWithTemplate(this.fieldDesc + "不能为空").addConstraintViolation();
                return false;
            }
        }

        // A null from getDecimal is taken as unparseable input and is reported with fieldDesc plus
        // 不正确, before the compare type is looked at.
        BigDecimal decimal = DecimalUtils.getDecimal(value);
        if (decimal == null) {
            context.disableDefaultConstraintViolation();
            context.buildConstraintViolationWithTemplate(this.fieldDesc + "不正确").addConstraintViolation();
            return false;
        }

        // NONE only requires a parsable number, so an unusable compareValue is never checked in
        // this case.
        if (this.compareType == VStringDecimal.CompareType.NONE) {
            return true;
        }

        // A compareValue that does not parse fails every non-NONE check for every non-blank input,
        // reported as 对比值不正确.
        BigDecimal compareValueDecimal = DecimalUtils.getDecimal(this.compareValue);
        if (compareValueDecimal == null) {
            context.disableDefaultConstraintViolation();
            context.buildConstraintViolationWithTemplate(this.fieldDesc + "对比值不正确").addConstraintViolation();
            return false;
        }

        // BigDecimal.compareTo ignores scale, so "1.0" EQ "1" passes, whereas equals would not.
        if (this.compareType == VStringDecimal.CompareType.EQ) {
            if (decimal.compareTo(compareValueDecimal) == 0) {
                return true;
            }

            context.disableDefaultConstraintViolation();
            context.buildConstraintViolationWithTemplate(this.fieldDesc + "应等于" + this.compareValue).addConstraintViolation();
            return false;
        }

        if (this.compareType == VStringDecimal.CompareType.GT) {
            if (decimal.compareTo(compareValueDecimal) > 0) {
                return true;
            }

            context.disableDefaultConstraintViolation();
            context.buildConstraintViolationWithTemplate(this.fieldDesc + "应大于" + this.compareValue).addConstraintViolation();
            return false;
        }

        // Example: GTE with compareValue "0" and value "-0.5" gives compareTo -1, so the check
        // fails with fieldDesc followed by 应大于等于0; "0.00" would pass.
        if (this.compareType == VStringDecimal.CompareType.GTE) {
            if (decimal.compareTo(compareValueDecimal) >= 0) {
                return true;
            }

            context.disableDefaultConstraintViolation();
            context.buildConstraintViolationWithTemplate(this.fieldDesc + "应大于等于" + this.compareValue).addConstraintViolation();
            return false;
        }

        if (this.compareType == VStringDecimal.CompareType.LT) {
            if (decimal.compareTo(compareValueDecimal) < 0) {
                return true;
            }

            context.disableDefaultConstraintViolation();
            context.buildConstraintViolationWithTemplate(this.fieldDesc + "应小于" + this.compareValue).addConstraintViolation();
            return false;
        }

        if (this.compareType == VStringDecimal.CompareType.LTE) {
            if (decimal.compareTo(compareValueDecimal) <= 0) {
                return true;
            }

            context.disableDefaultConstraintViolation();
            context.buildConstraintViolationWithTemplate(this.fieldDesc + "应小于等于" + this.compareValue).addConstraintViolation();
            return false;
        }

        // Reached only for a compare type not handled above; the annotation's message is used as
        // the template instead of a built text.
        context.disableDefaultConstraintViolation();
        context.buildConstraintViolationWithTemplate(this.message).addConstraintViolation();
        return false;
    }
}
