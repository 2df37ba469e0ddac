package com.fasterxml.jackson.databind.ser;

import cn.melnorio.commons.annotation.JacksonEnumExtend;
import cn.melnorio.commons.lang.StringUtils;
import cn.melnorio.commons.serializer.JacksonEnumAddFieldSerializer;

import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.PropertyName;
import com.fasterxml.jackson.databind.SerializationConfig;

import java.util.ArrayList;
import java.util.List;

public class WJeeSerializerModifier extends BeanSerializerModifier {

    @Override
    public List<BeanPropertyWriter> changeProperties(SerializationConfig config, BeanDescription beanDesc,
                                                     List<BeanPropertyWriter> beanProperties) {
        List<BeanPropertyWriter> extBeanProperties = new ArrayList<>();

        for (BeanPropertyWriter propertyWriter : beanProperties) {
            handleJacksonEnumMapping(propertyWriter, extBeanProperties);
        }

        // New writers are gathered apart so the list is not changed while iterating. They are
        // appended after all original properties.
        beanProperties.addAll(extBeanProperties);
        return beanProperties;
    }

    private void handleJacksonEnumMapping(BeanPropertyWriter oriPropertyWriter, List<BeanPropertyWriter> extBeanProperties) {
        JacksonEnumExtend annotation = oriPropertyWriter.getAnnotation(JacksonEnumExtend.class);
        if (annotation == null) {
            return;
        }

        String oriFieldName = oriPropertyWriter.getName();
        // A blank name falls back to the original name plus "Name", e.g. "status" gives
        // "statusName".
        String mappingFieldName = annotation.addFieldName();
        if (StringUtils.isBlank(mappingFieldName)) {
            mappingFieldName = oriFieldName + "Name";
        }

        // The copy reads the same value but writes it under the new name, so the property is
        // emitted twice.
        BeanPropertyWriter newPropertyWriter = new BeanPropertyWriter(oriPropertyWriter, PropertyName.construct(mappingFieldName));
        // Cleared first because assignSerializer rejects replacing an already assigned serializer.
        if (newPropertyWriter.hasSerializer()) {
            newPropertyWriter._serializer = null;
        }

        newPropertyWriter.assignSerializer(new JacksonEnumAddFieldSerializer(annotation));
        extBeanProperties.add(newPropertyWriter);
    }
}
