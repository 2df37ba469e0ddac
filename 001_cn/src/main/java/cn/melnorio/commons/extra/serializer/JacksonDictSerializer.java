/*
 * Replaces a string code with its dictionary label when writing JSON. createContextual gives each
 * String property annotated with JacksonDict, directly or in context, its own instance holding the
 * dictionary type and an optional handler bean name. At write time, serialize looks up a
 * DictHandler in the Spring context and asks it for the option matching the value. It writes that
 * option's value, or the raw code when no handler or option is found.
 */
package cn.melnorio.commons.extra.serializer;

import cn.melnorio.commons.domain.KV;
import cn.melnorio.commons.extra.annotation.json.JacksonDict;
import cn.melnorio.commons.extra.crypto.DictHandler;
import cn.melnorio.commons.extra.spring.SpringUtils;
import cn.melnorio.commons.lang.StringUtils;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.ContextualSerializer;

import java.io.IOException;
import java.util.Objects;

public class JacksonDictSerializer extends JsonSerializer<String> implements ContextualSerializer {
    private final String dictType;
    private final String dictHandlerName;

    public JacksonDictSerializer() {
        dictType = null;
        dictHandlerName = null;
    }

    public JacksonDictSerializer(JacksonDict jacksonDict) {
        this.dictType = jacksonDict.dictType();
        this.dictHandlerName = jacksonDict.dictHandlerName();
    }

    @Override
    public void serialize(String value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        // Blank values are written unchanged, with no handler lookup.
        if (StringUtils.isBlank(value)) {
            gen.writeString(value);
            return;
        }
        DictHandler dataHandler = null;
        // The named bean is tried first. If no name is set, or that lookup returns null, a
        // DictHandler bean looked up by type is used instead.
        if (StringUtils.isNotBlank(dictHandlerName)) {
            dataHandler = SpringUtils.getBean(dictHandlerName, DictHandler.class);
        }
        if (dataHandler == null) {
            dataHandler = SpringUtils.getBean(DictHandler.class);
        }
        if (dataHandler == null) {
            gen.writeString(value);
            return;
        }
        // For example, with dictType "gender" and value "1", an option whose value is "Male" makes
        // the output "Male"; a null option keeps "1".
        KV<String, String> option = dataHandler.getByOptionValue(dictType, value);
        gen.writeString(option != null ? option.getValue() : value);
    }

    @Override
    public JsonSerializer<?> createContextual(SerializerProvider prov, BeanProperty property) throws JsonMappingException {
        if (property == null) {
            return prov.findNullValueSerializer(null);
        }
        if (Objects.equals(property.getType().getRawClass(), String.class)) {
            JacksonDict jacksonDict = property.getAnnotation(JacksonDict.class);
            if (jacksonDict == null) {
                jacksonDict = property.getContextAnnotation(JacksonDict.class);
            }
            if (jacksonDict != null) {
                return new JacksonDictSerializer(jacksonDict);
            }
        }
        return prov.findValueSerializer(property.getType(), property);
    }
}
