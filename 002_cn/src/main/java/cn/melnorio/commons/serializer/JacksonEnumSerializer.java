/*
 * Writes number or string properties as the text returned by a static translation method on an
 * enum class named in a JacksonEnum annotation. createContextual runs first on the registered
 * instance. For a Number or String property annotated directly or through its declaring class, it
 * returns a serializer holding the enum class and method name; other properties get Jackson's
 * usual serializer. serialize then calls the method reflectively with the value's text.
 */
package cn.melnorio.commons.serializer;

import cn.melnorio.commons.annotation.JacksonEnum;
import cn.melnorio.commons.lang.StringUtils;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.ContextualSerializer;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * <p>
 * 数字或者字符串格式化输出
 * </p>
 */
public class JacksonEnumSerializer extends JsonSerializer<Object> implements ContextualSerializer {

    /**
     * Both fields are null in the no-arg instance, which therefore writes each value's toString()
     * unchanged.
     */
    private Class<? extends Enum<?>> enumClz;
    private String transMethod;

    public JacksonEnumSerializer(JacksonEnum annotation) {
        this.enumClz = annotation.enumClass();
        this.transMethod = annotation.transMethod();
    }

    public JacksonEnumSerializer() {
    }


    @Override
    public void serialize(Object value, JsonGenerator gen, SerializerProvider serializers) throws IOException {

        try {
            if (value == null) {
                gen.writeString("");
                return;
            }

            // Without a translation target the raw text is written, so 5 becomes "5", whereas
            // JacksonEnumAddFieldSerializer writes "" in this case.
            if (enumClz == null || StringUtils.isBlank(transMethod)) {
                gen.writeString(value.toString());
                return;
            }

            // The method must be public, static and take one String. For the value 2 it receives
            // "2", and a null return is written as "".
            Method method = enumClz.getMethod(transMethod, String.class);
            Object invoke = method.invoke(null, value.toString());
            gen.writeString(invoke != null ? invoke.toString() : "");
        } catch (Exception e) {
            // Any reflection failure, such as a missing or non-static method, writes the raw value
            // instead of failing.
            gen.writeString(value != null ? value.toString() : "");
        }
    }


    @Override
    public JsonSerializer<?> createContextual(SerializerProvider prov, BeanProperty property) throws JsonMappingException {
        if (property == null) {
            return prov.findNullValueSerializer(null);
        }
        final Class<?> rawClass = property.getType().getRawClass();
        // Primitive fields such as int are not assignable to Number and go to the usual
        // serializer, as do all other non-String types.
        boolean numberOrString = Number.class.isAssignableFrom(rawClass) || String.class.isAssignableFrom(rawClass);
        if (numberOrString) {
            JacksonEnum annotation = property.getAnnotation(JacksonEnum.class);
            if (annotation == null) {
                annotation = property.getContextAnnotation(JacksonEnum.class);
            }
            if (annotation != null) {
                return new JacksonEnumSerializer(annotation);
            }
        }
        return prov.findValueSerializer(property.getType(), property);
    }
}
