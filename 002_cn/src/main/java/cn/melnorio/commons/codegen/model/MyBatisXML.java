/*
 * Holds the MyBatis mapper fragments for one table as plain strings: namespace, result map, column
 * list and the query, insert, select, filter, delete and update pieces. Each setter returns this,
 * so all fragments can be filled in one chained expression. TemplateModel starts with its own
 * instance in its mybatis field. trace writes the statement fragments to the log so they can be
 * inspected.
 */
package cn.melnorio.commons.codegen.model;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * mybatis xml
 *
 */
public class MyBatisXML {

    /**
     * Uses an SLF4J logger, unlike CodeCollector, which logs through java.util.logging.
     */
    private static final Logger log = LoggerFactory.getLogger(MyBatisXML.class);

    private String namespace;
    private String baseResultMap;
    private String baseColumnList;
    private String queryCondition;
    private String queryColumns;
    private String insert;
    private String select;
    private String filter;
    private String delete;
    private String update;

    /**
     * Logs seven fragments, each on its own info line in the order below. Namespace, baseResultMap
     * and baseColumnList are not logged.
     */
    public void trace() {
        log.info(queryCondition);
        log.info(queryColumns);
        log.info(insert);
        log.info(select);
        log.info(filter);
        log.info(delete);
        log.info(update);
    }

    public String getNamespace() {
        return namespace;
    }

    public String getBaseResultMap() {
        return baseResultMap;
    }

    public String getBaseColumnList() {
        return baseColumnList;
    }

    public String getQueryCondition() {
        return queryCondition;
    }

    public String getQueryColumns() {
        return queryColumns;
    }

    public String getInsert() {
        return insert;
    }

    public String getSelect() {
        return select;
    }

    public String getFilter() {
        return filter;
    }

    public String getDelete() {
        return delete;
    }

    public String getUpdate() {
        return update;
    }

    /**
     * Each setter stores the value as given and returns this, for example new
     * MyBatisXML().setNamespace(ns).setInsert(sql). Every setter writes a different field, so the
     * order of chained calls does not change the result.
     */
    public MyBatisXML setNamespace(final String namespace) {
        this.namespace = namespace;
        return this;
    }

    public MyBatisXML setBaseResultMap(final String baseResultMap) {
        this.baseResultMap = baseResultMap;
        return this;
    }

    public MyBatisXML setBaseColumnList(final String baseColumnList) {
        this.baseColumnList = baseColumnList;
        return this;
    }

    public MyBatisXML setQueryCondition(final String queryCondition) {
        this.queryCondition = queryCondition;
        return this;
    }

    public MyBatisXML setQueryColumns(final String queryColumns) {
        this.queryColumns = queryColumns;
        return this;
    }

    public MyBatisXML setInsert(final String insert) {
        this.insert = insert;
        return this;
    }

    public MyBatisXML setSelect(final String select) {
        this.select = select;
        return this;
    }

    public MyBatisXML setFilter(final String filter) {
        this.filter = filter;
        return this;
    }

    public MyBatisXML setDelete(final String delete) {
        this.delete = delete;
        return this;
    }

    public MyBatisXML setUpdate(final String update) {
        this.update = update;
        return this;
    }

}
