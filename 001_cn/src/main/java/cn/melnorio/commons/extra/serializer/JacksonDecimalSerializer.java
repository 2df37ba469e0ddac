/*
 * Formats BigDecimal values as JSON strings through a DecimalFormat pattern, which is "0.00"
 * unless a JacksonDecimalFormat annotation gives another. Jackson calls createContextual per
 * property to pick the serializer. A BigDecimal property that carries the annotation, directly or
 * in context, gets a new instance with the annotation's pattern. Any other property falls back to
 * the provider's usual serializer for its type.
 */
package cn.melnorio.commons.extra.serializer;

import cn.melnorio.commons.extra.annotation.json.JacksonDecimalFormat;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.ContextualSerializer;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Objects;

public class JacksonDecimalSerializer extends JsonSerializer<BigDecimal> implements ContextualSerializer {
    private final String pattern;

    public JacksonDecimalSerializer() {
        this("0.00");
    }

    public JacksonDecimalSerializer(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public void serialize(BigDecimal value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        // A new DecimalFormat is built on each call. With "0.00", a value of 3.456 becomes "3.46"
        // under DecimalFormat's default half-even rounding, and null becomes "".
        String formatValue = value == null ? "" : new DecimalFormat(pattern).format(value);
        gen.writeString(formatValue);
    }

    @Override
    public JsonSerializer<?> createContextual(SerializerProvider prov, BeanProperty property) throws JsonMappingException {
        // Without a property, such as a root value, the value is still written with this pattern.
        if (property == null) {
            return this;
        }
        // The declared class must be exactly BigDecimal.
        if (Objects.equals(property.getType().getRawClass(), BigDecimal.class)) {
            JacksonDecimalFormat annotation = property.getAnnotation(JacksonDecimalFormat.class);
            if (annotation == null) {
                annotation = property.getContextAnnotation(JacksonDecimalFormat.class);
            }
            if (annotation != null) {
                return new JacksonDecimalSerializer(annotation.pattern());
            }
        }
        return prov.findValueSerializer(property.getType(), property);
    }
}
