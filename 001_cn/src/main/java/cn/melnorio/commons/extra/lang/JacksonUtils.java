/*
 * Holds two Jackson ObjectMappers built by one factory method. MAPPER is used for general
 * conversion; LOG_MAPPER additionally routes members carrying either SensitiveLog annotation
 * through StdSensitiveLogSerializer when writing. The static helpers parse and write through
 * MAPPER, and only toJsonLog uses LOG_MAPPER. Most helpers turn failures into null or an empty
 * string instead of throwing, which Dom4jUtils.simpleXml2Obj relies on.
 */
package cn.melnorio.commons.extra.lang;

import cn.melnorio.commons.extra.annotation.json.SensitiveLog;
import cn.melnorio.commons.extra.serializer.StdSensitiveLogSerializer;
import cn.melnorio.commons.lang.DateUtils;
import cn.melnorio.commons.lang.StringUtils;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.AnnotationIntrospector;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.introspect.Annotated;
import com.fasterxml.jackson.databind.introspect.NopAnnotationIntrospector;
import com.fasterxml.jackson.databind.ser.WJeeSerializerModifier;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JacksonUtils {

    private static final Logger log = LoggerFactory.getLogger(JacksonUtils.class);

    /**
     * Both mappers are created once at class initialization and shared, so changing the instance
     * returned by getMapper affects every caller.
     */
    private static final ObjectMapper MAPPER = getCustomObjectMapper(false);
    private static final ObjectMapper LOG_MAPPER = getCustomObjectMapper(true);

    JacksonUtils() {
    }

    private static ObjectMapper getCustomObjectMapper(boolean logging) {
        ObjectMapper mapper = new ObjectMapper();
        // 忽略值为null的字段
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        // Dates are written and parsed with DateUtils.DATETIME_FORMAT instead of as numeric
        // timestamps.
        mapper.setDateFormat(new SimpleDateFormat(DateUtils.DATETIME_FORMAT));
        // 设置fail_on_unknown使为false
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // The serializer modifier is applied before the logging branch, so LOG_MAPPER writes the
        // same as MAPPER except for annotated members.
        mapper.setSerializerFactory(mapper.getSerializerFactory().withSerializerModifier(new WJeeSerializerModifier()));
        if (!logging) {
            return mapper;
        }
        StdSensitiveLogSerializer stdSensitiveLogSerializer = new StdSensitiveLogSerializer();
        AnnotationIntrospector serializationIntrospector = mapper.getSerializationConfig().getAnnotationIntrospector();
        AnnotationIntrospector deserializationIntrospector = mapper.getDeserializationConfig().getAnnotationIntrospector();
        // pair consults the existing introspector first. A member that already has a serializer
        // from it keeps that serializer, and @SensitiveLog (the extra or the core one) is checked
        // only when none was found.
        AnnotationIntrospector loggingIntrospector = AnnotationIntrospector.pair(serializationIntrospector,
                new NopAnnotationIntrospector() {
                    @Override
                    public Object findSerializer(Annotated am) {
                        // Either annotation, on a field or accessor, selects the single shared
                        // serializer instance.
                        if (am.getAnnotation(SensitiveLog.class) != null
                                || am.getAnnotation(cn.melnorio.commons.annotation.SensitiveLog.class) != null) {
                            return stdSensitiveLogSerializer;
                        }
                        // Unannotated members fall back to the no-op default, which supplies no
                        // serializer.
                        return super.findSerializer(am);
                    }
                });
        // 序列化时额外识别@SensitiveLog注解，反序列化沿用原有注解解析
        mapper.setAnnotationIntrospectors(loggingIntrospector, deserializationIntrospector);
        return mapper;
    }

    public static ObjectMapper getMapper() {
        return MAPPER;
    }

    /**
     * json转bean
     *
     * @param json json串
     * @param cls  类
     * @return 返回cls类型的对象
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            if (StringUtils.isBlank(json)) {
                // Blank input gives null without parsing. Malformed JSON or a type mismatch is
                // logged and also gives null, so callers cannot tell these cases apart.
                return null;
            }
            return MAPPER.readValue(json, cls);
        } catch (Exception e) {
            log.error("convert fail", e);
            return null;
        }
    }

    public static <T> T fromJson(String json, TypeReference<T> reference) {
        try {
            if (StringUtils.isBlank(json)) {
                return null;
            }
            return MAPPER.readValue(json, reference);
        } catch (IOException e) {
            log.error("fromJson error", e);
            return null;
        }
    }

    /**
     * 将json解析为map结构
     *
     * @param json json串
     * @return 返回map
     */
    public static Map<String, String> convertMap(String json) {
        try {
            // The inner fromJson already turns blank or malformed input into null. The empty map
            // is returned only when some other exception escapes.
            return fromJson(json, new TypeReference<Map<String, String>>() {
            });
        } catch (Exception e) {
            log.error("Jackson Json To Map Fail", e);
            return new HashMap<>(0);
        }
    }

    /**
     * 对象转json
     *
     * @param t t对象
     * @return 返回json
     */
    public static <T> String toJson(T t) {
        try {
            if (t == null) {
                // Null input and serialization failures both yield an empty string, and the
                // failure is not logged.
                return "";
            }
            return MAPPER.writeValueAsString(t);
        } catch (JsonProcessingException e) {
            return "";
        }
    }

    public static <T> String toJsonLog(T t) {
        try {
            if (t == null) {
                return "";
            }
            // Has the same contract as toJson, but annotated members are written by the
            // sensitive-log serializer.
            return LOG_MAPPER.writeValueAsString(t);
        } catch (JsonProcessingException e) {
            return "";
        }
    }

    /**
     * 从一串String json中获取JsonNode对象
     *
     * @param json
     * @return
     */
    public static JsonNode fromJson(String json) {
        try {
            // Unlike the other fromJson overloads this has no blank check; a null or unparseable
            // string makes readValue throw, and that becomes null.
            return MAPPER.readValue(json, JsonNode.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 从某一个父JsonNode获取得子JsonNode
     *
     * @param jsonNode
     * @param nodeName
     * @return
     */
    public static JsonNode getChildNode(JsonNode jsonNode, String nodeName) {
        try {
            // JsonNode.get returns null both for a missing field and when the node is not an
            // object.
            return jsonNode != null ? jsonNode.get(nodeName) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取子类的字符串值
     *
     * @param jsonNode
     * @param nodeName
     * @return
     */
    public static String getChildNodeStringValue(JsonNode jsonNode, String nodeName) {
        try {
            JsonNode childNode = getChildNode(jsonNode, nodeName);
            // asText gives a value node's text, "null" for a JSON null and an empty string for
            // objects and arrays; only a missing child gives null.
            return childNode != null ? childNode.asText() : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static String formatPretty(String json) {
        try {
            if (StringUtils.isBlank(json)) {
                return json;
            }
            // A new plain mapper, with the same settings as MAPPER, is built on each call; it
            // reads the text into a tree and writes it back indented.
            ObjectMapper objectMapper = getCustomObjectMapper(false);
            JsonNode jsonNode = objectMapper.readValue(json, JsonNode.class);
            return objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(jsonNode);
        } catch (JsonProcessingException e) {
            return json;
        }
    }

}
