/*
 * Writes an Integer amount held in cents as a formatted money string. The default pattern comes
 * from JacksonMoneyFromCent.DEFAULT_FORMAT. createContextual swaps in an instance with the
 * annotation's own pattern for Integer properties that carry it, directly or in context. Any other
 * property goes to the provider's usual serializer for its type.
 */
package cn.melnorio.commons.extra.serializer;

import cn.melnorio.commons.extra.annotation.json.JacksonMoneyFromCent;
import cn.melnorio.commons.lang.DecimalUtils;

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

public class JacksonMoneyFromCentSerializer extends JsonSerializer<Integer> implements ContextualSerializer {
    private final String pattern;

    public JacksonMoneyFromCentSerializer(String pattern) {
        this.pattern = pattern;
    }

    public JacksonMoneyFromCentSerializer() {
        this(JacksonMoneyFromCent.DEFAULT_FORMAT);
    }

    @Override
    public void serialize(Integer value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        String result = "";
        if (value != null) {
            // DecimalUtils.fromCent converts the cent count, and a fresh DecimalFormat then
            // applies the pattern; a null amount writes "".
            BigDecimal finalVal = DecimalUtils.fromCent(value);
            result = new DecimalFormat(pattern).format(finalVal);
        }
        gen.writeString(result);
    }

    @Override
    public JsonSerializer<?> createContextual(SerializerProvider prov, BeanProperty property) throws JsonMappingException {
        // Without a property, such as a root value, the value is still written in this form.
        if (property == null) {
            return this;
        }
        // The raw class must be exactly Integer, so an int or Long property keeps its usual
        // serializer even when annotated.
        if (Objects.equals(property.getType().getRawClass(), Integer.class)) {
            JacksonMoneyFromCent moneyFormat = property.getAnnotation(JacksonMoneyFromCent.class);
            if (moneyFormat == null) {
                moneyFormat = property.getContextAnnotation(JacksonMoneyFromCent.class);
            }
            if (moneyFormat != null) {
                return new JacksonMoneyFromCentSerializer(moneyFormat.pattern());
            }
        }
        return prov.findValueSerializer(property.getType(), property);
    }
}
