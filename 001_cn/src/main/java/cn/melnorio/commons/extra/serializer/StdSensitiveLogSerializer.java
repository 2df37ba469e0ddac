/*
 * Jackson serializer that writes any value as a masked JSON string, using the default rule of
 * SensitiveEnum.
 */
package cn.melnorio.commons.extra.serializer;

import cn.melnorio.commons.enums.SensitiveEnum;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

/**
 * 输出log时，@SensitiveLog字段的值按默认规则脱敏
 */
public class StdSensitiveLogSerializer extends StdSerializer<Object> {

    public StdSensitiveLogSerializer() {
        super(Object.class);
    }

    @Override
    public void serialize(Object value, JsonGenerator gen, SerializerProvider provider) throws IOException {
        // String.valueOf turns numbers and objects into text before masking, so the output is
        // always a JSON string whatever the field's type.
        gen.writeString(SensitiveEnum.DEFAULT.mask(String.valueOf(value)));
    }
}
