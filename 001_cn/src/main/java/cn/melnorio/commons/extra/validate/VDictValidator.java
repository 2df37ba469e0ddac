/*
 * Checks that a string is one of the option keys a DictHandler returns for the annotation's
 * dictType. The handler is looked up in Spring on every call, first by dictHandlerName and then by
 * type. If neither lookup yields a handler, validation fails with a fixed message instead of the
 * annotation's. Blank values skip all lookups only when optional is set.
 */
package cn.melnorio.commons.extra.validate;

import cn.melnorio.commons.domain.KV;
import cn.melnorio.commons.extra.crypto.DictHandler;
import cn.melnorio.commons.extra.spring.SpringUtils;
import cn.melnorio.commons.lang.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * 字典校验
 */
public class VDictValidator implements ConstraintValidator<VDict, String> {

    /**
     * 错误提示信息
     **/
    private String message;

    /**
     * 是否可以为空
     */
    private boolean optional;

    /**
     * 字典处理器
     */
    private String dictHandlerName;

    /**
     * 字典类型
     */
    private String dictType;

    @Override
    public void initialize(VDict constraintAnnotation) {
        this.optional = constraintAnnotation.optional();
        this.message = constraintAnnotation.message();
        this.dictHandlerName = constraintAnnotation.dictHandlerName();
        this.dictType = constraintAnnotation.dictType();
    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        if (optional && StringUtils.isBlank(value)) {
            return true;
        }

        // The by-type lookup below runs only when this named lookup returns null.
        DictHandler dictHandler = SpringUtils.getBean(dictHandlerName, DictHandler.class);
        if (dictHandler == null) {
            dictHandler = SpringUtils.getBean(DictHandler.class);
        }

        if(dictHandler==null){
            context.disableDefaultConstraintViolation();
            // This fixed text replaces the annotation message, so the reported error points at the
            // missing handler rather than the value.
            context.buildConstraintViolationWithTemplate("字典处理器不正确").addConstraintViolation();
            return false;
        }

        List<KV<String, String>> options = dictHandler.getOptions(dictType);

        // A null options list is treated as empty, so every value then fails. Keys are compared
        // with List.contains, which uses equals, so matching is exact and case-sensitive.
        List<String> optionKeys = Optional.ofNullable(options).orElse(new ArrayList<>()).stream().map(KV::getKey).collect(Collectors.toList());
        if (optionKeys.contains(value)) {
            return true;
        } else {
            context.disableDefaultConstraintViolation();
            context.buildConstraintViolationWithTemplate(message).addConstraintViolation();
            return false;
        }
    }
}
