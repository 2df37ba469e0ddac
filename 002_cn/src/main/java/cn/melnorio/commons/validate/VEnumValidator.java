/*
 * Validates a value by reflectively calling a static boolean method on the enum class src and
 * returning its result. The method is named by the annotation's matches. A null value passes only
 * when optional is set. Lookup uses getMethod, so the method must be public and declare exactly
 * the value's runtime class as its one parameter. For a String field that means a method such as
 * isAny(String); a method taking a supertype or a primitive is not found.
 */
package cn.melnorio.commons.validate;

import cn.melnorio.commons.enums.ApiStatusEnum;
import cn.melnorio.commons.exception.BusinessException;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * VEnum校验实现
 *
 */

public class VEnumValidator implements ConstraintValidator<VEnum, Object> {
    private String message;
    private boolean allowBlank;
    private Class<? extends Enum<?>> src;
    private String matchMethod;

    @Override
    public void initialize(VEnum constraintAnnotation) {
        src = constraintAnnotation.src();
        message = constraintAnnotation.message();
        allowBlank = constraintAnnotation.optional();
        matchMethod = constraintAnnotation.matches();
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        try {
            if (value == null && allowBlank) {
                return true;
            }

            if (value == null || src == null || matchMethod == null) {
                return false;
            }

            // getMethod matches parameter types exactly, so a value of type Integer needs a method
            // declared with Integer rather than int or Object.
            Method method = src.getMethod(matchMethod, value.getClass());
            if (!Modifier.isStatic(method.getModifiers())) {
                throw new BusinessException(ApiStatusEnum.FAILURE_400.getCode(), "VEnum Convert方法必须为静态方法");
            }

            if (!boolean.class.equals(method.getReturnType())) {
                throw new BusinessException(ApiStatusEnum.FAILURE_400.getCode(), "VEnum Convert方法返回值必须为boolean");
            }

            // Invoking with a null target works because the method was checked to be static; the
            // returned Boolean is unboxed to the result.
            boolean result = (boolean) method.invoke(null, value);
            context.disableDefaultConstraintViolation();
            context.buildConstraintViolationWithTemplate(message).addConstraintViolation();
            return result;
        } catch (NoSuchMethodException e) {
            // A missing method becomes a BusinessException naming the class and method, for
            // example TestEnum::isAny.
            throw new BusinessException(ApiStatusEnum.FAILURE_400.getCode(), src.getName() + "::"
                    + matchMethod + "方法不存在");
        } catch (Exception e) {
            throw new BusinessException("VEnum校验失败", e);
        }

    }
}
