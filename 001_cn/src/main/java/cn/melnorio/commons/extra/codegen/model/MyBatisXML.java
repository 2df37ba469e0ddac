/*
 * Carries the pieces of one MyBatis mapper XML as separate strings. Chained setters return this,
 * so every piece can be set in one expression.
 */
package cn.melnorio.commons.extra.codegen.model;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class MyBatisXML {

    private String relativeSavePath;

    private String namespace;

    // 返回结果
    private String baseResultMap;

    //全部数据库字段
    private String baseColumnList;

    //条件语句，未加where
    private String whereColumnList;

    private String insertSelective;

    private String selectByPrimaryKey;

    private String selectByCondition;

    private String deleteByPrimaryKey;

    private String updateSelective;
}
