/*
 * Plain data holder for one table's name, schema, collation, engine and comment, as the table
 * listings return it.
 */
package cn.melnorio.commons.extra.codegen.model;

import lombok.Data;

/**
 * 表的基本信息
 */
@Data
public class TableBasic {

    private String name;

    private String schema;

    private String collation;

    private String engine;

    private String comment;
}
