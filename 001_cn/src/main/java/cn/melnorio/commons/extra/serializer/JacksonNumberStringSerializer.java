/*
 * Writes numeric properties as JSON strings of their toString form; for example, the Long
 * 9007199254740993 becomes "9007199254740993". createContextual returns a fresh instance for any
 * property whose declared type is a Number subtype and that carries JacksonNumberString, directly
 * or through its context. Other properties keep the provider's usual serializer.
 */
package cn.melnorio.commons.extra.serializer;

import cn.melnorio.commons.extra.annotation.json.JacksonNumberString;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.ContextualSerializer;

import java.io.IOException;

public class JacksonNumberStringSerializer extends JsonSerializer<Number> implements ContextualSerializer {


    @Override
    public void serialize(Number value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        // toString keeps each number's own form, so a Double 1.0 becomes "1.0" and a BigDecimal
        // 1E+3 keeps its exponent notation.
        String formatValue = value != null ? value.toString() : "";
        gen.writeString(formatValue);
    }

    @Override
    public JsonSerializer<?> createContextual(SerializerProvider prov, BeanProperty property) throws JsonMappingException {
        // Without a property, such as a root value, the value is still written in this form.
        if (property == null) {
            return this;
        }
        // Primitive declared types such as long are not Number subclasses, so they do not match
        // here.
        if (Number.class.isAssignableFrom(property.getType().getRawClass())) {
            JacksonNumberString annotation = property.getAnnotation(JacksonNumberString.class);
            if (annotation == null) {
                annotation = property.getContextAnnotation(JacksonNumberString.class);
            }
            if (annotation != null) {
                return new JacksonNumberStringSerializer();
            }
        }
        return prov.findValueSerializer(property.getType(), property);
    }
}
