/*
 * Writes integer timestamps into JSON as formatted date strings. Jackson calls createContextual
 * once for each property. For a Long, Integer, long or int property that carries
 * JacksonTimestampFormat, on the property itself or as a context annotation, it builds a new
 * serializer holding that annotation's unit and pattern. serialize then scales the number to
 * milliseconds, wraps it in a Date and formats it with the stored pattern.
 */
package cn.melnorio.commons.extra.serializer;

import cn.melnorio.commons.extra.annotation.json.JacksonTimestampFormat;
import cn.melnorio.commons.lang.DateUtils;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.ContextualSerializer;

import java.io.IOException;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * 指定日期格式化
 */
public class JacksonTimestampFormatSerializer extends JsonSerializer<Number> implements ContextualSerializer {
    private final TimeUnit unit;
    private final String format;

    public JacksonTimestampFormatSerializer(TimeUnit unit, String format) {
        this.unit = unit;
        this.format = format;
    }

    /**
     * Used when no annotation supplies settings, for example a root value: the number is read as
     * milliseconds and formatted with DateUtils.DATETIME_FORMAT.
     */
    public JacksonTimestampFormatSerializer() {
        this(TimeUnit.MILLISECONDS, DateUtils.DATETIME_FORMAT);
    }

    @Override
    public void serialize(Number value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        // A null value is written as an empty JSON string rather than JSON null.
        String result = "";
        if (value != null) {
            // longValue drops any fraction, and the unit then scales the value to milliseconds.
            // For example, 1700 with SECONDS becomes 1700000 ms. TimeUnit.toMillis clamps to the
            // long limits instead of wrapping on overflow.
            Date date = new Date(unit.toMillis(value.longValue()));
            result = DateUtils.format(date, this.format);
        }
        gen.writeString(result);
    }

    @Override
    public JsonSerializer<?> createContextual(SerializerProvider prov, BeanProperty property) throws JsonMappingException {
        if (property != null) {
            Class<?> rawClass = property.getType().getRawClass();
            if (Objects.equals(rawClass, Long.class) || Objects.equals(rawClass, Integer.class)
                    || rawClass == long.class || rawClass == int.class) {
                // An annotation on the property wins; the context lookup also finds one placed on
                // the enclosing class.
                JacksonTimestampFormat annotation = property.getAnnotation(JacksonTimestampFormat.class);
                if (annotation == null) {
                    annotation = property.getContextAnnotation(JacksonTimestampFormat.class);
                }
                if (annotation != null) {
                    return new JacksonTimestampFormatSerializer(annotation.unit(), annotation.format());
                }
            }
            // Properties of other types, or without the annotation, get the serializer Jackson
            // would normally choose, so the annotation has no effect on a String field.
            return prov.findValueSerializer(property.getType(), property);
        }
        // Without a property, such as a root value, the value is still written in this form.
        return this;
    }

}
