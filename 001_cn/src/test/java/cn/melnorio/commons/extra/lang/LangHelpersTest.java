/*
 * Checks the JSON, XML and template helpers against literal inputs: JacksonUtils and GsonUtils for
 * object, map, list and tree conversion, Dom4jUtils for XML parsing and mapping, and
 * FreemarkerUtils for rendering a string template and adding a template loader to a Configuration.
 * Each helper test ends with blank, malformed or external-entity input. In those cases the helper
 * is expected to return null, an empty value or the input unchanged instead of throwing.
 */
package cn.melnorio.commons.extra.lang;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import freemarker.cache.StringTemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.TemplateNotFoundException;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import lombok.Data;
import org.dom4j.Element;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LangHelpersTest {

    @Data
    public static class Pojo {
        private String name;
        private Long count;
    }

    @Test
    void jacksonUtils() {
        Pojo pojo = new Pojo();
        pojo.setName("n");
        pojo.setCount(3L);
        String json = JacksonUtils.toJson(pojo);
        // Fields come out in class declaration order, and the Long is written as a plain number.
        assertEquals("{\"name\":\"n\",\"count\":3}", json);
        // A trailing space after the JSON must not make parsing fail.
        assertEquals(Long.valueOf(3), JacksonUtils.fromJson(json + " ", Pojo.class).getCount());
        assertEquals("n", JacksonUtils.convertMap(json).get("name"));
        List<Pojo> list = JacksonUtils.fromJson("[" + json + "]", new TypeReference<List<Pojo>>() {
        });
        assertEquals("n", list.get(0).getName());
        JsonNode node = JacksonUtils.fromJson("{\"a\":{\"b\":\"c\"}}");
        assertEquals("c", JacksonUtils.getChildNodeStringValue(JacksonUtils.getChildNode(node, "a"), "b"));
        assertTrue(JacksonUtils.formatPretty(json).contains("\n"));

        // Blank and malformed input yield null rather than an exception, null serializes to an
        // empty string, and pretty-printing hands malformed text back unchanged.
        assertNull(JacksonUtils.fromJson(" ", Pojo.class));
        assertNull(JacksonUtils.fromJson("{broken", Pojo.class));
        assertNull(JacksonUtils.fromJson("{broken"));
        assertNull(JacksonUtils.convertMap("{broken"));
        assertEquals("", JacksonUtils.toJson(null));
        assertEquals("{broken", JacksonUtils.formatPretty("{broken"));
    }

    @Test
    void gsonUtils() {
        Pojo pojo = new Pojo();
        pojo.setName("<n>");
        pojo.setCount(5L);
        String json = GsonUtils.toJson(pojo);
        // Unlike the Jackson helper, this one writes the Long as a JSON string. The < stays
        // literal, where Gson's default would escape it.
        assertEquals("{\"name\":\"<n>\",\"count\":\"5\"}", json);
        assertEquals(Long.valueOf(5), GsonUtils.fromJson(json, Pojo.class).getCount());
        // toMap keeps the quoted number as the string 5.
        assertEquals("5", GsonUtils.toMap(json).get("count"));
        List<Pojo> list = GsonUtils.toList("[" + json + "]", new TypeToken<List<Pojo>>() {
        });
        assertEquals("<n>", list.get(0).getName());
        JsonObject object = GsonUtils.fromJson("{\"a\":{\"b\":true},\"c\":[1],\"d\":null}", JsonObject.class);
        assertTrue(GsonUtils.getJsonObjectAsBoolean(GsonUtils.getJsonObjectChild(object, "a"), "b"));
        assertEquals(1, GsonUtils.getJsonArrayChild(object, "c").size());
        // A JSON null member reads back as a Java null, not as the text null.
        assertNull(GsonUtils.getJsonObjectAsString(object, "d"));
        assertTrue(GsonUtils.formatPretty(json).contains("\n"));

        assertEquals("", GsonUtils.toJson(null));
        // A blank list input gives an empty list, not null.
        assertTrue(GsonUtils.toList(" ", new TypeToken<List<Pojo>>() {
        }).isEmpty());
        assertNull(GsonUtils.fromJson("", Pojo.class));
        assertEquals("{broken", GsonUtils.formatPretty("{broken"));
    }

    @Test
    void dom4jUtils() {
        String xml = "<xml><return_code>SUCCESS</return_code><name id=\"k\"> v </name></xml>";
        Element root = Dom4jUtils.getRoot(xml);
        assertEquals("xml", root.getName());
        assertEquals("k", Dom4jUtils.getAttr(Dom4jUtils.getChild(root, "name"), "id"));
        // getValue returns the child's text trimmed, so " v " becomes "v".
        assertEquals("v", Dom4jUtils.getValue(root, "name"));
        Map<String, Object> map = Dom4jUtils.simpleXml2Map(xml);
        assertEquals("SUCCESS", map.get("return_code"));
        // xml2IdKeyMap keys each element's text by its id attribute.
        assertEquals("v", Dom4jUtils.xml2IdKeyMap(xml).get("k"));
        // Child element names bind to fields, and the text 4 is converted to the Long field.
        Pojo pojo = Dom4jUtils.simpleXml2Obj("<xml><name>x</name><count>4</count></xml>", Pojo.class);
        assertEquals("x", pojo.getName());
        assertEquals(Long.valueOf(4), pojo.getCount());

        // A DOCTYPE declaring an external entity must not get that entity's content inlined. The
        // helper may either reject the document, giving a null root, or leave the text empty.
        String external = "<?xml version=\"1.0\"?><!DOCTYPE r [<!ENTITY e SYSTEM \"file:///etc/hostname\">]><r>&e;</r>";
        Element r = Dom4jUtils.getRoot(external);
        assertTrue(r == null || r.getText().isEmpty());
        // Blank XML gives a null root.
        assertNull(Dom4jUtils.getRoot(" "));
    }

    @Test
    void freemarkerUtils() throws Exception {
        assertEquals("Hi 张三, 2 items", FreemarkerUtils.getFreemarkerContent("Hi ${name}, ${items?size} items",
                Map.of("name", "张三", "items", Arrays.asList(1, 2))));

        Configuration configuration = new Configuration(Configuration.VERSION_2_3_31);
        StringTemplateLoader first = new StringTemplateLoader();
        first.putTemplate("a.ftl", "A ${v}");
        StringTemplateLoader second = new StringTemplateLoader();
        second.putTemplate("a.ftl", "second A");
        second.putTemplate("b.ftl", "B ${v}");
        configuration.setTemplateLoader(first);
        // After the second loader is added, a name both loaders hold still resolves from the
        // configuration's original loader, and a name only the second holds falls through to it.
        FreemarkerUtils.addTemplateLoader(configuration, second);
        assertEquals("A 1", render(configuration, "a.ftl"));
        assertEquals("B 1", render(configuration, "b.ftl"));

        // a configuration without a loader yet: a template that goes away is reported as not found
        Configuration empty = new Configuration(Configuration.VERSION_2_3_31);
        // A zero update delay makes each getTemplate check the loader again instead of reusing the
        // cached template, so the removal below is seen at once.
        empty.setTemplateUpdateDelayMilliseconds(0);
        StringTemplateLoader only = new StringTemplateLoader();
        only.putTemplate("c.ftl", "C ${v}");
        FreemarkerUtils.addTemplateLoader(empty, only);
        assertEquals("C 1", render(empty, "c.ftl"));
        only.removeTemplate("c.ftl");
        assertThrows(TemplateNotFoundException.class, () -> empty.getTemplate("c.ftl"));
    }

    private static String render(Configuration configuration, String name) throws Exception {
        StringWriter writer = new StringWriter();
        // Renders with the single variable v=1.
        configuration.getTemplate(name).process(Collections.singletonMap("v", 1), writer);
        return writer.toString();
    }
}
