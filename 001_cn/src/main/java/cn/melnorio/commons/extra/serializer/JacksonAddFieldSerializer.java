/*
 * Writes any value as a JSON string, keeping only numbers and strings: null and every other type
 * become an empty string, while a Number or String is written through its toString, so the Integer
 * 12 becomes "12".
 */
package cn.melnorio.commons.extra.serializer;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class JacksonAddFieldSerializer extends JsonSerializer<Object> {

    public JacksonAddFieldSerializer() {
    }

    @Override
    public void serialize(Object value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        try {
            if (value == null){
                gen.writeString("");
                return;
            }
            Class<?> valueClass = value.getClass();
            // Any subclass of Number also passes, so a BigDecimal of 1.50 is written as "1.50".
            if (!Number.class.isAssignableFrom(valueClass) && !String.class.isAssignableFrom(valueClass)){
                gen.writeString("");
                return;
            }
            gen.writeString(value.toString());
        } catch (Exception ignore) {
            gen.writeString(value != null ? value.toString() : "");
        }
    }
}
