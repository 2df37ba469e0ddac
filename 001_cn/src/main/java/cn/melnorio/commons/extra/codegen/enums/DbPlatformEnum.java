/*
 * Describes each supported database platform: its code, the column key that marks a primary key,
 * the text that marks auto increment, its JDBC driver class names, its reserved words and its
 * loader class. getPlatform chooses the platform from a driver class name. The other checks
 * compare column metadata with these values without regard to case.
 */
package cn.melnorio.commons.extra.codegen.enums;

import cn.melnorio.commons.collection.CollectionUtils;
import cn.melnorio.commons.extra.codegen.loader.impl.MySqlLoader;

import java.util.Arrays;

public enum DbPlatformEnum {

  /*** MYSQL*/
  MYSQL("MYSQL", "PRI", "auto_increment", new String[] { "com.mysql.cj.jdbc.Driver" }, new String[] { "status", "name", "show", "table", "delete", "insert", "update", "varchar", "integer", "bigint", "decimal" }, MySqlLoader.class);

  private final String code;
  private final String pkType;
  private final String autoIncrementKey;
  private final String[] keywords;
  private final String[] drivers;

  private final Class<?> loader;

  /**
   * The constructor takes drivers before keywords, which is the reverse of the order in which the
   * fields are declared.
   */
  DbPlatformEnum(String code, String pkType, String autoIncrementKey, String[] drivers, String[] keywords, Class<?> loader) {
    this.code = code;
    this.pkType = pkType;
    this.autoIncrementKey = autoIncrementKey;
    this.loader = loader;
    this.keywords = keywords;
    this.drivers = drivers;
  }

  public static DbPlatformEnum getPlatform(String driver) {
    // Matches the driver name exactly and with case; a null or unknown driver gives null rather
    // than an exception, e.g. "com.mysql.cj.jdbc.Driver" gives MYSQL.
    return Arrays.stream(values()).filter(s -> driver != null && Arrays.asList(s.drivers).contains(driver)).findFirst().orElse(null);
  }

  /**
   * The column key is compared without case, so "pri" marks a MYSQL primary key.
   */
  public boolean isPk(String fieldKey) {
    return pkType.equalsIgnoreCase(fieldKey);
  }

  public boolean isAutoIncrement(String autoIncrementKey) {
    return this.autoIncrementKey.equalsIgnoreCase(autoIncrementKey);
  }

  public boolean isKeyWord(String name) {
    // Matches without case, so a column named "Status" counts as a reserved word.
    return CollectionUtils.containsIgnoreCase(Arrays.asList(keywords), name);
  }

  public String getCode() {
    return this.code;
  }

  public String getPkType() {
    return pkType;
  }

  public String getAutoIncrementKey() {
    return autoIncrementKey;
  }

  public String[] getKeywords() {
    return keywords;
  }

  public String[] getDrivers() {
    return drivers;
  }

  public Class<?> getLoader() {
    return loader;
  }

}
