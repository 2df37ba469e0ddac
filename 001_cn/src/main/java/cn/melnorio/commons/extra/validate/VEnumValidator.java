/*
 * Validates a value by reflectively calling a public static boolean method on the src enum class,
 * named by the annotation's matches, with the value as its only argument. Null passes only when
 * optional is set. The method's boolean result is returned as the verdict. A missing method gets
 * its own error, and every other problem is wrapped in a BusinessException.
 */
package cn.melnorio.commons.extra.validate;

import cn.melnorio.commons.enums.ApiStatusEnum;
import cn.melnorio.commons.exception.BusinessException;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * 枚举校验
 */
public class VEnumValidator implements ConstraintValidator<VEnum, Object> {

    /**
     * 错误提示信息
     **/
    private String message;

    /**
     * 是否允许为空
     **/
    private boolean allowBlank;

    /**
     * 需要匹配的枚举类
     */
    private Class<? extends Enum<?>> src;

    /**
     * 匹配方法
     */
    private String matchMethod;

    @Override
    public void initialize(VEnum constraintAnnotation) {
        this.src = constraintAnnotation.src();
        this.message = constraintAnnotation.message();
        this.allowBlank = constraintAnnotation.optional();
        this.matchMethod = constraintAnnotation.matches();
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        try {
            if (value == null && allowBlank) {
                return true;
            }

            // When optional is false, a null value returns false before any custom violation is
            // built, so the framework's default message for the constraint is used.
            if (value == null || src == null || matchMethod == null) {
                return false;
            }

            // The lookup uses the value's exact runtime class. For an Integer value the method
            // must declare an Integer parameter; one taking int or Object is not found, and
            // NoSuchMethodException follows.
            Method method = src.getMethod(matchMethod, value.getClass());
            if (!Modifier.isStatic(method.getModifiers())) {
                throw new BusinessException(ApiStatusEnum.FAILURE_400.getCode(), "VEnum Convert方法必须为静态方法");
            }
            if (!boolean.class.equals(method.getReturnType())) {
                throw new BusinessException(ApiStatusEnum.FAILURE_400.getCode(), "VEnum Convert方法返回值必须为boolean");
            }
            // The violation is registered whatever the result, but under Bean Validation it is
            // only reported when isValid returns false.
            boolean result = (Boolean) method.invoke(null, value);
            context.disableDefaultConstraintViolation();
            context.buildConstraintViolationWithTemplate(message).addConstraintViolation();
            return result;
        } catch (NoSuchMethodException e) {
            // Builds a message of the form enum class name, "::", method name, so the missing
            // method can be identified from the error.
            throw new BusinessException(ApiStatusEnum.FAILURE_400.getCode(), src.getName() + "::" + matchMethod + "方法不存在");
        } catch (Exception e) {
            // Every other exception is wrapped here with its cause kept, including the two
            // BusinessExceptions thrown above for a non-static method or a non-boolean return.
            throw new BusinessException("VEnum校验失败", e);
        }
    }
}
