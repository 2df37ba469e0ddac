/*
 * Replaces a List property with one of two fixed strings chosen by whether the list has elements,
 * so the JSON shows a flag rather than the items. createContextual reads emptyValue and
 * nonEmptyValue from a JacksonNullListToStringFormat annotation on the property or its context. It
 * builds an instance holding them, and properties without the annotation get the provider's usual
 * serializer.
 */
package cn.melnorio.commons.extra.serializer;

import cn.melnorio.commons.collection.CollectionUtils;
import cn.melnorio.commons.extra.annotation.json.JacksonNullListToStringFormat;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.ContextualSerializer;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

public class JacksonNullListToStringSerializer extends JsonSerializer<List<?>> implements ContextualSerializer {
    private final String emptyValue;
    private final String nonEmptyValue;


    public JacksonNullListToStringSerializer() {
        this("", "");
    }

    public JacksonNullListToStringSerializer(String emptyValue, String nonEmptyValue) {
        this.emptyValue = emptyValue;
        this.nonEmptyValue = nonEmptyValue;
    }

    @Override
    public void serialize(List<?> value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        // With emptyValue "none" and nonEmptyValue "has", the list [1, 2] is written as "has" and
        // an empty list as "none".
        String formatValue = CollectionUtils.isEmpty(value) ? emptyValue : nonEmptyValue;
        gen.writeString(formatValue);
    }

    @Override
    public JsonSerializer<?> createContextual(SerializerProvider prov, BeanProperty property) throws JsonMappingException {
        if (property == null) {
            return prov.findNullValueSerializer(null);
        }
        // The declared type must be List itself; an ArrayList or Collection property falls through
        // to the usual serializer.
        if (Objects.equals(property.getType().getRawClass(), List.class)) {
            JacksonNullListToStringFormat annotation = property.getAnnotation(JacksonNullListToStringFormat.class);
            if (annotation == null) {
                annotation = property.getContextAnnotation(JacksonNullListToStringFormat.class);
            }
            if (annotation != null) {
                return new JacksonNullListToStringSerializer(annotation.emptyValue(), annotation.nonEmptyValue());
            }
        }
        return prov.findValueSerializer(property.getType(), property);
    }
}
