/*
 * Lists the standard source and resource folders of a Maven-style project, each with its path
 * relative to the project root and a short Chinese label.
 */
package cn.melnorio.commons.extra.codegen.enums;

public enum ProjectEnum {

  MAIN_JAVA("src/main/java", "JAVA源码目录"),
  MAIN_RESOURCES("src/main/resources", "JAVA资源目录"),
  TEST_JAVA("src/test/java", "单元测试Java目录"),
  TEST_RESOURCES("src/test/resources", "单元测试资源目录"),

  ;

  private final String path;
  private final String desc;

  ProjectEnum(String path, String desc) {
    this.path = path;
    this.desc = desc;
  }

  public String getPath() {
    return this.path;
  }

  public String getDesc() {
    return this.desc;
  }

}
