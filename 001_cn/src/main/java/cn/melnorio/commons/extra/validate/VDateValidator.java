/*
 * Validates a date string against a VDate annotation. isValid lets blank values through when
 * optional is set. Otherwise validate parses the value with format, and checkRange compares it
 * with the optional min and max. A failed check replaces the default violation with the annotation
 * message. A min or max that cannot be parsed raises through Asserts instead of returning false.
 */
package cn.melnorio.commons.extra.validate;

import cn.melnorio.commons.enums.ApiStatusEnum;
import cn.melnorio.commons.exception.Asserts;
import cn.melnorio.commons.lang.DateUtils;
import cn.melnorio.commons.lang.StringUtils;

import java.util.Date;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class VDateValidator implements ConstraintValidator<VDate, String> {


    /**
     * 错误提示信息
     **/
    private String message;

    /**
     * 是否允许为空
     **/
    private boolean allowBlank;

    /**
     * 格式化
     */
    private String format;

    /**
     * 最小时间
     **/
    private String min;

    /**
     * 最大时间
     **/
    private String max;

    /**
     * 区间校验是否包含最小
     */
    private boolean includeMin;

    /**
     * 区间校验是否包含最大
     */
    private boolean includeMax;

    @Override
    public void initialize(VDate constraintAnnotation) {
        this.allowBlank = constraintAnnotation.optional();
        this.message = constraintAnnotation.message();
        this.format = constraintAnnotation.format();
        this.min = constraintAnnotation.min();
        this.max = constraintAnnotation.max();
        this.includeMin = constraintAnnotation.includeMin();
        this.includeMax = constraintAnnotation.includeMax();
    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        if (allowBlank && StringUtils.isBlank(value)) {
            return true;
        } else if (validate(value)) {
            return true;
        } else {
            context.disableDefaultConstraintViolation();
            context.buildConstraintViolationWithTemplate(message).addConstraintViolation();
            return false;
        }
    }

    private boolean validate(String value) {
        // Repeats the blank check in isValid, so validate gives the same answer when reached
        // without it.
        if (allowBlank && StringUtils.isBlank(value)) {
            return true;
        }

        // DateUtils.parse returning null is treated as an unparseable value, so validation fails
        // rather than throwing here.
        Date paramDate = DateUtils.parse(value, format);
        if (paramDate == null) {
            return false;
        }

        return checkRange(paramDate);
    }

    /**
     * min and max are parsed again on every call. A malformed bound therefore only surfaces when a
     * non-blank value is checked, as an Asserts failure with code 400 rather than a false result.
     */
    private boolean checkRange(Date paramDate) {
        if (StringUtils.isNotBlank(min)) {
            Date minDate = DateUtils.parse(min, format);
            Asserts.isTrue(minDate != null, ApiStatusEnum.FAILURE_400.getCode(), "日期区间验证最小值或格式不正确");

            // With includeMin the value must be at or after min; without it, strictly after. For
            // example, a value equal to min gives compareTo 0, which passes when includeMin is
            // true and fails when it is false.
            if ((includeMin && paramDate.compareTo(minDate) < 0)
                    || (!includeMin && paramDate.compareTo(minDate) <= 0)) {
                return false;
            }
        }

        if (StringUtils.isNotBlank(max)) {
            Date maxDate = DateUtils.parse(max, format);
            Asserts.isTrue(maxDate != null, ApiStatusEnum.FAILURE_400.getCode(), "日期区间验证最大值或格式不正确");

            // The max test returns directly, so it is the last check. Under the default includeMax
            // false, a value equal to max gives compareTo 0 and fails.
            return (includeMax && paramDate.compareTo(maxDate) <= 0)
                    || (!includeMax && paramDate.compareTo(maxDate) < 0);
        }

        // Reached only when max is blank, after any min check has passed.
        return true;
    }
}
