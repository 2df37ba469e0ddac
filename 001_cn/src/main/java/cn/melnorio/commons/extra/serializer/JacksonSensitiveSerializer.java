/*
 * Masks string properties on output using a SensitiveEnum type named by a JacksonSensitive
 * annotation on the property or its context. createContextual builds an instance holding that
 * type, while unannotated properties get the provider's usual serializer. serialize passes each
 * value to the enum's mask method and writes the result.
 */
package cn.melnorio.commons.extra.serializer;

import cn.melnorio.commons.enums.SensitiveEnum;
import cn.melnorio.commons.extra.annotation.json.JacksonSensitive;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.ContextualSerializer;

import java.io.IOException;

public class JacksonSensitiveSerializer extends JsonSerializer<String> implements ContextualSerializer {
    /**
     * The field starts as NONE, so an instance from the no-argument constructor still calls mask.
     * Only a null passed to the other constructor skips masking and writes the value as is.
     */
    private SensitiveEnum sensitiveEnum = SensitiveEnum.NONE;

    JacksonSensitiveSerializer(SensitiveEnum type) {
        sensitiveEnum = type;
    }

    @Override
    public void serialize(String value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        String formatValue = sensitiveEnum != null ? sensitiveEnum.mask(value) : value;
        gen.writeString(formatValue);
    }

    @Override
    public JsonSerializer<?> createContextual(SerializerProvider prov, BeanProperty property) throws JsonMappingException {
        if (property == null) {
            return prov.findNullValueSerializer(null);
        }
        JacksonSensitive annotation = property.getAnnotation(JacksonSensitive.class);
        if (annotation == null) {
            annotation = property.getContextAnnotation(JacksonSensitive.class);
        }
        if (annotation != null) {
            return new JacksonSensitiveSerializer(annotation.value());
        }
        return prov.findValueSerializer(property.getType(), property);
    }

    public JacksonSensitiveSerializer() {
    }
}
