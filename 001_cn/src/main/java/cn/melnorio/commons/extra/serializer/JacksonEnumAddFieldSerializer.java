/*
 * Writes a number or string as the text returned by a static method of an enum class, with the
 * class and method name taken from a JacksonEnumExtend annotation at construction. The method is
 * found by name with one String parameter and invoked with value.toString(). Null values, an unset
 * class or method name, and other value types all give an empty string.
 */
package cn.melnorio.commons.extra.serializer;

import cn.melnorio.commons.extra.annotation.json.JacksonEnumExtend;
import cn.melnorio.commons.lang.StringUtils;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.lang.reflect.Method;

public class JacksonEnumAddFieldSerializer extends JsonSerializer<Object>{
    private final Class<? extends Enum<?>> enumClz;
    private final String transMethod;

    public JacksonEnumAddFieldSerializer(JacksonEnumExtend annotation) {
        this.enumClz = annotation.enumClass();
        this.transMethod = annotation.transMethod();
    }

    @Override
    public void serialize(Object value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        try {
            if (value == null || enumClz == null || StringUtils.isBlank(transMethod)) {
                gen.writeString("");
                return;
            }
            Class<?> valueClass = value.getClass();
            if (!Number.class.isAssignableFrom(valueClass) && !String.class.isAssignableFrom(valueClass)){
                gen.writeString("");
                return;
            }

            // getMethod finds only public methods, and invoking with a null target requires the
            // method to be static. Otherwise the catch writes the raw value's text.
            Method method = enumClz.getMethod(transMethod, String.class);
            Object invoke = method.invoke(null, value.toString());
            gen.writeString(invoke != null ? invoke.toString() : "");
        } catch (Exception ignore) {
            gen.writeString(value != null ? value.toString() : "");
        }
    }
}
