/*
 * Writes a number or string property as the text returned by a static translation method on an
 * enum class. Both the method and the class come from a JacksonEnumExtend annotation passed to the
 * constructor. The method is found by name with one String parameter and is invoked with the
 * value's toString(). This class has no createContextual, so every instance must be built with its
 * annotation.
 */
package cn.melnorio.commons.serializer;

import cn.melnorio.commons.annotation.JacksonEnumExtend;
import cn.melnorio.commons.lang.StringUtils;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * 添加枚举字段的tran方式
 */
public class JacksonEnumAddFieldSerializer extends JsonSerializer<Object> {

    private final Class<? extends Enum<?>> enumClz;
    private final String transMethod;

    public JacksonEnumAddFieldSerializer(JacksonEnumExtend annotation) {
        this.enumClz = annotation.enumClass();
        this.transMethod = annotation.transMethod();
    }


    @Override
    public void serialize(Object value, JsonGenerator gen, SerializerProvider serializers) throws IOException {

        try {
            // When there is no value or no translation target, "" is written rather than the raw
            // value.
            if (value == null || enumClz == null || StringUtils.isBlank(transMethod)) {
                gen.writeString("");
                return;
            }

            Class<?> valueClass = value.getClass();
            boolean numberOrString = Number.class.isAssignableFrom(valueClass) || String.class.isAssignableFrom(valueClass);
            // Values that are neither a Number nor a String, such as a Boolean, are written as "".
            if (!numberOrString) {
                gen.writeString("");
                return;
            }

            // getMethod finds only public methods, and invoking with a null receiver works only
            // for a static method.
            Method method = enumClz.getMethod(transMethod, String.class);
            Object invoke = method.invoke(null, value.toString());
            gen.writeString(invoke != null ? invoke.toString() : "");
        } catch (Exception e) {
            // A missing method or a failed call falls back to the raw text, so 3 is written as
            // "3".
            gen.writeString(value != null ? value.toString() : "");
        }
    }
}
