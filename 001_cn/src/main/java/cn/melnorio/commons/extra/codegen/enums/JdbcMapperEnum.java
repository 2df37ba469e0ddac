/*
 * Maps a database column type name to the Java class and the MyBatis type name used for it.
 * Several database types share one MyBatis type: JSON, TEXT and LONGTEXT become VARCHAR, and
 * DATETIME becomes TIMESTAMP.
 */
package cn.melnorio.commons.extra.codegen.enums;

import cn.melnorio.commons.lang.StringUtils;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;

public enum JdbcMapperEnum {

  TINYINT("TINYINT", Byte.class, "TINYINT"),
  /**
   * SMALLINT maps to Integer rather than Short, while TINYINT maps to Byte.
   */
  SMALLINT("SMALLINT", Integer.class, "SMALLINT"),
  MEDIUMINT("MEDIUMINT", Integer.class, "INTEGER"),
  INT("INT", Integer.class, "INTEGER"),
  INTEGER("INTEGER", Integer.class, "INTEGER"),
  BIGINT("BIGINT", Long.class, "BIGINT"),
  DECIMAL("DECIMAL", BigDecimal.class, "DECIMAL"),
  VARCHAR("VARCHAR", String.class, "VARCHAR"),
  JSON("JSON", String.class, "VARCHAR"),
  CHAR("CHAR", String.class, "CHAR"),
  TEXT("TEXT", String.class, "VARCHAR"),
  LONGTEXT("LONGTEXT", String.class, "VARCHAR"),

  DATE("DATE", Date.class, "DATE"),
  DATETIME("DATETIME", Date.class, "TIMESTAMP"),
  TIMESTAMP("TIMESTAMP", Date.class, "TIMESTAMP"),

  ;

  private final String dbType;

  private final Class<?> javaType;

  private final String myBatisType;

  JdbcMapperEnum(String dbType, Class<?> javaType, String myBatisType) {
    this.dbType = dbType;
    this.javaType = javaType;
    this.myBatisType = myBatisType;
  }

  /**
   * Compares the code with dbType without case, so "varchar" finds VARCHAR; a type that is not
   * listed, such as "FLOAT", gives null.
   */
  public static JdbcMapperEnum getMappingType(String code) {
    return Arrays.stream(JdbcMapperEnum.values()).filter(item -> StringUtils.equalsIgnoreCase(code, item.dbType)).findFirst().orElse(null);
  }

  public String getDbType() {
    return dbType;
  }

  public Class<?> getJavaType() {
    return javaType;
  }

  public String getMyBatisType() {
    return myBatisType;
  }
}
