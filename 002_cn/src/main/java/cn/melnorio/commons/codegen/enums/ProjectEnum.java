/*
 * Lists standard source and resource directories relative to a project root. TemplateEnum builds
 * its save paths from MAIN_JAVA and MAIN_RESOURCES.
 */
package cn.melnorio.commons.codegen.enums;

public enum ProjectEnum {
    /**
     * main java
     */
    MAIN_JAVA("src/main/java", "JAVA源码目录"),
    /**
     * main resources
     */
    MAIN_RESOURCES("src/main/resources", "JAVA资源目录"),
    /**
     * test java
     */
    TEST_JAVA("src/test/java", "单元测试Java目录"),
    /**
     * test resources
     */
    TEST_RESOURCES("src/test/resources", "单元测试资源目录");

    public String path;
    public String desc;

    ProjectEnum(String path, String desc) {
        this.path = path;
        this.desc = desc;
    }
}
