/*
 * Hooks into Jackson bean serialization to add derived JSON properties. For every property
 * carrying one of three annotations, a renamed copy of its writer is made and given a custom
 * serializer. The copies keep the original accessor, so each extra field is written from the same
 * value as its source property. Extras are gathered in a side list and appended after all original
 * properties, so they appear at the end of the object and the original writers stay unchanged.
 * Living in Jackson's own package gives access to the writer's _serializer field.
 */
package com.fasterxml.jackson.databind.ser;

import cn.melnorio.commons.extra.annotation.json.JacksonEnumExtend;
import cn.melnorio.commons.extra.annotation.json.JacksonExtend;
import cn.melnorio.commons.extra.serializer.JacksonAddFieldSerializer;
import cn.melnorio.commons.extra.serializer.JacksonEnumAddFieldSerializer;
import cn.melnorio.commons.lang.StringUtils;

import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.PropertyName;
import com.fasterxml.jackson.databind.SerializationConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * BeanSerializerModifier扩展
 */
public class WJeeSerializerModifier extends BeanSerializerModifier {
    @Override
    public List<BeanPropertyWriter> changeProperties(SerializationConfig config, BeanDescription beanDesc, List<BeanPropertyWriter> beanProperties) {
        // Collected separately because adding to beanProperties while the for-each walks it would
        // break the iteration.
        List<BeanPropertyWriter> extBeanProperties = new ArrayList<>();
        // A property can gain up to three extras, one per annotation, appended in the order enum,
        // core enum, then JacksonExtend.
        for (BeanPropertyWriter propertyWriter : beanProperties) {
            //枚举扩展
            handleJacksonEnumExtend(propertyWriter, extBeanProperties);
            //核心包枚举扩展
            handleCoreJacksonEnumExtend(propertyWriter, extBeanProperties);
            //Json扩展
            handleJacksonExtend(propertyWriter, extBeanProperties);
        }

        beanProperties.addAll(extBeanProperties);
        return beanProperties;
    }

    /**
     * 实现JacksonExtend扩展
     */
    private void handleJacksonExtend(BeanPropertyWriter oriPropertyWriter, List<BeanPropertyWriter> extBeanProperties) {
        JacksonExtend annotation = oriPropertyWriter.getAnnotation(JacksonExtend.class);
        if (annotation == null) {
            return;
        }

        // Unlike the two enum handlers, a blank addFieldName here means no extra property at all.
        String mappingFieldName = annotation.addFieldName();
        if (StringUtils.isBlank(mappingFieldName)) {
            return;
        }

        BeanPropertyWriter newPropertyWriter = new BeanPropertyWriter(oriPropertyWriter, PropertyName.construct(mappingFieldName));
        //置空之前的序列化工具
        if (newPropertyWriter.hasSerializer()) {
            // assignSerializer refuses to replace a different serializer that is already set, and
            // the copy inherits the original's, so it is cleared first.
            newPropertyWriter._serializer = null;
        }
        newPropertyWriter.assignSerializer(new JacksonAddFieldSerializer());

        extBeanProperties.add(newPropertyWriter);
    }

    /**
     * 实现核心包JacksonEnumExtend扩展
     */
    private void handleCoreJacksonEnumExtend(BeanPropertyWriter oriPropertyWriter, List<BeanPropertyWriter> extBeanProperties) {
        cn.melnorio.commons.annotation.JacksonEnumExtend annotation =
                oriPropertyWriter.getAnnotation(cn.melnorio.commons.annotation.JacksonEnumExtend.class);
        if (annotation == null) {
            return;
        }
        String mappingFieldName = annotation.addFieldName();
        if (StringUtils.isBlank(mappingFieldName)) {
            // Example: for a property named status with no addFieldName, the extra property is
            // statusName.
            mappingFieldName = oriPropertyWriter.getName() + "Name";
        }
        BeanPropertyWriter newPropertyWriter = new BeanPropertyWriter(oriPropertyWriter, PropertyName.construct(mappingFieldName));
        if (newPropertyWriter.hasSerializer()) {
            newPropertyWriter._serializer = null;
        }
        // Unlike JacksonExtend, the serializer is built from the annotation instance.
        newPropertyWriter.assignSerializer(new cn.melnorio.commons.serializer.JacksonEnumAddFieldSerializer(annotation));
        extBeanProperties.add(newPropertyWriter);
    }

    /**
     * 实现JacksonEnumExtend扩展
     */
    private void handleJacksonEnumExtend(BeanPropertyWriter oriPropertyWriter, List<BeanPropertyWriter> extBeanProperties) {
        // Same steps as the core variant, but with this package's annotation and serializer. A
        // field carrying both annotations gets two extras, and with blank names both are named
        // after the field name plus Name.
        JacksonEnumExtend annotation = oriPropertyWriter.getAnnotation(JacksonEnumExtend.class);
        if (annotation == null) {
            return;
        }

        String oriFieldName = oriPropertyWriter.getName();
        String mappingFieldName = annotation.addFieldName();
        if (StringUtils.isBlank(mappingFieldName)) {
            //增加Name后缀
            mappingFieldName = oriFieldName + "Name";
        }

        //生成新的扩展属性
        BeanPropertyWriter newPropertyWriter = new BeanPropertyWriter(oriPropertyWriter, PropertyName.construct(mappingFieldName));
        //置空之前的序列化工具
        if (newPropertyWriter.hasSerializer()) {
            newPropertyWriter._serializer = null;
        }
        newPropertyWriter.assignSerializer(new JacksonEnumAddFieldSerializer(annotation));

        extBeanProperties.add(newPropertyWriter);
    }
}
