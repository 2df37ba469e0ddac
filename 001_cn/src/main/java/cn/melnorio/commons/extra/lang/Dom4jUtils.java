/*
 * Parses XML strings with dom4j and reads elements, attributes and trimmed text from them,
 * returning null or empty results instead of throwing. Parsing goes through getDocument and then
 * getRoot, and the navigation helpers take the resulting Element. simpleXml2Map and xml2IdKeyMap
 * combine these to flatten a root's direct children into a map. simpleXml2Obj turns that flat map
 * into a bean by round-tripping it through JacksonUtils JSON.
 */
package cn.melnorio.commons.extra.lang;

import cn.melnorio.commons.lang.StringUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;

/**
 * Dom工具类
 *
 */
public class Dom4jUtils {
    private static final Logger log = LoggerFactory.getLogger(Dom4jUtils.class);

    Dom4jUtils() {
    }

    /**
     * 解析xml为org.dom4j.Document对象
     *
     * @param xml
     * @return
     */
    public static org.dom4j.Document getDocument(String xml) {
        try {
            // A new reader is made per call and configured before read, so the disabled features
            // apply to this parse. If the parser rejects setFeature, that exception is caught
            // below and the call returns null.
            SAXReader reader = new SAXReader();
            // 禁止加载外部实体和外部DTD
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            return reader.read(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            // Any parse or configuration failure is logged and reaches callers only as a null
            // return.
            log.error("parse xml fail", e);
        }
        return null;
    }

    /**
     * 获取Xml的根节点
     *
     * @param xml
     * @return
     */
    public static Element getRoot(String xml) {
        // Blank input is rejected here without parsing or logging; a failed parse also ends in
        // null.
        if (StringUtils.isBlank(xml))
            return null;
        Document document = getDocument(xml);
        return document != null ? document.getRootElement() : null;
    }

    /**
     * 获取节点
     *
     * @param parentElement
     * @param childName     childElement的名称
     * @return
     */
    public static Element getChild(Element parentElement, String childName) {
        if (parentElement == null || StringUtils.isBlank(childName))
            return null;
        // dom4j returns the first direct child with this name, or null when there is none.
        return parentElement.element(childName);
    }

    /**
     * 获取节点为xml格式的报文字符串
     *
     * @param parentElement
     * @param childName
     * @return
     */
    public static String getChildAsXML(Element parentElement, String childName) {
        Element childElement = getChild(parentElement, childName);
        // A missing parent or child yields an empty string rather than null.
        return (childElement != null) ? childElement.asXML() : "";
    }

    /**
     * 获取节的所有子节点
     *
     * @param node
     * @return
     */
    public static List<Element> getChildren(Element node) {
        // A null node gives null, not an empty list; callers in this file wrap the result in
        // Optional.
        return (node != null) ? node.elements() : null;
    }

    /**
     * 节点的所有子节点迭代对象
     *
     * @param node
     * @return
     */
    public static Iterator<Element> getElementIterator(Element node) {
        return (node != null) ? node.elementIterator() : null;
    }

    /**
     * 获取指定节点的指定的属性值
     *
     * @param node
     * @param attribute
     * @return
     */
    public static String getAttr(Element node, String attribute) {
        // A null node gives an empty string, while a missing attribute on a real node gives
        // dom4j's null.
        return (node != null) ? node.attributeValue(attribute) : "";
    }

    /**
     * 获取指定节点的值
     *
     * @param root     报文
     * @param nodeName 节点名称
     * @return
     */
    public static String getValue(org.dom4j.Element root, String nodeName) {
        try {
            if (root == null || StringUtils.isBlank(nodeName))
                return null;
            org.dom4j.Element nodeElement = root.element(nodeName);
            if (nodeElement == null)
                return null;
            // getTextTrim trims the text and collapses inner whitespace runs.
            return nodeElement.getTextTrim();
        } catch (Exception e) {
            log.error("get node({}) value fail", nodeName);
        }
        return null;
    }

    /**
     * 从简单的xml形式 如
     * <xml>
     * <return_code></return_code>
     * <return_msg></return_msg>
     * </xml>
     *
     * @param xml
     * @return
     */
    public static Map<String, Object> simpleXml2Map(String xml) {
        // Only direct children of the root are read, keyed by element name, and a repeated name
        // keeps the last value. Example: <xml><return_code>SUCCESS</return_code></xml> gives
        // {return_code=SUCCESS}. Unparseable input leaves the map empty because getRoot and
        // getChildren both return null.
        Map<String, Object> resultMap = new HashMap<>();
        if (xml == null)
            return resultMap;
        Element root = Dom4jUtils.getRoot(xml);
        List<Element> elementList = Dom4jUtils.getChildren(root);
        Optional.ofNullable(elementList).orElse(new ArrayList<>()).forEach(element ->
                resultMap.put(element.getName(), element.getTextTrim()));
        return resultMap;
    }

    /**
     * Keys each direct child of the root by its id attribute instead of its name. Example: <r><e
     * id="a">1</e></r> gives {a=1}. A child without id is stored under the null key, and duplicate
     * ids keep the last value.
     */
    public static Map<String, Object> xml2IdKeyMap(String xml) {
        Map<String, Object> resultMap = new HashMap<>();
        if (StringUtils.isBlank(xml))
            return resultMap;
        Element root = Dom4jUtils.getRoot(xml);
        List<Element> elementList = Dom4jUtils.getChildren(root);
        Optional.ofNullable(elementList).orElse(new ArrayList<>()).forEach(element -> {
            String id = element.attributeValue("id");
            String textTrim = element.getTextTrim();
            resultMap.put(id, textTrim);
        });
        return resultMap;
    }

    /**
     * 简单xml转obj
     * @param xml
     * @param cls
     * @param <T>
     * @return
     */
    public static <T> T simpleXml2Obj(String xml, Class<T> cls) {
        // Every map value is a trimmed string, so Jackson must convert those strings to cls's
        // field types. Unknown keys are ignored by the mapper settings, and any failure returns
        // null.
        return JacksonUtils.fromJson(JacksonUtils.toJson(Dom4jUtils.simpleXml2Map(xml)), cls);
    }
}
