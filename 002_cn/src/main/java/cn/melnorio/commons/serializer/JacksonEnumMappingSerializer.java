/*
 * A Jackson serializer that writes a number or string property as the text returned by a static
 * String-argument method of the enum class named in @EnumMapping. Jackson first uses the
 * no-argument instance to call createContextual for each property. That call returns either a
 * configured instance or the provider's normal serializer for the property.
 */
package cn.melnorio.commons.serializer;

import cn.melnorio.commons.annotation.EnumMapping;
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
 * Description: 枚举对象序列化类
 *
 */
public class JacksonEnumMappingSerializer extends JsonSerializer<Object> implements ContextualSerializer {

    /**
     * This is null in the no-argument instance, so that instance writes an empty string if used
     * directly.
     */
    private final Class<? extends Enum<?>> enumClz;

    private final String transMethod;

    public JacksonEnumMappingSerializer() {
        this(null, null);
    }

    public JacksonEnumMappingSerializer(Class<? extends Enum<?>> enumClz, String transMethod) {
        this.enumClz = enumClz;
        this.transMethod = transMethod;
    }

    @Override
    public void serialize(Object value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        try {
            if (value == null || enumClz == null || StringUtils.isBlank(this.transMethod)) {
                // A null value is written as "" rather than JSON null.
                gen.writeString("");
                return;
            }
            // The method must be public and static and take one String, since it is invoked with
            // no target. For a value of 1 it receives "1", and the text of its result is written.
            Method method = enumClz.getMethod(this.transMethod, String.class);
            Object invoke = method.invoke(null, value.toString());
            gen.writeString(invoke != null ? invoke.toString() : "");
        } catch (Exception e) {
            // If the method is missing or fails, the value's own text is written instead.
            gen.writeString(value != null ? value.toString() : "");
        }

    }

    @Override
    public JsonSerializer<?> createContextual(SerializerProvider prov, BeanProperty property) throws JsonMappingException {
        if (property == null) return prov.findNullValueSerializer(null);
        Class<?> rawClass = property.getType().getRawClass();
        // Applies when the declared type is a Number, such as Integer or Long, or a String.
        if (Number.class.isAssignableFrom(rawClass) || String.class.isAssignableFrom(rawClass)) {
            // The annotation on the property takes priority. If there is none, the annotation is
            // looked up through the property's context.
            EnumMapping annotation = property.getAnnotation(EnumMapping.class);
            if (annotation == null) {
                annotation = property.getContextAnnotation(EnumMapping.class);
            }
            if (annotation != null) {
                return new JacksonEnumMappingSerializer(annotation.enumClass(), annotation.transMethod());
            }
        }
        // Properties without the annotation, or of other types, get their normal serializer.
        return prov.findValueSerializer(property.getType(), property);
    }
}
